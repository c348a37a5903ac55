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

/**
 * Holds read-only snapshots of the outbound and system message rows, so a migration can read every
 * row through the column names and enum constants declared here, independently of other table
 * classes.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * One outbound_message_table row. The component order must match the constructor call at the
     * end of mapRow, because the arguments are passed by position.
     */
    protected record OutboundMessageV10Pojo (
        long genId,
        Id<DiscussionV10Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV10Pojo> replyTo,
        Id<LocationV10Pojo> location,
        OutboundMessageV10Pojo.WipeStatus wipeStatus,
        java.util.UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OutboundMessageV10Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OutboundMessageV10Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV10Pojo> pollMessage,
        Id<OutboundMessageEphemeralInfoV10Pojo> outboundMessageEphemeralInfo,
        OutboundMessageV10Pojo.Status status
 ) {
        /**
         * Enum columns are read back by constant name through valueOf. Renaming or removing a
         * constant makes any row that stores the old name fail with IllegalArgumentException.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * Stored by name like the other enums here, so every status name present in the table must
         * still exist in this list.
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
            DELIVERED_AND_READ,
            PARTIALLY_DELIVERED_NOT_READ,
            PARTIALLY_DELIVERED_PARTIALLY_READ,
            FULLY_DELIVERED_NOT_READ,
            FULLY_DELIVERED_PARTIALLY_READ,
            FULLY_DELIVERED_FULLY_READ,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The boolean matches the read in mapRow: false pairs with a primitive getLong that has no
         * null branch, true pairs with getLongObj and a null check.
         */
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, MessageRefV10Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, LocationV10Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, java.util.UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV10Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV10Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV10Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public static final Column.ForeignColumn<OutboundMessageV10Pojo, OutboundMessageEphemeralInfoV10Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV10Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Reads one row into a record. Columns declared nullable come back as null references. An
         * enum column holding null or an unknown name throws from valueOf, so one such row aborts
         * the whole read.
         */
        public static OutboundMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The discussion key is not nullable, so it is read as a primitive and always wrapped
            // in an Id.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // A null key here means the message has no reply target. It becomes a null Id rather
            // than an Id wrapping some number.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV10Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV10Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV10Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV10Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws NullPointerException on a null name and IllegalArgumentException on a
            // name not in WipeStatus.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            java.util.UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed Double so that a missing width stays null instead of turning into 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV10Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV10Pojo.class, pollMessageId);
            }
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV10Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV10Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);

            return new OutboundMessageV10Pojo(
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
                    outboundMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Loads every row of outbound_message_table into memory at once. An empty table gives an
         * empty list.
         */
        public static List<OutboundMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            // The empty prefix reads the columns under the plain names declared above, which is
            // how SELECT * on a single table returns them.
            try (GenericRawResults<OutboundMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // rethrow$ never returns normally. The throw keyword is only there so the
                    // lambda compiles, and a checked SQLException from mapRow reaches the caller
                    // unwrapped.
                    throw rethrow$(throwable);
                }
            })) {
                // getResults runs the row mapper over the whole result set before
                // try-with-resources closes the raw results. A mapping exception therefore
                // surfaces here, and the results are still closed.
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Because of erasure this cast is unchecked and does nothing at runtime. Any
            // Throwable, checked or not, is thrown exactly as it is.
            throw (T) thrown;
        }
    }

    /**
     * One system_message_table row. As with the outbound record, the component order must match
     * the positional constructor call in mapRow.
     */
    protected record SystemMessageV10Pojo (
        long genId,
        Id<DiscussionV10Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        SystemMessageV10Pojo.Category category,
        Id<IdentityRefV10Pojo> identityRef,
        Boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration
 ) {
        /**
         * Read back by constant name, so any category name stored in the table must remain here
         * exactly as spelled.
         */
        public enum Category implements IComparable<Category> {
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
            GROUP_MEMBERS_LEFT,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV10Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV10Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV10Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Same contract as the outbound mapRow. Only category is an enum, and only fk_discussion
         * is a required key.
         */
        public static SystemMessageV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV10Pojo> discussion = new Id<>(DiscussionV10Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            Category category = Category.valueOf(categoryAsString);
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV10Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV10Pojo.class, identityRefId);
            }
            // readOnce, visibilityDuration and existenceDuration are all boxed and nullable. Null
            // is kept as null and is never read as false or zero.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

            return new SystemMessageV10Pojo(
                    genId,
                    discussion,
                    senderSequenceNumber,
                    sortIndex,
                    timestamp,
                    category,
                    identityRef,
                    readOnce,
                    visibilityDuration,
                    existenceDuration
            );
        }

        /**
         * Loads all system_message_table rows at once. The same unwrapped-exception behaviour
         * applies as in the outbound getAll.
         */
        public static List<SystemMessageV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Passes the original throwable through unchanged, so callers see the real
                    // SQLException rather than a wrapper.
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
