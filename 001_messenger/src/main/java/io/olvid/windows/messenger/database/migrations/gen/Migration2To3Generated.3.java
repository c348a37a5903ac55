package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Frozen snapshots of the rows as they are laid out at schema version 2. The migration reads old
 * data through these records and raw SQL rather than through the current table classes, so later
 * changes to those classes do not alter what this step sees. Each column name here must match the
 * version 2 table exactly.
 */
public abstract class Migration2To3Generated extends AbstractMigration {

    protected record OutboundMessageEphemeralInfoV2Pojo(
        long genId,
        boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration,
        Long visibilityTimestamp,
        Long existenceTimestamp,
        boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The column objects give mapRow the names to read. The second constructor argument, where
         * present, is true only for columns whose values mapRow accepts as null.
         */
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV2Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV2Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV2Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        /**
         * Builds one record from the current result row. The three duration and timestamp fields
         * are read as Long objects, so null columns stay null instead of becoming 0.
         */
        public static OutboundMessageEphemeralInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            // A null here is kept as null, which stays distinct from a stored 0.
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV2Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Returns every row of the table as a list held fully in memory. The raw results are
         * closed when the try block exits, whether or not mapping succeeds.
         */
        public static List<OutboundMessageEphemeralInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV2Pojo> items = migrationDelegate.<OutboundMessageEphemeralInfoV2Pojo>queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Same column set and mapping as the outbound ephemeral record, but bound to the owned message
     * ephemeral table. Changes to one do not carry over to the other.
     */
    protected record OwnedMessageEphemeralInfoV2Pojo(
        long genId,
        boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration,
        Long visibilityTimestamp,
        Long existenceTimestamp,
        boolean retainWipedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV2Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV2Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV2Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");
        /**
         * Builds one record from the current result row. The nullable duration and timestamp
         * columns stay null when absent.
         */
        public static OwnedMessageEphemeralInfoV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV2Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Reads the whole owned ephemeral table into memory. The raw results are closed on exit
         * from the try block.
         */
        public static List<OwnedMessageEphemeralInfoV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV2Pojo> items = migrationDelegate.<OwnedMessageEphemeralInfoV2Pojo>queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * The byte[] components mean that the record's generated equals and hashCode compare those
     * arrays by reference, not by content. Two rows with equal bytes are therefore not equal
     * records.
     */
    protected record InboundMessageV2Pojo(
        long genId,
        Id<DiscussionV2Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV2Pojo> replyTo,
        Id<LocationV2Pojo> location,
        InboundMessageV2Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        InboundMessageV2Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        InboundMessageV2Pojo.EditionStatus editionStatus,
        boolean forwarded,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        Id<InboundMessageEphemeralInfoV2Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV2Pojo> sender,
        InboundMessageV2Pojo.Status status,
        boolean boxed
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * false here corresponds to a foreign key that mapRow always reads as a primitive and
         * wraps in an Id.
         */
        public static final Column.ForeignColumn<InboundMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<InboundMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<InboundMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV2Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * true here corresponds to a foreign key that mapRow turns into a null Id when the column
         * is empty.
         */
        public static final Column.ForeignColumn<InboundMessageV2Pojo, MessageRefV2Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<InboundMessageV2Pojo, LocationV2Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<InboundMessageV2Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV2Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV2Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        public static final Column.ForeignColumn<InboundMessageV2Pojo, InboundMessageEphemeralInfoV2Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_inbound_message_ephemeral_info", true);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageV2Pojo, ContactRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<InboundMessageV2Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        private static final String BOXED_NAME = "boxed";
        public static final Column.booleanColumn<InboundMessageV2Pojo> BOXED = new Column.booleanColumn<>("boxed");
        /**
         * These constant names are the stored values of wipe_status at version 2. Keep them
         * spelled exactly as stored, because mapRow resolves each row by name.
         */
        public enum WipeStatus implements IComparable<WipeStatus>{
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * The stored values of link_preview_kind at version 2. mapRow resolves them by name, so
         * the spelling must stay exact.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind>{
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * The stored values of edition_status at version 2. mapRow resolves them by name, so the
         * spelling must stay exact.
         */
        public enum EditionStatus implements IComparable<EditionStatus>{
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * The stored values of status at version 2. mapRow resolves them by name, so the spelling
         * must stay exact.
         */
        public enum Status implements IComparable<Status>{
            UNREAD,
            READ,
        }

        /**
         * Builds one record from the current result row. The value of every enum column must name
         * a constant of the matching enum, or the whole read fails.
         */
        public static InboundMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_discussion is declared non-nullable and is read as a primitive long, so every row
            // gets a Discussion Id. There is no null branch, unlike the optional foreign keys
            // below.
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix); 
            // fk_reply_to is nullable. A missing reference becomes a null Id instead of an Id
            // wrapping a null value.
            var replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            final Id<MessageRefV2Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV2Pojo.class, replyToId);
            }
            // fk_location is nullable and follows the same rule: a null column gives a null Id.
            var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            final Id<LocationV2Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV2Pojo.class, locationId);
            }
            var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf matches on the constant's name, so each constant name must equal the text
            // stored in the column. Renaming or removing a constant makes valueOf throw
            // IllegalArgumentException for rows that still hold the old name. A null name throws
            // NullPointerException. Because lookup is by name, reordering the constants does not
            // change what is read.
            var wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix); 
            var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            var linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix); 
            // Nullable double. It is read as a Double object so that an absent width stays null
            // and does not turn into 0.0.
            var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix); 
            var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            var editionStatus = EditionStatus.valueOf(editionStatusAsString);
            var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            var returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix); 
            var returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix); 
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix); 
            // The ephemeral info reference is optional. A message without one gets a null Id here.
            var inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            final Id<InboundMessageEphemeralInfoV2Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV2Pojo.class, inboundMessageEphemeralInfoId);
            }
            // fk_sender is non-nullable, so it is always wrapped in an Id, just like the
            // discussion.
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV2Pojo> sender = new Id<>(ContactRefV2Pojo.class, senderId);
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var status = Status.valueOf(statusAsString);
            var boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            return new InboundMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, inboundMessageEphemeralInfo, sender, status, boxed);
        }

        /**
         * Loads every row of the table into memory in one list. try-with-resources closes the raw
         * results once getResults has collected them, even if mapping a row throws.
         */
        public static List<InboundMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM inbound_message_table";
            try (GenericRawResults<InboundMessageV2Pojo> items = migrationDelegate.<InboundMessageV2Pojo>queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

}
