/*
 * Maps rows of owned_attachment_table to OwnedAttachment objects, reusing the received-attachment
 * columns (status and engine message identifier) from ReceivedAttachmentGenerated. Its only extra
 * column, fk_message, links each attachment to an OwnedMessage row. mapRow reads every column
 * under a caller-given prefix and builds the object through the full constructor, matching that
 * constructor's order. areContentTheSame extends the parent comparison with the message link.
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
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"SqlResolve", "SqlDialectInspection"})
public abstract class OwnedAttachmentGenerated<T extends OwnedAttachmentGenerated<T>> extends ReceivedAttachmentGenerated<T> implements Table {
	public static final String TABLE_NAME = "owned_attachment_table";

	
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OwnedAttachment,OwnedMessage> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME,false);

	// Inherited names first and fk_message last; n parent names give n+1 entries. List.copyOf
	// makes the list unmodifiable.
	public static final List<String> ALL_FIELDS;
	static {
		List<String> fields = new ArrayList<>(ReceivedAttachmentGenerated.ALL_FIELDS);
		fields.add(FK_MESSAGE_NAME);
		ALL_FIELDS = List.copyOf(fields);
	}

	
	// Each attachment must name an owned message, and ON DELETE CASCADE deletes the attachment
	// rows when their row in owned_message_table is deleted. index = true gives the column its own
	// index.
	@DatabaseField(
			columnName = FK_MESSAGE_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessage fkMessage;
	
	
	// Empty: no other table is listed as referencing owned attachments.
	public static final List<TableReference<?,OwnedAttachment>> references = List.of(
			/* none */
			);
	// ORMLite creates instances through this no-argument constructor before setting their fields
	// from a row.
	public OwnedAttachmentGenerated() {}
	// Leaves fkMessage null, so calling getMessageId on such an object throws
	// NullPointerException.
	public OwnedAttachmentGenerated(long genId) {
		super(genId);
	}
	public OwnedAttachmentGenerated(long genId, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, ReceivedAttachmentGenerated.Status status, byte[] engineMessageIdentifier, OwnedMessage message) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier);
		
		this.fkMessage = message;
	}

	// Returns the id held by the linked message object, which mapRow builds from the fk_message
	// value alone.
	public Id<OwnedMessage> getMessageId() {
		return this.fkMessage.getItemId();
	}

	

	@Override
	public String toString() {
		return String.format("OwnedAttachment[%s]",getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// The cast below runs only once equals has accepted obj, and unequal objects are never
		// treated as having the same content.
		if (!this.equals(obj)) return false;
		@SuppressWarnings("unchecked") T casted = getClazz().cast(obj);
		// The message links are compared with Objects.equals, so two null links count as the same.
		return super.areContentTheSame(obj) && Objects.equals(this.fkMessage,casted.fkMessage)  ;
	}

	//region Object mapper
	public static OwnedAttachment mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
		/* Map mandatory standard fields here */
		long genId =  AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix) ;
		
		/* Map mandatory inherited fields dependencies here */
		// mapping for fkFyle(just id)
		long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
		// Only ids are read for fyle, identity, discussion and message; every other field of those
		// objects keeps its default.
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
		// Stored values are enum names, so valueOf throws IllegalArgumentException for a name no
		// longer among the constants.
		ReceivedAttachmentGenerated.Status status = ReceivedAttachmentGenerated.Status.valueOf(statusAsString);
		byte[] engineMessageIdentifier =  AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix) ;
		/* Map mandatory dependencies here */
		// mapping for fkMessage(just id)
		long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
		OwnedMessage message = new OwnedMessage( messageId);
		
		// The order matches the full constructor, with status and engine message identifier before
		// the message. The three adjacent Strings would still compile if swapped, but would land
		// in the wrong fields.
		return new OwnedAttachment(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message );
	}
	//endregion Object mapper
}
