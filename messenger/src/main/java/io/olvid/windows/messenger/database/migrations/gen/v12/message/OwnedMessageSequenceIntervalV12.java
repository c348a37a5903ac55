/*
 * Maps owned_message_sequence_interval_table through ORMLite. Every column, from the discussion
 * link and sender thread to the start and end sequence numbers, sort indexes and timestamps, comes
 * from AbstractMessageSequenceIntervalV12, so this class sets only the table name, the row label
 * and the concrete type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@SuppressWarnings("SpellCheckingInspection")
@DatabaseTable(tableName = OwnedMessageSequenceIntervalV12.TABLE_NAME)
public class OwnedMessageSequenceIntervalV12 extends AbstractMessageSequenceIntervalV12<OwnedMessageSequenceIntervalV12> implements Table {
    public static final String TABLE_NAME = "owned_message_sequence_interval_table";

    public OwnedMessageSequenceIntervalV12() {}

    public OwnedMessageSequenceIntervalV12(long gen_id) {
        super(gen_id);
    }

    /**
     * Passes every value to the superclass in the order of its constructor.
     */
    public OwnedMessageSequenceIntervalV12(long gen_id, DiscussionV12 fkDiscussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(gen_id, fkDiscussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        OwnedMessageSequenceIntervalV12 casted = this.getClazz().cast(obj);
        // With no columns added here, the content comparison is exactly the superclass's.
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<OwnedMessageSequenceIntervalV12> getClazz() {
        return OwnedMessageSequenceIntervalV12.class;
    }
}
