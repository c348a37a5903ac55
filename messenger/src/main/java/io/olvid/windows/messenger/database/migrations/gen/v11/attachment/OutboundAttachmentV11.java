/*
 * Maps a row of outbound_attachment_table: the shared attachment columns plus a reference to its
 * outbound message and a Status. Unlike the inbound and owned tables, it extends
 * AbstractAttachmentV11 directly and declares its own status enum. Rows of
 * attachment_recipient_info_table point here through their fk_attachment column. The message
 * reference is NOT NULL and cascades on delete.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.FyleV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedIdentityV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OutboundMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = "outbound_attachment_table")
public class OutboundAttachmentV11 extends AbstractAttachmentV11<OutboundAttachmentV11> implements Table {

	public static final String TABLE_NAME = "outbound_attachment_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OutboundAttachmentV11, OutboundMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OutboundAttachmentV11, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	/**
	 * Stored by name through ENUM_NAME, so renaming a constant leaves existing rows holding text
	 * that no longer matches it. Reordering the constants does not change the stored text.
	 */
	public enum Status implements IComparable<Status> {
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
	}

	@DatabaseField(columnName = OutboundAttachmentV11.FK_MESSAGE_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV11 fkMessage;

	/**
	 * Declared not null, so every stored row must carry a status.
	 */
	@DatabaseField(columnName = OutboundAttachmentV11.STATUS_NAME,
			canBeNull = false,
			dataType = DataType.ENUM_NAME)
	protected Status status;

	public OutboundAttachmentV11() {
	}

	public OutboundAttachmentV11(long genId) {
		super(genId);
	}

	public OutboundAttachmentV11(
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
			OutboundMessageV11 message,
			Status status) {
		// The shared fields go through the superclass constructor first, as Java requires, and
		// only then are the message and status set.
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
		this.fkMessage = message;
		this.status = status;
	}

	// region Getters/Setters/Copiers
	public Id<OutboundMessageV11> getMessageId() {
		return fkMessage.getItemId();
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Only assigns the field; nothing in this method writes the change to the table.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	// endregion
	@Override
	public String toString() {
		return String.format("OutboundAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		OutboundAttachmentV11 casted = getClazz().cast(obj);
		// Enum constants are single instances, so == compares status correctly, including when
		// both sides are null.
		return super.areContentTheSame(obj) && Objects.equals(this.fkMessage, casted.fkMessage) && this.status == casted.status;
	}

	@Override
	protected Class<OutboundAttachmentV11> getClazz() {
		return OutboundAttachmentV11.class;
	}
}
