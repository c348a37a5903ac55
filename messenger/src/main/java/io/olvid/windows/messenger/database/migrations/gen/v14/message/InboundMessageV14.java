/*
 * Maps one row of inbound_message_table through ORMLite, adding to the received-message fields an
 * optional ephemeral-info link, an optional sender, a read status and two flags. It also declares
 * an SQLite FTS5 full-text index over the message body, kept in step with the table by insert,
 * update and delete triggers. These four statements are gathered in order into an unmodifiable
 * list marked @ExtraStatements. Both foreign keys use ON DELETE SET NULL, so their accessors
 * return Optional ids. The content comparison checks equals, then the superclass fields, then
 * every column declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.LocationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.InboundMessageEphemeralInfoV14;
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

@DatabaseTable(tableName = InboundMessageV14.TABLE_NAME)
@SuppressWarnings("serial")
public class InboundMessageV14 extends ReceivedMessageV14<InboundMessageV14> implements Table {

	public static final String TABLE_NAME = "inbound_message_table";

	/**
	 * External-content FTS5 table: it keeps only the search index and reads body from
	 * inbound_message_table, matching rows by gen_id. The unicode61 tokenizer with
	 * remove_diacritics 2 folds accents, so a search for "e" also matches "é".
	 */
	private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS inbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='inbound_message_table', content_rowid='gen_id');";
	/**
	 * Indexes each new row's body under its gen_id so the FTS rowid lines up with the main table.
	 */
	private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ai AFTER INSERT ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
	/**
	 * Fires only when body changes, and IS NOT also treats a change to or from NULL as a change.
	 * The special 'delete' insert needs the old body to remove the old tokens before the new body
	 * is indexed.
	 */
	private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_au AFTER UPDATE ON inbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
	/**
	 * An external-content index cannot read the deleted row, so the old body is passed to the
	 * 'delete' command to drop its tokens.
	 */
	private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ad AFTER DELETE ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

	// region columns

	private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
	public static final Column.ForeignColumn<InboundMessageV14, InboundMessageEphemeralInfoV14> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
	private static final String FK_SENDER_NAME = "fk_sender";
	public static final Column.ForeignColumn<InboundMessageV14, ContactRefV14> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<InboundMessageV14, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	private static final String BOXED_NAME = "boxed";
	public static final Column.booleanColumn<InboundMessageV14> BOXED = new Column.booleanColumn<>(BOXED_NAME);
	private static final String MENTIONED_NAME = "mentioned";
	public static final Column.booleanColumn<InboundMessageV14> MENTIONED = new Column.booleanColumn<>(MENTIONED_NAME);

	// endregion

	// region extra statements

	@ExtraStatements
	public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

	static {
		// Order matters: the virtual table must exist before the triggers that insert into it are
		// created.
		List<String> extras = new ArrayList<>();
		extras.add(CREATE_VIRTUAL_STATEMENT);
		extras.add(AFTER_CREATE_STATEMENT);
		extras.add(AFTER_UPDATE_STATEMENT);
		extras.add(AFTER_DELETE_STATEMENT);
		// List.copyOf yields an unmodifiable list, so callers cannot change the statements.
		ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(extras);
	}

	// endregion

	// region enums

	public enum Status implements IComparable<Status> {
	    /**
	     * Stored by constant name (ENUM_NAME), so renaming a constant would break existing rows,
	     * while reordering would not.
	     */
	    UNREAD,
	    READ
	}

	// endregion

	// region fields

	@DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageEphemeralInfoV14 fkInboundMessageEphemeralInfo;
	/**
	 * Deleting the referenced contact keeps the message and leaves the sender NULL, which is why
	 * getSenderId returns an Optional.
	 */
	@DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRefV14 fkSender;
	/**
	 * Status is required and indexed, so a null status must not be stored.
	 */
	@DatabaseField(columnName = STATUS_NAME, index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;
	/**
	 * Primitive booleans default to false when the constructor without data is used.
	 */
	@DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
	protected boolean boxed;
	@DatabaseField(columnName = MENTIONED_NAME, dataType = DataType.BOOLEAN)
	protected boolean mentioned;

	// endregion

	// region constructors

	public InboundMessageV14() {
		super();
	}

	public InboundMessageV14(long genId) {
		super(genId);
	}

	public InboundMessageV14(long genId,
		DiscussionV14 discussion,
		long senderSequenceNumber,
		double sortIndex,
		long timestamp,
		String body,
		MessageRefV14 replyTo,
		LocationV14 location,
		AbstractUserMessageV14.WipeStatus wipeStatus,
		UUID senderThreadIdentifier,
		int totalAttachmentCount,
		int imageCount,
		AbstractUserMessageV14.LinkPreviewKind linkPreviewKind,
		String linkPreviewDescription,
		Double linkPreviewImageWidth,
		AbstractUserMessageV14.EditionStatus editionStatus,
		boolean forwarded,
		PollMessageV14 pollMessage,
		String mentions,
		byte[] returnReceiptNonce,
		byte[] returnReceiptKey,
		byte[] engineMessageIdentifier,
		long missedMessageCount,
		InboundMessageEphemeralInfoV14 inboundMessageEphemeralInfo,
		ContactRefV14 sender,
		Status status,
		boolean boxed,
		boolean mentioned) {
		// Argument order must match the ReceivedMessageV14 constructor. Only the five fields below
		// belong to this class.
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
		this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
		this.fkSender = sender;
		this.status = status;
		this.boxed = boxed;
		this.mentioned = mentioned;
	}

	// endregion

	// region accessors

	public Optional<Id<InboundMessageEphemeralInfoV14>> getInboundMessageEphemeralInfoId() {
		// Empty when no ephemeral info is linked, including after the linked row has been deleted
		// and the key set to NULL.
		return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<ContactRefV14>> getSenderId() {
		return Optional.ofNullable(fkSender).map(AbstractTableGenerated::getItemId);
	}

	public Status getStatus() {
		return this.status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isBoxed() {
		return this.boxed;
	}
	public void setBoxed(boolean boxed) {
		this.boxed = boxed;
	}

	public boolean isMentioned() {
		return this.mentioned;
	}
	public void setMentioned(boolean mentioned) {
		this.mentioned = mentioned;
	}

	// endregion

	// region toString

	@Override
	public String toString() {
		return String.format("InboundMessage[%s]", getItemId());
	}

	// endregion

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object o) {
		// Unequal objects return false before the cast below is attempted.
		if (!this.equals(o))
			return false;
		InboundMessageV14 casted = this.getClazz().cast(o);
		// Enums and booleans are compared with ==, and the foreign references with Objects.equals,
		// so two nulls match.
		return super.areContentTheSame(o) &&
			Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo) &&
			Objects.equals(this.fkSender, casted.fkSender) &&
			this.status == casted.status &&
			this.boxed == casted.boxed &&
			this.mentioned == casted.mentioned;
	}

	// endregion

	// region getClazz

	@Override
	protected Class<InboundMessageV14> getClazz() {
		return InboundMessageV14.class;
	}

	// endregion

}
