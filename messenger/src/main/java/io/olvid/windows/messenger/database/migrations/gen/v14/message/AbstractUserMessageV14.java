/*
 * Adds to the shared message columns everything a user message carries at schema version 14. That
 * is an optional body and mention string, optional links to a replied message, a location and a
 * poll, wipe and edition states, attachment and image counts, link-preview data and a forwarded
 * flag. Nullable columns are exposed through Optional getters and setters, which turn an empty
 * Optional into a stored null and back. NOT NULL enum columns and primitives are handled as plain
 * values. The three enums are stored by constant name, and areContentTheSame hands the shared
 * columns to the parent before comparing its own.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.LocationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Represents a user message. It has an optional body, and may reply to a previous message, carry a location or a
 * poll.
 */
public abstract class AbstractUserMessageV14<T extends AbstractUserMessageV14<T>> extends AbstractMessageV14<T> implements Table {
    private static final String BODY_NAME = "body";
    /**
     * As in the parent, the boolean given to each descriptor is true exactly for the columns whose
     * field can hold null: body, reply, location, preview description, preview image width, poll
     * and mentions.
     */
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV14<?>, MessageRefV14> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV14<?>, LocationV14> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV14<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV14<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV14<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<AbstractUserMessageV14<?>, PollMessageV14> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    private static final String MENTIONS_NAME = "mentions";
    public static final Column.ObjectColumn<AbstractUserMessageV14<?>, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);

    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    /**
     * ON DELETE SET NULL: deleting the referenced message_ref_table row keeps this message and
     * clears the reply link, after which getReplyToId returns an empty Optional. The location and
     * poll links behave the same way with their own tables.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV14 fkReplyTo;

    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV14 fkLocation;

    /**
     * See {@link WipeStatus} for possible values
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;

    /**
     * NOT NULL here as on the interval table. The constructor stores whatever it is given, so a
     * null fails only when the row is written.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * The two counts are plain ints set independently, and no code here keeps imageCount within
     * totalAttachmentCount.
     */
    @DatabaseField(columnName = TOTAL_ATTACHMENT_COUNT_NAME, dataType = DataType.INTEGER)
    protected int totalAttachmentCount;

    @DatabaseField(columnName = IMAGE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int imageCount;

    /**
     * See {@link LinkPreviewKind} for possible values
     */
    @DatabaseField(columnName = LINK_PREVIEW_KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected LinkPreviewKind linkPreviewKind;

    @DatabaseField(columnName = LINK_PREVIEW_DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String linkPreviewDescription;

    /**
     * A boxed Double lets the column be null. areContentTheSame compares it with Objects.equals,
     * and Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0, the reverse of
     * the primitive == used for sortIndex.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;

    /**
     * See {@link EditionStatus} for possible values
     */
    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;

    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;

    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE SET NULL")
    protected PollMessageV14 fkPollMessage;

    /**
     * Stored as one free-form string column, which this class neither parses nor checks.
     */
    @DatabaseField(columnName = MENTIONS_NAME, dataType = DataType.STRING)
    protected String mentions;

    /**
     * Stored with DataType.ENUM_NAME, so the database holds the constant's name, for example
     * "WIPE_ON_READ". Reordering the constants leaves stored rows readable, but after renaming or
     * removing a constant, rows that hold the old name can no longer be mapped back. The same
     * holds for the two enums below.
     */
    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED,
    }

    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
        NONE,
        DOWNLOADING,
        PARTIAL,
        FULL
    }

    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE,
        UNSEEN,
        SEEN
    }

    public AbstractUserMessageV14() {
    }

    protected AbstractUserMessageV14(long genId) {
        super(genId);
    }

    /**
     * Passes the shared columns to the parent constructor and stores the rest without checks. The
     * NOT NULL enums and the thread identifier must be non-null for the row to be written.
     */
    protected AbstractUserMessageV14(long genId, DiscussionV14 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV14 replyTo, LocationV14 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV14 pollMessage, String mentions) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
        this.body = body;
        this.fkReplyTo = replyTo;
        this.fkLocation = location;
        this.wipeStatus = wipeStatus;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.totalAttachmentCount = totalAttachmentCount;
        this.imageCount = imageCount;
        this.linkPreviewKind = linkPreviewKind;
        this.linkPreviewDescription = linkPreviewDescription;
        this.linkPreviewImageWidth = linkPreviewImageWidth;
        this.editionStatus = editionStatus;
        this.forwarded = forwarded;
        this.fkPollMessage = pollMessage;
        this.mentions = mentions;
    }

    /**
     * Each Optional getter wraps the raw field, so an absent value comes back as Optional.empty()
     * rather than null.
     */
    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }

    /**
     * Each Optional setter stores null for Optional.empty(), and passing a null Optional itself
     * throws NullPointerException at orElse.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    /**
     * Maps the referenced row to its id only when the link is set. An unset reply gives
     * Optional.empty() instead of throwing the way getDiscussionId does.
     */
    public Optional<Id<MessageRefV14>> getReplyToId() {
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }

    public void setReplyTo(Optional<MessageRefV14> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    /**
     * The location link has a getter but no setter in this class, so here it is set only through
     * the constructor or when ORMLite loads the row.
     */
    public Optional<Id<LocationV14>> getLocationId() {
        return Optional.ofNullable(fkLocation).map(AbstractTableGenerated::getItemId);
    }

    public WipeStatus getWipeStatus() {
        return wipeStatus;
    }

    public void setWipeStatus(WipeStatus wipeStatus) {
        this.wipeStatus = wipeStatus;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public int getTotalAttachmentCount() {
        return totalAttachmentCount;
    }

    public void setTotalAttachmentCount(int totalAttachmentCount) {
        this.totalAttachmentCount = totalAttachmentCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public LinkPreviewKind getLinkPreviewKind() {
        return linkPreviewKind;
    }

    public void setLinkPreviewKind(LinkPreviewKind linkPreviewKind) {
        this.linkPreviewKind = linkPreviewKind;
    }

    public Optional<String> getLinkPreviewDescription() {
        return Optional.ofNullable(linkPreviewDescription);
    }

    public void setLinkPreviewDescription(Optional<String> linkPreviewDescription) {
        this.linkPreviewDescription = linkPreviewDescription.orElse(null);
    }

    public Optional<Double> getLinkPreviewImageWidth() {
        return Optional.ofNullable(linkPreviewImageWidth);
    }

    public void setLinkPreviewImageWidth(Optional<Double> linkPreviewImageWidth) {
        this.linkPreviewImageWidth = linkPreviewImageWidth.orElse(null);
    }

    public EditionStatus getEditionStatus() {
        return editionStatus;
    }

    public void setEditionStatus(EditionStatus editionStatus) {
        this.editionStatus = editionStatus;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public Optional<Id<PollMessageV14>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
    }

    public void setPollMessage(Optional<PollMessageV14> fkPollMessage) {
        this.fkPollMessage = fkPollMessage.orElse(null);
    }

    public Optional<String> getMentions() {
        return Optional.ofNullable(mentions);
    }

    public void setMentions(Optional<String> mentions) {
        this.mentions = mentions.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // super.areContentTheSame repeats the equals check and compares the discussion, sequence
        // number, sort index and timestamp. Only then are this class's columns compared, the enums
        // by == and the foreign links by Objects.equals on the referenced objects.
        if (this.equals(obj)) {
            T casted = getClazz().cast(obj);
            return super.areContentTheSame(obj)
                    && Objects.equals(this.body, casted.body)
                    && Objects.equals(this.fkReplyTo, casted.fkReplyTo)
                    && Objects.equals(this.fkLocation, casted.fkLocation)
                    && this.wipeStatus == casted.wipeStatus
                    && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                    && this.totalAttachmentCount == casted.totalAttachmentCount
                    && this.imageCount == casted.imageCount
                    && this.linkPreviewKind == casted.linkPreviewKind
                    && Objects.equals(this.linkPreviewDescription, casted.linkPreviewDescription)
                    && Objects.equals(this.linkPreviewImageWidth, casted.linkPreviewImageWidth)
                    && this.editionStatus == casted.editionStatus
                    && this.forwarded == casted.forwarded
                    && Objects.equals(this.fkPollMessage, casted.fkPollMessage)
                    && Objects.equals(this.mentions, casted.mentions);
        }
        return false;
    }
}
