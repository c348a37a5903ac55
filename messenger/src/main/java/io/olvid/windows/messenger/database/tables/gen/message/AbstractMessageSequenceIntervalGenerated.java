/*
 * Maps one row describing a run of sender sequence numbers, keyed by discussion, sender thread and
 * starting number, with the sort index and timestamp at each end of the run. Each bound has its
 * own column and setter, so an existing row's bounds can be changed without replacing the row. The
 * discussion and thread identifier have no setters and stay fixed once constructed or loaded.
 * ALL_FIELDS extends the parent list with these eight names, and areContentTheSame compares every
 * stored field for list diffing.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * A bounded range of sender sequence numbers (with their sort indexes and timestamps) received
 * on one sender thread within a discussion.
 */
@SuppressWarnings("unused")
public abstract class AbstractMessageSequenceIntervalGenerated<T extends AbstractMessageSequenceIntervalGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalGenerated<?>, Discussion> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    /**
     * The UUID column uses a generic ObjectColumn descriptor, while the long and double columns
     * below use their dedicated column types.
     */
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalGenerated<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalGenerated<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalGenerated<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalGenerated<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalGenerated<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalGenerated<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalGenerated<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

    /**
     * Parent names come first, then these eight in declaration order; List.copyOf makes the list
     * unmodifiable. Unlike the message table, this table declares no MAP_ROW lists.
     */
    public static final List<String> ALL_FIELDS;
    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_DISCUSSION_NAME);
        fields.add(SENDER_THREAD_IDENTIFIER_NAME);
        fields.add(START_SEQUENCE_NUMBER_NAME);
        fields.add(END_SEQUENCE_NUMBER_NAME);
        fields.add(START_SORT_INDEX_NAME);
        fields.add(END_SORT_INDEX_NAME);
        fields.add(START_TIMESTAMP_NAME);
        fields.add(END_TIMESTAMP_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * uniqueCombo on this field, the thread identifier and the start number makes ORMLite emit one
     * UNIQUE constraint over the three. A discussion can therefore hold only one interval per
     * thread starting at a given number, and inserting a second one fails. The custom definition
     * makes the link NOT NULL and deletes intervals along with their discussion.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected Discussion fkDiscussion;
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    /**
     * Only the start is in the unique combination. Changing the end through setEndSequenceNumber
     * never collides with another row's key, but moving the start can, if another interval of the
     * same discussion and thread already starts at the new value.
     */
    @DatabaseField(columnName = START_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long startSequenceNumber;
    @DatabaseField(columnName = END_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long endSequenceNumber;
    /**
     * Stored as doubles, the same type as the message table's sort_index column.
     */
    @DatabaseField(columnName = START_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double startSortIndex;
    @DatabaseField(columnName = END_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double endSortIndex;
    @DatabaseField(columnName = START_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long startTimestamp;
    @DatabaseField(columnName = END_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long endTimestamp;



    public AbstractMessageSequenceIntervalGenerated() {
    }

    protected AbstractMessageSequenceIntervalGenerated(long genId) {
        super(genId);
    }


    /**
     * Values are stored as given, and nothing here checks that each start is at most its end.
     * Callers therefore keep the number, sort index and timestamp pairs ordered themselves, for
     * example start 5 and end 9 rather than the reverse.
     */
    protected AbstractMessageSequenceIntervalGenerated(long genId, Discussion discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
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


    // Foreign key

    public Id<Discussion> getDiscussionId() {
        // Throws NullPointerException when fkDiscussion is unset, as on an instance made by the
        // no-argument constructor and not yet filled from a row.
        return fkDiscussion.getItemId();
    }


    // Getters and setters

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }
    public long getStartSequenceNumber() {
        return startSequenceNumber;
    }
    /**
     * Changes part of the unique key. Saving the row fails if another interval of the same
     * discussion and thread already starts at the new number.
     */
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

    @Override
    public String toString() {
        return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
    }




    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals decides row identity first; only rows it matches get their eight
        // fields compared below.
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return
                Objects.equals(fkDiscussion, casted.fkDiscussion) &&
                Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier) &&
                startSequenceNumber == casted.startSequenceNumber &&
                endSequenceNumber == casted.endSequenceNumber &&
                startSortIndex == casted.startSortIndex &&
                endSortIndex == casted.endSortIndex &&
                startTimestamp == casted.startTimestamp &&
                endTimestamp == casted.endTimestamp;
    }








}
