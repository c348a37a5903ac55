/*
 * Maps rows of inbound_attachment_table to InboundAttachment objects, on top of the
 * received-attachment columns inherited from ReceivedAttachmentGenerated. The class adds one
 * column, fk_message, which ties each attachment to an InboundMessage row. mapRow rebuilds an
 * object from a result row: it reads every column under a caller-given prefix and passes the
 * values to the full constructor in that constructor's order. areContentTheSame runs the parent
 * comparison first and then checks the message link.
 */
package io.olvid.windows.messenger.database.tables.gen.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"SqlResolve", "SqlDialectInspection"})
public abstract class InboundAttachmentGenerated<T extends InboundAttachmentGenerated<T>> extends ReceivedAttachmentGenerated<T> implements Table {
	public static final String TABLE_NAME = "inbound_attachment_table";

	
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<InboundAttachment,InboundMessage> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME,false);

	// Holds the parent's column names followed by fk_message, so n inherited names give n+1
	// entries. List.copyOf returns an unmodifiable list, so callers cannot add to it.
	public static final List<String> ALL_FIELDS;
	static {
		List<String> fields = new ArrayList<>(ReceivedAttachmentGenerated.ALL_FIELDS);
		fields.add(FK_MESSAGE_NAME);
		ALL_FIELDS = List.copyOf(fields);
	}

	
	// The SQL definition requires a message id and cascades deletes, so deleting a row of
	// inbound_message_table deletes its attachments. index = true makes ORMLite create an index on
	// this column.
	@DatabaseField(
			columnName = FK_MESSAGE_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessage fkMessage;
	
	
	// Empty, so no other table is registered as pointing at inbound attachments.
	public static final List<TableReference<?,InboundAttachment>> references = List.of(
			/* none */
			);
	// ORMLite needs a no-argument constructor to create instances before it fills their fields
	// from a row.
	public InboundAttachmentGenerated() {}
	// Only the id is set; fkMessage stays null, so getMessageId on such an object throws
	// NullPointerException.
	public InboundAttachmentGenerated(long genId) {
		super(genId);
	}
	public InboundAttachmentGenerated(long genId, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, ReceivedAttachmentGenerated.Status status, byte[] engineMessageIdentifier, InboundMessage message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
		
		this.fkMessage = message;
	}

	// Needs fkMessage to be set, as the full constructor and mapRow set it.
	public Id<InboundMessage> getMessageId() {
		return this.fkMessage.getItemId();
	}

	

	@Override
	public String toString() {
		return String.format("InboundAttachment[%s]",getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Unequal objects never count as having the same content, and the cast below runs only
		// after equals has accepted obj.
		if (!this.equals(obj)) return false;
		@SuppressWarnings("unchecked") T casted = getClazz().cast(obj);
		// Objects.equals treats two null message links as equal.
		return super.areContentTheSame(obj) && Objects.equals(this.fkMessage,casted.fkMessage)  ;
	}

	//region Object mapper
	public static InboundAttachment mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
		/* Map mandatory standard fields here */
		long genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix) ;
		
		/* Map mandatory inherited fields dependencies here */
		// mapping for fkFyle(just id)
		long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
		// Referenced rows are rebuilt from their ids alone. No other column of the fyle, identity,
		// discussion or message tables is read here, so code needing those fields must load them
		// separately.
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
		String statusAsString =  AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix) ;
		// Status is stored as the constant's name, so valueOf throws IllegalArgumentException when
		// a stored name matches no constant, for example after a constant is renamed.
		ReceivedAttachmentGenerated.Status status = ReceivedAttachmentGenerated.Status.valueOf(statusAsString);
		byte[] engineMessageIdentifier =  AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix) ;
		/* Map mandatory dependencies here */
		// mapping for fkMessage(just id)
		long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
		InboundMessage message = new InboundMessage( messageId);
		
		// Arguments follow the full constructor's order, with the message last. Swapping the three
		// String arguments would compile but mix up filename, mime type and thumbnail path.
		return new InboundAttachment(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message );
	}
	//endregion Object mapper
}
