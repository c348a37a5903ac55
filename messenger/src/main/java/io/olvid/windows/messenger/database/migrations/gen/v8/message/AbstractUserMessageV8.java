/*
 * Defines the columns shared by user-written messages in the v8 schema: text body, optional reply
 * and location links, wipe, attachment, link-preview and edition state, and a forwarded flag. Each
 * ORMLite-annotated field has a static Column constant with its column name, for typed queries.
 * Getters and setters wrap the nullable columns in Optional. Concrete subclasses such as
 * InboundMessageV8 supply getClazz and the table name. areContentTheSame goes up through
 * AbstractMessageV8, so each layer compares only its own fields after the equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.LocationV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The self type T lets getClazz().cast return the concrete subclass, so areContentTheSame can read
 * another instance's fields without an unchecked cast.
 */
public abstract class AbstractUserMessageV8<T extends AbstractUserMessageV8<T>> extends AbstractMessageV8<T> implements Table {

    private static final String BODY_NAME = "body";
    /**
     * The boolean given to each ObjectColumn or ForeignColumn matches whether the field below may
     * hold null. It is true for body, both links and the link-preview details, and false for the
     * canBeNull=false enums and the thread identifier.
     */
    public static final Column.ObjectColumn<AbstractUserMessageV8<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV8<?>, MessageRefV8> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV8<?>, LocationV8> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV8<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV8<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV8<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV8<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV8<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV8<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV8<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV8<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV8<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);


    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;
    /**
     * ON DELETE SET NULL means deleting the referenced message_ref row clears this link rather
     * than deleting or blocking this message. After that, getReplyToId returns empty.
     */
    @DatabaseField(foreign = true, index = true, columnName = FK_REPLY_TO_NAME, columnDefinition = "LONG CONSTRAINT " + FK_REPLY_TO_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV8 fkReplyTo;
    /**
     * The same SET NULL rule applies to locations: removing the location row leaves the message
     * and makes getLocationId empty.
     */
    @DatabaseField(foreign = true, index = true, columnName = FK_LOCATION_NAME, columnDefinition = "LONG CONSTRAINT " + FK_LOCATION_NAME + " REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV8 fkLocation;
    /**
     * ENUM_NAME stores the constant's name, not its position. Reordering WipeStatus constants is
     * harmless to stored rows, but renaming one breaks reading rows that hold the old name.
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;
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
     * DOUBLE_OBJ keeps the boxed Double, so an unknown width is stored as NULL rather than 0.0.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;
    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;
    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;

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

    public AbstractUserMessageV8() {
        super();
    }

    protected AbstractUserMessageV8(long genId) {
        super(genId);
    }

    /**
     * Message-level fields go to AbstractMessageV8 first, then this layer assigns its own. Nothing
     * is checked here: a null wipeStatus, linkPreviewKind, editionStatus or senderThreadIdentifier
     * is only rejected by the NOT NULL column on insert.
     */
    protected AbstractUserMessageV8(long genId, DiscussionV8 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV8 replyTo, LocationV8 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded) {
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
     * An empty Optional stores null. The Optional argument itself must not be null, or orElse
     * throws NullPointerException.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    public Optional<Id<MessageRefV8>> getReplyToId() {
        // Only the id of the referenced row is read. ORMLite fills that id on a foreign field
        // without loading the rest of the referenced object.
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }

    public void setReplyTo(Optional<MessageRefV8> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    public Optional<Id<LocationV8>> getLocationId() {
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

    /**
     * Identifies the row by item id only; the body and other contents stay out of logs built from
     * this.
     */
    public String toString() {
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The equals check runs before the cast, so fields are compared, and the cast reached,
        // only for objects that equals accepts.
        if (!this.equals(obj)) {
            return false;
        }
        // getClazz names the concrete subclass, so casted is typed as T and its protected fields
        // from this class are readable.
        T casted = getClazz().cast(obj);
        // Enums are compared with == and references with Objects.equals, which counts two nulls as
        // equal. For example, two equal messages with no reply and the same body, but wipe status
        // NONE against WIPED, return false.
        return super.areContentTheSame(obj) && Objects.equals(this.body, casted.body) && Objects.equals(this.fkReplyTo, casted.fkReplyTo) && Objects.equals(this.fkLocation, casted.fkLocation) && this.wipeStatus == casted.wipeStatus && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) && this.totalAttachmentCount == casted.totalAttachmentCount && this.imageCount == casted.imageCount && this.linkPreviewKind == casted.linkPreviewKind && Objects.equals(this.linkPreviewDescription, casted.linkPreviewDescription) && Objects.equals(this.linkPreviewImageWidth, casted.linkPreviewImageWidth) && this.editionStatus == casted.editionStatus && this.forwarded == casted.forwarded;
    }
}
