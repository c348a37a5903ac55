/*
 * Maps owned_message_table rows for ORMLite, extending the received-message columns with a
 * nullable link to ephemeral info and a required send status. It also carries SQL that builds an
 * FTS5 full-text index over the body column, plus three triggers that keep that index in step with
 * inserts, updates and deletes. The @ExtraStatements list holds these four statements in the order
 * they must run: the virtual table comes first because each trigger writes into it. Content
 * comparison chains up through ReceivedMessageV8 and then checks the two fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.LocationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.OwnedMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV8.TABLE_NAME)
@SuppressWarnings("unused")
public class OwnedMessageV8 extends ReceivedMessageV8<OwnedMessageV8> implements Table {

	// region - Table columns

	private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
	/**
	 * The boolean passed to each column descriptor matches whether the field may be null: true for
	 * the ephemeral-info link, false for status.
	 */
	public static final Column.ForeignColumn<OwnedMessageV8, OwnedMessageEphemeralInfoV8> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OwnedMessageV8, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	// endregion

	// region - Enums

	public enum Status implements IComparable<Status> {
		/**
		 * Stored by constant name (ENUM_NAME). Renaming SENT would stop it matching existing rows,
		 * while adding constants leaves stored rows intact.
		 */
		SENT
	}

	// endregion

	// region - Constants

	public static final String TABLE_NAME = "owned_message_table";
	/**
	 * External-content FTS5 table. It indexes body but reads stored text back from
	 * owned_message_table, using gen_id as rowid, so the triggers below must feed it every change.
	 */
	private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";
	private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN " +
			" INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); " +
			"END;";
	/**
	 * Fires only when the body actually changes, and IS NOT also counts a change between NULL and
	 * text. For gen_id 7 edited from 'hi' to 'hello', the 'delete' command removes the entry built
	 * from 'hi', which needs the old text, and the second insert adds 'hello'.
	 */
	private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW " +
			" WHEN  ( new.body IS NOT old.body ) " +
			"BEGIN " +
			" INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); " +
			"INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); " +
			"END; ";
	/**
	 * The old body must be passed to the 'delete' command so that the index entry built from that
	 * exact text is dropped.
	 */
	private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN " +
			" INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); " +
			"END;";

	// endregion

	// region - Extra statements to apply

	@ExtraStatements
	public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
	static {
		List<String> statements = new ArrayList<>();
		statements.add(CREATE_VIRTUAL_STATEMENT);
		statements.add(AFTER_CREATE_STATEMENT);
		statements.add(AFTER_UPDATE_STATEMENT);
		statements.add(AFTER_DELETE_STATEMENT);
		// The immutable copy keeps callers from reordering or adding statements at run time.
		ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
	}

	// endregion

	// region - Table fields

	@DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message_ephemeral_info REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected OwnedMessageEphemeralInfoV8 fkOwnedMessageEphemeralInfo;
	/**
	 * Required column: a message whose status is null fails the NOT NULL constraint when inserted.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	// endregion

	// region - Constructors

	public OwnedMessageV8() {
		super();
	}

	public OwnedMessageV8(long genId) {
		super(genId);
	}

	/**
	 * Forwards the shared message and receipt values to ReceivedMessageV8, then keeps the two
	 * fields that only owned messages have.
	 */
	public OwnedMessageV8(long genId, DiscussionV8 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV8 fkReplyTo, LocationV8 fkLocation, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV8 fkOwnedMessageEphemeralInfo, Status status) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, fkLocation, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
		this.fkOwnedMessageEphemeralInfo = fkOwnedMessageEphemeralInfo;
		this.status = status;
	}

	// endregion

	// region - Methods implementation

	@Override
	public String toString() {
		return String.format("OwnedMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object anObject) {
		if (!equals(anObject)) {
			return false;
		}
		OwnedMessageV8 casted = getClazz().cast(anObject);
		// True only when equals holds, every inherited field matches, and both the ephemeral-info
		// link and the status agree. The link goes through Objects.equals, so two nulls count as
		// equal.
		return super.areContentTheSame(anObject)
				&& Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
				&& status == casted.status;
	}

	@Override
	protected Class<OwnedMessageV8> getClazz() {
		return OwnedMessageV8.class;
	}

	// endregion

	// region - Getters

	public Optional<Id<OwnedMessageEphemeralInfoV8>> getOwnedMessageEphemeralInfoId() {
		// Empty when no ephemeral info is linked, including after the referenced info row was
		// deleted, since that foreign key is declared ON DELETE SET NULL.
		return Optional.ofNullable(fkOwnedMessageEphemeralInfo)
				.map(AbstractTableGenerated::getItemId);
	}
	public Status getStatus() {
		return status;
	}

	// endregion

}
