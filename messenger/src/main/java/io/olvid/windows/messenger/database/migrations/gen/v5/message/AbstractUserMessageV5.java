/*
 * Maps the columns that every user-authored message row shares in the v5 schema, on top of
 * AbstractMessageV5: a text body, optional links to a replied-to message and to a location, wipe
 * and edition states, a sender thread id, attachment counts, link-preview data and a forwarded
 * flag. Each column has a name constant, a typed Column handle and an ORMLite-annotated field.
 * Nullable columns are exposed through Optional getters and setters, while NOT NULL ones use plain
 * values. Concrete subclasses supply the table and getClazz, and the full constructor passes the
 * shared message fields up before filling these.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.LocationV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The self-referencing type parameter lets getClazz and the cast in areContentTheSame yield the
 * concrete subclass, so the other object's protected fields can be read directly.
 */
abstract public class AbstractUserMessageV5<T extends AbstractUserMessageV5<T>> extends AbstractMessageV5<T> implements Table {
    // region body
    

    private static final String BODY_NAME = "body";
    /**
     * The true flag goes with a field that may hold null; the NOT NULL columns below pass false.
     */
    public static final Column.ObjectColumn<AbstractUserMessageV5<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;
    

    /**
     * Empty when the column holds NULL, so callers never handle a raw null body.
     */
    public Optional<String> getBody()  {
        return Optional.ofNullable(body);
    }

    /**
     * An empty Optional stores null; passing a null Optional itself throws NullPointerException
     * from orElse.
     */
    public void setBody(Optional<String> body) { this.body = body.orElse(null); }
    // endregion

    // region fk_reply_to

     
    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV5<?>, MessageRefV5> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

    /**
     * ON DELETE SET NULL means removing the referenced message_ref_table row clears this link
     * instead of deleting this message; the index lets lookups by replied-to row avoid a full
     * scan.
     */
    @DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV5 fkReplyTo;

    /**
     * Returns only the referenced row's id via getItemId; a null link gives an empty Optional.
     */
    public Optional<Id<MessageRefV5>> getReplyToId() {
        return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
    }

    
    public void setReplyTo(Optional<MessageRefV5> fkReplyTo) { this.fkReplyTo = fkReplyTo.orElse(null); }
    // endregion

    // region fk_location

     
    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV5<?>, LocationV5> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

    /**
     * As with fk_reply_to, deleting the referenced location_table row sets this column to NULL; an
     * object already in memory keeps its old reference until the row is read again.
     */
    @DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
    protected LocationV5 fkLocation;

    public Optional<Id<LocationV5>> getLocationId() {
        return Optional.ofNullable(fkLocation).map(AbstractTableGenerated::getItemId);
    }

    

    // endregion

    // region wipe_status

    public enum WipeStatus implements IComparable<WipeStatus> {
        NONE,
        WIPE_ON_READ,
        WIPED,
        REMOTE_DELETED,
    }

    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV5<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

    /**
     * ENUM_NAME stores the constant's name as text, so stored rows map back only while the names
     * stay unchanged; reordering the constants changes nothing stored. canBeNull = false makes the
     * column NOT NULL.
     */
    @DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected WipeStatus wipeStatus;

    
    public WipeStatus getWipeStatus()  {
        return wipeStatus;
    }

    public void setWipeStatus(WipeStatus wipeStatus) { this.wipeStatus = wipeStatus; }

    // endregion

    // region sender_thread_identifier

     
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV5<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    /**
     * NOT NULL like wipe_status and stored through ORMLite's UUID type; in this class it is set
     * just by the full constructor or when ORMLite loads a row.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    
    public UUID getSenderThreadIdentifier()  {
        return senderThreadIdentifier;
    }

    

    // endregion

    // region total_attachment_count
    
    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV5<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

    /**
     * A primitive int, so it is 0 after the no-arg and id-only constructors and can never be null.
     */
    @DatabaseField(columnName = TOTAL_ATTACHMENT_COUNT_NAME, dataType = DataType.INTEGER)
    protected int totalAttachmentCount;

    
    public int getTotalAttachmentCount()  {
        return totalAttachmentCount;
    }

    public void setTotalAttachmentCount(int totalAttachmentCount) { this.totalAttachmentCount = totalAttachmentCount; }
    // endregion

    // region image_count
    
    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV5<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

