/*
 * Maps the columns shared by message rows in version 3 of the schema: a required link to a
 * discussion, the sender's sequence number, a sort index and a timestamp. Concrete subclasses bind
 * T to themselves and supply the table, inheriting these ORMLite column annotations and the static
 * Column descriptors that name the columns in queries. Sort index and timestamp are the only
 * fields with setters; the others are fixed at construction or load. areContentTheSame compares
 * every field after equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractMessageV3<T extends AbstractMessageV3<T>> extends AbstractTableGenerated<T> implements Table {

    @SuppressWarnings("unused")
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractMessageV3<?>, DiscussionV3> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    @SuppressWarnings("unused")
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageV3<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    @SuppressWarnings("unused")
    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageV3<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    @SuppressWarnings("unused")
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageV3<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * The column definition makes the discussion link mandatory and cascading: deleting a
     * discussion_table row deletes its messages in the database, and the index serves lookups of a
     * discussion's messages.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV3 fkDiscussion;

    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double sortIndex;
    /**
     * The primitive long and double fields hold 0 after the no-argument and id-only constructors,
     * until ORMLite loads stored values.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    public AbstractMessageV3() {}

    protected AbstractMessageV3(long genId) {
        super(genId);
    }

    protected AbstractMessageV3(long genId, DiscussionV3 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    /**
     * Reads the id from the linked discussion object, so fkDiscussion must be set; after the
     * no-argument or id-only constructor, before a row is loaded, it is null and this call throws
     * NullPointerException.
     */
    public Id<DiscussionV3> getDiscussionId() {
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
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // The discussion is compared with Objects.equals, so two null links count as equal; the
        // sort index is compared with ==, so a NaN sort index never matches, not even against
        // another NaN.
        return Objects.equals(fkDiscussion, casted.fkDiscussion) &&
                senderSequenceNumber == casted.senderSequenceNumber &&
                sortIndex == casted.sortIndex &&
                timestamp == casted.timestamp;
    }
}
