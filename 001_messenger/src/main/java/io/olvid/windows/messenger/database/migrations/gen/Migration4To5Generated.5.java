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
 * Frozen copies of the version 4 table layouts, so this migration reads rows as they were stored
 * before the upgrade, whatever the current table classes later become.
 */
public abstract class Migration4To5Generated extends AbstractMigration {

    // region outbound_message_table section

    protected record OutboundMessageV4Pojo(
        long genId,
        Id<DiscussionV4Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV4Pojo> replyTo,
        Id<LocationV4Pojo> location,
        OutboundMessageV4Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OutboundMessageV4Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OutboundMessageV4Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<OutboundMessageEphemeralInfoV4Pojo> outboundMessageEphemeralInfo,
        OutboundMessageV4Pojo.Status status
    ) {
        public enum WipeStatus implements IComparable<WipeStatus> {NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED}
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {NONE, DOWNLOADING, PARTIAL, FULL}
        public enum EditionStatus implements IComparable<EditionStatus> {NONE, UNSEEN, SEEN}
        /**
         * Values are read back by name through valueOf. Renaming or removing a constant makes
         * every stored row with the old name throw IllegalArgumentException. Reordering is
         * harmless because ordinals are not read.
         */
        public enum Status implements IComparable<Status> {FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, DELIVERED_AND_READ, PARTIALLY_DELIVERED_NOT_READ, PARTIALLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_NOT_READ, FULLY_DELIVERED_PARTIALLY_READ, FULLY_DELIVERED_FULLY_READ}
        
        /**
         * These strings must match the column names of the version 4 table exactly. A renamed
         * string makes the corresponding read fail at migration time, not at compile time.
         */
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
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        private static final String STATUS_NAME = "status";
        
        /**
         * gen_id is the row key; other tables refer to it through the Id values built below.
         */
        public static final Column.IdColumn<OutboundMessageV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundMessageV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        public static final Column.doubleColumn<OutboundMessageV4Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        public static final Column.longColumn<OutboundMessageV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, MessageRefV4Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, LocationV4Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        public static final Column.intColumn<OutboundMessageV4Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        public static final Column.intColumn<OutboundMessageV4Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        public static final Column.booleanColumn<OutboundMessageV4Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        public static final Column.ForeignColumn<OutboundMessageV4Pojo, OutboundMessageEphemeralInfoV4Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        public static final Column.ObjectColumn<OutboundMessageV4Pojo, OutboundMessageV4Pojo.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        
        /**
         * Builds one record from the current result row. Reads follow the record's component
         * order. Each lookup receives prefix so that callers can read aliased columns; getAll
         * passes "" because it selects straight from the table.
         */
        public static OutboundMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a primitive without a null check, because FK_DISCUSSION is declared with
            // false, like the other columns that never hold null. Every message belongs to a
            // discussion.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // The optional foreign keys (true flag) are read as Long, and an Id is built only when
            // a value is present. A null column stays a null reference rather than becoming an Id.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV4Pojo> replyTo = null;
            if (replyToId != null) {
                replyTo = new Id<>(MessageRefV4Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV4Pojo> location = null;
            if (locationId != null) {
                location = new Id<>(LocationV4Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name that has no constant here, and a
            // null name gives a NullPointerException. Either one aborts the read of the whole
            // table. WIPE_STATUS is declared with false, the same flag as the other columns read
            // as non-null.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Boxed, unlike sortIndex, so a missing image width stays null instead of becoming
            // 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OutboundMessageEphemeralInfoV4Pojo> outboundMessageEphemeralInfo = null;
            if (outboundMessageEphemeralInfoId != null) {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV4Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            // Arguments are positional and must match the record's component order. Two adjacent
            // components of the same type, such as senderSequenceNumber and timestamp, would
            // compile if swapped.
            return new OutboundMessageV4Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo, status);
        }

        /**
         * Loads every outbound message into memory at once. An empty table yields an empty list.
         * The try-with-resources closes the raw results even if mapping a row throws, and that
         * exception then stops the migration.
         */
        public static List<OutboundMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";

            try (GenericRawResults<OutboundMessageV4Pojo> items = migrationDelegate.queryRaw(query, x -> mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    // endregion
    
    // region system_message_table section

    protected record SystemMessageV4Pojo(
        long genId,
        Id<DiscussionV4Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        SystemMessageV4Pojo.Category category,
        Id<IdentityRefV4Pojo> identityRef,
        Boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration
    ) {
        /**
         * Stored and read by name, like the outbound enums. A row holding a category missing from
         * this list makes valueOf throw and aborts the migration.
         */
        public enum Category implements IComparable<Category> {DISCLAIMER, DATE_HEADER, GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE, DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED, CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN, GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT}
        
        /**
         * Same column naming as the outbound table for the shared fields, so both record types map
         * the common part identically.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        private static final String SORT_INDEX_NAME = "sort_index";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String CATEGORY_NAME = "category";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String READ_ONCE_NAME = "read_once";
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        
        public static final Column.IdColumn<SystemMessageV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ForeignColumn<SystemMessageV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<SystemMessageV4Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        public static final Column.doubleColumn<SystemMessageV4Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        public static final Column.longColumn<SystemMessageV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        public static final Column.ObjectColumn<SystemMessageV4Pojo, SystemMessageV4Pojo.Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        public static final Column.ForeignColumn<SystemMessageV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        public static final Column.ObjectColumn<SystemMessageV4Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        public static final Column.ObjectColumn<SystemMessageV4Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        public static final Column.ObjectColumn<SystemMessageV4Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        
        /**
         * Same mapping pattern as the outbound record. Only fk_discussion and category are
         * required; identity ref, read once and both durations may be absent.
         */
        public static SystemMessageV4Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
            Category category = Category.valueOf(categoryAsString);
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRef = null;
            if (identityRefId != null) {
                identityRef = new Id<>(IdentityRefV4Pojo.class, identityRefId);
            }
            // Kept as a Boolean so that a null column stays distinct from false.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            // Both durations stay null when the column is null; no default is substituted.
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            return new SystemMessageV4Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, category, identityRef, readOnce, visibilityDuration, existenceDuration);
        }

        /**
         * Reads the whole system message table in one pass. The results are closed on exit, and a
         * failure while mapping any row propagates to the caller.
         */
        public static List<SystemMessageV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            
            try (GenericRawResults<SystemMessageV4Pojo> items = migrationDelegate.queryRaw(query, x -> mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    // endregion
}
