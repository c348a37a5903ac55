/*
 * Maps a stored interval of message sequence numbers for one sender thread in one discussion,
 * together with the sort indexes and timestamps at its two ends. The row's key is the combination
 * of discussion, sender thread identifier and start sequence number. The six range fields have
 * setters, so an existing interval can be moved or widened in place. areContentTheSame uses
 * getClazz and the self-typed parameter T to cast the other object to the concrete subclass, then
 * compares every mapped field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.UUID;

@SuppressWarnings("UnusedReturnValue")
public abstract class AbstractMessageSequenceIntervalV9<
    T extends AbstractMessageSequenceIntervalV9<T>
> extends AbstractTableGenerated<T> implements Table {
    @SuppressWarnings("squid:S1192")
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV9<?>, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    @SuppressWarnings("squid:S1192")
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV9<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    @SuppressWarnings("squid:S1192")
    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV9<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV9<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV9<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV9<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV9<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV9<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);


    
    /**
     * uniqueCombo on this field, on senderThreadIdentifier and on startSequenceNumber makes
     * ORMLite declare one unique constraint over all three, so a discussion can hold only one
     * interval per sender thread starting at a given sequence number. The column definition is
     * written out by hand: it must not be null and references discussion_table(gen_id) with ON
     * DELETE CASCADE, so deleting a discussion row takes its intervals with it.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV9 fkDiscussion;

    /**
     * ORMLite's UUID type stores the identifier as text, and canBeNull = false declares the column
     * NOT NULL; there is no setter, so it stays fixed once set.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Part of the unique key, so calling setStartSequenceNumber and then updating the row fails if
     * another interval of the same discussion and sender thread already starts at the new value.
     */
    @DatabaseField(columnName = START_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long startSequenceNumber;

    @DatabaseField(columnName = END_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long endSequenceNumber;

    /**
     * Compared with == in areContentTheSame, so a NaN sort index never equals itself and makes the
     * comparison return false, while 0.0 and -0.0 count as equal.
     */
    @DatabaseField(columnName = START_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double startSortIndex;

    @DatabaseField(columnName = END_SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double endSortIndex;

    @DatabaseField(columnName = START_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long startTimestamp;

    @DatabaseField(columnName = END_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long endTimestamp;


    // Public empty constructor
    public AbstractMessageSequenceIntervalV9() {
    }

    // Protected constructor for id only
    protected AbstractMessageSequenceIntervalV9(long id) {
        super(id);
    }

    // Protected full constructor
    @SuppressWarnings("checkstyle:ParameterNumber")
    protected AbstractMessageSequenceIntervalV9(long id, DiscussionV9 fkDiscussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(id);
        this.fkDiscussion = fkDiscussion;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.startSequenceNumber = startSequenceNumber;
        this.endSequenceNumber = endSequenceNumber;
        this.startSortIndex = startSortIndex;
        this.endSortIndex = endSortIndex;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }


    // Setters/Getters
    public Id<DiscussionV9> getDiscussionId() {
        // Dereferences fkDiscussion, so it throws NullPointerException on an object built with the
        // empty or id-only constructor that ORMLite has not filled; when ORMLite loads a row it
        // sets at least the id of the foreign object.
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

    /**
     * With setters on both ends an interval can grow: start 5 and end 9 become start 5 and end 12
     * after setEndSequenceNumber(12), and the end sort index and timestamp are updated separately.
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
        // Shows only the item id; the range fields do not appear.
        return String.format("AbstractMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that the inherited equals rejects are reported as different before any field is
        // read.
        if (!equals(obj)) {
            return false;
        }

        // After the cast, Objects.equals on fkDiscussion defers to DiscussionV9's own equals and
        // counts two null references as equal, while the numeric fields must match exactly.
        @SuppressWarnings("unchecked")
        T table = getClazz().cast(obj);


        // Return the logical AND of all contents comparisons
        return Objects.equals(this.fkDiscussion, table.fkDiscussion)
            && Objects.equals(this.senderThreadIdentifier, table.senderThreadIdentifier)
            && this.startSequenceNumber == table.startSequenceNumber
            && this.endSequenceNumber == table.endSequenceNumber
            && this.startSortIndex == table.startSortIndex
            && this.endSortIndex == table.endSortIndex
            && this.startTimestamp == table.startTimestamp
            && this.endTimestamp == table.endTimestamp

            && true;
    }

}
