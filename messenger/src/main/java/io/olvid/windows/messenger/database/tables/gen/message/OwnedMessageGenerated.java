/*
 * Maps owned messages to the database through ORMLite: a generic abstract entity that adds an
 * optional ephemeral-info foreign key and a required status on top of the received-message layer.
 * It also builds SQLite statements that keep an FTS5 full-text index over the message body up to
 * date. The static field, row-field and column lists append these two columns after the parent's
 * lists, in the same order. mapRow turns one result row into an immutable Pojo that carries ids
 * instead of loaded related objects. references lists the four tables whose foreign keys point at
 * owned messages.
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
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public abstract class OwnedMessageGenerated<T extends OwnedMessageGenerated<T>> extends ReceivedMessageGenerated<T> implements Table {

    public static final String TABLE_NAME = "owned_message_table";

    /**
     * This is an external-content fts5 table: it stores only the index and reads `body` back from
     * owned_message_table, using gen_id as its rowid. Since SQLite does not update such an index
     * by itself, the three triggers below keep it in sync. The unicode61 tokenizer with
     * remove_diacritics 2 folds accented letters, so a search for a plain letter also matches its
     * accented forms.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";
    /**
     * Indexes each newly inserted row's body under that row's gen_id.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * The trigger fires only when the body really changes; `IS NOT` also counts a change to or
     * from NULL. The special 'delete' command must get the old gen_id and old body exactly as they
     * were indexed. Only after that is the new body inserted, so the index never holds a stale and
     * a fresh entry for one row.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removes a deleted row's entry with the same 'delete' command, passing the old values that
     * were indexed.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    /**
     * Built through the raw constructor, so the generic assignment is unchecked; the suppression
     * covers exactly that.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Column.ForeignColumn<OwnedMessage, OwnedMessageEphemeralInfo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessage, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Stored by constant name (DataType.ENUM_NAME), and mapRow rebuilds it with valueOf. Renaming
     * or removing a constant makes existing rows fail to load with IllegalArgumentException.
     */
    public enum Status implements IComparable<Status> {
        SENT,
    }


    /**
     * Holds four statements in a fixed order: the virtual table is created first, so it exists
     * before any trigger inserts into it.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
    public static final List<String> ALL_FIELDS;
    public static final List<String> MAP_ROW_FIELDS;
    public static final List<Column<? super OwnedMessage>> MAP_ROW_COLUMNS;


    static {
        {
            List<String> statements = new ArrayList<>();
            statements.add(CREATE_VIRTUAL_STATEMENT);
            statements.add(AFTER_CREATE_STATEMENT);
            statements.add(AFTER_UPDATE_STATEMENT);
            statements.add(AFTER_DELETE_STATEMENT);
            // List.copyOf returns an unmodifiable list, so callers cannot change the shared
            // statement list.
            ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
        }
        {
            // The parent's names come first, then the ephemeral-info key, then status. If the
            // parent list has N names, this one has N+2, and the last is "status".
            List<String> fields = new ArrayList<>(ReceivedMessageGenerated.ALL_FIELDS);
            fields.add(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME);
            fields.add(STATUS_NAME);
            ALL_FIELDS = List.copyOf(fields);
        }
        {
            // Follows the same append order as ALL_FIELDS, so position k names the same column as
            // position k of MAP_ROW_COLUMNS.
            List<String> mapRowFields = new ArrayList<>(ReceivedMessageGenerated.MAP_ROW_FIELDS);
            mapRowFields.add(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME);
            mapRowFields.add(STATUS_NAME);
            MAP_ROW_FIELDS = List.copyOf(mapRowFields);
        }
        {
            // Both lists must stay aligned with MAP_ROW_FIELDS: the parent's columns first, then
            // the two added here in the same order.
            List<Column<? super OwnedMessage>> columns = new ArrayList<>();
            columns.addAll(ReceivedMessageGenerated.MAP_ROW_COLUMNS);
            columns.add(FK_OWNED_MESSAGE_EPHEMERAL_INFO);
            columns.add(STATUS);
            MAP_ROW_COLUMNS = List.copyOf(columns);
        }
    }


    // TABLE DATABASE FIELDS
    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfo fkOwnedMessageEphemeralInfo;

    /**
     * canBeNull = false means every row has a status. mapRow relies on this and converts it with
     * no null branch, unlike the nullable ephemeral-info key declared just above.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;


    /**
     * Each entry pairs a referencing table and its foreign column with a function that gives the
     * owned-message id a referencing row points to. The MessageRef getter already returns an
     * Optional because that link may be absent; the other three getters are wrapped in
     * Optional.of.
     */
    public static final List<TableReference<?, OwnedMessage>> references;
    static {
        List<TableReference<?, OwnedMessage>> refs = new ArrayList<>();
        refs.add(new TableReference<>(OwnedAttachment.class, OwnedAttachment.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        refs.add(new TableReference<>(MessageRef.class, MessageRef.FK_OWNED_MESSAGE, x -> (x.getOwnedMessageId())));
        refs.add(new TableReference<>(OwnedMessageMetadata.class, OwnedMessageMetadata.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        refs.add(new TableReference<>(OwnedMessageReaction.class, OwnedMessageReaction.FK_MESSAGE, x -> Optional.of(x.getMessageId())));
        references = List.copyOf(refs);
    }


    public OwnedMessageGenerated() {
        super();
    }

    public OwnedMessageGenerated(long genId) {
        super(genId);
    }


    /**
     * Everything except the last two arguments goes to the parent constructor.
     * senderThreadIdentifier, the two return-receipt byte arrays and engineMessageIdentifier are
     * accepted here, but mapRow never reads them back into the Pojo.
     */
    public OwnedMessageGenerated(long genId, Discussion discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRef replyTo, Location location, AbstractUserMessageGenerated.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageGenerated.EditionStatus editionStatus, boolean forwarded, PollMessage pollMessage, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfo OwnedMessageEphemeralInfo, Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkOwnedMessageEphemeralInfo = OwnedMessageEphemeralInfo;
        this.status = status;
    }


    /**
     * Returns empty when no ephemeral info is linked; otherwise it returns the linked record's id,
     * read through getItemId.
     */
    public Optional<Id<OwnedMessageEphemeralInfo>> getOwnedMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }


    public Status getStatus() {
        return status;
    }



    @Override
    public String toString() {
        // Prints only the id, for example "OwnedMessage[...]" around whatever Id's own toString
        // gives.
        return String.format("OwnedMessage[%s]", getItemId());
    }

    /**
     * First requires equals, then casts with getClazz so the subclass fields can be read. Next it
     * compares the parent's content, then the ephemeral info with null-safe Objects.equals, then
     * status with ==, which is correct for enum constants. If equals fails, it returns false
     * before the cast, so the cast cannot throw.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        @SuppressWarnings("unchecked") T casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
                && this.status == casted.status
                ;
    }


    /**
     * The read-only view that mapRow returns. It re-declares the inherited getters with
     * OwnedMessage as the item type and adds the two getters for this table's columns.
     */
    public interface Interface extends ReceivedMessageGenerated.Interface<OwnedMessage> {
        @Override
        Id<OwnedMessage> getItemId();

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
        AbstractUserMessageGenerated.WipeStatus getWipeStatus();

        @Override
        int getTotalAttachmentCount();

        @Override
        int getImageCount();

        @Override
        AbstractUserMessageGenerated.LinkPreviewKind getLinkPreviewKind();

        @Override
        Optional<String> getLinkPreviewDescription();

        @Override
        Optional<Double> getLinkPreviewImageWidth();

        @Override
        AbstractUserMessageGenerated.EditionStatus getEditionStatus();

        @Override
        boolean isForwarded();

        @Override
        Optional<Id<PollMessage>> getPollMessageId();

        @Override
        Optional<String> getMentions();

        @Override
        long getMissedMessageCount();

        Optional<Id<OwnedMessageEphemeralInfo>> getOwnedMessageEphemeralInfoId();

        Status getStatus();
    }

    /**
     * Components are listed in the order mapRow passes its arguments. Nullable text and width are
     * stored raw and wrapped in Optional by their getters; reference ids arrive already wrapped,
     * so those getters return them unchanged.
     */
    private record Pojo(Id<OwnedMessage> genId, Id<Discussion> discussion, long senderSequenceNumber,
                        double sortIndex, long timestamp, String body, Optional<Id<MessageRef>> replyTo,
                        Optional<Id<Location>> location, AbstractUserMessageGenerated.WipeStatus wipeStatus,
                        int totalAttachmentCount, int imageCount, AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind,
                        String linkPreviewDescription, Double linkPreviewImageWidth,
                        AbstractUserMessageGenerated.EditionStatus editionStatus, boolean forwarded,
                        Optional<Id<PollMessage>> pollMessage, String mentions, long missedMessageCount,
                        Optional<Id<OwnedMessageEphemeralInfo>> OwnedMessageEphemeralInfo,
                        Status status
    ) implements Interface {
        @Override
        public Id<OwnedMessage> getItemId() {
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

        /**
         * A null body, meaning no text, becomes Optional.empty().
         */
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
        public AbstractUserMessageGenerated.WipeStatus getWipeStatus() {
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
        public AbstractUserMessageGenerated.LinkPreviewKind getLinkPreviewKind() {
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
        public AbstractUserMessageGenerated.EditionStatus getEditionStatus() {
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
        public long getMissedMessageCount() {
            return missedMessageCount;
        }

        @Override
        public Optional<Id<OwnedMessageEphemeralInfo>> getOwnedMessageEphemeralInfoId() {
            return OwnedMessageEphemeralInfo;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /**
         * A record's equals compares every component by value, and Optional and Id components are
         * compared through their own equals. Two Pojos read from identical rows therefore count as
         * having the same content.
         */
        @Override
        public boolean areContentTheSame(Object obj) {
            return this.equals(obj);
        }
    }

    /**
     * Reads every column through AbstractTableGenerated getters, passing the prefix to each one.
     * Non-null columns are read as primitives. Nullable foreign keys are read as boxed Long and
     * become Optional ids. Enum columns are read as names and converted with valueOf. Any
     * SQLException from a getter propagates to the caller.
     */
    public static Interface mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        long genIdValue = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
        Id<OwnedMessage> genId = new Id<>(OwnedMessage.class, genIdValue);
        long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
        Id<Discussion> discussion = new Id<>(Discussion.class, discussionId);
        long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
        double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
        long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
        String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
        // Example: a NULL FK_REPLY_TO gives Optional.empty(), and a stored 42 gives
        // Optional.of(new Id<>(MessageRef.class, 42)).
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
        String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
        // valueOf throws IllegalArgumentException when the stored name matches no WipeStatus
        // constant; the same holds for the next two enums.
        AbstractUserMessageGenerated.WipeStatus wipeStatus = AbstractUserMessageGenerated.WipeStatus.valueOf(wipeStatusAsString);
        int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
        int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
        String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
        AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind = AbstractUserMessageGenerated.LinkPreviewKind.valueOf(linkPreviewKindAsString);
        String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
        Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
        String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
        AbstractUserMessageGenerated.EditionStatus editionStatus = AbstractUserMessageGenerated.EditionStatus.valueOf(editionStatusAsString);
        boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
        Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
        Optional<Id<PollMessage>> pollMessage;
        if (pollMessageId == null) {
            pollMessage = Optional.empty();
        } else {
            pollMessage = Optional.of(new Id<>(PollMessage.class, pollMessageId));
        }
        String mentions = AbstractTableGenerated.getStringObj(databaseResults, MENTIONS, prefix);
        long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
        // Nullable like the other foreign keys. ON DELETE SET NULL in the column definition clears
        // it when the linked ephemeral-info row is deleted, so this can be null even for a message
        // that once had one.
        Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
        Optional<Id<OwnedMessageEphemeralInfo>> ownedMessageEphemeralInfoRef;
        if (OwnedMessageEphemeralInfoId == null) {
            ownedMessageEphemeralInfoRef = Optional.empty();
        } else {
            ownedMessageEphemeralInfoRef = Optional.of(new Id<>(OwnedMessageEphemeralInfo.class, OwnedMessageEphemeralInfoId));
        }
        // No null branch, because the status column is declared NOT NULL.
        String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
        Status status = Status.valueOf(statusAsString);

        // The argument order must match the Pojo's component order exactly. Swapping two arguments
        // of the same type, such as the two longs senderSequenceNumber and timestamp, would still
        // compile but would misplace the data.
        return new Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, mentions, missedMessageCount, ownedMessageEphemeralInfoRef, status);
    }
}
