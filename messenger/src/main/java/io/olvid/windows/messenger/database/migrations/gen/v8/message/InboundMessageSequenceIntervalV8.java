/*
 * Maps one interval of sequence numbers, from a single sender in a discussion, to a row of
 * inbound_message_sequence_interval_table in the v8 schema. The start and end sequence numbers,
 * sort indices and timestamps belong to AbstractMessageSequenceIntervalV8. This class adds only
 * the required sender reference and adds it to the shared content comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV8.TABLE_NAME)
public class InboundMessageSequenceIntervalV8 extends AbstractMessageSequenceIntervalV8<InboundMessageSequenceIntervalV8> implements Table {

    public static final String TABLE_NAME = "inbound_message_sequence_interval_table";
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV8, ContactRefV8> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    /**
     * uniqueCombo joins this column to the class's other uniqueCombo fields in one unique
     * constraint. The SQL definition also makes the sender mandatory.
     */
    @DatabaseField(uniqueCombo = true, foreign = true, index = true, columnName = FK_SENDER_NAME, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV8 fkSender;


    public InboundMessageSequenceIntervalV8() {
        super();
    }

    public InboundMessageSequenceIntervalV8(long genId) {
        super(genId);
    }

    public InboundMessageSequenceIntervalV8(long genId, DiscussionV8 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRefV8 sender) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        this.fkSender = sender;
    }

    /**
     * Reads fkSender without a null check. Rows loaded from the table always have one because of
     * NOT NULL, but an instance built with the no-arg or id-only constructor has none, so this
     * call throws NullPointerException.
     */
    public Id<ContactRefV8> getSenderId() {
        return fkSender.getItemId();
    }

    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageSequenceIntervalV8 casted = getClazz().cast(obj);
        // Adds the sender to the comparison from AbstractMessageSequenceIntervalV8. The equals
        // check comes first, so the cast only sees equal objects.
        return super.areContentTheSame(obj) && Objects.equals(this.fkSender, casted.fkSender);
    }

    @Override
    protected Class<InboundMessageSequenceIntervalV8> getClazz() {
        // Gives the parent classes the concrete type that areContentTheSame casts to.
        return InboundMessageSequenceIntervalV8.class;
    }
}
