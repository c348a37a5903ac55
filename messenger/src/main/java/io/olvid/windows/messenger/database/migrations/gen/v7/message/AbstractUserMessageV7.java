/*
 * Maps the columns shared by user-authored message rows in the v7 schema onto an abstract ORMLite
 * entity: body, reply and location links, wipe, link-preview and edition states, attachment counts
 * and a forwarded flag. Each column appears twice, once as a typed Column constant for building
 * queries and once as an annotated field that ORMLite reads and writes. Nullable columns are
 * reached through Optional getters and setters, while the non-null enum and UUID columns use plain
 * values. Concrete subclasses supply the table and the class returned by getClazz, which
 * areContentTheSame uses to cast the other object before comparing this level's fields after the
 * superclass's.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.LocationV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The self-referencing type parameter T lets areContentTheSame cast the compared object to the
 * concrete subclass through getClazz, so fields of the other instance can be read directly.
 */
public abstract class AbstractUserMessageV7<T extends AbstractUserMessageV7<T>> extends AbstractMessageV7<T> implements Table {

	// local column names constants 

    private static final String BODY_NAME = "body";
    /**
     * The boolean passed to each Column constant is true for the columns whose field may hold NULL
     * (body, both foreign keys, preview description and width) and false for those declared
     * canBeNull = false, so keep the two in step when changing a column.
     */
    public static final Column.ObjectColumn<AbstractUserMessageV7<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    private static final String FK_REPLY_TO_NAME = "fk_reply_to";
    public static final Column.ForeignColumn<AbstractUserMessageV7<?>, MessageRefV7> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

    private static final String FK_LOCATION_NAME = "fk_location";
    public static final Column.ForeignColumn<AbstractUserMessageV7<?>, LocationV7> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

    private static final String WIPE_STATUS_NAME = "wipe_status";
    public static final Column.ObjectColumn<AbstractUserMessageV7<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractUserMessageV7<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
    public static final Column.intColumn<AbstractUserMessageV7<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

    private static final String IMAGE_COUNT_NAME = "image_count";
    public static final Column.intColumn<AbstractUserMessageV7<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

    private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
    public static final Column.ObjectColumn<AbstractUserMessageV7<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

    private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
    public static final Column.ObjectColumn<AbstractUserMessageV7<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

    private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
    public static final Column.ObjectColumn<AbstractUserMessageV7<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

    private static final String EDITION_STATUS_NAME = "edition_status";
    public static final Column.ObjectColumn<AbstractUserMessageV7<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

