/*
 * Maps owned_message_sequence_interval_table without adding any columns. The discussion, sender
 * thread, sequence-number, sort-index and timestamp bounds all live in
 * AbstractMessageSequenceIntervalV14, which the full constructor fills. Only the table name, the
 * toString label and the class returned by getClazz set it apart.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageSequenceIntervalV14.TABLE_NAME)
public class OwnedMessageSequenceIntervalV14 extends AbstractMessageSequenceIntervalV14<OwnedMessageSequenceIntervalV14> implements Table {

	public static final String TABLE_NAME = "owned_message_sequence_interval_table";
	
	
	
	
	
	
	public OwnedMessageSequenceIntervalV14() {
		super();
	}
	
	
	
	
	public OwnedMessageSequenceIntervalV14(long id) {
		super(id);
	}
	
	/**
	 * Passes every value to the parent unchanged, in the parent's parameter order.
	 */
	public OwnedMessageSequenceIntervalV14(long id, DiscussionV14 fkDiscussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
		super(id, fkDiscussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
	}


	
	
	@Override
	public String toString() {
		return String.format("OwnedMessageSequenceInterval[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		
		OwnedMessageSequenceIntervalV14 objCasted = this.getClazz().cast(obj);
		
		
		// Content equality here is decided entirely by the parent's comparison, since this class
		// has no fields of its own.
		return
super.areContentTheSame(obj);
	}

	
	@Override
	protected Class<OwnedMessageSequenceIntervalV14> getClazz() {
		return OwnedMessageSequenceIntervalV14.class;
	}

	
	
	
}
