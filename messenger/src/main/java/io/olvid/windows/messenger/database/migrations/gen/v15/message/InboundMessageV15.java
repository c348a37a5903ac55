package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.LocationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.InboundMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/******************************************************************************
 * THIS CLASS IS AUTOMATICALLY GENERATED                                      *
 * DO NOT EDIT BY HAND                                                        *
 ******************************************************************************/
/**
 * Database table for InboundMessage
 **/
@DatabaseTable(tableName = "inbound_message_table")
public class InboundMessageV15 extends ReceivedMessageV15<InboundMessageV15> implements Table {
    public final static String TABLE_NAME = "inbound_message_table";

    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS inbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='inbound_message_table', content_rowid='gen_id');";

    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ai AFTER INSERT ON inbound_message_table BEGIN " +
        " INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";

    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_au AFTER UPDATE ON inbound_message_table FOR EACH ROW " +
        " WHEN " +
        " ( new.body IS NOT old.body ) BEGIN " +
        " INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); " +
        "INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";

    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ad AFTER DELETE ON inbound_message_table BEGIN " +
        " INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info"; ;
    public static final Column.ForeignColumn<InboundMessageV15, InboundMessageEphemeralInfoV15> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String FK_SENDER_NAME = "fk_sender"; ;
    public static final Column.ForeignColumn<InboundMessageV15, ContactRefV15> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);
    private static final String STATUS_NAME = "status"; ;
    public static final Column.ObjectColumn<InboundMessageV15, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String BOXED_NAME = "boxed"; ;
    public static final Column.booleanColumn<InboundMessageV15> BOXED = new Column.booleanColumn<>(BOXED_NAME);
    private static final String MENTIONED_NAME = "mentioned"; ;
    public static final Column.booleanColumn<InboundMessageV15> MENTIONED = new Column.booleanColumn<>(MENTIONED_NAME);

    public enum Status implements IComparable<Status> {
        UNREAD, READ;
    }

    @ExtraStatements
    public final static List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        {
            List<String> statements = new ArrayList<>();
            statements.add(CREATE_VIRTUAL_STATEMENT);
            statements.add(AFTER_CREATE_STATEMENT);
            statements.add(AFTER_UPDATE_STATEMENT);
            statements.add(AFTER_DELETE_STATEMENT);

            ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
        }
    }

    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV15 fkInboundMessageEphemeralInfo;
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV15 fkSender;
    @DatabaseField(columnName = STATUS_NAME, index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;
    @DatabaseField(columnName = MENTIONED_NAME, dataType = DataType.BOOLEAN)
    protected boolean mentioned;

    public InboundMessageV15() {
    }

    public InboundMessageV15(long genId) {
        super(genId);
    }

    public InboundMessageV15(long genId, DiscussionV15 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV15 replyTo, LocationV15 location, AbstractUserMessageV15.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV15.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV15.EditionStatus editionStatus, boolean forwarded, PollMessageV15 pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfoV15 inboundMessageEphemeralInfo, ContactRefV15 sender, Status status, boolean boxed, boolean mentioned) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
        this.mentioned = mentioned;
    }

    public Optional<Id<InboundMessageEphemeralInfoV15>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkInboundMessageEphemeralInfo)
            .map(InboundMessageEphemeralInfoV15::getItemId);
    }

    public Optional<Id<ContactRefV15>> getSenderId() {
        return Optional.ofNullable(fkSender)
            .map(ContactRefV15::getItemId);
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

    // region Common Object Overrides

    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageV15 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
            && Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
            && Objects.equals(this.fkSender, casted.fkSender)
            && this.status == casted.status
            && this.boxed == casted.boxed
            && this.mentioned == casted.mentioned;
    }
    // endregion

    // region Persistable and Orm Table Interface

    @Override
    protected Class<InboundMessageV15> getClazz() {
        return InboundMessageV15.class;
    }
    // endregion
}
