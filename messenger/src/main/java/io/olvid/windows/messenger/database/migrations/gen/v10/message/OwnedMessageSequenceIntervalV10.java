/*
 * Maps one row of the owned message sequence interval table in this schema version. All of its
 * stored columns and their comparison come from AbstractMessageSequenceIntervalV10. This class
 * only fixes the table name, the class returned by getClazz and the text of toString.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageSequenceIntervalV10.TABLE_NAME)
public class OwnedMessageSequenceIntervalV10 extends AbstractMessageSequenceIntervalV10<OwnedMessageSequenceIntervalV10> implements Table {
	public static final String TABLE_NAME = "owned_message_sequence_interval_table";


	// *******************************************************************************
	// region Constructors
	// *******************************************************************************

	public OwnedMessageSequenceIntervalV10() {
		super();
	}

	public OwnedMessageSequenceIntervalV10(long id) {
		super(id);
	}

	/**
	 * Passes every value straight to the parent constructor and stores nothing here, so the
	 * argument order must match the parent's.
	 */
	public OwnedMessageSequenceIntervalV10(long id, DiscussionV10 discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
		super(id, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
	}

	// endregion

	// *******************************************************************************
	// region Others
	// *******************************************************************************

	@Override
	public String toString() {
		return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
	}

	/**
	 * Returns false unless equals accepts obj; after that the content test is left wholly to the
	 * parent, because this class declares no columns of its own.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		OwnedMessageSequenceIntervalV10 casted = getClazz().cast(obj);

		return super.areContentTheSame(obj);

	}

	// endregion

	// *******************************************************************************
	// region Class specific implementations
	// *******************************************************************************

	@Override
	protected Class<OwnedMessageSequenceIntervalV10> getClazz() {
		// areContentTheSame uses this to cast the compared object to this row type.
		return OwnedMessageSequenceIntervalV10.class;
	}

	// endregion
}
