/*
 * Maps the owned message sequence interval table at schema version 15. It declares no columns of
 * its own, so every stored field, including the discussion, thread identifier and the start and
 * end sequence numbers, sort indexes and timestamps, is handled by
 * AbstractMessageSequenceIntervalV15. Only the table name, the toString label and the class token
 * returned by getClazz are specific to this class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageSequenceIntervalV15.TABLE_NAME)
public class OwnedMessageSequenceIntervalV15 extends AbstractMessageSequenceIntervalV15<OwnedMessageSequenceIntervalV15> implements Table{
    public static final String TABLE_NAME = "owned_message_sequence_interval_table";


    // default constructor needed by ORMLite
    public OwnedMessageSequenceIntervalV15() {
    }

    public OwnedMessageSequenceIntervalV15(long id) {
        super(id);
    }

    public OwnedMessageSequenceIntervalV15(long id,
                               DiscussionV15 discussion, 
                                UUID senderThreadIdentifier,
                                long startSequenceNumber,
                                long endSequenceNumber,
                                double startSortIndex,
                                double endSortIndex,
                                long startTimestamp,
                                long endTimestamp
    ) {
        // All values are handed to the superclass unchanged and in the same order.
        super(id, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    protected Class<OwnedMessageSequenceIntervalV15> getClazz() {
        return OwnedMessageSequenceIntervalV15.class;
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        OwnedMessageSequenceIntervalV15 ownedMessageSequenceInterval = this.getClazz().cast(o);

        // With no fields of its own, content equality here is exactly the superclass comparison
        // once equals has held.
        return super.areContentTheSame(o);
    }
}
