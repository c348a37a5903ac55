/*
 * Maps the V10 inbound_message_sequence_interval_table. To the parent interval row it adds a
 * required reference to the sending contact; the constructor shows the parent holds the
 * discussion, sender thread identifier and the start and end bounds of sequence number, sort index
 * and timestamp. The class adds getSenderId, a content comparison that includes the sender, and
 * getClazz for the typed cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV10.TABLE_NAME)
@SuppressWarnings("unused")
public class InboundMessageSequenceIntervalV10 extends AbstractMessageSequenceIntervalV10<InboundMessageSequenceIntervalV10> implements Table {

    public static final String TABLE_NAME = "inbound_message_sequence_interval_table";

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV10, ContactRefV10> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    /**
     * uniqueCombo = true makes ORMLite include this column in the table's combined unique
     * constraint together with any other uniqueCombo fields. The column is NOT NULL and has no ON
     * DELETE clause.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV10 fkSender;

    public InboundMessageSequenceIntervalV10() {
    }

    public InboundMessageSequenceIntervalV10(long genId) {
        super(genId);
    }

    /**
     * Passes the interval bounds unchanged to the parent constructor and stores the sender. No
     * ordering check between the start and end values is made here.
     */
    public InboundMessageSequenceIntervalV10(long genId, DiscussionV10 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRefV10 sender) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        this.fkSender = sender;
    }

    /**
     * Requires fkSender to be set. On an instance built without a sender this throws a
     * NullPointerException instead of returning empty.
     */
    public Id<ContactRefV10> getSenderId() {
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
        // equals ensures obj is a subclass of AbstractTableGenerated
        //noinspection unchecked
        final InboundMessageSequenceIntervalV10 casted = getClazz().cast(obj);
        // The parent's interval fields are compared first. The sender is compared with
        // Objects.equals on the referenced contact objects.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkSender, casted.fkSender);
    }

    @Override
    protected Class<InboundMessageSequenceIntervalV10> getClazz() {
        return InboundMessageSequenceIntervalV10.class;
    }
}
