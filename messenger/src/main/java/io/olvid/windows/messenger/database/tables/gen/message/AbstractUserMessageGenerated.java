/*
 * Maps the user-message columns to fields with ORMLite, on top of the base message entity. It adds
 * body text, reply, location and poll links, wipe and edit state, attachment counts, link-preview
 * data and mentions. A static block builds the field-name and column lists by appending this
 * level's entries after the parent's. Getters wrap nullable columns in Optional and expose linked
 * rows only as ids. areContentTheSame extends the parent's comparison with every column here, and
 * the nested Interface is the read-only view.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The self-type T lets areContentTheSame cast the other object to the concrete subclass, so it can
 * read that object's protected fields directly.
 */
@SuppressWarnings("unused")
public abstract class AbstractUserMessageGenerated<T extends AbstractUserMessageGenerated<T>> extends AbstractMessageGenerated<T> implements Table {
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageGenerated<?>, MessageRef> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageGenerated<?>, Location> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    /**
     * The int and boolean descriptors take no flag because their fields are primitives and can
     * never hold null.
     */
    public static final Column.intColumn<AbstractUserMessageGenerated<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageGenerated<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageGenerated<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<AbstractUserMessageGenerated<?>, PollMessage> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    private static final String MENTIONS_NAME = "mentions";
    public static final Column.ObjectColumn<AbstractUserMessageGenerated<?>, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
    /**
     * These three lists are assigned only in the static block below and are immutable once built.
     */
    public static final List<String> ALL_FIELDS;
    public static final List<String> MAP_ROW_FIELDS;
    public static final List<Column<? super AbstractUserMessageGenerated<?>>> MAP_ROW_COLUMNS;

    static {
        // Java initializes the superclass before this class, so the parent's list is already built
        // here. Copying it first keeps the parent's columns ahead of the 14 names appended for
        // this level.
        List<String> fields = new ArrayList<>(AbstractMessageGenerated.ALL_FIELDS);
        fields.add(BODY_NAME);
        fields.add(FK_REPLY_TO_NAME);
        fields.add(FK_LOCATION_NAME);
        fields.add(WIPE_STATUS_NAME);
        fields.add(SENDER_THREAD_IDENTIFIER_NAME);
        fields.add(TOTAL_ATTACHMENT_COUNT_NAME);
        fields.add(IMAGE_COUNT_NAME);
        fields.add(LINK_PREVIEW_KIND_NAME);
        fields.add(LINK_PREVIEW_DESCRIPTION_NAME);
        fields.add(LINK_PREVIEW_IMAGE_WIDTH_NAME);
        fields.add(EDITION_STATUS_NAME);
        fields.add(FORWARDED_NAME);
        fields.add(FK_POLL_MESSAGE_NAME);
        fields.add(MENTIONS_NAME);
        ALL_FIELDS = List.copyOf(fields);
        // Unlike ALL_FIELDS, this list leaves out sender_thread_identifier, so only 13 names
        // follow the parent's map-row fields.
        List<String> fields2 = new ArrayList<>(AbstractMessageGenerated.MAP_ROW_FIELDS);
        fields2.add(BODY_NAME);
        fields2.add(FK_REPLY_TO_NAME);
        fields2.add(FK_LOCATION_NAME);
        fields2.add(WIPE_STATUS_NAME);
        fields2.add(TOTAL_ATTACHMENT_COUNT_NAME);
        fields2.add(IMAGE_COUNT_NAME);
        fields2.add(LINK_PREVIEW_KIND_NAME);
        fields2.add(LINK_PREVIEW_DESCRIPTION_NAME);
        fields2.add(LINK_PREVIEW_IMAGE_WIDTH_NAME);
        fields2.add(EDITION_STATUS_NAME);
        fields2.add(FORWARDED_NAME);
        fields2.add(FK_POLL_MESSAGE_NAME);
        fields2.add(MENTIONS_NAME);
        MAP_ROW_FIELDS = List.copyOf(fields2);
        // Holds one descriptor per name in MAP_ROW_FIELDS, in the same order and also without
        // SENDER_THREAD_IDENTIFIER. Adding a column to one list without the other would put the
        // two out of step.
        List<Column<? super AbstractUserMessageGenerated<?>>> mapRowColumns = new ArrayList<>();
        mapRowColumns.addAll(AbstractMessageGenerated.MAP_ROW_COLUMNS);
        mapRowColumns.add(BODY);
        mapRowColumns.add(FK_REPLY_TO);
        mapRowColumns.add(FK_LOCATION);
        mapRowColumns.add(WIPE_STATUS);
        mapRowColumns.add(TOTAL_ATTACHMENT_COUNT);
        mapRowColumns.add(IMAGE_COUNT);
        mapRowColumns.add(LINK_PREVIEW_KIND);
        mapRowColumns.add(LINK_PREVIEW_DESCRIPTION);
        mapRowColumns.add(LINK_PREVIEW_IMAGE_WIDTH);
        mapRowColumns.add(EDITION_STATUS);
        mapRowColumns.add(FORWARDED);
        mapRowColumns.add(FK_POLL_MESSAGE);
        mapRowColumns.add(MENTIONS);
        MAP_ROW_COLUMNS = List.copyOf(mapRowColumns);
    }

