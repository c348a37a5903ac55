/*
 * Maps a version-9 outbound_message_table row. To the user-message fields handled by
 * AbstractUserMessageV9 it adds a nullable link to outbound ephemeral info and a required Status.
 * It also carries SQL that builds an FTS5 full-text index over the body column, plus three
 * triggers that keep the index in step with inserts, body changes and deletes. The four statements
 * are listed together under @ExtraStatements with the virtual table first, so the triggers that
 * write into it come after it.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.LocationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.OutboundMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV9.TABLE_NAME)
public class OutboundMessageV9 extends AbstractUserMessageV9<OutboundMessageV9> implements Table {
    public static final String TABLE_NAME = "outbound_message_table";
    /**
     * An external-content FTS5 table: it holds only the index and reads body text from
     * outbound_message_table, with each index rowid equal to that row's gen_id. Because of this,
     * the triggers below are what keep it current.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS outbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='outbound_message_table', content_rowid='gen_id');";
    /**
     * Indexes each new row's body under its gen_id.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ai AFTER INSERT ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Fires only when body actually changes, and IS NOT also counts a change to or from NULL. The
     * index first gets a 'delete' command with the old rowid and old body, which an
     * external-content table needs to drop the old entry, and then the new body is indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_au AFTER UPDATE ON outbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Drops the deleted row's entry using its old gen_id and body.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ad AFTER DELETE ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

// region columns

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    public static final Column.ForeignColumn<OutboundMessageV9, OutboundMessageEphemeralInfoV9> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV9, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

// endregion

// region fields

    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.of(CREATE_VIRTUAL_STATEMENT, AFTER_CREATE_STATEMENT, AFTER_UPDATE_STATEMENT, AFTER_DELETE_STATEMENT);

    /**
     * A nullable link: deleting the ephemeral-info row sets this column to NULL rather than
     * removing the message.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV9 fkOutboundMessageEphemeralInfo;

    /**
     * ENUM_NAME stores the constant's name as text, so renaming a Status constant would no longer
     * match rows already stored. Reordering the constants leaves stored values unaffected.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

// endregion

// region constructors

    public OutboundMessageV9() {
    }

    public OutboundMessageV9(
        long genId
    ) {
        super(genId);
    }

    public OutboundMessageV9(
        long genId,
        DiscussionV9 fkDiscussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        MessageRefV9 replyTo,
        LocationV9 fkLocation,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        OutboundMessageEphemeralInfoV9 fkOutboundMessageEphemeralInfo,
        Status status
    ) {
        // Inherited fields go to the superclass constructor, and only the ephemeral link and
        // status are kept in this class.
        super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, fkLocation, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
        this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;
        this.status = status;
    }

    public Optional<Id<OutboundMessageEphemeralInfoV9>> getOutboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The status column is NOT NULL, so a null status must not reach a save.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

// endregion

    @Override
    protected Class<OutboundMessageV9> getClazz() {
        return OutboundMessageV9.class;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        var o = getClazz().cast(other);
        // Inherited fields are compared by the superclass's own check. Then the ephemeral link is
        // compared with Objects.equals and status by identity, which is enough for enum constants.
        return super.areContentTheSame(other)
            &&
            Objects.equals(
                this.fkOutboundMessageEphemeralInfo,
                o.fkOutboundMessageEphemeralInfo
            )
            &&
            this.status
                ==
                o.status;
    }

    /**
     * Persisted by constant name through the status column, so each name here is the value written
     * to the database.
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
        FULLY_DELIVERED_FULLY_READ,
        ;
    }
}
