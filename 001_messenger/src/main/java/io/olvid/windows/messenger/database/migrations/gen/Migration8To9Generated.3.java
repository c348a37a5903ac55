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
 * Snapshot of the version 8 schema, read while migrating to version 9. The column names and enum
 * constants here must keep matching what a version 8 database actually stores, whatever the
 * current tables look like, or existing databases stop migrating.
 */
public abstract class Migration8To9Generated extends AbstractMigration {
    protected record InboundMessageV8Pojo(
        long genId,
        Id<DiscussionV8Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV8Pojo> replyTo,
        Id<LocationV8Pojo> location,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<InboundMessageEphemeralInfoV8Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV8Pojo> sender,
        Status status,
        boolean boxed
    ) {
        /**
         * Read back with valueOf on the stored name, so constants may be added but never renamed
         * or removed. A row holding a name not declared here makes valueOf throw
         * IllegalArgumentException, and the whole getAll call fails.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE(),
            WIPE_ON_READ(),
            WIPED(),
            REMOTE_DELETED(),
        }

        /**
         * Matched by name like WipeStatus, so the same renaming rule applies.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE(),
            DOWNLOADING(),
            PARTIAL(),
            FULL(),
        }

        /**
         * Matched by name like WipeStatus, so the same renaming rule applies.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE(),
            UNSEEN(),
            SEEN(),
        }

        /**
         * Matched by name like WipeStatus, so the same renaming rule applies.
         */
        public enum Status implements IComparable<Status> {
            UNREAD(),
            READ(),
        }
        /**
         * Every getter in mapRow finds its column by these strings, not by position. A typo here
         * only shows up when a migration runs against real data.
         */
        private static final String GEN_ID_NAME = "gen_id";

        public static final Column.IdColumn<InboundMessageV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";

        /**
         * The false flag pairs with the plain getLong read in mapRow, so every row gets a non-null
         * discussion Id.
         */
        public static final Column.ForeignColumn<InboundMessageV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";

        public static final Column.longColumn<InboundMessageV8Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";

        public static final Column.doubleColumn<InboundMessageV8Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";

        public static final Column.longColumn<InboundMessageV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";

        /**
         * The true flag pairs with the getLongObj read in mapRow, so a missing reply reaches the
         * record as a null Id rather than an Id wrapping 0.
         */
        public static final Column.ForeignColumn<InboundMessageV8Pojo, MessageRefV8Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";

        public static final Column.ForeignColumn<InboundMessageV8Pojo, LocationV8Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";

        public static final Column.intColumn<InboundMessageV8Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";

        public static final Column.intColumn<InboundMessageV8Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";

        public static final Column.booleanColumn<InboundMessageV8Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";

        public static final Column.longColumn<InboundMessageV8Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";

        public static final Column.ForeignColumn<InboundMessageV8Pojo, InboundMessageEphemeralInfoV8Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";

        public static final Column.ForeignColumn<InboundMessageV8Pojo, ContactRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";

        public static final Column.ObjectColumn<InboundMessageV8Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";

        public static final Column.booleanColumn<InboundMessageV8Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

        /**
         * The same prefix goes to every getter, so all fields of one record come from columns
         * under that one prefix. An enum, nullable foreign key or raw id is converted here, so the
         * record holds only typed values.
         */
        public static InboundMessageV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var i0_genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // Required foreign keys are read as primitive longs and always wrapped in an Id; only
            // FK_REPLY_TO, FK_LOCATION and FK_INBOUND_MESSAGE_EPHEMERAL_INFO can come out null.
            var i1_discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var i1_discussion = new Id<>(DiscussionV8Pojo.class, i1_discussionId);
            var i2_senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);

