/*
 * Defines the ORMLite table for inbound message sequence intervals. It adds a mandatory sender
 * foreign key to the interval fields passed to AbstractMessageSequenceIntervalV9: the discussion,
 * sender thread UUID, sequence, sort-index and timestamp bounds. The full constructor forwards
 * those values to the base class and keeps the sender. areContentTheSame extends the base
 * comparison with the sender.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV9.TABLE_NAME)
public class InboundMessageSequenceIntervalV9 extends AbstractMessageSequenceIntervalV9<InboundMessageSequenceIntervalV9> implements Table {
    public static final String TABLE_NAME = "inbound_message_sequence_interval_table";


    private final static String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV9, ContactRefV9> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    /**
     * The column is NOT NULL and references contact_ref_table without an ON DELETE action.
     * uniqueCombo makes uniqueness apply to its combination with the other uniqueCombo fields of
     * this table.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV9 fkSender;

    public InboundMessageSequenceIntervalV9() {
        super();
    }

    public InboundMessageSequenceIntervalV9(long genId) {
        super(genId);
    }

    public InboundMessageSequenceIntervalV9(long genId, DiscussionV9 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRefV9 sender) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        fkSender = sender;
    }

    /**
     * Dereferences fkSender directly. On an instance built with the no-arg or id-only constructor
     * and never loaded, this throws NullPointerException.
     */
    public Id<ContactRefV9> getSenderId() {
        return fkSender.getItemId();
    }

    ///////////////
    // MISC
    ///////////////

    @Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false for anything equals rejects, so the cast below only sees accepted objects.
        // Then the base interval fields and the sender are compared.
        if (!equals(obj))
            return false;
        final InboundMessageSequenceIntervalV9 casted = getClazz().cast(obj);

        return super.areContentTheSame(obj)
                && Objects.equals(fkSender, casted.fkSender);
    }

    /**
     * Used by areContentTheSame to cast the compared object to this concrete type.
     */
    @Override
    protected Class<InboundMessageSequenceIntervalV9> getClazz() {
        return InboundMessageSequenceIntervalV9.class;
    }
}
