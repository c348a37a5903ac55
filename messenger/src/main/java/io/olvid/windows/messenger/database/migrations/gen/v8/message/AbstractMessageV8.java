/*
 * Maps the columns that every message row shares in this schema step: the owning discussion, a
 * sender sequence number, a sort index and a timestamp. Subclasses bind T to themselves and supply
 * getClazz, which areContentTheSame uses to cast the other object before it compares the four
 * fields. The discussion and the sequence number are fixed once constructed, while the sort index
 * and the timestamp have setters. The discussion column cascades deletes from discussion_table and
 * is indexed, as are the sequence number and the sort index.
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

public abstract class AbstractMessageV8<T extends AbstractMessageV8<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<AbstractMessageV8<?>, DiscussionV8> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	public static final Column.longColumn<AbstractMessageV8<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

	private static final String SORT_INDEX_NAME = "sort_index";
	public static final Column.doubleColumn<AbstractMessageV8<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<AbstractMessageV8<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

	// region Fields
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV8 fkDiscussion;

	/**
	 * Indexed but not unique, and no uniqueCombo is declared anywhere in this class, so two
	 * messages may share a discussion and a sender sequence number.
	 */
	@DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, index = true, dataType = DataType.LONG)
	protected long senderSequenceNumber;

	/**
	 * Indexed so that ordering or lookups by sort_index can use the index instead of scanning the
	 * table.
	 */
	@DatabaseField(columnName = SORT_INDEX_NAME, index = true, dataType = DataType.DOUBLE)
	protected double sortIndex;

	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	// endregion

	// region OrmLite constructor
	public AbstractMessageV8() {
	}
	// endregion

	// region Id constructor
	protected AbstractMessageV8(long genId) {
		super(genId);
	}
	// endregion

	// region Attributes constructor
	protected AbstractMessageV8(long genId, DiscussionV8 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
		super(genId);
		this.fkDiscussion = discussion;
		this.senderSequenceNumber = senderSequenceNumber;
		this.sortIndex = sortIndex;
		this.timestamp = timestamp;
	}
	// endregion

	// region getDiscussionId
	public Id<DiscussionV8> getDiscussionId() {
		// fkDiscussion is null in a row made with the id-only constructor, and this call then
		// throws NullPointerException.
		return fkDiscussion.getItemId();
	}
	// endregion

	// region Getters and Setters
	public long getSenderSequenceNumber() {
		return senderSequenceNumber;
	}

	public double getSortIndex() {
		return sortIndex;
	}

	/**
	 * As a double, the index can take a value between two existing ones, for example 2.5 between
	 * 2.0 and 3.0, without changing either neighbour.
	 */
	public void setSortIndex(double sortIndex) {
		this.sortIndex = sortIndex;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	// endregion

	// region To String
	@Override
	public String toString() {
		return String.format("AbstractMessage[%s]", getItemId());
	}
	// endregion

	// region Check if contents are equal (except ID)
	@Override
	public boolean areContentTheSame(Object obj) {
		// A false from equals returns at once; the fields are read only after obj has been
		// accepted.
		if (!this.equals(obj)) {
			return false;
		}

		T casted = getClazz().cast(obj);

		// The discussion goes through Objects.equals, while the sequence number, the timestamp and
		// the double sort index use ==, so a NaN sort index makes two rows differ.
		return (
				Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
						this.senderSequenceNumber == casted.senderSequenceNumber &&
						this.sortIndex == casted.sortIndex &&
						this.timestamp == casted.timestamp
		);
	}
	// endregion
}
