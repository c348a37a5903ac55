/*
 * Extends the shared message columns with the content of a user-written message. That content is
 * an optional body; optional links to a replied message, a location and a poll; a wipe state; a
 * sender thread; attachment and image counts; link-preview data; an edit state; and a forwarded
 * flag. The three nested enums are stored by constant name. Nullable columns are read through
 * Optional getters, and the setters that exist for them take an Optional, turning empty into SQL
 * NULL. areContentTheSame runs the parent's comparison of the four shared columns and then checks
 * each column added here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public abstract class AbstractUserMessageV12<T extends AbstractUserMessageV12<T>> extends AbstractMessageV12<T> implements Table {
    /**
     * Stored with DataType.ENUM_NAME, so a row holds the constant's name. Renaming a constant
     * stops existing rows from mapping to it, while reordering or appending constants leaves
     * stored values valid.
     */
    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED
    }
    /**
     * Stored by name like WipeStatus, so the same renaming rule applies.
     */
    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
        NONE,
        DOWNLOADING,
        PARTIAL,
        FULL
    }
    /**
     * Also stored by name, and also non-null in the schema.
     */
    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE,
        UNSEEN,
        SEEN
    }
    private static final String BODY_NAME = "body";
    /**
     * The flag is true for the six columns whose field may be null (body, reply, location,
     * link-preview description, link-preview width and poll) and false for the non-null enums and
     * the sender thread.
     */
    public static final Column.ObjectColumn<AbstractUserMessageV12<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV12<?>, MessageRefV12> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV12<?>, LocationV12> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV12<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV12<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV12<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV12<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV12<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV12<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV12<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV12<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV12<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<AbstractUserMessageV12<?>, PollMessageV12> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);



    /**
     * No canBeNull setting, so the column accepts NULL, and getBody turns that into
     * Optional.empty().
     */
    @DatabaseField(
            columnName = BODY_NAME,
            dataType = DataType.STRING
    )
    protected String body;

    /**
     * Declared ON DELETE SET NULL against message_ref_table(gen_id). Deleting the referenced row
     * keeps this message but clears the link, after which getReplyToId returns empty.
     */
    @DatabaseField(
            columnName = FK_REPLY_TO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_REPLY_TO_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL"
    )
    protected MessageRefV12 fkReplyTo;

    /**
     * Same SET NULL rule against location_table(gen_id): removing the location leaves the message
     * with no location.
     */
    @DatabaseField(
            columnName = FK_LOCATION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_LOCATION_NAME + " REFERENCES location_table(gen_id) ON DELETE SET NULL"
    )
    protected LocationV12 fkLocation;

    /**
     * A non-null enum column. Like link_preview_kind and edition_status, it is still null after
     * the genId-only constructor and must be given a value before the row is written.
     */
    @DatabaseField(
            columnName = WIPE_STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected WipeStatus wipeStatus;

    /**
     * Uses the same column name and UUID storage as the interval table's sender thread, and is
     * non-null here too.
     */
    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.UUID
    )
    protected UUID senderThreadIdentifier;

    /**
     * Primitive ints, so both counts read as 0 until set.
     */
    @DatabaseField(
            columnName = TOTAL_ATTACHMENT_COUNT_NAME,
            dataType = DataType.INTEGER
    )
    protected int totalAttachmentCount;

    @DatabaseField(
            columnName = IMAGE_COUNT_NAME,
            dataType = DataType.INTEGER
    )
    protected int imageCount;

    @DatabaseField(
            columnName = LINK_PREVIEW_KIND_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected LinkPreviewKind linkPreviewKind;

    @DatabaseField(
            columnName = LINK_PREVIEW_DESCRIPTION_NAME,
            dataType = DataType.STRING
    )
    protected String linkPreviewDescription;

    /**
     * DOUBLE_OBJ with a boxed Double lets the width be NULL, unlike the primitive doubles of the
     * parent class.
     */
    @DatabaseField(
            columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME,
            dataType = DataType.DOUBLE_OBJ
    )
    protected Double linkPreviewImageWidth;

    @DatabaseField(
            columnName = EDITION_STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected EditionStatus editionStatus;

    /**
     * A primitive boolean, so it reads as false until set.
     */
    @DatabaseField(
            columnName = FORWARDED_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean forwarded;


    /**
     * SET NULL against poll_message_table(gen_id): deleting the poll row keeps the message and
     * empties getPollMessageId.
     */
    @DatabaseField(
            columnName = FK_POLL_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_NAME + " REFERENCES poll_message_table(gen_id) ON DELETE SET NULL"
    )
    protected PollMessageV12 fkPollMessage;

    public AbstractUserMessageV12() {
        super();
    }

    protected AbstractUserMessageV12(long genId) {
        super(genId);
    }

    /**
     * Passes the first five values to AbstractMessageV12 and stores the rest as given.
     * Optional-typed fields are taken here as plain nullable references, so null is how a caller
     * leaves body, reply, location, description, width or poll empty.
     */
    protected AbstractUserMessageV12(long genId, DiscussionV12 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV12 replyTo, LocationV12 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV12 pollMessage) {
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
    }

    /**
     * The getter wraps a NULL body in Optional.empty(). The setter stores null for an empty
     * Optional, and a null Optional argument throws NullPointerException from orElse.
     */
    public Optional<String> getBody() { return Optional.ofNullable(body); }
    public void setBody(Optional<String> body) { this.body = body.orElse(null); }

    /**
     * Yields Optional.empty() when no reply is linked, and otherwise the item id of the linked
     * MessageRefV12.
     */
    public Optional<Id<MessageRefV12>> getReplyToId() {
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }
    public void setReplyTo(Optional<MessageRefV12> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    /**
     * Uses the same empty-or-id mapping as getReplyToId, applied to the location link.
     */
    public Optional<Id<LocationV12>> getLocationId() { return Optional.ofNullable(fkLocation).map(AbstractTableGenerated::getItemId); }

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

    /**
     * Follows the Optional pattern of getBody and setBody: empty stands for NULL, and a null
     * Optional argument to the setter throws.
     */
    public Optional<String> getLinkPreviewDescription() { return Optional.ofNullable(linkPreviewDescription); }
    public void setLinkPreviewDescription(Optional<String> linkPreviewDescription) { this.linkPreviewDescription = linkPreviewDescription.orElse(null); }

    /**
     * Same Optional pattern, applied to the boxed width.
     */
    public Optional<Double> getLinkPreviewImageWidth() { return Optional.ofNullable(linkPreviewImageWidth); }
    public void setLinkPreviewImageWidth(Optional<Double> linkPreviewImageWidth) { this.linkPreviewImageWidth = linkPreviewImageWidth.orElse(null); }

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

    /**
     * Empty when no poll is linked or after the poll row was deleted and the column set to NULL.
     */
    public Optional<Id<PollMessageV12>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
    }
    public void setPollMessage(Optional<PollMessageV12> fkPollMessage) {
        this.fkPollMessage = fkPollMessage.orElse(null);
    }





    @Override
    public String toString() {
        // The label is fixed and only the item id is shown.
        return String.format("AbstractUserMessage[%s]",getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // equals is checked here and again inside super.areContentTheSame, which also compares the
        // four shared columns before any column added here.
        if (!equals(other)) {
            return false;
        }
        T o = getClazz().cast(other);
        // Enums are compared with == because each constant is a single instance. The width goes
        // through Objects.equals on Double, so two NaN widths match here even though the parent's
        // == on its sort index would not. Under the same Double equality, 0.0 and -0.0 widths do
        // not match.
        return super.areContentTheSame(other) &&
                Objects.equals(this.body, o.body) &&
                Objects.equals(this.fkReplyTo, o.fkReplyTo) &&
                Objects.equals(this.fkLocation, o.fkLocation) &&
                this.wipeStatus == o.wipeStatus &&
                Objects.equals(this.senderThreadIdentifier, o.senderThreadIdentifier) &&
                this.totalAttachmentCount == o.totalAttachmentCount &&
                this.imageCount == o.imageCount &&
                this.linkPreviewKind == o.linkPreviewKind &&
                Objects.equals(this.linkPreviewDescription, o.linkPreviewDescription) &&
                Objects.equals(this.linkPreviewImageWidth, o.linkPreviewImageWidth) &&
                this.editionStatus == o.editionStatus &&
                this.forwarded == o.forwarded &&
                Objects.equals(this.fkPollMessage, o.fkPollMessage);
    }

}
