/*
 * Maps the columns shared by user-written discussion messages onto ORMLite fields and exposes them
 * through typed accessors. Each column has a private name constant that is used both in its
 * @DatabaseField annotation and in a public Column descriptor, so the schema and queries use the
 * same string. The descriptor's boolean flag is true exactly for the columns the annotations leave
 * nullable. Nullable values are kept as plain references and handed out as Optional, and the three
 * enums are stored by constant name. areContentTheSame casts through getClazz, which the concrete
 * subclasses override, then compares every column here after delegating to AbstractMessageV4.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.LocationV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * An abstract class for discussion messages.
 */
public abstract class AbstractUserMessageV4<T extends AbstractUserMessageV4<T>> extends AbstractMessageV4<T> implements Table {

    /**
     * Stored with DataType.ENUM_NAME, so each row holds the constant's name; renaming a constant
     * breaks the match with values already written, while reordering constants does not change
     * what is stored.
     */
    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED,
    }


    /**
     * Also stored by constant name in link_preview_kind, which may not be null, so one of these
     * four values must always be set before a row is written.
     */
    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
        NONE,
        DOWNLOADING,
        PARTIAL,
        FULL,
    }

    /**
     * Stored by name in edition_status, a non-null column; NONE is the value available for
     * messages with no edition state to record.
     */
    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE,
        UNSEEN,
        SEEN,
    }

    /**
     * Each column follows the same pattern: a private name constant feeds the annotation's
     * columnName, and the public Column built from it lets queries reference the column without
     * repeating the string.
     */
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<AbstractUserMessageV4<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV4<?>, MessageRefV4> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV4<?>, LocationV4> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV4<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV4<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    /**
     * intColumn and booleanColumn take no nullability flag because their fields are primitives and
     * can never hold null.
     */
    public static final Column.intColumn<AbstractUserMessageV4<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV4<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV4<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV4<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV4<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV4<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV4<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);


    // region members
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    /**
     * With foreign = true ORMLite writes only the referenced row's id into this LONG column; the
     * hand-written column definition adds the constraint, so deleting the MessageRefV4 row sets
     * this link to null instead of deleting the message.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_REPLY_TO_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV4 fkReplyTo;

    /**
     * Same SET NULL rule as the reply link: removing the location row keeps the message and clears
     * this column.
     */
    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LOCATION_NAME + " REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV4 fkLocation;

    /**
     * canBeNull = false means inserting or updating a row with a null status fails; the no-arg
     * constructor leaves this null, so it must be set before saving.
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;

    /**
     * Non-null in the database but has no setter, so its value comes only from the full
     * constructor or from a row that ORMLite loads.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Primitive, so rows built with the no-arg constructor start at 0 attachments.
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
     * DOUBLE_OBJ keeps a missing width (null) distinct from a width of 0.0.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;

    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;

    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;

    // endregion

    // region constructors and accessors
    public AbstractUserMessageV4() {}

    /**
     * Builds an instance carrying only its id, leaving every column here at its Java default
     * (null, 0 or false).
     */
    protected AbstractUserMessageV4(long genId) {
        super(genId);
    }

    /**
     * Assigns every argument as given without checks; the first five go to AbstractMessageV4 and
     * the rest fill this class's columns in declaration order.
     */
    protected AbstractUserMessageV4(long genId, DiscussionV4 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body,
                                    MessageRefV4 replyTo, LocationV4 location, WipeStatus wipeStatus, UUID senderThreadIdentifier,
                                    int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription,
                                    Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded) {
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
    }

    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }

    /**
     * Optional.empty() clears the body to null; passing a null Optional instead of an empty one
     * throws NullPointerException at orElse.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    /**
     * Only the referenced row's id is exposed, not the MessageRefV4 object; an unset reply yields
     * Optional.empty().
     */
    public Optional<Id<MessageRefV4>> getReplyToId() {
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Takes the whole MessageRefV4 entity, whose id ORMLite stores; empty clears the link to null.
     */
    public void setReplyTo(Optional<MessageRefV4> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    /**
     * The location link has a getter but no setter, so it is fixed by the full constructor or by
     * loading.
     */
    public Optional<Id<LocationV4>> getLocationId() {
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

    /**
     * Empty stores null, which the getter later returns as Optional.empty(); 0.0 would be kept as
     * a real width.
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
    // endregion

    @Override
    public String toString() {
        // Shows only the item id, so two instances with the same id print identically whatever
        // their column values.
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        // equals runs first, so instances it treats as different are never reported as having the
        // same content, and the cast below cannot meet an unrelated type.
        if (!this.equals(obj)) {
            return false;
        }
        // getClazz returns the concrete subclass, so the cast gives access to this class's
        // protected fields of the other instance.
        var casted = getClazz().cast(obj);
        // Enums compare with ==, nullable values with Objects.equals; for the Double width this
        // uses Double.equals, so NaN matches NaN while 0.0 and -0.0 differ, and the two foreign
        // links compare through their own equals.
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
                && this.forwarded == casted.forwarded;
    }
}
