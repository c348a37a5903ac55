/*
 * Stores a range per discussion and sender thread: a foreign key to the discussion, the sender
 * thread UUID, start and end sequence numbers, start and end sort indexes, and start and end
 * timestamps. OrmLite builds rows through the no-argument constructor, and new rows come from the
 * attributes constructor. After construction only the six range fields have setters; the
 * discussion and the thread stay fixed. The table allows one row per discussion, sender thread and
 * start sequence number, and deleting a discussion row removes its intervals through the cascading
 * foreign key.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.UUID;

public abstract class AbstractMessageSequenceIntervalV8<T extends AbstractMessageSequenceIntervalV8<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV8<?>, DiscussionV8> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV8<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV8<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

	private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV8<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

	private static final String START_SORT_INDEX_NAME = "start_sort_index";
	public static final Column.doubleColumn<AbstractMessageSequenceIntervalV8<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

	private static final String END_SORT_INDEX_NAME = "end_sort_index";
	public static final Column.doubleColumn<AbstractMessageSequenceIntervalV8<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

	private static final String START_TIMESTAMP_NAME = "start_timestamp";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV8<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

	private static final String END_TIMESTAMP_NAME = "end_timestamp";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV8<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

	// region Fields
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV8 fkDiscussion;

	/**
	 * uniqueCombo on this field, on fk_discussion and on start_sequence_number makes OrmLite
	 * create one UNIQUE constraint over the three columns. For example, discussion 3, thread U and
	 * start 10 can exist once, while start 10 under another thread or discussion is a separate
	 * row. canBeNull=false also rejects a row with no thread identifier.
	 */
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	/**
	 * The start number is part of that unique key and has a setter, so moving it onto a start
	 * already used by the same discussion and thread makes the database reject the update.
	 */
	@DatabaseField(columnName = START_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
	protected long startSequenceNumber;

	/**
	 * Nothing in this class checks that the end number is at or after the start, or that the sort
	 * indexes and timestamps are ordered the same way.
	 */
	@DatabaseField(columnName = END_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
	protected long endSequenceNumber;

	@DatabaseField(columnName = START_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
	protected double startSortIndex;

	@DatabaseField(columnName = END_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
	protected double endSortIndex;

	@DatabaseField(columnName = START_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long startTimestamp;

	@DatabaseField(columnName = END_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long endTimestamp;
	// endregion

	// region OrmLite constructor
	public AbstractMessageSequenceIntervalV8() {
	}
	// endregion

	// region Id constructor
	protected AbstractMessageSequenceIntervalV8(long genId) {
		super(genId);
	}
	// endregion

	// region Attributes constructor
	protected AbstractMessageSequenceIntervalV8(long genId, DiscussionV8 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
		super(genId);
		// The discussion is stored as given; the column definition is NOT NULL, so a null
		// discussion fails when the row is inserted, not here.
		this.fkDiscussion = discussion;
		this.senderThreadIdentifier = senderThreadIdentifier;
		this.startSequenceNumber = startSequenceNumber;
		this.endSequenceNumber = endSequenceNumber;
		this.startSortIndex = startSortIndex;
		this.endSortIndex = endSortIndex;
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
	}
	// endregion

	// region getDiscussion
	public Id<DiscussionV8> getDiscussionId() {
		// Reads the id from the DiscussionV8 object held in fkDiscussion. A row built with the
		// id-only constructor has no discussion, so this call throws NullPointerException.
		return fkDiscussion.getItemId();
	}
	// endregion

	// region getters and setters
	public UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}

	public long getStartSequenceNumber() {
		return startSequenceNumber;
	}

	/**
	 * The setters change only this object; nothing in this class writes the new value to the
	 * database.
	 */
	public void setStartSequenceNumber(long startSequenceNumber) {
		this.startSequenceNumber = startSequenceNumber;
	}

	public long getEndSequenceNumber() {
		return endSequenceNumber;
	}

	public void setEndSequenceNumber(long endSequenceNumber) {
		this.endSequenceNumber = endSequenceNumber;
	}

	public double getStartSortIndex() {
		return startSortIndex;
	}

	public void setStartSortIndex(double startSortIndex) {
		this.startSortIndex = startSortIndex;
	}

	public double getEndSortIndex() {
		return endSortIndex;
	}

	public void setEndSortIndex(double endSortIndex) {
		this.endSortIndex = endSortIndex;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	// endregion

	// region To String
	@Override
	public String toString() {
		return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
	}
	// endregion

	// region Check if contents are equal (except ID)
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		// Runs only after equals has accepted obj; the cast then uses the subclass's getClazz.
		T casted = getClazz().cast(obj);

		// Sort indexes are doubles compared with ==, so 0.0 matches -0.0 and a NaN index never
		// matches, not even itself. The discussion is compared with Objects.equals, which defers
		// to DiscussionV8.equals when both are non-null.
		return (
				Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
						Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) &&
						this.startSequenceNumber == casted.startSequenceNumber &&
						this.endSequenceNumber == casted.endSequenceNumber &&
						this.startSortIndex == casted.startSortIndex &&
						this.endSortIndex == casted.endSortIndex &&
						this.startTimestamp == casted.startTimestamp &&
						this.endTimestamp == casted.endTimestamp
		);
	}
	// endregion
}
