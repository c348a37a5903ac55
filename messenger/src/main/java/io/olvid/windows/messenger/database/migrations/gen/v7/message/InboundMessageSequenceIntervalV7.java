/*
 * Maps the inbound_message_sequence_interval_table row, which adds a required sender reference to
 * the discussion, thread identifier and start/end sequence number, sort index and timestamp
 * columns inherited from AbstractMessageSequenceIntervalV7. getClazz returns this class so
 * areContentTheSame can cast the other object, and areContentTheSame checks the inherited columns
 * first, then the sender.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV7.TABLE_NAME)
public class InboundMessageSequenceIntervalV7 extends AbstractMessageSequenceIntervalV7<InboundMessageSequenceIntervalV7> implements Table {

	// tableName 
	public static final String TABLE_NAME = "inbound_message_sequence_interval_table";

	// column names constants 

    private static final String FK_SENDER_NAME = "fk_sender";
    /**
     * fk_sender is NOT NULL with no ON DELETE clause, and uniqueCombo = true puts it in one unique
     * constraint with any other uniqueCombo columns of this table, so inserting a second row with
     * the same combination fails.
     */
    public static final Column.ForeignColumn<InboundMessageSequenceIntervalV7, ContactRefV7> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

	// column fields 

	@DatabaseField(columnName = "fk_sender", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
	protected ContactRefV7 fkSender;


	// constructors 

	public InboundMessageSequenceIntervalV7() {
		super();
	}

	public InboundMessageSequenceIntervalV7(long genId) {
		super(genId);
	}

	/**
	 * The first nine arguments go to the superclass in order; fkSender must be non-null, since the
	 * column rejects NULL and getSenderId dereferences it without a check.
	 */
	public InboundMessageSequenceIntervalV7(long genId, DiscussionV7 fkDiscussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, ContactRefV7 fkSender) {
		super(genId, fkDiscussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
		this.fkSender = fkSender;
	}


	// getters / setters 

	public Id<ContactRefV7> getSenderId() { return this.fkSender.getItemId(); }




    // Object toString method 
 	@Override
    public String toString() {
        return String.format("InboundMessageSequenceInterval[%s]", this.getItemId());
    }

	// Table areContentTheSame method
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		// Safe only because equals succeeded above; the cast uses the class that getClazz returns.
		InboundMessageSequenceIntervalV7 casted = getClazz().cast(obj);
		// it is safe to cast the equality-checked in equals(obj) object
		return super.areContentTheSame(obj) && 
			Objects.equals(this.fkSender, casted.fkSender);
		}

	// clazz contextualized protected abstract class getter
	@Override
	protected Class<InboundMessageSequenceIntervalV7> getClazz() {
		// areContentTheSame casts through this value, so it must name this exact class or every
		// comparison would throw ClassCastException.
		return InboundMessageSequenceIntervalV7.class;
	}

}
