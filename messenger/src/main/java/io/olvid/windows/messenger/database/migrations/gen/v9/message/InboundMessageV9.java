/*
 * Defines the ORMLite table for inbound messages in the version 9 schema. It adds an optional
 * ephemeral-info foreign key, a mandatory sender, a read status and a boxed flag to the fields of
 * ReceivedMessageV9 and AbstractUserMessageV9. It also declares a SQLite FTS5 full-text index on
 * the body and three triggers that keep that index in step with inserts, body updates and deletes.
 * Those four statements are exposed through the @ExtraStatements list.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.LocationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.InboundMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV9.TABLE_NAME)
public class InboundMessageV9 extends ReceivedMessageV9<InboundMessageV9> implements Table {
    public static final String TABLE_NAME = "inbound_message_table";
    /**
     * This is an external-content FTS5 table: it stores only the index and reads text from
     * inbound_message_table, with rowid equal to gen_id. The unicode61 tokenizer with
     * remove_diacritics 2 makes searches match regardless of accents.
     */
    private final static String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS inbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='inbound_message_table', content_rowid='gen_id');";
    /**
     * Indexes each new row's body under its gen_id. A null body is inserted as null and adds no
     * tokens.
     */
    private final static String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ai AFTER INSERT ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Fires only when the body actually changes. IS NOT also treats a change to or from NULL as a
     * change. An external-content index must receive the special 'delete' command with the old
     * values before the new body is added, otherwise the old tokens would stay searchable.
     */
    private final static String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_au AFTER UPDATE ON inbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removes the deleted row's old body from the index, using the same 'delete' command as the
     * update trigger.
     */
    private final static String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ad AFTER DELETE ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private final static String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    public static final Column.ForeignColumn<InboundMessageV9, InboundMessageEphemeralInfoV9> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private final static String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageV9, ContactRefV9> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private final static String STATUS_NAME = "status";
    public static final Column.ObjectColumn<InboundMessageV9, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private final static String BOXED_NAME = "boxed";
    public static final Column.booleanColumn<InboundMessageV9> BOXED = new Column.booleanColumn<>(BOXED_NAME);

    public enum Status implements IComparable<Status> {
        UNREAD,
        READ,
    }

    /**
     * Nullable, and deleting the referenced ephemeral-info row sets this column to null while the
     * message itself is kept.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV9 fkInboundMessageEphemeralInfo;
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV9 fkSender;
    /**
     * Stored by name and indexed, which supports queries that filter on UNREAD or READ.
     */
    @DatabaseField(columnName = STATUS_NAME, index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;
    /**
     * The order puts the virtual table before the triggers that write into it. List.copyOf makes
     * the published list unmodifiable.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
    static {
        final List<String> temp = new ArrayList<>();
        temp.add(CREATE_VIRTUAL_STATEMENT);
        temp.add(AFTER_CREATE_STATEMENT);
        temp.add(AFTER_UPDATE_STATEMENT);
        temp.add(AFTER_DELETE_STATEMENT);
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(temp);
    }

    public InboundMessageV9() {
        super();
    }

    public InboundMessageV9(long genId) {
        super(genId);
    }

    /**
     * Fields belonging to AbstractUserMessageV9 and ReceivedMessageV9 are passed up unchanged.
     * Only the ephemeral info, sender, status and boxed flag are assigned here, without checks,
     * even though the sender and status columns are NOT NULL.
     */
    public InboundMessageV9(long genId, DiscussionV9 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV9 replyTo, LocationV9 location, AbstractUserMessageV9.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV9.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV9.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfoV9 inboundMessageEphemeralInfo, ContactRefV9 sender, Status status, boolean boxed) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }

    public Optional<Id<InboundMessageEphemeralInfoV9>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Assumes fkSender is set, which matches the NOT NULL column. An instance created with the
     * no-arg or id-only constructor and never loaded throws NullPointerException here.
     */
    public Id<ContactRefV9> getSenderId() {
        return fkSender.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isBoxed() {
        return boxed;
    }

    public void setBoxed(boolean boxed) {
        this.boxed = boxed;
    }

    ///////////////
    // MISC
    ///////////////

    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false for anything equals rejects. Otherwise the inherited comparison runs and
        // then the four fields added by this class are checked.
        if (!equals(obj))
            return false;
        final InboundMessageV9 casted = getClazz().cast(obj);

        return super.areContentTheSame(obj)
                && Objects.equals(fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
                && Objects.equals(fkSender, casted.fkSender)
                && status == casted.status
                && boxed == casted.boxed;
    }

    /**
     * Used by areContentTheSame here and in AbstractUserMessageV9 to cast the compared object to
     * InboundMessageV9.
     */
    @Override
    protected Class<InboundMessageV9> getClazz() {
        return InboundMessageV9.class;
    }
}
