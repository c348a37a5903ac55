/*
 * Maps outbound_message_table. It adds a delivery Status and an optional ephemeral-info link to
 * the fields inherited from AbstractUserMessageV14, which the full constructor forwards upward.
 * Beside the table, it publishes four SQL statements under @ExtraStatements: one creates an SQLite
 * FTS5 index on body, and three triggers keep that index in step on insert, update and delete. The
 * list puts the virtual table before the triggers that write into it. areContentTheSame chains to
 * the parent's comparison, then checks the two columns declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.LocationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OutboundMessageEphemeralInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV14.TABLE_NAME)
public class OutboundMessageV14 extends AbstractUserMessageV14<OutboundMessageV14> implements Table {
	/**
	 * Persisted by constant name (ENUM_NAME). Renaming a constant therefore leaves existing rows
	 * with a value that no longer maps, while reordering constants does not change what is stored.
	 */
	public static enum Status implements IComparable<Status> {
		FAILED,
		UNDELIVERED,
		NO_CONTACT_RECIPIENTS,
		DRAFT,
		UNPROCESSED,
		PROCESSING,
		SENT,
		DELIVERED,
		DELIVERED_AND_READ,
		PARTIALLY_DELIVERED_NOT_READ,
		PARTIALLY_DELIVERED_PARTIALLY_READ,
		FULLY_DELIVERED_NOT_READ,
		FULLY_DELIVERED_PARTIALLY_READ,
		FULLY_DELIVERED_FULLY_READ
	}
	
	
	public static final String TABLE_NAME = "outbound_message_table";
	/**
	 * content= makes an external-content FTS5 table: it keeps only the index and reads body text
	 * back from outbound_message_table, using gen_id as its rowid. remove_diacritics 2 folds
	 * accents, so a search for "e" also matches "é".
	 */
	private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS " + TABLE_NAME + "_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='" + TABLE_NAME + "', content_rowid='gen_id');";
	private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ai AFTER INSERT ON " + TABLE_NAME + " BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
	/**
	 * Fires only when body actually changes; IS NOT also treats a change to or from NULL as a
	 * change. An external-content index must be told the old text through the special 'delete'
	 * insert before the new text is indexed. Without that step, stale tokens would stay
	 * searchable.
	 */
	private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_au AFTER UPDATE ON " + TABLE_NAME + " FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
	/**
	 * Removes the deleted row's tokens the same way, passing its old rowid and body.
	 */
	private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ad AFTER DELETE ON " + TABLE_NAME + " BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";
	
	private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
	public static final Column.ForeignColumn<OutboundMessageV14, OutboundMessageEphemeralInfoV14> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(
	    FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OutboundMessageV14, Status> STATUS = new Column.ObjectColumn<>(
	    STATUS_NAME, false);
	
	/**
	 * List.copyOf makes the published list unmodifiable, so the statement order set below cannot
	 * be altered by callers.
	 */
	@ExtraStatements
	public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
	
	// full-text search table on the body, kept in sync by triggers
	static {
		{
			List<String> extraStatements = new ArrayList<>();
			extraStatements.add(CREATE_VIRTUAL_STATEMENT);
			extraStatements.add(AFTER_CREATE_STATEMENT);
			extraStatements.add(AFTER_UPDATE_STATEMENT);
			extraStatements.add(AFTER_DELETE_STATEMENT);
			ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(extraStatements);
		}
		
	}
	
	/**
	 * Unlike the links in message_ref_table, this one is not UNIQUE, so several messages may share
	 * one ephemeral-info row. Deleting that row clears the link here.
	 */
	@DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected OutboundMessageEphemeralInfoV14 fkOutboundMessageEphemeralInfo;
	/**
	 * NOT NULL, so every row must carry a status before it is inserted.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;
	
	
	
	
	
	
	public OutboundMessageV14() {
		super();
	}
	
	
	
	
	public OutboundMessageV14(long id) {
		super(id);
	}
	
	public OutboundMessageV14(long id, DiscussionV14 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV14 fkReplyTo, LocationV14 fkLocation, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV14 fkPollMessage, String mentions, OutboundMessageEphemeralInfoV14 fkOutboundMessageEphemeralInfo, Status status) {
		super(id, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, fkLocation, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, fkPollMessage, mentions);
		this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;
		this.status = status;
	}


	public Optional<Id<OutboundMessageEphemeralInfoV14>> getOutboundMessageEphemeralInfoId() {
		return Optional.ofNullable(this.fkOutboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
	}

		
	public Status getStatus() {
		return this.status;
	}

	
	/**
	 * The only setter in this class. It changes the in-memory field only, and nothing is written
	 * until the entity is saved.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}
	

	@Override
	public String toString() {
		return String.format("OutboundMessage[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		
		OutboundMessageV14 objCasted = this.getClazz().cast(obj);
		
		
		// The parent call repeats the equals check, and the enum is compared by identity, which is
		// exact for enum constants.
		return
super.areContentTheSame(obj) &&
Objects.equals(this.fkOutboundMessageEphemeralInfo, objCasted.fkOutboundMessageEphemeralInfo) &&
this.status == objCasted.status;
	}

	
	@Override
	protected Class<OutboundMessageV14> getClazz() {
		return OutboundMessageV14.class;
	}

	
	
	
}
