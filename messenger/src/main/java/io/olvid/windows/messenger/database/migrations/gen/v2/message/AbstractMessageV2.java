/*
 * Maps the common columns of a message row through ORMLite: a required link to its discussion, a
 * sender sequence number, a double sort index and a timestamp. Typed `Column` handles share their
 * names with the `@DatabaseField` annotations. Subclasses provide `getClazz()`, which
 * `areContentTheSame` uses to cast the other object before comparing the four fields. Only the
 * sort index and timestamp have setters here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractMessageV2<T extends AbstractMessageV2<T>> extends AbstractTableGenerated<T> implements Table {

    // region String constants

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The field's annotation gives the SQL itself: NOT NULL, a reference to `gen_id` in
     * `discussion_table` and ON DELETE CASCADE, so deleting a discussion row deletes its message
     * rows; `index = true` also indexes the column.
     */
    public static final Column.ForeignColumn<AbstractMessageV2<?>, DiscussionV2> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV2<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    private static final String SORT_INDEX_NAME = "sort_index";
    /**
     * Stored as a double, unlike the other numeric columns, which are longs.
     */
    public static final Column.doubleColumn<AbstractMessageV2<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV2<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // endregion

    // region fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV2 fkDiscussion;

    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double sortIndex;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    @SuppressWarnings("unused")
    public AbstractMessageV2() {}

    /**
     * Leaves `fkDiscussion` null, so `getDiscussionId` throws `NullPointerException` until a
     * discussion is assigned.
     */
    protected AbstractMessageV2(long id) {
        super(id);
    }

    /**
     * The discussion is stored as an object; ORMLite writes it to the `fk_discussion` column as a
     * foreign reference.
     */
    protected AbstractMessageV2(long id, DiscussionV2 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(id);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    // region Getters and Setters

    public Id<DiscussionV2> getDiscussionId() {
        // Reads the id from the referenced `DiscussionV2` object; this requires `fkDiscussion` to
        // be non-null.
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public double getSortIndex() {
        return sortIndex;
    }

    /**
     * Changes only the in-memory value; the row keeps its old sort index until it is written
     * again.
     */
    public void setSortIndex(double sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // endregion

    // region Override

    @Override
    public String toString() {
        // Shows only the item id.
        return String.format("AbstractMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        T otherGeneric = getClazz().cast(other);
        // The discussion comparison delegates to `DiscussionV2.equals`; the sort index uses `==`,
        // so two NaN values compare unequal, while 0.0 and -0.0 compare equal.
        return Objects.equals(this.fkDiscussion, otherGeneric.fkDiscussion)
                && this.senderSequenceNumber == otherGeneric.senderSequenceNumber
                && this.sortIndex == otherGeneric.sortIndex
                && this.timestamp == otherGeneric.timestamp;
    }

    // endregion
}
