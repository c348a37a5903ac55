package io.olvid.windows.messenger.database.migrations.gen;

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
 * Row snapshots of the version 4 schema, used when migrating to version 5. Each nested record
 * mirrors one v4 table and reads it by column name, so these definitions must keep matching the v4
 * column names even after the live tables change.
 */
public abstract class Migration4To5Generated extends AbstractMigration {

    /**
     * One row of outbound_message_ephemeral_info_table. The four Long components are boxed because
     * their columns may be NULL; readOnce and retainWipedMessage are read as primitive booleans.
     */
    protected record OutboundMessageEphemeralInfoV4Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV4Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        /**
         * The second argument is true for each of the four nullable duration and timestamp
         * columns. Each of them is read with getLongObj in mapRow.
         */
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV4Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV4Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        /**
         * Every column read receives the same prefix unchanged, and getAll passes "". The
         * constructor arguments are positional, and the four Long values sit next to each other.
         * Swapping any two of them still compiles but moves data into the wrong field.
         */
        public static OutboundMessageEphemeralInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            final var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV4Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        /**
         * Loads the whole table into one list. There is no ORDER BY, so callers must not rely on
         * row order, and memory grows with the row count.
         */
        public static List<OutboundMessageEphemeralInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            // mapRow declares the checked SQLException. rethrow$ lets that exception leave the
            // lambda as it is instead of wrapped, and the throws clause on getAll covers it.
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                // The list is collected before try-with-resources closes the raw results, so the
                // close happens whether mapping succeeds or throws.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // At the call site T is inferred as RuntimeException, so this cast is erased and never
            // fails. The original throwable is thrown and the method never returns normally. Its
            // RuntimeException return type only lets callers write "throw rethrow$(...)" so the
            // compiler treats that branch as ending.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_ephemeral_info_table. It has the same shape and nullability as the
     * outbound record but reads a different table.
     */
    protected record OwnedMessageEphemeralInfoV4Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage
    ) {
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV4Pojo> READ_ONCE = new Column.booleanColumn<>("read_once");
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>("visibility_timestamp", true);
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV4Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>("existence_timestamp", true);
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV4Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>("retain_wiped_message");

        private static final String GEN_ID_NAME = "gen_id";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        /**
         * Same positional rule as the outbound mapRow: the adjacent Long and boolean arguments can
         * be swapped without a compile error.
         */
        public static OwnedMessageEphemeralInfoV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            final var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            final var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            final var visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            final var existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            final var retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV4Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        public static List<OwnedMessageEphemeralInfoV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_table. Foreign keys are carried as typed Ids of other v4 records.
     * A NULL foreign key becomes a null Id, never an Id that wraps null. Because
     * returnReceiptNonce, returnReceiptKey and engineMessageIdentifier are arrays, the record's
     * generated equals and hashCode compare them by reference, not by content.
     */
    protected record InboundMessageV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV4Pojo> replyTo,
            Id<LocationV4Pojo> location,
            InboundMessageV4Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            InboundMessageV4Pojo.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            InboundMessageV4Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<InboundMessageEphemeralInfoV4Pojo> inboundMessageEphemeralInfo,
            Id<ContactRefV4Pojo> sender,
            InboundMessageV4Pojo.Status status,
            boolean boxed
    ) {
        public static final Column.IdColumn<InboundMessageV4Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        /**
         * false here matches fk_discussion being read with getLong and always wrapped in an Id.
         * The true foreign columns are read with getLongObj and null-checked.
         */
        public static final Column.ForeignColumn<InboundMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        public static final Column.longColumn<InboundMessageV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        public static final Column.doubleColumn<InboundMessageV4Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        public static final Column.longColumn<InboundMessageV4Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ObjectColumn<InboundMessageV4Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        public static final Column.ForeignColumn<InboundMessageV4Pojo, MessageRefV4Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        public static final Column.ForeignColumn<InboundMessageV4Pojo, LocationV4Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        public static final Column.intColumn<InboundMessageV4Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        public static final Column.intColumn<InboundMessageV4Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        public static final Column.ObjectColumn<InboundMessageV4Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        public static final Column.booleanColumn<InboundMessageV4Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        public static final Column.ObjectColumn<InboundMessageV4Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>("return_receipt_nonce", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>("return_receipt_key", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>("engine_message_identifier", false);
        public static final Column.ForeignColumn<InboundMessageV4Pojo, InboundMessageEphemeralInfoV4Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_inbound_message_ephemeral_info", true);
        public static final Column.ForeignColumn<InboundMessageV4Pojo, ContactRefV4Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        public static final Column.ObjectColumn<InboundMessageV4Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        public static final Column.booleanColumn<InboundMessageV4Pojo> BOXED = new Column.booleanColumn<>("boxed");

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private static final String SORT_INDEX_NAME = "sort_index";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String BODY_NAME = "body";
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        private static final String FK_LOCATION_NAME = "fk_location";
        private static final String WIPE_STATUS_NAME = "wipe_status";
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        private static final String IMAGE_COUNT_NAME = "image_count";
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        private static final String EDITION_STATUS_NAME = "edition_status";
        private static final String FORWARDED_NAME = "forwarded";
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String STATUS_NAME = "status";
        private static final String BOXED_NAME = "boxed";

        /**
         * mapRow rebuilds this enum with valueOf from the stored name. Renaming or removing a
         * constant therefore breaks reading v4 rows that hold the old name, while reordering the
         * constants does not affect that read.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE, DOWNLOADING, PARTIAL, FULL
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE, UNSEEN, SEEN
        }

        public enum Status implements IComparable<Status> {
            UNREAD, READ
        }

        public static InboundMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The discussion key is read as a primitive, so every row yields a non-null discussion
            // Id.
            final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final var discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            final var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            final var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // reply_to is optional. The null check keeps "no reply" as a null Id rather than an Id
            // built from a missing key.
            final var replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            final Id<MessageRefV4Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV4Pojo.class, replyToId);
            }
            final var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            final Id<LocationV4Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV4Pojo.class, locationId);
            }
            // valueOf throws IllegalArgumentException when the stored name matches no WipeStatus
            // constant, and NullPointerException when the name is null. Either one aborts getAll
            // for the whole table. The same holds for link_preview_kind, edition_status and status
            // below.
            final var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            final var wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // The column is declared non-nullable but read with the object getter, so a NULL value
            // would reach the record as a null UUID.
            final var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            final var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            final var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            final var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            final var linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            final var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            final var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            final var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            final var editionStatus = EditionStatus.valueOf(editionStatusAsString);
            final var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // These three byte columns are read with the object getter even though they are
            // declared non-nullable, so they can still come back null.
            final var returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            final var returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            final var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Optional like reply_to: rows without ephemeral settings get a null Id.
            final var inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            final Id<InboundMessageEphemeralInfoV4Pojo> inboundMessageEphemeralInfo;
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV4Pojo.class, inboundMessageEphemeralInfoId);
            }
            // The sender key is read as a primitive, matching the non-nullable fk_sender column.
            final var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            final var sender = new Id<>(ContactRefV4Pojo.class, senderId);
            final var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            final var status = Status.valueOf(statusAsString);
            final var boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // Arguments are positional and must follow the component order exactly. Several
            // neighbours share a type, such as the three byte arrays, sortIndex next to the long
            // fields, and the int counts. Misordering them compiles without error and silently
            // moves data between fields.
            return new InboundMessageV4Pojo(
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
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    inboundMessageEphemeralInfo,
                    sender,
                    status,
                    boxed
            );
        }

        public static List<InboundMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * is safe against column order because mapRow reads each value by name. Every
            // column named above must still exist in the v4 table, or the read fails.
            final String query = "SELECT * FROM inbound_message_table";
            try (final var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
