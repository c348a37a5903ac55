/*
 * Maps the columns that message tables share: the owning discussion, the sender's sequence number,
 * a sort index and a timestamp. Concrete subclasses pass their class through getClazz, and the
 * self-typed parameter T lets areContentTheSame cast the other object and read these protected
 * fields. The discussion link and the sequence number are fixed at construction, while the sort
 * index and the timestamp have setters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("UnusedReturnValue")
public abstract class AbstractMessageV9<
    T extends AbstractMessageV9<T>
> extends AbstractTableGenerated<T> implements Table {
    @SuppressWarnings("squid:S1192")
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV9<?>, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    @SuppressWarnings("squid:S1192")
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV9<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV9<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV9<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    
    /**
     * Unlike the interval table, this foreign key has no uniqueCombo, so a discussion can hold
     * many messages; the hand-written definition keeps it NOT NULL and cascades deletes from
     * discussion_table(gen_id) to its messages.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV9 fkDiscussion;

    /**
     * Indexed but not unique, so several messages may share one sender sequence number.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, index = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    /**
     * Indexed, unlike timestamp below, so queries filtering or ordering on sort_index can use the
     * index.
     */
    @DatabaseField(columnName = SORT_INDEX_NAME, index = true, dataType = DataType.DOUBLE)
    protected double sortIndex;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    // Public empty constructor
    public AbstractMessageV9() {
    }

    // Protected constructor for id only
    protected AbstractMessageV9(long id) {
        super(id);
    }

    // Protected full constructor
    @SuppressWarnings("checkstyle:ParameterNumber")
    protected AbstractMessageV9(long id, DiscussionV9 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(id);
        this.fkDiscussion = fkDiscussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }


    // Setters/Getters
    public Id<DiscussionV9> getDiscussionId() {
        // Throws NullPointerException when fkDiscussion is unset, as after the empty or id-only
        // constructor.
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
        // Content is compared only after the inherited equals accepts obj; otherwise the method
        // returns false at once.
        if (!equals(obj)) {
            return false;
        }

        // Class.cast throws ClassCastException if obj is not the concrete subclass. After it, the
        // three numbers are compared exactly, so a NaN sortIndex makes two otherwise identical
        // messages compare different, while 0.0 and -0.0 match.
        @SuppressWarnings("unchecked")
        T table = getClazz().cast(obj);


        // Return the logical AND of all contents comparisons
        return Objects.equals(this.fkDiscussion, table.fkDiscussion)
            && this.senderSequenceNumber == table.senderSequenceNumber
            && this.sortIndex == table.sortIndex
            && this.timestamp == table.timestamp

            && true;
    }

}
