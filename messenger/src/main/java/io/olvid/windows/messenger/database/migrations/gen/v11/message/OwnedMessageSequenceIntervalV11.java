/*
 * Maps rows of owned_message_sequence_interval_table in the v11 schema. Every column, and the
 * constructor arguments that fill them, come from AbstractMessageSequenceIntervalV11, so this
 * class only fixes the table name and the concrete type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageSequenceIntervalV11.TABLE_NAME)
public class OwnedMessageSequenceIntervalV11 extends AbstractMessageSequenceIntervalV11<OwnedMessageSequenceIntervalV11> implements Table {
    public static final String TABLE_NAME = "owned_message_sequence_interval_table";


    public OwnedMessageSequenceIntervalV11() {
    }

    public OwnedMessageSequenceIntervalV11(long genId) {
        super(genId);
    }

    /**
     * Forwards the interval's start and end sequence numbers, sort indexes and timestamps
     * unchanged to the superclass.
     */
    public OwnedMessageSequenceIntervalV11(long genId, DiscussionV11 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
    }

    /**
     * Adds no fields, so once equals holds, the content check is the superclass's alone.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedMessageSequenceIntervalV11 casted = this.getClazz().cast(obj);
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<OwnedMessageSequenceIntervalV11> getClazz() {
        return OwnedMessageSequenceIntervalV11.class;
    }
}
