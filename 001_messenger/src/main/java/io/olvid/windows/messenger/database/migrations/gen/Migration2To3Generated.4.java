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

public abstract class Migration2To3Generated extends AbstractMigration {
    /**
     * Row shape of owned_message_table as this migration reads it. Each NAME constant must equal
     * the real column name, because mapRow looks columns up by these names. Byte array components
     * compare by reference in the generated equals and hashCode.
     */
    protected record OwnedMessageV2Pojo(long genId,
                                        Id<DiscussionV2Pojo> discussion,
                                        long senderSequenceNumber,
                                        double sortIndex,
                                        long timestamp,
                                        String body,
                                        Id<MessageRefV2Pojo> replyTo,
                                        Id<LocationV2Pojo> location,
                                        OwnedMessageV2Pojo.WipeStatus wipeStatus,
                                        UUID senderThreadIdentifier,
                                        int totalAttachmentCount,
                                        int imageCount,
                                        OwnedMessageV2Pojo.LinkPreviewKind linkPreviewKind,
                                        String linkPreviewDescription,
                                        Double linkPreviewImageWidth,
                                        OwnedMessageV2Pojo.EditionStatus editionStatus,
                                        boolean forwarded,
                                        byte[] returnReceiptNonce,
                                        byte[] returnReceiptKey,
                                        byte[] engineMessageIdentifier,
                                        Id<OwnedMessageEphemeralInfoV2Pojo> OwnedMessageEphemeralInfo,
                                        OwnedMessageV2Pojo.Status status) {
        // region common columns definitions
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV2Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV2Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, MessageRefV2Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, LocationV2Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV2Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV2Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV2Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        public static final Column.ForeignColumn<OwnedMessageV2Pojo, OwnedMessageEphemeralInfoV2Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV2Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        // endregion

        public enum WipeStatus implements IComparable<WipeStatus> { NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED }

        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> { NONE, DOWNLOADING, PARTIAL, FULL }

        public enum EditionStatus implements IComparable<EditionStatus> { NONE, UNSEEN, SEEN }

        public enum Status implements IComparable<Status> { SENT }

        public static OwnedMessageV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.GEN_ID, prefix);
            // The discussion key is read as a primitive long and is always wrapped, unlike
            // reply_to, location and ephemeral info. This matches the false flag on FK_DISCUSSION
            // versus true on the other foreign columns.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, OwnedMessageV2Pojo.SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageV2Pojo.TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV2Pojo.BODY, prefix);
            // A SQL NULL key becomes a null Id rather than an Id holding null, so callers test
            // replyTo itself for absence.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV2Pojo.FK_REPLY_TO, prefix);
            Id<MessageRefV2Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV2Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV2Pojo.FK_LOCATION, prefix);
            Id<LocationV2Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV2Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.WIPE_STATUS, prefix);
            // Enums are stored by constant name and read back with valueOf, so renaming or
            // removing a constant in WipeStatus makes this throw IllegalArgumentException for rows
            // that still hold the old name. A null name throws NullPointerException. Reordering
            // constants does not affect reading.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, OwnedMessageV2Pojo.SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV2Pojo.TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, OwnedMessageV2Pojo.IMAGE_COUNT, prefix);
            // Same by-name rule as wipe status. A stored value outside NONE, DOWNLOADING, PARTIAL
            // and FULL fails here.
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageV2Pojo.LINK_PREVIEW_DESCRIPTION, prefix);
            // Kept boxed so an absent width stays null instead of becoming 0.0.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, OwnedMessageV2Pojo.LINK_PREVIEW_IMAGE_WIDTH, prefix);
            // Same by-name rule. Only NONE, UNSEEN and SEEN can be read.
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, OwnedMessageV2Pojo.FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV2Pojo.RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV2Pojo.RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, OwnedMessageV2Pojo.ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Same null-to-null-Id rule as replyTo. The local keeps the record component's
            // capitalised name.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, OwnedMessageV2Pojo.FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV2Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV2Pojo.class, OwnedMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageV2Pojo.STATUS, prefix);
            // Status has only SENT, so any other name stored in the status column makes valueOf
            // throw and aborts reading the whole table.
            Status status = Status.valueOf(statusAsString);
            // Arguments are positional and must follow the record component order exactly.
            // Neighbouring same-typed values such as totalAttachmentCount and imageCount, or the
            // three byte arrays, would compile if swapped but silently land in the wrong fields.
            return new OwnedMessageV2Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, OwnedMessageEphemeralInfo, status);
        }

        // Loads every row of the table into memory at once. An empty table gives an empty list.
        // The first row that fails to map aborts the whole call.
        public static List<OwnedMessageV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            // The raw results are closed by try-with-resources even if mapping a row throws.
            // getResults has already read every row into the list before the close happens.
            try (GenericRawResults<OwnedMessageV2Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
