/*
 * Maps the fields shared by message rows to ORMLite columns: the owning discussion, the sender's
 * sequence number, a sort index and a timestamp. Subclasses bind the table and return their class
 * from getClazz, which areContentTheSame uses to cast the other object before comparing fields.
 * The sequence number is fixed once the row is constructed or loaded, while the sort index and the
 * timestamp can be changed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractMessageV7<T extends AbstractMessageV7<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV7<?>, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV7<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV7<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV7<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * Unlike the interval rows, this foreign key has no unique combination, so one discussion can
     * hold any number of messages. Deleting the discussion cascades to its messages.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME, 
            foreign = true, 
            index = true, 
            columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV7 fkDiscussion;

    /**
     * Indexed for lookups by sequence number but not unique, so duplicates are accepted at the
     * database level. This class provides no setter for it.
     */
    @DatabaseField(
            columnName = SENDER_SEQUENCE_NUMBER_NAME,
            index = true,
            dataType = DataType.LONG)
    protected long senderSequenceNumber;

    /**
     * Indexed double, so range queries and ordering on it can use the index. setSortIndex changes
     * it in memory until the row is written.
     */
    @DatabaseField(
            columnName = SORT_INDEX_NAME,
            index = true,
            dataType = DataType.DOUBLE)
    protected double sortIndex;

    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long timestamp;

    public AbstractMessageV7() {
        super();
    }

    protected AbstractMessageV7(long genId) {
        super(genId);
    }

    protected AbstractMessageV7(
            long genId,
            DiscussionV7 discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    /**
     * Throws NullPointerException when no discussion has been set, as with the no-arg or id-only
     * constructor.
     */
    public Id<DiscussionV7> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return this.senderSequenceNumber;
    }

    public double getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(double sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getTimestamp() {
        return this.timestamp;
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
        // The fields are read only after equals has accepted the object, and the cast uses the
        // subclass's getClazz.
        if (!this.equals(object))
            return false;
        T other = getClazz().cast(object);
        // sortIndex uses ==, so NaN never matches; the discussion is compared with Objects.equals,
        // so two null references match.
        return Objects.equals(this.fkDiscussion, other.fkDiscussion) &&
                this.senderSequenceNumber == other.senderSequenceNumber &&
                this.sortIndex == other.sortIndex &&
                this.timestamp == other.timestamp;
    }
}
