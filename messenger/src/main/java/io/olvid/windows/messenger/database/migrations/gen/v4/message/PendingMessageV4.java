/*
 * Maps pending_message_table through ORMLite: each row ties an outbound message to one contact
 * reference within a discussion. All three links are required, unique only as a triple, and
 * cascade on delete, so a row disappears as soon as its discussion, message or contact reference
 * is removed. The getters return the linked ids and areContentTheSame compares the three links
 * after the equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV4.TABLE_NAME)
public class PendingMessageV4 extends AbstractTableGenerated<PendingMessageV4> implements Table {

	public static final String TABLE_NAME = "pending_message_table";

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	/**
	 * Every constant passes false, matching the NOT NULL constraint on all three link columns.
	 */
	public static final Column.ForeignColumn<PendingMessageV4, DiscussionV4> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<PendingMessageV4, OutboundMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<PendingMessageV4, ContactRefV4> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);


	/**
	 * The three uniqueCombo links allow one row per discussion, message and contact: the same
	 * message may be pending for contacts 3 and 4, but a second row for contact 3 is rejected.
	 */
	@DatabaseField(columnName = "fk_discussion", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV4 fkDiscussion;

	/**
	 * Cascade delete means removing the outbound message also removes all of its pending rows, one
	 * per contact.
	 */
	@DatabaseField(columnName = "fk_message", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV4 fkMessage;

	@DatabaseField(columnName = "fk_contact_ref", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV4 fkContactRef;

	/**
	 * Needed by ORMLite, which creates the object first and then fills its fields from the row.
	 */
	public PendingMessageV4() {}

	/**
	 * Sets only the id; the three links stay null, so each getter below throws
	 * NullPointerException on such an object.
	 */
	public PendingMessageV4(long genId) {
		super(genId);
	}

	public PendingMessageV4(long genId, DiscussionV4 fkDiscussion, OutboundMessageV4 fkMessage, ContactRefV4 fkContactRef) {
		super(genId);
		this.fkDiscussion = fkDiscussion;
		this.fkMessage = fkMessage;
		this.fkContactRef = fkContactRef;
	}

	/**
	 * Each getter reads the id from its linked object and relies on the NOT NULL columns having
	 * filled it when the row was loaded.
	 */
	public Id<DiscussionV4> getDiscussionId() {
		return fkDiscussion.getItemId();
	}
	public Id<OutboundMessageV4> getMessageId() {
		return fkMessage.getItemId();
	}
	public Id<ContactRefV4> getContactRefId() {
		return fkContactRef.getItemId();
	}

	@Override
	public String toString() {
		return String.format("PendingMessage[%s]", getItemId());
	}

	/**
	 * Returns false when equals fails, otherwise compares the three linked objects with
	 * Objects.equals, which also treats two null links as equal.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!equals(other))
			return false;
		PendingMessageV4 casted = getClazz().cast(other);
		return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
				&& Objects.equals(this.fkMessage, casted.fkMessage)
				&& Objects.equals(this.fkContactRef, casted.fkContactRef);
	}

	@Override
	protected Class<PendingMessageV4> getClazz() {
		return PendingMessageV4.class;
	}

}
