/*
 * Maps owned_message_sequence_interval_table in the v7 schema. The class declares no columns of
 * its own: discussion, thread UUID, start and end sequence numbers, sort indexes and timestamps
 * all come from AbstractMessageSequenceIntervalV7, and this class only binds them to this table
 * name.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageSequenceIntervalV7.TABLE_NAME)
@SuppressWarnings("CanBeFinal")
public class OwnedMessageSequenceIntervalV7 extends AbstractMessageSequenceIntervalV7<OwnedMessageSequenceIntervalV7> implements Table {

    // region fields and columns

    public static final String TABLE_NAME = "owned_message_sequence_interval_table";



    // endregion
    // region constructors

    public OwnedMessageSequenceIntervalV7() {
        super();
    }
    
    public OwnedMessageSequenceIntervalV7(long genId) {
        super(genId);
    }

    public OwnedMessageSequenceIntervalV7(long genId,
        DiscussionV7 fkDiscussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp
    ) {
        // Forwards all nine values to the superclass in the same order they are received.
        super(genId,fkDiscussion,senderThreadIdentifier,startSequenceNumber,endSequenceNumber,startSortIndex,endSortIndex,startTimestamp,endTimestamp);
    }

    // endregion
    // region overridden
    
    @Override
    public String toString() {
        return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
    }

   // endregion
    // region immutable

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OwnedMessageSequenceIntervalV7 casted = getClazz().cast(obj);

        // Content equality is decided entirely by the superclass comparison, because this class
        // adds no fields.
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<OwnedMessageSequenceIntervalV7> getClazz() {
        return OwnedMessageSequenceIntervalV7.class;
    }

    // endregion
}
