/*
 * Maps owned_message_sequence_interval_table using only the columns declared in
 * AbstractMessageSequenceIntervalV6; it adds no fields of its own. It gives constructors that pass
 * straight to that superclass, a toString that shows only the row id, and the class token used by
 * the shared logic.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = "owned_message_sequence_interval_table")
public class OwnedMessageSequenceIntervalV6 extends AbstractMessageSequenceIntervalV6<OwnedMessageSequenceIntervalV6> implements Table {
    public static final String TABLE_NAME = "owned_message_sequence_interval_table";


    // region constructors

    public OwnedMessageSequenceIntervalV6() {
        super();
    }

    public OwnedMessageSequenceIntervalV6(long genId) {
        super(genId);
    }

    /**
     * Passes the discussion, sender thread UUID, and the start and end sequence numbers, sort
     * indexes and timestamps unchanged to the superclass.
     */
    public OwnedMessageSequenceIntervalV6(long genId, DiscussionV6 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
    }

    // endregion


    // region overrides

    @Override
    public String toString() {
        return String.format("OwnedMessageSequenceInterval[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        OwnedMessageSequenceIntervalV6 casted = getClazz().cast(obj);

        // No field exists beyond the inherited ones, so content equality is fully decided by the
        // superclass.
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<OwnedMessageSequenceIntervalV6> getClazz() {
        // Returns this subclass's token so the cast in areContentTheSame checks against this
        // table's type rather than the abstract parent.
        return OwnedMessageSequenceIntervalV6.class;
    }

    // endregion
}
