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
 * Holds record snapshots of the outbound and system message tables, read straight from the
 * database so the migration does not depend on the current table classes.
 */
public abstract class Migration6To7Generated extends AbstractMigration {

    /**
     * One row of outbound_message_table. Nullable columns map to boxed or reference components, so
     * a stored NULL stays null instead of becoming 0 or false.
     */
    protected record OutboundMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV6Pojo> replyTo, Id<LocationV6Pojo> location, OutboundMessageV6Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, OutboundMessageV6Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, OutboundMessageV6Pojo.EditionStatus editionStatus, boolean forwarded, Id<OutboundMessageEphemeralInfoV6Pojo> outboundMessageEphemeralInfo, OutboundMessageV6Pojo.Status status) {
        /**
         * Each name constant must equal the stored column name exactly. Renaming one breaks
         * reading rows that already exist.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV6Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, MessageRefV6Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, LocationV6Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV6Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV6Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV6Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public static final Column.ForeignColumn<OutboundMessageV6Pojo, OutboundMessageEphemeralInfoV6Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV6Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Rows store the constant name, which mapRow parses with valueOf. Reordering constants
         * does not change how rows are read, but renaming or removing one makes rows holding the
         * old name fail to load.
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

        /**
         * Builds one record from the current row, reading each column through prefix. A failure on
         * any column propagates, so a single unreadable row stops the whole read.
         */
        public static OutboundMessageV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, OutboundMessageV6Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OutboundMessageV6Pojo.TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, OutboundMessageV6Pojo.BODY, prefix);
            // A NULL foreign key becomes a null Id rather than an Id wrapping 0. The same applies
            // to location and the ephemeral info link below.
            Id<MessageRefV6Pojo> replyTo;
            {
                Long idReplyTo = AbstractTableGenerated.getLongObj(databaseResults, OutboundMessageV6Pojo.FK_REPLY_TO, prefix);
                if (idReplyTo == null) {
                    replyTo = null;
                } else {
                    replyTo = new Id<>(MessageRefV6Pojo.class, idReplyTo);
                }
            }
            Id<LocationV6Pojo> location;
            {
                Long idLocation = AbstractTableGenerated.getLongObj(databaseResults, OutboundMessageV6Pojo.FK_LOCATION, prefix);
                if (idLocation == null) {
                    location = null;
                } else {
                    location = new Id<>(LocationV6Pojo.class, idLocation);
                }
            }
            WipeStatus wipeStatus;
            {
                String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.WIPE_STATUS, prefix);
                // valueOf throws IllegalArgumentException for a name not declared in WipeStatus
                // and NullPointerException for null. Either one aborts getAll.
                wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            }
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OutboundMessageV6Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, OutboundMessageV6Pojo.TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, OutboundMessageV6Pojo.IMAGE_COUNT, prefix);
            LinkPreviewKind linkPreviewKind;
            {
                String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.LINK_PREVIEW_KIND, prefix);
                linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            }
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, OutboundMessageV6Pojo.LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed so a missing width stays null rather than reading as 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, OutboundMessageV6Pojo.LINK_PREVIEW_IMAGE_WIDTH, prefix);
            EditionStatus editionStatus;
            {
                String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.EDITION_STATUS, prefix);
                editionStatus = EditionStatus.valueOf(editionStatusAsString);
            }
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, OutboundMessageV6Pojo.FORWARDED, prefix);
            Id<OutboundMessageEphemeralInfoV6Pojo> outboundMessageEphemeralInfo;
            {
                Long idOutboundMessageEphemeralInfo = AbstractTableGenerated.getLongObj(databaseResults, OutboundMessageV6Pojo.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
                if (idOutboundMessageEphemeralInfo == null) {
                    outboundMessageEphemeralInfo = null;
                } else {
                    outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV6Pojo.class, idOutboundMessageEphemeralInfo);
                }
            }
            Status status;
            {
                String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageV6Pojo.STATUS, prefix);
                status = Status.valueOf(statusAsString);
            }

            return new OutboundMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Loads every row of the table into memory at once. An empty table gives an empty list.
         * Any mapping error ends the call and no partial list is returned.
         */
        public static List<OutboundMessageV6Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";

            // try-with-resources closes the raw results whether reading finishes or throws.
            try (final GenericRawResults<OutboundMessageV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // The throw keyword lets the compiler treat this branch as ending. rethrow$
                    // never returns normally, so the result it declares is never used.
                    throw rethrow$(thrown);
                }
            })) {
                // All rows are read before the results are closed, so the returned list stays
                // usable after the block exits.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the original throwable is thrown unchanged,
            // not wrapped, even when it is a checked exception.
            throw (T) thrown;
        }
    }

    /**
     * One row of system_message_table. readOnce, visibilityDuration and existenceDuration are
     * boxed so a stored NULL stays distinct from false or 0.
     */
    protected record SystemMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, SystemMessageV6Pojo.Category category, Id<IdentityRefV6Pojo> identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV6Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV6Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * As with the outbound enums, stored values are constant names. These names must keep
         * matching what existing rows hold, or mapRow throws on them.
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

        /**
         * Same contract as the outbound mapRow: one record per row, read through prefix, and any
         * failing column propagates out of getAll.
         */
        public static SystemMessageV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SystemMessageV6Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, SystemMessageV6Pojo.TIMESTAMP, prefix);
            Category category;
            {
                String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, SystemMessageV6Pojo.CATEGORY, prefix);
                // An unknown or null category name throws here, so the system message read fails
                // as a whole.
                category = Category.valueOf(categoryAsString);
            }
            Id<IdentityRefV6Pojo> identityRef;
            {
                // A NULL identity reference yields a null Id, not an Id around 0.
                Long idIdentityRef = AbstractTableGenerated.getLongObj(databaseResults, SystemMessageV6Pojo.FK_IDENTITY_REF, prefix);
                if (idIdentityRef == null) {
                    identityRef = null;
                } else {
                    identityRef = new Id<>(IdentityRefV6Pojo.class, idIdentityRef);
                }
            }
            // Read as objects so NULL is kept as null instead of false or 0.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, SystemMessageV6Pojo.READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SystemMessageV6Pojo.VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SystemMessageV6Pojo.EXISTENCE_DURATION, prefix);

            return new SystemMessageV6Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Reads the entire system message table into a list. The list is empty when the table has
         * no rows, and nothing is returned if any row fails to map.
         */
        public static List<SystemMessageV6Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";

            try (final GenericRawResults<SystemMessageV6Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Passes the original exception on unchanged, so callers see the same type
                    // that mapRow threw.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
