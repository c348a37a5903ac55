/*
 * Maps, for schema version 10, a row holding start and end bounds for one discussion and sender
 * thread: sequence numbers, sort indexes and timestamps. Subclasses bind it to a table and supply
 * getClazz() for areContentTheSame. The discussion and thread identifier are fixed at
 * construction, while each start and end field has a setter, so the bounds can be moved in place
 * before saving. The discussion, sender thread identifier and start sequence number form a
 * uniqueCombo, so the table allows one row per discussion, thread and starting number.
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
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class AbstractMessageSequenceIntervalV10<T extends AbstractMessageSequenceIntervalV10<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV10<?>, DiscussionV10> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV10<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV10<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV10<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV10<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV10<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV10<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV10<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);


    /**
     * Leaves fkDiscussion and senderThreadIdentifier null; saving such an object would violate the
     * NOT NULL definitions of both columns.
     */
    public AbstractMessageSequenceIntervalV10() { }

    protected AbstractMessageSequenceIntervalV10(long genId) {
        super(genId);
    }

    /**
     * No ordering between start and end is checked for any pair; startSequenceNumber 10 with
     * endSequenceNumber 4 is stored as given.
     */
    protected AbstractMessageSequenceIntervalV10(long genId,
                                           DiscussionV10 discussion,
                                           UUID senderThreadIdentifier,
                                           long startSequenceNumber,
                                           long endSequenceNumber,
                                           double startSortIndex,
                                           double endSortIndex,
                                           long startTimestamp,
                                           long endTimestamp
    ) {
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
     * Dereferences fkDiscussion without a null check, so this throws NullPointerException on an
     * object from the no-arg or id-only constructor. A row loaded by ORMLite carries a foreign
     * object with at least its id set.
     */
    public Id<DiscussionV10> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public long getStartSequenceNumber() {
        return startSequenceNumber;
    }

    /**
     * start_sequence_number is part of the unique combination, so saving a changed start can clash
     * with another row that already starts there in the same discussion and thread.
     */
    public void setStartSequenceNumber(long startSequenceNumber) {
        this.startSequenceNumber = startSequenceNumber;
    }

    public long getEndSequenceNumber() {
        return endSequenceNumber;
    }

    /**
     * end_sequence_number is outside the unique combination, so it can be changed freely without
     * affecting uniqueness.
     */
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


    /**
     * The discussion is compared with Objects.equals on the foreign objects, so the result follows
     * DiscussionV10's equals. Doubles use ==, so a NaN sort index never matches, not even itself,
     * while 0.0 matches -0.0.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        final T casted = getClazz().cast(obj);
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                && this.startSequenceNumber == casted.startSequenceNumber
                && this.endSequenceNumber == casted.endSequenceNumber
                && this.startSortIndex == casted.startSortIndex
                && this.endSortIndex == casted.endSortIndex
                && this.startTimestamp == casted.startTimestamp
                && this.endTimestamp == casted.endTimestamp;
    }

    /**
     * ORMLite combines this field, sender_thread_identifier and start_sequence_number, all marked
     * uniqueCombo, into one UNIQUE constraint. The columnDefinition replaces the generated type:
     * it declares the column NOT NULL and referencing discussion_table(gen_id) with ON DELETE
     * CASCADE, so deleting a discussion removes its rows wherever the database enforces foreign
     * keys. index = true adds an index for lookups by discussion.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV10 fkDiscussion;

    /**
     * ORMLite's UUID type stores the value as a string. canBeNull = false rejects a row without a
     * thread identifier.
     */
    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID
    )
    protected UUID senderThreadIdentifier;

    /**
     * Completes the unique combination; because the end is not in it, two rows with the same start
     * but different ends cannot coexist.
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

    /**
     * The sort index bounds are plain doubles and not indexed, unlike sort_index on message rows.
     */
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

    /**
     * The timestamps are longs whose unit this class does not fix; start and end are independent
     * fields.
     */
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
}
