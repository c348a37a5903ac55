/*
 * Maps pending_message_table, where each row ties one outbound message to one discussion and one
 * contact reference. All three links are required foreign keys with ON DELETE CASCADE, so deleting
 * the referenced discussion, message or contact reference also removes the pending row. The three
 * columns form a unique combination, so a given triple is stored only once and a second insert of
 * the same triple is rejected by the database.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV8.TABLE_NAME)
@SuppressWarnings("unused")
public class PendingMessageV8 extends AbstractTableGenerated<PendingMessageV8> implements Table {

	// region - Table columns

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	/**
	 * The false flag on each descriptor matches the NOT NULL constraint on that column.
	 */
	public static final Column.ForeignColumn<PendingMessageV8, DiscussionV8> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<PendingMessageV8, OutboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<PendingMessageV8, ContactRefV8> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

	// endregion

	// region - Constants

	public static final String TABLE_NAME = "pending_message_table";

	// endregion

	// region - Table fields

	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV8 fkDiscussion;
	@DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV8 fkMessage;
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV8 fkContactRef;

	// endregion

	// region - Constructors

	public PendingMessageV8() {
		super();
	}

	public PendingMessageV8(long genId) {
		super(genId);
	}

	/**
	 * A null argument here leads to a NOT NULL failure when the row is inserted.
	 */
	public PendingMessageV8(long genId, DiscussionV8 fkDiscussion, OutboundMessageV8 fkMessage, ContactRefV8 fkContactRef) {
		super(genId);
		this.fkDiscussion = fkDiscussion;
		this.fkMessage = fkMessage;
		this.fkContactRef = fkContactRef;
	}

	// endregion

	// region - Methods implementation

	@Override
	public String toString() {
		return String.format("PendingMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object anObject) {
		if (!equals(anObject)) {
			return false;
		}
		PendingMessageV8 casted = getClazz().cast(anObject);
		// There is no parent content to compare, so sameness rests only on the three links, each
		// checked through Objects.equals.
		return Objects.equals(fkDiscussion, casted.fkDiscussion)
				&& Objects.equals(fkMessage, casted.fkMessage)
				&& Objects.equals(fkContactRef, casted.fkContactRef);
	}

	@Override
	protected Class<PendingMessageV8> getClazz() {
		return PendingMessageV8.class;
	}

	// endregion

	// region - Getters

	public Id<DiscussionV8> getDiscussionId() {
		// Reads the identifier from the foreign object ORMLite populated. This expects
		// fkDiscussion to be set, which the NOT NULL column ensures for stored rows.
		return fkDiscussion.getItemId();
	}
	public Id<OutboundMessageV8> getMessageId() {
		// Same expectation as above: fkMessage is set for any stored row.
		return fkMessage.getItemId();
	}
	public Id<ContactRefV8> getContactRefId() {
		// Same expectation as above: fkContactRef is set for any stored row.
		return fkContactRef.getItemId();
	}

	// endregion

}
