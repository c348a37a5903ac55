/*
 * Maps one row of outbound_message_table, adding two columns to those of AbstractUserMessageV13: a
 * nullable link to an ephemeral-info row and a non-null delivery status. Alongside the table it
 * defines an FTS5 full-text index over the body column. Three triggers keep that index in step
 * with inserts, updates and deletes on the table. The four creation statements are gathered in
 * order into one immutable list marked @ExtraStatements. areContentTheSame chains the superclass
 * comparison with the two fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.LocationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.OutboundMessageEphemeralInfoV13;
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

@DatabaseTable(tableName = OutboundMessageV13.TABLE_NAME)
public class OutboundMessageV13 extends AbstractUserMessageV13<OutboundMessageV13> implements Table {
    public static final String TABLE_NAME = "outbound_message_table";

    // region fts
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS outbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='outbound_message_table', content_rowid='gen_id');";
    /**
     * Each new row adds its body to the index under a rowid equal to its gen_id, which is the
     * content_rowid the virtual table was declared with.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ai AFTER INSERT ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Fires only when body changes, and IS NOT, unlike !=, also counts a change from or to NULL as
     * a change. An external-content FTS5 index is cleared with the special 'delete' command, which
     * needs the old values, and only then is the new body indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_au AFTER UPDATE ON outbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removes the deleted row's old body from the index with the same 'delete' command; without it
     * the index would keep matching a message that no longer exists.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ad AFTER DELETE ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";
    // endregion

    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
    static {
        var statements = new ArrayList<String>();

        // The virtual table comes first because all three triggers write into it. Its unicode61
        // tokenizer with remove_diacritics 2 lets a search typed without accents match accented
        // text.
        statements.add(CREATE_VIRTUAL_STATEMENT);
        statements.add(AFTER_CREATE_STATEMENT);
        statements.add(AFTER_UPDATE_STATEMENT);
        statements.add(AFTER_DELETE_STATEMENT);

        // List.copyOf returns an unmodifiable list, so no caller can add or drop statements from
        // it.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
    }

    /**
     * Stored by constant name (ENUM_NAME). Renaming a constant stops rows saved under the old name
     * from mapping back, while reordering constants changes nothing that is stored.
     */
    public enum Status implements IComparable<Status> {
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

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    public static final Column.ForeignColumn<OutboundMessageV13, OutboundMessageEphemeralInfoV13> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV13, OutboundMessageV13.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


    /**
     * Unlike the message links in MessageRefV13, this column has no UNIQUE constraint, so several
     * outbound messages may share one ephemeral-info row. Deleting that row only sets this link to
     * NULL.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES " + "outbound_message_ephemeral_info_table" + "(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV13 fkOutboundMessageEphemeralInfo;


    /**
     * canBeNull = false, so a row needs a status before it can be saved.
     */
    @DatabaseField(columnName = STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected Status status;


    public OutboundMessageV13() {
        super();
    }

    public OutboundMessageV13(long genId) {
        super(genId);
    }

    /**
     * Passes every shared column to the superclass unchanged, then sets the two columns declared
     * in this class.
     */
    public OutboundMessageV13(long genId,
                              DiscussionV13 fkDiscussion,
                              long senderSequenceNumber,
                              double sortIndex,
                              long timestamp,
                              String body,
                              MessageRefV13 fkReplyTo,
                              LocationV13 fkLocation,
                              WipeStatus wipeStatus,
                              UUID senderThreadIdentifier,
                              int totalAttachmentCount,
                              int imageCount,
                              LinkPreviewKind linkPreviewKind,
                              String linkPreviewDescription,
                              Double linkPreviewImageWidth,
                              EditionStatus editionStatus,
                              boolean forwarded,
                              PollMessageV13 fkPollMessage,
                              String mentions,
                              OutboundMessageEphemeralInfoV13 fkOutboundMessageEphemeralInfo,
                              Status status) {
        super(genId,
                fkDiscussion,
                senderSequenceNumber,
                sortIndex,
                timestamp,
                body,
                fkReplyTo,
                fkLocation,
                wipeStatus,
                senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                forwarded,
                fkPollMessage,
                mentions);

        // foreign properties
        this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;

        // properties
        this.status = status;
    }

    public Optional<Id<OutboundMessageEphemeralInfoV13>> getOutboundMessageEphemeralInfoId() {
        // Returns empty when no ephemeral-info row is linked, including after that row was deleted
        // and the link set to NULL.
        return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(OutboundMessageEphemeralInfoV13::getItemId);
    }

    public OutboundMessageV13.Status getStatus() {
        return status;
    }

    /**
     * Changes only this object; the stored status stays as it was until the row is written back.
     */
    public void setStatus(OutboundMessageV13.Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        OutboundMessageV13 casted = getClazz().cast(obj);
        // Status is compared with ==, which is enough for enum constants, and the ephemeral-info
        // row is compared through its own equals.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo)
                && this.status == casted.status
                ;
    }

    @Override
    protected Class<OutboundMessageV13> getClazz() {
        // Supplies the class that areContentTheSame casts with.
        return OutboundMessageV13.class;
    }
}
