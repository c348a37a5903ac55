/*
 * Persists inbound messages (those received from a contact) through ORMLite, adding a sender link,
 * a read status, boxed and mentioned flags and an optional ephemeral-info link to the columns the
 * parent class maps. Entities carry these as annotated fields. mapRow reads one result row column
 * by column into an immutable record exposed through the read-only Interface. ALL_FIELDS,
 * MAP_ROW_FIELDS and MAP_ROW_COLUMNS extend the parent's lists with the five new columns in the
 * same order. Extra statements build an FTS5 index over the body, with triggers keeping it in step
 * with the table, and the references list names the tables whose rows point at an inbound message.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * An inbound message represents a message sent by a contact in your discussion.<br />
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class InboundMessageGenerated <T extends InboundMessageGenerated<T>> extends ReceivedMessageGenerated<T> implements Table {

    // #######################################################
    // #################### GENERATED PART ###################
    // #######################################################


    public static final String TABLE_NAME = "inbound_message_table";

    /** Empty constructor. */
    public InboundMessageGenerated() {}

    /** Constructor setting only the generated id. */
    public InboundMessageGenerated(long genId) { super(genId); }

    /** Complete constructor. */
    public InboundMessageGenerated(long genId, Discussion discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRef replyTo, Location location, AbstractUserMessageGenerated.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageGenerated.EditionStatus editionStatus, boolean forwarded, PollMessage pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfo inboundMessageEphemeralInfo, ContactRef sender, Status status, boolean boxed, boolean mentioned) {
        // Every column shared with other message kinds goes to the parent constructor, which Java
        // requires to run first. The five inbound-only fields are assigned after it returns.
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
        this.mentioned = mentioned;
    }



    /** The {@link ContactRef} that sent this message.<br />
     *
     */
    @DatabaseField(
        columnName = FK_SENDER_NAME,
        canBeNull = true,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL"
    )
    protected ContactRef fkSender;

    // A null sender, which the ON DELETE SET NULL rule produces once the referenced contact ref
    // row is deleted, yields an empty Optional. Otherwise the sender's item id is mapped out, so
    // callers never touch the foreign object itself.
    public Optional<Id<ContactRef>> getSenderId() { return Optional.ofNullable(fkSender).map(AbstractTableGenerated::getItemId);}


    /** The read status of the message.
     *
     */
    @DatabaseField(
        columnName = STATUS_NAME,
        canBeNull = false,
        index = true,
        dataType = DataType.ENUM_NAME
    )
    protected Status status;

    public Status getStatus() { return status; }

    // This only changes the in-memory field; the row keeps its old status until the entity is
    // written back.
    public void setStatus(Status status) { this.status = status; }


    // This is a primitive boolean, so a loaded entity reads false whenever the stored value maps
    // to false.
    @DatabaseField(
        columnName = BOXED_NAME,
        dataType = DataType.BOOLEAN
    )
    protected boolean boxed;

    public boolean isBoxed() { return boxed; }

    public void setBoxed(boolean boxed) { this.boxed = boxed; }


    @DatabaseField(
        columnName = MENTIONED_NAME,
        dataType = DataType.BOOLEAN
    )
    protected boolean mentioned;

    public boolean isMentioned() { return mentioned; }

    public void setMentioned(boolean mentioned) { this.mentioned = mentioned; }

    @Override
    public String toString() {
        // Only the item id is printed, so two instances with the same id but different content
        // render identically.
        return String.format("InboundMessage[%s]", getItemId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean areContentTheSame(Object obj) {
        // The equals check gates everything else. A false result returns before the cast, so the
        // cast only runs on objects equals has already accepted.
        if (!(this.equals(obj))) return false;
        T inboundMessage = getClazz().cast(obj);
        // The parent's content comparison runs first. The ephemeral info and sender go through
        // Objects.equals, so two null links count as equal. The enum status is compared by
        // identity, and the flags by value.
        return super.areContentTheSame(obj)
            && Objects.equals(this.fkInboundMessageEphemeralInfo, inboundMessage.fkInboundMessageEphemeralInfo)
            && Objects.equals(this.fkSender, inboundMessage.fkSender)
            && (this.status == inboundMessage.status)
            && (this.boxed == inboundMessage.boxed)
            && (this.mentioned == inboundMessage.mentioned)
            ;
    }

    /**
     * Read-only view of the getters of this class and of its parent classes.
     */
    public interface Interface extends ReceivedMessageGenerated.Interface<InboundMessage> {
        /**
         * These accessors are what query results expose. Foreign keys come back as Id values,
         * wrapped in Optional where the column is nullable, rather than as entity objects.
         */
        Id<InboundMessage> getItemId();
        Id<Discussion> getDiscussionId();
        long getSenderSequenceNumber();
        double getSortIndex();
        long getTimestamp();
        Optional<String> getBody();
        Optional<Id<MessageRef>> getReplyToId();
        Optional<Id<Location>> getLocationId();
        AbstractUserMessageGenerated.WipeStatus getWipeStatus();
        int getTotalAttachmentCount();
        int getImageCount();
        AbstractUserMessageGenerated.LinkPreviewKind getLinkPreviewKind();
        Optional<String> getLinkPreviewDescription();
        Optional<Double> getLinkPreviewImageWidth();
        AbstractUserMessageGenerated.EditionStatus getEditionStatus();
        boolean isForwarded();
        Optional<Id<PollMessage>> getPollMessageId();
        Optional<String> getMentions();
        long getMissedMessageCount();
        Optional<Id<InboundMessageEphemeralInfo>> getInboundMessageEphemeralInfoId();
        Optional<Id<ContactRef>> getSenderId();
        Status getStatus();
        boolean isBoxed();
        boolean isMentioned();
    }

    /**
     * Immutable implementation of {@link Interface}, built by {@link #mapRow}.
     */
    private record Pojo(Id<InboundMessage> genId, Id<Discussion> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Optional<Id<MessageRef>> replyTo, Optional<Id<Location>> location, AbstractUserMessageGenerated.WipeStatus wipeStatus, int totalAttachmentCount, int imageCount, AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageGenerated.EditionStatus editionStatus, boolean forwarded, Optional<Id<PollMessage>> pollMessage, String mentions, long missedMessageCount, Optional<Id<InboundMessageEphemeralInfo>> inboundMessageEphemeralInfo, Optional<Id<ContactRef>> sender, Status status, boolean boxed, boolean mentioned)
        implements InboundMessageGenerated.Interface {

        /**
         * Each accessor returns a record component. Nullable strings and the image width are
         * stored raw and wrapped in Optional on every call, while the nullable foreign keys are
         * already stored as Optional by mapRow.
         */
        @Override public Id<InboundMessage> getItemId() { return this.genId(); }
        @Override public Id<Discussion> getDiscussionId() { return this.discussion(); }
        @Override public long getSenderSequenceNumber() { return this.senderSequenceNumber(); }
        @Override public double getSortIndex() { return this.sortIndex(); }
        @Override public long getTimestamp() { return this.timestamp(); }
        @Override public Optional<String> getBody() { return Optional.ofNullable(this.body()); }
        @Override public Optional<Id<MessageRef>> getReplyToId() { return this.replyTo(); }
        @Override public Optional<Id<Location>> getLocationId() { return this.location(); }
        @Override public AbstractUserMessageGenerated.WipeStatus getWipeStatus() { return this.wipeStatus(); }
        @Override public int getTotalAttachmentCount() { return this.totalAttachmentCount(); }
        @Override public int getImageCount() { return this.imageCount(); }
        @Override public AbstractUserMessageGenerated.LinkPreviewKind getLinkPreviewKind() { return this.linkPreviewKind(); }
        @Override public Optional<String> getLinkPreviewDescription() { return Optional.ofNullable(this.linkPreviewDescription()); }
        @Override public Optional<Double> getLinkPreviewImageWidth() { return Optional.ofNullable(this.linkPreviewImageWidth()); }
        @Override public AbstractUserMessageGenerated.EditionStatus getEditionStatus() { return this.editionStatus(); }
        @Override public boolean isForwarded() { return this.forwarded(); }
        @Override public Optional<Id<PollMessage>> getPollMessageId() { return this.pollMessage(); }
        @Override public Optional<String> getMentions() { return Optional.ofNullable(this.mentions()); }
        @Override public long getMissedMessageCount() { return this.missedMessageCount(); }
        @Override public Optional<Id<InboundMessageEphemeralInfo>> getInboundMessageEphemeralInfoId() { return this.inboundMessageEphemeralInfo(); }
        @Override public Optional<Id<ContactRef>> getSenderId() { return this.sender(); }
        @Override public Status getStatus() { return this.status(); }
        @Override public boolean isBoxed() { return this.boxed(); }
        @Override public boolean isMentioned() { return this.mentioned(); }
        /**
         * Record equality compares every component, including the Optional ones. Two rows
         * therefore have the same content here only if every mapped column matches.
         */
        @Override public boolean areContentTheSame(Object obj) { return this.equals(obj); }
    }

    // Each read is given the same tablePrefix, so the lookup of every column uses it. NOT NULL
    // columns are read as primitives. Nullable ones are read as boxed values and turned into
    // Optional or left null for the record.
    public static InboundMessageGenerated.Interface mapRow(DatabaseResults results, String tablePrefix) throws SQLException {
        long genIdLong = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(results, GEN_ID, tablePrefix);
        // The discussion column is read as a primitive long, so a row always yields a discussion
        // Id.
        Id<InboundMessage> genId = new Id<>(InboundMessage.class, genIdLong);
        long discussionLong = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(results, FK_DISCUSSION, tablePrefix);
        Id<Discussion> discussion = new Id<>(Discussion.class, discussionLong);
        long senderSequenceNumber = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, tablePrefix);
        double sortIndex = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDouble(results, SORT_INDEX, tablePrefix);
        long timestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(results, TIMESTAMP, tablePrefix);
        String body = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(results, BODY, tablePrefix);
        Long replyToLong = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(results, FK_REPLY_TO, tablePrefix);
        Optional<Id<MessageRef>> replyTo;
        // Null becomes Optional.empty(). For example, a stored 42 becomes Optional.of(new
        // Id<>(MessageRef.class, 42)).
        if (replyToLong == null) replyTo = Optional.empty();
        else replyTo = Optional.of(new Id<>(MessageRef.class, replyToLong));
        Long locationLong = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(results, FK_LOCATION, tablePrefix);
        Optional<Id<Location>> location;
        if (locationLong == null) location = Optional.empty();
        else location = Optional.of(new Id<>(Location.class, locationLong));
        String wipeStatusStr = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(results, WIPE_STATUS, tablePrefix);
        // The enum columns hold constant names, and valueOf throws for a name that matches no
        // constant. It throws NullPointerException if the read returns null.
        AbstractUserMessageGenerated.WipeStatus wipeStatus = AbstractUserMessageGenerated.WipeStatus.valueOf(wipeStatusStr);
        int totalAttachmentCount = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getInt(results, TOTAL_ATTACHMENT_COUNT, tablePrefix);
        int imageCount = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getInt(results, IMAGE_COUNT, tablePrefix);
        String linkPreviewKindStr = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(results, LINK_PREVIEW_KIND, tablePrefix);
        AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind = AbstractUserMessageGenerated.LinkPreviewKind.valueOf(linkPreviewKindStr);
        String linkPreviewDescription = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(results, LINK_PREVIEW_DESCRIPTION, tablePrefix);
        // The width is read as a boxed Double so that an absent value stays null instead of
        // becoming 0.0.
        Double linkPreviewImageWidth = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDoubleObj(results, LINK_PREVIEW_IMAGE_WIDTH, tablePrefix);
        String editionStatusStr = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(results, EDITION_STATUS, tablePrefix);
        AbstractUserMessageGenerated.EditionStatus editionStatus = AbstractUserMessageGenerated.EditionStatus.valueOf(editionStatusStr);
        boolean forwarded = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(results, FORWARDED, tablePrefix);
        Long pollMessageLong = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(results, FK_POLL_MESSAGE, tablePrefix);
        Optional<Id<PollMessage>> pollMessage;
        if (pollMessageLong == null) pollMessage = Optional.empty();
        else pollMessage = Optional.of(new Id<>(PollMessage.class, pollMessageLong));
        String mentions = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(results, MENTIONS, tablePrefix);
        long missedMessageCount = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(results, MISSED_MESSAGE_COUNT, tablePrefix);
        Long inboundMessageEphemeralInfoLong = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, tablePrefix);
        Optional<Id<InboundMessageEphemeralInfo>> inboundMessageEphemeralInfo;
        if (inboundMessageEphemeralInfoLong == null) inboundMessageEphemeralInfo = Optional.empty();
        else inboundMessageEphemeralInfo = Optional.of(new Id<>(InboundMessageEphemeralInfo.class, inboundMessageEphemeralInfoLong));
        // The sender column is nullable because deleting the contact ref sets it to NULL. A null
        // here maps to an empty Optional instead of an Id.
        Long senderLong = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(results, FK_SENDER, tablePrefix);
        Optional<Id<ContactRef>> sender;
        if (senderLong == null) sender = Optional.empty();
        else sender = Optional.of(new Id<>(ContactRef.class, senderLong));
        String statusStr = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(results, STATUS, tablePrefix);
        // A stored "READ" maps to Status.READ. Renaming or removing an enum constant would make
        // rows holding the old name fail here.
        Status status = Status.valueOf(statusStr);
        boolean boxed = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(results, BOXED, tablePrefix);
        boolean mentioned = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(results, MENTIONED, tablePrefix);

        // The arguments are positional and must follow the record's component order exactly.
        // Swapping two of the same type, such as totalAttachmentCount and imageCount, or body and
        // mentions, would still compile but put values in the wrong components.
        return new Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, missedMessageCount, inboundMessageEphemeralInfo, sender, status, boxed, mentioned);
    }

    /** SQL statements executed after the creation of the table: full-text search table on the body, kept in sync by triggers. */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS inbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='inbound_message_table', content_rowid='gen_id');";

    // The FTS5 table is declared with content='inbound_message_table'. Its index is therefore not
    // filled automatically and must be written by these triggers. This one indexes each new row's
    // body under its gen_id as rowid.
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ai AFTER INSERT ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";

    // This trigger fires only when the body changes. IS NOT treats two NULLs as equal, so a body
    // that stays NULL does not fire it. The 'delete' command must receive the old gen_id and body
    // to strip the old tokens before the new body is inserted.
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_au AFTER UPDATE ON inbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO inbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";

    // Removes a deleted row's tokens from the index, again by passing the old gen_id and body to
    // the FTS5 'delete' command.
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS inbound_message_table_ad AFTER DELETE ON inbound_message_table BEGIN  INSERT INTO inbound_message_table_fts (`inbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    // Both foreign columns pass true while STATUS passes false. These flags line up with the
    // canBeNull settings on the matching fields.
    public static final Column.ForeignColumn<InboundMessage, InboundMessageEphemeralInfo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessage, ContactRef> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, true);

    private static final String STATUS_NAME = "status";
    // The warning is suppressed on the generic object column built for the Status enum.
    @SuppressWarnings("unchecked")
    public static final Column.ObjectColumn<InboundMessage, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String BOXED_NAME = "boxed";
    public static final Column.booleanColumn<InboundMessage> BOXED = new Column.booleanColumn<>(BOXED_NAME);

    private static final String MENTIONED_NAME = "mentioned";
    public static final Column.booleanColumn<InboundMessage> MENTIONED = new Column.booleanColumn<>(MENTIONED_NAME);

    // The virtual table comes first so that the FTS table exists before any trigger writes to it.
    // Every statement uses IF NOT EXISTS, so running the list again on an existing database does
    // not fail.
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
    static {
        List<String> l = new ArrayList<>();
        l.add(CREATE_VIRTUAL_STATEMENT);
        l.add(AFTER_CREATE_STATEMENT);
        l.add(AFTER_UPDATE_STATEMENT);
        l.add(AFTER_DELETE_STATEMENT);
        // List.copyOf yields an unmodifiable list, so the statements cannot be altered after class
        // initialisation.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(l);
    }

    public static final List<String> ALL_FIELDS;
    static {
        // The parent's names come first, then the five inbound columns in the same order as
        // MAP_ROW_FIELDS and MAP_ROW_COLUMNS.
        List<String> l = new ArrayList<>(ReceivedMessageGenerated.ALL_FIELDS);
        l.add(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME);
        l.add(FK_SENDER_NAME);
        l.add(STATUS_NAME);
        l.add(BOXED_NAME);
        l.add(MENTIONED_NAME);
        ALL_FIELDS = List.copyOf(l);
    }

    public static final List<String> MAP_ROW_FIELDS;
    static {
        // The same five names are appended after the parent's row-mapping fields, matching the
        // order in MAP_ROW_COLUMNS.
        List<String> l = new ArrayList<>(ReceivedMessageGenerated.MAP_ROW_FIELDS);
        l.add(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME);
        l.add(FK_SENDER_NAME);
        l.add(STATUS_NAME);
        l.add(BOXED_NAME);
        l.add(MENTIONED_NAME);
        MAP_ROW_FIELDS = List.copyOf(l);
    }

    public static final List<Column<? super InboundMessage>> MAP_ROW_COLUMNS;
    static {
        // The column objects are appended in the same order as the names in MAP_ROW_FIELDS, so the
        // two lists stay index-aligned.
        List<Column<? super InboundMessage>> l = new ArrayList<>();
        l.addAll(ReceivedMessageGenerated.MAP_ROW_COLUMNS);
        l.add(FK_INBOUND_MESSAGE_EPHEMERAL_INFO);
        l.add(FK_SENDER);
        l.add(STATUS);
        l.add(BOXED);
        l.add(MENTIONED);
        MAP_ROW_COLUMNS = List.copyOf(l);
    }

    // The status column stores these constants by name (ENUM_NAME), so renaming a constant breaks
    // reading rows already written with the old name.
    public enum Status implements IComparable<Status> {
        UNREAD, READ
    }

    // ON DELETE SET NULL means deleting the ephemeral info row leaves the message in place with
    // this link cleared.
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, canBeNull = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfo fkInboundMessageEphemeralInfo;

    // A null link gives an empty Optional. Otherwise the linked row's item id is returned, just as
    // getSenderId does for the sender.
    public Optional<Id<InboundMessageEphemeralInfo>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    /** Rows of other tables pointing to an inbound message. */
    public static final List<TableReference<?, InboundMessage>> references;
    static {
        // Each entry pairs a referencing class, its foreign-key column and a function from one of
        // its rows to the referenced message id. Attachments, metadata and reactions wrap a plain
        // getter in Optional.of, while MessageRef's getter already returns an Optional.
        List<TableReference<?, InboundMessage>> l = new ArrayList<>();
        l.add(new TableReference<>(InboundAttachment.class, InboundAttachment.FK_MESSAGE, inboundAttachment -> Optional.of(inboundAttachment.getMessageId())));
        l.add(new TableReference<>(MessageRef.class, MessageRef.FK_INBOUND_MESSAGE, MessageRef::getInboundMessageId));
        l.add(new TableReference<>(InboundMessageMetadata.class, InboundMessageMetadata.FK_MESSAGE, metadata -> Optional.of(metadata.getMessageId())));
        l.add(new TableReference<>(InboundMessageReaction.class, InboundMessageReaction.FK_MESSAGE, reaction -> Optional.of(reaction.getMessageId())));
        references = List.copyOf(l);
    }

}
