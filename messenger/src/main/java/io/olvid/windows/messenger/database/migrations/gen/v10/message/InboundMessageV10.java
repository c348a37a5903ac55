/*
 * Maps the V10 inbound_message_table and keeps a SQLite FTS5 full-text index of message bodies in
 * step with it. Row fields come from the ReceivedMessageV10 and AbstractUserMessageV10 chain, plus
 * an optional ephemeral-info link, a required sender contact, a read status and a boxed flag. The
 * static block gathers the index DDL into ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS, which is annotated
 * @ExtraStatements. Once that DDL is run, the triggers update the index on every insert, every
 * update that changes the body, and every delete.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.LocationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.InboundMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV10.TABLE_NAME)
@SuppressWarnings("unused")
public class InboundMessageV10 extends ReceivedMessageV10<InboundMessageV10> implements Table {

    public static final String TABLE_NAME = "inbound_message_table";
    /**
     * content='inbound_message_table' with content_rowid='gen_id' makes this an external-content
     * FTS5 table. It stores only the index and reads the body text back from the message table by
     * gen_id, so the triggers below must keep the two in step. The unicode61 tokenizer with
     * remove_diacritics 2 folds accents, so a search for "cafe" also matches "café".
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS inbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='inbound_message_table', content_rowid='gen_id');";
    /**
     * Indexes each new row under rowid = gen_id, so full-text matches map straight back to the
     * message's gen_id.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ai AFTER INSERT ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * The WHEN clause uses IS NOT, which treats NULL as a value. A change from "hi" to NULL
     * therefore fires the trigger, while NULL to NULL does not. The old tokens are removed with
     * the 'delete' command, which must be given the old body, and then the new body is indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_au AFTER UPDATE ON inbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * An external-content index cannot read the deleted row any more, so the 'delete' command is
     * passed old.body to know which tokens to remove.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ad AFTER DELETE ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    public static final Column.ForeignColumn<InboundMessageV10, InboundMessageEphemeralInfoV10> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageV10, ContactRefV10> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<InboundMessageV10, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String BOXED_NAME = "boxed";
    public static final Column.booleanColumn<InboundMessageV10> BOXED = new Column.booleanColumn<>(BOXED_NAME);

    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        // The virtual table statement is added before the three triggers that insert into it.
        // List.copyOf makes the exposed list unmodifiable.
        final List<String> statements = new ArrayList<>();
        statements.add(CREATE_VIRTUAL_STATEMENT);
        statements.add(AFTER_CREATE_STATEMENT);
        statements.add(AFTER_UPDATE_STATEMENT);
        statements.add(AFTER_DELETE_STATEMENT);
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
    }

    /**
     * ON DELETE SET NULL clears this link when the ephemeral-info row is deleted, and
     * getInboundMessageEphemeralInfoId then returns empty.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV10 fkInboundMessageEphemeralInfo;
    /**
     * NOT NULL with no ON DELETE clause, so every inbound message must reference a
     * contact_ref_table row.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV10 fkSender;
    /**
     * The status is stored by constant name (UNREAD or READ) and indexed for lookups by status.
     */
    @DatabaseField(columnName = STATUS_NAME, index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;

    public enum Status implements IComparable<Status> {
        UNREAD,
        READ
    }

    public InboundMessageV10() {
    }

    public InboundMessageV10(long genId) {
        super(genId);
    }

    /**
     * Passes every inherited column unchanged up the ReceivedMessageV10 chain, then stores the
     * four columns of this table. Nothing is validated here.
     */
    public InboundMessageV10(long genId, DiscussionV10 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV10 replyTo, LocationV10 location, AbstractUserMessageV10.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV10.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV10.EditionStatus editionStatus, boolean forwarded, PollMessageV10 pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfoV10 inboundMessageEphemeralInfo, ContactRefV10 sender, Status status, boolean boxed) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }

    public Optional<Id<InboundMessageEphemeralInfoV10>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(this.fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Requires fkSender to be set. It is NOT NULL in the schema, but an instance built without a
     * sender throws a NullPointerException here.
     */
    public Id<ContactRefV10> getSenderId() {
        return this.fkSender.getItemId();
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

    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // equals ensures obj is a subclass of AbstractTableGenerated
        //noinspection unchecked
        final InboundMessageV10 casted = getClazz().cast(obj);
        // Runs the whole parent comparison (received-message and user-message fields) first. It
        // then compares the two foreign keys with Objects.equals, and compares the enum and
        // boolean values directly.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo) &&
                Objects.equals(this.fkSender, casted.fkSender) &&
                status == casted.status &&
                boxed == casted.boxed;
    }

    @Override
    protected Class<InboundMessageV10> getClazz() {
        return InboundMessageV10.class;
    }

}
