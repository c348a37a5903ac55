/*
 * Maps the inbound message table for ORMLite and adds a full-text search index over the message
 * body. On top of the received-message fields of ReceivedMessageV11, it stores an optional
 * ephemeral-info link, a required sender contact, a read status and a boxed flag.
 * ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS holds the SQL for an external-content FTS5 table keyed by the
 * row id, plus three triggers that keep that index in step with inserts, body updates and deletes.
 * Content comparison chains to the parent and then checks the four added fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.LocationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.InboundMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV11.TABLE_NAME)
public class InboundMessageV11 extends ReceivedMessageV11<InboundMessageV11> implements Table {

    // region Table name
    public final static String TABLE_NAME = "inbound_message_table";
    // endregion

    // region FTS5 name and creation statements

    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS " + TABLE_NAME + "_fts" + " USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content=" + "'" + TABLE_NAME + "'" + ", content_rowid=" + "'" + Table.genIdName + "'" + ");";
    /**
     * Copies each new row's body into the index under the row's id, so an FTS rowid matches the
     * message id and search hits join back to this table.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ai AFTER INSERT ON " + TABLE_NAME + " BEGIN " +
            " INSERT INTO " + TABLE_NAME + "_fts" + " (`rowid`, `body`) VALUES (new.`" + Table.genIdName + "`, new.`body`); END;";
    /**
     * Fires only when the body changes; IS NOT treats NULL as a value, so a change from or to NULL
     * also fires. An external-content FTS5 table needs the old entry removed with the special
     * 'delete' command, using the old rowid and old body, before the new body is indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_au AFTER UPDATE ON " + TABLE_NAME + " " +
            "FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN " +
            " INSERT INTO " + TABLE_NAME + "_fts" + " (" + "`" + TABLE_NAME + "_fts" + "`, `rowid`, `body`) VALUES ('delete', old.`" + Table.genIdName + "`, old.`body`); " +
            "INSERT INTO " + TABLE_NAME + "_fts" + " (`rowid`, `body`) VALUES (new.`" + Table.genIdName + "`, new.`body`); END; ";
    /**
     * Removing tokens from an external-content index needs the old body text, which is why the
     * 'delete' command passes old.body rather than just the rowid.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS " + TABLE_NAME + "_ad AFTER DELETE ON " + TABLE_NAME + " BEGIN " +
            " INSERT INTO " + TABLE_NAME + "_fts" + " (" + "`" + TABLE_NAME + "_fts"  + "`, `rowid`, `body`) VALUES ('delete', old.`" + Table.genIdName + "`, old.`body`); END;";
    // endregion

    // region Foreign keys
    private final static String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_" + "inbound_message_ephemeral_info";
    /**
     * Flag is true: this key may be NULL.
     */
    public final static Column.ForeignColumn<InboundMessageV11, InboundMessageEphemeralInfoV11> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private final static String FK_SENDER_NAME = "fk_" + "sender";
    /**
     * Flag is false, matching the NOT NULL sender column below.
     */
    public final static Column.ForeignColumn<InboundMessageV11, ContactRefV11> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    // endregion

    // region types
    public static enum Status implements IComparable<Status> {
        UNREAD,
        READ
    }
    // endregion

    // region Fields
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES " + InboundMessageEphemeralInfoV11.TABLE_NAME + "(" + genIdName + ") ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV11 fkInboundMessageEphemeralInfo;
    /**
     * Unlike the ephemeral-info key above, which becomes NULL when its row is deleted, the sender
     * key is required and has no ON DELETE action.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES " + ContactRefV11.TABLE_NAME + "(" + genIdName + ")")
    protected ContactRefV11 fkSender;
    private final static String STATUS_NAME = "status";
    public final static Column.ObjectColumn<InboundMessageV11, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    /**
     * ENUM_NAME stores the constant's name as text, so renaming UNREAD or READ would leave
     * existing rows holding names that no longer match.
     */
    @DatabaseField(columnName = STATUS_NAME, index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    private final static String BOXED_NAME = "boxed";
    public final static Column.booleanColumn<InboundMessageV11> BOXED = new Column.booleanColumn<>(BOXED_NAME);
    /**
     * Plain boolean field, so a row built with the no-arg constructor holds false.
     */
    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;

    // endregion

    public final static @ExtraStatements List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        // Order matters for readers of this list: the virtual table comes first, then the insert,
        // update and delete triggers that write into it.
        List<String> statements = new ArrayList<>();
        statements.add(CREATE_VIRTUAL_STATEMENT);
        statements.add(AFTER_CREATE_STATEMENT);
        statements.add(AFTER_UPDATE_STATEMENT);
        statements.add(AFTER_DELETE_STATEMENT);
        // List.copyOf yields an unmodifiable list, so callers cannot add or remove statements.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
    }

    public InboundMessageV11() {
        // ormlite needs a no-arg constructor
    }

    public InboundMessageV11(long genId) {
        // Only the id is set; fkSender and status stay null.
        super(genId);
    }

    // region constructor
    @SuppressWarnings("PMD.ExcessiveParameterList")
    public InboundMessageV11(long genId, DiscussionV11 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV11 replyTo, LocationV11 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, PollMessageV11 pollMessage, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfoV11 inboundMessageEphemeralInfo, ContactRefV11 sender, InboundMessageV11.Status status, boolean boxed) {
        // Every field up to missedMessageCount belongs to the parent; the last four arguments are
        // stored here.
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }
    // endregion

    // region getters
    public Optional<Id<InboundMessageEphemeralInfoV11>> getInboundMessageEphemeralInfoId() {
        // Yields an empty Optional when no ephemeral info is linked, otherwise the linked row's
        // id.
        return Optional.ofNullable(this.fkInboundMessageEphemeralInfo)
                .map(AbstractTableGenerated::getItemId);
    }

    public Id<ContactRefV11> getSenderId() {
        // Dereferences fkSender directly, so a sender must be set.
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

    // endregion

    // region string representation
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }
    // endregion

    // region equality, hashCode and comparison

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        var casted = getClazz().cast(obj);
        // Status constants are single instances, so == compares them correctly, including when
        // both are null.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo) &&
                Objects.equals(this.fkSender, casted.fkSender) &&
                this.status == casted.status &&
                this.boxed == casted.boxed;
    }
    // endregion

    @Override
    protected Class<InboundMessageV11> getClazz() {
        // Gives areContentTheSame the concrete class it casts to.
        return InboundMessageV11.class;
    }
}
