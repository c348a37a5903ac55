/*
 * Maps one row of pending_message_table in the v14 schema, linking an outbound message to a
 * discussion and a contact ref. All three links are required foreign keys with cascading delete,
 * so a pending row disappears with any row it points to. Because the three columns form one
 * uniqueCombo, a given message can be recorded only once for the same discussion and contact. The
 * getters expose only the ids of the linked rows, and content comparison checks the three links
 * after equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = "pending_message_table")
public class PendingMessageV14 extends AbstractTableGenerated<PendingMessageV14> implements Table {
	public static final String TABLE_NAME = "pending_message_table";

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<PendingMessageV14, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<PendingMessageV14, OutboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<PendingMessageV14, ContactRefV14> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
	/**
	 * No-argument constructor for ORMLite, which fills the fields when it reads a row.
	 */
	public PendingMessageV14() {
	}


	public PendingMessageV14(long genId) {
		super(genId);
	}

	/**
	 * This constructor sets all three links; the genId-only constructor leaves them null.
	 */
	public PendingMessageV14(long genId, DiscussionV14 discussion, OutboundMessageV14 message, ContactRefV14 contactRef) {
		super(genId);
		this.fkDiscussion = discussion;
		this.fkMessage = message;
		this.fkContactRef = contactRef;
	}

	/**
	 * uniqueCombo on all three fields makes the triple unique together, not each column alone; ON
	 * DELETE CASCADE removes pending rows when their discussion is deleted.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV14 fkDiscussion;

	/**
	 * Deleting the outbound message cascades here too, removing each of its pending rows.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV14 fkMessage;

	@DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV14 fkContactRef;

	/**
	 * Precondition: the link must be set, as it is after loading or after the full constructor; on
	 * an object built from genId alone this throws NullPointerException.
	 */
	public Id<DiscussionV14> getDiscussionId() {
		return this.fkDiscussion.getItemId();
	}

	public Id<OutboundMessageV14> getMessageId() {
		return this.fkMessage.getItemId();
	}

	public Id<ContactRefV14> getContactRefId() {
		return this.fkContactRef.getItemId();
	}

	@Override
	public String toString() {
		return String.format("PendingMessage[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) { return false; }
		final var casted = this.getClazz().cast(obj);
		// Comparison of linked rows depends on their own equals, which is applied through
		// Objects.equals.
		return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
			Objects.equals(this.fkMessage, casted.fkMessage) &&
			Objects.equals(this.fkContactRef, casted.fkContactRef);
	}

	@Override
	protected Class<PendingMessageV14> getClazz() {
		return PendingMessageV14.class;
	}
}
