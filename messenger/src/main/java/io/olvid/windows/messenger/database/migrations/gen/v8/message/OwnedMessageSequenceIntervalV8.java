/*
 * Maps rows of owned_message_sequence_interval_table for ORMLite, reusing every column and
 * comparison defined by AbstractMessageSequenceIntervalV8 and adding only the table binding, a
 * label and the class token.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageSequenceIntervalV8.TABLE_NAME)
@SuppressWarnings("unused")
public class OwnedMessageSequenceIntervalV8 extends AbstractMessageSequenceIntervalV8<OwnedMessageSequenceIntervalV8> implements Table {

	// region - Constants

	public static final String TABLE_NAME = "owned_message_sequence_interval_table";

	// endregion

	// region - Constructors

	public OwnedMessageSequenceIntervalV8() {
		super();
	}

	public OwnedMessageSequenceIntervalV8(long genId) {
		super(genId);
	}

	/**
	 * Passes all nine values straight to the parent constructor, because this class declares no
	 * field of its own.
	 */
	public OwnedMessageSequenceIntervalV8(long genId, DiscussionV8 fkDiscussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp) {
		super(genId, fkDiscussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
	}

	// endregion

	// region - Methods implementation

	@Override
	public String toString() {
		// The label shows only the row identifier and not the interval bounds.
		return String.format("OwnedMessageSequenceInterval[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object anObject) {
		// Content is compared only for objects that equals accepts. With no fields declared here,
		// the answer then comes entirely from the parent comparison.
		if (!equals(anObject)) {
			return false;
		}
		OwnedMessageSequenceIntervalV8 casted = getClazz().cast(anObject);
		return super.areContentTheSame(anObject);
	}

	@Override
	protected Class<OwnedMessageSequenceIntervalV8> getClazz() {
		return OwnedMessageSequenceIntervalV8.class;
	}

	// endregion

}
