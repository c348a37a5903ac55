/*
 * Generic base for v9 message rows that extend AbstractUserMessageV9 with return-receipt and
 * engine data: two receipt byte arrays, an indexed engine message identifier and a missed-message
 * count. The self-referencing type parameter T lets areContentTheSame cast the other object,
 * through getClazz, to the concrete subclass, such as OwnedMessageV9. The constructors forward the
 * shared user-message fields to the parent and set only these four.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.LocationV9;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

/**
 * Base class for received messages such as {@link OwnedMessageV9}.
 */
public abstract class ReceivedMessageV9<T extends ReceivedMessageV9<T>> extends AbstractUserMessageV9<T> implements Table {


    // region fields

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

    /**
     * Typed with ReceivedMessageV9<?> so that one descriptor serves every concrete subclass's
     * table.
     */
    public static final Column.ObjectColumn<ReceivedMessageV9<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";

    public static final Column.ObjectColumn<ReceivedMessageV9<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

    public static final Column.ObjectColumn<ReceivedMessageV9<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";

    public static final Column.longColumn<ReceivedMessageV9<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

    /**
     * The three byte-array columns are NOT NULL, so a row built with null in any of them fails
     * when it is written.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    /**
     * Indexed, so queries that filter on the engine identifier avoid a full table scan.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, index = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * Primitive long: it is never null and is 0 on an instance made by the no-argument
     * constructor.
     */
    @DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
    protected long missedMessageCount;

    // endregion

    // region constructors

    public ReceivedMessageV9() { }

    protected ReceivedMessageV9(long genId) {
        super(genId);
    }

    protected ReceivedMessageV9(long genId, DiscussionV9 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV9 replyToMessage, LocationV9 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
        // Everything except the last four arguments belongs to the user-message parent.
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyToMessage, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.missedMessageCount = missedMessageCount;
    }

    // endregion

    // region getters/setters

    public byte[] getReturnReceiptNonce() {
        // Returns the stored array itself, so changing its bytes changes this object's state.
        return this.returnReceiptNonce;
    }

    public byte[] getReturnReceiptKey() {
        return this.returnReceiptKey;
    }

    public byte[] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }

    public long getMissedMessageCount() {
        return this.missedMessageCount;
    }

    // endregion

    // region overrides

    @Override
    public String toString() {
        return String.format("ReceivedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) return false;
        // Casting through getClazz yields T, which gives access to the same protected fields on
        // the other instance.
        T casted = getClazz().cast(obj);
        // Arrays.equals compares the byte arrays by content; equals on arrays would only compare
        // references.
        return super.areContentTheSame(obj)
                && Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
                && missedMessageCount == casted.missedMessageCount;
    }

    // endregion

}
