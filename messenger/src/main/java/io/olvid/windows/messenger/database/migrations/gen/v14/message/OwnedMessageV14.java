/*
 * Maps one row of owned_message_table in the v14 schema through ORMLite, on top of the fields
 * inherited from ReceivedMessageV14. It adds a nullable link to an ephemeral-info row and a
 * required status. A static block gathers the SQL for a full-text index over the body column, plus
 * triggers that keep that index in step with the table, into a list marked @ExtraStatements.
 * Content comparison first runs the superclass checks and then compares the two fields added here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.LocationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OwnedMessageEphemeralInfoV14;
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

@DatabaseTable(tableName = "owned_message_table")
public class OwnedMessageV14 extends ReceivedMessageV14<OwnedMessageV14> implements Table {
	public static final String TABLE_NAME = "owned_message_table";

	/**
	 * The FTS5 table uses external content: it holds only the index and reads body text from
	 * owned_message_table, using gen_id as its rowid; unicode61 with remove_diacritics 2 lets
	 * unaccented search terms match accented text.
	 */
	private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";
	/**
	 * Each inserted message has its body indexed under its own gen_id, so index rowids and table
	 * gen_ids stay aligned.
	 */
	private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
	/**
	 * Fires only when the body changes; IS NOT also treats a NULL-to-text change as a change. The
	 * 'delete' command must be given the old body so FTS5 can drop the old tokens before the new
	 * body is indexed.
	 */
	private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
	/**
	 * An external-content index cannot see the deleted row, so the old gen_id and body are passed
	 * explicitly to remove its tokens.
	 */
	private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";
	private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
	/**
	 * The boolean flag is true here, and the column is nullable, as it is for the other nullable
	 * columns in these files.
	 */
	public static final Column.ForeignColumn<OwnedMessageV14, OwnedMessageEphemeralInfoV14> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OwnedMessageV14, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	/**
	 * Stored by constant name (ENUM_NAME), so renaming SENT would stop existing rows from loading;
	 * SENT is the only status in this schema version.
	 */
	public enum Status implements IComparable<Status> {
		SENT,
	}

	@ExtraStatements
	public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
	static {
		// Order matters: the virtual table is listed before the triggers that write into it;
		// List.copyOf then makes the shared list unmodifiable.
		final var statements = new ArrayList<String>();
		statements.add(CREATE_VIRTUAL_STATEMENT);
		statements.add(AFTER_CREATE_STATEMENT);
		statements.add(AFTER_UPDATE_STATEMENT);
		statements.add(AFTER_DELETE_STATEMENT);
		ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
	}
	/**
	 * ORMLite builds rows through a no-argument constructor and then fills the annotated fields.
	 */
	public OwnedMessageV14() {
	}


	public OwnedMessageV14(long genId) {
		super(genId);
	}

	/**
	 * All inherited columns go up the constructor chain, and only the two columns of this table
	 * are set here.
	 */
	public OwnedMessageV14(long genId, DiscussionV14 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV14 replyTo, LocationV14 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV14 pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV14 OwnedMessageEphemeralInfo, Status status) {
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
		this.fkOwnedMessageEphemeralInfo = OwnedMessageEphemeralInfo;
		this.status = status;
	}

	/**
	 * ON DELETE SET NULL keeps the message when its ephemeral-info row is deleted and clears only
	 * the link; the index speeds lookups by that key.
	 */
	@DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message_ephemeral_info REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected OwnedMessageEphemeralInfoV14 fkOwnedMessageEphemeralInfo;

	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	/**
	 * Returns an empty Optional when no ephemeral info is linked, otherwise the id taken from the
	 * referenced object.
	 */
	public Optional<Id<OwnedMessageEphemeralInfoV14>> getOwnedMessageEphemeralInfoId() {
		return Optional.ofNullable(this.fkOwnedMessageEphemeralInfo)
			.map(AbstractTableGenerated::getItemId);
	}

	public Status getStatus() {
		return this.status;
	}

	@Override
	public String toString() {
		return String.format("OwnedMessage[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Content is compared only when equals already matches, so the cast below is applied to an
		// object known to be equal.
		if (!this.equals(obj)) { return false; }
		final var casted = this.getClazz().cast(obj);
		return super.areContentTheSame(obj) &&
			Objects.equals(this.fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo) &&
			this.status == casted.status;
	}

	@Override
	protected Class<OwnedMessageV14> getClazz() {
		return OwnedMessageV14.class;
	}
}
