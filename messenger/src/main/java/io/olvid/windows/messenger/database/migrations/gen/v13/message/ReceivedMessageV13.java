/*
 * Abstract mapped superclass that adds four columns to AbstractUserMessageV13: return-receipt
 * nonce and key, engine message identifier and missed-message count. It has no @DatabaseTable, so
 * ORMLite places these columns in each concrete subclass's table, such as owned_message_table. The
 * self-referencing parameter T lets areContentTheSame cast the other object to the concrete
 * subclass through getClazz, which each subclass supplies. Constructors pass the shared message
 * values to the parent and then set the four fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.LocationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageV13;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV13<T extends ReceivedMessageV13<T>> extends AbstractUserMessageV13<T> implements Table {

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

    /**
     * Typed on ReceivedMessageV13<?> so one constant serves every subclass's table.
     */
    public static final Column.ObjectColumn<ReceivedMessageV13<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV13<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV13<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
    /**
     * longColumn takes no nullability flag; the backing field is a primitive long, so it can never
     * hold null.
     */
    public static final Column.longColumn<ReceivedMessageV13<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);



    /**
     * Public so ORMLite can reach it through a concrete subclass's no-argument constructor.
     */
    @SuppressWarnings("unused")
    public ReceivedMessageV13() {
        super();
    }

    /**
     * Sets only the id; the byte arrays stay null and missedMessageCount is 0 until loaded.
     */
    protected ReceivedMessageV13(long genId) {
        super(genId);
    }


    protected ReceivedMessageV13(long genId,
                              DiscussionV13 discussion,
                              long senderSequenceNumber,
                              double sortIndex,
                              long timestamp,
                              String body,
                              MessageRefV13 replyTo,
                              LocationV13 location,
                              WipeStatus wipeStatus,
                              UUID senderThreadIdentifier,
                              int totalAttachmentCount,
                              int imageCount,
                              LinkPreviewKind linkPreviewKind,
                              String linkPreviewDescription,
                              Double linkPreviewImageWidth,
                              EditionStatus editionStatus,
                              boolean forwarded,
                              PollMessageV13 pollMessage,
                              String mentions,
                              byte[] returnReceiptNonce,
                              byte[] returnReceiptKey,
                              byte[] engineMessageIdentifier,
                              long missedMessageCount) {
        super(genId,
                discussion,
                senderSequenceNumber,
                sortIndex,
                timestamp,
                body,
                replyTo,
                location,
                wipeStatus,
                senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                forwarded,
                pollMessage,
                mentions);
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.missedMessageCount = missedMessageCount;
    }

    /**
     * Stored as a non-null blob. The getter returns this same array, so a caller that changes its
     * bytes changes this object too; the same holds for the key and identifier getters.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    public byte[] getReturnReceiptNonce() {
        return returnReceiptNonce;
    }

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    public byte[] getReturnReceiptKey() {
        return returnReceiptKey;
    }

    /**
     * Indexed so rows can be looked up by engine message identifier without a full scan.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    /**
     * The primitive field defaults to 0 on objects that never had a count set.
     */
    @DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
    protected long missedMessageCount;
    public long getMissedMessageCount() {
        return missedMessageCount;
    }

    @Override
    public String toString() {
        return String.format("ReceivedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        // T is resolved through the subclass's getClazz, so the cast targets the concrete type,
        // for example OwnedMessageV13.
        T casted = getClazz().cast(obj);
        // Arrays.equals compares array contents; == would compare references, so two loads of the
        // same row would never match.
        return super.areContentTheSame(obj)
                && Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
                && missedMessageCount == casted.missedMessageCount;
    }
}
