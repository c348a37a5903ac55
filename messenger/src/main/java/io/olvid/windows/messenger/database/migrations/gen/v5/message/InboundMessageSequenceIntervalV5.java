/*
 * Maps inbound_message_sequence_interval_table, whose rows add the contact that sent the messages
 * to the parent interval's discussion, thread id, and start/end sequence numbers, sort indexes and
 * timestamps. The full constructor passes those nine values to AbstractMessageSequenceIntervalV5
 * and then sets the sender; getClazz gives the parent the concrete type for its cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = "inbound_message_sequence_interval_table")
public class InboundMessageSequenceIntervalV5 extends AbstractMessageSequenceIntervalV5<InboundMessageSequenceIntervalV5> implements Table {
    public static final String TABLE_NAME = "inbound_message_sequence_interval_table";

    // region fk_sender
     
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV5, ContactRefV5> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    /**
     * uniqueCombo joins this column with any other uniqueCombo fields of the table into one
     * composite unique constraint, and the NOT NULL in the column definition forbids a row without
     * a sender.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV5 fkSender;

    /**
     * Dereferences fkSender directly, so it throws NullPointerException on an object built by the
     * no-arg or id-only constructor, where fkSender is null.
     */
    public Id<ContactRefV5> getSenderId() {
        return fkSender.getItemId();
    }

    

    // endregion

    // region constructors and methods

    @Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        final InboundMessageSequenceIntervalV5 casted = getClazz().cast(obj);
        // Parent columns are compared first; the sender matches only when Objects.equals finds the
        // two ContactRefV5 references equal.
        return (super.areContentTheSame(obj)
                && Objects.equals(fkSender, casted.fkSender))
                ;
    }
    
    @Override
    protected Class<InboundMessageSequenceIntervalV5> getClazz() {
        return InboundMessageSequenceIntervalV5.class;
    }

    public InboundMessageSequenceIntervalV5() {
        // for ORMLite
        super();
    }
    
    public InboundMessageSequenceIntervalV5(long genId) {
        super(genId);
    }
    

    public InboundMessageSequenceIntervalV5(
        long genId,
        DiscussionV5 discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp,
        ContactRefV5 sender
    ) {
        super(
            genId,
            discussion,
            senderThreadIdentifier,
            startSequenceNumber,
            endSequenceNumber,
            startSortIndex,
            endSortIndex,
            startTimestamp,
            endTimestamp
        );

        this.fkSender = sender;
    }

    // endregion

}
