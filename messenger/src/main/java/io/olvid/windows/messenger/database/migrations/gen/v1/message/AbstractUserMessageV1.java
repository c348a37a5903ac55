/*
 * Extends the message base with the columns of a user-written message: an optional body, optional
 * reply and location links, wipe and edition states, a sender thread identifier, attachment
 * counters and a forwarded flag. Nullable columns are exposed as Optional, and linked rows are
 * exposed only by id through getReplyToId and getLocationId. The full constructor passes the first
 * five values to AbstractMessageV1 and sets the rest here, and areContentTheSame chains the base
 * comparison before comparing these columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class AbstractUserMessageV1<T extends AbstractUserMessageV1<T>> extends AbstractMessageV1<T> implements Table {
	private static final String BODY_NAME = "body";
	public static final Column.ObjectColumn<AbstractUserMessageV1<?>, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
	private static final String FK_REPLY_TO_NAME = "fk_reply_to";
	public static final Column.ForeignColumn<AbstractUserMessageV1<?>, MessageRefV1> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
	private static final String FK_LOCATION_NAME = "fk_location";
	public static final Column.ForeignColumn<AbstractUserMessageV1<?>, LocationV1> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
	private static final String WIPE_STATUS_NAME = "wipe_status";
	/**
	 * The flag is false for the NOT NULL enum and UUID columns declared below.
	 */
	public static final Column.ObjectColumn<AbstractUserMessageV1<?>, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<AbstractUserMessageV1<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
	private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
	public static final Column.intColumn<AbstractUserMessageV1<?>> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
	private static final String IMAGE_COUNT_NAME = "image_count";
	public static final Column.intColumn<AbstractUserMessageV1<?>> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
	private static final String WIPED_ATTACHMENT_COUNT_NAME = "wiped_attachment_count";
	public static final Column.intColumn<AbstractUserMessageV1<?>> WIPED_ATTACHMENT_COUNT = new Column.intColumn<>(WIPED_ATTACHMENT_COUNT_NAME);
	private static final String EDITION_STATUS_NAME = "edition_status";
	public static final Column.ObjectColumn<AbstractUserMessageV1<?>, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
	private static final String FORWARDED_NAME = "forwarded";
	public static final Column.booleanColumn<AbstractUserMessageV1<?>> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

	/**
	 * A null body is allowed and is read back as an empty Optional.
	 */
	@DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
	protected String body;
	/**
	 * Persisted by constant name (ENUM_NAME), so reordering constants is harmless but renaming one
	 * breaks the match with names already stored in rows.
	 */
	public enum WipeStatus implements IComparable<WipeStatus> {
		NONE,
		WIPE_ON_READ,
		WIPED,
		REMOTE_DELETED
	}

	/**
	 * ON DELETE SET NULL: deleting the referenced message_ref row keeps this message but drops its
	 * reply link, unlike the cascading discussion key.
	 */
	@DatabaseField(columnName = FK_REPLY_TO_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV1 fkReplyTo;
	/**
	 * The same SET NULL rule applies to location_table: the message outlives its location row.
	 */
	@DatabaseField(columnName = FK_LOCATION_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL")
	protected LocationV1 fkLocation;
	/**
	 * canBeNull=false makes the column NOT NULL, so the value must be set before insert; the
	 * no-argument constructor leaves it null.
	 */
	@DatabaseField(columnName = WIPE_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected WipeStatus wipeStatus;
	/**
	 * Also NOT NULL; there is no setter, so only the full constructor or a database read assigns
	 * it.
	 */
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;
	/**
	 * Counters are primitive ints that default to 0, and their setters accept any int value.
	 */
	@DatabaseField(columnName = TOTAL_ATTACHMENT_COUNT_NAME, dataType = DataType.INTEGER)
	protected int totalAttachmentCount;
	@DatabaseField(columnName = IMAGE_COUNT_NAME, dataType = DataType.INTEGER)
	protected int imageCount;
	@DatabaseField(columnName = WIPED_ATTACHMENT_COUNT_NAME, dataType = DataType.INTEGER)
	protected int wipedAttachmentCount;

	/**
	 * Stored by name like WipeStatus, with the same rule about renaming constants.
	 */
	public enum EditionStatus implements IComparable<EditionStatus> {
		NONE,
		UNSEEN,
		SEEN
	}

	@DatabaseField(columnName = EDITION_STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected EditionStatus editionStatus;
	@DatabaseField(columnName = FORWARDED_NAME, dataType = DataType.BOOLEAN)
	protected boolean forwarded;

	public AbstractUserMessageV1() {
		super();
	}

	protected AbstractUserMessageV1(long genId) {
		super(genId);
	}

	/**
	 * Callers must pass a non-null wipeStatus, senderThreadIdentifier and editionStatus to satisfy
	 * the NOT NULL columns; body, replyTo and location may be null.
	 */
	protected AbstractUserMessageV1(long genId, DiscussionV1 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV1 replyTo, LocationV1 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, int wipedAttachmentCount, EditionStatus editionStatus, boolean forwarded) {
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
		this.body = body;
		this.fkReplyTo = replyTo;
		this.fkLocation = location;
		this.wipeStatus = wipeStatus;
		this.senderThreadIdentifier = senderThreadIdentifier;
		this.totalAttachmentCount = totalAttachmentCount;
		this.imageCount = imageCount;
		this.wipedAttachmentCount = wipedAttachmentCount;
		this.editionStatus = editionStatus;
		this.forwarded = forwarded;
	}


	public Optional<String> getBody() {
		return Optional.ofNullable(body);
	}

	public void setBody(Optional<String> body) {
		this.body = body.orElse(null);
	}

	/**
	 * Maps the linked row to its id only; the result is empty when there is no reply, for example
	 * after a SET NULL delete of the target.
	 */
	public Optional<Id<MessageRefV1>> getReplyToId() {
		return Optional.ofNullable(fkReplyTo).map(MessageRefV1::getItemId);
	}

	/**
	 * Optional.empty() removes the reply link by storing null.
	 */
	public void setReplyTo(Optional<MessageRefV1> fkReplyTo) {
		this.fkReplyTo = fkReplyTo.orElse(null);
	}

	public Optional<Id<LocationV1>> getLocationId() {
		return Optional.ofNullable(fkLocation).map(LocationV1::getItemId);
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

	public int getWipedAttachmentCount() {
		return wipedAttachmentCount;
	}

	public void setWipedAttachmentCount(int wipedAttachmentCount) {
		this.wipedAttachmentCount = wipedAttachmentCount;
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

    // region ToString

    @Override
    public String toString() {
        // Formats the Id with %s, which calls its toString; the other classes here pass it through
        // String.valueOf first.
        return String.format("AbstractUserMessage[%s]", getItemId());
    }

    // endregion

    // region Different

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj))
			return false;
		// super.areContentTheSame repeats equals and compares the base columns first; the enums
		// here are compared with ==, which is exact for enum constants, and the linked rows with
		// their own equals.
		T casted = getClazz().cast(obj);

		//noinspection SimplifiableIfStatement
		return super.areContentTheSame(obj) &&
				Objects.equals(this.body, casted.body) &&
				Objects.equals(this.fkReplyTo, casted.fkReplyTo) &&
				Objects.equals(this.fkLocation, casted.fkLocation) &&
				this.wipeStatus == casted.wipeStatus &&
				Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) &&
				(this.totalAttachmentCount == casted.totalAttachmentCount) &&
				(this.imageCount == casted.imageCount) &&
				(this.wipedAttachmentCount == casted.wipedAttachmentCount) &&
				this.editionStatus == casted.editionStatus &&
				(this.forwarded == casted.forwarded);
	}

    // endregion
}
