/*
 * Maps one row of a table, as it stood at schema version 14, that records a run of sequence
 * numbers from one sender thread within a discussion. The row also holds the sort indexes and
 * timestamps at the two ends of that run. Each column has a private name constant that is used
 * both in its ORMLite @DatabaseField annotation and in a public Column descriptor, so the
 * annotation and the descriptor share one spelling. ORMLite builds instances through the public
 * no-argument constructor, and the full constructor sets every column at once. The setters change
 * only the in-memory object; nothing in this class writes them back. areContentTheSame compares
 * every mapped column, but only once equals has accepted the other object.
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
import java.util.UUID;

/**
 * Represents an interval of consecutive sequence numbers of a sender thread in a discussion.
 */
public abstract class AbstractMessageSequenceIntervalV14<T extends AbstractMessageSequenceIntervalV14<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Every descriptor here gets false, and none of the backing fields can store null: the
     * discussion and sender thread are declared NOT NULL and the others are primitives.
     */
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV14<?>, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV14<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV14<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV14<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV14<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV14<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV14<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV14<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

    /**
     * uniqueCombo on this field, on the sender thread and on the start sequence number makes
     * ORMLite require the three together to be unique. A discussion can therefore hold only one
     * interval per thread that starts at a given number. The hand-written columnDefinition
     * replaces the generated DDL: it stores the discussion's gen_id, and ON DELETE CASCADE deletes
     * these rows when their discussion row is deleted.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV14 fkDiscussion;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * This column is part of the unique combination, so changing it through setStartSequenceNumber
     * and then updating the row fails if another interval of the same discussion and thread
     * already starts at the new value. No code in this class ties it to endSequenceNumber.
     */
    @DatabaseField(columnName = START_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long startSequenceNumber;

    @DatabaseField(columnName = END_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long endSequenceNumber;

    @DatabaseField(columnName = START_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double startSortIndex;

    @DatabaseField(columnName = END_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double endSortIndex;

    @DatabaseField(columnName = START_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long startTimestamp;

    @DatabaseField(columnName = END_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long endTimestamp;

    /**
     * ORMLite creates rows through a no-argument constructor and then fills the annotated fields,
     * so fkDiscussion stays null until that happens.
     */
    public AbstractMessageSequenceIntervalV14() {
    }

    protected AbstractMessageSequenceIntervalV14(long genId) {
        super(genId);
    }

    /**
     * Stores every column without checking any argument; for example, an interval covering numbers
     * 5 to 9 of one thread takes startSequenceNumber 5 and endSequenceNumber 9. A null discussion
     * or thread identifier is rejected only by the NOT NULL constraints when the row is written.
     */
    protected AbstractMessageSequenceIntervalV14(long genId, DiscussionV14 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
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
     * Reads the id through the referenced discussion object, so it throws NullPointerException on
     * an instance whose fkDiscussion was never set, such as one built by the no-argument
     * constructor and not yet filled.
     */
    public Id<DiscussionV14> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public long getStartSequenceNumber() {
        return startSequenceNumber;
    }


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
        // Shows only the row id, not the interval bounds.
        return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // equals, inherited from the base class, must accept obj before any column is compared,
        // and only then is obj cast to the concrete subclass through getClazz(). Two objects that
        // equals rejects are therefore never content-equal, whatever their columns hold.
        if (this.equals(obj)) {
            T casted = getClazz().cast(obj);
            // The discussion is compared with Objects.equals on the referenced objects, while the
            // doubles use ==, so a NaN sort index never matches itself and 0.0 matches -0.0.
            return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                    && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                    && this.startSequenceNumber == casted.startSequenceNumber
                    && this.endSequenceNumber == casted.endSequenceNumber
                    && this.startSortIndex == casted.startSortIndex
                    && this.endSortIndex == casted.endSortIndex
                    && this.startTimestamp == casted.startTimestamp
                    && this.endTimestamp == casted.endTimestamp;
        }
        return false;
    }
}
