/*
 * Maps one database row that records a range of message sequence numbers within one discussion and
 * one sender thread, through ORMLite field annotations. The row also holds the sort-index and
 * timestamp values at each end of the range. Each column name sits in a private string constant,
 * and that constant feeds both the annotation and a public typed Column handle, so the two cannot
 * drift apart. Subclasses fix T to their own type, which lets areContentTheSame treat the other
 * object as that type once the base equality check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.UUID;

public abstract class AbstractMessageSequenceIntervalV11<T extends AbstractMessageSequenceIntervalV11<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV11<?>, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV11<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV11<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

	private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV11<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

	private static final String START_SORT_INDEX_NAME = "start_sort_index";
	public static final Column.doubleColumn<AbstractMessageSequenceIntervalV11<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

	private static final String END_SORT_INDEX_NAME = "end_sort_index";
	public static final Column.doubleColumn<AbstractMessageSequenceIntervalV11<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

	private static final String START_TIMESTAMP_NAME = "start_timestamp";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV11<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

	private static final String END_TIMESTAMP_NAME = "end_timestamp";
	public static final Column.longColumn<AbstractMessageSequenceIntervalV11<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

	/**
	 * The hand-written column definition makes the database reject a row without a discussion, and
	 * delete every interval of a discussion when its discussion_table row is deleted. With the
	 * sender thread and the start sequence number it forms the uniqueCombo key, so no two rows may
	 * share all three values.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV11 fkDiscussion;

	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	/**
	 * Only the start number belongs to the unique key. The end number, sort indexes and timestamps
	 * can change through their setters without touching the key. Changing the start number does
	 * change the key, so a save can collide with another interval of the same discussion and
	 * thread that already starts there.
	 */
	@DatabaseField(columnName = START_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
	protected long startSequenceNumber;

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

	/**
	 * ORMLite needs this no-argument constructor to build the rows it reads. Every field keeps its
	 * default, with fkDiscussion null, until the loader fills it.
	 */
	public AbstractMessageSequenceIntervalV11() {
		super();
	}

	protected AbstractMessageSequenceIntervalV11(long id) {
		super(id);
	}

	/**
	 * Stores every argument exactly as given and never compares the start values with the end
	 * values.
	 */
	protected AbstractMessageSequenceIntervalV11(long id, DiscussionV11 fkDiscussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
		super(id);
		this.fkDiscussion = fkDiscussion;
		this.senderThreadIdentifier = senderThreadIdentifier;
		this.startSequenceNumber = startSequenceNumber;
		this.endSequenceNumber = endSequenceNumber;
		this.startSortIndex = startSortIndex;
		this.endSortIndex = endSortIndex;
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
	}




	// region Getters and setters

	public Id<DiscussionV11> getDiscussionId() {
		// Throws NullPointerException while fkDiscussion is unset, as on an object from the
		// no-argument constructor before it is loaded.
		return fkDiscussion.getItemId();
	}

	public UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}

	public long getStartSequenceNumber() {
		return startSequenceNumber;
	}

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


	@Override
	public String toString() {
		// Prints only the row id, never the field values, and every subclass that does not
		// override this keeps the same label.
		return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		// Only objects that equals accepts reach the field-by-field checks below.
		if (!equals(other)) {
			return false;
		}

		// getClazz supplies the concrete subclass, so the cast yields T.
		T o = getClazz().cast(other);
		// The sort indexes are compared with ==, so a NaN never matches, not even itself, and 0.0
		// matches -0.0.
		return Objects.equals(fkDiscussion, o.fkDiscussion) &&
				Objects.equals(senderThreadIdentifier, o.senderThreadIdentifier) &&
				startSequenceNumber == o.startSequenceNumber &&
				endSequenceNumber == o.endSequenceNumber &&
				startSortIndex == o.startSortIndex &&
				endSortIndex == o.endSortIndex &&
				startTimestamp == o.startTimestamp &&
				endTimestamp == o.endTimestamp;
	}

}
