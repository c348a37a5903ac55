/*
 * Abstract ORMLite base for version-one message types that carry return-receipt data. It adds
 * three required byte-array columns on top of AbstractUserMessageV1. The self-referencing type
 * parameter T lets each subclass supply its own class through getClazz, so the content comparison
 * can cast to the concrete type. The class declares no table of its own; its annotated fields
 * become columns in each concrete subclass's table. Constructors only forward the shared values
 * upward and store the three arrays.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV1<T extends ReceivedMessageV1<T>> extends AbstractUserMessageV1<T> implements Table {
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    /**
     * Typed on ReceivedMessageV1<?> so that queries on any subclass can use it. The false argument
     * matches the non-null column, as for the other two constants.
     */
    public static final Column.ObjectColumn<ReceivedMessageV1<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV1<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV1<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    /**
     * canBeNull = false makes all three arrays mandatory, so an insert without them is rejected by
     * the database.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    public ReceivedMessageV1() {
    }

    /**
     * Protected, so only subclasses call this or the full constructor.
     */
    protected ReceivedMessageV1(long genId) {
        super(genId);
    }

    protected ReceivedMessageV1(long genId,
                                DiscussionV1 discussion,
                                  long senderSequenceNumber,
                                  double sortIndex, 
                                long timestamp,
                                String body,
                                MessageRefV1 replyTo,
                                LocationV1 location, 
                                WipeStatus wipeStatus, 
                                UUID senderThreadIdentifier, 
                                  int totalAttachmentCount,
                                  int imageCount,
                                  int wipedAttachmentCount,
                                EditionStatus editionStatus,
                                  boolean forwarded,
                                byte[] returnReceiptNonce,
                                byte[] returnReceiptKey,
                                byte[] engineMessageIdentifier
    ) {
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
            wipedAttachmentCount,
            editionStatus,
            forwarded
        );
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this entity's data.
     * The same holds for the other two getters.
     */
    public byte[] getReturnReceiptNonce() {
        return returnReceiptNonce;
    }

    public byte[] getReturnReceiptKey() {
        return returnReceiptKey;
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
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
        // getClazz comes from the concrete subclass and yields T, which lets the other object's
        // receipt fields be compared below.
        T casted = getClazz().cast(obj);
        // Arrays.equals compares contents, so two separately loaded rows with equal bytes match,
        // where a reference comparison would report a mismatch. Two null arrays count as equal.
        return super.areContentTheSame(obj) &&
            Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce) &&
            Arrays.equals(returnReceiptKey, casted.returnReceiptKey) &&
            Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier);
    }
}
