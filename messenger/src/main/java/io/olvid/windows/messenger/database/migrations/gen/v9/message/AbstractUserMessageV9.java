/*
 * Maps the columns shared by user messages in the version 9 schema onto an ORMLite entity: the
 * body, reply-to and location foreign keys, the wipe, link-preview and edition statuses, the
 * sender thread UUID, the attachment and image counts, and the forwarded flag. Each column name
 * constant is used twice, by a static Column descriptor and by the matching @DatabaseField, so
 * queries built from the descriptors address the same SQL columns that ORMLite writes. Nullable
 * columns are read and written through Optional, while NOT NULL enum columns use plain values.
 * Concrete subclasses bind T to themselves and override getClazz, which areContentTheSame uses to
 * cast the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.LocationV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * T is the concrete subclass type, which lets getClazz and areContentTheSame work on that type's
 * fields without unchecked casts.
 */
public abstract class AbstractUserMessageV9<T extends AbstractUserMessageV9<T>> extends AbstractMessageV9<T> implements Table {
    private final static String BODY_NAME = "body";
    /**
     * The second Column argument is true for every column here whose field may hold null, and
     * false for each column declared canBeNull = false.
     */
    public static final Column.ObjectColumn<AbstractUserMessageV9<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    private final static String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV9<?>, MessageRefV9> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
    private final static String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV9<?>, LocationV9> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
    private final static String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV9<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
    private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV9<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private final static String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV9<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
    private final static String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV9<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
    private final static String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV9<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
    private final static String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV9<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
    private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV9<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
    private final static String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV9<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
    private final static String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV9<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

    /**
     * Stored with DataType.ENUM_NAME, so rows hold the constant's name: renaming a constant breaks
     * reading of existing rows, while reordering the constants does not.
     */
    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED,
    }

    /**
     * Also persisted by name, so the same rule applies: renaming a constant breaks reading of
     * existing rows, but reordering does not.
     */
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


    /**
     * Nullable; a message with no text keeps null here, which getBody reports as an empty
     * Optional.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;
    /**
     * The explicit columnDefinition replaces ORMLite's generated type. ON DELETE SET NULL means
     * that deleting the referenced message_ref_table row clears this link and keeps the message.
     * The index supports lookups of the messages that reply to a given ref.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV9 fkReplyTo;
    /**
     * Works like fk_reply_to: deleting the referenced location_table row sets this column to null
     * and does not delete the message.
     */
    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV9 fkLocation;
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;
    /**
     * NOT NULL column, so every constructor path that persists a row must supply a UUID.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    /**
     * Primitive int, so an entity created with the no-arg or id-only constructor holds 0 until it
     * is set or loaded.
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
     * DOUBLE_OBJ and a boxed Double are used so that the column can be null when no preview width
     * is known; a primitive double could not represent that.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;
    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;
    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;

    public AbstractUserMessageV9() {
        super();
    }

    protected AbstractUserMessageV9(long genId) {
        super(genId);
    }

    /**
     * Performs no validation. The first five arguments go to AbstractMessageV9, and the rest are
     * assigned as given, so callers must pass non-null values for the NOT NULL enums and the UUID.
     */
    protected AbstractUserMessageV9(long genId, DiscussionV9 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV9 replyTo, LocationV9 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded) {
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
     * Optional.empty() stores null in the column. Passing a null Optional throws
     * NullPointerException from orElse.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    /**
     * Maps the foreign object to its id. The result is empty when the column is null, for example
     * after the referenced ref was deleted and ON DELETE SET NULL applied.
     */
    public Optional<Id<MessageRefV9>> getReplyToId() {
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }

    public void setReplyTo(Optional<MessageRefV9> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    public Optional<Id<LocationV9>> getLocationId() {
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
     * An empty Optional clears the width back to SQL NULL.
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

    ///////////////
    // MISC
    ///////////////

    @Override
    public String toString() {
        // Only the id is printed, so the body and other content never appear in the output.
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The equals check comes first, so the cast below is reached only for objects that equals
        // has accepted. A false result there means the content is never compared.
        if (!equals(obj)) {
            return false;
        }
        // Enums are compared with == because their constants are singletons. Objects.equals covers
        // the nullable String, UUID, Double and foreign-object fields. The super call covers the
        // columns handled by AbstractMessageV9.
        final T casted = getClazz().cast(obj);
        //noinspection ConstantConditions
        return super.areContentTheSame(obj)
                && Objects.equals(body, casted.body)
                && Objects.equals(fkReplyTo, casted.fkReplyTo)
                && Objects.equals(fkLocation, casted.fkLocation)
                && wipeStatus == casted.wipeStatus
                && Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier)
                && totalAttachmentCount == casted.totalAttachmentCount
                && imageCount == casted.imageCount
                && linkPreviewKind == casted.linkPreviewKind
                && Objects.equals(linkPreviewDescription, casted.linkPreviewDescription)
                && Objects.equals(linkPreviewImageWidth, casted.linkPreviewImageWidth)
                && editionStatus == casted.editionStatus
                && forwarded == casted.forwarded;
    }
}
