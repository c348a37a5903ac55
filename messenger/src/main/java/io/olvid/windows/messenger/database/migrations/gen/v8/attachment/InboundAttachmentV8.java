/*
 * Maps one row of inbound_attachment_table for the v8 migration schema. The attachment fields come
 * from ReceivedAttachmentV8 and its parent, and this class adds only a required link to the owning
 * inbound message. That link's column is declared with ON DELETE CASCADE, so deleting an inbound
 * message row deletes its attachment rows. The full constructor passes the shared fields up the
 * chain before setting the link, and areContentTheSame extends the parent comparison with the
 * message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.FyleV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedIdentityV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.InboundMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV8.TABLE_NAME)
public class InboundAttachmentV8 extends ReceivedAttachmentV8<InboundAttachmentV8> implements Table {
	public static final String TABLE_NAME = "inbound_attachment_table";

	// region ColumnNames
	private static final String FK_MESSAGE_NAME = "fk_message";
	// endregion

	// region Columns
	public static final Column.ForeignColumn<InboundAttachmentV8,InboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	// endregion

	// region Fields
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessageV8 fkMessage;
	// endregion

	// region Constructors
	// For ORM only
	public InboundAttachmentV8() {
	}

	public InboundAttachmentV8(long genId) {
		super(genId);
	}

	/**
	 * Unlike the outbound constructor, status and engineMessageIdentifier come before fkMessage,
	 * so positional callers must keep this order.
	 */
	public InboundAttachmentV8(long genId, FyleV8 fkFyle, OwnedIdentityV8 fkOwnedIdentity, DiscussionV8 fkDiscussion, long size, String filename, String mimeType, String thumbnailFileName, boolean thumbnailComputationFailed, int index, Status status, byte[] engineMessageIdentifier, InboundMessageV8 fkMessage) {
		super(genId, fkFyle, fkOwnedIdentity, fkDiscussion, size, filename, mimeType, thumbnailFileName, thumbnailComputationFailed, index, status, engineMessageIdentifier);
		this.fkMessage = fkMessage;
	}
	// endregion

	// region Getters
	public Id<InboundMessageV8> getMessageId() {
		// Throws NullPointerException if fkMessage was never set, as after the bare constructors.
		return fkMessage.getItemId();
	}
	// endregion

	// region Override functions
	@Override
	public String toString() {
		return String.format("InboundAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		// The cast below runs only after equals has accepted other.
		if (!equals(other))
			return false;
		InboundAttachmentV8 alter = getClazz().cast(other);
		// The parent checks status, the engine identifier and the shared fields; Objects.equals
		// keeps a null fkMessage on either side from throwing.
		return super.areContentTheSame(other)
				&& Objects.equals(this.fkMessage, alter.fkMessage);
	}

	@Override
	protected Class<InboundAttachmentV8> getClazz() {
		return InboundAttachmentV8.class;
	}
	// endregion
}
