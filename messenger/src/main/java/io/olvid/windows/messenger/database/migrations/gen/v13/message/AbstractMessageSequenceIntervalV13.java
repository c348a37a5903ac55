/*
 * Maps one row of a table of message sequence intervals through ORMLite annotations: each row ties
 * a discussion and a sender thread UUID to start and end sequence numbers, sort indexes and
 * timestamps. The public static Column constants give query code the column names, while the
 * annotated protected fields hold the values ORMLite reads and writes. Concrete subclasses bind T
 * to themselves so areContentTheSame can cast its argument and read the other instance's fields
 * directly. The discussion and thread identifier have no setters, so only the field constructor or
 * a database load assigns them; the six bounds can be changed later through setters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.UUID;

/**
 * If getClazz() returned a class other than the runtime type of the compared object, the cast in
 * areContentTheSame would throw ClassCastException.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractMessageSequenceIntervalV13<T extends AbstractMessageSequenceIntervalV13<T>> extends AbstractTableGenerated<T> implements Table {

    // region column declaration

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    // Each column has a private name constant, used by the annotations below, and a public Column
    // descriptor; both flagged columns here pass false and are the two declared NOT NULL. Deleting
    // a discussion row cascades to its intervals through the column definition.
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV13<?>, DiscussionV13> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV13<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    // The long and double columns take no nullability flag; their fields are primitives, so they
    // read as 0 when never set.
    public static final Column.longColumn<AbstractMessageSequenceIntervalV13<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV13<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV13<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV13<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV13<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV13<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

    // endregion

    // region constructors

    public AbstractMessageSequenceIntervalV13() {}
    // ORMLite builds rows through the no-arg constructor and then fills the annotated fields, so
    // until then the discussion and UUID are null and every number is zero.
    protected AbstractMessageSequenceIntervalV13(long genId) { super(genId); }

    // endregion

    // region fields

    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV13 fkDiscussion;
    // fkDiscussion, senderThreadIdentifier and startSequenceNumber all carry uniqueCombo, so they
    // form one composite unique key: for discussion 5 and thread U, a second row starting at 10 is
    // rejected while one starting at 11 is accepted. setStartSequenceNumber can therefore conflict
    // on save; the end bounds never can.
    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID)
    protected java.util.UUID senderThreadIdentifier;
    @DatabaseField(
            columnName = START_SEQUENCE_NUMBER_NAME,
            uniqueCombo = true,
            dataType = DataType.LONG)
    protected long startSequenceNumber;
    @DatabaseField(
            columnName = END_SEQUENCE_NUMBER_NAME,
            dataType = DataType.LONG)
    protected long endSequenceNumber;
    @DatabaseField(
            columnName = START_SORT_INDEX_NAME,
            dataType = DataType.DOUBLE)
    protected double startSortIndex;
    @DatabaseField(
            columnName = END_SORT_INDEX_NAME,
            dataType = DataType.DOUBLE)
    protected double endSortIndex;
    @DatabaseField(
            columnName = START_TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long startTimestamp;
    @DatabaseField(
            columnName = END_TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long endTimestamp;

    // endregion

    // region field constructor

    protected AbstractMessageSequenceIntervalV13(long genId, DiscussionV13 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        // Arguments are stored without checks; a null discussion violates the NOT NULL column when
        // saved and makes getDiscussionId throw NullPointerException.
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

    // endregion

    // region methods

    public Id<DiscussionV13> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public java.util.UUID getSenderThreadIdentifier() {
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
        // Only the item id is printed, so intervals with different bounds but the same id look
        // alike in logs.
        return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
    }

    // Requires equals(object) first, then compares every mapped field; doubles use ==, so a NaN
    // sort index never matches itself while 0.0 matches -0.0, and the discussion match depends on
    // DiscussionV13's equals.
    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object)) {
            return false;
        }
        T t = getClazz().cast(object);
        return
                Objects.equals(this.fkDiscussion, t.fkDiscussion) &&
                Objects.equals(this.senderThreadIdentifier, t.senderThreadIdentifier) &&
                this.startSequenceNumber == t.startSequenceNumber &&
                this.endSequenceNumber == t.endSequenceNumber &&
                this.startSortIndex == t.startSortIndex &&
                this.endSortIndex == t.endSortIndex &&
                this.startTimestamp == t.startTimestamp &&
                this.endTimestamp == t.endTimestamp;
    }

    // endregion

}
