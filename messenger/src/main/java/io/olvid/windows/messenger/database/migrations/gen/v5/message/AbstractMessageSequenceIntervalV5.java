/*
 * Maps a row that records a range of sequence numbers for one sender thread in one discussion,
 * along with the sort index and timestamp at each end of the range. The discussion foreign key,
 * the sender thread UUID and the start sequence number form one ORMLite uniqueCombo, so at most
 * one interval per discussion and thread can begin at a given number. Every numeric bound has a
 * setter, so callers can move either end of an existing interval, while the discussion and thread
 * are fixed after construction or load; nothing here checks that start and end stay ordered.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.UUID;

@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class AbstractMessageSequenceIntervalV5<T extends AbstractMessageSequenceIntervalV5<T>> extends AbstractTableGenerated<T> implements Table {
    // region GeneratedColumnNames
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    // The SQL for the fk_discussion column comes from columnDefinition on the field below, which
    // makes it NOT NULL and references discussion_table(gen_id) with ON DELETE CASCADE, so
    // deleting a discussion row also removes its intervals.
    @SuppressWarnings("unchecked")
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV5<?>, DiscussionV5> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    @SuppressWarnings("unchecked")
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV5<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    @SuppressWarnings("unchecked")
    public static final Column.longColumn<AbstractMessageSequenceIntervalV5<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    @SuppressWarnings("unchecked")
    public static final Column.longColumn<AbstractMessageSequenceIntervalV5<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    @SuppressWarnings("unchecked")
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV5<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    @SuppressWarnings("unchecked")
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV5<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    @SuppressWarnings("unchecked")
    public static final Column.longColumn<AbstractMessageSequenceIntervalV5<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    @SuppressWarnings("unchecked")
    public static final Column.longColumn<AbstractMessageSequenceIntervalV5<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
    // endregion

    // region GeneratedFields
    @SuppressWarnings("NullableProblems")
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV5 fkDiscussion;

    // This field, fkDiscussion above and startSequenceNumber below all set uniqueCombo = true,
    // which ORMLite turns into one combined UNIQUE constraint. For example, a second row for the
    // same discussion and thread that starts at 5 fails to insert, while one that starts at 6 is
    // accepted. DataType.UUID stores the identifier as a string, and canBeNull = false rejects
    // null.
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    @DatabaseField(columnName = START_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long startSequenceNumber;

    // endSequenceNumber is not part of the unique combination, so the constraint does not stop two
    // intervals with different starts from covering overlapping numbers.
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
    // endregion

    public AbstractMessageSequenceIntervalV5() {
    }

    // Leaves fkDiscussion and senderThreadIdentifier null and every number 0, so getDiscussionId
    // throws on such an instance until the row is loaded from the database.
    protected AbstractMessageSequenceIntervalV5(long genId) {
        super(genId);
    }

    @SuppressWarnings("unused")
    protected AbstractMessageSequenceIntervalV5(long genId, DiscussionV5 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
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

    // region Relations
    @SuppressWarnings("unchecked")
    public Id<DiscussionV5> getDiscussionId() {
        // Reads the id from the foreign DiscussionV5 object without querying for the discussion;
        // if fkDiscussion is null this throws NullPointerException.
        return this.fkDiscussion.getItemId();
    }
    // endregion

    // region Getters
    public UUID getSenderThreadIdentifier() {
        return this.senderThreadIdentifier;
    }

    public long getStartSequenceNumber() {
        return this.startSequenceNumber;
    }

    // startSequenceNumber is a uniqueCombo column, so if another interval of the same discussion
    // and thread already starts at the new value, the following update violates the constraint. No
    // setter checks its value against the opposite bound.
    public void setStartSequenceNumber(long startSequenceNumber) {
        this.startSequenceNumber = startSequenceNumber;
    }

    public long getEndSequenceNumber() {
        return this.endSequenceNumber;
    }

    // The schema puts no limit on the end bound; keeping endSequenceNumber at or above
    // startSequenceNumber is up to the caller.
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
    // endregion

    // region toString
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        // Prints only the item id, not the bounds.
        return String.format("AbstractMessageSequenceInterval[%s]",
                this.getItemId());
    }
    // endregion

    // region content
    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        // equals runs first, so the getClazz() cast only sees objects it already accepted; the
        // cast gives T, whose protected fields the comparison reads.
        if (!this.equals(obj)) return false;
        T casted = this.getClazz().cast(obj);
        // fkDiscussion is compared through the equals of DiscussionV5, with two nulls counting as
        // equal. The doubles use ==, so a NaN sort index never matches and 0.0 matches -0.0.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                && this.startSequenceNumber == casted.startSequenceNumber
                && this.endSequenceNumber == casted.endSequenceNumber
                && this.startSortIndex == casted.startSortIndex
                && this.endSortIndex == casted.endSortIndex
                && this.startTimestamp == casted.startTimestamp
                && this.endTimestamp == casted.endTimestamp;
    }
    // endregion
}
