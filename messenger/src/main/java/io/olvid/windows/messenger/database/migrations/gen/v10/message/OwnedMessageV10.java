/*
 * Maps a row of the owned message table: the columns inherited from ReceivedMessageV10, plus a
 * nullable link to ephemeral info and a required status. Four SQLite statements build an FTS5
 * full-text index over body and three triggers that keep it in step on insert, update and delete.
 * They are gathered in that order into an unmodifiable list marked with ExtraStatements.
 * areContentTheSame extends the parent comparison with the two fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.LocationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.OwnedMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV10.TABLE_NAME)
public class OwnedMessageV10 extends ReceivedMessageV10<OwnedMessageV10> implements Table {
	public static final String TABLE_NAME = "owned_message_table";

	/**
	 * External-content FTS5 table: it keeps only the index, reads text from owned_message_table
	 * and uses gen_id as its rowid, so index entries match message rows by id. The tokenizer
	 * options make searches ignore diacritics.
	 */
	private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";

	/**
	 * Indexes each new body under its row's gen_id.
	 */
	private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";

	/**
	 * Fires only when body changes, and IS NOT also counts a change to or from NULL. With external
	 * content, the old entry must be removed by the 'delete' command given the old rowid and old
	 * body before the new body is indexed. For example, editing 'hi' to 'hello' on row 7 removes
	 * 7/'hi' and then adds 7/'hello'.
	 */
	private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";

	/**
	 * Removes a deleted row's body from the index with the same 'delete' command.
	 */
	private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

	public enum Status implements IComparable<Status> { SENT }


	// *******************************************************************************
	// region Columns
	// *******************************************************************************

	private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
	public static final Column.ForeignColumn<OwnedMessageV10, OwnedMessageEphemeralInfoV10> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OwnedMessageV10, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	/**
	 * The FTS table is first, followed by the three triggers that write into it. List.copyOf makes
	 * the published list unmodifiable, so callers cannot add or drop statements.
	 */
	@ExtraStatements
	public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
	static {
		List<String> statements = new ArrayList<>();

		statements.add(CREATE_VIRTUAL_STATEMENT);
		statements.add(AFTER_CREATE_STATEMENT);
		statements.add(AFTER_UPDATE_STATEMENT);
		statements.add(AFTER_DELETE_STATEMENT);

		ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
	}

	// endregion


	// *******************************************************************************
	// region Fields
	// *******************************************************************************

	@DatabaseField(
		columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME,
		foreign = true,
		index = true,
		columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL"
	)
	protected OwnedMessageEphemeralInfoV10 fkOwnedMessageEphemeralInfo;

	/**
	 * ENUM_NAME stores the constant's name as text rather than its position. canBeNull = false
	 * makes the column NOT NULL, so a row with a null status cannot be saved.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	// endregion


	// *******************************************************************************
	// region Constructors
	// *******************************************************************************

	public OwnedMessageV10() {
		super();
	}

	public OwnedMessageV10(long id) {
		super(id);
	}

	/**
	 * Every argument except the last two goes to ReceivedMessageV10 in the same order. The
	 * ephemeral info may be null, but status must not be.
	 */
	public OwnedMessageV10(long id, DiscussionV10 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV10 replyTo, LocationV10 locationIncluded, AbstractUserMessageV10.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV10.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV10.EditionStatus editedStatus, boolean forwarded, PollMessageV10 poll, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV10 ownedMessageEphemeralInfo, Status status) {
		super(id, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, locationIncluded, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editedStatus, forwarded, poll, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);

		this.fkOwnedMessageEphemeralInfo = ownedMessageEphemeralInfo;
		this.status = status;
	}

	// endregion


	// *******************************************************************************
	// region Getters & setters
	// *******************************************************************************

	public Optional<Id<OwnedMessageEphemeralInfoV10>> getOwnedMessageEphemeralInfoId() {
		// Empty when no ephemeral info is linked, including a row read after ON DELETE SET NULL
		// cleared the column; otherwise the linked row's id.
		return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
	}

	public Status getStatus() {
		return status;
	}

	// endregion


	// *******************************************************************************
	// region Others
	// *******************************************************************************

	@Override
	public String toString() {
		return String.format("OwnedMessage[%s]", getItemId());
	}

	/**
	 * Checks equals first, then the inherited columns, then the link and the status.
	 * Objects.equals treats two missing links as equal, and the status is compared by identity,
	 * which suffices for enum constants.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		OwnedMessageV10 casted = getClazz().cast(obj);

		return super.areContentTheSame(obj) &&
			Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo) &&
			status == casted.status;
	}

	// endregion


	// *******************************************************************************
	// region Class specific implementations
	// *******************************************************************************

	@Override
	protected Class<OwnedMessageV10> getClazz() {
		return OwnedMessageV10.class;
	}

	// endregion
}
