/*
 * Maps one row of outbound_attachment_table for the v8 migration schema, adding to the
 * AbstractAttachmentV8 fields a required link to the owning outbound message and a send status. It
 * does not extend ReceivedAttachmentV8, so it carries its own Status enum, stored in a column that
 * is also named status. The message link is declared with ON DELETE CASCADE, so removing an
 * outbound message row removes its attachment rows. areContentTheSame chains to the parent
 * comparison and then checks the message link and the status.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.FyleV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedIdentityV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OutboundMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundAttachmentV8.TABLE_NAME)
public class OutboundAttachmentV8 extends AbstractAttachmentV8<OutboundAttachmentV8> implements Table {
	public static final String TABLE_NAME = "outbound_attachment_table";

	// region ColumnNames
	private static final String FK_MESSAGE_NAME = "fk_message";
	private static final String STATUS_NAME = "status";
	// endregion

	// region Columns
	public static final Column.ForeignColumn<OutboundAttachmentV8, OutboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	/**
	 * Typed to this class and its own Status, so it cannot be mixed up with
	 * ReceivedAttachmentV8.STATUS despite the shared column name.
	 */
	public static final Column.ObjectColumn<OutboundAttachmentV8, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	// endregion

	// region Fields
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV8 fkMessage;

	/**
	 * Stored as the constant's name, so renaming a Status constant leaves existing rows with a
	 * name that no longer matches any constant. Reordering the constants does not change the
	 * stored values.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;
	// endregion

	// region Nested types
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
	// endregion

	// region Constructors
	// For ORM only
	public OutboundAttachmentV8() {
	}

	public OutboundAttachmentV8(long genId) {
		super(genId);
	}

	/**
	 * Here fkMessage comes before status, the reverse of the received-attachment constructors.
	 */
	public OutboundAttachmentV8(long genId, FyleV8 fkFyle, OwnedIdentityV8 fkOwnedIdentity, DiscussionV8 fkDiscussion, long size, String filename, String mimeType, String thumbnailFileName, boolean thumbnailComputationFailed, int index, OutboundMessageV8 fkMessage, Status status) {
		super(genId, fkFyle, fkOwnedIdentity, fkDiscussion, size, filename, mimeType, thumbnailFileName, thumbnailComputationFailed, index);
		this.fkMessage = fkMessage;
		this.status = status;
	}
	// endregion

	// region Getters
	public Id<OutboundMessageV8> getMessageId() {
		// Throws NullPointerException when fkMessage is unset.
		return fkMessage.getItemId();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
	// endregion

	// region Override functions
	@Override
	public String toString() {
		return String.format("OutboundAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		if (!equals(other))
			return false;
		OutboundAttachmentV8 alter = getClazz().cast(other);
		// Status is an enum, so == compares it correctly and still works when either side is null.
		return super.areContentTheSame(other)
				&& Objects.equals(this.fkMessage, alter.fkMessage)
				&& this.status == alter.status;
	}

	@Override
	protected Class<OutboundAttachmentV8> getClazz() {
		return OutboundAttachmentV8.class;
	}
	// endregion
}
