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
 * Read-only row snapshots of two tables at version 11, used by the 11-to-12 migration. Each nested
 * record carries its own column names, mapper and full-table loader.
 */
public abstract class Migration11To12Generated extends AbstractMigration {

    /**
     * One row of outbound_message_table as stored at version 11. The components mirror that schema
     * and are read by mapRow, so they describe the old layout rather than any later one.
     */
    protected record OutboundMessageV11Pojo(long genId,
                                            Id<DiscussionV11Pojo> discussion,
                                            long senderSequenceNumber,
                                            double sortIndex,
                                            long timestamp,
                                            String body,
                                            Id<MessageRefV11Pojo> replyTo,
                                            Id<LocationV11Pojo> location,
                                            WipeStatus wipeStatus,
                                            UUID senderThreadIdentifier,
                                            int totalAttachmentCount,
                                            int imageCount,
                                            LinkPreviewKind linkPreviewKind,
                                            String linkPreviewDescription,
                                            Double linkPreviewImageWidth,
                                            EditionStatus editionStatus,
                                            boolean forwarded,
                                            Id<PollMessageV11Pojo> pollMessage,
                                            Id<OutboundMessageEphemeralInfoV11Pojo> outboundMessageEphemeralInfo,
                                            Status status
    ) {
        /**
         * Each name constant must equal the column name in the table at version 11. A mismatch
         * only shows up as a failed read during the migration.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public final static Column.longColumn<OutboundMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private final static String SORT_INDEX_NAME = "sort_index";
        public final static Column.doubleColumn<OutboundMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OutboundMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private final static String BODY_NAME = "body";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private final static String FK_REPLY_TO_NAME = "fk_reply_to";
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, MessageRefV11Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private final static String FK_LOCATION_NAME = "fk_location";
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, LocationV11Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private final static String WIPE_STATUS_NAME = "wipe_status";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private final static String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public final static Column.intColumn<OutboundMessageV11Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private final static String IMAGE_COUNT_NAME = "image_count";
        public final static Column.intColumn<OutboundMessageV11Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private final static String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private final static String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private final static String EDITION_STATUS_NAME = "edition_status";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private final static String FORWARDED_NAME = "forwarded";
        public final static Column.booleanColumn<OutboundMessageV11Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private final static String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

        private final static String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, OutboundMessageEphemeralInfoV11Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private final static String STATUS_NAME = "status";

        public final static Column.ObjectColumn<OutboundMessageV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Constant names are the values matched against stored text by valueOf in mapRow, so their
         * spelling is part of the stored format.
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

        public static OutboundMessageV11Pojo mapRow(DatabaseResults databaseResults, String _columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, _columnPrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, _columnPrefix);
            // The discussion key is read as a primitive long and always wrapped, so discussion is
            // never null in a mapped row.
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, _columnPrefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, _columnPrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, _columnPrefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, _columnPrefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, _columnPrefix);
            Id<MessageRefV11Pojo> replyTo;
            // A null foreign key gives a null Id rather than an Id wrapping 0. This keeps "no
            // reply" distinct from a reference to a row numbered 0. The same pattern is used for
            // location, poll message and ephemeral info.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV11Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, _columnPrefix);
            Id<LocationV11Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV11Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, _columnPrefix);
            // valueOf needs the exact stored constant name. A name missing from WipeStatus throws
            // IllegalArgumentException and a null throws NullPointerException, and either one
            // aborts the whole getAll. So no constant can be renamed or removed while stored rows
            // may still hold it.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, _columnPrefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, _columnPrefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, _columnPrefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, _columnPrefix);
            // Same rule as wipe status: the stored text must equal a LinkPreviewKind constant
            // name, or the read fails.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, _columnPrefix);
            // This is kept as a Double so an absent width stays null instead of becoming 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, _columnPrefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, _columnPrefix);
            // Same rule: the stored text must equal an EditionStatus constant name, or the read
            // fails.
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, _columnPrefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, _columnPrefix);
            Id<PollMessageV11Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV11Pojo.class, pollMessageId);
            }
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, _columnPrefix);
            Id<OutboundMessageEphemeralInfoV11Pojo> outboundMessageEphemeralInfo;
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV11Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, _columnPrefix);
            // Same rule: the stored text must equal a Status constant name, or the read fails.
            Status status = Status.valueOf(statusAsString);

            // Arguments must follow the record's component order. genId, senderSequenceNumber and
            // timestamp are all long, and body and linkPreviewDescription are both String. A swap
            // among them would still compile and would silently put values in the wrong fields.
            return new OutboundMessageV11Pojo(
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

        public static List<OutboundMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            // The whole table is read into one in-memory list. An empty table yields an empty
            // list, not null.
            try (GenericRawResults<OutboundMessageV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // The prefix is empty because a plain SELECT * returns bare column names.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // This call never returns. The throw is there only so the lambda's exit path
                    // compiles. T is inferred as RuntimeException here, which lets a checked
                    // exception from mapRow leave a row mapper that cannot declare it.
                    throw sneakyThrow(e);
                }
            })) {
                // getResults builds the complete list before try-with-resources closes the raw
                // results. The results are also closed when a row fails to map.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased at runtime, so it never fails and the thrown object keeps its own
            // class. A caller of getAll therefore receives the original SQLException or other
            // checked exception, even though the lambda could not declare it.
            throw (T) thrown;
        }
    }


    /**
     * One row of system_message_table as stored at version 11. Nullable columns map to boxed types
     * or nullable Ids.
     */
    protected record SystemMessageV11Pojo(long genId,
                                          Id<DiscussionV11Pojo> discussion,
                                          long senderSequenceNumber,
                                          double sortIndex,
                                          long timestamp,
                                          Category category,
                                          Id<IdentityRefV11Pojo> identityRef,
                                          Boolean readOnce,
                                          Long visibilityDuration,
                                          Long existenceDuration
    ) {
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<SystemMessageV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<SystemMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public final static Column.longColumn<SystemMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private final static String SORT_INDEX_NAME = "sort_index";
        public final static Column.doubleColumn<SystemMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<SystemMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private final static String CATEGORY_NAME = "category";
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public final static Column.ForeignColumn<SystemMessageV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

        private final static String READ_ONCE_NAME = "read_once";
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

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

        public static SystemMessageV11Pojo mapRow(DatabaseResults databaseResults, String _columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, _columnPrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, _columnPrefix);
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, _columnPrefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, _columnPrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, _columnPrefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, _columnPrefix);
            // The stored text must equal a Category constant name exactly. Otherwise valueOf
            // throws and the whole read of system_message_table fails.
            Category category = Category.valueOf(categoryAsString);
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, _columnPrefix);
            Id<IdentityRefV11Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV11Pojo.class, identityRefId);
            }
            // This is kept as a Boolean so an unset value stays null, distinct from false. The two
            // durations are handled the same way through Long.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, _columnPrefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, _columnPrefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, _columnPrefix);

            // Arguments must follow the record's component order. visibilityDuration and
            // existenceDuration are both Long, and genId, senderSequenceNumber and timestamp are
            // all long. A swap would compile and silently misplace values.
            return new SystemMessageV11Pojo(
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

        public static List<SystemMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Like the outbound loader, this loads every row at once. A mapping failure in any row
            // aborts the whole list.
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
