/*
 * Holds columns on top of the user-message columns from AbstractUserMessageV6: a return-receipt
 * nonce and key, the engine message identifier and a missed-message count. It has no
 * @DatabaseTable of its own, so its annotated fields are stored in the table of each concrete
 * subclass, such as owned_message_table for OwnedMessageV6. getClazz is not defined here;
 * OwnedMessageV6 supplies it, and areContentTheSame uses it to cast to T.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

/**
 * T is the concrete subclass itself, which lets areContentTheSame read the other object's fields
 * through a subclass-typed reference.
 */
public abstract class ReceivedMessageV6<T extends ReceivedMessageV6<T>> extends AbstractUserMessageV6<T> implements Table {
    // region Database Columns

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<ReceivedMessageV6<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV6<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV6<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
    public static final Column.longColumn<ReceivedMessageV6<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

    // endregion

    // region Fields

    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    /**
     * Indexed and required, so rows can be searched efficiently by this identifier.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    /**
     * A primitive long, so it cannot hold null and is 0 unless set.
     */
    @DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
    protected long missedMessageCount;

    // endregion

    // region Constructors

    public ReceivedMessageV6() {
        super();
    }

    protected ReceivedMessageV6(long genId) {
        super(genId);
    }

    /**
     * Passes the user-message values to AbstractUserMessageV6 and keeps the three arrays and the
     * count. The arrays are stored by reference, not copied.
     */
    protected ReceivedMessageV6(long genId, DiscussionV6 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV6 replyTo, LocationV6 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);

        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.missedMessageCount = missedMessageCount;
    }

    // endregion

    // region Getters && Finders

    public byte[] getReturnReceiptNonce() {
        // Returns the stored array itself, so changing its bytes also changes this object's field;
        // the other two array getters behave the same way.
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

    // region Table

    @Override
    public String toString() {
        // Subclasses may override this; OwnedMessageV6 prints OwnedMessage instead.
        return String.format("ReceivedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Makes sure the cast to T below runs only on an object that equals has accepted.
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Arrays.equals compares byte contents, so two distinct arrays holding the same bytes
        // match, and two null arrays also match each other.
        return super.areContentTheSame(obj)
                && Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
                && missedMessageCount == casted.missedMessageCount;
    }

    // endregion
}
