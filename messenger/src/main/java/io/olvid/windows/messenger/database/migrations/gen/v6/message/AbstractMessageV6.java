/*
 * Abstract ORMLite-mapped base for a message row: a required discussion reference, the sender's
 * sequence number, a sort index and a timestamp. The discussion column is a non-null SQL foreign
 * key with cascading delete, so removing a discussion removes its messages. Sender sequence number
 * and sort index are indexed but not unique, so duplicates are accepted. Sort index and timestamp
 * can be changed after construction; the discussion and sequence number cannot.
 * `areContentTheSame` compares all four fields after the inherited `equals` check.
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

/**
 * The recursive bound `T` gives the base class and `getClazz` the concrete subclass type.
 */
public abstract class AbstractMessageV6<T extends AbstractMessageV6<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV6<?>, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV6<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV6<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV6<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * Unlike the interval table, this column is not in a unique combination, so one discussion may
     * hold any number of messages. `columnDefinition` declares it `NOT NULL` and referencing
     * `discussion_table(gen_id)` with `ON DELETE CASCADE`. `index=true` supports lookups by
     * discussion.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV6 fkDiscussion;

    /**
     * Indexed for lookups but not unique, so two messages may share a sequence number.
     */
    @DatabaseField(
            columnName = SENDER_SEQUENCE_NUMBER_NAME,
            index = true,
            dataType = DataType.LONG
    )
    protected long senderSequenceNumber;

    /**
     * Indexed because messages are looked up or ordered by this value. As a double, it can take a
     * value between two existing neighbours.
     */
    @DatabaseField(
            columnName = SORT_INDEX_NAME,
            index = true,
            dataType = DataType.DOUBLE
    )
    protected double sortIndex;

    /**
     * Not indexed, unlike the sort index and sequence number.
     */
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    /**
     * No-argument constructor that ORMLite calls before filling the fields from a row.
     */
    public AbstractMessageV6() {
    }

    protected AbstractMessageV6(long genId) {
        super(genId);
    }

    /**
     * The `discussion` argument becomes the foreign key field. Passing `null` is accepted here,
     * but the column's `NOT NULL` constraint rejects it when the row is inserted.
     */
    protected AbstractMessageV6(long genId, DiscussionV6 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    // region foreign getters
    public Id<DiscussionV6> getDiscussionId() {
        // Throws `NullPointerException` when no discussion object is set, for example after the
        // id-only constructor.
        return this.fkDiscussion.getItemId();
    }
    // endregion

    // region simple getters+setters
    public long getSenderSequenceNumber() {
        // There is no setter, so the sequence number is fixed at construction or load time.
        return this.senderSequenceNumber;
    }

    public double getSortIndex() {
        return this.sortIndex;
    }

    /**
     * Updates the in-memory value only; a DAO update must follow to persist it.
     */
    public void setSortIndex(double sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    // endregion

    @Override
    public String toString() {
        return String.format("AbstractMessage[%s]", this.getItemId());
    }

    // region content equality
    @Override
    public boolean areContentTheSame(Object obj) {
        // first use the basic equals method to ensure we are on the same object
        if (!this.equals(obj)) {
            return false;
        }
        // The cast throws `ClassCastException` for a foreign type. `sortIndex` is compared with
        // `==`, so `NaN` never matches and `0.0` equals `-0.0`. The discussion comparison uses
        // `DiscussionV6.equals`.
        AbstractMessageV6<?> casted = this.getClazz().cast(obj);
        // for each simple field comparison, make sure they are equal
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && this.senderSequenceNumber == casted.senderSequenceNumber
                && this.sortIndex == casted.sortIndex
                && this.timestamp == casted.timestamp
                ;

    }
    // endregion
}
