/*
 * Maps one row of the version 13 inbound message sequence interval table through ORMLite
 * annotations, adding a required sender contact reference to the interval fields held by the
 * abstract parent. The full constructor passes the sequence, sort index and timestamp bounds to
 * the parent and then stores the sender. getSenderId reads the id from the referenced contact
 * object. areContentTheSame first needs equals to hold, then compares the parent's content and the
 * sender reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV13.TABLE_NAME)
public class InboundMessageSequenceIntervalV13 extends AbstractMessageSequenceIntervalV13<InboundMessageSequenceIntervalV13> implements Table {
    public static final String TABLE_NAME = "inbound_message_sequence_interval_table";

    private static final String FK_SENDER_NAME = "fk_sender";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV13, ContactRefV13> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    /**
     * uniqueCombo puts this column into the table's single composite unique constraint with every
     * other uniqueCombo field, so a row repeating that whole combination is rejected. The column
     * definition makes the sender mandatory, and deleting the contact row deletes its intervals.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV13 fkSender;


    @SuppressWarnings("unused")
    public InboundMessageSequenceIntervalV13() {
    }

    public InboundMessageSequenceIntervalV13(long genId) {
        super(genId);
    }

    public InboundMessageSequenceIntervalV13(long genId,
                                             DiscussionV13 discussion,
                                             UUID senderThreadIdentifier,
                                             long startSequenceNumber,
                                             long endSequenceNumber,
                                             double startSortIndex,
                                             double endSortIndex,
                                             long startTimestamp,
                                             long endTimestamp,
                                             ContactRefV13 sender) {
        super(genId,
                discussion,
                senderThreadIdentifier,
                startSequenceNumber,
                endSequenceNumber,
                startSortIndex,
                endSortIndex,
                startTimestamp,
                endTimestamp);

        this.fkSender = sender;
    }

    // region GETTERS

    public Id<ContactRefV13> getSenderId() {
        // No null check is done, so this throws NullPointerException on an instance built by the
        // no-argument or id-only constructor before the sender is set.
        return this.fkSender.getItemId();
    }

    // endregion


    @Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The early return means the cast below only runs on an object that equals has already
        // accepted.
        if (!equals(obj)) {
            return false;
        }
        InboundMessageSequenceIntervalV13 casted = getClazz().cast(obj);
        // Field-level comparison is split: the parent checks the interval bounds, and only the
        // sender is checked here.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkSender, casted.fkSender);
    }

    @Override
    protected Class<InboundMessageSequenceIntervalV13> getClazz() {
        return InboundMessageSequenceIntervalV13.class;
    }
}
