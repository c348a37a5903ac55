/*
 * Maps one row of outbound_message_table through ORMLite, adding an ephemeral-info link and a
 * delivery Status to the user message fields from AbstractUserMessageV8. It also holds SQL that
 * creates an FTS5 full-text index over the body column and three triggers that keep that index in
 * step on insert, update and delete. These statements are published in order in
 * ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS, which is marked @ExtraStatements. areContentTheSame checks
 * the base class fields and then the two fields added here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.LocationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.OutboundMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings({"CodeBlock2Expr", "DuplicatedCode"})
@DatabaseTable(tableName = OutboundMessageV8.TABLE_NAME)
public class OutboundMessageV8 extends AbstractUserMessageV8<OutboundMessageV8> implements Table {
    public static final String TABLE_NAME = "outbound_message_table";

    // An external-content FTS5 table: it indexes body but reads the text from
    // outbound_message_table by gen_id, so the triggers below must keep the index in step. The
    // unicode61 tokenizer with remove_diacritics 2 lets accented letters match their unaccented
    // forms.
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS outbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='outbound_message_table', content_rowid='gen_id');";
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ai AFTER INSERT ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    // Fires only when body changes; IS NOT also treats a change to or from NULL as a change. The
    // FTS5 'delete' command must receive the old rowid and old body to remove the old tokens
    // before the new body is indexed.
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_au AFTER UPDATE ON outbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    // Removes the deleted row's tokens by passing its old gen_id and body to the FTS5 'delete'
    // command.
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ad AFTER DELETE ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    public static final Column.ForeignColumn<OutboundMessageV8,OutboundMessageEphemeralInfoV8> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME,true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV8,Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME,false);

    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        // Order matters to readers of the list: the virtual table comes first, then the insert,
        // update and delete triggers.
        List<String> l = new ArrayList<>();
        l.add(CREATE_VIRTUAL_STATEMENT);
        l.add(AFTER_CREATE_STATEMENT);
        l.add(AFTER_UPDATE_STATEMENT);
        l.add(AFTER_DELETE_STATEMENT);
        // List.copyOf makes the published list unmodifiable.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(l);
    }

    // Optional link; deleting the ephemeral info row sets this to null rather than deleting the
    // message.
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message_ephemeral_info REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV8 fkOutboundMessageEphemeralInfo;

    // ENUM_NAME stores the constant's name as text, so reordering Status constants keeps existing
    // rows readable, but renaming or removing one does not.
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    public enum Status implements IComparable<OutboundMessageV8.Status> {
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

    public OutboundMessageV8() {

    }

    public OutboundMessageV8(long gen_id) {
        super(gen_id);
    }

    // All fields except the last two are passed to AbstractUserMessageV8.
    public OutboundMessageV8(long gen_id, DiscussionV8 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV8 fkReplyTo, LocationV8 fkLocation, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, OutboundMessageEphemeralInfoV8 fkOutboundMessageEphemeralInfo, Status status) {
        super(gen_id, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, fkLocation, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
        this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;
        this.status = status;
    }

    
    public Optional<Id<OutboundMessageEphemeralInfoV8>> getOutboundMessageEphemeralInfoId() {
        // Yields empty when no ephemeral info is linked or it was cleared by ON DELETE SET NULL.
        return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(OutboundMessageEphemeralInfoV8::getItemId);
    }
    

    
    public OutboundMessageV8.Status getStatus() {
        return this.status;
    }
    

    public void setStatus(OutboundMessageV8.Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false unless equals already matches.
        if (!equals(obj)) {
            return false;
        }
        OutboundMessageV8 casted = getClazz().cast(obj);
        // Delegates the shared message fields to the base class, then compares the ephemeral link
        // with Objects.equals and the enum status by identity.
        return super.areContentTheSame(obj)
                && Objects.equals(fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo)
                && status == casted.status
         ;
    }


    @Override
    protected Class<OutboundMessageV8> getClazz() {
        return OutboundMessageV8.class;
    }
}
