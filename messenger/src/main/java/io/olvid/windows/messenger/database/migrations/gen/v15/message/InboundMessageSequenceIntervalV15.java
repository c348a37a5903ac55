package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

/******************************************************************************
 * THIS CLASS IS AUTOMATICALLY GENERATED                                      *
 * DO NOT EDIT BY HAND                                                        *
 ******************************************************************************/
/**
 * Database table for InboundMessageSequenceInterval
 * Each sender identity is associated to a series of (not necessarily continuous) sequence numbers.
 * Sequence numbers are represented by their intervals.
 **/
@DatabaseTable(tableName = "inbound_message_sequence_interval_table")
public class InboundMessageSequenceIntervalV15 extends AbstractMessageSequenceIntervalV15<InboundMessageSequenceIntervalV15> implements Table {
    public final static String TABLE_NAME = "inbound_message_sequence_interval_table";

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV15, ContactRefV15> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV15 fkSender;

    public InboundMessageSequenceIntervalV15() {
    }

    public InboundMessageSequenceIntervalV15(long genId) {
        super(genId);
    }

    public InboundMessageSequenceIntervalV15(long genId, DiscussionV15 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRefV15 sender) {
        super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        this.fkSender = sender;
    }

    public Id<ContactRefV15> getSenderId() {
        return fkSender.getItemId();
    }

    // region Common Object Overrides

    @Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageSequenceIntervalV15 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
            && Objects.equals(this.fkSender, casted.fkSender);
    }
    // endregion

    // region Persistable and Orm Table Interface

    @Override
    protected Class<InboundMessageSequenceIntervalV15> getClazz() {
        return InboundMessageSequenceIntervalV15.class;
    }
    // endregion
}
