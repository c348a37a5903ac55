/*
 * Maps a row of outbound_attachment_table. To the shared attachment columns it adds a required
 * link to an outbound_message_table row, whose deletion cascades to the attachment, and a Status
 * column. The status is stored by enum constant name and, unlike most columns here, can be changed
 * after construction through setStatus.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.FyleV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedIdentityV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OutboundMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundAttachmentV13.TABLE_NAME)
public class OutboundAttachmentV13 extends AbstractAttachmentV13<OutboundAttachmentV13> implements Table {

	public static final String TABLE_NAME = "outbound_attachment_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OutboundAttachmentV13, OutboundMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OutboundAttachmentV13, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_MESSAGE_NAME+" NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV13 fkMessage;
	/**
	 * ENUM_NAME stores the constant's name as text, such as UPLOADING. Reordering the constants
	 * leaves stored rows unaffected, but renaming or removing one means rows holding the old name
	 * no longer match a constant.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	// region Enums
	public enum Status implements IComparable<Status>{
		CANCELLED,
		FAILED,
		NO_CONTACT_RECIPIENTS,
		COPYING,
		DRAFT_READY,
		UNPROCESSED,
		UPLOADING,
		SENT,
		DELIVERED,
		READ,
		UNTRANSFERRED,
	}
	// endregion

	public OutboundAttachmentV13() {}

	public OutboundAttachmentV13(long genId) {
		super(genId);
	}

	/**
	 * Unlike the received variants, the message and status are the last two arguments and stay in
	 * this class; the first ten go to the parent constructor.
	 */
	public OutboundAttachmentV13(long genId,
	                             FyleV13 fyle,
	                             OwnedIdentityV13 ownedIdentity,
	                             DiscussionV13 discussion,
	                             long size,
	                             String filename,
	                             String mimeType,
	                             String thumbnailPath,
	                             boolean thumbnailComputationFailed,
	                             int idx,
	                             OutboundMessageV13 message,
	                             Status status) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
		this.fkMessage = message;
		this.status = status;
	}

	public Id<OutboundMessageV13> getMessageId() {
		return this.fkMessage.getItemId();
	}

	public Status getStatus() {
		return this.status;
	}

	/**
	 * Among the public methods, only the status here and the fyle, size and idx in the parent have
	 * setters; the other columns keep their constructed values.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return String.format("OutboundAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Status is compared with ==, which is exact for enum constants and is also true when both
		// are null.
		if(!this.equals(obj)) return false;
		OutboundAttachmentV13 casted = getClazz().cast(obj);
		return super.areContentTheSame(obj) &&
				Objects.equals(fkMessage, casted.fkMessage) &&
				status == casted.status;
	}

	@Override
	protected Class<OutboundAttachmentV13> getClazz() {
		return OutboundAttachmentV13.class;
	}
}
