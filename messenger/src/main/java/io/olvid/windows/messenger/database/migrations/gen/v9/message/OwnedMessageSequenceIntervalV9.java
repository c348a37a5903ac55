/*
 * Maps rows of owned_message_sequence_interval_table for the v9 schema. Every interval field and
 * its comparison come from AbstractMessageSequenceIntervalV9; this subclass fixes only the table
 * name, the class token and the toString label.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

/**
 * Marks a consecutive range of {@link OwnedMessageV9} as having been posted on a certain time interval.
 */
@DatabaseTable(tableName = OwnedMessageSequenceIntervalV9.TABLE_NAME)
public class OwnedMessageSequenceIntervalV9 extends AbstractMessageSequenceIntervalV9<OwnedMessageSequenceIntervalV9> implements Table {
    public static final String TABLE_NAME = "owned_message_sequence_interval_table";
    // region constructors


    public OwnedMessageSequenceIntervalV9() {}

    public OwnedMessageSequenceIntervalV9(long genId) {
        super(genId);
    }

    /**
     * Passes every value straight to the parent, which owns the sequence-number, sort-index and
     * timestamp bounds.
     */
    public OwnedMessageSequenceIntervalV9(long genId, DiscussionV9 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber,
                startSortIndex, endSortIndex, startTimestamp, endTimestamp);
    }

    // endregion

    // region overrides

    @Override
    public String toString() {
        return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only after equals accepts obj; the interval fields are then checked
        // entirely by the parent.
        if (!equals(obj)) return false;
        OwnedMessageSequenceIntervalV9 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<OwnedMessageSequenceIntervalV9> getClazz() {
        // Class token that the generic base uses to cast another object to this row type before
        // comparing fields.
        return OwnedMessageSequenceIntervalV9.class;
    }

    // endregion

}
