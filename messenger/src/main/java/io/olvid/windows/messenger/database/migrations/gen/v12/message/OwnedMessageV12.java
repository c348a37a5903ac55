/*
 * Maps rows of owned_message_table, adding to the columns inherited from ReceivedMessageV12 an
 * optional link to an ephemeral-info row and a required status. It also carries SQL that builds an
 * FTS5 full-text index over body, plus three triggers that keep that index in step with inserts,
 * updates and deletes on the table. Linked rows are exposed only by their id, and
 * areContentTheSame chains to the parent comparison before checking the two fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OwnedMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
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
public class OwnedMessageV12 extends ReceivedMessageV12<OwnedMessageV12> implements Table {
	/**
	 * Must equal the annotation's tableName and the table name written into the full-text SQL
	 * below; nothing in the code ties the three together, so a rename has to touch all of them.
	 */
	public static final String TABLE_NAME = "owned_message_table";

	/**
	 * Stored by constant name (ENUM_NAME on the status column), so renaming SENT would stop it
	 * from matching rows already stored.
	 */
	public enum Status implements IComparable<Status> { SENT }

	public OwnedMessageV12() {
        super();
    }

    public OwnedMessageV12(long genId) {
        super(genId);
    }

    /**
     * The first 22 arguments go unchanged to ReceivedMessageV12; only the ephemeral-info link,
     * which may be null to match its nullable column, and the status are set here.
     */
    public OwnedMessageV12(long genId, DiscussionV12 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV12 replyTo, LocationV12 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV12 pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV12 OwnedMessageEphemeralInfo, Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkOwnedMessageEphemeralInfo = OwnedMessageEphemeralInfo;
        this.status = status;
	}

    /**
     * External-content FTS5 table: it holds only the index, reads the text back from
     * owned_message_table and keys each entry by gen_id. With remove_diacritics 2 the tokenizer
     * folds accents, so a search for "cafe" also matches "café".
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * An external-content index needs the old text to remove an entry, hence the 'delete' command
     * with old.body before new.body is indexed. IS NOT treats NULL as a value: NULL to 'hi'
     * reindexes, while 'hi' to 'hi' or NULL to NULL does nothing.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";;
    /**
     * Without this trigger a deleted row's words would stay in the index under a gen_id that no
     * longer exists.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";;

    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
    static {
        // The list keeps the order of the adds, with the virtual table ahead of the triggers that
        // write into it; List.copyOf makes the published list unmodifiable.
        List<String> statements = new ArrayList<>();
        statements.add(CREATE_VIRTUAL_STATEMENT);
        statements.add(AFTER_CREATE_STATEMENT);
        statements.add(AFTER_UPDATE_STATEMENT);
        statements.add(AFTER_DELETE_STATEMENT);
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
    }

    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    public static final Column.ForeignColumn<OwnedMessageV12, OwnedMessageEphemeralInfoV12> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
    /**
     * ON DELETE SET NULL keeps the message when its ephemeral-info row is deleted and only clears
     * the link, so getOwnedMessageEphemeralInfoId then returns empty.
     */
    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message_ephemeral_info REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL", canBeNull = true)
    protected OwnedMessageEphemeralInfoV12 fkOwnedMessageEphemeralInfo;

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessageV12, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    @DatabaseField(columnName = STATUS_NAME, dataType = DataType.ENUM_NAME, canBeNull = false)
    protected Status status;

    public Optional<Id<OwnedMessageEphemeralInfoV12>> getOwnedMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    @Override
    protected Class<OwnedMessageV12> getClazz() {
        return OwnedMessageV12.class;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessage[%s]", getItemId());
    }

	@Override
	public boolean areContentTheSame(Object obj) {
    	// Returns false at once unless equals accepts obj, and the cast below relies on that
    	// check; the link is compared with Objects.equals so two nulls match, and the status enum
    	// by identity.
    	if (!this.equals(obj)) { return false; }
		OwnedMessageV12 casted = getClazz().cast(obj);
		return super.areContentTheSame(obj)
				&& Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
				&& status == casted.status;
	}

}