    @DatabaseField(columnName = IMAGE_COUNT_NAME, dataType = DataType.INTEGER)
    protected int imageCount;

    
    public int getImageCount()  {
        return imageCount;
    }

    public void setImageCount(int imageCount) { this.imageCount = imageCount; }
    // endregion

    // region link_preview_kind
    public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
        NONE,
        DOWNLOADING,
        PARTIAL,
        FULL,
    }

    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV5<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

    /**
     * Same name-based, NOT NULL storage as wipe_status, so each row must carry one of the four
     * names, NONE included.
     */
    @DatabaseField(columnName = LINK_PREVIEW_KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected LinkPreviewKind linkPreviewKind;

    
    public LinkPreviewKind getLinkPreviewKind()  {
        return linkPreviewKind;
    }

    public void setLinkPreviewKind(LinkPreviewKind linkPreviewKind) { this.linkPreviewKind = linkPreviewKind; }

    // endregion

    // region link_preview_description

     
    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV5<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

    @DatabaseField(columnName = LINK_PREVIEW_DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String linkPreviewDescription;

    public Optional<String> getLinkPreviewDescription()  {
        return Optional.ofNullable(linkPreviewDescription);
    }

    public void setLinkPreviewDescription(Optional<String> linkPreviewDescription) { this.linkPreviewDescription = linkPreviewDescription.orElse(null); }
    // endregion

    // region link_preview_image_width

     
    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV5<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

    /**
     * DOUBLE_OBJ keeps a boxed Double so the column can hold NULL, which a primitive double could
     * not.
     */
    @DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double linkPreviewImageWidth;

    public Optional<Double> getLinkPreviewImageWidth()  {
        return Optional.ofNullable(linkPreviewImageWidth);
    }

    public void setLinkPreviewImageWidth(Optional<Double> linkPreviewImageWidth) { this.linkPreviewImageWidth = linkPreviewImageWidth.orElse(null); }
    // endregion

    // region edition_status
    public enum EditionStatus implements IComparable<EditionStatus> {
        NONE,
        UNSEEN,
        SEEN,
    }

    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV5<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

    @DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected EditionStatus editionStatus;

    
    public EditionStatus getEditionStatus()  {
        return editionStatus;
    }

    public void setEditionStatus(EditionStatus editionStatus) { this.editionStatus = editionStatus; }

    // endregion

    // region forwarded
    
    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV5<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

    /**
     * Primitive boolean, so an object built without values reads false.
     */
    @DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
    protected boolean forwarded;

    
    public boolean isForwarded()  {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) { this.forwarded = forwarded; }
    // endregion

    // region constructors and methods

    @Override
    public String toString() {
        // Only the item id goes into the text; InboundMessageV5 overrides this with its own label.
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean areContentTheSame(Object obj) {
        // Rows that are not equal are not compared further, and the cast below is reached only
        // after this check.
        if (!equals(obj)) {
            return false;
        }
        // getClazz comes from the concrete subclass, so T gives direct access to the other
        // object's protected fields.
        final T casted = getClazz().cast(obj);
        // Parent fields are compared first, then every column here. Enums, ints and the boolean
        // use ==, and the rest use Objects.equals, so two nulls match but null against a value
        // does not. For the Double width, Double.equals makes two NaN widths match while 0.0 and
        // -0.0 differ.
        return (super.areContentTheSame(obj)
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
                && forwarded == casted.forwarded)
                ;
    }
    

    /**
     * Leaves every field at its Java default (null references, 0 counts, false) until ORMLite
     * fills it from a row.
     */
    public AbstractUserMessageV5() {
        // for ORMLite
        super();
    }
    
    /**
     * Sets only the id through the parent; the columns declared here stay at their defaults, so
     * getBody returns empty and getWipeStatus returns null.
     */
    protected AbstractUserMessageV5(long genId) {
        super(genId);
    }
    

    /**
     * Hands the five shared message fields to AbstractMessageV5, then stores the rest as given.
     * Nothing is checked here, so a null wipeStatus, linkPreviewKind, editionStatus or
     * senderThreadIdentifier is only rejected by the NOT NULL columns when the row is written.
     */
    protected AbstractUserMessageV5(
        long genId,
        DiscussionV5 discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        MessageRefV5 replyTo,
        LocationV5 location,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded
    ) {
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
    }

    // endregion

}
