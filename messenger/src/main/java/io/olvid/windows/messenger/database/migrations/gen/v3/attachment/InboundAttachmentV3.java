/*
 * Maps a row of inbound_attachment_table in the v3 schema. The shared received-attachment columns
 * come from ReceivedAttachmentV3, and this class adds one required reference to a row of
 * inbound_message_table. The full constructor hands every shared value to the parent constructor
 * and keeps only the message reference here, and areContentTheSame adds that reference to the
 * parent's comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.FyleV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedIdentityV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.InboundMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV3.TABLE_NAME)
public class InboundAttachmentV3 extends ReceivedAttachmentV3<InboundAttachmentV3> implements Table {
	public static final String TABLE_NAME = "inbound_attachment_table";


	// region fields
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<InboundAttachmentV3, InboundMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME,false);


	/**
	 * NOT NULL with ON DELETE CASCADE: deleting the inbound message row deletes its attachment
	 * rows. The column is also indexed.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE", index = true)
	protected InboundMessageV3 fkMessage;


	// endregion


	// region constructors

	public InboundAttachmentV3() {
		super();
	}

	public InboundAttachmentV3(long genId) {
		super(genId);
	}

	/**
	 * The message argument comes last, and it is stored only after the parent constructor has set
	 * the shared fields.
	 */
	public InboundAttachmentV3(long genId, FyleV3 fyle, OwnedIdentityV3 ownedIdentity, DiscussionV3 discussion, long size, String filename, String mimetype, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, InboundMessageV3 message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimetype, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
		this.fkMessage = message;
	}

	// endregion


	//noinspection DuplicatedCode
	@Override
	protected Class<InboundAttachmentV3> getClazz() {
		return InboundAttachmentV3.class;
	}	

	
	// region getters

	public Id<InboundMessageV3> getMessageId() {
		// Throws NullPointerException when fkMessage is unset, as after the no-argument or id-only
		// constructor.
		return fkMessage.getItemId();
	}

	// endregion


	// region toString

	@Override
	public String toString() {
		return String.format("InboundAttachment[%s]", getItemId());
	}

	// endregion


	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		InboundAttachmentV3 casted = getClazz().cast(o);
		// The parent call repeats the equals check and compares its own fields and the inherited
		// ones, so only fkMessage is left to check here.
		return super.areContentTheSame(o)
				&& Objects.equals(fkMessage, casted.fkMessage)
				;
	}


}
