/*
 * Maps the columns shared by message tables of this schema version: the owning discussion as a
 * foreign key, a sender sequence number, a sort index and a timestamp. ORMLite fills the protected
 * fields by column name, and the static Column constants repeat those names. In this class only
 * the sort index and the timestamp have setters; the discussion and the sequence number are set
 * only by construction or by loading a row. areContentTheSame compares all four fields once equals
 * accepts the object, with the cast class coming from the subclass's getClazz.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractMessageV4<T extends AbstractMessageV4<T>> extends AbstractTableGenerated<T> implements Table {
    private final static String FK_DISCUSSION_NAME = "fk_discussion";
    public final static Column.ForeignColumn<AbstractMessageV4<?>, DiscussionV4> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    @SuppressWarnings("unused")
    public final static Column.longColumn<AbstractMessageV4<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private final static String SORT_INDEX_NAME = "sort_index";
    public final static Column.doubleColumn<AbstractMessageV4<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    private final static String TIMESTAMP_NAME = "timestamp";
    @SuppressWarnings("unused")
    public final static Column.longColumn<AbstractMessageV4<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // constructor for daos only; instances should be created using the public constructor
    public AbstractMessageV4() { }

    // new entry creation
    protected AbstractMessageV4(long id) {
        super(id);
    }

    /**
     * Used to build new rows. The discussion argument should not be null, since the column is
     * declared NOT NULL and getDiscussionId dereferences the field.
     */
    protected AbstractMessageV4(long id, DiscussionV4 discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(id);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }

    /**
     * Stored as a LONG that references gen_id in discussion_table. NOT NULL rejects a message
     * without a discussion, and ON DELETE CASCADE deletes a discussion's messages along with it.
     * index = true indexes the column for lookups by discussion. As an ORMLite foreign field, a
     * loaded row gets a DiscussionV4 whose id is set, while its other fields stay unfilled unless
     * refreshed.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV4 fkDiscussion;

    /**
     * Reads only the foreign object's id, so it works on the id-only DiscussionV4 that loading
     * produces. It throws NullPointerException when fkDiscussion is null, as on an instance made
     * by the id-only constructor.
     */
    public Id<DiscussionV4> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @SuppressWarnings("unused")
    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    @DatabaseField(columnName = SORT_INDEX_NAME, dataType = DataType.DOUBLE)
    protected double sortIndex;

    @SuppressWarnings("unused")
    public double getSortIndex() {
        return sortIndex;
    }

    @SuppressWarnings("unused")
    public void setSortIndex(double sortIndex) {
        this.sortIndex = sortIndex;
    }

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @SuppressWarnings("unused")
    public long getTimestamp() {
        return timestamp;
    }

    @SuppressWarnings("unused")
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return String.format("AbstractMessage[%s]", getItemId());
    }

    /**
     * The discussion is compared with Objects.equals, so DiscussionV4's own equals decides; the
     * numbers are compared with ==. For sortIndex this means NaN never matches NaN, while 0.0 and
     * -0.0 count as equal.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object))
            return false;
        T cast = getClazz().cast(object);

        return Objects.equals(this.fkDiscussion, cast.fkDiscussion)
                && this.senderSequenceNumber == cast.senderSequenceNumber
                && this.sortIndex == cast.sortIndex
                && this.timestamp == cast.timestamp;
    }
}
