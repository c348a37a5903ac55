/*
 * Maps rows of owned_message_table to objects, adding an ephemeral-info link and a send status to
 * the received-message columns inherited from its parent. Alongside the mapped table it declares
 * an SQLite FTS5 full-text index over the body column, kept in step with the table by three
 * triggers, and publishes those four statements as one list. Typed Column constants name each
 * added column. areContentTheSame extends the parent's comparison with the two added fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.LocationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.OwnedMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV15.TABLE_NAME)
public class OwnedMessageV15 extends ReceivedMessageV15<OwnedMessageV15> implements Table {

	// region tables

	public static final String TABLE_NAME = "owned_message_table";

	// endregion

	// region virtual table statements

	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";

	/**
	 * The index above keeps no copy of the text (content='owned_message_table') and uses gen_id as
	 * its rowid, so these triggers are what keep it current; this one indexes each newly inserted
	 * row's body under that row's gen_id.
	 */
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";

	/**
	 * Fires only when the body really changes; IS NOT treats NULL as an ordinary value, so a
	 * change to or from NULL still fires. An external-content FTS5 index can only drop old tokens
	 * through the special 'delete' command given the old body, so that runs before the new body is
	 * inserted.
	 */
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";

	/**
	 * On row deletion, removes the old body's tokens with the same 'delete' command and the old
	 * values.
	 */
	@SuppressWarnings({"FieldCanBeLocal", "unused"})
	private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

	/**
	 * Holds the index and trigger statements as an unmodifiable list, with the virtual table first
	 * and the triggers that write to it after.
	 */
	@ExtraStatements
	public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(List.of(CREATE_VIRTUAL_STATEMENT, AFTER_CREATE_STATEMENT, AFTER_UPDATE_STATEMENT, AFTER_DELETE_STATEMENT));

	// endregion

	// region fields, constructors, getters

	private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";

	@SuppressWarnings("unused")
	public static final Column.ForeignColumn<OwnedMessageV15, OwnedMessageEphemeralInfoV15> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

	private static final String STATUS_NAME = "status";

	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<OwnedMessageV15, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	/**
	 * Nullable link; ON DELETE SET NULL clears it when the referenced ephemeral-info row is
	 * removed, so the message row survives and getOwnedMessageEphemeralInfoId then returns empty.
	 */
	@DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL", foreign = true)
	protected OwnedMessageEphemeralInfoV15 fkOwnedMessageEphemeralInfo;
	/**
	 * Required, and stored as the constant's name rather than its ordinal, so renaming or removing
	 * a Status constant leaves existing rows with a name that no longer maps.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	/**
	 * No-argument constructor for ORMLite, which creates the object reflectively before filling
	 * its fields from a row.
	 */
	public OwnedMessageV15() {
		super();
	}

	public OwnedMessageV15(long genId) {
		super(genId);
	}

	/**
	 * Passes every shared message and receipt field to the parent and keeps only the two
	 * owned-message fields here.
	 */
	public OwnedMessageV15(long genId, DiscussionV15 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV15 fkReplyTo, LocationV15 fkLocation, AbstractUserMessageV15.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV15.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV15.EditionStatus editionStatus, boolean forwarded, PollMessageV15 fkPollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV15 fkOwnedMessageEphemeralInfo, Status status) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, fkLocation, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, fkPollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
		this.fkOwnedMessageEphemeralInfo = fkOwnedMessageEphemeralInfo;
		this.status = status;
	}

	public Optional<Id<OwnedMessageEphemeralInfoV15>> getOwnedMessageEphemeralInfoId() {
		// A null link gives an empty Optional; otherwise the id is read from the linked object.
		return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(OwnedMessageEphemeralInfoV15::getItemId);
	}

	public Status getStatus() {
		return status;
	}

	// endregion

	// region misc

	@Override
	public String toString() {
		return String.format("OwnedMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		// Content is compared only for objects already equal by equals, so any object failing
		// equals gets false without its fields being read.
		if (this.equals(o)) {
			OwnedMessageV15 other = getClazz().cast(o);
			// Chains to the parent's comparison first, then checks the ephemeral link with
			// Objects.equals, which accepts null on either side, and the status by enum identity.
			return super.areContentTheSame(other)
					&& Objects.equals(this.fkOwnedMessageEphemeralInfo, other.fkOwnedMessageEphemeralInfo)
					&& this.status == other.status;
		}
		return false;
	}

	@Override
	protected Class<OwnedMessageV15> getClazz() {
		return OwnedMessageV15.class;
	}

	// endregion

	// region enums

	public enum Status implements IComparable<Status> {
		SENT,
	}

	// endregion

}
