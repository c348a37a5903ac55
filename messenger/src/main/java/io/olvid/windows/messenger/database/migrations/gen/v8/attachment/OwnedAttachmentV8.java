/*
 * Maps one row of owned_attachment_table for the v8 migration schema. It mirrors
 * InboundAttachmentV8 field for field and differs only in that its message link points to
 * owned_message_table. Download status and the engine identifier live in ReceivedAttachmentV8, and
 * the full constructor forwards them there before setting fkMessage. That column cascades deletes
 * from the referenced message row.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.FyleV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedIdentityV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OwnedMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV8.TABLE_NAME)
public class OwnedAttachmentV8 extends ReceivedAttachmentV8<OwnedAttachmentV8> implements Table {
	public static final String TABLE_NAME = "owned_attachment_table";

	// region ColumnNames
	private static final String FK_MESSAGE_NAME = "fk_message";
	// endregion

	// region Columns
	public static final Column.ForeignColumn<OwnedAttachmentV8, OwnedMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	// endregion

	// region Fields
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessageV8 fkMessage;
	// endregion

	// region Constructors
	// For ORM only
	public OwnedAttachmentV8() {
	}

	public OwnedAttachmentV8(long genId) {
		super(genId);
	}

	/**
	 * Parameter order matches InboundAttachmentV8: status and engineMessageIdentifier precede
	 * fkMessage.
	 */
	public OwnedAttachmentV8(long genId, FyleV8 fkFyle, OwnedIdentityV8 fkOwnedIdentity, DiscussionV8 fkDiscussion, long size, String filename, String mimeType, String thumbnailFileName, boolean thumbnailComputationFailed, int index, Status status, byte[] engineMessageIdentifier, OwnedMessageV8 fkMessage) {
		super(genId, fkFyle, fkOwnedIdentity, fkDiscussion, size, filename, mimeType, thumbnailFileName, thumbnailComputationFailed, index, status, engineMessageIdentifier);
		this.fkMessage = fkMessage;
	}
	// endregion

	// region Getters
	public Id<OwnedMessageV8> getMessageId() {
		// Dereferences fkMessage directly, so calling this on an instance built by the bare
		// constructors throws NullPointerException.
		return fkMessage.getItemId();
	}
	// endregion

	// region Override functions
	@Override
	public String toString() {
		return String.format("OwnedAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		// The cast below runs only after equals has accepted other.
		if (!equals(other))
			return false;
		OwnedAttachmentV8 alter = getClazz().cast(other);
		// Objects.equals compares the message references null-safely and delegates to the message
		// class's equals.
		return super.areContentTheSame(other)
				&& Objects.equals(this.fkMessage, alter.fkMessage);
	}

	@Override
	protected Class<OwnedAttachmentV8> getClazz() {
		// Supplies the concrete class that ReceivedAttachmentV8.areContentTheSame uses to cast
		// other to T.
		return OwnedAttachmentV8.class;
	}
	// endregion
}