    /**
     * Nullable text column; getBody turns a null here into Optional.empty().
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;
    /**
     * Stored as a LONG holding the referenced row's gen_id. ON DELETE SET NULL means deleting the
     * referenced row clears this link and leaves the message in place. Because the field is
     * foreign without auto-refresh, ORMLite fills only its id when loading, so the getter exposes
     * just the id.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRef fkReplyTo;
    /**
     * Same pattern as the reply link: an indexed LONG pointing at location_table, set to null when
     * that location row is deleted.
     */
    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected Location fkLocation;
    /**
     * ENUM_NAME stores the constant's name as text. Renaming a constant would stop stored rows
     * from loading; reordering the constants would not affect them.
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;
    /**
     * Not-null column with no setter, so its value comes only from the full constructor or from a
     * loaded row.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    /**
     * Primitive ints default to 0 when an instance is built without values.
     */
    @DatabaseField(columnName = TOTAL_ATTACHMENT_COUNT_NAME, dataType = DataType.INTEGER)
    protected int totalAttachmentCount;
    @DatabaseField(columnName = IMAGE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int imageCount;
    @DatabaseField(columnName = LINK_PREVIEW_KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected LinkPreviewKind linkPreviewKind;
    @DatabaseField(columnName = LINK_PREVIEW_DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String linkPreviewDescription;
    /**
     * The boxed Double lets the column hold null for no width, which is distinct from a width of
     * 0.0.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;
    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;
    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;
    /**
     * Poll link, indexed, and cleared to null when the referenced poll_message_table row is
     * deleted.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE SET NULL")
    protected PollMessage fkPollMessage;
    @DatabaseField(columnName = MENTIONS_NAME, dataType = DataType.STRING)
    protected String mentions;

    /**
     * A public no-argument constructor gives ORMLite a way to create an instance reflectively
     * before it fills the annotated fields from a row.
     */
    public AbstractUserMessageGenerated() {
        super();
    }

    /**
     * Sets only the id. Every field here is left at null, 0 or false, including the four enum and
     * UUID fields whose columns are declared not-null.
     */
    protected AbstractUserMessageGenerated(long genId) {
        super(genId);
    }

    /**
     * Assigns every column with no checks. Callers must pass non-null values for wipeStatus,
     * senderThreadIdentifier, linkPreviewKind and editionStatus to match their not-null columns.
     */
    protected AbstractUserMessageGenerated(long genId, Discussion fkDiscussion, long senderSequenceNumber,
                                           double sortIndex, long timestamp, String body, MessageRef fkReplyTo, Location fkLocation,
                                           WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount,
                                           LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth,
                                           EditionStatus editionStatus, boolean forwarded, PollMessage fkPollMessage, String mentions) {
        super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp);
        this.body = body;
        this.fkReplyTo = fkReplyTo;
        this.fkLocation = fkLocation;
        this.wipeStatus = wipeStatus;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.totalAttachmentCount = totalAttachmentCount;
        this.imageCount = imageCount;
        this.linkPreviewKind = linkPreviewKind;
        this.linkPreviewDescription = linkPreviewDescription;
        this.linkPreviewImageWidth = linkPreviewImageWidth;
        this.editionStatus = editionStatus;
        this.forwarded = forwarded;
        this.fkPollMessage = fkPollMessage;
        this.mentions = mentions;
    }

    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }

    /**
     * Optional.empty() clears the body; passing a null Optional throws NullPointerException at
     * orElse.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    /**
     * Maps the linked row through getItemId, so callers get only its id, never the partly loaded
     * foreign object.
     */
    public Optional<Id<MessageRef>> getReplyToId() {
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Takes the whole MessageRef, while the matching getter returns only its id.
     */
    public void setReplyTo(Optional<MessageRef> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    /**
     * Read-only: location has no setter, so it is set only by the full constructor or when a row
     * is loaded.
     */
    public Optional<Id<Location>> getLocationId() {
        return Optional.ofNullable(fkLocation).map(AbstractTableGenerated::getItemId);
    }

    public WipeStatus getWipeStatus() {
        return wipeStatus;
    }

    public void setWipeStatus(WipeStatus wipeStatus) {
        this.wipeStatus = wipeStatus;
    }

    /**
     * Not part of MAP_ROW_FIELDS or the Interface, so this getter is the only access to the value
     * here.
     */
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

    /**
     * Empty clears the stored description to null, the same way the other Optional setters clear
     * their fields.
     */
    public void setLinkPreviewDescription(Optional<String> linkPreviewDescription) {
        this.linkPreviewDescription = linkPreviewDescription.orElse(null);
    }

    public Optional<Double> getLinkPreviewImageWidth() {
        return Optional.ofNullable(linkPreviewImageWidth);
    }

    /**
     * Unwraps to a boxed Double; an empty Optional stores null rather than 0.0.
     */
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

    /**
     * Same id-only view as getReplyToId, but for the linked poll.
     */
    public Optional<Id<PollMessage>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Empty unlinks the poll by storing null in fk_poll_message.
     */
    public void setPollMessage(Optional<PollMessage> fkPollMessage) {
        this.fkPollMessage = fkPollMessage.orElse(null);
    }

    public Optional<String> getMentions() {
        return Optional.ofNullable(mentions);
    }

    public void setMentions(Optional<String> mentions) {
        this.mentions = mentions.orElse(null);
    }

    /**
     * Stored by constant name through ENUM_NAME, so these names appear as text in the wipe_status
     * column.
     */
    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED
    }

    /**
     * Kept in the link_preview_kind column by name; the column is not-null, so NONE is available
     * for messages without a preview.
     */
    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
        NONE, DOWNLOADING, PARTIAL, FULL
    }

    /**
     * Stored by name in the not-null edition_status column.
     */
    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE, UNSEEN, SEEN
    }

