/*
 * Maps the columns shared by V10 message rows that carry a body: the text, optional links to a
 * replied-to message, a location and a poll, the wipe, link-preview and edition states, attachment
 * and image counts, and a forwarded flag. Each column has a private name constant that is used
 * both in the @DatabaseField annotation and in a public typed Column descriptor, so queries and
 * the ORMLite mapping name the same SQL column. Nullable columns are read and written through
 * Optional getters and setters. Subclasses supply getClazz and extend the constructor chain, and
 * areContentTheSame adds these fields to the parent's comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.LocationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class AbstractUserMessageV10<T extends AbstractUserMessageV10<T>> extends AbstractMessageV10<T> implements Table {

    private static final String BODY_NAME = "body";
    /**
     * The boolean passed to each ObjectColumn and ForeignColumn is true for every column whose
     * field annotation allows null (body, the three foreign keys, the preview description and
     * width). It is false for every column declared non-null (wipe_status,
     * sender_thread_identifier, link_preview_kind, edition_status).
     */
    public static final Column.ObjectColumn<AbstractUserMessageV10<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV10<?>, MessageRefV10> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV10<?>, LocationV10> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV10<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV10<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    /**
     * The int and boolean descriptors take no such flag because their backing fields are
     * primitives and cannot hold null.
     */
    public static final Column.intColumn<AbstractUserMessageV10<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV10<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV10<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV10<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV10<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV10<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV10<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<AbstractUserMessageV10<?>, PollMessageV10> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;
    /**
     * columnDefinition replaces ORMLite's generated column type with raw SQL. Because of ON DELETE
     * SET NULL, deleting the referenced message_ref_table row leaves this message in place with a
     * null reply link, and getReplyToId then returns empty. The index supports lookups by this
     * key.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV10 fkReplyTo;
    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV10 fkLocation;
    /**
     * ENUM_NAME stores the constant's name as text rather than its ordinal, so reordering
     * constants is harmless but renaming one leaves existing rows holding a name that no longer
     * maps to a constant.
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;
    /**
     * canBeNull = false makes the column NOT NULL, so every stored row must carry a thread
     * identifier.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    @DatabaseField(columnName = TOTAL_ATTACHMENT_COUNT_NAME, dataType = DataType.INTEGER)
    protected int totalAttachmentCount;
    @DatabaseField(columnName = IMAGE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int imageCount;
    @DatabaseField(columnName = LINK_PREVIEW_KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected LinkPreviewKind linkPreviewKind;
    @DatabaseField(columnName = LINK_PREVIEW_DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String linkPreviewDescription;
    /**
     * DOUBLE_OBJ with a boxed Double keeps "no width" (null) distinct from a width of 0.0.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;
    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;
    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE SET NULL")
    protected PollMessageV10 fkPollMessage;

    /**
     * These constants are stored by name in the wipe_status column, so their spelling is part of
     * the stored format.
     */
    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED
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

    /**
     * Sets only the id through the parent constructor and leaves every column field at its Java
     * default.
     */
    protected AbstractUserMessageV10(long genId) {
        super(genId);
    }

    /**
     * Assigns every argument as given without checks. A null wipeStatus, senderThreadIdentifier,
     * linkPreviewKind or editionStatus is accepted here, but those columns are NOT NULL, so the
     * database refuses the row when it is written.
     */
    protected AbstractUserMessageV10(long genId, DiscussionV10 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV10 replyTo, LocationV10 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV10 pollMessage) {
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
     * ORMLite creates rows through a no-argument constructor and then fills the annotated fields
     * from the result set.
     */
    public AbstractUserMessageV10() {
        super();
    }

    public Optional<String> getBody() {
        return Optional.ofNullable(this.body);
    }

    /**
     * An empty Optional stores null in the nullable column. The Optional itself must not be null,
     * or orElse throws a NullPointerException; the other Optional setters follow the same rule.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    /**
     * Returns only the referenced row's id, taken through getItemId. The result is empty when the
     * link is null, which includes the case where the referenced row was deleted and ON DELETE SET
     * NULL cleared the key.
     */
    public Optional<Id<MessageRefV10>> getReplyToId() {
        return Optional.ofNullable(this.fkReplyTo).map(AbstractTableGenerated::getItemId);
    }

    public void setReplyTo(Optional<MessageRefV10> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    public Optional<Id<LocationV10>> getLocationId() {
        return Optional.ofNullable(this.fkLocation).map(AbstractTableGenerated::getItemId);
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
        return Optional.ofNullable(this.linkPreviewDescription);
    }

    public void setLinkPreviewDescription(Optional<String> linkPreviewDescription) {
        this.linkPreviewDescription = linkPreviewDescription.orElse(null);
    }

    /**
     * Returns empty for a null width; a stored 0.0 comes back as Optional.of(0.0).
     */
    public Optional<Double> getLinkPreviewImageWidth() {
        return Optional.ofNullable(this.linkPreviewImageWidth);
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

    public Optional<Id<PollMessageV10>> getPollMessageId() {
        return Optional.ofNullable(this.fkPollMessage).map(AbstractTableGenerated::getItemId);
    }

    public void setPollMessage(Optional<PollMessageV10> fkPollMessage) {
        this.fkPollMessage = fkPollMessage.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Rows that are not equal (as decided by equals, defined outside this class) are never
        // compared field by field.
        if (!this.equals(obj)) {
            return false;
        }
        // equals ensures obj is a subclass of AbstractTableGenerated
        //noinspection unchecked
        final T casted = getClazz().cast(obj);
        // The parent's fields are checked first, then each column here. Enum fields use == because
        // each constant is a single instance. Nullable and object fields use Objects.equals, so
        // two nulls match. For the Double width this uses Double.equals: NaN matches NaN, but 0.0
        // does not match -0.0. Foreign keys compare the referenced objects with their own equals.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.body, casted.body) &&
                Objects.equals(this.fkReplyTo, casted.fkReplyTo) &&
                Objects.equals(this.fkLocation, casted.fkLocation) &&
                wipeStatus == casted.wipeStatus &&
                Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) &&
                totalAttachmentCount == casted.totalAttachmentCount &&
                imageCount == casted.imageCount &&
                linkPreviewKind == casted.linkPreviewKind &&
                Objects.equals(this.linkPreviewDescription, casted.linkPreviewDescription) &&
                Objects.equals(this.linkPreviewImageWidth, casted.linkPreviewImageWidth) &&
                editionStatus == casted.editionStatus &&
                forwarded == casted.forwarded &&
                Objects.equals(this.fkPollMessage, casted.fkPollMessage);
    }

}
