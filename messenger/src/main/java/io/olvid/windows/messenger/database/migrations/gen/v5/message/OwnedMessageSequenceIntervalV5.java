/*
 * ORMLite entity for owned_message_sequence_interval_table in the version 5 schema. All of its
 * columns come from AbstractMessageSequenceIntervalV5, and this class adds only the table binding,
 * its class token and toString.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

/**
 * This binding is all that separates this entity's rows from those of other classes that share the
 * same parent.
 */
@DatabaseTable(tableName = OwnedMessageSequenceIntervalV5.TABLE_NAME)
public class OwnedMessageSequenceIntervalV5 extends AbstractMessageSequenceIntervalV5<OwnedMessageSequenceIntervalV5>
		implements Table {

	public final static String TABLE_NAME = "owned_message_sequence_interval_table";


	public OwnedMessageSequenceIntervalV5() {
	}


	public OwnedMessageSequenceIntervalV5(long genId) {
		super(genId);
	}


	/**
	 * Every field goes to the parent, because this class declares no columns of its own.
	 */
	public OwnedMessageSequenceIntervalV5(long genId, DiscussionV5 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
		super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
	}


	@Override
	protected Class<OwnedMessageSequenceIntervalV5> getClazz() {
		return OwnedMessageSequenceIntervalV5.class;
	}


	@Override
	public String toString() {
		return String.format("OwnedMessageSequenceInterval" + "[%s]", this.getItemId());
	}


	/**
	 * This class adds no fields, so after the equals check the comparison depends entirely on the
	 * parent's areContentTheSame.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		var casted = getClazz().cast(obj);

		return super.areContentTheSame(obj);
	}
}
