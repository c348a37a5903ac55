/*
 * Maps a row of owned_attachment_table. It shares the column layout inherited through
 * ReceivedAttachmentV11 with the inbound table and differs only in pointing at an owned message.
 * That reference is NOT NULL and declared ON DELETE CASCADE against owned_message_table, so
 * deleting the message row removes its attachments. The full constructor forwards the shared
 * values, including status and engine message identifier, to the superclass before setting the
 * message.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.FyleV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedIdentityV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OwnedMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = "owned_attachment_table")
public class OwnedAttachmentV11 extends ReceivedAttachmentV11<OwnedAttachmentV11> implements Table {

	public static final String TABLE_NAME = "owned_attachment_table";

	private static final String FK_MESSAGE_NAME = "fk_message";

	/**
	 * Typed against OwnedMessageV11, so conditions built on this column refer to owned messages,
	 * not inbound ones.
	 */
	public static final Column.ForeignColumn<OwnedAttachmentV11, OwnedMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	@DatabaseField(columnName = FK_MESSAGE_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessageV11 fkMessage;

	public OwnedAttachmentV11() {
		super();
	}

	/**
	 * Leaves fkMessage null, so getMessageId throws NullPointerException until it is set.
	 */
	public OwnedAttachmentV11(long genId) {
		super(genId);
	}

	public OwnedAttachmentV11(
			long genId,
			FyleV11 fyle,
			OwnedIdentityV11 ownedIdentity,
			DiscussionV11 discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			ReceivedAttachmentV11.Status status,
			byte[] engineMessageIdentifier,
			OwnedMessageV11 message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
		this.fkMessage = message;
	}

	// region Getters/Setters/Copiers
	public Id<OwnedMessageV11> getMessageId() {
		return fkMessage.getItemId();
	}

	// endregion
	@Override
	public String toString() {
		return String.format("OwnedAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		// Runs only after equals passes, and gives access to the other row's fkMessage.
		OwnedAttachmentV11 casted = getClazz().cast(obj);
		// The message reference is compared only after the inherited comparison returns true.
		return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
	}

	@Override
	protected Class<OwnedAttachmentV11> getClazz() {
		return OwnedAttachmentV11.class;
	}
}
