/*
 * Maps pending_message_table, where each row ties one outbound message to one discussion and one
 * contact reference. All three links are required and cascade on delete, and a unique combination
 * over them allows one row per triple. Getters expose the linked ids, and areContentTheSame
 * compares the three links.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV15.TABLE_NAME)
public class PendingMessageV15 extends AbstractTableGenerated<PendingMessageV15> implements Table {

	// region tables

	public static final String TABLE_NAME = "pending_message_table";

	// endregion

	// region fields, constructors, getters

	private static final String FK_DISCUSSION_NAME = "fk_discussion";

	@SuppressWarnings("unused")
	public static final Column.ForeignColumn<PendingMessageV15, DiscussionV15> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String FK_MESSAGE_NAME = "fk_message";

	@SuppressWarnings("unused")
	public static final Column.ForeignColumn<PendingMessageV15, OutboundMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";

	@SuppressWarnings("unused")
	public static final Column.ForeignColumn<PendingMessageV15, ContactRefV15> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

	/**
	 * uniqueCombo on all three fields makes ORMLite build one composite unique constraint, so a
	 * second row with the same discussion, message and contact reference is rejected. ON DELETE
	 * CASCADE deletes the pending row when its discussion is deleted, and the two links below
	 * behave the same way for their own tables.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE", foreign = true)
	protected DiscussionV15 fkDiscussion;
	@DatabaseField(columnName = FK_MESSAGE_NAME, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE", foreign = true)
	protected OutboundMessageV15 fkMessage;
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE", foreign = true)
	protected ContactRefV15 fkContactRef;

	public PendingMessageV15() {
		super();
	}

	public PendingMessageV15(long genId) {
		super(genId);
	}

	/**
	 * Sets the id through the parent, then the three links; none is checked for null here,
	 * although all three columns are NOT NULL.
	 */
	public PendingMessageV15(long genId, DiscussionV15 fkDiscussion, OutboundMessageV15 fkMessage, ContactRefV15 fkContactRef) {

		super(genId);
		this.fkDiscussion = fkDiscussion;
		this.fkMessage = fkMessage;
		this.fkContactRef = fkContactRef;
	}

	/**
	 * Reads the id straight from the linked object, so fkDiscussion must be set; a null link
	 * throws NullPointerException, as it does in the two getters below.
	 */
	public Id<DiscussionV15> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	public Id<OutboundMessageV15> getMessageId() {
		return fkMessage.getItemId();
	}

	public Id<ContactRefV15> getContactRefId() {
		return fkContactRef.getItemId();
	}

	// endregion

	// region misc

	@Override
	public String toString() {
		return String.format("PendingMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		// Only objects equal by equals get their links compared; unlike the message classes, no
		// parent comparison is chained in here.
		if (this.equals(o)) {
			PendingMessageV15 other = getClazz().cast(o);
			return Objects.equals(this.fkDiscussion, other.fkDiscussion)
					&& Objects.equals(this.fkMessage, other.fkMessage)
					&& Objects.equals(this.fkContactRef, other.fkContactRef);
		}
		return false;
	}

	@Override
	protected Class<PendingMessageV15> getClazz() {
		return PendingMessageV15.class;
	}

	// endregion

}
