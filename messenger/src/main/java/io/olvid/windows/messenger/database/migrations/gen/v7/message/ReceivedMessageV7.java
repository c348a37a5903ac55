/*
 * Abstract, self-typed layer between AbstractUserMessageV7 and concrete message tables. It adds
 * return-receipt nonce and key, an engine message identifier and a missed-message count. It has no
 * @DatabaseTable, so ORMLite maps these fields into the table of each subclass, such as
 * owned_message_table. The type parameter T lets areContentTheSame cast to the concrete subclass
 * through getClazz, which that subclass supplies. The full constructor forwards the user-message
 * values upward and keeps the last four.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.LocationV7;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

/**
 * T must be the subclass itself, as in OwnedMessageV7 extends ReceivedMessageV7<OwnedMessageV7>,
 * so casts and comparisons stay typed.
 */
public abstract class ReceivedMessageV7<T extends ReceivedMessageV7<T>> extends AbstractUserMessageV7<T> implements Table {
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    /**
     * The wildcard owner type lets one column constant serve every subclass table.
     */
    public static final Column.ObjectColumn<ReceivedMessageV7<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV7<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV7<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
    /**
     * Takes no nullability flag because it backs a primitive long.
     */
    public static final Column.longColumn<ReceivedMessageV7<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);


    // region fields
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    /**
     * Like the nonce, it is stored as a raw byte array and may not be null.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    /**
     * Indexed, so queries that filter on the identifier can use the index instead of scanning the
     * table.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    /**
     * A primitive long, so it reads 0 until set, for example after the id-only constructor.
     */
    @DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
    protected long missedMessageCount;
    // endregion

    // region constructors

    @SuppressWarnings("unused") // needed by ormlite
    public ReceivedMessageV7() {}

    protected ReceivedMessageV7(long genId) {
        super(genId);
    }

    /**
     * The first seventeen arguments go unchanged to AbstractUserMessageV7. Only the final four are
     * stored here.
     */
    protected ReceivedMessageV7(long genId, DiscussionV7 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV7 replyTo, LocationV7 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.missedMessageCount = missedMessageCount;
    }
    // endregion

    // region getters

    public byte[] getReturnReceiptNonce() {
        // Returns the stored array itself, so a caller that writes into it changes this object.
        // The same holds for the other two byte-array getters.
        return returnReceiptNonce;
    }
    public byte[] getReturnReceiptKey() {
        return returnReceiptKey;
    }
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }
    public long getMissedMessageCount() {
        return missedMessageCount;
    }
    // endregion

    @Override
    public String toString() {
        // Subclasses override this with their own label.
        return String.format("ReceivedMessage[%s]", getItemId());
    }

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object o) {
        if (!equals(o)) {
            return false;
        }
        // Casts through getClazz, so a subclass that returns the wrong class would make this cast
        // fail.
        T other = getClazz().cast(o);
        // Arrays.equals compares array contents. Using == would compare references and report
        // equal bytes as different.
        return (super.areContentTheSame(o)
                && Arrays.equals(returnReceiptNonce, other.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, other.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, other.engineMessageIdentifier)
                && missedMessageCount == other.missedMessageCount
        );
    }

    // endregion
}
