/*
 * Maps one row of owned_message_sequence_interval_table. Every column is held by
 * AbstractMessageSequenceIntervalV13: discussion, sender thread identifier, and the start and end
 * of sequence number, sort index and timestamp. Each constructor passes its arguments to that
 * superclass unchanged. This class adds only the table name, a toString showing the item id, and
 * the class used for casting.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageSequenceIntervalV13.TABLE_NAME)
public class OwnedMessageSequenceIntervalV13 extends AbstractMessageSequenceIntervalV13<OwnedMessageSequenceIntervalV13> implements Table {
    public static final String TABLE_NAME = "owned_message_sequence_interval_table";

    /**
     * ORMLite calls this no-argument constructor when it builds rows read from the table.
     */
    public OwnedMessageSequenceIntervalV13() {
        super();
    }

    public OwnedMessageSequenceIntervalV13(long genId) {
        super(genId);
    }

    public OwnedMessageSequenceIntervalV13(long genId,
                                        DiscussionV13 discussion,
                                        UUID senderThreadIdentifier,
                                        long startSequenceNumber,
                                        long endSequenceNumber,
                                        double startSortIndex,
                                        double endSortIndex,
                                        long startTimestamp,
                                        long endTimestamp) {
        super(genId,
                discussion,
                senderThreadIdentifier,
                startSequenceNumber,
                endSequenceNumber,
                startSortIndex,
                endSortIndex,
                startTimestamp,
                endTimestamp);
    }


    @Override
    public String toString() {
        return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        OwnedMessageSequenceIntervalV13 casted = getClazz().cast(obj);
        // Once equals has accepted obj, equality of content rests wholly on the superclass
        // comparison, since this class declares no columns of its own.
        return super.areContentTheSame(obj)
                ;
    }

    @Override
    protected Class<OwnedMessageSequenceIntervalV13> getClazz() {
        // Supplies the class that areContentTheSame casts with.
        return OwnedMessageSequenceIntervalV13.class;
    }

}
