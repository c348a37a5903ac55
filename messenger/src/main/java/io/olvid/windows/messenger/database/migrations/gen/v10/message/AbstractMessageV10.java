/*
 * Maps the columns shared by message tables in schema version 10: the owning discussion, the
 * sender's sequence number, a sort index and a timestamp. Subclasses bind it to a table and supply
 * getClazz(), which areContentTheSame uses to cast before comparing the four fields. Only the sort
 * index and timestamp have setters; the discussion and sequence number are set at construction or
 * when ORMLite loads a row.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("unused")
public abstract class AbstractMessageV10<T extends AbstractMessageV10<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV10<?>, DiscussionV10> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV10<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV10<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV10<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    public AbstractMessageV10() { }

    protected AbstractMessageV10(long genId) {
        super(genId);
    }

    /**
     * Stores each argument as given; no index or timestamp is derived here.
     */
    protected AbstractMessageV10(long genId,
                           DiscussionV10 discussion,
                           long senderSequenceNumber,
                           double sortIndex,
                           long timestamp
    ) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    /**
     * Throws NullPointerException if fkDiscussion was never set, as after the no-arg or id-only
     * constructor.
     */
    public Id<DiscussionV10> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public double getSortIndex() {
        return sortIndex;
    }

    /**
     * Only the in-memory value changes until the row is updated; sort_index is an indexed column.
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


    @Override
    public String toString() {
        return String.format("AbstractMessage[%s]", getItemId());
    }


    /**
     * Objects.equals on the foreign objects defers to DiscussionV10's equals. sortIndex uses ==,
     * so a NaN value never matches itself, and 0.0 equals -0.0.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        final T casted = getClazz().cast(obj);
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && this.senderSequenceNumber == casted.senderSequenceNumber
                && this.sortIndex == casted.sortIndex
                && this.timestamp == casted.timestamp;
    }

    /**
     * The same cascade definition as on sequence-interval rows, but with no uniqueCombo, so any
     * number of messages may share one discussion and sender sequence number.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV10 fkDiscussion;

    /**
     * Indexed for lookups, but not unique.
     */
    @DatabaseField(
            columnName = SENDER_SEQUENCE_NUMBER_NAME,
            index = true,
            dataType = DataType.LONG
    )
    protected long senderSequenceNumber;

    /**
     * Indexed so that ordering or range queries by sort_index can use it; a double leaves room
     * between two existing values.
     */
    @DatabaseField(
            columnName = SORT_INDEX_NAME,
            index = true,
            dataType = DataType.DOUBLE
    )
    protected double sortIndex;

    /**
     * Not indexed, unlike the sequence number and sort index above.
     */
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

}
