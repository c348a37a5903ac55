/*
 * Maps the columns shared by stored messages: the owning discussion, the sender's sequence number,
 * a sort index and a timestamp. It uses ORMLite annotations whose column names are shared with
 * public typed Column handles. Subclasses pass these four values up through the protected
 * constructor and extend areContentTheSame. That method requires equals to accept the other object
 * before it compares these fields.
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

public abstract class AbstractMessageV11<T extends AbstractMessageV11<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<AbstractMessageV11<?>, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	public static final Column.longColumn<AbstractMessageV11<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

	private static final String SORT_INDEX_NAME = "sort_index";
	public static final Column.doubleColumn<AbstractMessageV11<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<AbstractMessageV11<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

	/**
	 * There is no uniqueCombo here, so any number of messages may share one discussion. The
	 * definition forbids a null discussion and deletes a discussion's messages when its
	 * discussion_table row is deleted.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV11 fkDiscussion;

	/**
	 * This column and sort_index are indexed, while timestamp is not, so this mapping gives no
	 * index to queries that filter or order by timestamp.
	 */
	@DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, index = true, dataType = DataType.LONG)
	protected long senderSequenceNumber;

	@DatabaseField(columnName = SORT_INDEX_NAME, index = true, dataType = DataType.DOUBLE)
	protected double sortIndex;

	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	public AbstractMessageV11() {
		super();
	}

	protected AbstractMessageV11(long id) {
		super(id);
	}

	protected AbstractMessageV11(long id, DiscussionV11 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp) {
		super(id);
		this.fkDiscussion = fkDiscussion;
		this.senderSequenceNumber = senderSequenceNumber;
		this.sortIndex = sortIndex;
		this.timestamp = timestamp;
	}




	// region Getters and setters

	public Id<DiscussionV11> getDiscussionId() {
		// Throws NullPointerException while fkDiscussion is unset, which is the case after the
		// no-argument constructor until the row is loaded.
		return fkDiscussion.getItemId();
	}

	/**
	 * There is no setter, so this value is set only through the full constructor or when ORMLite
	 * loads the row.
	 */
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


	@Override
	public String toString() {
		return String.format("AbstractMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		if (!equals(other)) {
			return false;
		}

		T o = getClazz().cast(other);
		// sortIndex is compared with == on double, so two NaN values never count as equal.
		return Objects.equals(fkDiscussion, o.fkDiscussion) &&
				senderSequenceNumber == o.senderSequenceNumber &&
				sortIndex == o.sortIndex &&
				timestamp == o.timestamp;
	}

}
