/*
 * Maps the columns that a user-written message adds on top of AbstractMessageV15 in the version 15
 * schema. These cover the body, optional links to a replied-to message, a location and a poll, the
 * wipe, link-preview and edition states, attachment counts, a forwarded flag and mentions.
 * Nullable values are exposed as Optional and written back by setters that turn an empty Optional
 * into null. The three state enums are stored by constant name. areContentTheSame first runs the
 * parent comparison and then the fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.LocationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public abstract class AbstractUserMessageV15<T extends AbstractUserMessageV15<T>> extends AbstractMessageV15<T> implements Table {
    public AbstractUserMessageV15() {
    }

    protected AbstractUserMessageV15(long genId) {
        super(genId);
    }

    /**
     * With no canBeNull setting, ORMLite lets this column hold null, which getBody reports as an
     * empty Optional.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;
    /**
     * Unlike fk_discussion, the optional references here use ON DELETE SET NULL. Deleting the
     * referenced message ref, location or poll therefore keeps this message and clears the link,
     * after which the matching Optional getter returns empty.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV15 fkReplyTo;
    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV15 fkLocation;
    /**
     * ENUM_NAME stores the constant's name as text. Renaming a constant would stop it matching
     * rows already stored, while reordering or appending constants leaves stored rows valid.
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;
    /**
     * This column is NOT NULL and has no setter, so the value is fixed once the row is built or
     * loaded. It is a separate column from the identifier on the interval table and is not kept in
     * step with it here.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    /**
     * The two counts are plain ints that default to 0, and each setter changes one without
     * touching the other.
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
     * DOUBLE_OBJ, unlike the primitive sort index, lets this column hold null.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;
    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;
    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE SET NULL")
    protected PollMessageV15 fkPollMessage;
    /**
     * Mentions are kept as one string column, and nothing in this class reads its contents.
     */
    @DatabaseField(columnName = MENTIONS_NAME, dataType = DataType.STRING)
    protected String mentions;

    /**
     * The first five arguments go to AbstractMessageV15. Nothing is validated here: a null
     * wipeStatus, linkPreviewKind, editionStatus or senderThreadIdentifier is only rejected by the
     * NOT NULL columns when the row is saved.
     */
    protected AbstractUserMessageV15(long genId, DiscussionV15 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV15 fkReplyTo, LocationV15 fkLocation, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV15 fkPollMessage, String mentions) {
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
     * Optional.empty() clears the body to null. Passing a null Optional throws
     * NullPointerException from orElse, and the same holds for every Optional setter here.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }
    /**
     * Returns only the referenced row's id, mapped through getItemId. The result is empty when
     * there is no reply.
     */
    public Optional<Id<MessageRefV15>> getReplyToId() {
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }
    public void setReplyTo(Optional<MessageRefV15> replyTo) {
        this.fkReplyTo = replyTo.orElse(null);
    }
    /**
     * There is no setter for the location, so it changes only through the constructor or a load. A
     * deletion of the location clears it on the database side.
     */
    public Optional<Id<LocationV15>> getLocationId() {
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
    /**
     * The setter below writes null back for an empty Optional, so a stored width and an absent
     * width are the only two states.
     */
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
    public Optional<Id<PollMessageV15>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
    }
    /**
     * Holds the whole PollMessageV15 object, while the getter above exposes only its id.
     */
    public void setPollMessage(Optional<PollMessageV15> pollMessage) {
        this.fkPollMessage = pollMessage.orElse(null);
    }
    public Optional<String> getMentions() {
        return Optional.ofNullable(mentions);
    }
    public void setMentions(Optional<String> mentions) {
        this.mentions = mentions.orElse(null);
    }

    /**
     * The constant names below are the stored values of wipe_status, so the names are part of the
     * persisted data.
     */
    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED,
    }

    /**
     * Persisted by name in link_preview_kind, the same as WipeStatus.
     */
    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
        NONE,
        DOWNLOADING,
        PARTIAL,
        FULL,
    }

    /**
     * Persisted by name in edition_status, the same as WipeStatus.
     */
    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE,
        UNSEEN,
        SEEN,
    }


    @Override
    public String toString() {
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object other) {
        // super.areContentTheSame repeats this equals test and also compares the inherited
        // discussion, sequence number, sort index and timestamp.
        if (!this.equals(other)) {
            return false;
        }

        T o = getClazz().cast(other);

        // Enums are compared with ==, which is exact for enum constants. The references use
        // Objects.equals on the referenced objects, so two nulls match. Example: the same message
        // loaded with mentions "a" here and null in other returns false, even if every other field
        // matches.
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
                Objects.equals(this.fkPollMessage, o.fkPollMessage) &&
                Objects.equals(this.mentions, o.mentions);
    }

    /**
     * true marks body as nullable, following the same pattern as the other descriptors: false for
     * each NOT NULL column below and true for each nullable one.
     */
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV15<?>, MessageRefV15> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV15<?>, LocationV15> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV15<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV15<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV15<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<AbstractUserMessageV15<?>, PollMessageV15> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    private static final String MENTIONS_NAME = "mentions";
    public static final Column.ObjectColumn<AbstractUserMessageV15<?>, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
}
