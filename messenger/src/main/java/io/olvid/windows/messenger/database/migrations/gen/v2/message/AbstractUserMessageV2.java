/*
 * Maps the columns shared by user-authored messages onto an abstract ORMLite entity that sits
 * between AbstractMessageV2 and the concrete message tables, which supply the table annotation and
 * getClazz. Each column appears three times: a private name string, a public static Column
 * descriptor built from that name, and an annotated protected field that ORMLite reads and writes.
 * Nullable columns are exposed through getters and setters that convert between Optional and null,
 * while NOT NULL and primitive columns use plain accessors. areContentTheSame chains to the
 * superclass and then compares every column declared here, returning false as soon as one differs.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.LocationV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * T is the concrete subclass itself, so getClazz().cast in areContentTheSame yields a T whose
 * protected fields can be read directly for the comparison.
 */
public abstract class AbstractUserMessageV2<T extends AbstractUserMessageV2<T>> extends AbstractMessageV2<T> implements Table {

	// Implementation note: this class is abstract, and thus, not annotated with @DatabaseTable

	public enum WipeStatus implements IComparable<WipeStatus> {
			/**
			 * Enum columns are stored with DataType.ENUM_NAME, so the constant names are what sits
			 * in the database: renaming a constant breaks loading existing rows, while reordering
			 * constants does not.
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


	// region Columns Definition

	private static final String BODY_NAME = "body";
	/**
	 * The boolean passed to each ObjectColumn and ForeignColumn lines up with the field's
	 * nullability: true here because body has no canBeNull = false, false for the columns that
	 * declare it.
	 */
	public static final Column.ObjectColumn<AbstractUserMessageV2<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
	@DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
	protected String body;


	private static final String FK_REPLY_TO_NAME = "fk_reply_to";
	public static final Column.ForeignColumn<AbstractUserMessageV2<?>, MessageRefV2> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
	/**
	 * ON DELETE SET NULL clears this column when the referenced message_ref_table row is deleted,
	 * keeping the message itself; getReplyToId then returns empty.
	 */
	@DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_REPLY_TO_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV2 fkReplyTo;


	private static final String FK_LOCATION_NAME = "fk_location";
	public static final Column.ForeignColumn<AbstractUserMessageV2<?>, LocationV2> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
	/**
	 * Same rule for location_table: deleting the referenced location leaves the message in place
	 * with fk_location null, so getLocationId returns empty.
	 */
	@DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LOCATION_NAME + " REFERENCES location_table(gen_id) ON DELETE SET NULL")
	protected LocationV2 fkLocation;


	private static final String WIPE_STATUS_NAME = "wipe_status";
	public static final Column.ObjectColumn<AbstractUserMessageV2<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
	/**
	 * Declared NOT NULL, so the wipeStatus given to the constructor must be non-null before the
	 * row is saved; the same holds for sender_thread_identifier, link_preview_kind and
	 * edition_status.
	 */
	@DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected WipeStatus wipeStatus;


	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<AbstractUserMessageV2<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;


	private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
	public static final Column.intColumn<AbstractUserMessageV2<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
	/**
	 * Primitive int, so an entity made with the no-argument constructor holds 0 until ORMLite or a
	 * setter fills it; the same goes for image_count.
	 */
	@DatabaseField(columnName = TOTAL_ATTACHMENT_COUNT_NAME, dataType = DataType.INTEGER)
	protected int totalAttachmentCount;


	private static final String IMAGE_COUNT_NAME = "image_count";
	public static final Column.intColumn<AbstractUserMessageV2<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
	@DatabaseField(columnName = IMAGE_COUNT_NAME, dataType = DataType.INTEGER)
	protected int imageCount;


	private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
	public static final Column.ObjectColumn<AbstractUserMessageV2<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
	@DatabaseField(columnName = LINK_PREVIEW_KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected LinkPreviewKind linkPreviewKind;


	private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
	public static final Column.ObjectColumn<AbstractUserMessageV2<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
	@DatabaseField(columnName = LINK_PREVIEW_DESCRIPTION_NAME, dataType = DataType.STRING)
	protected String linkPreviewDescription;


	private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
	public static final Column.ObjectColumn<AbstractUserMessageV2<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
	/**
	 * Nullable Double compared through Objects.equals, which uses Double.equals: 0.0 and -0.0
	 * count as different and NaN matches NaN.
	 */
	@DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
	protected Double linkPreviewImageWidth;


	private static final String EDITION_STATUS_NAME = "edition_status";
	public static final Column.ObjectColumn<AbstractUserMessageV2<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
	@DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected EditionStatus editionStatus;


	private static final String FORWARDED_NAME = "forwarded";
	public static final Column.booleanColumn<AbstractUserMessageV2<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
	@DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
	protected boolean forwarded;

	// endregion

	// region Ormlite compulsory constructors

	public AbstractUserMessageV2() {
		// ORMLite creates row objects through this no-argument constructor and then fills the
		// annotated fields from the query result.
		super();
	}

	protected AbstractUserMessageV2(long genId) {
		super(genId);
	}

	/**
	 * Hands the message-level values to AbstractMessageV2 and assigns the rest without checks;
	 * optional columns take null directly here, unlike the Optional-based setters.
	 */
	protected AbstractUserMessageV2(long genId,
		DiscussionV2 discussion, long senderSequenceNumber, double sortIndex, long timestamp,
		String body,
		MessageRefV2 replyTo,
		LocationV2 location,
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

	// endregion

	// region Getters/Setters

	public Optional<String> getBody() {
		return Optional.ofNullable(body);
	}

	/**
	 * Optional.empty() stores null; passing a null reference instead of an Optional throws
	 * NullPointerException at orElse.
	 */
	public void setBody(Optional<String> body) {
		this.body = body.orElse(null);
	}

	public Optional<Id<MessageRefV2>> getReplyToId() {
		// Maps the foreign object to its item id, so callers receive Id<MessageRefV2> rather than
		// the entity; empty whenever fk_reply_to is null.
		return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
	}

	public void setReplyTo(Optional<MessageRefV2> fkReplyTo) {
		this.fkReplyTo = fkReplyTo.orElse(null);
	}

	public Optional<Id<LocationV2>> getLocationId() {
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

	// endregion

	// region String representation

	@Override
	public String toString() {
		// Shows only the item id, never column values.
		return String.format("AbstractUserMessage[%s]", getItemId());
	}

	// endregion

	// region Has modified method

	@Override
	public boolean areContentTheSame(Object obj) {
		// Objects that equals rejects return false before any cast happens, so the cast below only
		// sees objects equals accepted.
		if (!this.equals(obj)) {
			return false;
		}
		T casted = getClazz().cast(obj);
		// Superclass columns are checked first, then each column of this class; enums use == since
		// each constant is a single instance, and nullable objects use Objects.equals so two nulls
		// match.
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

	// endregion
}
