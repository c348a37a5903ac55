/*
 * Maps a row of owned_attachment_table in the v3 schema, built like InboundAttachmentV3. The
 * received-attachment columns come from ReceivedAttachmentV3, and this class adds one required
 * reference to an owned_message_table row. The constructor forwards the shared values to the
 * parent, and areContentTheSame extends the parent comparison with that reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.FyleV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedIdentityV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.OwnedMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedAttachmentV3.TABLE_NAME)
public class OwnedAttachmentV3 extends ReceivedAttachmentV3<OwnedAttachmentV3> implements Table {
	public static final String TABLE_NAME = "owned_attachment_table";


	// region fields
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OwnedAttachmentV3, OwnedMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME,false);


	/**
	 * Deleting the owned message row cascades to its attachment rows; the column is NOT NULL and
	 * indexed.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE", index = true)
	protected OwnedMessageV3 fkMessage;


	// endregion


	// region constructors

	public OwnedAttachmentV3() {
		super();
	}

	public OwnedAttachmentV3(long genId) {
		super(genId);
	}

	/**
	 * The message argument comes last but is stored only after the parent constructor has set the
	 * shared fields.
	 */
	public OwnedAttachmentV3(long genId, FyleV3 fyle, OwnedIdentityV3 ownedIdentity, DiscussionV3 discussion, long size, String filename, String mimetype, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, OwnedMessageV3 message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimetype, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
		this.fkMessage = message;
	}

	// endregion


	//noinspection DuplicatedCode
	@Override
	protected Class<OwnedAttachmentV3> getClazz() {
		return OwnedAttachmentV3.class;
	}	

	
	// region getters

	public Id<OwnedMessageV3> getMessageId() {
		// Throws NullPointerException if fkMessage was never set, as after the id-only
		// constructor.
		return fkMessage.getItemId();
	}

	// endregion


	// region toString

	@Override
	public String toString() {
		return String.format("OwnedAttachment[%s]", getItemId());
	}

	// endregion


	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		OwnedAttachmentV3 casted = getClazz().cast(o);
		// The parent call already checks equals and the shared columns, so only the message
		// reference is compared here.
		return super.areContentTheSame(o)
				&& Objects.equals(fkMessage, casted.fkMessage)
				;
	}


}
