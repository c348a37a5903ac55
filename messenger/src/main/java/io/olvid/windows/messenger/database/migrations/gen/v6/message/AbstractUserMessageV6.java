/*
 * Defines the columns shared by user-written messages in the version 6 schema, on top of the
 * fields AbstractMessageV6 handles. Each persisted attribute appears twice: as an
 * ORMLite-annotated protected field that maps it to a SQL column, and as a static Column
 * descriptor with the same name for building queries. Nullable attributes go through Optional
 * getters and setters, and foreign references are read back only as ids. The type parameter lets
 * areContentTheSame cast through the subclass's getClazz and compare the fields of two rows of the
 * same concrete type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * T names the concrete subclass itself, so getClazz().cast yields a T whose protected fields this
 * class can read directly.
 */
public abstract class AbstractUserMessageV6<T extends AbstractUserMessageV6<T>> extends AbstractMessageV6<T>
        implements Table {
    /**
     * This enum and the two below are stored by constant name (DataType.ENUM_NAME), so renaming or
     * removing a constant leaves rows already written with the old name unreadable, while
     * reordering constants is harmless.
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
        FULL,
    }
    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE,
        UNSEEN,
        SEEN,
    }

    private final static String BODY_NAME                      = "body";
    private final static String FK_REPLY_TO_NAME               = "fk_reply_to";
    private final static String FK_LOCATION_NAME               = "fk_location";
    private final static String WIPE_STATUS_NAME               = "wipe_status";
    private final static String SENDER_THREAD_IDENTIFIER_NAME  = "sender_thread_identifier";
    private final static String TOTAL_ATTACHMENT_COUNT_NAME    = "total_attachment_count";
    private final static String IMAGE_COUNT_NAME               = "image_count";
    private final static String LINK_PREVIEW_KIND_NAME         = "link_preview_kind";
    private final static String LINK_PREVIEW_DESCRIPTION_NAME  = "link_preview_description";
    private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME  = "link_preview_image_width";
    private final static String EDITION_STATUS_NAME            = "edition_status";
    private final static String FORWARDED_NAME                 = "forwarded";

    /**
     * The boolean passed to ObjectColumn and ForeignColumn is true exactly for columns whose field
     * may hold null (body, both foreign keys, link preview description and width) and false for
     * the NOT NULL enum and UUID columns; typing them on AbstractUserMessageV6<?> makes them
     * usable for any subclass.
     */
    public static final Column.ObjectColumn<    AbstractUserMessageV6<?>,      String> BODY                     = new Column.ObjectColumn<>(BODY_NAME, true);
    public static final Column.ForeignColumn<   AbstractUserMessageV6<?>, MessageRefV6>  FK_REPLY_TO              = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
    public static final Column.ForeignColumn<   AbstractUserMessageV6<?>, LocationV6>    FK_LOCATION              = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
    public static final Column.ObjectColumn<    AbstractUserMessageV6<?>,      WipeStatus>       WIPE_STATUS              = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
    public static final Column.ObjectColumn<    AbstractUserMessageV6<?>,      UUID>                 SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    /**
     * int and boolean columns use their own descriptor types with no null flag, matching primitive
     * fields that always hold a value.
     */
    public static final Column.intColumn<       AbstractUserMessageV6<?>>                            TOTAL_ATTACHMENT_COUNT   = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
    public static final Column.intColumn<       AbstractUserMessageV6<?>>                            IMAGE_COUNT              = new Column.intColumn<>(IMAGE_COUNT_NAME);
    public static final Column.ObjectColumn<    AbstractUserMessageV6<?>,      LinkPreviewKind>  LINK_PREVIEW_KIND        = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
    public static final Column.ObjectColumn<    AbstractUserMessageV6<?>,      String>         LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
    public static final Column.ObjectColumn<    AbstractUserMessageV6<?>,      Double>  LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
    public static final Column.ObjectColumn<    AbstractUserMessageV6<?>,      EditionStatus> EDITION_STATUS           = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
    public static final Column.booleanColumn<   AbstractUserMessageV6<?>>                            FORWARDED                = new Column.booleanColumn<>(FORWARDED_NAME);

    @DatabaseField (
            columnName = BODY_NAME,
            dataType = DataType.STRING
    )
    protected String body;

    /**
     * columnDefinition replaces the SQL ORMLite would generate; ON DELETE SET NULL means deleting
     * the referenced message_ref_table row clears this link instead of blocking the delete or
     * removing the message, so readers must handle its absence, as getReplyToId does.
     */
    @DatabaseField (
            columnName = FK_REPLY_TO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES " +
                    "message_ref_table(gen_id) " +
                    "ON DELETE SET NULL"
    )
    protected MessageRefV6 fkReplyTo;

    /**
     * Same SET NULL behaviour for location_table rows; index = true lets lookups of messages by
     * location use an index instead of a scan.
     */
    @DatabaseField (
            columnName = FK_LOCATION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_location REFERENCES " +
                    "location_table(gen_id) " +
                    "ON DELETE SET NULL"
    )
    protected LocationV6 fkLocation;

    /**
     * canBeNull = false: a null wipeStatus passed to the full constructor is accepted in memory
     * and only fails when the row is written.
     */
    @DatabaseField (
            columnName = WIPE_STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected WipeStatus wipeStatus;

    /**
     * DataType.UUID stores the identifier in its string form.
     */
    @DatabaseField (
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.UUID
    )
    protected UUID senderThreadIdentifier;

    /**
     * Primitive counters read 0 in objects built with the no-arg or id-only constructor.
     */
    @DatabaseField (
            columnName = TOTAL_ATTACHMENT_COUNT_NAME,
            dataType = DataType.INTEGER
    )
    protected int totalAttachmentCount;

    @DatabaseField (
            columnName = IMAGE_COUNT_NAME,
            dataType = DataType.INTEGER
    )
    protected int imageCount;

    @DatabaseField (
            columnName = LINK_PREVIEW_KIND_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected LinkPreviewKind linkPreviewKind;

    @DatabaseField (
            columnName = LINK_PREVIEW_DESCRIPTION_NAME,
            dataType = DataType.STRING
    )
    protected String linkPreviewDescription;

    /**
     * DOUBLE_OBJ rather than DOUBLE so a missing width is stored as SQL NULL instead of 0.0.
     */
    @DatabaseField (
            columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME,
            dataType = DataType.DOUBLE_OBJ
    )
    protected Double linkPreviewImageWidth;

    @DatabaseField (
            columnName = EDITION_STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected EditionStatus editionStatus;

    @DatabaseField (
            columnName = FORWARDED_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean forwarded;

    /**
     * ORMLite needs a no-arg constructor to instantiate rows reflectively before filling their
     * fields.
     */
    public AbstractUserMessageV6() {
        super();
    }

    /**
     * Sets only the id; every field declared here stays null, 0 or false, so the Optional getters
     * return empty and the enum getters return null until set.
     */
    protected AbstractUserMessageV6(long genId) {
        super(genId);
    }

    /**
     * Hands the fields common to every message to the superclass first, then assigns this class's
     * columns as given; nothing is validated or defaulted, so the NOT NULL columns depend on the
     * caller passing non-null enums and a UUID.
     */
    protected AbstractUserMessageV6(long genId,
                                    DiscussionV6 discussion,
                                    long senderSequenceNumber,
                                    double sortIndex,
                                    long timestamp,
                                    String body,
                                    MessageRefV6 replyTo,
                                    LocationV6 location,
                                    WipeStatus wipeStatus,
                                    UUID senderThreadIdentifier,
                                    int totalAttachmentCount,
                                    int imageCount,
                                    LinkPreviewKind linkPreviewKind,
                                    String linkPreviewDescription,
                                    Double linkPreviewImageWidth,
                                    EditionStatus editionStatus,
                                    boolean forwarded) {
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
     * The Optional itself must be non-null, since orElse is called on it; Optional.empty() sets
     * the body to SQL NULL on the next write.
     */
    public void setBody(Optional<String> body) {
        this.body = body.orElse(null);
    }

    /**
     * Returns only the referenced row's id, not the MessageRefV6 object; empty whenever the column
     * is NULL, including after SET NULL has cleared it and the row is reloaded.
     */
    public Optional<Id<MessageRefV6>> getReplyToId() {
        return Optional.ofNullable(this.fkReplyTo)
                .map(AbstractTableGenerated::getItemId);
    }

    /**
     * Takes the referenced object rather than an id because the foreign field writes that object's
     * id; location has no setter, so it is fixed at construction.
     */
    public void setReplyTo(Optional<MessageRefV6> fkReplyTo) {
        this.fkReplyTo = fkReplyTo.orElse(null);
    }

    public Optional<Id<LocationV6>> getLocationId() {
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
     * No setter exists, so the thread identifier cannot change after construction.
     */
    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public int getTotalAttachmentCount() {
        return this.totalAttachmentCount;
    }

    public void setTotalAttachmentCount(int totalAttachmentCount) {
        this.totalAttachmentCount = totalAttachmentCount;
    }

    public int getImageCount() {
        return this.imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public LinkPreviewKind getLinkPreviewKind() {
        return this.linkPreviewKind;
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
        return this.editionStatus;
    }

    public void setEditionStatus(EditionStatus editionStatus) {
        this.editionStatus = editionStatus;
    }

    public boolean isForwarded() {
        return this.forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    /**
     * Prints only the id, so the message text never reaches logs through toString.
     */
    @Override
    public String toString() {
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    /**
     * When equals rejects obj the method returns before any cast is attempted; otherwise the
     * superclass fields and every column here are compared, using == for enums and primitives and
     * Objects.equals for nullable references.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // The cast throws ClassCastException if obj is not an instance of the concrete class
        // returned by getClazz.
        T casted = getClazz().cast(obj);
        // Foreign references compare through MessageRefV6 and LocationV6 equals without reloading
        // rows; the width uses Double.equals, so two NaN widths match while 0.0 and -0.0 do not.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.body, casted.body) &&
                Objects.equals(this.fkReplyTo, casted.fkReplyTo) &&
                Objects.equals(this.fkLocation, casted.fkLocation) &&
                this.wipeStatus == casted.wipeStatus &&
                Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) &&
                this.totalAttachmentCount == casted.totalAttachmentCount &&
                this.imageCount == casted.imageCount &&
                this.linkPreviewKind == casted.linkPreviewKind &&
                Objects.equals(this.linkPreviewDescription, casted.linkPreviewDescription) &&
                Objects.equals(this.linkPreviewImageWidth, casted.linkPreviewImageWidth) &&
                this.editionStatus == casted.editionStatus &&
                this.forwarded == casted.forwarded;
    }
}
