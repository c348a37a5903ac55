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
 * Base for the 13-to-14 migration step. It holds read-only views of rows as they are laid out at
 * schema version 13, so the migration can read old data without depending on the current table
 * classes.
 */
public abstract class Migration13To14Generated extends AbstractMigration {
    /**
     * One row of outbound_message_table at version 13. The component order must match the
     * constructor call at the end of mapRow. Several components share a type, so a swapped pair
     * would still compile.
     */
    protected record OutboundMessageV13Pojo(long genId,
                                            Id<DiscussionV13Pojo> discussion,
                                            long senderSequenceNumber,
                                            double sortIndex,
                                            long timestamp,
                                            String body,
                                            Id<MessageRefV13Pojo> replyTo,
                                            Id<LocationV13Pojo> location,
                                            OutboundMessageV13Pojo.WipeStatus wipeStatus,
                                            UUID senderThreadIdentifier,
                                            int totalAttachmentCount,
                                            int imageCount,
                                            OutboundMessageV13Pojo.LinkPreviewKind linkPreviewKind,
                                            String linkPreviewDescription,
                                            Double linkPreviewImageWidth,
                                            OutboundMessageV13Pojo.EditionStatus editionStatus,
                                            boolean forwarded,
                                            Id<PollMessageV13Pojo> pollMessage,
                                            String mentions,
                                            Id<OutboundMessageEphemeralInfoV13Pojo> outboundMessageEphemeralInfo,
                                            OutboundMessageV13Pojo.Status status) {

        // Each *_NAME string must equal the column name in the version 13 table exactly. Rows are
        // read with SELECT *, so a mismatch is only caught when the row is read.
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        // The boolean passed to each column appears to be its nullable flag. It agrees with
        // mapRow: false columns are read with primitive getters, and true columns with *Obj
        // getters that can return null.
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public final static Column.longColumn<OutboundMessageV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private final static String SORT_INDEX_NAME = "sort_index";
        public final static Column.doubleColumn<OutboundMessageV13Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OutboundMessageV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String BODY_NAME = "body";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private final static String FK_REPLY_TO_NAME = "fk_reply_to";
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, MessageRefV13Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private final static String FK_LOCATION_NAME = "fk_location";
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, LocationV13Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private final static String WIPE_STATUS_NAME = "wipe_status";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public final static Column.intColumn<OutboundMessageV13Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private final static String IMAGE_COUNT_NAME = "image_count";
        public final static Column.intColumn<OutboundMessageV13Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private final static String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private final static String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private final static String EDITION_STATUS_NAME = "edition_status";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private final static String FORWARDED_NAME = "forwarded";
        public final static Column.booleanColumn<OutboundMessageV13Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private final static String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private final static String MENTIONS_NAME = "mentions";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, String> MENTIONS = new Column.ObjectColumn<>(MENTIONS_NAME, true);
        private final static String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public final static Column.ForeignColumn<OutboundMessageV13Pojo, OutboundMessageEphemeralInfoV13Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private final static String STATUS_NAME = "status";
        public final static Column.ObjectColumn<OutboundMessageV13Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        // Stored values are read back by constant name through Enum.valueOf. Renaming or removing
        // a constant makes rows holding the old name fail to load. New constants can be added
        // safely.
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

        // The same name-based mapping applies here. Every status name present in the version 13
        // data must still exist as a constant, or the whole getAll call throws.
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

        // Builds one record from the current row. Every column is looked up with the same prefix,
        // so all fields come from one consistent set of column names. Throws SQLException from the
        // column getters. Throws IllegalArgumentException if a stored enum name has no matching
        // constant.
        public static OutboundMessageV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // This foreign key is non-nullable and is read as a primitive long. The Id is always
            // built, with no null check.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Nullable foreign keys are read as Long. A SQL NULL becomes a null Id rather than an
            // Id wrapping 0.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV13Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV13Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV13Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV13Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Enum.valueOf is case-sensitive and throws on any unknown name. It throws
            // NullPointerException if the column held NULL.
            WipeStatus wipeStatus = Enum.valueOf(WipeStatus.class, wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = Enum.valueOf(LinkPreviewKind.class, linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Read as a boxed Double so that a NULL width stays null instead of becoming 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = Enum.valueOf(EditionStatus.class, editionStatusAsString);
            // Primitive boolean: this column has no null state in the record.
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV13Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV13Pojo.class, pollMessageId);
            }
            String mentions = AbstractTableGenerated.getStringObj(databaseResults, MENTIONS, prefix);
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV13Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV13Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Enum.valueOf(Status.class, statusAsString);
            // Arguments follow the record's component order one for one. Keep both lists in step
            // when adding or moving a column.
            return new OutboundMessageV13Pojo(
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
                    mentions,
                    outboundMessageEphemeralInfo,
                    status
            );
        }

        // Loads every row of outbound_message_table into one list in memory. An empty table yields
        // an empty list, not null.
        public static List<OutboundMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_table";
            // The empty prefix means the plain column names are looked up. try-with-resources
            // closes the raw results even if mapping a row throws. That exception aborts the whole
            // call, so no partial list is returned.
            try (GenericRawResults<OutboundMessageV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of system_message_table at version 13. The same rules apply here: column names must
     * match the table, and component order must match the constructor call in mapRow.
     */
    protected record SystemMessageV13Pojo(long genId,
                                          Id<DiscussionV13Pojo> discussion,
                                          long senderSequenceNumber,
                                          double sortIndex,
                                          long timestamp,
                                          SystemMessageV13Pojo.Category category,
                                          Id<IdentityRefV13Pojo> identityRef,
                                          Boolean readOnce,
                                          Long visibilityDuration,
                                          Long existenceDuration) {

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<SystemMessageV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<SystemMessageV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public final static Column.longColumn<SystemMessageV13Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private final static String SORT_INDEX_NAME = "sort_index";
        public final static Column.doubleColumn<SystemMessageV13Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<SystemMessageV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String CATEGORY_NAME = "category";
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public final static Column.ForeignColumn<SystemMessageV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private final static String READ_ONCE_NAME = "read_once";
        /**
         * Boolean and Long are boxed here because the columns are nullable. Null therefore stays
         * distinct from false and 0.
         */
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<SystemMessageV13Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Mapped by constant name, as with the outbound message enums. Renaming a constant breaks
         * loading of rows that store the old name.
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
         * Same shape as the outbound message mapper. The discussion is always present, and
         * identityRef is null when the key column is NULL.
         */
        public static SystemMessageV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            // Throws IllegalArgumentException for a category name that is not a constant. Throws
            // NullPointerException if the column is NULL.
            Category category = Enum.valueOf(Category.class, categoryAsString);
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV13Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            }
            // These three stay boxed so that NULL passes through as null rather than false or 0.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            return new SystemMessageV13Pojo(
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
         * Reads the full system_message_table in one pass. An empty table returns an empty list.
         * Any row that fails to map makes the call throw, with no partial results.
         */
        public static List<SystemMessageV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

}
