/*
 * Maps one row of the pending message table, which ties an outbound message to a discussion and a
 * contact reference. All three links are required, and together they form a unique combination, so
 * each triple of message, discussion and contact reference appears at most once. Each link
 * cascades on delete, so removing any referenced row also removes the pending row. Getters return
 * the linked ids, and areContentTheSame compares the three links.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV10.TABLE_NAME)
public class PendingMessageV10 extends AbstractTableGenerated<PendingMessageV10> implements Table  {
	public static final String TABLE_NAME = "pending_message_table";


	// *******************************************************************************
	// region Columns
	// *******************************************************************************

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<PendingMessageV10, DiscussionV10> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<PendingMessageV10, OutboundMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<PendingMessageV10, ContactRefV10> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

	// endregion


	// *******************************************************************************
	// region Fields
	// *******************************************************************************

	@DatabaseField(
		columnName = FK_DISCUSSION_NAME,
		uniqueCombo = true,
		foreign = true,
		index = true,
		columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
	)
	protected DiscussionV10 fkDiscussion;

	/**
	 * uniqueCombo on all three fields puts the unique constraint on the triple. Inserting the same
	 * discussion, message and contact reference twice fails, while the same message with two
	 * different contact references gives two rows.
	 */
	@DatabaseField(
		columnName = FK_MESSAGE_NAME,
		uniqueCombo = true,
		foreign = true,
		index = true,
		columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE"
	)
	protected OutboundMessageV10 fkMessage;

	/**
	 * This link and the other two use ON DELETE CASCADE: deleting the contact reference, the
	 * outbound message or the discussion deletes this row as well.
	 */
	@DatabaseField(
		columnName = FK_CONTACT_REF_NAME,
		uniqueCombo = true,
		foreign = true,
		index = true,
		columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE"
	)
	protected ContactRefV10 fkContactRef;

	// endregion


	// *******************************************************************************
	// region Constructors
	// *******************************************************************************

	public PendingMessageV10() {
		super();
	}

	public PendingMessageV10(long id) {
		super(id);
	}

	/**
	 * Stores the three links as given; each must be non-null for the row to be saved, since every
	 * column is NOT NULL.
	 */
	public PendingMessageV10(long id, DiscussionV10 discussion, OutboundMessageV10 message, ContactRefV10 contactRef) {
		super(id);

		this.fkDiscussion = discussion;
		this.fkMessage = message;
		this.fkContactRef = contactRef;
	}

	// endregion


	// *******************************************************************************
	// region Getters & setters
	// *******************************************************************************

	public Id<DiscussionV10> getDiscussionId() {
		// Dereferences the linked object without a null check. On an instance from the no-argument
		// or id-only constructor, where the link is unset, this throws NullPointerException; the
		// same holds for the two getters below.
		return fkDiscussion.getItemId();
	}

	public Id<OutboundMessageV10> getMessageId() {
		return fkMessage.getItemId();
	}

	public Id<ContactRefV10> getContactRefId() {
		return fkContactRef.getItemId();
	}

	// endregion


	// *******************************************************************************
	// region Others
	// *******************************************************************************

	@Override
	public String toString() {
		return String.format("PendingMessage[%s]", getItemId());
	}

	/**
	 * Once equals accepts obj, compares the three links with Objects.equals, which relies on the
	 * linked objects' own equals.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		PendingMessageV10 casted = getClazz().cast(obj);

		return Objects.equals(fkDiscussion, casted.fkDiscussion) &&
			Objects.equals(fkMessage, casted.fkMessage) &&
			Objects.equals(fkContactRef, casted.fkContactRef);
	}

	// endregion


	// *******************************************************************************
	// region Class specific implementations
	// *******************************************************************************

	@Override
	protected Class<PendingMessageV10> getClazz() {
		return PendingMessageV10.class;
	}

	// endregion
}
