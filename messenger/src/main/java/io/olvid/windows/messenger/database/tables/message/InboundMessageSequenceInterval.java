/*
 * Maps rows of inbound_message_sequence_interval_table. Each row describes a run of sequence
 * numbers from one sender thread in one discussion, with the sort indexes and server timestamps at
 * its two ends. InboundMessage.computeInsertionInfo creates them through the full constructor with
 * equal start and end values.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageSequenceIntervalGenerated;

import java.util.UUID;

@DatabaseTable(tableName = "inbound_message_sequence_interval_table")
public class InboundMessageSequenceInterval extends InboundMessageSequenceIntervalGenerated<InboundMessageSequenceInterval> {
    /**
     * No-argument constructor kept for ORMLite, which needs it when building objects from rows.
     */
    public InboundMessageSequenceInterval() {
        super();
    }

    @Override
    protected Class<InboundMessageSequenceInterval> getClazz() {
        return InboundMessageSequenceInterval.class;
    }

    public InboundMessageSequenceInterval(Discussion fkDiscussionId,
                                          UUID senderThreadIdentifier,
                                          long startSequenceNumber,
                                          long endSequenceNumber,
                                          double startSortIndex,
                                          double endSortIndex,
                                          long startTimestampServer,
                                          long endTimestampServer,
                                          ContactRef fkSenderRefId) {
        // Passes 0 in the position that the other entity constructors here use for the item id.
        super(0,
                fkDiscussionId,
                senderThreadIdentifier,
                startSequenceNumber,
                endSequenceNumber,
                startSortIndex,
                endSortIndex,
                startTimestampServer,
                endTimestampServer,
                fkSenderRefId);
    }
}
