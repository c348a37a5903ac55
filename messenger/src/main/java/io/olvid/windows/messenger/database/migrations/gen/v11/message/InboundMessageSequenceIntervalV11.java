/*
 * Maps one row of the inbound message sequence interval table through ORMLite. It adds a required
 * sender contact to the interval fields that AbstractMessageSequenceIntervalV11 keeps. The sender
 * column is a uniqueCombo column, so it takes part in ORMLite's composite uniqueness with any
 * other uniqueCombo columns of the row. Content comparison first requires equals to hold, then
 * defers to the parent, then compares the sender.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV11.TABLE_NAME)
public class InboundMessageSequenceIntervalV11 extends AbstractMessageSequenceIntervalV11<InboundMessageSequenceIntervalV11> implements Table {

    // region Table name
    public final static String TABLE_NAME = "inbound_message_sequence_interval_table";
    // endregion

    // region Foreign keys
    private final static String FK_SENDER_NAME = "fk_" + "sender";
    /**
     * Query descriptor for the sender key. Its flag is false, as for every NOT NULL column in
     * these files, and true for the nullable ones.
     */
    public final static Column.ForeignColumn<InboundMessageSequenceIntervalV11, ContactRefV11> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    // endregion

    // region Fields
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES " + ContactRefV11.TABLE_NAME + "(" + genIdName + ")")
    protected ContactRefV11 fkSender;
    // endregion

    public InboundMessageSequenceIntervalV11() {
        // ormlite needs a no-arg constructor
    }

    /**
     * Only the id is set here and fkSender stays null, so getSenderId cannot be called until a
     * sender is assigned.
     */
    public InboundMessageSequenceIntervalV11(long genId) {
        super(genId);
    }

    // region constructor
    @SuppressWarnings("PMD.ExcessiveParameterList")
    public InboundMessageSequenceIntervalV11(long genId, DiscussionV11 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRefV11 sender) {
        // The parent receives the sequence-number, sort-index and timestamp bounds in start/end
        // pairs; only the sender is kept in this class.
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        this.fkSender = sender;
    }
    // endregion

    // region getters
    public Id<ContactRefV11> getSenderId() {
        // Dereferences fkSender directly, so a sender object must be present.
        return this.fkSender.getItemId();
    }
    // endregion

    // region string representation
    public String toString() {
        // Shows only the row id, not the interval bounds.
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }
    // endregion

    // region equality, hashCode and comparison

    @Override
    public boolean areContentTheSame(Object obj) {
        // Only objects that equals already accepts go on to field comparison.
        if (!equals(obj)) {
            return false;
        }
        // The cast relies on obj being of this class.
        var casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkSender, casted.fkSender);
    }
    // endregion

    @Override
    protected Class<InboundMessageSequenceIntervalV11> getClazz() {
        // Gives areContentTheSame the concrete class it casts to.
        return InboundMessageSequenceIntervalV11.class;
    }
}
