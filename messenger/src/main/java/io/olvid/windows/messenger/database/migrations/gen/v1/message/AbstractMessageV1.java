/*
 * Common ORMLite base for message rows: each belongs to a discussion through a required foreign
 * key and carries a sender sequence number, a sort index and a timestamp. Subclasses add more
 * columns and chain their areContentTheSame through this one, which checks equals before comparing
 * the four values. Sort index and timestamp have setters; the discussion and sequence number have
 * none here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("unused")
public abstract class AbstractMessageV1<T extends AbstractMessageV1<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<AbstractMessageV1<?>, DiscussionV1> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	public static final Column.longColumn<AbstractMessageV1<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
	private static final String SORT_INDEX_NAME = "sort_index";
	public static final Column.doubleColumn<AbstractMessageV1<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<AbstractMessageV1<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

	/**
	 * The column is NOT NULL and cascades on delete, so removing a discussion row removes its
	 * messages too; the index supports lookups by discussion.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV1 fkDiscussion;
	@DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
	protected long senderSequenceNumber;
	@DatabaseField(columnName = SORT_INDEX_NAME, dataType = DataType.DOUBLE)
	protected double sortIndex;
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	public AbstractMessageV1() {
		super();
	}

	protected AbstractMessageV1(long genId) {
		super(genId);
	}

	/**
	 * discussion must be non-null for the row to be inserted, given the NOT NULL constraint on
	 * fk_discussion.
	 */
	protected AbstractMessageV1(long genId, DiscussionV1 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
		super(genId);
		this.fkDiscussion = discussion;
		this.senderSequenceNumber = senderSequenceNumber;
		this.sortIndex = sortIndex;
		this.timestamp = timestamp;
	}


	/**
	 * Dereferences fkDiscussion directly, so it throws NullPointerException on an instance built
	 * with only a genId, where the field is still null.
	 */
	public Id<DiscussionV1> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	public long getSenderSequenceNumber() {
		return senderSequenceNumber;
	}

	public double getSortIndex() {
		return sortIndex;
	}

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

    // region ToString

    @Override
    public String toString() {
        return String.format("AbstractMessage[%s]",String.valueOf(getItemId()));
    }

    // endregion

    // region Different

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj))
			return false;
		// The discussion is compared with DiscussionV1's own equals; the sort index uses ==, under
		// which NaN differs even from itself.
		T casted = getClazz().cast(obj);

		//noinspection SimplifiableIfStatement
		return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
				(this.senderSequenceNumber == casted.senderSequenceNumber) &&
				(this.sortIndex == casted.sortIndex) &&
				(this.timestamp == casted.timestamp);
	}

    // endregion
}
