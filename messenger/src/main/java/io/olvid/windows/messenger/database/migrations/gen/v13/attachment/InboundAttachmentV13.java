/*
 * Maps a row of inbound_attachment_table. The common attachment values, a status and an engine
 * message identifier are passed to ReceivedAttachmentV13's constructor. This class adds only a
 * required link to an inbound_message_table row, and deleting that message row cascades to its
 * attachments.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.FyleV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedIdentityV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.InboundMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV13.TABLE_NAME)
public class InboundAttachmentV13 extends ReceivedAttachmentV13<InboundAttachmentV13> implements Table {

	public static final String TABLE_NAME = "inbound_attachment_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<InboundAttachmentV13, InboundMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	/**
	 * fk_message is also the column name in the outbound and owned attachment tables; each table's
	 * constraint points at its own message table.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_MESSAGE_NAME+" NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessageV13 fkMessage;


	public InboundAttachmentV13() {}

	public InboundAttachmentV13(long genId) {
		super(genId);
	}

	/**
	 * Argument order differs from the outbound class: status and identifier come before the
	 * message, and everything but the message goes to the parent constructor.
	 */
	public InboundAttachmentV13(long genId,
	                            FyleV13 fyle,
	                            OwnedIdentityV13 ownedIdentity,
	                            DiscussionV13 discussion,
	                            long size,
	                            String filename,
	                            String mimeType,
	                            String thumbnailPath,
	                            boolean thumbnailComputationFailed,
	                            int idx,
	                            Status status,
	                            byte[] engineMessageIdentifier,
	                            InboundMessageV13 message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
		this.fkMessage = message;
	}

	/**
	 * fkMessage must be set; a null link throws NullPointerException when the id is read from it.
	 */
	public Id<InboundMessageV13> getMessageId() {
		return this.fkMessage.getItemId();
	}

	@Override
	public String toString() {
		return String.format("InboundAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Checks equals itself before casting. It then calls the parent's areContentTheSame and
		// adds the comparison of the message link.
		if(!this.equals(obj)) return false;
		InboundAttachmentV13 casted = getClazz().cast(obj);
		return super.areContentTheSame(obj) &&
				Objects.equals(fkMessage, casted.fkMessage);
	}

	@Override
	protected Class<InboundAttachmentV13> getClazz() {
		return InboundAttachmentV13.class;
	}
}
