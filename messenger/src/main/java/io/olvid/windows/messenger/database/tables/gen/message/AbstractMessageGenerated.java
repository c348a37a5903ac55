/*
 * Maps one message row for ORMLite: a required link to its discussion, a sender sequence number, a
 * sort index and a timestamp. It also publishes the column names and Column descriptors that query
 * code uses. Each static block copies the parent class's list and appends this level's four
 * columns, so a subclass can extend them the same way. areContentTheSame lets list diffing tell a
 * changed row from the same row.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public abstract class AbstractMessageGenerated<T extends AbstractMessageGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Each public Column constant is built from its private name string, and the annotations below
     * use the same string, so one constant names both the SQL column and its descriptor.
     */
    public static final Column.ForeignColumn<AbstractMessageGenerated<?>, Discussion> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<AbstractMessageGenerated<?>> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SORT_INDEX_NAME = "sort_index";
    public static final Column.doubleColumn<AbstractMessageGenerated<?>> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageGenerated<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * Parent columns come first, then these four; List.copyOf makes the result unmodifiable.
     */
    public static final List<String> ALL_FIELDS;
    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_DISCUSSION_NAME);
        fields.add(SENDER_SEQUENCE_NUMBER_NAME);
        fields.add(SORT_INDEX_NAME);
        fields.add(TIMESTAMP_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }
    public static final List<String> MAP_ROW_FIELDS;
    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.MAP_ROW_FIELDS);
        fields.add(FK_DISCUSSION_NAME);
        fields.add(SENDER_SEQUENCE_NUMBER_NAME);
        fields.add(SORT_INDEX_NAME);
        fields.add(TIMESTAMP_NAME);
        MAP_ROW_FIELDS = List.copyOf(fields);
    }
    /**
     * Appended in the same order as MAP_ROW_FIELDS, so the two lists stay in step whenever the
     * parent lists are.
     */
    public static final List<Column<? super AbstractMessageGenerated<?>>> MAP_ROW_COLUMNS;
    static {
        List<Column<? super AbstractMessageGenerated<?>>> columns = new ArrayList<>(AbstractTableGenerated.MAP_ROW_COLUMNS);
        columns.add(FK_DISCUSSION);
        columns.add(SENDER_SEQUENCE_NUMBER);
        columns.add(SORT_INDEX);
        columns.add(TIMESTAMP);
        MAP_ROW_COLUMNS = List.copyOf(columns);
    }


    /**
     * columnDefinition replaces ORMLite's generated SQL. The column is NOT NULL, and ON DELETE
     * CASCADE removes a discussion's messages when its discussion_table row is deleted. The index
     * speeds lookups of messages by discussion.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected Discussion fkDiscussion;
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, index = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;
    @DatabaseField(columnName = SORT_INDEX_NAME, index = true, dataType = DataType.DOUBLE)
    protected double sortIndex;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    public AbstractMessageGenerated() {
    }

    protected AbstractMessageGenerated(long genId) {
        super(genId);
    }


    protected AbstractMessageGenerated(long genId, Discussion discussion, long senderSequenceNumber, double sortIndex, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.sortIndex = sortIndex;
        this.timestamp = timestamp;
    }


    // Foreign key

    public Id<Discussion> getDiscussionId() {
        // Throws NullPointerException when fkDiscussion is unset, as on an instance made by the
        // no-argument constructor and not yet filled from a row.
        return fkDiscussion.getItemId();
    }


    // Getters and setters

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }
    public double getSortIndex() {
        return sortIndex;
    }
    /**
     * Only the sort index and timestamp have setters; the discussion and sender sequence number
     * stay as constructed or loaded.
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

    @Override
    public String toString() {
        return String.format("AbstractMessage[%s]", getItemId());
    }




    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals decides row identity first, so false here can also mean a different
        // row, not only changed content.
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return
                Objects.equals(fkDiscussion, casted.fkDiscussion) &&
                senderSequenceNumber == casted.senderSequenceNumber &&
                sortIndex == casted.sortIndex &&
                timestamp == casted.timestamp;
    }






    /**
     * A read-only view of the same getters, with getItemId narrowed to Id<T>, for code that needs
     * a Diffable message without the ORMLite fields.
     */
    public interface Interface<T extends AbstractMessageGenerated<T>> extends Diffable {
        @Override
        Id<T> getItemId();

        Id<Discussion> getDiscussionId();
        long getSenderSequenceNumber();
        double getSortIndex();
        long getTimestamp();
    }


}
