/*
 * Maps the columns that every message row in this schema version shares: the owning discussion,
 * the sender's sequence number, a sort index and a timestamp. Subclasses add their own columns,
 * pass these four values up through the full constructor, and call this areContentTheSame before
 * comparing their own fields. The sender sequence number has no setter, so it keeps its
 * constructed or loaded value, while the sort index and timestamp can be changed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractMessageV12<T extends AbstractMessageV12<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV12<?>, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV12<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV12<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV12<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * Unlike the interval table there is no uniqueCombo, so many messages share one discussion.
     * The definition declares NOT NULL and ON DELETE CASCADE against discussion_table(gen_id), so
     * deleting a discussion deletes its messages.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV12 fkDiscussion;

    /**
     * Indexed but not unique, so the schema itself lets two messages in one discussion carry the
     * same sender sequence number.
     */
    @DatabaseField(
            columnName = SENDER_SEQUENCE_NUMBER_NAME,
            index = true,
            dataType = DataType.LONG
    )
    protected long senderSequenceNumber;

    /**
     * The sort index is indexed and the timestamp is not, so lookups and ordering by sort index
     * can use an index.
     */
    @DatabaseField(
            columnName = SORT_INDEX_NAME,
            index = true,
            dataType = DataType.DOUBLE
    )
    protected double sortIndex;

    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    public AbstractMessageV12() {
        super();
    }

    protected AbstractMessageV12(long genId) {
        super(genId);
    }

    /**
     * Sets only the four shared columns. Subclass constructors call this first and then assign
     * their own fields.
     */
    protected AbstractMessageV12(long genId, DiscussionV12 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    /**
     * Throws NullPointerException if fkDiscussion was never set, as after the genId-only
     * constructor.
     */
    public Id<DiscussionV12> getDiscussionId() {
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

    @Override
    public String toString() {
        return String.format("AbstractMessage[%s]",getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }
        T o = getClazz().cast(other);
        // The discussion comparison delegates to DiscussionV12's equals through Objects.equals.
        // The sort index uses ==, so a NaN value never compares the same.
        return Objects.equals(this.fkDiscussion, o.fkDiscussion) &&
                this.senderSequenceNumber == o.senderSequenceNumber &&
                this.sortIndex == o.sortIndex &&
                this.timestamp == o.timestamp;
    }
}
