/*
 * Maps one row of inbound_message_sequence_interval_table through ORMLite. The interval data
 * (discussion, sender thread identifier, sequence, sort index and timestamp bounds) is held by the
 * abstract superclass, and this class adds a required reference to the sending contact. The sender
 * column is marked uniqueCombo, and deleting the referenced contact_ref_table row cascades to
 * delete the interval. The content comparison first requires equals, then the superclass fields,
 * then the sender.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageSequenceIntervalV14.TABLE_NAME)
@SuppressWarnings("serial")
public class InboundMessageSequenceIntervalV14 extends AbstractMessageSequenceIntervalV14<InboundMessageSequenceIntervalV14> implements Table {

	public static final String TABLE_NAME = "inbound_message_sequence_interval_table";

	// region columns

	private static final String FK_SENDER_NAME = "fk_sender";
	/**
	 * The false flag matches the NOT NULL sender column here, while the nullable sender column in
	 * InboundMessageV14 is declared with true.
	 */
	public static final Column.ForeignColumn<InboundMessageSequenceIntervalV14, ContactRefV14> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

	// endregion

	// region fields

	@DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV14 fkSender;

	// endregion

	// region constructors

	public InboundMessageSequenceIntervalV14() {
		// ORMLite builds rows through this no-argument constructor when reading, then fills the
		// annotated fields.
		super();
	}

	public InboundMessageSequenceIntervalV14(long genId) {
		super(genId);
	}

	public InboundMessageSequenceIntervalV14(long genId,
		DiscussionV14 discussion,
		UUID senderThreadIdentifier,
		long startSequenceNumber,
		long endSequenceNumber,
		double startSortIndex,
		double endSortIndex,
		long startTimestamp,
		long endTimestamp,
		ContactRefV14 sender) {
		// Argument order must match the superclass constructor, which stores every interval bound.
		// Only the sender is kept here.
		super(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
		this.fkSender = sender;
	}

	// endregion

	// region accessors

	public Id<ContactRefV14> getSenderId() {
		// There is no null check, so a sender must be set. Rows read from the table always have
		// one because the column is NOT NULL, but an object built with a null sender throws here.
		return fkSender.getItemId();
	}

	// endregion

	// region toString

	@Override
	public String toString() {
		return String.format("InboundMessageSequenceInterval[%s]", getItemId());
	}

	// endregion

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object o) {
		// Unequal objects return false before the cast below is attempted.
		if (!this.equals(o))
			return false;
		InboundMessageSequenceIntervalV14 casted = this.getClazz().cast(o);
		// Objects.equals lets two null senders count as the same content.
		return super.areContentTheSame(o) &&
			Objects.equals(this.fkSender, casted.fkSender);
	}

	// endregion

	// region getClazz

	@Override
	protected Class<InboundMessageSequenceIntervalV14> getClazz() {
		return InboundMessageSequenceIntervalV14.class;
	}

	// endregion

}
