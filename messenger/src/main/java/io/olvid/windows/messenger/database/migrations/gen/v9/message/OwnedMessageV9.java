/*
 * Maps owned_message_table for the v9 schema, adding two columns to those of ReceivedMessageV9: an
 * optional link to OwnedMessageEphemeralInfoV9 and a required status. It also carries the SQL for
 * an FTS5 full-text index on body. That index is a virtual table over owned_message_table keyed by
 * gen_id, and three triggers keep it in step on insert, update and delete. The static block
 * gathers these four statements, with the virtual table first, into an unmodifiable list marked
 * @ExtraStatements.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.LocationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.OwnedMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV9.TABLE_NAME)
public class OwnedMessageV9 extends ReceivedMessageV9<OwnedMessageV9> implements Table {
    public static final String TABLE_NAME = "owned_message_table";

    // region associations

    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";

    /**
     * External-content FTS5 table: it stores only the token index and reads body text from
     * owned_message_table by gen_id. With remove_diacritics 2, the unicode61 tokenizer ignores
     * accents, so a plain letter also matches its accented forms.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";
    /**
     * Indexes each new row's body under its gen_id, so full-text rowids line up with message ids.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Fires only when body changes; IS NOT also counts a change to or from NULL. The FTS5 'delete'
     * command needs the old body to drop its tokens, and then the new body is indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Passes the old body explicitly, since an external-content index cannot read text from a row
     * that is already gone.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    public static final Column.ForeignColumn<OwnedMessageV9, OwnedMessageEphemeralInfoV9> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";

    public static final Column.ObjectColumn<OwnedMessageV9, OwnedMessageV9.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Assigned once in the static block below; List.copyOf makes it unmodifiable.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    // endregion

     // region database fields

    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV9 fkOwnedMessageEphemeralInfo;

    /**
     * Stored as the enum constant's name (ENUM_NAME), so renaming SENT, currently the only value,
     * would make existing rows unreadable.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected OwnedMessageV9.Status status;

    // endregion

    // region enums

    public enum Status implements IComparable<Status> {
        SENT;
    }

    // endregion

    // region constructors

    public OwnedMessageV9() {
    }

    public OwnedMessageV9(long genId) {
        super(genId);
    }

    public OwnedMessageV9(long genId, DiscussionV9 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV9 replyToMessage, LocationV9 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV9 msgEphemeralInfo, Status status) {
        // Forwards all inherited fields in the parent's order; only the last two arguments belong
        // to this class.
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyToMessage, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkOwnedMessageEphemeralInfo = msgEphemeralInfo;
        this.status = status;
    }

    // endregion

    // region getters & setters

    public Optional<Id<OwnedMessageEphemeralInfoV9>> getOwnedMessageEphemeralInfoId() {
        // Maps the linked row to its id; empty when no ephemeral info is linked, for example after
        // ON DELETE SET NULL cleared the column.
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    // endregion

    // region overrides

    @Override
    public String toString() {
        return String.format("OwnedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false unless equals accepts obj. It then adds the ephemeral link and status to
        // the parent's comparison; status is an enum, so == is enough.
        if (!equals(obj)) return false;
        OwnedMessageV9 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
                && Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
                && status == casted.status;
    }

    @Override
    protected Class<OwnedMessageV9> getClazz() {
        return OwnedMessageV9.class;
    }

    // endregion

    // region static blocks

    static {
        // Order matters: the virtual table comes before the triggers that insert into it.
        List<String> tmp = new ArrayList<>();
        tmp.add(CREATE_VIRTUAL_STATEMENT);
        tmp.add(AFTER_CREATE_STATEMENT);
        tmp.add(AFTER_UPDATE_STATEMENT);
        tmp.add(AFTER_DELETE_STATEMENT);
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(tmp);
    }

    // endregion

}
