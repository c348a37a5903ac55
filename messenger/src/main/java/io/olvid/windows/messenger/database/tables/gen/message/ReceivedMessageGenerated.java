package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Generated class - do not EDIT !
 */
public abstract class ReceivedMessageGenerated<T extends ReceivedMessageGenerated<T>> extends AbstractUserMessageGenerated<T> implements Table {
    private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
    /** return receipt nonce */
    public static final Column.ObjectColumn<ReceivedMessageGenerated<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

    private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
    /** return receipt key */
    public static final Column.ObjectColumn<ReceivedMessageGenerated<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    /** message identifier on the engine. */
    public static final Column.ObjectColumn<ReceivedMessageGenerated<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
    /** number of missed messages */
    public static final Column.longColumn<ReceivedMessageGenerated<?>> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

    /**
     * list of all field columns used for the serialization
     */
    public static final List<String> ALL_FIELDS;
    static {
        var fields = new ArrayList<>(AbstractUserMessageGenerated.ALL_FIELDS);
        fields.add(RETURN_RECEIPT_NONCE_NAME);
        fields.add(RETURN_RECEIPT_KEY_NAME);
        fields.add(ENGINE_MESSAGE_IDENTIFIER_NAME);
        fields.add(MISSED_MESSAGE_COUNT_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }
    /**
     * list of all field columns used for row mapping
     */
    public static final List<String> MAP_ROW_FIELDS;
    static {
        var fields = new ArrayList<>(AbstractUserMessageGenerated.MAP_ROW_FIELDS);
        fields.add(MISSED_MESSAGE_COUNT_NAME);
        MAP_ROW_FIELDS = List.copyOf(fields);
    }
    /**
     * list of all columns used for row mapping
     */
    public static final List<Column<? super ReceivedMessageGenerated<?>>> MAP_ROW_COLUMNS;
    static {
        var fields = new ArrayList<Column<? super ReceivedMessageGenerated<?>>>();
        fields.addAll(AbstractUserMessageGenerated.MAP_ROW_COLUMNS);
        fields.add(MISSED_MESSAGE_COUNT);
        MAP_ROW_COLUMNS = List.copyOf(fields);
    }


    /**
     * return receipt nonce
     */
    @DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptNonce;

    /**
     * return receipt key
     */
    @DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] returnReceiptKey;

    /**
     * message identifier on the engine.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, index = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * number of missed messages
     */
    @DatabaseField(columnName = MISSED_MESSAGE_COUNT_NAME, dataType = DataType.LONG)
    protected long missedMessageCount;

    @SuppressWarnings("unused")
    public ReceivedMessageGenerated() {
    }

    protected ReceivedMessageGenerated(final long genId) {
        super(genId);
    }

    protected ReceivedMessageGenerated(final long genId,
        final Discussion fkDiscussion, final long senderSequenceNumber,
        final double sortIndex, final long timestamp, final String body,
        final MessageRef replyTo, final Location location,
        final WipeStatus wipeStatus, final UUID senderThreadIdentifier,
        final int totalAttachmentCount, final int imageCount,
        final LinkPreviewKind linkPreviewKind,
        final String linkPreviewDescription,
        final Double linkPreviewImageWidth,
        final EditionStatus editionStatus, final boolean forwarded,
        final PollMessage fkPollMessage, final String mentions,
        final byte[] returnReceiptNonce, final byte[] returnReceiptKey, final byte[] engineMessageIdentifier, final long missedMessageCount) {
        super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, fkPollMessage, mentions);
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.missedMessageCount = missedMessageCount;
    }

    /**
    * Gets return receipt nonce
    *
    * @return return receipt nonce
    */
    public byte[] getReturnReceiptNonce() {
        return returnReceiptNonce;
    }
    /**
    * Gets return receipt key
    *
    * @return return receipt key
    */
    public byte[] getReturnReceiptKey() {
        return returnReceiptKey;
    }
    /**
    * Gets message identifier on the engine.
    *
    * @return message identifier on the engine.
    */
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }
    /**
    * Gets number of missed messages
    *
    * @return number of missed messages
    */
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
        var other = getClazz().cast(obj);
        return super.areContentTheSame(obj)
            && Arrays.equals(this.returnReceiptNonce,other.returnReceiptNonce)
            && Arrays.equals(this.returnReceiptKey,other.returnReceiptKey)
            && Arrays.equals(this.engineMessageIdentifier,other.engineMessageIdentifier)
            && this.missedMessageCount==other.missedMessageCount;
    }

    public interface Interface<
        T extends AbstractUserMessageGenerated<T>> extends AbstractUserMessageGenerated.Interface<T>{

        @Override
        Id<T> getItemId();
        @Override
        Id<Discussion> getDiscussionId();
        @Override
        long getSenderSequenceNumber();
        @Override
        double getSortIndex();
        @Override
        long getTimestamp();
        @Override
        Optional<String> getBody();
        @Override
        Optional<Id<MessageRef>> getReplyToId();
        @Override
        Optional<Id<Location>> getLocationId();
        @Override
        WipeStatus getWipeStatus();
        @Override
        int getTotalAttachmentCount();
        @Override
        int getImageCount();
        @Override
        LinkPreviewKind getLinkPreviewKind();
        @Override
        Optional<String> getLinkPreviewDescription();
        @Override
        Optional<Double> getLinkPreviewImageWidth();
        @Override
        EditionStatus getEditionStatus();
        @Override
        boolean isForwarded();
        @Override
        Optional<Id<PollMessage>> getPollMessageId();
        @Override
        Optional<String> getMentions();

        long getMissedMessageCount();
    }
}