            var i3_sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);

            var i4_timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            var i5_body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // Read as a boxed Long so that SQL NULL stays distinguishable from id 0. A null here
            // gives a null Id field, so readers of replyTo must check for null.
            var i6_replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV8Pojo> i6_replyTo;
            if (i6_replyToId == null) {
                i6_replyTo = null;
            } else {
                i6_replyTo = new Id<>(MessageRefV8Pojo.class, i6_replyToId);
            }

            var i7_locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV8Pojo> i7_location;
            if (i7_locationId == null) {
                i7_location = null;
            } else {
                i7_location = new Id<>(LocationV8Pojo.class, i7_locationId);
            }

            // Stored as the constant's name; see the note on WipeStatus for what happens with an
            // unknown name.
            var i8_wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            var i8_wipeStatus = WipeStatus.valueOf(i8_wipeStatusAsString);

            var i9_senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            var i10_totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);

            var i11_imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

            var i12_linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            var i12_linkPreviewKind = LinkPreviewKind.valueOf(i12_linkPreviewKindAsString);

            var i13_linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);

            // Read as a boxed Double, unlike sortIndex, so a missing width stays null instead of
            // becoming 0.0.
            var i14_linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);

            var i15_editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            var i15_editionStatus = EditionStatus.valueOf(i15_editionStatusAsString);

            var i16_forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

            // These byte arrays go into the record as the getter returns them; record equals and
            // hashCode compare arrays by identity, not by content.
            var i17_returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);

            var i18_returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);

            var i19_engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);

            var i20_missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);

            var i21_inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<InboundMessageEphemeralInfoV8Pojo> i21_inboundMessageEphemeralInfo;
            if (i21_inboundMessageEphemeralInfoId == null) {
                i21_inboundMessageEphemeralInfo = null;
            } else {
                i21_inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV8Pojo.class, i21_inboundMessageEphemeralInfoId);
            }

            var i22_senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var i22_sender = new Id<>(ContactRefV8Pojo.class, i22_senderId);
            var i23_statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            var i23_status = Status.valueOf(i23_statusAsString);

            var i24_boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

            // Arguments follow the record's component order exactly. Adding or reordering a
            // component means updating this call in the same position, and neighbouring fields of
            // the same type would otherwise be swapped with no compile error.
            return new InboundMessageV8Pojo(i0_genId, i1_discussion, i2_senderSequenceNumber, i3_sortIndex, i4_timestamp, i5_body, i6_replyTo, i7_location, i8_wipeStatus, i9_senderThreadIdentifier, i10_totalAttachmentCount, i11_imageCount, i12_linkPreviewKind, i13_linkPreviewDescription, i14_linkPreviewImageWidth, i15_editionStatus, i16_forwarded, i17_returnReceiptNonce, i18_returnReceiptKey, i19_engineMessageIdentifier, i20_missedMessageCount, i21_inboundMessageEphemeralInfo, i22_sender, i23_status, i24_boxed);
        }

        /**
         * Loads the whole table into one list, so memory grows with the number of stored messages.
         * SELECT * is enough because mapRow looks columns up by name, and the empty prefix-free
         * query relies on the caller-supplied prefix matching plain column names.
         */
        public static List<InboundMessageV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_table";
            // The try-with-resources closes the raw-query iterator even when mapRow throws partway
            // through, for instance on an unknown enum name.
            try (var itemIterator = migrationDelegate.queryRaw(query, InboundMessageV8Pojo::mapRow)) {
                return itemIterator.getResults();
            }
        }

    }

    /**
     * Version 8 layout of the sequence-interval table. Each row carries start and end values for
     * sequence number, sort index and timestamp, all read as non-null primitives.
     */
    protected record InboundMessageSequenceIntervalV8Pojo(
        long genId,
        Id<DiscussionV8Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp,
        Id<ContactRefV8Pojo> sender
    ) {
        private static final String GEN_ID_NAME = "gen_id";

        public static final Column.IdColumn<InboundMessageSequenceIntervalV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";

        /**
         * Discussion and sender are both required here; mapRow always builds non-null Ids for
         * them.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

        /**
         * Read with getUUIDObj, so the record component is a UUID object and not a primitive.
         */
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV8Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";

        public static final Column.doubleColumn<InboundMessageSequenceIntervalV8Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";

        public static final Column.doubleColumn<InboundMessageSequenceIntervalV8Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";

        public static final Column.longColumn<InboundMessageSequenceIntervalV8Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";

        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV8Pojo, ContactRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Same contract as the message mapRow: columns are located by name under the given prefix,
         * and no foreign key in this table is nullable.
         */
        public static InboundMessageSequenceIntervalV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var i0_genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            var i1_discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var i1_discussion = new Id<>(DiscussionV8Pojo.class, i1_discussionId);
            var i2_senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);

            var i3_startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);

            var i4_endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);

            var i5_startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);

            var i6_endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);

            var i7_startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);

            var i8_endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            var i9_senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var i9_sender = new Id<>(ContactRefV8Pojo.class, i9_senderId);
            // Argument order must follow the record components; the start and end pairs share
            // types, so swapping them would compile silently.
            return new InboundMessageSequenceIntervalV8Pojo(i0_genId, i1_discussion, i2_senderThreadIdentifier, i3_startSequenceNumber, i4_endSequenceNumber, i5_startSortIndex, i6_endSortIndex, i7_startTimestamp, i8_endTimestamp, i9_sender);
        }

        public static List<InboundMessageSequenceIntervalV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Also reads the entire table into memory in one call.
            final String query = "SELECT * FROM inbound_message_sequence_interval_table";
            try (var itemIterator = migrationDelegate.queryRaw(query, InboundMessageSequenceIntervalV8Pojo::mapRow)) {
                return itemIterator.getResults();
            }
        }

    }

}
