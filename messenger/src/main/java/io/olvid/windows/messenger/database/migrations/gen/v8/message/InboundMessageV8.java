/*
 * Maps received messages to inbound_message_table in the v8 schema. It adds ephemeral info,
 * sender, read status and a boxed flag on top of the received-message and user-message columns.
 * Beside the table it defines a full-text index on the body: an external-content FTS5 table plus
 * three triggers that copy each insert, body change and delete into it. The four SQL statements
 * are exposed, in creation order, as ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS. areContentTheSame ends
 * the comparison chain that runs through ReceivedMessageV8.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.LocationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.InboundMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV8.TABLE_NAME)
public class InboundMessageV8 extends ReceivedMessageV8<InboundMessageV8> implements Table {

    public static final String TABLE_NAME = "inbound_message_table";

    /**
     * content= and content_rowid make this an external-content table. FTS5 keeps only the index
     * and reads body text back from inbound_message_table by gen_id, so the triggers below must
     * keep the index in step with the table.
     */
    private static final String CREATE_VIRTUAL_STATEMENT =
            "CREATE VIRTUAL TABLE IF NOT EXISTS " + TABLE_NAME + "_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='" + TABLE_NAME + "', content_rowid='gen_id');";

    /**
     * For example, inserting a message with gen_id 42 and body "hi" adds rowid 42 with "hi" to the
     * index.
     */
    private static final String AFTER_CREATE_STATEMENT =
            "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ai AFTER INSERT ON " + TABLE_NAME + " BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Runs only when the body changes, and IS NOT also counts a change between NULL and text. The
     * old entry has to be removed with the special 'delete' command, which needs the old body,
     * before the new body is indexed. Updating only the status leaves the index untouched.
     */
    private static final String AFTER_UPDATE_STATEMENT =
            "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_au AFTER UPDATE ON " + TABLE_NAME + " FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO " + TABLE_NAME + "_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Deleting a row removes its index entry, using the body the row held when it was deleted.
     */
    private static final String AFTER_DELETE_STATEMENT =
            "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ad AFTER DELETE ON " + TABLE_NAME + " BEGIN  INSERT INTO " + TABLE_NAME + "_fts (`" + TABLE_NAME + "_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    public static final Column.ForeignColumn<InboundMessageV8, InboundMessageEphemeralInfoV8> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageV8, ContactRefV8> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<InboundMessageV8, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String BOXED_NAME = "boxed";
    public static final Column.booleanColumn<InboundMessageV8> BOXED = new Column.booleanColumn<>(BOXED_NAME);


    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        // The order is deliberate: the virtual table comes before the triggers that write into it.
        // List.copyOf makes the exposed list unmodifiable.
        List<String> statements = new ArrayList<>();
        statements.add(CREATE_VIRTUAL_STATEMENT);
        statements.add(AFTER_CREATE_STATEMENT);
        statements.add(AFTER_UPDATE_STATEMENT);
        statements.add(AFTER_DELETE_STATEMENT);
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
    }

    /**
     * Deleting the ephemeral info row sets this column to NULL, so
     * getInboundMessageEphemeralInfoId then returns empty while the message stays.
     */
    @DatabaseField(foreign = true, index = true, columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV8 fkInboundMessageEphemeralInfo;
    /**
     * No ON DELETE clause is given, and NOT NULL means every stored message keeps a sender.
     */
    @DatabaseField(foreign = true, index = true, columnName = FK_SENDER_NAME, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV8 fkSender;
    /**
     * The status column is indexed and stored by enum name. Renaming UNREAD or READ breaks reading
     * existing rows; reordering them does not.
     */
    @DatabaseField(index = true, columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;

    public enum Status implements IComparable<Status> {
        UNREAD,
        READ
    }


    public InboundMessageV8() {
        super();
    }

    public InboundMessageV8(long genId) {
        super(genId);
    }

    public InboundMessageV8(long genId, DiscussionV8 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV8 replyTo, LocationV8 location, AbstractUserMessageV8.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV8.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV8.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfoV8 inboundMessageEphemeralInfo, ContactRefV8 sender, Status status, boolean boxed) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }

    public Optional<Id<InboundMessageEphemeralInfoV8>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Reads fkSender without a null check. Loaded rows always have a sender, but instances from
     * the no-arg or id-only constructor throw NullPointerException here.
     */
    public Id<ContactRefV8> getSenderId() {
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

    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageV8 casted = getClazz().cast(obj);
        // Adds ephemeral info, sender, status and boxed to the comparison from ReceivedMessageV8.
        // The two foreign references are compared with Objects.equals, so two nulls match.
        return super.areContentTheSame(obj) && Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo) && Objects.equals(this.fkSender, casted.fkSender) && this.status == casted.status && this.boxed == casted.boxed;
    }

    @Override
    protected Class<InboundMessageV8> getClazz() {
        // Names the concrete type that the inherited and local areContentTheSame steps cast to.
        return InboundMessageV8.class;
    }
}
