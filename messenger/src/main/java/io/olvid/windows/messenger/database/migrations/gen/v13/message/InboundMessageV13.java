/*
 * Maps one row of the version 13 inbound message table, adding an optional ephemeral-info link, an
 * optional sender, a read status and two flags to the received-message fields of the parent class.
 * It also declares SQLite FTS5 full-text search over the message body. The static initializer
 * gathers four SQL statements into an unmodifiable list marked @ExtraStatements. The first
 * statement creates the search table, and the next three are triggers that keep it matched to
 * inserts, body changes and deletes. Getters return the nullable references as Optional ids.
 * areContentTheSame extends the parent's comparison with this class's own columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.LocationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.InboundMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV13.TABLE_NAME)
public class InboundMessageV13 extends ReceivedMessageV13<InboundMessageV13> implements Table {
    public static final String TABLE_NAME = "inbound_message_table";



    /**
     * External-content FTS5 table: the index keeps no copy of the text and reads body from
     * inbound_message_table by gen_id, so index rowids must stay equal to gen_id. unicode61 with
     * remove_diacritics 2 lets accented and unaccented letters match, so a search for "cafe" finds
     * "café".
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS inbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='inbound_message_table', content_rowid='gen_id');";
    /**
     * Indexes each newly inserted body under the new row's gen_id.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ai AFTER INSERT ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Fires only when the body changes. IS NOT treats NULL as a comparable value, so a change from
     * NULL to text still fires. The special 'delete' insert must be given the old body exactly as
     * it was indexed, so its tokens are removed before the new body is added. Without that step,
     * stale words would keep matching the row.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_au AFTER UPDATE ON inbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removes the deleted row's tokens from the index. Without this trigger, searches would still
     * return the gen_id of a message that no longer exists.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ad AFTER DELETE ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";


    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<InboundMessageV13, InboundMessageEphemeralInfoV13> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String FK_SENDER_NAME = "fk_sender";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<InboundMessageV13, ContactRefV13> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);

    private static final String STATUS_NAME = "status";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<InboundMessageV13, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String BOXED_NAME = "boxed";
    @SuppressWarnings("unused")
    public static final Column.booleanColumn<InboundMessageV13> BOXED = new Column.booleanColumn<>(BOXED_NAME);

    private static final String MENTIONED_NAME = "mentioned";
    @SuppressWarnings("unused")
    public static final Column.booleanColumn<InboundMessageV13> MENTIONED = new Column.booleanColumn<>(MENTIONED_NAME);

    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        // The list is built in create, insert, update, delete order, and copyOf keeps that order.
        List<String> statementsList = new ArrayList<>();
        statementsList.add(CREATE_VIRTUAL_STATEMENT);
        statementsList.add(AFTER_CREATE_STATEMENT);
        statementsList.add(AFTER_UPDATE_STATEMENT);
        statementsList.add(AFTER_DELETE_STATEMENT);
        // List.copyOf returns an unmodifiable list, so any later add or remove on
        // ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS throws UnsupportedOperationException.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statementsList);
    }


    /**
     * ON DELETE SET NULL means deleting the ephemeral-info row only clears this link and keeps the
     * message. That is why the getter returns an Optional.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV13 fkInboundMessageEphemeralInfo;
    /**
     * Unlike the interval table, the sender here is nullable with SET NULL, so a message outlives
     * the deletion of its contact and then reports an empty sender id.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_sender REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV13 fkSender;
    /**
     * ENUM_NAME stores the constant's name as text. Reordering the Status constants does not
     * affect stored rows, but renaming one leaves existing rows with a name that no longer matches
     * any constant.
     */
    @DatabaseField(columnName = STATUS_NAME, index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;
    @DatabaseField(columnName = MENTIONED_NAME, dataType = DataType.BOOLEAN)
    protected boolean mentioned;

    /**
     * Read state of an inbound message, stored by name in the non-null status column.
     */
    public enum Status implements IComparable<Status> {
        UNREAD,
        READ
    }

    // region CONSTRUCTORS

    @SuppressWarnings("unused")
    public InboundMessageV13() {
    }

    public InboundMessageV13(long genId) {
        super(genId);
    }

    /**
     * The first twenty-three arguments go to the parent unchanged and in the same order. The last
     * five fill this class's own columns.
     */
    public InboundMessageV13(long genId,
                             DiscussionV13 discussion,
                             long senderSequenceNumber,
                             double sortIndex,
                             long timestamp,
                             String body,
                             MessageRefV13 replyTo,
                             LocationV13 location,
                             WipeStatus wipeStatus,
                             UUID senderThreadIdentifier,
                             int totalAttachmentCount,
                             int imageCount,
                             LinkPreviewKind linkPreviewKind,
                             String linkPreviewDescription,
                             Double linkPreviewImageWidth,
                             EditionStatus editionStatus,
                             boolean forwarded,
                             PollMessageV13 pollMessage,
                             String mentions,
                             byte[] returnReceiptNonce,
                             byte[] returnReceiptKey,
                             byte[] engineMessageIdentifier,
                             long missedMessageCount,
                             InboundMessageEphemeralInfoV13 inboundMessageEphemeralInfo,
                             ContactRefV13 sender,
                             Status status,
                             boolean boxed,
                             boolean mentioned) {
        super(genId,
                discussion,
                senderSequenceNumber,
                sortIndex,
                timestamp,
                body,
                replyTo,
                location,
                wipeStatus,
                senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                forwarded,
                pollMessage,
                mentions,
                returnReceiptNonce,
                returnReceiptKey,
                engineMessageIdentifier,
                missedMessageCount);

        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
        this.mentioned = mentioned;
    }

    // endregion

    // region GETTERS

    public Optional<Id<InboundMessageEphemeralInfoV13>> getInboundMessageEphemeralInfoId() {
        // A null reference, for example after the SET NULL rule has fired, gives Optional.empty
        // instead of throwing.
        return Optional.ofNullable(this.fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactRefV13>> getSenderId() {
        // Same null handling as the ephemeral-info getter, since this sender column can be null.
        return Optional.ofNullable(this.fkSender).map(AbstractTableGenerated::getItemId);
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

    public boolean isMentioned() {
        return mentioned;
    }

    public void setMentioned(boolean mentioned) {
        this.mentioned = mentioned;
    }

    // endregion


    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast below only runs after equals has accepted the object.
        if (!equals(obj)) {
            return false;
        }
        InboundMessageV13 casted = getClazz().cast(obj);
        // Status is an enum, so == compares it exactly. The boolean flags are compared directly,
        // and references go through Objects.equals, which treats two nulls as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
                && Objects.equals(this.fkSender, casted.fkSender)
                && this.status == casted.status
                && this.boxed == casted.boxed
                && this.mentioned == casted.mentioned;
    }

    @Override
    protected Class<InboundMessageV13> getClazz() {
        return InboundMessageV13.class;
    }
}
