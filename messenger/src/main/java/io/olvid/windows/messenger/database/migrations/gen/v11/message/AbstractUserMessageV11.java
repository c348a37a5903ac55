/*
 * Extends the base message mapping with the columns of a user-written message. These hold the body
 * text, optional links to a replied-to message reference, a location and a poll, the wipe and
 * edition states, attachment counts and link-preview data. Nullable columns are exposed as
 * Optional, and the getters and setters convert an empty Optional to SQL NULL and back. The full
 * constructor hands the base columns to the parent constructor and sets the rest itself.
 * areContentTheSame runs the parent comparison before checking the fields added here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.LocationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public abstract class AbstractUserMessageV11<T extends AbstractUserMessageV11<T>> extends AbstractMessageV11<T> implements Table {

	// region WipeStatus enum

	public enum WipeStatus implements IComparable<WipeStatus> {
		/**
		 * DataType.ENUM_NAME stores each constant by its name. Renaming a constant leaves existing
		 * rows holding a name that matches no constant, while adding or reordering constants keeps
		 * stored values readable.
		 */
		NONE,
		WIPE_ON_READ,
		WIPED,
		REMOTE_DELETED,
		;
	}

	// endregion


	// region LinkPreviewKind enum

	public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
		/**
		 * This enum is also stored by name in a NOT NULL column, so every saved message needs a
		 * kind, even if that kind is NONE.
		 */
		NONE,
		DOWNLOADING,
		PARTIAL,
		FULL,
		;
	}

	// endregion

	// region EditionStatus enum

	public enum EditionStatus implements IComparable<EditionStatus> {
		/**
		 * This enum follows the same storage rule: it is stored by name and must be non-null when
		 * saved.
		 */
		NONE,
		UNSEEN,
		SEEN,
		;
	}

	// endregion


	private static final String BODY_NAME = "body";
	/**
	 * Each public handle is built from the same name string as its annotated field below. In this
	 * file the boolean flag is true exactly for the columns whose annotations allow null, for
	 * example body, and false for the others, such as wipe_status.
	 */
	public static final Column.ObjectColumn<AbstractUserMessageV11<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

	private static final String FK_REPLY_TO_NAME = "fk_reply_to";
	public static final Column.ForeignColumn<AbstractUserMessageV11<?>, MessageRefV11> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

	private static final String FK_LOCATION_NAME = "fk_location";
	public static final Column.ForeignColumn<AbstractUserMessageV11<?>, LocationV11> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

	private static final String WIPE_STATUS_NAME = "wipe_status";
	public static final Column.ObjectColumn<AbstractUserMessageV11<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<AbstractUserMessageV11<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
	public static final Column.intColumn<AbstractUserMessageV11<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

	private static final String IMAGE_COUNT_NAME = "image_count";
	public static final Column.intColumn<AbstractUserMessageV11<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

	private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
	public static final Column.ObjectColumn<AbstractUserMessageV11<?>, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

	private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
	public static final Column.ObjectColumn<AbstractUserMessageV11<?>, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

	private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
	public static final Column.ObjectColumn<AbstractUserMessageV11<?>, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

	private static final String EDITION_STATUS_NAME = "edition_status";
	public static final Column.ObjectColumn<AbstractUserMessageV11<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

	private static final String FORWARDED_NAME = "forwarded";
	public static final Column.booleanColumn<AbstractUserMessageV11<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

	private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
	public static final Column.ForeignColumn<AbstractUserMessageV11<?>, PollMessageV11> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

	@DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
	protected String body;

	/**
	 * These three foreign keys, unlike the discussion link, allow NULL and use ON DELETE SET NULL.
	 * Deleting the referenced message reference, location or poll row therefore keeps this message
	 * and only clears the link.
	 */
	@DatabaseField(columnName = FK_REPLY_TO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_REPLY_TO_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV11 fkReplyTo;

	@DatabaseField(columnName = FK_LOCATION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LOCATION_NAME + " REFERENCES location_table(gen_id) ON DELETE SET NULL")
	protected LocationV11 fkLocation;

	/**
	 * The three enum columns are NOT NULL. A message built with the no-argument constructor needs
	 * wipeStatus, linkPreviewKind and editionStatus set before it is saved, or the database
	 * rejects it.
	 */
	@DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected WipeStatus wipeStatus;

	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	/**
	 * Plain int columns hold 0 until they are set, and nothing here ties imageCount to
	 * totalAttachmentCount.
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
	 * DOUBLE_OBJ keeps the boxed Double, so an absent width is stored as NULL rather than 0.0.
	 */
	@DatabaseField(columnName = LINK_PREVIEW_IMAGE_WIDTH_NAME, dataType = DataType.DOUBLE_OBJ)
	protected Double linkPreviewImageWidth;

	@DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected EditionStatus editionStatus;

	@DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
	protected boolean forwarded;

	@DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_NAME + " REFERENCES poll_message_table(gen_id) ON DELETE SET NULL")
	protected PollMessageV11 fkPollMessage;

	public AbstractUserMessageV11() {
		super();
	}

	protected AbstractUserMessageV11(long id) {
		super(id);
	}

	/**
	 * The arguments after timestamp follow the order of the fields above. Each reference argument
	 * is stored as passed, null included, and the four base values are set by the parent
	 * constructor.
	 */
	protected AbstractUserMessageV11(long id, DiscussionV11 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV11 fkReplyTo, LocationV11 fkLocation, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV11 fkPollMessage) {
		super(id, fkDiscussion, senderSequenceNumber, sortIndex, timestamp);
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
	}




	// region Getters and setters

	public Optional<String> getBody() {
		return Optional.ofNullable(body);
	}

	public void setBody(Optional<String> body) {
		// The Optional argument itself must not be null, or orElse throws NullPointerException. An
		// empty Optional clears the column to NULL on the next save, and the other Optional
		// setters follow the same rule.
		this.body = body.orElse(null);
	}

	public Optional<Id<MessageRefV11>> getReplyToId() {
		// Returns only the linked row's id through getItemId, so an unset reply link gives an
		// empty Optional rather than an exception.
		return Optional.ofNullable(fkReplyTo).map(AbstractTableGenerated::getItemId);
	}

	public void setReplyTo(Optional<MessageRefV11> fkReplyTo) {
		this.fkReplyTo = fkReplyTo.orElse(null);
	}

	public Optional<Id<LocationV11>> getLocationId() {
		// There is no matching setter, so the location link is set only through the full
		// constructor or when ORMLite loads the row.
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

	public Optional<Id<PollMessageV11>> getPollMessageId() {
		return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
	}

	public void setPollMessage(Optional<PollMessageV11> fkPollMessage) {
		this.fkPollMessage = fkPollMessage.orElse(null);
	}



	// endregion


	@Override
	public String toString() {
		// Like the parent, this prints only the row id under a fixed label.
		return String.format("AbstractUserMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		// equals runs here and again inside the parent comparison, so a rejected object stops at
		// this first check.
		if (!equals(other)) {
			return false;
		}

		T o = getClazz().cast(other);
		// The checks short-circuit in order, with the parent fields first, then body, links,
		// states, counts and preview data. Enums compare with ==. linkPreviewImageWidth goes
		// through Double.equals, which, unlike the == used for sort indexes, treats two NaN values
		// as equal and 0.0 and -0.0 as different.
		return super.areContentTheSame(other) &&
				Objects.equals(body, o.body) &&
				Objects.equals(fkReplyTo, o.fkReplyTo) &&
				Objects.equals(fkLocation, o.fkLocation) &&
				wipeStatus == o.wipeStatus &&
				Objects.equals(senderThreadIdentifier, o.senderThreadIdentifier) &&
				totalAttachmentCount == o.totalAttachmentCount &&
				imageCount == o.imageCount &&
				linkPreviewKind == o.linkPreviewKind &&
				Objects.equals(linkPreviewDescription, o.linkPreviewDescription) &&
				Objects.equals(linkPreviewImageWidth, o.linkPreviewImageWidth) &&
				editionStatus == o.editionStatus &&
				forwarded == o.forwarded &&
				Objects.equals(fkPollMessage, o.fkPollMessage);
	}

}
