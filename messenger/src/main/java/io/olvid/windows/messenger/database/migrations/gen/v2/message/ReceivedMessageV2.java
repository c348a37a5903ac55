/*
 * Maps the columns shared by every received-message row, on top of those AbstractUserMessageV2
 * already maps: a return-receipt nonce, a return-receipt key and an engine message identifier,
 * each a byte array declared non-null in the schema. Subclasses bind T to themselves and supply
 * getClazz, which areContentTheSame uses to cast the object it compares against. A full
 * construction passes every shared field to the superclass constructor first and then stores the
 * three arrays. ORMLite loads rows through the public no-arg constructor and fills the annotated
 * fields directly.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.LocationV2;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV2<T extends ReceivedMessageV2<T>> extends AbstractUserMessageV2<T> implements Table {
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    /**
     * The false passed here lines up with canBeNull = false on the matching field below, and the
     * same pairing holds for the other two column constants.
     */
    public static final Column.ObjectColumn<ReceivedMessageV2<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV2<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV2<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    /**
     * Stored as a raw byte-array column with NOT NULL, so a row can only be written once all three
     * arrays are set.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * ORMLite needs this constructor to create instances when reading rows, then sets the fields
     * by reflection.
     */
    public ReceivedMessageV2() {
    }

    /**
     * Only the id reaches the superclass, so the three arrays declared here stay null on such an
     * instance.
     */
    protected ReceivedMessageV2(long genId) {
        super(genId);
    }

    /**
     * The arrays are stored as passed, without copying, so later writes by the caller into them
     * show through the getters.
     */
    protected ReceivedMessageV2(long genId,
                                DiscussionV2 discussion,
                                long senderSequenceNumber,
                                double sortIndex,
                                long timestamp,
                                String body,
                                MessageRefV2 replyTo,
                                LocationV2 location,
                                WipeStatus wipeStatus,
                                UUID senderThreadIdentifier,
                                int totalAttachmentCount,
                                int imageCount,
                                LinkPreviewKind linkPreviewKind,
                                String linkPreviewDescription,
                                Double linkPreviewImageWidth,
                                EditionStatus editionStatus,
                                boolean forwarded,
                                byte[] returnReceiptNonce,
                                byte[] returnReceiptKey,
                                byte[] engineMessageIdentifier) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this entity's state.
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
        // equals runs first, so the cast below only sees an object that equals has already
        // accepted, and no field is compared when it fails.
        if (!equals(obj)) return false;
        T casted = getClazz().cast(obj);
        // Arrays.equals compares contents, so two distinct arrays holding the same bytes match,
        // and two null arrays match as well.
        return super.areContentTheSame(obj)
                && Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier);
    }
}
