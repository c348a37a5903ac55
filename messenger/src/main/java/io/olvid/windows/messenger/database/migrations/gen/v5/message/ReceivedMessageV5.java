/*
 * Abstract ORMLite base that adds three required byte-array columns to the user-message columns of
 * AbstractUserMessageV5. It has no @DatabaseTable, so ORMLite stores these fields in the table of
 * each concrete subclass, such as OwnedMessageV5. The self-type parameter T lets a subclass's
 * getClazz return its exact type, which the comparison here uses to read the other object's
 * fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.LocationV5;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV5<T extends ReceivedMessageV5<T>> extends AbstractUserMessageV5<T> implements Table {








    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<ReceivedMessageV5<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV5<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV5<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);




    /* Columns end here */


    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;
    /**
     * This column is indexed and non-null, so looking up a message by its engine identifier avoids
     * a full table scan.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;





    public ReceivedMessageV5() {
        super();
    }

    protected ReceivedMessageV5(long genId) {
        super(genId);
    }

    /**
     * The first seventeen arguments go unchanged to AbstractUserMessageV5; only the three byte
     * arrays are kept here.
     */
    protected ReceivedMessageV5(long genId, DiscussionV5 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV5 reply, LocationV5 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, reply, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
        // The arrays are stored by reference, not copied, and the getters below hand back those
        // same arrays.
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    public byte[] getReturnReceiptNonce() {
        return returnReceiptNonce;
    }

    public byte[] getReturnReceiptKey() {
        return returnReceiptKey;
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    /**
     * OwnedMessageV5 overrides this with its own prefix.
     */
    @Override
    public String toString() {
        return String.format("ReceivedMessage[%s]", this.getItemId());
    }

    /**
     * byte[] inherits identity equals, so Arrays.equals is needed. Two separate arrays holding {1,
     * 2} compare false with Objects.equals but true here.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!equals(object)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        final T casted = getClazz().cast(object);
        return super.areContentTheSame(object) &&
                Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce) &&
                Arrays.equals(returnReceiptKey, casted.returnReceiptKey) &&
                Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier);
    }


}