    @Override
    public String toString() {
        // Prints only the item id, so two instances with the same id but different content print
        // the same text.
        return "AbstractUserMessage[" + getItemId() + "]";
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean areContentTheSame(Object o) {
        // The equals check runs first, so the cast below is reached only for objects equals has
        // already accepted. Example: two copies with the same id whose imageCount is 2 and 3 pass
        // equals, but the method returns false.
        if (!this.equals(o)) {
            return false;
        }
        // getClazz().cast throws ClassCastException if o is not an instance of that class.
        final T other = getClazz().cast(o);
        // Parent columns are compared first, then every field here. Objects.equals handles the
        // nullable and object fields, and == the enums and primitives. Linked rows are compared
        // with their own equals.
        return super.areContentTheSame(o)
                && Objects.equals(body, other.body)
                && Objects.equals(fkReplyTo, other.fkReplyTo)
                && Objects.equals(fkLocation, other.fkLocation)
                && wipeStatus == other.wipeStatus
                && Objects.equals(senderThreadIdentifier, other.senderThreadIdentifier)
                && totalAttachmentCount == other.totalAttachmentCount
                && imageCount == other.imageCount
                && linkPreviewKind == other.linkPreviewKind
                && Objects.equals(linkPreviewDescription, other.linkPreviewDescription)
                && Objects.equals(linkPreviewImageWidth, other.linkPreviewImageWidth)
                && editionStatus == other.editionStatus
                && forwarded == other.forwarded
                && Objects.equals(fkPollMessage, other.fkPollMessage)
                && Objects.equals(mentions, other.mentions);
    }

    public interface Interface<T extends AbstractMessageGenerated<T>> extends AbstractMessageGenerated.Interface<T> {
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

        Optional<String> getBody();

        Optional<Id<MessageRef>> getReplyToId();

        Optional<Id<Location>> getLocationId();

        WipeStatus getWipeStatus();

        int getTotalAttachmentCount();

        int getImageCount();

        LinkPreviewKind getLinkPreviewKind();

        Optional<String> getLinkPreviewDescription();

        Optional<Double> getLinkPreviewImageWidth();

        EditionStatus getEditionStatus();

        boolean isForwarded();

        Optional<Id<PollMessage>> getPollMessageId();

        Optional<String> getMentions();
    }
}
