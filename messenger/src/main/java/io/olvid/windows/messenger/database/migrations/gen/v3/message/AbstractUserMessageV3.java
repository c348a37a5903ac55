/*
 * Maps the columns that every user-authored message row shares in the v3 schema. Each column has
 * an ORMLite-annotated field and a typed Column descriptor, and both are built from one private
 * name constant, so queries and row mapping use the same string. Subclasses fill every field
 * through the long constructor, which first passes the base message fields to AbstractMessageV3.
 * Nullable columns go through Optional getters and setters, while the non-null enum and UUID
 * columns use plain values. areContentTheSame first runs the superclass comparison and then
 * compares all twelve fields declared at this level.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.LocationV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The self-referencing parameter T lets areContentTheSame cast the other object to the concrete
 * subclass through getClazz and read that subclass's protected fields directly.
 */
public abstract class AbstractUserMessageV3<T extends AbstractUserMessageV3<T>> extends AbstractMessageV3<T> implements Table {
    /**
     * Stored with DataType.ENUM_NAME, so the constant's name is written to the column: reordering
     * constants is harmless, but renaming one would stop existing rows from loading.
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

    private static final String BODY_NAME = "body";

    /**
     * The second argument is true for the columns whose field may be null, and false for those
     * declared canBeNull = false, such as WIPE_STATUS.
     */
    public static final Column.ObjectColumn<AbstractUserMessageV3<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    private static final String FK_REPLY_TO_NAME = "fk_reply_to";

    public static final Column.ForeignColumn<AbstractUserMessageV3<?>, MessageRefV3> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

    private static final String FK_LOCATION_NAME = "fk_location";

    public static final Column.ForeignColumn<AbstractUserMessageV3<?>, LocationV3> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

    private static final String WIPE_STATUS_NAME = "wipe_status";

    public static final Column.ObjectColumn<AbstractUserMessageV3<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

    public static final Column.ObjectColumn<AbstractUserMessageV3<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";

    /**
     * Takes no nullability flag because the field is a primitive int and can never be null.
     */
    public static final Column.intColumn<AbstractUserMessageV3<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

    private static final String IMAGE_COUNT_NAME = "image_count";

    public static final Column.intColumn<AbstractUserMessageV3<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";

    public static final Column.ObjectColumn<AbstractUserMessageV3<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";

    public static final Column.ObjectColumn<AbstractUserMessageV3<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";

    public static final Column.ObjectColumn<AbstractUserMessageV3<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

    private static final String EDITION_STATUS_NAME = "edition_status";

    public static final Column.ObjectColumn<AbstractUserMessageV3<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

    private static final String FORWARDED_NAME = "forwarded";

    public static final Column.booleanColumn<AbstractUserMessageV3<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);


    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    /**
     * Because of ON DELETE SET NULL, deleting the referenced message_ref row keeps this message
     * and only clears the link, after which getReplyToId returns empty; the index speeds up
     * finding replies to a given ref.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_REPLY_TO_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV3 fkReplyTo;

    /**
     * Same SET NULL rule as the reply link: removing the location row leaves the message and makes
     * getLocationId empty.
     */
    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LOCATION_NAME + " REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV3 fkLocation;

    /**
     * Non-null in the schema, so every constructor path that inserts a row must supply a wipe
     * status.
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * A primitive int, so an instance that was never given a count holds 0 rather than null.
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
     * Uses DOUBLE_OBJ instead of a primitive so a missing preview width is stored as null, not
     * 0.0, and surfaces as an empty Optional.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;

    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;

    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;

    /**
     * ORMLite needs a no-argument constructor to build the objects for rows it reads.
     */
    public AbstractUserMessageV3() {
        super();
    }

    /**
     * Sets only the id; every column field at this level keeps its Java default of null, 0 or
     * false.
     */
    protected AbstractUserMessageV3(long genId) {
        super(genId);
    }

    /**
     * Base-message arguments come first, then this level's columns in declaration order; subclass
     * constructors append their own arguments after this same list.
     */
    protected AbstractUserMessageV3(long genId, DiscussionV3 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV3 replyTo, LocationV3 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded) {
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
        return Optional.ofNullable(this.body);
    }

    /**
     * An empty Optional stores null in the column; passing a null Optional itself throws
     * NullPointerException at orElse.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    /**
     * Returns only the referenced row's id through getItemId, so the rest of that row is not read;
     * the result is empty when the link is null.
     */
    public Optional<Id<MessageRefV3>> getReplyToId() {
        return Optional.ofNullable(this.fkReplyTo)
                .map(AbstractTableGenerated::getItemId);
    }

    public void setReplyTo(Optional<MessageRefV3> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    /**
     * There is no setter for the location link, so it is set only by the constructor or when a row
     * is loaded.
     */
    public Optional<Id<LocationV3>> getLocationId() {
        return Optional.ofNullable(this.fkLocation)
                .map(AbstractTableGenerated::getItemId);
    }

    public WipeStatus getWipeStatus() {
        return wipeStatus;
    }

    public void setWipeStatus(WipeStatus wipeStatus) {
        this.wipeStatus = wipeStatus;
    }

    /**
     * Read-only here: the UUID comes from the constructor or from the loaded row.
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
        return Optional.ofNullable(this.linkPreviewDescription);
    }

    public void setLinkPreviewDescription(Optional<String> linkPreviewDescription) {
        this.linkPreviewDescription = linkPreviewDescription.orElse(null);
    }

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

    @Override
    public String toString() {
        // Shows only the item id and none of the column values.
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The check against equals runs first, so the cast below only runs on objects that equals
        // already accepted; getClazz().cast would throw ClassCastException for any other type.
        if (!this.equals(obj)) return false;
        final T t = getClazz().cast(obj);
        // Objects.equals covers the nullable fields, where two nulls count as equal, and enums are
        // compared with == because each constant is a single instance.
        return super.areContentTheSame(obj)
                && Objects.equals(body, t.body)
                && Objects.equals(fkReplyTo, t.fkReplyTo)
                && Objects.equals(fkLocation, t.fkLocation)
                && wipeStatus == t.wipeStatus
                && Objects.equals(senderThreadIdentifier, t.senderThreadIdentifier)
                && totalAttachmentCount == t.totalAttachmentCount
                && imageCount == t.imageCount
                && linkPreviewKind == t.linkPreviewKind
                && Objects.equals(linkPreviewDescription, t.linkPreviewDescription)
                && Objects.equals(linkPreviewImageWidth, t.linkPreviewImageWidth)
                && editionStatus == t.editionStatus
                && forwarded == t.forwarded;
    }
}
