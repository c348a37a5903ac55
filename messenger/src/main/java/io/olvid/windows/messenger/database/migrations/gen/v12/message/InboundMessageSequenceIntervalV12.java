/*
 * Maps one row of inbound_message_sequence_interval_table through ORMLite, extending
 * AbstractMessageSequenceIntervalV12 with a required sender reference. The superclass constructor
 * receives the discussion, thread identifier, and the start and end values for sequence number,
 * sort index and timestamp. This class adds only fk_sender. Deleting the referenced
 * contact_ref_table row deletes its interval rows through the cascade. areContentTheSame first
 * requires equals to hold, then applies the superclass content check, then compares senders.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = "inbound_message_sequence_interval_table")
public class InboundMessageSequenceIntervalV12 extends AbstractMessageSequenceIntervalV12<InboundMessageSequenceIntervalV12> implements Table {
    // region: class
    public static final String TABLE_NAME = "inbound_message_sequence_interval_table";
    // endregion

    // region: Foreign Columns
    private static final String FK_SENDER_NAME = "fk_sender";
    /**
     * The false flag matches the NOT NULL column definition below, while nullable columns in these
     * classes pass true.
     */
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV12, ContactRefV12> FK_SENDER = new Column.ForeignColumn<InboundMessageSequenceIntervalV12, ContactRefV12>(FK_SENDER_NAME, false);

    /**
     * uniqueCombo makes fk_sender part of a combined uniqueness constraint with any other
     * uniqueCombo fields of the row, so a duplicate combination fails on insert.
     */
    @DatabaseField(
            columnName = FK_SENDER_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected ContactRefV12 fkSender;
    // endregion

    // region: Constructor


    /**
     * Required by ormlite
     */
    public InboundMessageSequenceIntervalV12() {

    }

    public InboundMessageSequenceIntervalV12(long genId) {
        super(genId);
    }

    public InboundMessageSequenceIntervalV12(long genId, DiscussionV12 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRefV12 sender) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        this.fkSender = sender;
    }
    // endregion

    // region: Method
    public Id<ContactRefV12> getSenderId() {
        // Requires fkSender to be set, which is not the case after the no-arg or genId-only
        // constructor until ORMLite loads the row; a null sender throws NullPointerException here.
        return fkSender.getItemId();
    }
    // endregion

    // region: Table

    @Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }
    // endregion

    // region: AbstractTableGenerated

    @Override
    public boolean areContentTheSame(Object obj) {
        // A false equals short-circuits to false, and the cast below assumes that equals returning
        // true means obj is an instance of this class.
        if (!this.equals(obj)) {
            return false;
        }

        InboundMessageSequenceIntervalV12 casted = getClazz().cast(obj);
        // Senders are compared with Objects.equals, so two null senders count as the same.
        return super.areContentTheSame(obj) && Objects.equals(this.fkSender, casted.fkSender);
    }


    @Override
    protected Class<InboundMessageSequenceIntervalV12> getClazz() {
        return InboundMessageSequenceIntervalV12.class;
    }
    // endregion
}
