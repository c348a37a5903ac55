/*
 * Maps one row of outbound_message_table through ORMLite, adding to the message columns inherited
 * from AbstractUserMessageV12 a nullable link to ephemeral info and a non-null delivery status. It
 * also declares an SQLite FTS5 full-text index over the body column and three triggers that keep
 * that index matching the table on insert, body update and delete. These four statements are
 * collected in a list marked @ExtraStatements. The full constructor hands the shared message
 * fields to the superclass, and areContentTheSame extends the superclass comparison with the two
 * columns declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OutboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("SpellCheckingInspection")
@DatabaseTable(tableName = OutboundMessageV12.TABLE_NAME)
public class OutboundMessageV12 extends AbstractUserMessageV12<OutboundMessageV12> implements Table {
    public static final String TABLE_NAME = "outbound_message_table";

    /**
     * An external-content FTS5 table: content and content_rowid make it store only the index and
     * map each entry to the gen_id of the message row. With remove_diacritics 2, accented letters
     * are indexed without their accents, so a search for e also matches é.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS outbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='outbound_message_table', content_rowid='gen_id');";
    /**
     * Indexes the body of each new row under its gen_id.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ai AFTER INSERT ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Fires only when the body changes; IS NOT treats NULL as a value, so a change from or to NULL
     * still counts. An external-content index cannot read the old text itself, so the special
     * delete command is sent the old body first, and only then is the new body inserted.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_au AFTER UPDATE ON outbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removes the deleted row's old body from the index, again passing the old text the delete
     * command needs.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ad AFTER DELETE ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";


    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    public static final Column.ForeignColumn<OutboundMessageV12, OutboundMessageEphemeralInfoV12> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV12, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Keeps the virtual table ahead of the triggers that write into it; List.copyOf turns the
     * double-brace ArrayList into an unmodifiable list.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(
            new ArrayList<>() {{
                add(CREATE_VIRTUAL_STATEMENT);
                add(AFTER_CREATE_STATEMENT);
                add(AFTER_UPDATE_STATEMENT);
                add(AFTER_DELETE_STATEMENT);
            }}
    );

    /**
     * Not UNIQUE, so several messages may share one ephemeral info row; ON DELETE SET NULL keeps
     * the message when that row is deleted.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message_ephemeral_info REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV12 fkOutboundMessageEphemeralInfo;


    /**
     * Stored by constant name (ENUM_NAME), so renaming or removing a constant leaves stored rows
     * that can no longer be mapped back, while reordering the constants does not change stored
     * values.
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
        FULLY_DELIVERED_FULLY_READ;
    }

    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    public OutboundMessageV12() {}

    public OutboundMessageV12(long gen_id) {
        super(gen_id);
    }

    /**
     * The first eighteen arguments go to the superclass in the order of its constructor; only the
     * ephemeral info link and status are kept here.
     */
    public OutboundMessageV12(long gen_id, DiscussionV12 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV12 replyTo, LocationV12 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int attachmentCount, int imageAttachmentCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV12 fkPollMessage, OutboundMessageEphemeralInfoV12 fkOutboundMessageEphemeralInfo, Status status) {
        super(gen_id, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, attachmentCount, imageAttachmentCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, fkPollMessage);
        this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;
        this.status = status;
    }

    public Optional<Id<OutboundMessageEphemeralInfoV12>> getOutboundMessageEphemeralInfoId() { return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(OutboundMessageEphemeralInfoV12::getItemId); }
    public Status getStatus() { return status; }
    /**
     * The only setter declared in this class, making status the one column here that can change
     * after construction.
     */
    public void setStatus(Status status) { this.status = status; }

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        OutboundMessageV12 casted = this.getClazz().cast(obj);
        // The superclass comparison covers the inherited columns; status can be compared with ==
        // because each enum constant is a single instance.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo)
                && this.status == casted.status;
    }

    @Override
    protected Class<OutboundMessageV12> getClazz() {
        return OutboundMessageV12.class;
    }
}
