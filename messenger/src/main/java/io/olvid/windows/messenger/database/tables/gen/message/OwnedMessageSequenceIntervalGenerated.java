/*
 * Gives owned-message sequence intervals their table name and typing on top of the shared interval
 * layer, and adds no columns of its own. ALL_FIELDS is an unmodifiable copy of the parent's list,
 * and no tables reference this one. The constructors only forward to the parent, and
 * areContentTheSame delegates to the parent after an equals check.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.message.OwnedMessageSequenceInterval;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class OwnedMessageSequenceIntervalGenerated<T extends OwnedMessageSequenceIntervalGenerated<T>> extends AbstractMessageSequenceIntervalGenerated<T> implements Table {

    public static final String TABLE_NAME = "owned_message_sequence_interval_table";


    public static final List<String> ALL_FIELDS;

    public static final List<TableReference<?, OwnedMessageSequenceInterval>> references;

    static {
        {
            List<String> fields = new ArrayList<>(AbstractMessageSequenceIntervalGenerated.ALL_FIELDS);
            // Copied unchanged, since this table declares no extra columns.
            ALL_FIELDS = List.copyOf(fields);
        }
    }


    static {
        // Empty because no table holds a foreign key to owned-message sequence intervals.
        references = List.of();
    }


    public OwnedMessageSequenceIntervalGenerated() {
        super();
    }

    public OwnedMessageSequenceIntervalGenerated(long genId) {
        super(genId);
    }


    public OwnedMessageSequenceIntervalGenerated(long genId, Discussion discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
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
        @SuppressWarnings("unchecked") T casted = getClazz().cast(obj);
        // With no own fields, content equality is exactly the parent's comparison once equals has
        // passed.
        return super.areContentTheSame(obj)
                ;
    }

}
