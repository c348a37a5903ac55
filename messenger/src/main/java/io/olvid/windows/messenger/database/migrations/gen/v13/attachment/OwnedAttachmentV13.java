/*
 * Maps a row of owned_attachment_table, with the same shape as the inbound attachment class. The
 * common values, a status and an engine message identifier are passed to ReceivedAttachmentV13's
 * constructor. This class adds a required link to an owned_message_table row, and deleting that
 * row cascades to the attachment.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.FyleV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedIdentityV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OwnedMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV13.TABLE_NAME)
public class OwnedAttachmentV13 extends ReceivedAttachmentV13<OwnedAttachmentV13> implements Table {

	public static final String TABLE_NAME = "owned_attachment_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OwnedAttachmentV13, OwnedMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	/**
	 * The constraint references owned_message_table, so this column accepts only ids of owned
	 * messages even though its name matches the other attachment tables.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_MESSAGE_NAME+" NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessageV13 fkMessage;


	public OwnedAttachmentV13() {}

	public OwnedAttachmentV13(long genId) {
		super(genId);
	}

	/**
	 * The message argument comes last and is stored after the parent constructor returns.
	 */
	public OwnedAttachmentV13(long genId,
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
	                          OwnedMessageV13 message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
		this.fkMessage = message;
	}

	/**
	 * Needs fkMessage to be set, since a null link throws NullPointerException; the id is taken
	 * from the linked message object.
	 */
	public Id<OwnedMessageV13> getMessageId() {
		return this.fkMessage.getItemId();
	}

	@Override
	public String toString() {
		return String.format("OwnedAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Checks equals first, then delegates the shared columns to the parent's areContentTheSame
		// before comparing the message link with Objects.equals.
		if(!this.equals(obj)) return false;
		OwnedAttachmentV13 casted = getClazz().cast(obj);
		return super.areContentTheSame(obj) &&
				Objects.equals(fkMessage, casted.fkMessage);
	}

	@Override
	protected Class<OwnedAttachmentV13> getClazz() {
		return OwnedAttachmentV13.class;
	}
}
