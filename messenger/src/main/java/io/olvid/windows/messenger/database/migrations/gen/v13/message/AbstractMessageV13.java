/*
 * Maps the columns shared by message rows: the owning discussion, the sender's sequence number, a
 * sort index and a timestamp. Subclasses bind T to themselves and extend areContentTheSame by
 * calling this version for these four columns. The sequence number has no setter, while the sort
 * index and timestamp can be changed after creation.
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

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractMessageV13<T extends AbstractMessageV13<T>> extends AbstractTableGenerated<T> implements Table {

    // region column declaration

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    // The discussion column is NOT NULL with ON DELETE CASCADE, so deleting a discussion row makes
    // the database delete its messages; the column is also indexed.
    public static final Column.ForeignColumn<AbstractMessageV13<?>, DiscussionV13> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV13<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV13<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV13<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // endregion

    // region constructors

    public AbstractMessageV13() {}
    protected AbstractMessageV13(long genId) { super(genId); }

    // endregion

    // region fields

    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV13 fkDiscussion;
    // sender_sequence_number and sort_index are indexed but, unlike the interval table's start
    // sequence number, belong to no unique key, so duplicate values are accepted.
    @DatabaseField(
            columnName = SENDER_SEQUENCE_NUMBER_NAME,
            index = true,
            dataType = DataType.LONG)
    protected long senderSequenceNumber;
    @DatabaseField(
            columnName = SORT_INDEX_NAME,
            index = true,
            dataType = DataType.DOUBLE)
    protected double sortIndex;
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    // region field constructor

    protected AbstractMessageV13(long genId, DiscussionV13 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        // Arguments are stored as given; a null discussion only fails when the row is saved
        // against the NOT NULL column.
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    // endregion

    // region methods

    public Id<DiscussionV13> getDiscussionId() {
        // Throws NullPointerException when fkDiscussion is null, as it is after the no-arg
        // constructor.
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public double getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(double sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return String.format("AbstractMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        // Returns false unless equals(object) holds; sortIndex is compared with ==, so two NaN
        // values never match.
        if (!this.equals(object)) {
            return false;
        }
        T t = getClazz().cast(object);
        return
                Objects.equals(this.fkDiscussion, t.fkDiscussion) &&
                this.senderSequenceNumber == t.senderSequenceNumber &&
                this.sortIndex == t.sortIndex &&
                this.timestamp == t.timestamp;
    }

    // endregion

}
