/*
 * Maps one row of owned_message_sequence_interval_table: a run of sequence numbers from one sender
 * thread in one discussion, with the sort index and timestamp at each end of the run.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageSequenceIntervalGenerated;

import java.util.UUID;

@DatabaseTable(tableName = "owned_message_sequence_interval_table")
public class OwnedMessageSequenceInterval extends OwnedMessageSequenceIntervalGenerated<OwnedMessageSequenceInterval> {

    public OwnedMessageSequenceInterval() {
    }

    @Override
    protected Class<OwnedMessageSequenceInterval> getClazz() {
        return OwnedMessageSequenceInterval.class;
    }

    /**
     * The item id is always 0L here, so every interval built by this constructor starts with that
     * id. A one-message interval has equal start and end values.
     */
    public OwnedMessageSequenceInterval(Discussion discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(0L, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
    }

}
