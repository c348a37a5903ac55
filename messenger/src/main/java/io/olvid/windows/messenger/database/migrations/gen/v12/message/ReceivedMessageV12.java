/*
 * Abstract base for received-message entities, adding four columns to those of
 * AbstractUserMessageV12: a return-receipt nonce and key, an indexed engine message identifier and
 * a missed-message count. The self-referencing type parameter T lets each subclass supply its own
 * class through getClazz, so areContentTheSame can cast obj to the concrete type. Column
 * descriptors are typed on ReceivedMessageV12<?> so one descriptor serves every subclass table.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV12<T extends ReceivedMessageV12<T>> extends AbstractUserMessageV12<T> implements Table {

    public ReceivedMessageV12() {
        super();
    }

    protected ReceivedMessageV12(long genId) {
        super(genId);
    }

    /**
     * Passes the first 18 arguments to AbstractUserMessageV12 and keeps the last four; the three
     * arrays are stored as given, not copied, so later changes made by the caller show up in this
     * entity.
     */
    protected ReceivedMessageV12(long genId, DiscussionV12 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV12 replyTo, LocationV12 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV12 pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage);
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.missedMessageCount = missedMessageCount;
    }

    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    public static final Column.ObjectColumn<ReceivedMessageV12<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
    /**
     * This column and the two byte-array columns below are NOT NULL, so an entity holding a null
     * array cannot be written.
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] returnReceiptNonce;

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV12<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] returnReceiptKey;

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV12<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] engineMessageIdentifier;

    private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
    public static final Column.longColumn<ReceivedMessageV12<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
    /**
     * A primitive long with no canBeNull setting, so an entity made through the no-argument or
     * genId constructor holds and writes 0.
     */
    @DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
    protected long missedMessageCount;

    /**
     * Returns the entity's own array, not a copy; writing into it changes this entity's in-memory
     * state, and the same holds for the two array getters below.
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

    public long getMissedMessageCount() {
        return missedMessageCount;
    }

    @Override
    public String toString() {
        return String.format("ReceivedMessage[%s]", getItemId());
    }

	@Override
	public boolean areContentTheSame(Object obj) {
    	// Arrays.equals compares contents, whereas == or equals on arrays compares only identity:
    	// two separately loaded rows whose nonce is {1, 2, 3} match here. The inherited columns
    	// are checked first through super, and the count is compared numerically last.
    	if (!this.equals(obj)) { return false; }
		T casted = getClazz().cast(obj);
		return super.areContentTheSame(obj)
				&& Arrays.equals(returnReceiptNonce, casted.returnReceiptNonce)
				&& Arrays.equals(returnReceiptKey, casted.returnReceiptKey)
				&& Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
				&& missedMessageCount == casted.missedMessageCount;
	}

}
