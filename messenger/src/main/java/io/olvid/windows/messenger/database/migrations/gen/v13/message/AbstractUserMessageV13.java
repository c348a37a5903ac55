/*
 * Adds to the shared message columns the content of a user-written message: body, mentions, reply
 * target, location, poll, attachment counts, link-preview data, and wipe, edition and forwarding
 * state. Nullable values are exposed as Optional: getters wrap the field with Optional.ofNullable
 * and setters unwrap with orElse(null), so an empty Optional is stored as SQL NULL. The three
 * references to other tables are returned only as ids taken from the loaded objects.
 * areContentTheSame delegates the shared columns to AbstractMessageV13 and then compares the
 * fields added here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.LocationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractUserMessageV13<T extends AbstractUserMessageV13<T>> extends AbstractMessageV13<T> implements Table {

    // region column declaration

    private static final String BODY_NAME = "body";
    // The Column flag is true exactly for the columns whose field may be null (body, the three
    // foreign keys, description, image width, mentions) and false for the NOT NULL enums and the
    // thread UUID.
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV13<?>, MessageRefV13> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV13<?>, LocationV13> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV13<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV13<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
    private static final String FORWARDED_NAME = "forwarded";
    // FORWARDED and the two counts use primitive types, so they hold false or 0 rather than null
    // when unset.
    public static final Column.booleanColumn<AbstractUserMessageV13<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<AbstractUserMessageV13<?>, PollMessageV13> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    private static final String MENTIONS_NAME = "mentions";
    public static final Column.ObjectColumn<AbstractUserMessageV13<?>, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);

    // endregion

    // region enums

    public enum WipeStatus implements IComparable<WipeStatus> {
        /**
         * These enums are stored by constant name (ENUM_NAME), so renaming a constant stops it
         * matching rows already saved, while reordering or appending constants leaves stored
         * values valid.
         */
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED,
    }

    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
        NONE,
        DOWNLOADING,
        PARTIAL,
        FULL,
    }

    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE,
        UNSEEN,
        SEEN,
    }

    // endregion

    // region constructors

    public AbstractUserMessageV13() {}
    protected AbstractUserMessageV13(long genId) { super(genId); }

    // endregion

    // region fields

    @DatabaseField(
            columnName = BODY_NAME,
            dataType = DataType.STRING)
    protected String body;
    // Reply, location and poll links use ON DELETE SET NULL: deleting the referenced row keeps
    // this message and clears the link, after which the matching get...Id returns
    // Optional.empty(), unlike the discussion link, which deletes the message.
    @DatabaseField(
            columnName = FK_REPLY_TO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_REPLY_TO_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV13 fkReplyTo;
    @DatabaseField(
            columnName = FK_LOCATION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_LOCATION_NAME + " REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV13 fkLocation;
    // Wipe status, link-preview kind and edition status are NOT NULL, so a row only saves when the
    // field constructor or a setter has given them non-null values; the no-arg constructor leaves
    // them null until ORMLite fills them.
    @DatabaseField(
            columnName = WIPE_STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;
    // Unlike the interval table's column of the same name, this one is neither in a unique key nor
    // indexed, and it has no setter.
    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.UUID)
    protected java.util.UUID senderThreadIdentifier;
    @DatabaseField(
            columnName = TOTAL_ATTACHMENT_COUNT_NAME,
            dataType = DataType.INTEGER)
    protected int totalAttachmentCount;
    @DatabaseField(
            columnName = IMAGE_COUNT_NAME,
            dataType = DataType.INTEGER)
    protected int imageCount;
    @DatabaseField(
            columnName = LINK_PREVIEW_KIND_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected LinkPreviewKind linkPreviewKind;
    @DatabaseField(
            columnName = LINK_PREVIEW_DESCRIPTION_NAME,
            dataType = DataType.STRING)
    protected String linkPreviewDescription;
    // DOUBLE_OBJ maps to a nullable Double, so a missing width stays NULL instead of becoming 0.0.
    @DatabaseField(
            columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME,
            dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;
    @DatabaseField(
            columnName = EDITION_STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;
    @DatabaseField(
            columnName = FORWARDED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean forwarded;
    @DatabaseField(
            columnName = FK_POLL_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_NAME + " REFERENCES poll_message_table(gen_id) ON DELETE SET NULL")
    protected PollMessageV13 fkPollMessage;
    @DatabaseField(
            columnName = MENTIONS_NAME,
            dataType = DataType.STRING)
    protected String mentions;

    // endregion

    // region field constructor

    protected AbstractUserMessageV13(
            long genId,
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
            String mentions
    ) {
        // The first five arguments go to the parent, which stores the shared columns; the rest are
        // stored as given, including null for any absent optional value.
        super(
                genId,
                discussion,
                senderSequenceNumber,
                sortIndex,
                timestamp
        );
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

    // endregion

    // region methods

    public Optional<String> getBody() {
        // Never returns null itself: an absent body gives Optional.empty().
        return Optional.ofNullable(body);
    }

    public void setBody(Optional<String> body) {
        // An empty Optional stores null; passing null instead of an Optional throws
        // NullPointerException at orElse.
        this.body = body.orElse(null);
    }

    public Optional<Id<MessageRefV13>> getReplyToId() {
        // Returns empty when there is no reply target, otherwise the id of the referenced row.
        return Optional.ofNullable(fkReplyTo).map(MessageRefV13::getItemId);
    }

    public void setReplyTo(Optional<MessageRefV13> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    // There is no matching setter; only the field constructor or a database load assigns
    // fkLocation.
    public Optional<Id<LocationV13>> getLocationId() {
        return Optional.ofNullable(fkLocation).map(LocationV13::getItemId);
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

    public Optional<Id<PollMessageV13>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage).map(PollMessageV13::getItemId);
    }

    public void setPollMessage(Optional<PollMessageV13> fkPollMessage) {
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
    public boolean areContentTheSame(Object object) {
        // This equals check is repeated inside super.areContentTheSame, which then compares
        // discussion, sequence number, sort index and timestamp before the fields added here.
        if (!this.equals(object)) {
            return false;
        }
        T t = getClazz().cast(object);
        // Enums use == because each constant is a single instance; linkPreviewImageWidth goes
        // through Objects.equals, i.e. Double.equals, so two NaN widths match and 0.0 does not
        // match -0.0, the reverse of the primitive == used on the parent's sortIndex.
        return
                super.areContentTheSame(object) &&
                Objects.equals(this.body, t.body) &&
                Objects.equals(this.fkReplyTo, t.fkReplyTo) &&
                Objects.equals(this.fkLocation, t.fkLocation) &&
                this.wipeStatus == t.wipeStatus &&
                Objects.equals(this.senderThreadIdentifier, t.senderThreadIdentifier) &&
                this.totalAttachmentCount == t.totalAttachmentCount &&
                this.imageCount == t.imageCount &&
                this.linkPreviewKind == t.linkPreviewKind &&
                Objects.equals(this.linkPreviewDescription, t.linkPreviewDescription) &&
                Objects.equals(this.linkPreviewImageWidth, t.linkPreviewImageWidth) &&
                this.editionStatus == t.editionStatus &&
                this.forwarded == t.forwarded &&
                Objects.equals(this.fkPollMessage, t.fkPollMessage) &&
                Objects.equals(this.mentions, t.mentions);
    }

    // endregion

}
