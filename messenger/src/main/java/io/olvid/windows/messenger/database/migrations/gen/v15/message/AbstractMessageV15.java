/*
 * Maps the columns shared by message rows in the version 15 schema: owning discussion, sender
 * sequence number, sort index and timestamp. Subclasses such as AbstractUserMessageV15 add their
 * own columns and chain both their constructor and areContentTheSame to this class. The sort index
 * and timestamp can be updated afterwards, while the discussion and sequence number are set only
 * by construction or by ORMLite.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractMessageV15<T extends AbstractMessageV15<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * ORMLite needs this constructor to instantiate rows it loads.
     */
    public AbstractMessageV15() {
    }

    protected AbstractMessageV15(long genId) {
        super(genId);
    }

    /**
     * The column is NOT NULL, so a message cannot be saved without a discussion, and ON DELETE
     * CASCADE removes messages when their discussion row goes. Unlike the interval table, no
     * unique combination is declared here, so several messages may share a sequence number.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV15 fkDiscussion;
    /**
     * Both this column and the sort index are indexed, so queries that filter or order on them can
     * use an index. Neither has a setter for the sequence number, so it stays as constructed or
     * loaded.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, index = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;
    @DatabaseField(columnName = SORT_INDEX_NAME, index = true, dataType = DataType.DOUBLE)
    protected double sortIndex;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    protected AbstractMessageV15(long genId, DiscussionV15 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(genId);
        this.fkDiscussion = fkDiscussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    /**
     * Returns the referenced discussion's id. It throws NullPointerException if fkDiscussion is
     * unset.
     */
    public Id<DiscussionV15> getDiscussionId() {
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
        // Shows only the row id, not the field values.
        return String.format("AbstractMessage[%s]", getItemId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object other) {
        // Subclasses call this through super after running the same equals test themselves.
        if (!this.equals(other)) {
            return false;
        }

        T o = getClazz().cast(other);

        // The double sort index is compared with ==, so NaN never matches itself and 0.0 equals
        // -0.0.
        return Objects.equals(this.fkDiscussion, o.fkDiscussion) &&
                this.senderSequenceNumber == o.senderSequenceNumber &&
                this.sortIndex == o.sortIndex &&
                this.timestamp == o.timestamp;
    }

    /**
     * false here marks the NOT NULL discussion column; nullable columns in the subclass pass true.
     */
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV15<?>, DiscussionV15> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV15<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV15<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV15<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
}
