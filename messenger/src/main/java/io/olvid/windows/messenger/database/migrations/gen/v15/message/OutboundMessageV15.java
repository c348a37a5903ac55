/*
 * Maps an outbound message row at schema version 15. To the user-message columns handled by
 * AbstractUserMessageV15 it adds a nullable link to an OutboundMessageEphemeralInfoV15 row and a
 * required status. A static block prepares SQL that builds an FTS5 full-text index over the body
 * column, plus three triggers that keep the index in step with inserts, updates and deletes on
 * this table. areContentTheSame combines the superclass comparison with the two fields declared
 * here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.LocationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.OutboundMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV15.TABLE_NAME)
public class OutboundMessageV15 extends AbstractUserMessageV15<OutboundMessageV15> implements Table{
    public static final String TABLE_NAME = "outbound_message_table";

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    private static final String STATUS_NAME = "status";

    public static final Column.ForeignColumn<OutboundMessageV15, OutboundMessageEphemeralInfoV15> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    public static final Column.ObjectColumn<OutboundMessageV15,Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * ON DELETE SET NULL keeps the message when the linked row is deleted. Unlike the links in
     * MessageRefV15, this column has no UNIQUE constraint, so several messages may share one
     * linked row.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message_ephemeral_info REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV15 fkOutboundMessageEphemeralInfo;


    /**
     * ENUM_NAME stores the constant's name as text, so reordering constants leaves saved rows
     * readable, but renaming one leaves rows written under the old name unmatched. canBeNull=false
     * means a status must be set before the row is saved.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * Because stored values are names, adding new constants does not disturb rows already saved.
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
    }

    @ExtraStatements
    public final static List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        List<String> statements = new ArrayList<>();
        // Creates the external-content FTS5 table, here outbound_message_table_fts, indexing only
        // body. content and content_rowid make FTS5 read the text from this table by gen_id
        // instead of keeping its own copy, and the tokenizer folds accented letters so a search
        // matches with or without diacritics. IF NOT EXISTS lets the statement run again without
        // error.
        statements.add("CREATE VIRTUAL TABLE IF NOT EXISTS " + TABLE_NAME + "_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='" + TABLE_NAME + "', content_rowid='gen_id');");
        // After each insert, the new row's gen_id and body are added to the index, so the message
        // is searchable at once.
        statements.add("CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ai AFTER INSERT ON " + TABLE_NAME + " BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;");
        // Fires only when body really changes, and IS NOT also counts NULL to non-NULL as a
        // change. It first removes the old entry with FTS5's 'delete' command, which needs the old
        // body to find the tokens, then indexes the new body. An update to status alone leaves the
        // index untouched.
        statements.add("CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_au AFTER UPDATE ON " + TABLE_NAME + " FOR EACH ROW  WHEN " + " ( new.body IS NOT old.body ) BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ");
        // Removes the deleted row's entry the same way. Without this, the index would keep tokens
        // for a rowid no longer present in the content table.
        statements.add("CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ad AFTER DELETE ON " + TABLE_NAME + " BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;");
        // List.copyOf yields an unmodifiable list, so callers cannot add or drop statements.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
    }

    // default constructor needed by ORMLite
    public OutboundMessageV15() {
    }

    public OutboundMessageV15(long id) {
        super(id);
    }

    public OutboundMessageV15(long id,
                               DiscussionV15 discussion,
                               long senderSequenceNumber,
                               double sortIndex,
                               long timestamp,
                               String body,
                               MessageRefV15 replyTo,
                               LocationV15 location,
                               WipeStatus wipeStatus,
                               UUID senderThreadIdentifier,
                               int totalAttachmentCount,
                               int imageCount,
                               LinkPreviewKind linkPreviewKind,
                               String previewDescription,
                               Double previewImageWidth,
                               EditionStatus editionStatus,
                               boolean forwarded,
                               PollMessageV15 poll,
                               String mentions,
                               
                              OutboundMessageEphemeralInfoV15 outboundMessageEphemeralInfo,
                              Status status
    ) {
        // The shared columns go to the superclass in its declared order, and only the two fields
        // declared in this class are set here.
        super(id, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, previewDescription, previewImageWidth, editionStatus, forwarded, poll, mentions);
        this.fkOutboundMessageEphemeralInfo = outboundMessageEphemeralInfo;

        this.status = status;
    }
    
    /**
     * Empty when no row is linked, or when the linked row was deleted and the column set to NULL.
     */
    public Optional<Id<OutboundMessageEphemeralInfoV15>> getOutboundMessageEphemeralInfoId() {
        return Optional.ofNullable(this.fkOutboundMessageEphemeralInfo).map(OutboundMessageEphemeralInfoV15::getItemId);
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * Changes only this object, and the row keeps its old status until the object is written back.
     */
    public void setStatus(Status status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    @Override
    protected Class<OutboundMessageV15> getClazz() {
        return OutboundMessageV15.class;
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        OutboundMessageV15 outboundMessage = this.getClazz().cast(o);

        // The superclass comparison runs first, and since status is an enum, == compares it fully.
        return super.areContentTheSame(o)
        && Objects.equals(this.fkOutboundMessageEphemeralInfo, outboundMessage.fkOutboundMessageEphemeralInfo)
        && this.status == outboundMessage.status
        ;
    }
}
