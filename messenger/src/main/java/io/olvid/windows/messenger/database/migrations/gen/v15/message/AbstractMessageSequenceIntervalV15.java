/*
 * Maps one row describing a run of message sequence numbers for one discussion and sender thread,
 * as laid out in the version 15 schema, together with the sort-index and timestamp bounds of that
 * run. Concrete subclasses fill in T so that inherited helpers such as getClazz cast to the right
 * type. ORMLite fills the annotated fields through the no-argument constructor, while code
 * building rows uses the full constructor. After that, setters can move the bounds but not the
 * discussion or thread identifier. Each column name is a private constant shared by its annotation
 * and by a public typed Column descriptor.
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
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class AbstractMessageSequenceIntervalV15<T extends AbstractMessageSequenceIntervalV15<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * ORMLite needs a no-argument constructor to create instances when it loads rows. Until it
     * fills them, the fields keep their Java defaults (null and 0).
     */
    public AbstractMessageSequenceIntervalV15() {
    }

    protected AbstractMessageSequenceIntervalV15(long genId) {
        super(genId);
    }

    /**
     * The three uniqueCombo columns (discussion, sender thread identifier, start sequence number)
     * must be unique together, so two intervals of one thread in one discussion cannot start at
     * the same number. The custom column definition makes the database delete the interval when
     * its discussion row is deleted.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV15 fkDiscussion;
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    @DatabaseField(columnName = START_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long startSequenceNumber;
    /**
     * This column is outside the unique combination, so changing an end bound never runs into that
     * constraint.
     */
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

    protected AbstractMessageSequenceIntervalV15(long genId, DiscussionV15 fkDiscussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(genId);
        this.fkDiscussion = fkDiscussion;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.startSequenceNumber = startSequenceNumber;
        this.endSequenceNumber = endSequenceNumber;
        this.startSortIndex = startSortIndex;
        this.endSortIndex = endSortIndex;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    /**
     * Reads the id off the referenced discussion object. It throws NullPointerException if
     * fkDiscussion was never set, as on an instance made with the no-argument constructor and not
     * yet loaded.
     */
    public Id<DiscussionV15> getDiscussionId() {
        return fkDiscussion.getItemId();
    }
    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }
    public long getStartSequenceNumber() {
        return startSequenceNumber;
    }
    /**
     * The start sequence number belongs to the unique combination, so moving it onto the start of
     * another interval of the same thread and discussion fails when the row is saved. Nothing here
     * checks that start stays at or below end; each bound is set independently.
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
    /**
     * Like every setter here, this only changes the in-memory field; the row stays as it was until
     * the object is saved.
     */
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
        // Prints only the row id, so two intervals with different bounds print alike.
        return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object other) {
        // Only objects that equals already accepts get their fields compared; anything else
        // returns false at once.
        if (!this.equals(other)) {
            return false;
        }

        // Casting through getClazz gives typed access to the protected fields of other.
        T o = getClazz().cast(other);

        // Discussions and thread identifiers use Objects.equals, so two nulls count as equal. Sort
        // indexes use ==, so a NaN bound never matches and 0.0 matches -0.0. Example: the same row
        // loaded with endTimestamp 100 here and 200 in other returns false.
        return Objects.equals(this.fkDiscussion, o.fkDiscussion) &&
                Objects.equals(this.senderThreadIdentifier, o.senderThreadIdentifier) &&
                this.startSequenceNumber == o.startSequenceNumber &&
                this.endSequenceNumber == o.endSequenceNumber &&
                this.startSortIndex == o.startSortIndex &&
                this.endSortIndex == o.endSortIndex &&
                this.startTimestamp == o.startTimestamp &&
                this.endTimestamp == o.endTimestamp;
    }

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Each Column descriptor in these classes gets false for a NOT NULL column, as here, and true
     * for each nullable one.
     */
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV15<?>, DiscussionV15> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV15<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV15<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV15<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV15<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV15<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV15<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV15<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
}
