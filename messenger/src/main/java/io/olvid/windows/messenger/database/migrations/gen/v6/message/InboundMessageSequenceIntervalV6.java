/*
 * Maps the version 6 table of inbound message sequence intervals, adding the sending contact to
 * the discussion, thread and range fields that AbstractMessageSequenceIntervalV6 handles. The
 * constructor passes the range bounds up unchanged and keeps the sender, which is read back only
 * as its id and compared in areContentTheSame after the inherited fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV6.TABLE_NAME)
public class InboundMessageSequenceIntervalV6 extends AbstractMessageSequenceIntervalV6<InboundMessageSequenceIntervalV6>
        implements Table {
    public static final String TABLE_NAME = "inbound_message_sequence_interval_table";

    private static final String FK_SENDER_NAME = "fk_sender";

    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV6, ContactRefV6> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);


    /**
     * uniqueCombo places fk_sender in ORMLite's combined unique constraint with any other
     * uniqueCombo fields of the class; the reference is NOT NULL and, having no ON DELETE clause,
     * deleting a referenced contact_ref_table row does not cascade to this table.
     */
    @DatabaseField (
            columnName = FK_SENDER_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES " +
                    "contact_ref_table(gen_id)"
    )
    protected ContactRefV6 fkSender;

    public InboundMessageSequenceIntervalV6() {
        super();
    }

    public InboundMessageSequenceIntervalV6(long genId) {
        super(genId);
    }

    /**
     * Start and end bounds go to the superclass exactly as given; only the sender is stored here.
     */
    public InboundMessageSequenceIntervalV6(
            long genId,
            DiscussionV6 discussion,
            UUID senderThreadIdentifier,
            long startSequenceNumber,
            long endSequenceNumber,
            double startSortIndex,
            double endSortIndex,
            long startTimestamp,
            long endTimestamp,
            ContactRefV6 sender) {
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

    /**
     * Dereferences fkSender directly because the column is NOT NULL; on an object built with the
     * no-arg or id-only constructor it throws NullPointerException until a sender is set or
     * loaded.
     */
    public Id<ContactRefV6> getSenderId() {
        return this.fkSender.getItemId();
    }

    @Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageSequenceIntervalV6 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkSender, casted.fkSender);
    }

    /**
     * Supplies the concrete class so the shared comparison can cast obj to it.
     */
    @Override
    protected Class<InboundMessageSequenceIntervalV6> getClazz() {
        return InboundMessageSequenceIntervalV6.class;
    }
}
