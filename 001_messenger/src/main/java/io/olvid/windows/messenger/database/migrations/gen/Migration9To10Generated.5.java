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
 * Frozen copies of the row shapes of two tables at schema version 9, so the migration reads old
 * rows with the columns that existed then rather than with the current table classes. Each record
 * comes with its own column constants, row mapper and full-table reader.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

    /**
     * One row of outbound_message_table as it looked at version 9. mapRow passes the components
     * positionally, so adding, removing or reordering a component means changing mapRow's
     * constructor call to match.
     */
    protected record OutboundMessageV9Pojo(long genId,
                                           Id<DiscussionV9Pojo> discussion,
                                           long senderSequenceNumber,
                                           double sortIndex,
                                           long timestamp,
                                           String body,
                                           Id<MessageRefV9Pojo> replyTo,
                                           Id<LocationV9Pojo> location,
                                           OutboundMessageV9Pojo.WipeStatus wipeStatus,
                                           UUID senderThreadIdentifier,
                                           int totalAttachmentCount,
                                           int imageCount,
                                           OutboundMessageV9Pojo.LinkPreviewKind linkPreviewKind,
                                           String linkPreviewDescription,
                                           Double linkPreviewImageWidth,
                                           OutboundMessageV9Pojo.EditionStatus editionStatus,
                                           boolean forwarded,
                                           Id<OutboundMessageEphemeralInfoV9Pojo> outboundMessageEphemeralInfo,
                                           OutboundMessageV9Pojo.Status status) {
        //// COLUMNS ////////////////////////////////////////////////////////////////////////////////////////////////
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * These name strings must match the version 9 column names exactly, because the rows come
         * from SELECT * and each value is looked up by column name.
         */
        public static final Column.IdColumn<OutboundMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OutboundMessageV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OutboundMessageV9Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OutboundMessageV9Pojo, MessageRefV9Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OutboundMessageV9Pojo, LocationV9Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV9Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV9Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV9Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public static final Column.ForeignColumn<OutboundMessageV9Pojo, OutboundMessageEphemeralInfoV9Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * mapRow turns the stored text back into a constant with valueOf. Renaming or removing a
         * constant makes every row holding the old name fail to load. Adding one does not.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED;
        }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL;
        }

        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN;
        }

        /**
         * The stored value is the constant's name, so reordering these constants does not affect
         * how existing rows are read.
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
            FULLY_DELIVERED_FULLY_READ;
        }

        /**
         * Builds one record from the current result row. The prefix goes unchanged to every
         * getter, so all columns of one row are read with the same prefix. Throws if an enum
         * column holds a name that is not a constant of its enum.
         */
        public static OutboundMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion;
            {
                // The discussion column is read as a primitive long and always wrapped, so this
                // record never carries a null discussion id.
                var id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV9Pojo.class, id);
            }
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Id<MessageRefV9Pojo> replyTo;
            {
                // Reply, location and ephemeral-info references are optional. A null column gives
                // a null Id, not an Id wrapping some placeholder number.
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
                replyTo = id == null ? null : new Id<>(MessageRefV9Pojo.class, id);
            }
            Id<LocationV9Pojo> location;
            {
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
                location = id == null ? null : new Id<>(LocationV9Pojo.class, id);
            }
            WipeStatus wipeStatus;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
                // valueOf is strict: an unknown or differently cased name throws
                // IllegalArgumentException, and a null name throws NullPointerException. Either
                // one aborts the whole getAll call.
                wipeStatus = WipeStatus.valueOf(value);
            }
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            LinkPreviewKind linkPreviewKind;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
                linkPreviewKind = LinkPreviewKind.valueOf(value);
            }
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Read boxed so a missing width stays null and is not confused with a width of 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            EditionStatus editionStatus;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
                editionStatus = EditionStatus.valueOf(value);
            }
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Id<OutboundMessageEphemeralInfoV9Pojo> outboundMessageEphemeralInfo;
            {
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
                outboundMessageEphemeralInfo = id == null ? null : new Id<>(OutboundMessageEphemeralInfoV9Pojo.class, id);
            }
            Status status;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
                status = Status.valueOf(value);
            }

            // Argument order must follow the record's component order. Several neighbouring
            // components share a type, such as long, long or int, int, so a swap would still
            // compile.
            return new OutboundMessageV9Pojo(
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
                    outboundMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Loads the whole table into memory in one list, in whatever order the database returns
         * the rows. An empty table gives an empty list.
         */
        public static List<OutboundMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            // try-with-resources closes the raw results even when mapping a row throws partway
            // through.
            try (GenericRawResults<OutboundMessageV9Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        // The mapper lambda cannot declare the SQLException that mapRow throws, so
                        // any throwable is passed through rethrow$ instead of being wrapped.
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // rethrow$ never returns. Writing throw in front of it tells the
                            // compiler that this branch ends, so the lambda needs no return value
                            // here. The original exception reaches the caller unchanged, with its
                            // own type and stack trace.
                            throw rethrow$(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, and the cast is erased. The
            // checked exception therefore leaves without being declared or wrapped.
            throw (T) thrown;
        }
    }

    /**
     * One row of system_message_table as it looked at version 9. The same rules as for the
     * outbound message record apply: positional construction, and enum names that must still match
     * the stored text.
     */
    protected record SystemMessageV9Pojo(long genId,
                                         Id<DiscussionV9Pojo> discussion,
                                         long senderSequenceNumber,
                                         double sortIndex,
                                         long timestamp,
                                         SystemMessageV9Pojo.Category category,
                                         Id<IdentityRefV9Pojo> identityRef,
                                         Boolean readOnce,
                                         Long visibilityDuration,
                                         Long existenceDuration) {
        //// COLUMNS ////////////////////////////////////////////////////////////////////////////////////////////////
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<SystemMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<SystemMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV9Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<SystemMessageV9Pojo, IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Rows are matched by constant name. Renaming a constant here breaks loading of every
         * stored row that uses the old name.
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
            GROUP_MEMBERS_LEFT;
        }

        /**
         * Builds one record from the current result row, using the same prefix for every column.
         * An unknown category name throws and stops the whole read.
         */
        public static SystemMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion;
            {
                var id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV9Pojo.class, id);
            }
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Category category;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
                // Category is required. A null or unknown name throws, so no row is skipped
                // silently.
                category = Category.valueOf(value);
            }
            Id<IdentityRefV9Pojo> identityRef;
            {
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
                identityRef = id == null ? null : new Id<>(IdentityRefV9Pojo.class, id);
            }
            // The read-once flag and both durations are boxed. A null column stays null and does
            // not become false or 0.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

            return new SystemMessageV9Pojo(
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
         * Reads every system message row into memory at once. An empty table gives an empty list.
         */
        public static List<SystemMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV9Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // This rethrows the original exception unwrapped, as in the outbound
                            // message reader. rethrow$ never returns normally.
                            throw rethrow$(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
