/*
 * Maps one interval of sender sequence numbers within a discussion to an ORMLite row. The row
 * keeps the first and last sequence numbers of the interval together with matching sort indexes
 * and timestamps for each end. A row belongs to one discussion through a foreign key and is
 * identified by the sender thread UUID together with its start number. Subclasses supply the table
 * and the concrete class, and areContentTheSame compares every stored column once equals has
 * accepted the object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.UUID;

public abstract class AbstractMessageSequenceIntervalV7<T extends AbstractMessageSequenceIntervalV7<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Typed handle for queries on the foreign-key column, reusing the same name string as the
     * field annotation below.
     */
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV7<?>, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV7<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV7<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV7<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV7<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV7<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV7<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV7<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

    /**
     * With foreign = true, ORMLite stores only the discussion's id in this column. The explicit
     * definition makes it NOT NULL and asks the database to delete interval rows when their
     * discussion_table row is deleted.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV7 fkDiscussion;

    /**
     * Stored as a UUID and declared not null; it is one of the three columns in the unique
     * combination.
     */
    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * uniqueCombo joins this column with the discussion and the thread UUID. For example, two rows
     * with the same discussion, the same UUID and start 5 conflict even if one ends at 9 and the
     * other at 12.
     */
    @DatabaseField(
            columnName = START_SEQUENCE_NUMBER_NAME,
            uniqueCombo = true,
            dataType = DataType.LONG)
    protected long startSequenceNumber;

    /**
     * The end is not part of the unique combination and has no index, so lookups by end number
     * scan the rows.
     */
    @DatabaseField(
            columnName = END_SEQUENCE_NUMBER_NAME,
            dataType = DataType.LONG)
    protected long endSequenceNumber;

    /**
     * Start and end sort indexes are doubles and are compared with == in areContentTheSame.
     */
    @DatabaseField(
            columnName = START_SORT_INDEX_NAME,
            dataType = DataType.DOUBLE)
    protected double startSortIndex;

    @DatabaseField(
            columnName = END_SORT_INDEX_NAME,
            dataType = DataType.DOUBLE)
    protected double endSortIndex;

    /**
     * Plain long timestamps for the two ends, with no unit or ordering fixed here.
     */
    @DatabaseField(
            columnName = START_TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long startTimestamp;

    @DatabaseField(
            columnName = END_TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long endTimestamp;

    public AbstractMessageSequenceIntervalV7() {
        super();
    }

    protected AbstractMessageSequenceIntervalV7(long genId) {
        super(genId);
    }

    /**
     * Every value is stored as passed. Start is not checked against end, and a null discussion is
     * only rejected by the NOT NULL constraint on insert.
     */
    protected AbstractMessageSequenceIntervalV7(
            long genId,
            DiscussionV7 discussion,
            UUID senderThreadIdentifier,
            long startSequenceNumber,
            long endSequenceNumber,
            double startSortIndex,
            double endSortIndex,
            long startTimestamp,
            long endTimestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.startSequenceNumber = startSequenceNumber;
        this.endSequenceNumber = endSequenceNumber;
        this.startSortIndex = startSortIndex;
        this.endSortIndex = endSortIndex;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    /**
     * Dereferences fkDiscussion, so it throws NullPointerException on a row created with the
     * no-arg or id-only constructor that has no discussion set.
     */
    public Id<DiscussionV7> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    public UUID getSenderThreadIdentifier() {
        return this.senderThreadIdentifier;
    }

    public long getStartSequenceNumber() {
        return this.startSequenceNumber;
    }

    /**
     * The setters for both ends accept any value. None of them checks that the start stays at or
     * below the end, or that the row remains unique once saved.
     */
    public void setStartSequenceNumber(long startSequenceNumber) {
        this.startSequenceNumber = startSequenceNumber;
    }

    public long getEndSequenceNumber() {
        return this.endSequenceNumber;
    }

    public void setEndSequenceNumber(long endSequenceNumber) {
        this.endSequenceNumber = endSequenceNumber;
    }

    public double getStartSortIndex() {
        return this.startSortIndex;
    }

    public void setStartSortIndex(double startSortIndex) {
        this.startSortIndex = startSortIndex;
    }

    public double getEndSortIndex() {
        return this.endSortIndex;
    }

    public void setEndSortIndex(double endSortIndex) {
        this.endSortIndex = endSortIndex;
    }

    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return this.endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object))
            return false;
        // getClazz comes from the concrete subclass, so the cast targets that class rather than
        // the abstract base.
        T other = getClazz().cast(object);
        // The doubles are compared with ==, so a NaN sort index never matches itself, while 0.0
        // and -0.0 do match.
        return Objects.equals(this.fkDiscussion, other.fkDiscussion) &&
                Objects.equals(this.senderThreadIdentifier, other.senderThreadIdentifier) &&
                this.startSequenceNumber == other.startSequenceNumber &&
                this.endSequenceNumber == other.endSequenceNumber &&
                this.startSortIndex == other.startSortIndex &&
                this.endSortIndex == other.endSortIndex &&
                this.startTimestamp == other.startTimestamp &&
                this.endTimestamp == other.endTimestamp;
    }
}
