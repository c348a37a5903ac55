/*
 * Maps rows of outbound_attachment_table to OutboundAttachment objects, extending the common
 * attachment columns with a message link and an outbound status. Unlike the received variants,
 * this class defines its own Status enum and column, and it lists AttachmentRecipientInfo as a
 * table that points at its rows. mapRow reads each column under a caller-given prefix and feeds
 * the full constructor, where the message comes before the status. areContentTheSame adds the
 * message and status checks to the parent comparison.
 */
package io.olvid.windows.messenger.database.tables.gen.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"SqlResolve", "SqlDialectInspection"})
public abstract class OutboundAttachmentGenerated<T extends OutboundAttachmentGenerated<T>> extends AbstractAttachmentGenerated<T> implements Table {
	public static final String TABLE_NAME = "outbound_attachment_table";

	
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OutboundAttachment,OutboundMessage> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME,false);

	// Stored by constant name (DataType.ENUM_NAME), so reordering constants leaves existing rows
	// readable, but renaming or removing a constant makes mapRow's valueOf throw for rows holding
	// the old name.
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
		UNTRANSFERRED,
	}

	
	private static final String STATUS_NAME = "status";
	// Shares the column name "status" with the received tables, but the two columns belong to
	// different tables and hold different enums.
	public static final Column.ObjectColumn<OutboundAttachment,Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME,false);

	// Parent names, then fk_message, then status: with n inherited names the unmodifiable list has
	// n+2 entries.
	public static final List<String> ALL_FIELDS;
	static {
		List<String> fields = new ArrayList<>(AbstractAttachmentGenerated.ALL_FIELDS);
		fields.add(FK_MESSAGE_NAME);
		fields.add(STATUS_NAME);
		ALL_FIELDS = List.copyOf(fields);
	}

	
	// NOT NULL plus ON DELETE CASCADE means every row needs an outbound message, and deleting that
	// message row deletes its attachments. The column is also indexed.
	@DatabaseField(
			columnName = FK_MESSAGE_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessage fkMessage;
			
	// canBeNull = false, so the status must be set before the row is written.
	@DatabaseField(
			columnName = STATUS_NAME,
			canBeNull = false,
			dataType = DataType.ENUM_NAME)
	protected Status status;
	
	
	// Registers AttachmentRecipientInfo's FK_ATTACHMENT column as a reference to this table. The
	// function returns, for a recipient-info row, the id of the attachment it points to, wrapped
	// in Optional.of.
	public static final List<TableReference<?,OutboundAttachment>> references = List.of(
			new TableReference<>(AttachmentRecipientInfo.class, AttachmentRecipientInfo.FK_ATTACHMENT,x -> Optional.of(x.getAttachmentId()))
			);
	public OutboundAttachmentGenerated() {}
	// Sets only the id; fkMessage and status stay null, so getMessageId throws
	// NullPointerException and getStatus returns null on such an object.
	public OutboundAttachmentGenerated(long genId) {
		super(genId);
	}
	public OutboundAttachmentGenerated(long genId, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessage message, Status status) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
		
		this.fkMessage = message;
		this.status = status;
	}

	public Id<OutboundMessage> getMessageId() {
		return this.fkMessage.getItemId();
	}

	public Status getStatus() {
		return this.status;
	}

	// Changes only this object; nothing in this class writes the new status to the database.
	public void setStatus(Status status) {
		this.status = status;
	}

	

	@Override
	public String toString() {
		return String.format("OutboundAttachment[%s]",getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// The cast is reached only after equals has accepted obj.
		if (!this.equals(obj)) return false;
		@SuppressWarnings("unchecked") T casted = getClazz().cast(obj);
		// Enum constants are singletons, so == compares statuses exactly; Objects.equals lets two
		// null message links match.
		return super.areContentTheSame(obj) && Objects.equals(this.fkMessage,casted.fkMessage) && this.status == casted.status ;
	}

	//region Object mapper
	public static OutboundAttachment mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
		/* Map mandatory standard fields here */
		long genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix) ;
		
		/* Map mandatory inherited fields dependencies here */
		// mapping for fkFyle(just id)
		long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
		// Each referenced row is rebuilt from its id alone, so no column of the fyle, identity,
		// discussion or message tables is loaded here.
		Fyle fyle = new Fyle( fyleId);
		// mapping for fkOwnedIdentity(just id)
		long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
		OwnedIdentity ownedIdentity = new OwnedIdentity( ownedIdentityId);
		// mapping for fkDiscussion(just id)
		long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
		Discussion discussion = new Discussion( discussionId);
		
		/* Map mandatory inherited fields here */
		long size =  AbstractTableGenerated.getLong(databaseResults, SIZE, prefix) ;
		String filename =  AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix) ;
		String mimeType =  AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix) ;
		String thumbnailPath =  AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix) ;
		boolean thumbnailComputationFailed =  AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix) ;
		int idx =  AbstractTableGenerated.getInt(databaseResults, IDX, prefix) ;
		/* Map mandatory dependencies here */
		// mapping for fkMessage(just id)
		long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
		OutboundMessage message = new OutboundMessage( messageId);
		
		String statusAsString =  AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix) ;
		// Throws IllegalArgumentException if the stored name matches no current constant.
		OutboundAttachmentGenerated.Status status = OutboundAttachmentGenerated.Status.valueOf(statusAsString);
	
		// The argument order must match the full constructor, with message before status, which is
		// the reverse of the received variants.
		return new OutboundAttachment(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status );
	}
	//endregion Object mapper
}
