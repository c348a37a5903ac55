/*
 * Maps one row of inbound_message_table through ORMLite, adding an optional ephemeral-info
 * reference, an optional sender, a read status and a boxed flag to the fields ReceivedMessageV12
 * holds. It also declares an FTS5 full-text index over body. The index is an external-content
 * table that reads body from inbound_message_table by gen_id. Three triggers keep it in step on
 * insert, update and delete. The statement list places the virtual table ahead of the triggers
 * that write into it. areContentTheSame compares the superclass content and then the four fields
 * declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.InboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "inbound_message_table")
public class InboundMessageV12 extends ReceivedMessageV12<InboundMessageV12> implements Table {
    // region: class
    public static final String TABLE_NAME = "inbound_message_table";
    // endregion

    // region: Enum

    public enum Status implements IComparable<Status> {
        /**
         * Status is stored by constant name (DataType.ENUM_NAME), so renaming UNREAD or READ would
         * stop existing rows matching, while reordering them leaves stored values unchanged.
         */
        UNREAD,
        READ,
    }
    // endregion

    // region: Foreign Columns
    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    /**
     * Both foreign columns pass true, matching their nullable definitions, whereas STATUS passes
     * false, matching canBeNull = false.
     */
    public static final Column.ForeignColumn<InboundMessageV12, InboundMessageEphemeralInfoV12> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<InboundMessageV12, InboundMessageEphemeralInfoV12>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageV12, ContactRefV12> FK_SENDER = new Column.ForeignColumn<InboundMessageV12, ContactRefV12>(FK_SENDER_NAME, true);
    // endregion

    // region: Columns
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<InboundMessageV12, InboundMessageV12.Status> STATUS = new Column.ObjectColumn<InboundMessageV12, InboundMessageV12.Status>(STATUS_NAME, false);
    private static final String BOXED_NAME = "boxed";
    public static final Column.booleanColumn<InboundMessageV12> BOXED = new Column.booleanColumn<InboundMessageV12>(BOXED_NAME);

    // endregion

    // region: Statements
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS inbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='inbound_message_table', content_rowid='gen_id');";
    /**
     * Each inserted message adds its body to the FTS index under rowid = gen_id, which is the
     * content_rowid the virtual table uses to find the source row.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ai AFTER INSERT ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * The trigger fires only when body really changed; IS NOT also treats NULL to text and text to
     * NULL as a change. It sends FTS5 the 'delete' command with the old row values, then inserts
     * the new body. For example, editing body from "hi" to "hello" removes "hi" and indexes
     * "hello" for the same gen_id.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_au AFTER UPDATE ON inbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removing a message issues the FTS5 'delete' command with the old body, so the index drops
     * the terms it had for that gen_id.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ad AFTER DELETE ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";
    /**
     * Every statement uses IF NOT EXISTS, so running this list again against a database that
     * already has the table and triggers does not fail.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.of(CREATE_VIRTUAL_STATEMENT, AFTER_CREATE_STATEMENT, AFTER_UPDATE_STATEMENT, AFTER_DELETE_STATEMENT);
    // endregion

    // region: fields

    @DatabaseField(
            columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL"
    )
    protected InboundMessageEphemeralInfoV12 fkInboundMessageEphemeralInfo;

    /**
     * Like the ephemeral-info column above, the sender is nullable with ON DELETE SET NULL.
     * Deleting a contact keeps its messages and clears their sender, unlike sequence intervals,
     * which cascade.
     */
    @DatabaseField(
            columnName = FK_SENDER_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_sender REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL"
    )
    protected ContactRefV12 fkSender;

    /**
     * The status column is indexed and NOT NULL, so every stored message must carry UNREAD or
     * READ.
     */
    @DatabaseField(
            columnName = STATUS_NAME,
            index = true,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected InboundMessageV12.Status status;

    /**
     * Because boxed is a primitive, it is false unless set.
     */
    @DatabaseField(
            columnName = BOXED_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean boxed;
    // endregion

    // region: Constructor

    /**
     * Required by ormlite
     */
    public InboundMessageV12() {

    }

    /**
     * Only the id is set; status stays null, which the NOT NULL status column rejects on insert.
     */
    public InboundMessageV12(long genId) {
        super(genId);
    }

    /**
     * The shared fields go to ReceivedMessageV12 in this order, then the four columns of this
     * table are assigned.
     */
    public InboundMessageV12(long genId, DiscussionV12 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV12 replyTo, LocationV12 location, AbstractUserMessageV12.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV12.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV12.EditionStatus editionStatus, boolean forwarded, PollMessageV12 pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfoV12 inboundMessageEphemeralInfo, ContactRefV12 sender, InboundMessageV12.Status status, boolean boxed) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }
    // endregion

    // region: Methods
    public Optional<Id<InboundMessageEphemeralInfoV12>> getInboundMessageEphemeralInfoId() {
        // Optional.map yields empty when no ephemeral info is linked, for example after SET NULL
        // cleared it, instead of throwing.
        return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(InboundMessageEphemeralInfoV12::getItemId);
    }

    public Optional<Id<ContactRefV12>> getSenderId() {
        // Unlike the required sender of a sequence interval, a missing sender gives
        // Optional.empty().
        return Optional.ofNullable(fkSender).map(ContactRefV12::getItemId);
    }

    public InboundMessageV12.Status getStatus() {
        return status;
    }

    public void setStatus(InboundMessageV12.Status status) {
        this.status = status;
    }

    public boolean isBoxed() {
        return boxed;
    }

    public void setBoxed(boolean boxed) {
        this.boxed = boxed;
    }
    // endregion

    // region: Table

    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }
    // endregion

    // region: AbstractTableGenerated

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        InboundMessageV12 casted = getClazz().cast(obj);
        // Status is compared with == because enum constants are singletons; boxed is a primitive
        // comparison.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
                && Objects.equals(this.fkSender, casted.fkSender)
                && this.status == casted.status
                && this.boxed == casted.boxed;
    }


    @Override
    protected Class<InboundMessageV12> getClazz() {
        return InboundMessageV12.class;
    }
    // endregion
}
