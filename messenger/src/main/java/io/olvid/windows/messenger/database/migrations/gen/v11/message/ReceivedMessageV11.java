/*
 * Abstract base for message rows that add return-receipt material, an engine message identifier
 * and a missed-message count to the columns of AbstractUserMessageV11. The self-referencing type
 * parameter lets the shared comparison cast to the concrete subclass through getClazz. Subclasses
 * such as OwnedMessageV11 pass these four values up through the protected full constructor. They
 * also chain their areContentTheSame to this one, which in turn chains to the parent.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.LocationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageV11;
import io.olvid.windows.messenger.database.tables.Table;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import java.util.Arrays;
import java.util.UUID;

abstract public class ReceivedMessageV11<T extends ReceivedMessageV11<T>> extends AbstractUserMessageV11<T> implements Table {
    // region columns
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    /**
     * Typed on ReceivedMessageV11<?>, so one column constant serves every subclass.
     */
    public static final Column.ObjectColumn<ReceivedMessageV11<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    public static final Column.ObjectColumn<ReceivedMessageV11<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedMessageV11<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
    public static final Column.longColumn<ReceivedMessageV11<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
    // endregion

    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    /**
     * Indexed, so filtering rows by this identifier avoids a full table scan.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * A primitive long: an instance from the no-arg constructor holds 0 until loaded, and the
     * field cannot express an absent count.
     */
    @DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
    protected long missedMessageCount;

    // region constructors

    public ReceivedMessageV11() {
        super();
    }

    protected ReceivedMessageV11(long genId) {
        super(genId);
    }

    /**
     * Passes the eighteen user-message fields to AbstractUserMessageV11 before setting the four
     * fields of this class. The arrays are stored as given, not copied.
     */
    protected ReceivedMessageV11(long genId, @NonNull DiscussionV11 discussion, long senderSequenceNumber, double sortIndex, long timestamp, @Nullable String body, @Nullable MessageRefV11 replyTo, @Nullable LocationV11 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, @Nullable LinkPreviewKind linkPreviewKind, @Nullable String linkPreviewDescription, @Nullable Double linkPreviewImageWidth, AbstractUserMessageV11.@NonNull EditionStatus editionStatus, boolean forwarded, @Nullable PollMessageV11 pollMessage, byte @NonNull [] returnReceiptNonce, byte @NonNull [] returnReceiptKey, byte @NonNull [] engineMessageIdentifier, long missedMessageCount) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage);
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.missedMessageCount = missedMessageCount;
    }

    // endregion

    // region getters
    public byte @NonNull [] getReturnReceiptNonce() {
        // Returns the stored array itself, so writing into it changes this entity's field; the
        // other two array getters do the same.
        return this.returnReceiptNonce ;
    }
    public byte @NonNull [] getReturnReceiptKey() {
        return this.returnReceiptKey ;
    }
    public byte @NonNull [] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }
    public long getMissedMessageCount() {
        return this.missedMessageCount;
    }

    // endregion

    @Override
    public @NonNull String toString() {
        return String.format("ReceivedMessage[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(@Nullable Object obj) {
        if (!this.equals(obj))
            return false;
        // getClazz comes from the concrete subclass, for example OwnedMessageV11. The cast assumes
        // equals has already rejected objects of any other class.
        final T casted = this.getClazz().cast(obj);
        // Arrays.equals compares contents; comparing the arrays with == would make freshly loaded
        // copies differ. For example, two separate arrays {1, 2} count as the same here.
        return super.areContentTheSame(obj)
                && Arrays.equals(this.returnReceiptNonce, casted.returnReceiptNonce)
                && Arrays.equals(this.returnReceiptKey, casted.returnReceiptKey)
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
                && this.missedMessageCount == casted.missedMessageCount;
    }
}
