/*
 * Maps one inbound message sequence interval row for ORMLite, adding a required sender contact to
 * the interval columns inherited from AbstractMessageSequenceIntervalGenerated. Queries use the
 * static Column descriptor and ALL_FIELDS to name columns, and the annotated field defines the
 * schema. The full constructor passes the interval bounds to the parent and then stores the
 * sender. areContentTheSame checks equals first, then the inherited content, then the sender.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.message.InboundMessageSequenceInterval;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class InboundMessageSequenceIntervalGenerated<T extends InboundMessageSequenceIntervalGenerated<T>> extends AbstractMessageSequenceIntervalGenerated<T> implements Table {

    public final static String TABLE_NAME = "inbound_message_sequence_interval_table";

    private static final String FK_SENDER_NAME = "fk_sender";
    public final static Column.ForeignColumn<InboundMessageSequenceInterval, ContactRef> FK_SENDER
            = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    /**
     * The parent's column names come first and fk_sender last. List.copyOf makes the result
     * unmodifiable.
     */
    public final static List<String> ALL_FIELDS = List.copyOf(Stream.concat(AbstractMessageSequenceIntervalGenerated.ALL_FIELDS.stream(), Stream.of(FK_SENDER_NAME)).collect(Collectors.toList()));


    /**
     * uniqueCombo puts the sender into the table's combined unique constraint together with any
     * other uniqueCombo fields. ON DELETE CASCADE has the database delete these rows when the
     * referenced contact_ref_table row is deleted.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRef fkSender;

    /**
     * Empty: no table is registered as pointing at this one.
     */
    public final static List<TableReference<?, InboundMessageSequenceInterval>> references = List.of();

    public InboundMessageSequenceIntervalGenerated() {
        super();
    }

    public InboundMessageSequenceIntervalGenerated(long itemId) {
        super(itemId);
    }

    public InboundMessageSequenceIntervalGenerated(long itemId, Discussion discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRef fkSender) {
        super(itemId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        this.fkSender = fkSender;
    }

    public Id<ContactRef> getSenderId() {
        // Reads only the id of the referenced contact row, but it needs fkSender to be set. Rows
        // read from the NOT NULL column always have it.
        return fkSender.getItemId();
    }





    @Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        // The cast runs only after equals has accepted obj. The self-type T lets the code read
        // casted.fkSender directly.
        T casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkSender, casted.fkSender);
    }
}
