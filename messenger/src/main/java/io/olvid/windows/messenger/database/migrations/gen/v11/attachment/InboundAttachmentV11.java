/*
 * Maps a row of inbound_attachment_table. It reuses the columns inherited through
 * ReceivedAttachmentV11 and adds one NOT NULL reference to an inbound message, with ON DELETE
 * CASCADE so the attachment row goes when its message row is deleted. The full constructor passes
 * every shared value to the superclass, then sets the message reference; areContentTheSame adds
 * the message comparison to the inherited one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.FyleV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedIdentityV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.InboundMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = "inbound_attachment_table")
public class InboundAttachmentV11 extends ReceivedAttachmentV11<InboundAttachmentV11> implements Table {

	public static final String TABLE_NAME = "inbound_attachment_table";

	private static final String FK_MESSAGE_NAME = "fk_message";

	/**
	 * The column name fk_message is reused by the outbound and owned attachment tables, each
	 * pointing at a different message table.
	 */
	public static final Column.ForeignColumn<InboundAttachmentV11, InboundMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	@DatabaseField(columnName = FK_MESSAGE_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessageV11 fkMessage;

	public InboundAttachmentV11() {
		super();
	}

	public InboundAttachmentV11(long genId) {
		// Leaves fkMessage null, so getMessageId throws NullPointerException until it is set.
		super(genId);
	}

	public InboundAttachmentV11(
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
			InboundMessageV11 message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
		this.fkMessage = message;
	}

	// region Getters/Setters/Copiers
	public Id<InboundMessageV11> getMessageId() {
		return fkMessage.getItemId();
	}

	// endregion
	@Override
	public String toString() {
		return String.format("InboundAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		// The cast runs only after equals passes, and gives access to the other row's fkMessage.
		InboundAttachmentV11 casted = getClazz().cast(obj);
		// The inherited check is evaluated first, and the message reference is compared only when
		// that check returns true.
		return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage);
	}

	@Override
	protected Class<InboundAttachmentV11> getClazz() {
		return InboundAttachmentV11.class;
	}
}
