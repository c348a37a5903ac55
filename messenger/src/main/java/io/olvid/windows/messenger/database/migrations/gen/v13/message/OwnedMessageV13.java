/*
 * Maps rows of owned_message_table, adding an optional link to an ephemeral-info row and a
 * required status to the columns inherited through ReceivedMessageV13 and AbstractUserMessageV13.
 * The full constructor hands every shared value up that chain first, then sets its own two fields.
 * The four SQL strings, exposed together through ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS, build an FTS5
 * full-text index over the body column and the triggers that keep it in step on insert, update and
 * delete. areContentTheSame checks row equality, then inherited content, then the two local
 * fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.LocationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.OwnedMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageV13;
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
public class OwnedMessageV13 extends ReceivedMessageV13<OwnedMessageV13> implements Table {
    public static final String TABLE_NAME = "owned_message_table";

    /**
     * Status has a single constant, SENT, and is stored by name (ENUM_NAME), so renaming a
     * constant would stop it matching rows already written.
     */
    public enum Status implements IComparable<Status> {
        SENT,
    }

    /**
     * This is an external-content FTS5 table: it holds only the index and reads body text back
     * from owned_message_table by gen_id. Nothing fills it automatically, so the three triggers
     * below must keep it in sync. The remove_diacritics 2 option makes matches ignore accents.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";
    /**
     * Indexes each new row's body under that row's gen_id, so the FTS rowid and the message gen_id
     * stay the same number.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * The WHEN clause skips updates that leave body unchanged; IS NOT also treats NULL as a value,
     * so a change from NULL to text still fires. The special 'delete' insert must be given the old
     * body so FTS5 can remove exactly the old tokens before the new body is indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removes a deleted row's tokens; the old body is passed because an external-content index
     * cannot look it up once the row is gone.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    /**
     * The boolean given to each Column constant lines up with the column's nullability here: true
     * for this nullable foreign key, false for the NOT NULL status.
     */
    public static final Column.ForeignColumn<OwnedMessageV13, OwnedMessageEphemeralInfoV13> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessageV13, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


    /**
     * The list keeps creation order: the virtual table first, then the insert, update and delete
     * triggers that write into it.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        List<String> virtualTableStatements = new ArrayList<>();
        virtualTableStatements.add(CREATE_VIRTUAL_STATEMENT);
        virtualTableStatements.add(AFTER_CREATE_STATEMENT);
        virtualTableStatements.add(AFTER_UPDATE_STATEMENT);
        virtualTableStatements.add(AFTER_DELETE_STATEMENT);
        // List.copyOf yields an unmodifiable list, so callers cannot add or drop statements.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(virtualTableStatements);
    }



    /**
     * ORMLite creates instances through this no-argument constructor and then fills fields by
     * reflection.
     */
    @SuppressWarnings("unused")
    public OwnedMessageV13() {
        super();
    }

    /**
     * Sets only the id; the ephemeral-info link and status stay null until loaded or assigned.
     */
    public OwnedMessageV13(long genId) {
        super(genId);
    }

        public OwnedMessageV13(long genId,
                            DiscussionV13 discussion,
                            long senderSequenceNumber,
                            double sortIndex,
                            long timestamp,
                            String body,
                            MessageRefV13 replyTo,
                            LocationV13 location,
                            WipeStatus wipeStatus,
                            UUID senderThreadIdentifier,
                            int totalAttachmentCount,
                            int imageCount,
                            LinkPreviewKind linkPreviewKind,
                            String linkPreviewDescription,
                            Double linkPreviewImageWidth,
                            EditionStatus editionStatus,
                            boolean forwarded,
                            PollMessageV13 pollMessage,
                            String mentions,
                            byte[] returnReceiptNonce,
                            byte[] returnReceiptKey,
                            byte[] engineMessageIdentifier,
                            long missedMessageCount,
                            OwnedMessageEphemeralInfoV13 fkOwnedMessageEphemeralInfo,
                            Status status) {
        super(genId,
                discussion,
                senderSequenceNumber,
                sortIndex,
                timestamp,
                body,
                replyTo,
                location,
                wipeStatus,
                senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                forwarded,
                pollMessage,
                mentions,
                returnReceiptNonce,
                returnReceiptKey,
                engineMessageIdentifier,
                missedMessageCount);
        this.fkOwnedMessageEphemeralInfo = fkOwnedMessageEphemeralInfo;
        this.status = status;
    }

    /**
     * ON DELETE SET NULL means deleting the ephemeral-info row unlinks this message instead of
     * deleting it. The index speeds lookups of messages by that row.
     */
    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV13 fkOwnedMessageEphemeralInfo;
    /**
     * Returns empty when no ephemeral-info row is linked, otherwise the referenced row's id.
     */
    public Optional<Id<OwnedMessageEphemeralInfoV13>> getOwnedMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Required column, stored as the constant's name text.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast below relies on equals having accepted obj; when equals says false, content is
        // never compared.
        if (!equals(obj)) {
            return false;
        }
        OwnedMessageV13 casted = getClazz().cast(obj);
        // The foreign object is compared with its own equals, and status by reference, which is
        // exact for enum constants.
        return super.areContentTheSame(obj)
                && Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
                && status == casted.status;
    }

    @Override
    protected Class<OwnedMessageV13> getClazz() {
        return OwnedMessageV13.class;
    }
}
