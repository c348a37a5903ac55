/*
 * Maps one row of a message-sequence-interval table through ORMLite. Each row records, for one
 * discussion and one sender thread, a range held as three start/end pairs: sequence numbers, sort
 * indexes and timestamps. Each persisted field has a private name string that feeds both its
 * @DatabaseField annotation and a public typed Column constant, so the schema and the query
 * handles share one spelling. Construction fills every field directly. Afterwards only the six
 * range values have setters, while the discussion and thread keep what the constructor or ORMLite
 * gave them.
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
import java.util.UUID;

/**
 * The self-bounded parameter T lets areContentTheSame cast the compared object to the concrete
 * subclass through getClazz() and read its protected fields.
 */
public abstract class AbstractMessageSequenceIntervalV12<T extends AbstractMessageSequenceIntervalV12<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Typed handle for the discussion key. Its flag is false, as it is for every Column constant
     * here whose annotated field the schema forbids to be null.
     */
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV12<?>, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV12<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV12<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV12<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV12<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV12<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV12<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV12<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

    /**
     * The column definition replaces the SQL ORMLite would generate: it names the constraint after
     * the column, declares it NOT NULL, and references discussion_table(gen_id) with ON DELETE
     * CASCADE, so deleting a discussion deletes its intervals. With the other two uniqueCombo
     * fields it makes (discussion, sender thread, start sequence number) unique. For example, two
     * rows starting at 5 in the same discussion and thread clash even if their ends differ, while
     * a row starting at 6 is accepted.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV12 fkDiscussion;

    /**
     * Stored with ORMLite's UUID type and marked non-null, so an interval must name its sender
     * thread before it is written. It is also part of the unique combination.
     */
    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID
    )
    protected UUID senderThreadIdentifier;

    /**
     * Only the start joins the unique combination. Changing an end with setEndSequenceNumber can
     * never break uniqueness, but moving a start onto another interval's start in the same
     * discussion and thread can.
     */
    @DatabaseField(
            columnName = START_SEQUENCE_NUMBER_NAME,
            uniqueCombo = true,
            dataType = DataType.LONG
    )
    protected long startSequenceNumber;

    @DatabaseField(
            columnName = END_SEQUENCE_NUMBER_NAME,
            dataType = DataType.LONG
    )
    protected long endSequenceNumber;

    @DatabaseField(
            columnName = START_SORT_INDEX_NAME,
            dataType = DataType.DOUBLE
    )
    protected double startSortIndex;

    @DatabaseField(
            columnName = END_SORT_INDEX_NAME,
            dataType = DataType.DOUBLE
    )
    protected double endSortIndex;

    @DatabaseField(
            columnName = START_TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long startTimestamp;

    @DatabaseField(
            columnName = END_TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long endTimestamp;

    /**
     * No-argument constructor that ORMLite uses to instantiate rows before filling the annotated
     * fields from a query result.
     */
    public AbstractMessageSequenceIntervalV12() {
        super();
    }

    /**
     * Leaves every column at its Java default: null discussion and thread, and zero for the six
     * numbers. The two non-null columns are therefore still empty on an object built this way.
     */
    protected AbstractMessageSequenceIntervalV12(long genId) {
        super(genId);
    }

    /**
     * Copies each argument into its field as given. Nothing here checks that a start is at most
     * its matching end.
     */
    protected AbstractMessageSequenceIntervalV12(long genId, DiscussionV12 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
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
     * Dereferences fkDiscussion directly, so it throws NullPointerException when no discussion has
     * been set, for example right after the genId-only constructor.
     */
    public Id<DiscussionV12> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public long getStartSequenceNumber() { return startSequenceNumber; }
    public void setStartSequenceNumber(long startSequenceNumber) { this.startSequenceNumber = startSequenceNumber; }

    public long getEndSequenceNumber() { return endSequenceNumber; }
    public void setEndSequenceNumber(long endSequenceNumber) { this.endSequenceNumber = endSequenceNumber; }

    public double getStartSortIndex() { return startSortIndex; }
    public void setStartSortIndex(double startSortIndex) { this.startSortIndex = startSortIndex; }

    public double getEndSortIndex() { return endSortIndex; }
    public void setEndSortIndex(double endSortIndex) { this.endSortIndex = endSortIndex; }

    public long getStartTimestamp() { return startTimestamp; }
    public void setStartTimestamp(long startTimestamp) { this.startTimestamp = startTimestamp; }

    public long getEndTimestamp() { return endTimestamp; }
    public void setEndTimestamp(long endTimestamp) { this.endTimestamp = endTimestamp; }

    @Override
    public String toString() {
        // Only the item id is printed, and the label stays "AbstractMessageSequenceInterval"
        // whatever the concrete subclass is.
        return String.format("AbstractMessageSequenceInterval[%s]",getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Field contents are compared only after equals(other) holds. The cast below throws
        // ClassCastException if equals ever accepts an object that is not a T.
        if (!equals(other)) {
            return false;
        }
        T o = getClazz().cast(other);
        // Discussion and thread go through Objects.equals, which accepts nulls on both sides. The
        // doubles use ==, so 0.0 and -0.0 count as the same while a NaN sort index never matches,
        // not even itself. For example, two intervals that differ only in endTimestamp 100 versus
        // 101 pass equals but return false here.
        return Objects.equals(this.fkDiscussion, o.fkDiscussion) &&
                Objects.equals(this.senderThreadIdentifier, o.senderThreadIdentifier) &&
                this.startSequenceNumber == o.startSequenceNumber &&
                this.endSequenceNumber == o.endSequenceNumber &&
                this.startSortIndex == o.startSortIndex &&
                this.endSortIndex == o.endSortIndex &&
                this.startTimestamp == o.startTimestamp &&
                this.endTimestamp == o.endTimestamp;
    }
}
