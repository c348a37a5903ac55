/*
 * Maps one row of outbound_message_table in the v11 schema, adding a delivery status and an
 * optional ephemeral-info link to the message fields held by AbstractUserMessageV11. It also keeps
 * a SQLite FTS5 full-text index over the body column. That index is an external-content virtual
 * table, plus insert, update and delete triggers that copy every body change into it, all listed
 * in ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS. The full constructor hands the shared fields to the
 * superclass and sets the two local ones. areContentTheSame chains to the superclass check before
 * comparing those two.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.LocationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.OutboundMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV11.TABLE_NAME)
public class OutboundMessageV11 extends AbstractUserMessageV11<OutboundMessageV11> implements Table {
    public static final String TABLE_NAME = "outbound_message_table";

    /**
     * External-content FTS5 table: it stores only the index and reads body text from
     * outbound_message_table by gen_id, so the triggers below must keep it in step. The unicode61
     * tokenizer with remove_diacritics 2 lets a search typed without accents match accented text.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS " + TABLE_NAME + "_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='" + TABLE_NAME + "', content_rowid='gen_id');";
    /**
     * Indexes each new row's body under its gen_id, which is the rowid the virtual table uses.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ai AFTER INSERT ON " + TABLE_NAME +
            " BEGIN" +
            "  INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`);" +
            " END;";
    /**
     * Fires only when the body really changed; IS NOT also treats a change to or from NULL as a
     * change. The old entry is removed with the FTS5 'delete' command, which needs the old body to
     * find its tokens, and then the new body is indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_au AFTER UPDATE ON " + TABLE_NAME +
            " FOR EACH ROW " +
            " WHEN " +
            " ( new.body IS NOT old.body )" +
            " BEGIN" +
            "  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`);" +
            " INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`);" +
            " END; ";
    /**
     * Removes the deleted row's tokens, again passing the old body as the 'delete' command
     * requires.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ad AFTER DELETE ON " + TABLE_NAME +
            " BEGIN" +
            "  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`);" +
            " END;";
    /**
     * List.of keeps this order, so the virtual table comes before the triggers that write into it.
     * Every statement uses IF NOT EXISTS, so running the list again creates nothing twice.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.of(
            CREATE_VIRTUAL_STATEMENT,
            AFTER_CREATE_STATEMENT,
            AFTER_UPDATE_STATEMENT,
            AFTER_DELETE_STATEMENT
    );

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    public static final Column.ForeignColumn<OutboundMessageV11, OutboundMessageEphemeralInfoV11> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV11, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


    /**
     * Stored by constant name (ENUM_NAME), so renaming a constant no longer matches names already
     * stored, while reordering leaves stored values unchanged.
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


    /**
     * Not UNIQUE, unlike the links in message_ref_table. Deleting the ephemeral-info row sets this
     * column to NULL, which getOutboundMessageEphemeralInfoId reports as an empty Optional.
     */
    @DatabaseField(
            columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL"
    )
    protected OutboundMessageEphemeralInfoV11 fkOutboundMessageEphemeralInfo;
    /**
     * A required column, so writing a row whose status is null is rejected and callers of the full
     * constructor must pass one.
     */
    @DatabaseField(
            columnName = STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected Status status;


    public OutboundMessageV11() {
    }

    public OutboundMessageV11(long genId) {
        super(genId);
    }

    /**
     * Passes every shared message field to AbstractUserMessageV11 in its parameter order and keeps
     * only the ephemeral info and the status here.
     */
    public OutboundMessageV11(long genId, DiscussionV11 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV11 replyTo, LocationV11 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV11 pollMessage, OutboundMessageEphemeralInfoV11 outboundMessageEphemeralInfo, Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage);
        this.fkOutboundMessageEphemeralInfo = outboundMessageEphemeralInfo;
        this.status = status;
    }

    public Optional<Id<OutboundMessageEphemeralInfoV11>> getOutboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(OutboundMessageEphemeralInfoV11::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Changes only this object; the stored row changes once the object is written back.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    /**
     * Requires equals, then the superclass content check, then this class's two fields. The status
     * is compared with ==, which is exact for enum constants.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundMessageV11 casted = this.getClazz().cast(obj);
        return super.areContentTheSame(obj) &&
                Objects.equals(fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo) &&
                status == casted.status;
    }

    @Override
    protected Class<OutboundMessageV11> getClazz() {
        return OutboundMessageV11.class;
    }
}
