/*
 * Persists outbound chat messages in a SQLite table through ORMLite, adding an ephemeral-info
 * foreign key and a delivery/read status column to the columns inherited from
 * AbstractUserMessageGenerated. Four extra SQL statements create an FTS5 full-text index on the
 * message body and keep it in step with the table through insert, update and delete triggers.
 * mapRow turns one result row into an immutable Pojo behind the Interface view, so callers can
 * read rows without building full entities. The static lists of field names and columns always put
 * the parent's entries first and this level's two columns last, and references lists the tables
 * whose foreign keys point at this one.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public abstract class OutboundMessageGenerated<T extends OutboundMessageGenerated<T>> extends AbstractUserMessageGenerated<T> implements Table {
    public static final String TABLE_NAME = "outbound_message_table";

    /**
     * An external-content FTS5 table: content='outbound_message_table' with content_rowid='gen_id'
     * makes the index read body text from the main table by gen_id instead of storing its own
     * copy, so it only stays correct while the three triggers below keep its tokens in step with
     * every insert, update and delete.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS outbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='outbound_message_table', content_rowid='gen_id');";

    /**
     * Indexes each newly inserted row's body under its gen_id, so a full-text match can be joined
     * back to the message row by rowid.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ai AFTER INSERT ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";

    /**
     * Fires only when the body changed; IS NOT treats two NULLs as equal and NULL versus text as
     * different, so setting a body on a message that had none still reindexes it. The old tokens
     * must be removed with the special 'delete' command and the old body before the new body is
     * inserted.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_au AFTER UPDATE ON outbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";

    /**
     * An external-content index cannot look up what it stored for a deleted row, so the trigger
     * hands it the old gen_id and old body through the 'delete' command to remove exactly those
     * tokens.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ad AFTER DELETE ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";

    public static final Column.ForeignColumn<OutboundMessage, OutboundMessageEphemeralInfo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";

    public static final Column.ObjectColumn<OutboundMessage, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Order matters: the virtual table must exist before the triggers that insert into it are
     * created, so CREATE_VIRTUAL_STATEMENT stays first in this list.
     */
    @ExtraStatements
    @SuppressWarnings("unused")
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(List.of(CREATE_VIRTUAL_STATEMENT, AFTER_CREATE_STATEMENT, AFTER_UPDATE_STATEMENT, AFTER_DELETE_STATEMENT));

    public static final List<String> ALL_FIELDS;

    static {
        {
            // Referencing the parent's list forces the parent class to finish its static
            // initialisation first; the parent's names come first and this level's two columns are
            // appended after them.
            List<String> tmp = new ArrayList<>(AbstractUserMessageGenerated.ALL_FIELDS);
            tmp.add(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME);
            tmp.add(STATUS_NAME);
            ALL_FIELDS = List.copyOf(tmp);
        }
    }

    public static final List<String> MAP_ROW_FIELDS;

    static {
        {
            // Built in the same order as ALL_FIELDS, parent fields first, then the ephemeral-info
            // key and the status.
            List<String> tmp = new ArrayList<>(AbstractUserMessageGenerated.MAP_ROW_FIELDS);
            tmp.add(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME);
            tmp.add(STATUS_NAME);
            MAP_ROW_FIELDS = List.copyOf(tmp);
        }
    }
    
    public static final List<Column<? super OutboundMessage>> MAP_ROW_COLUMNS;

    static {
        {
            // Holds the column descriptors in the same order as MAP_ROW_FIELDS, so the position of
            // a name and of its column match across the two lists.
            List<Column<? super OutboundMessage>> tmp = new ArrayList<>(AbstractUserMessageGenerated.MAP_ROW_COLUMNS);
            tmp.add(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO);
            tmp.add(STATUS);
            MAP_ROW_COLUMNS = List.copyOf(tmp);
        }
    }
    
    /**
     * A foreign field stores only the referenced row's id; ON DELETE SET NULL means deleting the
     * ephemeral-info row leaves this message in place with a null key, which
     * getOutboundMessageEphemeralInfoId then reports as empty.
     */
    @DatabaseField(
        columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
        foreign = true,
        
        index = true,
        
        columnDefinition = "LONG CONSTRAINT fk_outbound_message_ephemeral_info REFERENCES outbound_message_ephemeral_info_table(gen_id) " + "ON DELETE SET NULL"
    )
    protected OutboundMessageEphemeralInfo fkOutboundMessageEphemeralInfo;

    /**
     * ENUM_NAME stores the constant's name as text, so renaming a Status constant makes existing
     * rows unreadable by mapRow, while reordering constants does not change what is stored.
     */
    @DatabaseField(
        columnName = STATUS_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected Status status;

    /**
     * ORMLite creates entities reflectively through a no-argument constructor before filling their
     * fields from a row.
     */
    public OutboundMessageGenerated() {
    }

    public OutboundMessageGenerated(
        long genId
    ) {
        super(
            genId
        );
    }

    /**
     * Hands every shared message field to the parent constructor and sets only the ephemeral-info
     * reference and the status itself; status should not be null, because the column is declared
     * NOT NULL.
     */
    public OutboundMessageGenerated(
        long genId,
        
        Discussion discussion,
        
        long senderSequenceNumber,
        
        double sortIndex,
        
        long timestamp,
        
        String body,
        
        MessageRef replyTo,
        
        Location location,
        
        WipeStatus wipeStatus,
        
        UUID senderThreadIdentifier,
        
        int totalAttachmentCount,
        
        int imageCount,
        
        LinkPreviewKind linkPreviewKind,
        
        String linkPreviewDescription,
        
        Double linkPreviewImageWidth,
        
        EditionStatus editionStatus,
        
        boolean forwarded,
        
        PollMessage pollMessage,
        
        String mentions,
        
        OutboundMessageEphemeralInfo outboundMessageEphemeralInfo,
        
        Status status
    ) {
        super(
            genId, 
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
            mentions
        );
        this.fkOutboundMessageEphemeralInfo = outboundMessageEphemeralInfo;
        this.status = status;
    }

    /**
     * Values are written and read by name through ENUM_NAME and Status.valueOf, so each constant's
     * name is part of the stored format.
     */
    public enum Status
         implements IComparable<Status> 
    {
        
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

    /**
     * Yields empty when no ephemeral info is linked, including after its row was deleted and the
     * key set to NULL; otherwise the id is taken from the referenced object, which needs only its
     * id filled.
     */
    public Optional<Id<OutboundMessageEphemeralInfo>> getOutboundMessageEphemeralInfoId() {
        return Optional.ofNullable(this.fkOutboundMessageEphemeralInfo)
            .map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * Changes only this in-memory object; the column is NOT NULL, so a null status cannot be
     * written to the table.
     */
    public void setStatus(
        Status status
    ) {
        this.status = status;
    }

    /**
     * Read-only view implemented by Pojo and returned by mapRow; it adds the ephemeral-info id and
     * the status to the parent's view, and every inherited getter is redeclared here with
     * OutboundMessage as the id type.
     */
    public interface Interface
         extends AbstractUserMessageGenerated.Interface<OutboundMessage> 
    {
        @Override
        Id<OutboundMessage> getItemId();
        
        @Override
        Id<Discussion> getDiscussionId();
        
        @Override
        long getSenderSequenceNumber();
        
        @Override
        double getSortIndex();
        
        @Override
        long getTimestamp();
        
        @Override
        Optional<String> getBody();
        
        @Override
        Optional<Id<MessageRef>> getReplyToId();
        
        @Override
        Optional<Id<Location>> getLocationId();
        
        @Override
        WipeStatus getWipeStatus();
        
        @Override
        int getTotalAttachmentCount();
        
        @Override
        int getImageCount();
        
        @Override
        LinkPreviewKind getLinkPreviewKind();
        
        @Override
        Optional<String> getLinkPreviewDescription();
        
        @Override
        Optional<Double> getLinkPreviewImageWidth();
        
        @Override
        EditionStatus getEditionStatus();
        
        @Override
        boolean isForwarded();
        
        @Override
        Optional<Id<PollMessage>> getPollMessageId();
        
        @Override
        Optional<String> getMentions();
        
        Optional<Id<OutboundMessageEphemeralInfo>> getOutboundMessageEphemeralInfoId();
        
        
        Status getStatus();
        
    }

    /**
     * Immutable snapshot of one row that holds ids instead of entities. Nullable text and number
     * columns are kept as raw values and wrapped in Optional by their getters, while nullable
     * foreign keys are stored already wrapped by mapRow.
     */
    private static record Pojo(
        Id<OutboundMessage> genId,
        Id<Discussion> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Optional<Id<MessageRef>> replyTo,
        Optional<Id<Location>> location,
        WipeStatus wipeStatus,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        Optional<Id<PollMessage>> pollMessage,
        String mentions,
        Optional<Id<OutboundMessageEphemeralInfo>> outboundMessageEphemeralInfo,
        Status status
    ) implements Interface {
        @Override
        public Id<OutboundMessage> getItemId() {
            return genId;
        }

        @Override
        public Id<Discussion> getDiscussionId() {
            return discussion;
        }

        @Override
        public long getSenderSequenceNumber() {
            return senderSequenceNumber;
        }

        @Override
        public double getSortIndex() {
            return sortIndex;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public Optional<String> getBody() {
            return Optional.ofNullable(body);
        }

        @Override
        public Optional<Id<MessageRef>> getReplyToId() {
            return replyTo;
        }

        @Override
        public Optional<Id<Location>> getLocationId() {
            return location;
        }

        @Override
        public WipeStatus getWipeStatus() {
            return wipeStatus;
        }

        @Override
        public int getTotalAttachmentCount() {
            return totalAttachmentCount;
        }

        @Override
        public int getImageCount() {
            return imageCount;
        }

        @Override
        public LinkPreviewKind getLinkPreviewKind() {
            return linkPreviewKind;
        }

        @Override
        public Optional<String> getLinkPreviewDescription() {
            return Optional.ofNullable(linkPreviewDescription);
        }

        @Override
        public Optional<Double> getLinkPreviewImageWidth() {
            return Optional.ofNullable(linkPreviewImageWidth);
        }

        @Override
        public EditionStatus getEditionStatus() {
            return editionStatus;
        }

        @Override
        public boolean isForwarded() {
            return forwarded;
        }

        @Override
        public Optional<Id<PollMessage>> getPollMessageId() {
            return pollMessage;
        }

        @Override
        public Optional<String> getMentions() {
            return Optional.ofNullable(mentions);
        }

        @Override
        public Optional<Id<OutboundMessageEphemeralInfo>> getOutboundMessageEphemeralInfoId() {
            return outboundMessageEphemeralInfo;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /**
         * A record's equals compares every component, so two snapshots count as having the same
         * content only when all of their column values match.
         */
        @Override
        public boolean areContentTheSame(Object obj) {
            return this.equals(obj);
        }
    }

    /**
     * Reads each column by its name combined with prefix. Columns declared required are read with
     * primitive getters, while nullable ones use the *Obj getters so that SQL NULL arrives as Java
     * null and can be turned into an empty Optional or a null field.
     */
    public static Interface mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        long genIdValue = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
        Id<OutboundMessage> genId = new Id<>(OutboundMessage.class, genIdValue);
        
        // Read as a primitive long, so the discussion key is treated as always present and is
        // wrapped in an Id without an Optional.
        long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
        Id<Discussion> discussion = new Id<>(Discussion.class, discussionId);
        
        long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
        
        double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
        
        long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
        
        String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
        
        // Nullable key: for example, a NULL reply column gives Optional.empty(), while a value of
        // 42 gives Optional.of(new Id<>(MessageRef.class, 42)).
        Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
        Optional<Id<MessageRef>> replyTo;
        if (replyToId == null) {
            replyTo = Optional.empty();
        } else {
            replyTo = Optional.of(new Id<>(MessageRef.class, replyToId));
        }
        
        Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
        Optional<Id<Location>> location;
        if (locationId == null) {
            location = Optional.empty();
        } else {
            location = Optional.of(new Id<>(Location.class, locationId));
        }
        
        // Enum.valueOf throws IllegalArgumentException for a stored name with no matching
        // constant, so a row holding an unknown name fails the whole mapRow call.
        String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
        WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
        
        int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
        
        int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
        
        String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
        LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
        
        String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
        
        // Kept as a boxed Double so that a NULL width stays null and is reported as an empty
        // Optional by the Pojo getter.
        Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
        
        String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
        EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
        
        boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
        
        Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
        Optional<Id<PollMessage>> pollMessage;
        if (pollMessageId == null) {
            pollMessage = Optional.empty();
        } else {
            pollMessage = Optional.of(new Id<>(PollMessage.class, pollMessageId));
        }
        
        String mentions = AbstractTableGenerated.getStringObj(databaseResults, MENTIONS, prefix);
        
        // The key is NULL both when no ephemeral info was set and after ON DELETE SET NULL has
        // cleared it, and both cases map to an empty Optional.
        Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
        Optional<Id<OutboundMessageEphemeralInfo>> outboundMessageEphemeralInfo;
        if (outboundMessageEphemeralInfoId == null) {
            outboundMessageEphemeralInfo = Optional.empty();
        } else {
            outboundMessageEphemeralInfo = Optional.of(new Id<>(OutboundMessageEphemeralInfo.class, outboundMessageEphemeralInfoId));
        }
        
        // The status column is NOT NULL, so valueOf receives a name, and it throws if that name no
        // longer matches a Status constant.
        String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
        Status status = Status.valueOf(statusAsString);
        
        // The argument order must follow the Pojo record's components exactly, because several
        // neighbouring components share a type and a swap would still compile.
        return new Pojo(
            genId,
            discussion,
            senderSequenceNumber,
            sortIndex,
            timestamp,
            body,
            replyTo,
            location,
            wipeStatus,
            totalAttachmentCount,
            imageCount,
            linkPreviewKind,
            linkPreviewDescription,
            linkPreviewImageWidth,
            editionStatus,
            forwarded,
            pollMessage,
            mentions,
            outboundMessageEphemeralInfo,
            status
        );
    }

    /**
     * Each entry names a table that points at outbound messages, the foreign-key column it uses,
     * and a function that reads the referenced message id from one of its rows. MessageRef's
     * getter already returns an Optional because its key can be NULL; the other getters are
     * wrapped with Optional.of.
     */
    public static final List<TableReference<?, OutboundMessage>> references;

    static {
        List<TableReference<?, OutboundMessage>> tmp = new ArrayList<>();
        tmp.add(new TableReference<>(OutboundAttachment.class, OutboundAttachment.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        tmp.add(new TableReference<>(MessageRecipientInfo.class, MessageRecipientInfo.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        tmp.add(new TableReference<>(MessageRef.class, MessageRef.FK_OUTBOUND_MESSAGE, x -> x.getOutboundMessageId()));
        tmp.add(new TableReference<>(PendingMessage.class, PendingMessage.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        tmp.add(new TableReference<>(OutboundMessageMetadata.class, OutboundMessageMetadata.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        tmp.add(new TableReference<>(OutboundMessageReaction.class, OutboundMessageReaction.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        references = List.copyOf(tmp);
    }

    /**
     * Shows only the row id, so two objects that print the same can still differ in their content.
     */
    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", this.getItemId());
    }

    /**
     * Runs equals first, so obj is cast to T only after that check has passed. It then compares
     * the parent's content, then the ephemeral-info reference with its own equals, then the
     * status, and stops at the first difference.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && 
                    Objects.equals(this.fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo) &&
                    Objects.equals(this.status, casted.status);
    }
}
