/*
 * Abstract ORMLite-mapped base for a row describing a range of message sequence numbers from one
 * sender thread in one discussion. Each interval also carries start and end sort indexes and start
 * and end timestamps. A unique combination of discussion, sender thread identifier and start
 * sequence number keeps two rows with the same start in one thread from coexisting. The discussion
 * reference is a non-null SQL foreign key with cascading delete. The discussion and thread have no
 * setters, while all six bounds do. `areContentTheSame` compares all eight stored fields after the
 * inherited `equals` check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.UUID;

/**
 * `T` is the concrete subclass, letting `getClazz` return its class for the cast in
 * `areContentTheSame`.
 */
public abstract class AbstractMessageSequenceIntervalV6<T extends AbstractMessageSequenceIntervalV6<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageSequenceIntervalV6<?>, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<AbstractMessageSequenceIntervalV6<?>, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV6<?>> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

    private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV6<?>> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

    private static final String START_SORT_INDEX_NAME = "start_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV6<?>> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

    private static final String END_SORT_INDEX_NAME = "end_sort_index";
    public static final Column.doubleColumn<AbstractMessageSequenceIntervalV6<?>> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

    private static final String START_TIMESTAMP_NAME = "start_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV6<?>> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

    private static final String END_TIMESTAMP_NAME = "end_timestamp";
    public static final Column.longColumn<AbstractMessageSequenceIntervalV6<?>> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

    /**
     * `uniqueCombo` on this field, the thread identifier and the start number makes ORMLite build
     * one unique constraint over all three. For example, `(d1, u, start 5, end 9)` and `(d1, u,
     * start 5, end 12)` cannot both be stored. `columnDefinition` replaces the generated SQL type
     * with a named `NOT NULL` reference to `discussion_table(gen_id)`, so deleting a discussion
     * deletes its intervals.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV6 fkDiscussion;

    /**
     * Second member of the unique combination. `canBeNull=false` makes the database reject a row
     * without a thread identifier.
     */
    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID
    )
    protected UUID senderThreadIdentifier;

    /**
     * Third member of the unique combination. Being primitive, it always has a value, 0 by
     * default.
     */
    @DatabaseField(
            columnName = START_SEQUENCE_NUMBER_NAME,
            uniqueCombo = true,
            dataType = DataType.LONG
    )
    protected long startSequenceNumber;

    /**
     * The end bound is not part of the uniqueness key, so rows sharing a start but differing only
     * here still collide.
     */
    @DatabaseField(
            columnName = END_SEQUENCE_NUMBER_NAME,
            dataType = DataType.LONG
    )
    protected long endSequenceNumber;

    /**
     * Sort indexes are doubles, so a value can be placed between two existing indexes.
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
     * No-argument constructor that ORMLite needs. The discussion and thread stay `null` until a
     * row is loaded into them.
     */
    public AbstractMessageSequenceIntervalV6() {
    }

    protected AbstractMessageSequenceIntervalV6(long genId) {
        super(genId);
    }

    /**
     * The `discussion` argument becomes the foreign key field. If it is `null`, the column's `NOT
     * NULL` constraint rejects the row when it is inserted.
     */
    protected AbstractMessageSequenceIntervalV6(long genId, DiscussionV6 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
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

    // region foreign getters
    public Id<DiscussionV6> getDiscussionId() {
        // Reads the id from the referenced discussion object. This throws `NullPointerException`
        // if no discussion is set, as after the no-argument or id-only constructors.
        return this.fkDiscussion.getItemId();
    }
    // endregion

    // region simple getters+setters
    public UUID getSenderThreadIdentifier() {
        // There is no setter for the thread identifier or the discussion, so an interval's owner
        // stays fixed once built.
        return this.senderThreadIdentifier;
    }

    public long getStartSequenceNumber() {
        return this.startSequenceNumber;
    }

    /**
     * Changes only the in-memory value; a DAO update is needed to persist it. The start number is
     * part of the unique key, so an update can clash with another interval in the same discussion
     * and thread.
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
    // endregion

    @Override
    public String toString() {
        // Prints only the item id, not the interval bounds.
        return String.format("AbstractMessageSequenceInterval[%s]", this.getItemId());
    }

    // region content equality
    @Override
    public boolean areContentTheSame(Object obj) {
        // first use the basic equals method to ensure we are on the same object
        if (!this.equals(obj)) {
            // The fields are not compared unless the inherited `equals` succeeds.
            return false;
        }
        // The cast throws `ClassCastException` for another type. The discussion is compared with
        // `Objects.equals`, which relies on `DiscussionV6.equals`. Doubles use `==`, so `0.0`
        // matches `-0.0`, but a `NaN` sort index never matches, not even against itself.
        AbstractMessageSequenceIntervalV6<?> casted = this.getClazz().cast(obj);
        // for each simple field comparison, make sure they are equal
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                && this.startSequenceNumber == casted.startSequenceNumber
                && this.endSequenceNumber == casted.endSequenceNumber
                && this.startSortIndex == casted.startSortIndex
                && this.endSortIndex == casted.endSortIndex
                && this.startTimestamp == casted.startTimestamp
                && this.endTimestamp == casted.endTimestamp
                ;

    }
    // endregion
}
