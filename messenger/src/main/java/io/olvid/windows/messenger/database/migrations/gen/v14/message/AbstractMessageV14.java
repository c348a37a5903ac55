/*
 * Maps the columns that every message row shares at schema version 14: the owning discussion, the
 * sender sequence number, a sort index and a timestamp. Subclasses pass these values through the
 * protected constructors, and AbstractUserMessageV14 extends areContentTheSame with its own
 * columns while relying on this class for the shared ones.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * Represents a message in a discussion.
 */
public abstract class AbstractMessageV14<T extends AbstractMessageV14<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV14<?>, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV14<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV14<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV14<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * This foreign key is not part of a unique combination, unlike the one on the interval table,
     * so any number of messages can point at one discussion. ON DELETE CASCADE removes the
     * messages together with their discussion.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV14 fkDiscussion;

    /**
     * Indexed, as sort_index is, so that lookups or ordering on these columns can use an index.
     * There is no setter in this class; the value comes from the constructor or from ORMLite when
     * it loads the row.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, index = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SORT_INDEX_NAME, index = true, dataType = DataType.DOUBLE)
    protected double sortIndex;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    public AbstractMessageV14() {
    }

    protected AbstractMessageV14(long genId) {
        super(genId);
    }

    protected AbstractMessageV14(long genId, DiscussionV14 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    /**
     * Throws NullPointerException if fkDiscussion is null, as it is on a freshly built no-argument
     * instance.
     */
    public Id<DiscussionV14> getDiscussionId() {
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
        return String.format("AbstractMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // equals decides identity first, and then the four columns are compared. The sort index
        // uses ==, so NaN never matches and 0.0 matches -0.0.
        if (this.equals(obj)) {
            T casted = getClazz().cast(obj);
            return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                    && this.senderSequenceNumber == casted.senderSequenceNumber
                    && this.sortIndex == casted.sortIndex
                    && this.timestamp == casted.timestamp;
        }
        return false;
    }
}
