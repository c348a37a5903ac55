/*
 * Maps the columns shared by the message tables: a required discussion foreign key, a sender
 * sequence number, a double sort index and a long timestamp. Subclasses provide the table name and
 * getClazz(), and areContentTheSame here compares these four columns once equals has accepted the
 * other object. Unlike the sequence-interval rows, these fields declare no uniqueCombo.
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

@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class AbstractMessageV5<T extends AbstractMessageV5<T>> extends AbstractTableGenerated<T> implements Table {
    // region GeneratedColumnNames
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    // As in the interval class, the fk_discussion column is defined by raw SQL on the field below:
    // NOT NULL, referencing discussion_table(gen_id), with ON DELETE CASCADE, so deleting a
    // discussion also deletes its message rows.
    @SuppressWarnings("unchecked")
    public static final Column.ForeignColumn<AbstractMessageV5<?>, DiscussionV5> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    @SuppressWarnings("unchecked")
    public static final Column.longColumn<AbstractMessageV5<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SORT_INDEX_NAME = "sort_index";
    @SuppressWarnings("unchecked")
    public static final Column.doubleColumn<AbstractMessageV5<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    private static final String TIMESTAMP_NAME = "timestamp";
    @SuppressWarnings("unchecked")
    public static final Column.longColumn<AbstractMessageV5<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    // endregion

    // region GeneratedFields
    @SuppressWarnings({"NullableProblems", "RedundantSuppression"})
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV5 fkDiscussion;

    // senderSequenceNumber and sortIndex each get their own index, while timestamp has none.
    // senderSequenceNumber has no setter, so it changes only through the constructor or a database
    // load.
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, index = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SORT_INDEX_NAME, index = true, dataType = DataType.DOUBLE)
    protected double sortIndex;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    // endregion

    public AbstractMessageV5() {
    }

    // Leaves fkDiscussion null and the numbers 0; getDiscussionId throws NullPointerException on
    // such an instance until the row is loaded.
    protected AbstractMessageV5(long genId) {
        super(genId);
    }

    @SuppressWarnings("unused")
    protected AbstractMessageV5(long genId, DiscussionV5 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(genId);

        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    // region Relations
    @SuppressWarnings("unchecked")
    public Id<DiscussionV5> getDiscussionId() {
        // Returns the id held by the foreign DiscussionV5 object without fetching the discussion
        // itself.
        return this.fkDiscussion.getItemId();
    }
    // endregion

    // region Getters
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
    // endregion

    // region toString
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        // Shows only the item id.
        return String.format("AbstractMessage[%s]",
                this.getItemId());
    }
    // endregion

    // region content
    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        T casted = this.getClazz().cast(obj);
        // Each column is compared exactly, with Objects.equals for the discussion and == for the
        // primitives, so sort indices 1.0 and 1.0000001 count as different content.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && this.senderSequenceNumber == casted.senderSequenceNumber
                && this.sortIndex == casted.sortIndex
                && this.timestamp == casted.timestamp;
    }
    // endregion
}
