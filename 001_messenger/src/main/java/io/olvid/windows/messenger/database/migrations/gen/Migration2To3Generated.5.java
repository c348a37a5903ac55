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
 * Row types and readers for the outbound and system message tables as this migration sees them.
 * The column names and enum constants here are matched against stored data by name, so they must
 * not be renamed.
 */
public abstract class Migration2To3Generated extends AbstractMigration {

    /**
     * One row of outbound_message_table. Components are in the order mapRow passes them to the
     * constructor, so reordering components means reordering that call too.
     */
    protected record OutboundMessageV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, long senderSequenceNumber,
            double sortIndex, long timestamp, String body, Id<MessageRefV2Pojo> replyTo, Id<LocationV2Pojo> location,
            OutboundMessageV2Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount,
            int imageCount, OutboundMessageV2Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription,
            Double linkPreviewImageWidth, OutboundMessageV2Pojo.EditionStatus editionStatus, boolean forwarded,
            Id<OutboundMessageEphemeralInfoV2Pojo> outboundMessageEphemeralInfo, OutboundMessageV2Pojo.Status status) {
        /**
         * Each *_NAME constant repeats the string given to the matching Column below; mapRow reads
         * only through the Column objects, so a rename must change both.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The boolean is true exactly for columns that may hold NULL. Here it is false, so mapRow
         * reads a primitive long and builds the Id without a null check.
         */
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV2Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        /**
         * Nullable column; a NULL body stays null in the record.
         */
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, String> BODY = new Column.ObjectColumn<>("body",
                true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, MessageRefV2Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to",
                true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, LocationV2Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location",
                true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status",
                false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier",
                false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV2Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV2Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind",
                false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description",
                true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width",
                true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status",
                false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV2Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public static final Column.ForeignColumn<OutboundMessageV2Pojo, OutboundMessageEphemeralInfoV2Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_outbound_message_ephemeral_info",
                true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV2Pojo, Status> STATUS = new Column.ObjectColumn<>("status",
                false);

        /**
         * Stored by constant name and rebuilt with valueOf, so renaming or removing a constant
         * makes rows holding the old name fail to load. Reordering constants does not change
         * stored rows.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        /**
         * Same name-based storage as the other enums. A row whose status name is not listed here
         * makes mapRow throw.
         */
        public enum Status implements IComparable<Status> {
            FAILED,
            UNDELIVERED,
            NO_CONTACT_RECIPIENTS,
            DRAFT,
            UNPROCESSED,
            PROCESSING,
            SENT,
            DELIVERED,
            READ
        }

        /**
         * Builds one record from the current result row. prefix is passed unchanged to every
         * column read; getAll passes an empty string. Any read or valueOf failure propagates and
         * aborts the mapping.
         */
        public static OutboundMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Read as a Long object so that a NULL reference stays null instead of becoming 0. An
            // Id is wrapped only when a value is present.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV2Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV2Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV2Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV2Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name that is not a constant and
            // NullPointerException for a null name, so this column must hold a valid name in every
            // row.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // Read through the object getter, yet the column is declared non-null, so a NULL here
            // would reach the record as null rather than failing.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER,
                    prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND,
                    prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults,
                    LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed Double so that an absent width stays null and does not become 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults,
                    LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults,
                    FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV2Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV2Pojo.class,
                        outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            return new OutboundMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body,
                    replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount,
                    linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded,
                    outboundMessageEphemeralInfo, status);
        }

        /**
         * Loads every row of the table into memory at once. An empty table gives an empty list.
         */
        public static List<OutboundMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException,
                Exception {
            String query = "SELECT * FROM outbound_message_table";
            // The row mapper cannot throw checked exceptions, so any failure from mapRow is
            // rethrown unchecked and still surfaces from this call unchanged, including
            // SQLException.
            try (GenericRawResults<OutboundMessageV2Pojo> items = migrationDelegate.queryRaw("SELECT * FROM outbound_message_table",
                    result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The 'throw' only tells the compiler this branch ends; rethrow$ itself throws
                    // and never returns.
                    throw rethrow$(throwable);
                }
            })) {
                // Results are fully read into the list before the try-with-resources closes the
                // raw results, so the list stays usable after the close.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site and the cast is erased, so a
            // checked exception passes through without being wrapped or declared.
            throw (T) thrown;
        }
    }

    /**
     * One row of system_message_table. Components follow the constructor order used in mapRow.
     */
    protected record SystemMessageV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, long senderSequenceNumber,
            double sortIndex, long timestamp, SystemMessageV2Pojo.Category category, Id<IdentityRefV2Pojo> identityRef,
            Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion",
                false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV2Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Category> CATEGORY = new Column.ObjectColumn<>("category",
                false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref",
                true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>("read_once",
                true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration",
                true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV2Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration",
                true);

        /**
         * Stored by constant name. Renaming a constant or dropping one still present in stored
         * rows makes those rows fail in mapRow.
         */
        public enum Category implements IComparable<Category> {
            DISCLAIMER,
            DATE_HEADER,
            GROUP_MEMBER_JOINED,
            GROUP_MEMBER_LEFT,
            LEFT_GROUP,
            CONTACT_DELETED,
            DISCUSSION_SETTINGS_UPDATE,
            DISCUSSION_REMOTELY_DELETED,
            NEW_PUBLISHED_DETAILS,
            CONTACT_REVOKED,
            CONTACT_FORCEFULLY_UNBLOCKED,
            CONTACT_RE_ADDED,
            RE_JOINED_GROUP,
            JOINED_GROUP,
            GAINED_GROUP_ADMIN,
            LOST_GROUP_ADMIN,
            GROUP_MEMBERS_JOINED,
            GROUP_MEMBERS_LEFT
        }

        /**
         * Same reading rules as the outbound mapper. category must hold a valid constant name; the
         * remaining fields after it are nullable.
         */
        public static SystemMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            Category category = Category.valueOf(categoryAsString);
            // A NULL identity reference maps to a null Id instead of an Id holding 0.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            }
            // Boxed types keep NULL distinct from false or 0 for these optional settings.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            return new SystemMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category,
                    identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Reads the whole table into a list; mapping failures propagate unchanged through
         * rethrow$.
         */
        public static List<SystemMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException,
                Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV2Pojo> items = migrationDelegate.queryRaw("SELECT * FROM system_message_table",
                    result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast; it lets a checked exception escape the row mapper unchanged.
            throw (T) thrown;
        }
    }
}
