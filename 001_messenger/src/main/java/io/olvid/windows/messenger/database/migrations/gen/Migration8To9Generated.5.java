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
 * Row records for outbound_message_table and system_message_table as they exist at schema version
 * 8. The migration reads rows through these records instead of the current table classes.
 */
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * Immutable snapshot of one outbound_message_table row. Component order must match the
     * constructor call at the end of mapRow.
     */
    protected record OutboundMessageV8Pojo(
            long genId,
            Id<DiscussionV8Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV8Pojo> replyTo,
            Id<LocationV8Pojo> location,
            OutboundMessageV8Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            OutboundMessageV8Pojo.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            OutboundMessageV8Pojo.EditionStatus editionStatus,
            boolean forwarded,
            Id<OutboundMessageEphemeralInfoV8Pojo> outboundMessageEphemeralInfo,
            OutboundMessageV8Pojo.Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, MessageRefV8Pojo> FK_REPLY_TO = new Column.ForeignColumn<>("fk_reply_to", true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, LocationV8Pojo> FK_LOCATION = new Column.ForeignColumn<>("fk_location", true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>("wipe_status", false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV8Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>("total_attachment_count");
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV8Pojo> IMAGE_COUNT = new Column.intColumn<>("image_count");
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>("link_preview_kind", false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>("link_preview_description", true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>("link_preview_image_width", true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>("edition_status", false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV8Pojo> FORWARDED = new Column.booleanColumn<>("forwarded");
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public static final Column.ForeignColumn<OutboundMessageV8Pojo, OutboundMessageEphemeralInfoV8Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>("fk_outbound_message_ephemeral_info", true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV8Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);

        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }
        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }
        /**
         * Statuses are matched by name in mapRow, so every name written under this schema must
         * stay spelled exactly as it is here.
         */
        public enum Status implements IComparable<Status> {
            FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED,
            DELIVERED_AND_READ, PARTIALLY_DELIVERED_NOT_READ, PARTIALLY_DELIVERED_PARTIALLY_READ,
            FULLY_DELIVERED_NOT_READ, FULLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_FULLY_READ
        }

        /**
         * The prefix is prepended to each column name when reading. Pass "" for a plain
         * single-table query, or a table prefix when the result set holds joined columns.
         */
        public static OutboundMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_discussion is flagged false and read as a primitive long, so every row gets a
            // non-null discussion Id.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // fk_reply_to is flagged true and read as a Long object. A SQL NULL therefore becomes
            // a null replyTo rather than an Id wrapping 0.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV8Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV8Pojo.class, replyToId);
            }
            // Same null handling as replyTo: a missing location stays null instead of becoming Id
            // 0.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV8Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV8Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Enum columns are read back as names. valueOf throws IllegalArgumentException for a
            // name that matches no constant, and one bad row fails the whole getAll. Renaming or
            // removing a constant here breaks existing rows, while reordering constants does not
            // affect this read.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // The width is read boxed, so an absent value stays null instead of becoming 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // A null ephemeral-info key means the message has no such row, and the component stays
            // null.
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV8Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV8Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            return new OutboundMessageV8Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        public static List<OutboundMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * gives unprefixed column labels, which is why mapRow is called with an empty
            // prefix.
            String query = "SELECT * FROM outbound_message_table";
            // The try-with-resources block closes the raw results even when mapping a row throws
            // partway through.
            try (GenericRawResults<OutboundMessageV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // The row mapper may not throw SQLException from mapRow, so it is rethrown
                    // unchecked rather than wrapped. Callers of getAll then see the original
                    // exception type. Writing "throw" in front only satisfies the compiler's need
                    // for a value or a throw.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Every row is materialized into one list, so memory grows with the table size. An
                // empty table yields an empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so nothing is checked at run time and the original
            // throwable leaves as it is. Because T is inferred as RuntimeException at the call
            // site, a checked SQLException needs no throws clause there. This method never returns
            // normally.
            throw (T) thrown;
        }
    }
    /**
     * Immutable snapshot of one system_message_table row. The nullable components are the boxed
     * ones and the foreign Id.
     */
    protected record SystemMessageV8Pojo(
            long genId,
            Id<DiscussionV8Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            SystemMessageV8Pojo.Category category,
            Id<IdentityRefV8Pojo> identityRef,
            Boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>("sender_sequence_number");
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>("sort_index");
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV8Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Category> CATEGORY = new Column.ObjectColumn<>("category", false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>("read_once", true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>("visibility_duration", true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV8Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>("existence_duration", true);

        /**
         * Categories are matched by name in mapRow, so each constant must keep the exact spelling
         * stored in system_message_table.
         */
        public enum Category implements IComparable<Category> {
            GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE,
            DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED,
            CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN,
            GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT
        }
        public static SystemMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            // An unknown category name makes valueOf throw. That aborts loading the whole table,
            // not just this row.
            Category category = Category.valueOf(categoryAsString);
            // A null key keeps identityRef null. Not every category carries an identity.
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV8Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            }
            // These three are boxed so that "not set" stays null, distinct from false or 0. The
            // record components keep that distinction.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            return new SystemMessageV8Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        public static List<SystemMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Unprefixed labels from SELECT * match the empty prefix passed to mapRow.
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // mapRow's SQLException escapes the mapper unchanged through rethrow$, and so
                    // reaches the caller of getAll unwrapped.
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same unchecked rethrow as in the outbound record. Any throwable passes through
            // unchanged and unwrapped.
            throw (T) thrown;
        }
    }
}