    private static final String FORWARDED_NAME = "forwarded";
    public static final Column.booleanColumn<AbstractUserMessageV7<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);


	// column fields 

	@DatabaseField(columnName = "body", dataType = DataType.STRING)
	protected String body;

	/**
	 * ON DELETE SET NULL means deleting the referenced message_ref row clears this column instead
	 * of removing the message, after which getReplyToId returns empty.
	 */
	@DatabaseField(columnName = "fk_reply_to", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV7 fkReplyTo;

	/**
	 * The same rule applies to location: deleting the location row nulls this link and
	 * getLocationId then returns empty.
	 */
	@DatabaseField(columnName = "fk_location", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
	protected LocationV7 fkLocation;

	/**
	 * ENUM_NAME stores the constant's name as text, so reordering WipeStatus constants leaves
	 * stored rows readable, but rows holding a renamed or removed name no longer map to a
	 * constant.
	 */
	@DatabaseField(columnName = "wipe_status", canBeNull = false, dataType = DataType.ENUM_NAME)
	protected WipeStatus wipeStatus;

	@DatabaseField(columnName = "sender_thread_identifier", canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	/**
	 * Primitive int fields hold 0 until set, so an instance built through the no-argument
	 * constructor reports zero attachments and zero images.
	 */
	@DatabaseField(columnName = "total_attachment_count", dataType = DataType.INTEGER)
	protected int totalAttachmentCount;

	@DatabaseField(columnName = "image_count", dataType = DataType.INTEGER)
	protected int imageCount;

	@DatabaseField(columnName = "link_preview_kind", canBeNull = false, dataType = DataType.ENUM_NAME)
	protected LinkPreviewKind linkPreviewKind;

	@DatabaseField(columnName = "link_preview_description", dataType = DataType.STRING)
	protected String linkPreviewDescription;

	/**
	 * DOUBLE_OBJ keeps the boxed Double so an absent width is stored as SQL NULL rather than 0.0,
	 * which getLinkPreviewImageWidth turns into an empty Optional.
	 */
	@DatabaseField(columnName = "link_preview_image_width", dataType = DataType.DOUBLE_OBJ)
	protected Double linkPreviewImageWidth;

	@DatabaseField(columnName = "edition_status", canBeNull = false, dataType = DataType.ENUM_NAME)
	protected EditionStatus editionStatus;

	@DatabaseField(columnName = "forwarded", dataType = DataType.BOOLEAN)
	protected boolean forwarded;



	// local enums 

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


	// constructors 

	public AbstractUserMessageV7() {
		// Subclass no-argument constructors chain here; ORMLite creates row objects this way
		// before setting the annotated fields from the result set.
		super();
	}

	protected AbstractUserMessageV7(long genId) {
		super(genId);
	}

	/**
	 * The first five arguments go to AbstractMessageV7 and the rest fill this level's fields;
	 * replyTo and location are plain references, so callers pass null for no reply or no location.
	 */
	protected AbstractUserMessageV7(long genId, DiscussionV7 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV7 replyTo, LocationV7 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded) {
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


	// getters / setters 

	public Optional<String> getBody() {
		// A NULL body column becomes Optional.empty() instead of a null return.
		return Optional.ofNullable(this.body);
	}

	public void setBody(Optional<String> body) {
		// The Optional itself must not be null: setBody(Optional.of("hi")) stores "hi",
		// setBody(Optional.empty()) stores NULL, and setBody(null) throws NullPointerException.
		this.body = body.orElse(null);
	}

	/**
	 * Exposes only the referenced row's Id, not the MessageRefV7 object; empty when there is no
	 * reply or the referenced row was deleted and the column set to NULL.
	 */
	public Optional<Id<MessageRefV7>> getReplyToId() { return Optional.ofNullable(this.fkReplyTo).map(AbstractTableGenerated::getItemId); }

	/**
	 * Takes the whole MessageRefV7 because the foreign field holds the object; an empty Optional
	 * clears the reply link.
	 */
	public void setReplyTo(Optional<MessageRefV7> fkReplyTo) { this.fkReplyTo = fkReplyTo.orElse(null); }

	public Optional<Id<LocationV7>> getLocationId() { return Optional.ofNullable(this.fkLocation).map(AbstractTableGenerated::getItemId); }

	public WipeStatus getWipeStatus() {
		return this.wipeStatus;
	}

	public void setWipeStatus(WipeStatus wipeStatus) {
		this.wipeStatus = wipeStatus;
	}

	public UUID getSenderThreadIdentifier() {
		return this.senderThreadIdentifier;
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



    // Object toString method 
 	@Override
    public String toString() {
        // Prints only the item id, so no column value such as the body reaches logs through this
        // method.
        return String.format("AbstractUserMessage[%s]", this.getItemId());
    }

	// Table areContentTheSame method
	@Override
	public boolean areContentTheSame(Object obj) {
		// Field values are compared only for objects that already pass equals, so an object where
		// equals holds but one column differs, say imageCount 2 against 3, returns false here.
		if (!this.equals(obj)) {
			return false;
		}
		// The equals check above must come first, since getClazz().cast throws ClassCastException
		// for an object of another class; below, enums compare with == and other fields with
		// Objects.equals, which treats two NULLs as equal.
		T casted = getClazz().cast(obj);
		// it is safe to cast the equality-checked in equals(obj) object
		return super.areContentTheSame(obj) && 
			Objects.equals(this.body, casted.body)
			&& Objects.equals(this.fkReplyTo, casted.fkReplyTo)
			&& Objects.equals(this.fkLocation, casted.fkLocation)
			&& (this.wipeStatus == casted.wipeStatus)
			&& Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
			&& (this.totalAttachmentCount == casted.totalAttachmentCount)
			&& (this.imageCount == casted.imageCount)
			&& (this.linkPreviewKind == casted.linkPreviewKind)
			&& Objects.equals(this.linkPreviewDescription, casted.linkPreviewDescription)
			&& Objects.equals(this.linkPreviewImageWidth, casted.linkPreviewImageWidth)
			&& (this.editionStatus == casted.editionStatus)
			&& (this.forwarded == casted.forwarded);
		}

}
