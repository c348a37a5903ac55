/*
 * Reads the schema-version-5 tables of the messenger database into immutable records, and manages
 * version-6 DAOs for the step from version 5 to 6. Each nested record describes one table through
 * Column descriptors. Its mapRow turns the current result row into a record via
 * AbstractTableGenerated getters, wrapping foreign keys in typed Id values and converting enum
 * text with valueOf. Its getAll runs SELECT * on the inherited migrationDelegate. registerDaos
 * installs one DAO per version-6 entity on that same delegate, the typed getters fetch them back,
 * and unregisterDaos removes them, so the getters belong between those two calls.
 */
package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v6.ApplicationSettingV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.CapabilitiesV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactGroupJoinV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionCustomizationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.GroupMemberPermissionsV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.GroupV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityDetailsV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.InvitationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.KnownCertificateV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedDeviceV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PendingGroupMemberV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PreContactV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PreGroupV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.StartupJobV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.AttachmentRecipientInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.InboundAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.OutboundAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.OwnedAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.InboundMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.OutboundMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.OwnedMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageSequenceIntervalV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRecipientInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OutboundMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageSequenceIntervalV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.SystemMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.metadata.InboundMessageMetadataV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.metadata.OutboundMessageMetadataV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.metadata.OwnedMessageMetadataV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.reaction.InboundMessageReactionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.reaction.OutboundMessageReactionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.reaction.OwnedMessageReactionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest.RemoteDeleteRequestV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest.RemoteEditRequestV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest.RemoteReactionRequestV6;

/**
 * Generated migration from schema version 5 to 6, with record types describing the version 5 tables,
 * their column definitions, row mapping and full-table query helpers.
 */
public abstract class Migration5To6Generated extends AbstractMigration {
    /**
     * Passes VERSION_5 as the starting schema and VERSION_6 as the target to the superclass,
     * matching the V5 records read below and the V6 entities registered further down. Because the
     * constructor takes no parameters, every subclass is bound to exactly this pair of versions.
     */
    public Migration5To6Generated() {
        super(AppSchemaVersion.VERSION_5, AppSchemaVersion.VERSION_6);
    }

    /**
     * One row of inbound_attachment_table. Foreign keys are held as typed Id values, not loaded
     * records, so building one never touches the referenced tables: fyle, ownedIdentity,
     * discussion and message name rows of the Fyle, OwnedIdentity, Discussion and InboundMessage
     * tables by number only. status is kept as the nested enum. engineMessageIdentifier is a byte
     * array, so the record's built-in equals and hashCode compare that component by array
     * identity, not by content.
     */
    protected record InboundAttachmentV5Pojo(long genId, Id<FyleV5Pojo> fyle, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                             Id<DiscussionV5Pojo> discussion, long size, String filename,
                                             String mimeType, String thumbnailPath,
                                             boolean thumbnailComputationFailed, int idx, float downloadProgress,
                                             Status status, byte[] engineMessageIdentifier,
                                             Id<InboundMessageV5Pojo> message) {
        /**
         * Constants are looked up by exact name in mapRow, so DOWNLOADABLE, DOWNLOADING, COMPLETE
         * and DOWNLOAD_FAILED must stay spelled as version-5 rows store them. The order of the
         * constants plays no part in that lookup.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        /**
         * Column names as the version-5 table spells them. The Column descriptors below are built
         * from these strings, and mapRow reads every value through a descriptor, so a typo here is
         * not caught by the compiler and only shows up when a row is read.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME =
                "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        private static final String STATUS_NAME = "status";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String FK_MESSAGE_NAME = "fk_message";

        /**
         * Descriptor for the row's own key. mapRow reads it with getLong and stores it as the bare
         * long genId, whereas every key pointing at another table is wrapped in an Id.
         */
        public static final Column.IdColumn<InboundAttachmentV5Pojo> GEN_ID = new Column.IdColumn<>(
                GEN_ID_NAME);
        /**
         * Throughout this file, the second ForeignColumn argument is false exactly where mapRow
         * reads the key with getLong and wraps it without a null check. It is true where mapRow
         * reads with getLongObj and maps null to a null Id. Here all four foreign keys are false,
         * so fyle, ownedIdentity, discussion and message always come out as non-null Ids.
         */
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, FyleV5Pojo> FK_FYLE = new Column.ForeignColumn<>(
                FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        /**
         * size, idx, downloadProgress and the thumbnail flag use primitive descriptors and are
         * read by the matching primitive getters, so this record cannot represent a missing value
         * for any of them.
         */
        public static final Column.longColumn<InboundAttachmentV5Pojo> SIZE = new Column.longColumn<>(
                SIZE_NAME);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, String> FILENAME = new Column.ObjectColumn<>(
                FILENAME_NAME, false);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<InboundAttachmentV5Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<InboundAttachmentV5Pojo> IDX = new Column.intColumn<>(
                IDX_NAME);
        public static final Column.floatColumn<InboundAttachmentV5Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(
                DOWNLOAD_PROGRESS_NAME);
        /**
         * Typed with the nested Status enum, yet mapRow reads this column as text through
         * getEnumName and converts the text itself with Status.valueOf.
         */
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        /**
         * Raw identifier bytes, read with getBytesObj and kept as a byte array in the record;
         * nothing here decodes them or checks their length.
         */
        public static final Column.ObjectColumn<InboundAttachmentV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
                ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.ForeignColumn<InboundAttachmentV5Pojo, InboundMessageV5Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Builds one record from the row the results cursor currently points at; it neither
         * advances the cursor nor reads other tables. Every getter receives the same prefix, so
         * one mapRow can serve any query whose column labels the getters resolve with that prefix.
         * Columns are read one at a time in declaration order, and foreign keys become Ids tagged
         * with their target class without any existence check. The first SQLException or valueOf
         * failure ends the call without returning a record.
         */
        public static InboundAttachmentV5Pojo mapRow(DatabaseResults databaseResults,
                                                     String prefix) throws SQLException {
            var genId =
                    AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId =
                    AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // Tags the raw key with FyleV5Pojo.class: a stored 17 becomes an Id meaning row 17 of
            // the Fyle table. That row is never loaded here, so a dangling key passes through
            // unnoticed.
            Id<FyleV5Pojo> fyle = new Id<>(FyleV5Pojo.class, fyleId);
            var ownedIdentityId =
                    AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity =
                    new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            var discussionId =
                    AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion =
                    new Id<>(DiscussionV5Pojo.class, discussionId);
            var size =
                    AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            // filename, mimeType and thumbnailPath come back as String objects through
            // getStringObj. mapRow applies no null check or default to them, so whatever the
            // getter yields goes straight into the record.
            var filename =
                    AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType =
                    AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath =
                    AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed =
                    AbstractTableGenerated.getBoolean(databaseResults,
                            THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx =
                    AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            // Progress is copied as read, with no bounds enforced here: a stored 0.75 stays 0.75
            // and a stored 3.0 stays 3.0.
            var downloadProgress =
                    AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString =
                    AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // getEnumName supplies the stored text and valueOf maps it to a constant, so a row
            // holding COMPLETE yields Status.COMPLETE. Any text that is not an exact,
            // case-sensitive constant name makes valueOf throw IllegalArgumentException, and null
            // text makes it throw NullPointerException. Either exception aborts the read of the
            // whole table.
            Status status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults,
                    ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId =
                    AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The parent message is typed as an InboundMessageV5Pojo Id. This keeps it apart, at
            // compile time, from the owned and outbound attachment records, whose message Ids
            // point at other tables.
            Id<InboundMessageV5Pojo> message =
                    new Id<>(InboundMessageV5Pojo.class, messageId);

            // Arguments must follow the record header. Three adjacent components are Strings
            // (filename, mimeType, thumbnailPath), so swapping two of them would compile and
            // quietly store each value in the other's place.
            return new InboundAttachmentV5Pojo(genId, fyle, ownedIdentity, discussion, size,
                    filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx,
                    downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Loads the entire table in one pass. queryRaw runs the SELECT and calls mapRow once per
         * row with an empty column prefix, and getResults collects every record into a list held
         * fully in memory. The try-with-resources closes the raw results once the list is built,
         * and also when mapping fails. The mapper here calls mapRow directly, which compiles
         * because the mapper may throw SQLException.
         */
        public static List<InboundAttachmentV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // No WHERE and no ORDER BY, so every row comes back in whatever order the database
            // yields. SELECT * may return columns that mapRow never asks for; those are simply not
            // read.
            var query = "SELECT * FROM inbound_attachment_table";
            try (GenericRawResults<InboundAttachmentV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                // getResults runs mapRow over every row and returns them as one list. The
                // enclosing try closes the results only after that list exists, so the caller
                // never receives an open cursor.
                return items.getResults();
            }
        }
    }

    /**
     * One row of owned_attachment_table. Column for column it matches the inbound attachment
     * record, down to identical Status constants, but message refers to OwnedMessageV5Pojo. Status
     * is also a separate nested enum, so code moving a value between the two records must convert
     * through the constant name.
     */
    protected record OwnedAttachmentV5Pojo(long genId, Id<FyleV5Pojo> fyle, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                           Id<DiscussionV5Pojo> discussion, long size, String filename,
                                           String mimeType, String thumbnailPath,
                                           boolean thumbnailComputationFailed, int idx, float downloadProgress,
                                           Status status, byte[] engineMessageIdentifier,
                                           Id<OwnedMessageV5Pojo> message) {
        /**
         * A separate type from the inbound attachment's Status even though the four names
         * coincide. mapRow looks constants up by exact name, so their spelling must keep matching
         * what stored rows contain.
         */
        public enum Status implements IComparable<Status> {
            DOWNLOADABLE, DOWNLOADING, COMPLETE, DOWNLOAD_FAILED
        }

        /**
         * Same column names as the inbound attachment table. Only the table name in getAll tells
         * the two readers apart, so these strings alone do not identify which table is read.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME =
                "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
        private static final String STATUS_NAME = "status";
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        private static final String FK_MESSAGE_NAME = "fk_message";

        public static final Column.IdColumn<OwnedAttachmentV5Pojo> GEN_ID = new Column.IdColumn<>(
                GEN_ID_NAME);
        /**
         * Like the other three foreign keys of this record, this one is declared false and read
         * below as a primitive long, so none of this record's Ids is ever null.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, FyleV5Pojo> FK_FYLE = new Column.ForeignColumn<>(
                FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OwnedAttachmentV5Pojo> SIZE = new Column.longColumn<>(
                SIZE_NAME);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, String> FILENAME = new Column.ObjectColumn<>(
                FILENAME_NAME, false);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OwnedAttachmentV5Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OwnedAttachmentV5Pojo> IDX = new Column.intColumn<>(
                IDX_NAME);
        public static final Column.floatColumn<OwnedAttachmentV5Pojo> DOWNLOAD_PROGRESS = new Column.floatColumn<>(
                DOWNLOAD_PROGRESS_NAME);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        public static final Column.ObjectColumn<OwnedAttachmentV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
                ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        public static final Column.ForeignColumn<OwnedAttachmentV5Pojo, OwnedMessageV5Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the same fourteen columns, in the same order, as the inbound attachment's mapRow.
         * The only difference in the result is the target class of the message Id. A failure at
         * any column propagates as an exception, and no partial record is returned.
         */
        public static OwnedAttachmentV5Pojo mapRow(DatabaseResults databaseResults,
                                                   String prefix) throws SQLException {
            var genId =
                    AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId =
                    AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV5Pojo> fyle = new Id<>(FyleV5Pojo.class, fyleId);
            var ownedIdentityId =
                    AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity =
                    new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            var discussionId =
                    AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion =
                    new Id<>(DiscussionV5Pojo.class, discussionId);
            var size =
                    AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename =
                    AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType =
                    AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath =
                    AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed =
                    AbstractTableGenerated.getBoolean(databaseResults,
                            THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx =
                    AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var downloadProgress =
                    AbstractTableGenerated.getFloat(databaseResults, DOWNLOAD_PROGRESS, prefix);
            var statusAsString =
                    AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored DOWNLOAD_FAILED becomes this record's own Status.DOWNLOAD_FAILED.
            // Differently cased text such as Download_Failed is not a constant name, so valueOf
            // throws, which aborts getAll for the whole table.
            Status status = Status.valueOf(statusAsString);
            var engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults,
                    ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId =
                    AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The owned message link is mandatory here; a row with fk_message holding 8 gives an
            // Id for row 8 of the owned message table, without loading it.
            Id<OwnedMessageV5Pojo> message =
                    new Id<>(OwnedMessageV5Pojo.class, messageId);

            // Constructor arguments mirror the header order exactly. The adjacent float and int
            // components (idx, downloadProgress) differ in type, but the three Strings do not, so
            // keep their order in step with the header.
            return new OwnedAttachmentV5Pojo(genId, fyle, ownedIdentity, discussion, size,
                    filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx,
                    downloadProgress, status, engineMessageIdentifier, message);
        }

        /**
         * Same loading pattern as the inbound variant but against owned_attachment_table: one
         * SELECT, one mapRow call per row with no prefix, and the whole table held in the returned
         * list.
         */
        public static List<OwnedAttachmentV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_attachment_table";
            try (GenericRawResults<OwnedAttachmentV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of outbound_attachment_table. Unlike the other two attachment records, it has no
     * engine message identifier or download progress; instead it carries average upload progress,
     * total upload speed and a nullable maximum upload ETA. message refers to
     * OutboundMessageV5Pojo. The component order also differs, with message before status, and the
     * constructor call in mapRow must follow that order.
     */
    protected record OutboundAttachmentV5Pojo(long genId, Id<FyleV5Pojo> fyle,
                                              Id<OwnedIdentityV5Pojo> ownedIdentity,
                                              Id<DiscussionV5Pojo> discussion, long size, String filename,
                                              String mimeType, String thumbnailPath,
                                              boolean thumbnailComputationFailed, int idx,
                                              Id<OutboundMessageV5Pojo> message, Status status,
                                              float uploadAverageProgress, float totalUploadSpeed,
                                              Integer maxUploadEta) {
        /**
         * Ten constants whose names must match the stored status text exactly. mapRow converts by
         * name, so the order here, CANCELLED first and READ last, has no effect on reading rows.
         */
        public enum Status implements IComparable<Status> {
            CANCELLED, FAILED, NO_CONTACT_RECIPIENTS, COPYING, DRAFT_READY, UNPROCESSED,
            UPLOADING, SENT, DELIVERED, READ
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_FYLE_NAME = "fk_fyle";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String SIZE_NAME = "size";
        private static final String FILENAME_NAME = "filename";
        private static final String MIME_TYPE_NAME = "mime_type";
        private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        private static final String THUMBNAIL_COMPUTATION_FAILED_NAME =
                "thumbnail_computation_failed";
        private static final String IDX_NAME = "idx";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String STATUS_NAME = "status";
        private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
        private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
        private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";

        public static final Column.IdColumn<OutboundAttachmentV5Pojo> GEN_ID = new Column.IdColumn<>(
                GEN_ID_NAME);
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, FyleV5Pojo> FK_FYLE = new Column.ForeignColumn<>(
                FK_FYLE_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<OutboundAttachmentV5Pojo> SIZE = new Column.longColumn<>(
                SIZE_NAME);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, String> FILENAME = new Column.ObjectColumn<>(
                FILENAME_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(
                MIME_TYPE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(
                THUMBNAIL_PATH_NAME, false);
        public static final Column.booleanColumn<OutboundAttachmentV5Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(
                THUMBNAIL_COMPUTATION_FAILED_NAME);
        public static final Column.intColumn<OutboundAttachmentV5Pojo> IDX = new Column.intColumn<>(
                IDX_NAME);
        /**
         * Descriptors follow the column order this record lists, with fk_message ahead of status,
         * and mapRow reads them in that same sequence.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE =
                new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        /**
         * Both upload figures are float columns read with the primitive getter, so a row can never
         * yield null for them in this record.
         */
        public static final Column.floatColumn<OutboundAttachmentV5Pojo> UPLOAD_AVERAGE_PROGRESS =
                new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
        public static final Column.floatColumn<OutboundAttachmentV5Pojo> TOTAL_UPLOAD_SPEED =
                new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
        /**
         * The only column of this record declared with true and read as an object. max_upload_eta
         * goes through getIntObj into an Integer component, so the record can carry a missing ETA
         * as null.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV5Pojo, Integer> MAX_UPLOAD_ETA =
                new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME, true);

        /**
         * Follows the outbound column order: message is read and wrapped before status, then come
         * the three upload figures. A stored UPLOADING becomes Status.UPLOADING; any name outside
         * the ten constants throws and stops the read.
         */
        public static OutboundAttachmentV5Pojo mapRow(DatabaseResults databaseResults,
                                                      String prefix) throws SQLException {
            var genId =
                    AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId =
                    AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            Id<FyleV5Pojo> fyle = new Id<>(FyleV5Pojo.class, fyleId);
            var ownedIdentityId =
                    AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity =
                    new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            var discussionId =
                    AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion =
                    new Id<>(DiscussionV5Pojo.class, discussionId);
            var size =
                    AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var filename =
                    AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType =
                    AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbnailPath =
                    AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbnailComputationFailed =
                    AbstractTableGenerated.getBoolean(databaseResults,
                            THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx =
                    AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var messageId =
                    AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message =
                    new Id<>(OutboundMessageV5Pojo.class, messageId);
            var statusAsString =
                    AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            Status status = Status.valueOf(statusAsString);
            var uploadAverageProgress =
                    AbstractTableGenerated.getFloat(databaseResults, UPLOAD_AVERAGE_PROGRESS,
                            prefix);
            var totalUploadSpeed =
                    AbstractTableGenerated.getFloat(databaseResults, TOTAL_UPLOAD_SPEED, prefix);
            // getIntObj keeps the value boxed. When it yields null, maxUploadEta stays null;
            // nothing substitutes 0.
            var maxUploadEta =
                    AbstractTableGenerated.getIntObj(databaseResults, MAX_UPLOAD_ETA, prefix);

            // Argument order mirrors the record header, with message before status.
            // uploadAverageProgress and totalUploadSpeed are both float and adjacent, so swapping
            // them would compile unnoticed.
            return new OutboundAttachmentV5Pojo(genId, fyle, ownedIdentity, discussion, size,
                    filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message,
                    status, uploadAverageProgress, totalUploadSpeed, maxUploadEta);
        }

        /**
         * Reads outbound_attachment_table whole, mapping each row with an empty prefix and closing
         * the raw results after the list is built.
         */
        public static List<OutboundAttachmentV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM outbound_attachment_table";
            try (GenericRawResults<OutboundAttachmentV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of attachment_recipient_info_table, linking a MessageRecipientInfo row to an
     * OutboundAttachment row along with upload figures and four optional timestamps. The
     * timestamps and uploadEta are boxed, so each can be absent on its own. uploadProgress and
     * uploadSpeed are primitive floats and always hold a number.
     */
    protected record AttachmentRecipientInfoV5Pojo(
            long genId,
            Id<MessageRecipientInfoV5Pojo> messageRecipientInfo,
            Id<OutboundAttachmentV5Pojo> attachment,
            byte[] engineMessageIdentifier,
            float uploadProgress,
            float uploadSpeed,
            Integer uploadEta,
            Long timestampCancelled,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead) {
        /**
         * Name constants and descriptors alternate here. Each name is a string-literal constant,
         * which the compiler inlines, so the relative order of a name and its descriptor does not
         * affect initialisation.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Both foreign keys are false and read with getLong, so messageRecipientInfo and
         * attachment are always present as Ids. The attachment key targets the outbound attachment
         * table, not the inbound or owned one.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV5Pojo, MessageRecipientInfoV5Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        public static final Column.ForeignColumn<AttachmentRecipientInfoV5Pojo, OutboundAttachmentV5Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
        public static final Column.floatColumn<AttachmentRecipientInfoV5Pojo> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
        private static final String UPLOAD_SPEED_NAME = "upload_speed";
        public static final Column.floatColumn<AttachmentRecipientInfoV5Pojo> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
        private static final String UPLOAD_ETA_NAME = "upload_eta";
        /**
         * upload_eta and the four timestamp columns below are the nullable ones. Each is declared
         * true and read with a boxed getter.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV5Pojo, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV5Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV5Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV5Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV5Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads eleven columns top to bottom, wrapping the two keys and leaving the five boxed
         * values exactly as the getters return them. Example: if getLongObj yields 1700 for
         * timestamp_sent and null for the other three, the record has timestampSent 1700 and three
         * nulls; it never fills in a timestamp.
         */
        public static AttachmentRecipientInfoV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            Id<MessageRecipientInfoV5Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV5Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            Id<OutboundAttachmentV5Pojo> attachment = new Id<>(OutboundAttachmentV5Pojo.class, attachmentId);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            float uploadProgress = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_PROGRESS, prefix);
            float uploadSpeed = AbstractTableGenerated.getFloat(databaseResults, UPLOAD_SPEED, prefix);
            Integer uploadEta = AbstractTableGenerated.getIntObj(databaseResults, UPLOAD_ETA, prefix);
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Eleven arguments in header order. The four Long timestamps are adjacent and
            // interchangeable to the compiler, so cancelled, sent, delivered and read must stay in
            // this sequence.
            return new AttachmentRecipientInfoV5Pojo(
                    genId,
                    messageRecipientInfo,
                    attachment,
                    engineMessageIdentifier,
                    uploadProgress,
                    uploadSpeed,
                    uploadEta,
                    timestampCancelled,
                    timestampSent,
                    timestampDelivered,
                    timestampRead
            );
        }

        /**
         * The query is a final local and the mapper calls mapRow directly. Any SQLException thrown
         * while mapping a row propagates out of getResults, and the try-with-resources still
         * closes the raw results.
         */
        public static List<AttachmentRecipientInfoV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM attachment_recipient_info_table";
            try (GenericRawResults<AttachmentRecipientInfoV5Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of inbound_message_ephemeral_info_table: a primitive readOnce flag and four optional
     * Long values, two durations and two timestamps. Because the four are boxed, a row can carry,
     * for example, a visibility duration without an existence duration, each null independently.
     */
    protected record InboundMessageEphemeralInfoV5Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * read_once uses a boolean descriptor and maps to a primitive, so this record always
         * reports true or false. The system message record, by contrast, keeps read_once as a
         * nullable Boolean.
         */
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV5Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV5Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV5Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV5Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV5Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Six reads in header order. The four Long values are stored exactly as getLongObj returns
         * them, and no relation between a duration and its timestamp is checked or computed here.
         */
        public static InboundMessageEphemeralInfoV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // The four Long arguments share a type, so visibility and existence, and duration and
            // timestamp, must stay in header order to land in the right components.
            return new InboundMessageEphemeralInfoV5Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp
            );
        }

        /**
         * Reads inbound_message_ephemeral_info_table whole; these rows are later referenced from
         * inbound message records through their optional ephemeral Id.
         */
        public static List<InboundMessageEphemeralInfoV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM inbound_message_ephemeral_info_table";
            try (GenericRawResults<InboundMessageEphemeralInfoV5Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Outbound counterpart of the inbound ephemeral record with one extra primitive flag,
     * retainWipedMessage, read last. The header ends with that flag, so the constructor call must
     * pass it seventh.
     */
    protected record OutboundMessageEphemeralInfoV5Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV5Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV5Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV5Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV5Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV5Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        /**
         * retain_wiped_message is a plain boolean column; unlike the four duration and timestamp
         * columns, it cannot yield null in this record.
         */
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV5Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Same reads as the inbound ephemeral mapRow, plus retainWipedMessage at the end. A
         * failing getter aborts the row and, through getAll, the whole table read.
         */
        public static OutboundMessageEphemeralInfoV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OutboundMessageEphemeralInfoV5Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        /**
         * Reads outbound_message_ephemeral_info_table whole; outbound message records refer to
         * these rows through their optional ephemeral Id.
         */
        public static List<OutboundMessageEphemeralInfoV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM outbound_message_ephemeral_info_table";
            try (GenericRawResults<OutboundMessageEphemeralInfoV5Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Owned counterpart with exactly the outbound ephemeral layout, seven components ending in
     * retainWipedMessage. It is a distinct type, so an Id for one ephemeral table cannot stand in
     * for another at compile time.
     */
    protected record OwnedMessageEphemeralInfoV5Pojo(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV5Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV5Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV5Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV5Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV5Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV5Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads the seven owned ephemeral columns in header order; whatever getLongObj yields for
         * the four optional values, including null, is stored unchanged.
         */
        public static OwnedMessageEphemeralInfoV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            return new OwnedMessageEphemeralInfoV5Pojo(
                    genId,
                    readOnce,
                    visibilityDuration,
                    existenceDuration,
                    visibilityTimestamp,
                    existenceTimestamp,
                    retainWipedMessage
            );
        }

        /**
         * Reads owned_message_ephemeral_info_table whole, with no prefix and no filtering.
         */
        public static List<OwnedMessageEphemeralInfoV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM owned_message_ephemeral_info_table";
            try (GenericRawResults<OwnedMessageEphemeralInfoV5Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }


	/**
	 * One row of inbound_message_table, the widest record in this file at twenty-four components.
	 * It holds body and ordering data, optional reply, location and ephemeral links, four enum
	 * states, link preview details, return receipt bytes, the sender as a ContactRef Id, and a
	 * flag named boxed. Three foreign keys are optional and may be null; discussion and sender
	 * never are.
	 */
	protected record InboundMessageV5Pojo (
			long genId,
			Id<DiscussionV5Pojo> discussion,
			long senderSequenceNumber,
			double sortIndex,
			long timestamp,
			String body,
			Id<MessageRefV5Pojo> replyTo,
			Id<LocationV5Pojo> location,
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
			Id<InboundMessageEphemeralInfoV5Pojo> inboundMessageEphemeralInfo,
			Id<ContactRefV5Pojo> sender,
			Status status,
			boolean boxed) {

		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("unused")
		public static final Column.IdColumn<InboundMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private static final String SORT_INDEX_NAME = "sort_index";
		@SuppressWarnings("unused")
		public static final Column.doubleColumn<InboundMessageV5Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
		private static final String TIMESTAMP_NAME = "timestamp";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";
		/**
		 * body is one of this record's nullable columns, declared true. mapRow stores whatever
		 * getStringObj yields, without substituting a default.
		 */
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		/**
		 * fk_reply_to, fk_location and fk_inbound_message_ephemeral_info are the three optional
		 * links, declared true and null-checked in mapRow. The reply link targets the message ref
		 * table, not an inbound message row directly.
		 */
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, MessageRefV5Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
		private static final String FK_LOCATION_NAME = "fk_location";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, LocationV5Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
		private static final String WIPE_STATUS_NAME = "wipe_status";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		/**
		 * sender_thread_identifier is a UUID column read with getUUIDObj. Together with
		 * senderSequenceNumber it is copied as stored, with no check here that the pair is unique.
		 */
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		@SuppressWarnings("unused")
		public static final Column.intColumn<InboundMessageV5Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
		private static final String IMAGE_COUNT_NAME = "image_count";
		@SuppressWarnings("unused")
		public static final Column.intColumn<InboundMessageV5Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
		private static final String EDITION_STATUS_NAME = "edition_status";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
		private static final String FORWARDED_NAME = "forwarded";
		@SuppressWarnings("unused")
		public static final Column.booleanColumn<InboundMessageV5Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
		private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		/**
		 * Return receipt nonce and key are plain byte columns copied as read. The record's equals
		 * compares these arrays by identity, so two records read from the same row are not equal.
		 */
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, InboundMessageEphemeralInfoV5Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
		private static final String FK_SENDER_NAME = "fk_sender";
		/**
		 * The sender is mandatory and targets the contact ref table, so the record names the
		 * sender through a ContactRef row rather than through a contact row.
		 */
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageV5Pojo, ContactRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String STATUS_NAME = "status";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String BOXED_NAME = "boxed";
		@SuppressWarnings("unused")
		public static final Column.booleanColumn<InboundMessageV5Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);

		/**
		 * Four wipe states matched by exact name when a row is read. The trailing semicolon and
		 * empty body add no members.
		 */
		public enum WipeStatus implements IComparable<WipeStatus> {
			NONE,
			WIPE_ON_READ,
			WIPED,
			REMOTE_DELETED,
			;

		}
		/**
		 * Four link preview states; mapRow converts the stored name with valueOf, so NONE,
		 * DOWNLOADING, PARTIAL and FULL must match the stored text exactly.
		 */
		public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
			NONE,
			DOWNLOADING,
			PARTIAL,
			FULL,
			;

		}
		/**
		 * Three edition states, looked up by name like the other enums of this record.
		 */
		public enum EditionStatus implements IComparable<EditionStatus> {
			NONE,
			UNSEEN,
			SEEN,
			;

		}
		/**
		 * Only UNREAD and READ exist, so a stored status with any other name fails the read of the
		 * whole inbound message table.
		 */
		public enum Status implements IComparable<Status> {
			UNREAD,
			READ,
			;

		}

		/**
		 * Converts one inbound message row: seven primitive reads, three optional keys
		 * null-checked into Ids, four enum names converted with valueOf, and the rest stored as
		 * the getters return them. Any unknown enum text or getter failure throws, and getAll then
		 * delivers no list.
		 */
		public static InboundMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
			long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			// getLongObj keeps the key boxed so an absent reply can be told apart: a null result
			// leaves replyTo null, while 42 becomes an Id for message ref row 42.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV5Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV5Pojo.class, replyToId);
			}
			// Same null-to-null rule as the reply: a location key of 5 becomes an Id for location
			// row 5, and a null key gives no Id.
			Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV5Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV5Pojo.class, locationId);
			}
			String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// A stored WIPE_ON_READ yields WipeStatus.WIPE_ON_READ; lower-case wipe_on_read would
			// make valueOf throw.
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
			// The thread identifier is taken as a UUID object and stored as is; mapRow does not
			// check it against the discussion.
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
			String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			// Text such as PARTIAL becomes LinkPreviewKind.PARTIAL; an unknown name throws
			// IllegalArgumentException and stops the table read.
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
			String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			// Width is kept as a boxed Double and stored as getDoubleObj yields it, null included,
			// next to the equally unchecked description.
			Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
			String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
			boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
			byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
			byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			// Optional ephemeral link: a null key keeps the message free of ephemeral info, while
			// 9 becomes an Id for row 9 of the inbound ephemeral table.
			Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<InboundMessageEphemeralInfoV5Pojo> inboundMessageEphemeralInfo;
			if (inboundMessageEphemeralInfoId == null) {
				inboundMessageEphemeralInfo = null;
			} else {
				inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV5Pojo.class, inboundMessageEphemeralInfoId);
			}
			// Mandatory sender key read as a primitive long and wrapped without a null check.
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<ContactRefV5Pojo> sender = new Id<>(ContactRefV5Pojo.class, senderId);
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// Maps UNREAD or READ; any other stored status aborts the read.
			Status status = Status.valueOf(statusAsString);
			boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);

			// Twenty-four arguments in header order. The three byte arrays returnReceiptNonce,
			// returnReceiptKey and engineMessageIdentifier are adjacent and share a type, so a
			// swap here would compile and silently mix them up.
			return new InboundMessageV5Pojo(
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
					returnReceiptNonce,
					returnReceiptKey,
					engineMessageIdentifier,
					inboundMessageEphemeralInfo,
					sender,
					status,
					boxed
			);
		}
		/**
		 * Unlike the attachment readers, this mapper lambda catches every Throwable from mapRow
		 * and passes it to rethrowUnchecked, so the lambda body declares nothing itself. The
		 * exception that reaches the caller of getAll is still the original one, not a wrapper.
		 * The raw results are closed by the try-with-resources either way.
		 */
		public static List<InboundMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_message_table";
			try (GenericRawResults<InboundMessageV5Pojo> items = migrationDelegate.queryRaw(query,(result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					// The throw in front of the call exists only for the compiler.
					// rethrowUnchecked never returns normally, but writing throw makes the branch
					// visibly complete abruptly, so the lambda needs no return value after the
					// catch.
					throw rethrowUnchecked(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked or not, without wrapping it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// The cast to T is erased at run time, so it never fails, and the original throwable
			// propagates with its own type and stack trace. At the call site T is inferred as an
			// unchecked exception type, so no throws clause is demanded.
			throw (T) thrown;
		}
	}

	/**
	 * One row of inbound_message_sequence_interval_table. Within a discussion, and for one sender
	 * and sender thread, it holds a start and an end value for sequence number, sort index and
	 * timestamp. Each pair is stored as read; nothing here checks that start is not after end.
	 */
	protected record InboundMessageSequenceIntervalV5Pojo (
			long genId,
			Id<DiscussionV5Pojo> discussion,
			UUID senderThreadIdentifier,
			long startSequenceNumber,
			long endSequenceNumber,
			double startSortIndex,
			double endSortIndex,
			long startTimestamp,
			long endTimestamp,
			Id<ContactRefV5Pojo> sender) {

		private static final String GEN_ID_NAME = "gen_id";
		@SuppressWarnings("unused")
		public static final Column.IdColumn<InboundMessageSequenceIntervalV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageSequenceIntervalV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		@SuppressWarnings("unused")
		public static final Column.ObjectColumn<InboundMessageSequenceIntervalV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		/**
		 * The start and end columns come in three primitive pairs, and mapRow reads each start
		 * immediately before its end.
		 */
		private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
		private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
		private static final String START_SORT_INDEX_NAME = "start_sort_index";
		@SuppressWarnings("unused")
		public static final Column.doubleColumn<InboundMessageSequenceIntervalV5Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
		private static final String END_SORT_INDEX_NAME = "end_sort_index";
		@SuppressWarnings("unused")
		public static final Column.doubleColumn<InboundMessageSequenceIntervalV5Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
		private static final String START_TIMESTAMP_NAME = "start_timestamp";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
		private static final String END_TIMESTAMP_NAME = "end_timestamp";
		@SuppressWarnings("unused")
		public static final Column.longColumn<InboundMessageSequenceIntervalV5Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
		private static final String FK_SENDER_NAME = "fk_sender";
		/**
		 * fk_sender is mandatory and points at the contact ref table, like the sender of the
		 * inbound message record.
		 */
		@SuppressWarnings("unused")
		public static final Column.ForeignColumn<InboundMessageSequenceIntervalV5Pojo, ContactRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

		/**
		 * Reads ten columns in header order; the discussion and sender keys are wrapped into Ids,
		 * and the six range values are copied as primitives.
		 */
		public static InboundMessageSequenceIntervalV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
			UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
			long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
			double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
			double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
			long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
			long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
			// Sender key read without a null check and wrapped just below, so every interval
			// record has a sender Id.
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<ContactRefV5Pojo> sender = new Id<>(ContactRefV5Pojo.class, senderId);

			// startSequenceNumber and endSequenceNumber are adjacent longs, as are the two sort
			// indexes and the two timestamps, so the compiler cannot catch a start and end swapped
			// here.
			return new InboundMessageSequenceIntervalV5Pojo(
					genId,
					discussion,
					senderThreadIdentifier,
					startSequenceNumber,
					endSequenceNumber,
					startSortIndex,
					endSortIndex,
					startTimestamp,
					endTimestamp,
					sender
			);
		}
		/**
		 * Reads the whole inbound interval table through the same catch-and-rethrow mapper as the
		 * inbound message reader.
		 */
		public static List<InboundMessageSequenceIntervalV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM inbound_message_sequence_interval_table";
			try (GenericRawResults<InboundMessageSequenceIntervalV5Pojo> items = migrationDelegate.queryRaw(query,(result) -> {
				try {
					return mapRow(result, "");
				} catch (Throwable e) {
					// Hands every failure, checked or not, to rethrowUnchecked, so getAll's caller
					// sees the original exception unchanged.
					throw rethrowUnchecked(e);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows any throwable, checked or not, without wrapping it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// Erased cast: no check happens at run time, and the same throwable object leaves this
			// method.
			throw (T) thrown;
		}
	}


    /**
     * Owned variant of the sequence interval record: the same nine leading components, but no
     * sender component and no fk_sender descriptor.
     */
    protected record OwnedMessageSequenceIntervalV5Pojo(
            long genId,
            Id<DiscussionV5Pojo> discussion,
            UUID senderThreadIdentifier,
            long startSequenceNumber,
            long endSequenceNumber,
            double startSortIndex,
            double endSortIndex,
            long startTimestamp,
            long endTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV5Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV5Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV5Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV5Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV5Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV5Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        /**
         * Reads nine columns in header order and wraps only the discussion key; the suppression
         * annotation has no effect on what is read.
         */
        @SuppressWarnings("unchecked")
        public static OwnedMessageSequenceIntervalV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            return new OwnedMessageSequenceIntervalV5Pojo(
                    genId,
                    discussion,
                    senderThreadIdentifier,
                    startSequenceNumber,
                    endSequenceNumber,
                    startSortIndex,
                    endSortIndex,
                    startTimestamp,
                    endTimestamp
            );
        }

        /**
         * Passes mapRow straight to queryRaw, without the catch-and-rethrow wrapper the inbound
         * interval reader uses. mapRow's SQLException fits the mapper's own throws clause, so
         * exceptions still reach the caller unchanged.
         */
        @SuppressWarnings("resource")
        public static List<OwnedMessageSequenceIntervalV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_sequence_interval_table";
            try (GenericRawResults<OwnedMessageSequenceIntervalV5Pojo> items = migrationDelegate.queryRaw(query, results -> mapRow(results, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * One row of owned_message_table. It shares most columns with the inbound message record,
     * including return receipt bytes and the engine identifier, but has no sender or boxed flag,
     * and its status enum has a single constant. Component types are written with the record's own
     * name, such as OwnedMessageV5Pojo.WipeStatus, which resolves to the nested enums below, not
     * to the same-named enums of the other message records.
     */
    protected record OwnedMessageV5Pojo(
            long genId,
            Id<DiscussionV5Pojo> discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            Id<MessageRefV5Pojo> replyTo,
            Id<LocationV5Pojo> location,
            OwnedMessageV5Pojo.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            OwnedMessageV5Pojo.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            OwnedMessageV5Pojo.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Id<OwnedMessageEphemeralInfoV5Pojo> OwnedMessageEphemeralInfo,
            OwnedMessageV5Pojo.Status status
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<OwnedMessageV5Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Optional body; like fk_reply_to and fk_location below, this column is declared true.
         */
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        public static final Column.ForeignColumn<OwnedMessageV5Pojo, MessageRefV5Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        public static final Column.ForeignColumn<OwnedMessageV5Pojo, LocationV5Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OwnedMessageV5Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV5Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV5Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Optional link to the owned ephemeral info table, declared true and null-checked. The
         * matching record component is spelled OwnedMessageEphemeralInfo with a capital O, and its
         * accessor has that exact name.
         */
        public static final Column.ForeignColumn<OwnedMessageV5Pojo, OwnedMessageEphemeralInfoV5Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        public static final Column.ObjectColumn<OwnedMessageV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Wipe states for owned messages, with the same four names as the inbound and outbound
         * enums but as a separate type.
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
         * A single constant, so every version-5 owned message row must hold SENT in its status
         * column for the table to be read.
         */
        public enum Status implements IComparable<Status> {
            SENT
        }

        /**
         * Converts one owned message row in header order: optional reply, location and ephemeral
         * keys are null-checked into Ids, and the three enum columns plus status go through
         * valueOf.
         */
        @SuppressWarnings("unchecked")
        public static OwnedMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // A null reply key keeps replyTo null, while 12 becomes an Id for message ref row 12.
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV5Pojo> replyTo;
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV5Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV5Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV5Pojo.class, locationId);
            }
            var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Converted by name into this record's own WipeStatus, not the inbound one.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Local names start with a capital O to match the record component; a null key means
            // no ephemeral info for this message.
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV5Pojo> OwnedMessageEphemeralInfo;
            if (OwnedMessageEphemeralInfoId == null) {
                OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV5Pojo.class, OwnedMessageEphemeralInfoId);
            }
            var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Only SENT converts. Any other stored text, for example READ, makes valueOf throw
            // IllegalArgumentException, and the whole owned message read fails.
            Status status = Status.valueOf(statusAsString);
            // Twenty-two arguments in header order, with the three byte arrays adjacent and
            // interchangeable to the compiler.
            return new OwnedMessageV5Pojo(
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
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    OwnedMessageEphemeralInfo,
                    status
            );
        }

        /**
         * Reads owned_message_table whole, calling mapRow directly as the mapper.
         */
        @SuppressWarnings("resource")
        public static List<OwnedMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV5Pojo> items = migrationDelegate.queryRaw(query, results -> mapRow(results, ""))) {
                return items.getResults();
            }
        }

    }


	/**
	 * One row of outbound_message_table. Compared with the inbound record it has no return receipt
	 * or engine identifier bytes, no sender and no boxed flag. The message recipient info record
	 * points back here through its message Id.
	 */
	protected record OutboundMessageV5Pojo(
		long genId,
		Id<DiscussionV5Pojo> discussion,
		long senderSequenceNumber,
		double sortIndex,
		long timestamp,
		String body,
		Id<MessageRefV5Pojo> replyTo,
		Id<LocationV5Pojo> location,
		OutboundMessageV5Pojo.WipeStatus wipeStatus,
		UUID senderThreadIdentifier,
		int totalAttachmentCount,
		int imageCount,
		OutboundMessageV5Pojo.LinkPreviewKind linkPreviewKind,
		String linkPreviewDescription,
		Double linkPreviewImageWidth,
		OutboundMessageV5Pojo.EditionStatus editionStatus,
		boolean forwarded,
		Id<OutboundMessageEphemeralInfoV5Pojo> outboundMessageEphemeralInfo,
		OutboundMessageV5Pojo.Status status
	) {

		/**
		 * The nested enums come before the column descriptors here; member order inside the record
		 * does not affect how either is used.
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
		 * Fourteen delivery states. mapRow matches stored text by exact name, so adding a constant
		 * is harmless to reading, but renaming one breaks every row that holds the old name.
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
		public static final Column.IdColumn<OutboundMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<OutboundMessageV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<OutboundMessageV5Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OutboundMessageV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String BODY_NAME = "body";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

		private static final String FK_REPLY_TO_NAME = "fk_reply_to";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, MessageRefV5Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

		private static final String FK_LOCATION_NAME = "fk_location";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, LocationV5Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

		private static final String WIPE_STATUS_NAME = "wipe_status";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

		private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
		public static final Column.intColumn<OutboundMessageV5Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

		private static final String IMAGE_COUNT_NAME = "image_count";
		public static final Column.intColumn<OutboundMessageV5Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

		private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

		private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

		private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

		private static final String EDITION_STATUS_NAME = "edition_status";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

		private static final String FORWARDED_NAME = "forwarded";
		public static final Column.booleanColumn<OutboundMessageV5Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

		private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
		public static final Column.ForeignColumn<OutboundMessageV5Pojo, OutboundMessageEphemeralInfoV5Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

		private static final String STATUS_NAME = "status";
		public static final Column.ObjectColumn<OutboundMessageV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Reads nineteen columns in header order, null-checking the reply, location and ephemeral
		 * keys and converting wipe status, link preview kind, edition status and status with
		 * valueOf.
		 */
		public static OutboundMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);

			var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

			// Absent reply gives a null Id; a key of 3 gives an Id for message ref row 3.
			Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
			Id<MessageRefV5Pojo> replyTo;
			if (replyToId == null) {
				replyTo = null;
			} else {
				replyTo = new Id<>(MessageRefV5Pojo.class, replyToId);
			}

			var locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
			Id<LocationV5Pojo> location;
			if (locationId == null) {
				location = null;
			} else {
				location = new Id<>(LocationV5Pojo.class, locationId);
			}

			var wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
			// A stored REMOTE_DELETED yields WipeStatus.REMOTE_DELETED of this record.
			WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);

			var senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
			var totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
			var imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);

			var linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
			LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);

			var linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
			var linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);

			var editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
			EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);

			var forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);

			// Optional link into the outbound ephemeral info table, null when getLongObj yields
			// null.
			Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
			Id<OutboundMessageEphemeralInfoV5Pojo> outboundMessageEphemeralInfo;
			if (outboundMessageEphemeralInfoId == null) {
				outboundMessageEphemeralInfo = null;
			} else {
				outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV5Pojo.class, outboundMessageEphemeralInfoId);
			}

			var statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			// A stored PARTIALLY_DELIVERED_NOT_READ maps to that constant. All fourteen names must
			// match character for character, since valueOf is case-sensitive.
			Status status = Status.valueOf(statusAsString);

			// Nineteen arguments in header order, ending with the ephemeral Id and status.
			return new OutboundMessageV5Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body,
				replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind,
				linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, outboundMessageEphemeralInfo,
				status);
		}

		/**
		 * Reads outbound_message_table whole, with mapRow as the mapper and the results closed
		 * after the list is built.
		 */
		public static List<OutboundMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_table";

			try (GenericRawResults<OutboundMessageV5Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
				return items.getResults();
			}
		}
	}

	/**
	 * One row of system_message_table. Declared public, unlike its protected siblings, so it is
	 * reachable wherever the enclosing class is. It holds the ordering fields shared with user
	 * messages, a category, an optional identity ref link, and three nullable ephemeral settings:
	 * readOnce as a Boolean plus two Long durations.
	 */
	public record SystemMessageV5Pojo(
		long genId,
		Id<DiscussionV5Pojo> discussion,
		long senderSequenceNumber,
		double sortIndex,
		long timestamp,
		SystemMessageV5Pojo.Category category,
		Id<IdentityRefV5Pojo> identityRef,
		Boolean readOnce,
		Long visibilityDuration,
		Long existenceDuration
	) {

		/**
		 * Eighteen categories matched by exact name; a stored category outside this list stops the
		 * system message read.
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
			GROUP_MEMBERS_LEFT,
		}

		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<SystemMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<SystemMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<SystemMessageV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

		private static final String SORT_INDEX_NAME = "sort_index";
		public static final Column.doubleColumn<SystemMessageV5Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<SystemMessageV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String CATEGORY_NAME = "category";
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		/**
		 * The only foreign key besides the discussion, and optional: declared true and
		 * null-checked into identityRef.
		 */
		public static final Column.ForeignColumn<SystemMessageV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

		private static final String READ_ONCE_NAME = "read_once";
		/**
		 * Unlike the ephemeral info records, read_once here is an object column of Boolean, so a
		 * system message can leave it unset.
		 */
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

		private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

		private static final String EXISTENCE_DURATION_NAME = "existence_duration";
		public static final Column.ObjectColumn<SystemMessageV5Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

		/**
		 * Reads ten columns in header order; the category is converted with valueOf, and the last
		 * three stay boxed so their nulls survive.
		 */
		public static SystemMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);

			var senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
			var sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

			var categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
			// A stored DATE_HEADER yields Category.DATE_HEADER; a misspelt name throws and aborts
			// the read.
			Category category = Category.valueOf(categoryAsString);

			// var infers Long from getLongObj, so the null check below works on the boxed value:
			// null gives no Id, and 6 gives an Id for identity ref row 6.
			var identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV5Pojo> identityRef;
			if (identityRefId == null) {
				identityRef = null;
			} else {
				identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
			}

			// Kept as a Boolean, so null, true and false are three distinct states in the record.
			var readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
			var visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
			var existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

			return new SystemMessageV5Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp,
				category, identityRef, readOnce, visibilityDuration, existenceDuration);
		}

		/**
		 * Reads system_message_table whole, with an empty prefix for every row.
		 */
		public static List<SystemMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM system_message_table";

			try (GenericRawResults<SystemMessageV5Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
				return items.getResults();
			}
		}
	}


    /**
     * One row of message_recipient_info_table, tying an outbound message to one recipient identity
     * ref. It holds that recipient's return receipt nonce and key, an engine identifier and three
     * optional timestamps. Both links are mandatory, and the three byte arrays sit next to each
     * other with the same type.
     */
    protected record MessageRecipientInfoV5Pojo (
            long genId,
            Id<OutboundMessageV5Pojo> message,
            Id<IdentityRefV5Pojo> recipientRef,

            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,

            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Points at the outbound message table; no inbound or owned message can be referenced from
         * here.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        /**
         * The recipient is an identity ref, not a contact ref, and is mandatory.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV5Pojo, IdentityRefV5Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME,false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME,false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME,false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * The three timestamps are the nullable columns of this record, declared true and read
         * with getLongObj.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME,true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME,true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV5Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME,true);

        /**
         * Reads nine columns in header order, wrapping the message and recipient keys and leaving
         * the three timestamps boxed.
         */
        public static MessageRecipientInfoV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            Id<IdentityRefV5Pojo> recipientRef = new Id<>(IdentityRefV5Pojo.class, recipientRefId);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // The nonce, key and identifier arrays are adjacent, as are the three Long timestamps,
            // so argument order must track the header exactly.
            return new MessageRecipientInfoV5Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Reads the whole table through a catch-all mapper that rethrows without wrapping.
         */
        public static List<MessageRecipientInfoV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            try (GenericRawResults<MessageRecipientInfoV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Forwards any Throwable from mapRow to rethrow$, so the caller of getAll
                    // receives the original exception.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast never checks anything, so the same throwable object leaves here
            // unchanged.
            throw (T) thrown;
        }
    }

    /**
     * One row of message_ref_table. It identifies a message within a discussion by sender sequence
     * number, sender thread UUID and sender identifier bytes, plus a received flag and three
     * optional links to the outbound, inbound and owned message tables. mapRow reads the three
     * links independently and enforces no rule on how many are set.
     */
    protected record MessageRefV5Pojo (
            long genId,
            Id<DiscussionV5Pojo> discussion,

            long senderSequenceNumber,
            UUID senderThreadIdentifier,
            byte[] senderIdentifier,
            boolean messageHasBeenReceived,

            Id<OutboundMessageV5Pojo> outboundMessage,
            Id<InboundMessageV5Pojo> inboundMessage,
            Id<OwnedMessageV5Pojo> ownedMessage
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<MessageRefV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV5Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME,false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Sender identifier bytes, copied as read; being a byte array, the record compares it by
         * identity in equals.
         */
        public static final Column.ObjectColumn<MessageRefV5Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME,false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        public static final Column.booleanColumn<MessageRefV5Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * The three message links are all declared true, so each may be absent; a row can carry
         * none, one or several.
         */
        public static final Column.ForeignColumn<MessageRefV5Pojo, OutboundMessageV5Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV5Pojo, InboundMessageV5Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV5Pojo, OwnedMessageV5Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        /**
         * Reads nine columns; each of the three optional links gets its own null check, so one
         * absent link never affects the others.
         */
        public static MessageRefV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            // A null key leaves outboundMessage null, and 21 becomes an Id for outbound message
            // row 21.
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> outboundMessage;
            if (outboundMessageId == null) {
                outboundMessage = null;
            } else {
                outboundMessage = new Id<>(OutboundMessageV5Pojo.class, outboundMessageId);
            }
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            Id<InboundMessageV5Pojo> inboundMessage;
            if (inboundMessageId == null) {
                inboundMessage = null;
            } else {
                inboundMessage = new Id<>(InboundMessageV5Pojo.class, inboundMessageId);
            }
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            Id<OwnedMessageV5Pojo> ownedMessage;
            if (ownedMessageId == null) {
                ownedMessage = null;
            } else {
                ownedMessage = new Id<>(OwnedMessageV5Pojo.class, ownedMessageId);
            }
            // Nine arguments in header order, with the three optional Ids last, each typed by its
            // target table.
            return new MessageRefV5Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        /**
         * Reads message_ref_table whole through the catch-all mapper.
         */
        public static List<MessageRefV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            try (GenericRawResults<MessageRefV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows whatever mapRow threw, with no wrapping.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the original throwable leaves this method.
            throw (T) thrown;
        }
    }

    /**
     * One row of pending_message_table: a discussion, an outbound message and a contact ref. All
     * three are mandatory and read as plain keys, so every record has three non-null Ids.
     */
    protected record PendingMessageV5Pojo (
            long genId,
            Id<DiscussionV5Pojo> discussion,
            Id<OutboundMessageV5Pojo> message,
            Id<ContactRefV5Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<PendingMessageV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<PendingMessageV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingMessageV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Four reads and three wraps, in header order; no referenced row is loaded.
         */
        public static PendingMessageV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV5Pojo> contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            return new PendingMessageV5Pojo(genId, discussion, message, contactRef);
        }

        /**
         * Reads pending_message_table whole through the catch-all mapper.
         */
        public static List<PendingMessageV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            try (GenericRawResults<PendingMessageV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original failure unchanged.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }

    /**
     * One row of inbound_message_metadata_table: a timestamp, a kind, the inbound message it
     * belongs to, and an optional deleter identity ref.
     */
    protected record InboundMessageMetadataV5Pojo (
            long genId,
            long timestamp,
            Id<IdentityRefV5Pojo> deleter,
            Id<InboundMessageV5Pojo> message,
            InboundMessageMetadataV5Pojo.Kind kind
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The deleter is the only optional key, declared true and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV5Pojo, IdentityRefV5Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV5Pojo, InboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV5Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME,false);

        /**
         * Seven kinds matched by exact name when a row is read; the trailing semicolon adds no
         * members.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }

        /**
         * Reads five columns and wraps the two keys, with the deleter wrapped only when its key is
         * present.
         */
        public static InboundMessageMetadataV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // A null deleter key keeps deleter null; 14 becomes an Id for identity ref row 14.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV5Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV5Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV5Pojo> message = new Id<>(InboundMessageV5Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // A stored EDITED yields Kind.EDITED; a name outside the seven fails the table read.
            Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV5Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Reads inbound_message_metadata_table whole through the catch-all mapper.
         */
        public static List<InboundMessageMetadataV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original exception unchanged.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the throwable passes through as the same object.
            throw (T) thrown;
        }
    }

    /**
     * Outbound counterpart of the metadata record: the same five components, with message typed as
     * an outbound message Id and its own Kind enum.
     */
    protected record OutboundMessageMetadataV5Pojo (
            long genId,
            long timestamp,
            Id<IdentityRefV5Pojo> deleter,
            Id<OutboundMessageV5Pojo> message,
            OutboundMessageMetadataV5Pojo.Kind kind
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV5Pojo, IdentityRefV5Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV5Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME,false);

        /**
         * Six kinds, different from the inbound set: WIPED and UNDELIVERED appear here, while
         * RECEIVED, READ and UPLOADED do not.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,

            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }

        /**
         * Same five reads as the inbound metadata mapRow, producing an outbound message Id for the
         * message key.
         */
        public static OutboundMessageMetadataV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV5Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV5Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Converted against this record's Kind, so a stored READ, valid for inbound metadata,
            // fails here.
            Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV5Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Reads outbound_message_metadata_table whole through the catch-all mapper.
         */
        public static List<OutboundMessageMetadataV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows the original exception without wrapping.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable leaves unchanged.
            throw (T) thrown;
        }
    }

	/**
	 * Record types and row mappers used by the version 5 to 6 database migration.
	 */

    protected record OwnedMessageMetadataV5Pojo(long genId, long timestamp, Id<IdentityRefV5Pojo> deleter,
                                             Id<OwnedMessageV5Pojo> message, Kind kind) {
        /**
         * Column names and descriptors for owned_message_metadata_table. Its record mirrors the
         * inbound and outbound metadata records but points at OwnedMessageV5Pojo, and the deleter
         * is again the only optional key.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV5Pojo, IdentityRefV5Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV5Pojo, OwnedMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV5Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Reads five columns, null-checking the deleter and converting the kind by name against
         * the Kind enum declared at the end of this record.
         */
        public static OwnedMessageMetadataV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV5Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV5Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV5Pojo> message = new Id<>(OwnedMessageV5Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // A stored RECEIVED yields Kind.RECEIVED; any name outside the eight constants aborts
            // the read.
            Kind kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV5Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Reads owned_message_metadata_table whole; the one-line mapper catches and rethrows
         * exactly as the other catch-all readers do.
         */
        public static List<OwnedMessageMetadataV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the same throwable propagates.
            throw (T) thrown;
        }

        /**
         * Declared after the methods that use it, which Java allows. Its eight constants combine
         * names seen in the inbound and outbound kinds, and each must match the stored text
         * exactly.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }
    }


    /**
     * One row of inbound_message_reaction_table: the reacting sender as a mandatory identity ref
     * Id, the emoji text, a timestamp, and the inbound message reacted to. emoji is the only
     * nullable column, so a record may carry a null emoji.
     */
    protected record InboundMessageReactionV5Pojo(long genId, Id<IdentityRefV5Pojo> sender,
                                               String emoji, long timestamp,
                                               Id<InboundMessageV5Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV5Pojo, IdentityRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Declared true; mapRow stores whatever getStringObj yields for it.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV5Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV5Pojo, InboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Five reads in header order; the sender and message keys are wrapped without null checks.
         */
        public static InboundMessageReactionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV5Pojo> sender = new Id<>(IdentityRefV5Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV5Pojo> message = new Id<>(InboundMessageV5Pojo.class, messageId);
            return new InboundMessageReactionV5Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads inbound_message_reaction_table whole through the catch-all mapper.
         */
        public static List<InboundMessageReactionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast, so the original throwable leaves this method.
            throw (T) thrown;
        }
    }


    /**
     * Outbound counterpart of the reaction record, identical in layout except that message is an
     * outbound message Id.
     */
    protected record OutboundMessageReactionV5Pojo(long genId, Id<IdentityRefV5Pojo> sender,
                                                String emoji, long timestamp,
                                                Id<OutboundMessageV5Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV5Pojo, IdentityRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV5Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Same five reads as the inbound reaction mapRow.
         */
        public static OutboundMessageReactionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV5Pojo> sender = new Id<>(IdentityRefV5Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            return new OutboundMessageReactionV5Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads outbound_message_reaction_table whole through the catch-all mapper.
         */
        public static List<OutboundMessageReactionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; no wrapping happens.
            throw (T) thrown;
        }
    }


    /**
     * Owned counterpart of the reaction record; message points at the owned message table.
     */
    protected record OwnedMessageReactionV5Pojo(long genId, Id<IdentityRefV5Pojo> sender, String emoji, long timestamp,
                                                Id<OwnedMessageV5Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV5Pojo, IdentityRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV5Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV5Pojo, OwnedMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Five reads, with sender and message wrapped as Ids and emoji left as returned.
         */
        public static OwnedMessageReactionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV5Pojo> sender = new Id<>(IdentityRefV5Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV5Pojo> message = new Id<>(OwnedMessageV5Pojo.class, messageId);
            return new OwnedMessageReactionV5Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads owned_message_reaction_table whole through the catch-all mapper.
         */
        public static List<OwnedMessageReactionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original exception propagates.
            throw (T) thrown;
        }
    }


    /**
     * One row of remote_delete_request_table: a discussion, the requesting identity ref, the
     * target message ref and a timestamp. All three keys are mandatory, so each record holds three
     * non-null Ids.
     */
    protected record RemoteDeleteRequestV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                            Id<IdentityRefV5Pojo> identityRef,
                                            Id<MessageRefV5Pojo> messageRef, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV5Pojo, MessageRefV5Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads five columns in header order, wrapping each key by its target class.
         */
        public static RemoteDeleteRequestV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV5Pojo> identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> messageRef = new Id<>(MessageRefV5Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new RemoteDeleteRequestV5Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Reads remote_delete_request_table whole through the catch-all mapper.
         */
        public static List<RemoteDeleteRequestV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable passes through.
            throw (T) thrown;
        }
    }


    /**
     * Same shape as the remote delete request plus a nullable body holding the edited text.
     */
    protected record RemoteEditRequestV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                          Id<IdentityRefV5Pojo> identityRef,
                                          Id<MessageRefV5Pojo> messageRef,
                                          long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV5Pojo, MessageRefV5Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * body is declared true and is the only nullable column of this record.
         */
        public static final Column.ObjectColumn<RemoteEditRequestV5Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        /**
         * Six reads in header order; body is stored as getStringObj yields it.
         */
        public static RemoteEditRequestV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV5Pojo> identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> messageRef = new Id<>(MessageRefV5Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            return new RemoteEditRequestV5Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        /**
         * Reads remote_edit_request_table whole through the catch-all mapper.
         */
        public static List<RemoteEditRequestV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }

    /**
     * Same shape as the remote edit request, with a nullable emoji in place of the body.
     */
    protected record RemoteReactionRequestV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                                 Id<IdentityRefV5Pojo> identityRef,
                                                 Id<MessageRefV5Pojo> messageRef,
                                                 long timestamp,
                                                 String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF =
                new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV5Pojo, MessageRefV5Pojo> FK_MESSAGE_REF =
                new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV5Pojo> TIMESTAMP =
                new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String EMOJI_NAME = "emoji";
        /**
         * The emoji column is declared true and is read as a possibly null String.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV5Pojo, String> EMOJI =
                new Column.ObjectColumn<>(EMOJI_NAME, true);


        /**
         * Refers to its columns through the record name, which reads the same static fields the
         * unqualified names elsewhere would.
         */
        public static RemoteReactionRequestV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.FK_IDENTITY_REF, prefix);
            Id<IdentityRefV5Pojo> identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.FK_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> messageRef = new Id<>(MessageRefV5Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.TIMESTAMP, prefix);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, RemoteReactionRequestV5Pojo.EMOJI, prefix);
            return new RemoteReactionRequestV5Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Reads remote_reaction_request_table whole; the mapper qualifies mapRow with the record
         * name but behaves like the other catch-all mappers.
         */
        public static List<RemoteReactionRequestV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return RemoteReactionRequestV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the same throwable leaves this method.
            throw (T) thrown;
        }
    }

    /**
     * One row of capabilities_table: three primitive flags besides the key, so a record always
     * holds definite true or false values.
     */
    protected record CapabilitiesV5Pojo(long genId, boolean webrtcContinuousIce,
                                        boolean groupsV2,
                                        boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV5Pojo> WEBRTC_CONTINUOUS_ICE =
                new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV5Pojo> GROUPS_V2 =
                new Column.booleanColumn<>(GROUPS_V2_NAME);

        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV5Pojo> ONE_TO_ONE_CONTACTS =
                new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);


        /**
         * Four reads in header order. The three booleans are adjacent, so their order in the
         * constructor call must follow the header.
         */
        public static CapabilitiesV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV5Pojo.WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV5Pojo.GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV5Pojo.ONE_TO_ONE_CONTACTS, prefix);
            return new CapabilitiesV5Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Reads capabilities_table whole; contacts and owned identities point at these rows
         * through a mandatory capabilities Id.
         */
        public static List<CapabilitiesV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return CapabilitiesV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_table, with seventeen components. It holds the contact's identity bytes,
     * its owning identity, display and sort names, an identity details link, a published details
     * state, four integer counters, a custom photo, four flags and a capabilities link. The three
     * foreign keys are all mandatory.
     */
    protected record ContactV5Pojo(long genId, boolean oneToOne,
                                   byte[] bytesContactIdentity,
                                   Id<OwnedIdentityV5Pojo> ownedIdentity,
                                   String customDisplayName,
                                   byte[] sortDisplayName,
                                   Id<IdentityDetailsV5Pojo> identityDetails,
                                   UnpublishedDetails newPublishedDetails,
                                   int trustLevel,
                                   int deviceCount,
                                   int establishedChannelCount,
                                   int preKeyCount,
                                   String customPhotoUrl,
                                   boolean keycloakManaged,
                                   boolean active,
                                   boolean recentlyOnline,
                                   Id<CapabilitiesV5Pojo> capabilities) {
        /**
         * Three states stored by name in new_published_details; a different spelling stops the
         * contact read.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }


        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV5Pojo> ONE_TO_ONE =
                new Column.booleanColumn<>(ONE_TO_ONE_NAME);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity as raw bytes, copied as read and compared by identity in the record's
         * equals.
         */
        public static final Column.ObjectColumn<ContactV5Pojo, byte[]> BYTES_CONTACT_IDENTITY =
                new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV5Pojo, String> CUSTOM_DISPLAY_NAME =
                new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * The sort display name is stored as bytes, not text, and is copied without conversion.
         */
        public static final Column.ObjectColumn<ContactV5Pojo, byte[]> SORT_DISPLAY_NAME =
                new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Mandatory identity details link, read as a primitive long.
         */
        public static final Column.ForeignColumn<ContactV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS =
                new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * The column is named new_published_details, but its values come from the
         * UnpublishedDetails enum declared above.
         */
        public static final Column.ObjectColumn<ContactV5Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS =
                new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * trust_level and the three counters below are plain int columns; mapRow copies them
         * without checking any range.
         */
        public static final Column.intColumn<ContactV5Pojo> TRUST_LEVEL =
                new Column.intColumn<>(TRUST_LEVEL_NAME);

        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV5Pojo> DEVICE_COUNT =
                new Column.intColumn<>(DEVICE_COUNT_NAME);

        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV5Pojo> ESTABLISHED_CHANNEL_COUNT =
                new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV5Pojo> PRE_KEY_COUNT =
                new Column.intColumn<>(PRE_KEY_COUNT_NAME);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV5Pojo, String> CUSTOM_PHOTO_URL =
                new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV5Pojo> KEYCLOAK_MANAGED =
                new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV5Pojo> ACTIVE =
                new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV5Pojo> RECENTLY_ONLINE =
                new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * The capabilities link is mandatory, so every contact record points at one capabilities
         * row.
         */
        public static final Column.ForeignColumn<ContactV5Pojo, CapabilitiesV5Pojo> FK_CAPABILITIES =
                new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Reads seventeen columns in header order through qualified descriptors, wrapping the
         * three keys and converting the published details state by name.
         */
        public static ContactV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, ContactV5Pojo.BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, ContactV5Pojo.FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, ContactV5Pojo.CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, ContactV5Pojo.SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, ContactV5Pojo.FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, ContactV5Pojo.NEW_PUBLISHED_DETAILS, prefix);
            // A stored NEW_UNSEEN yields UnpublishedDetails.NEW_UNSEEN; any other name outside the
            // three aborts the read.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, ContactV5Pojo.CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.RECENTLY_ONLINE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, ContactV5Pojo.FK_CAPABILITIES, prefix);
            Id<CapabilitiesV5Pojo> capabilities = new Id<>(CapabilitiesV5Pojo.class, capabilitiesId);
            // Seventeen arguments; the four adjacent ints trustLevel, deviceCount,
            // establishedChannelCount and preKeyCount would compile in any order, so keep them as
            // in the header.
            return new ContactV5Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        /**
         * Reads contact_table whole through the catch-all mapper.
         */
        public static List<ContactV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return ContactV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_group_join_table, tying a contact to a group under one owned identity
     * with a timestamp. All three links are mandatory.
     */
    protected record ContactGroupJoinV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                            Id<ContactV5Pojo> contact,
                                            Id<GroupV5Pojo> group,
                                            long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV5Pojo, ContactV5Pojo> FK_CONTACT =
                new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV5Pojo, GroupV5Pojo> FK_GROUP =
                new Column.ForeignColumn<>(FK_GROUP_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV5Pojo> TIMESTAMP =
                new Column.longColumn<>(TIMESTAMP_NAME);


        /**
         * Five reads: three keys wrapped as Ids by their target class, plus the key and the
         * timestamp.
         */
        public static ContactGroupJoinV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.FK_CONTACT, prefix);
            Id<ContactV5Pojo> contact = new Id<>(ContactV5Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.FK_GROUP, prefix);
            Id<GroupV5Pojo> group = new Id<>(GroupV5Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.TIMESTAMP, prefix);
            return new ContactGroupJoinV5Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        /**
         * Reads contact_group_join_table whole through the catch-all mapper.
         */
        public static List<ContactGroupJoinV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return ContactGroupJoinV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; no wrapping occurs.
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_ref_table: an owned identity, contact identity bytes and an optional link
     * to a contact row. The bytes are always read, whether or not the contact link is present.
     */
    protected record ContactRefV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                      byte[] bytesContactIdentity,
                                      Id<ContactV5Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV5Pojo, byte[]> BYTES_CONTACT_IDENTITY =
                new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * The contact link is optional, declared true and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<ContactRefV5Pojo, ContactV5Pojo> FK_CONTACT =
                new Column.ForeignColumn<>(FK_CONTACT_NAME, true);


        /**
         * Four reads. The contact Id starts as null and is replaced only when getLongObj yields a
         * key, which has the same effect as the if/else form used elsewhere.
         */
        public static ContactRefV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, ContactRefV5Pojo.FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, ContactRefV5Pojo.BYTES_CONTACT_IDENTITY, prefix);
            // Stays null when no contact key is present; a key of 30 gives an Id for contact row
            // 30.
            Id<ContactV5Pojo> contact = null;
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, ContactRefV5Pojo.FK_CONTACT, prefix);
            if (contactId != null) {
                contact = new Id<>(ContactV5Pojo.class, contactId);
            }
            return new ContactRefV5Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Reads contact_ref_table whole through the catch-all mapper.
         */
        public static List<ContactRefV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return ContactRefV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }

    /**
     * One row of discussion_table. It holds the discussion identifier bytes, an optional locked
     * title, the owning identity, a status, the sender thread UUID, the last outbound sequence
     * number, optional last user and system message links, a sort timestamp, four optional links
     * to a contact, pre-contact, group or pre-group, and an unread flag. mapRow checks no rule on
     * which of those four links are set.
     */
    protected record DiscussionV5Pojo(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle,
                                      Id<OwnedIdentityV5Pojo> ownedIdentity, DiscussionV5Pojo.Status status, UUID senderThreadIdentifier,
                                      long lastOutboundMessageSequenceNumber, Id<MessageRefV5Pojo> lastUserMessageRef,
                                      Id<SystemMessageV5Pojo> lastSystemMessage, long sortTimestamp,
                                      Id<ContactV5Pojo> contact, Id<PreContactV5Pojo> preContact, Id<GroupV5Pojo> group,
                                      Id<PreGroupV5Pojo> preGroup, boolean unread) {
        /**
         * Four statuses stored by name; a row holding anything else aborts the discussion read.
         */
        public enum Status implements IComparable<Status> { PRE_DISCUSSION, NORMAL, HIDDEN, LOCKED }

        /**
         * Names and descriptors alternate, written with final static; the modifier order has no
         * effect.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
        public final static Column.ObjectColumn<DiscussionV5Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
        private final static String LOCKED_TITLE_NAME = "locked_title";
        public final static Column.ObjectColumn<DiscussionV5Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public final static Column.ForeignColumn<DiscussionV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String STATUS_NAME = "status";
        public final static Column.ObjectColumn<DiscussionV5Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public final static Column.ObjectColumn<DiscussionV5Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private final static String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
        public final static Column.longColumn<DiscussionV5Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
        private final static String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
        /**
         * The last user message link targets the message ref table, and the last system message
         * link targets system messages; both are optional.
         */
        public final static Column.ForeignColumn<DiscussionV5Pojo, MessageRefV5Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
        private final static String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
        public final static Column.ForeignColumn<DiscussionV5Pojo, SystemMessageV5Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
        private final static String SORT_TIMESTAMP_NAME = "sort_timestamp";
        public final static Column.longColumn<DiscussionV5Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
        private final static String FK_CONTACT_NAME = "fk_contact";
        /**
         * Contact, pre-contact, group and pre-group are all declared true and each is null-checked
         * on its own.
         */
        public final static Column.ForeignColumn<DiscussionV5Pojo, ContactV5Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
        private final static String FK_PRE_CONTACT_NAME = "fk_pre_contact";
        public final static Column.ForeignColumn<DiscussionV5Pojo, PreContactV5Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
        private final static String FK_GROUP_NAME = "fk_group";
        public final static Column.ForeignColumn<DiscussionV5Pojo, GroupV5Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        public final static Column.ForeignColumn<DiscussionV5Pojo, PreGroupV5Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private final static String UNREAD_NAME = "unread";
        public final static Column.booleanColumn<DiscussionV5Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Reads fifteen columns into snake_case locals and assembles the record from them; each
         * optional key goes through its own null check.
         */
        @SuppressWarnings("DuplicatedCode")
        public static DiscussionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long discussion_gen_id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytes_discussion_identifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
            String locked_title = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
            long fk_owned_identity = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, fk_owned_identity);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored HIDDEN yields Status.HIDDEN; a name outside the four throws.
            Status status = Status.valueOf(statusAsString);
            java.util.UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
            // A null key leaves lastUserMessageRef null; 50 gives an Id for message ref row 50.
            Long fk_last_user_message_ref = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> lastUserMessageRef;
            if (fk_last_user_message_ref == null) {
                lastUserMessageRef = null;
            } else {
                lastUserMessageRef = new Id<>(MessageRefV5Pojo.class, fk_last_user_message_ref);
            }
            Long fk_last_system_message = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
            Id<SystemMessageV5Pojo> lastSystemMessage;
            if (fk_last_system_message == null) {
                lastSystemMessage = null;
            } else {
                lastSystemMessage = new Id<>(SystemMessageV5Pojo.class, fk_last_system_message);
            }
            long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
            // Each of the four counterpart links becomes an Id only when its key is present, so a
            // record can end up with several of them null.
            Long fk_contact = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV5Pojo> contact;
            if (fk_contact == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV5Pojo.class, fk_contact);
            }
            Long fk_pre_contact = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
            Id<PreContactV5Pojo> preContact;
            if (fk_pre_contact == null) {
                preContact = null;
            } else {
                preContact = new Id<>(PreContactV5Pojo.class, fk_pre_contact);
            }
            Long fk_group = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV5Pojo> group;
            if (fk_group == null) {
                group = null;
            } else {
                group = new Id<>(GroupV5Pojo.class, fk_group);
            }
            Long fk_pre_group = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV5Pojo> preGroup;
            if (fk_pre_group == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV5Pojo.class, fk_pre_group);
            }
            // Read last as a primitive boolean, so unread is always definite.
            boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);


            // Fifteen arguments in header order, ending with the four counterpart Ids and the
            // unread flag.
            return new DiscussionV5Pojo(discussion_gen_id, bytes_discussion_identifier, locked_title, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

        /**
         * Reads discussion_table whole through a catch-all mapper.
         */
        public static List<DiscussionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String getAll = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Rethrows the original exception unchanged.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable passes through as the same object.
            throw (T) thrown;
        }
    }

    /**
     * One row of discussion_customization_table: appearance strings, several preferences that may
     * be unset (Boolean or Long), a primitive mute flag, a shared settings version, two optional
     * ephemeral durations and a primitive read-once setting. The discussion link is mandatory.
     */
    protected record DiscussionCustomizationV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                                   String serializedColorJson, String backgroundImageUrl,
                                                   Boolean prefSendReadReceipt, boolean prefMuteNotifications,
                                                   Long prefMuteNotificationsTimestamp,
                                                   Boolean prefAutoOpenLimitedVisibilityInboundMessages,
                                                   Boolean prefRetainWipedOutboundMessages,
                                                   Long prefDiscussionRetentionCount,
                                                   Long prefDiscussionRetentionDuration, int sharedSettingsVersion,
                                                   Long settingExistenceDuration, Long settingVisibilityDuration,
                                                   boolean settingReadOnce) {

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<DiscussionCustomizationV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<DiscussionCustomizationV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
        private final static String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
        private final static String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
        /**
         * Preferences typed Boolean are object columns declared true, so a null means the
         * discussion sets no value for them.
         */
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
        private final static String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
        /**
         * pref_mute_notifications is a plain boolean, so it is always true or false, unlike the
         * optional preferences around it.
         */
        public final static Column.booleanColumn<DiscussionCustomizationV5Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
        private final static String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
        private final static String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
        private final static String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
        private final static String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
        private final static String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
        /**
         * shared_settings_version is a primitive int copied as read.
         */
        public final static Column.intColumn<DiscussionCustomizationV5Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
        private final static String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
        private final static String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
        public final static Column.ObjectColumn<DiscussionCustomizationV5Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
        private final static String SETTING_READ_ONCE_NAME = "setting_read_once";
        public final static Column.booleanColumn<DiscussionCustomizationV5Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);

        /**
         * Reads fifteen columns in header order, choosing getBooleanObj or getBoolean per column
         * to match each component's type.
         */
        @SuppressWarnings("DuplicatedCode")
        public static DiscussionCustomizationV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long discussionCustomization_gen_id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fk_discussion = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, fk_discussion);
            String serialized_color_json = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
            String background_image_url = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
            // Kept boxed so that null, true and false stay distinct.
            Boolean preferences_send_read_receipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
            // Primitive read for the always-present mute flag.
            boolean preferences_mute_notifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
            Long preferences_mute_notifications_timestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
            Boolean pref_auto_open_limited_visibility_inbound_messages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
            Boolean pref_retain_wiped_outbound_messages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
            Long pref_discussion_retention_count = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
            Long pref_discussion_retention_duration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
            int shared_settings_version = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
            Long setting_existence_duration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
            Long setting_visibility_duration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
            boolean setting_read_once = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);


            // Fifteen arguments. Several adjacent Long values are interchangeable to the compiler,
            // for example the two retention settings and the two durations, so the order must
            // follow the header.
            return new DiscussionCustomizationV5Pojo(discussionCustomization_gen_id, discussion, serialized_color_json, background_image_url, preferences_send_read_receipt, preferences_mute_notifications, preferences_mute_notifications_timestamp, pref_auto_open_limited_visibility_inbound_messages, pref_retain_wiped_outbound_messages, pref_discussion_retention_count, pref_discussion_retention_duration, shared_settings_version, setting_existence_duration, setting_visibility_duration, setting_read_once);
        }

        /**
         * Reads discussion_customization_table whole through a catch-all mapper.
         */
        public static List<DiscussionCustomizationV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String getAll = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }

    /**
     * One row of fyle_table: a file path and optional SHA-256 bytes besides the key.
     */
    protected record FyleV5Pojo(long genId, String filePath, byte[] sha256) {

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<FyleV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FILE_PATH_NAME = "file_path";
        public final static Column.ObjectColumn<FyleV5Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private final static String SHA256_NAME = "sha256";
        /**
         * sha256 is declared true, unlike file_path.
         */
        public final static Column.ObjectColumn<FyleV5Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Three reads, stored without validation; the digest bytes are not checked for length.
         */
        @SuppressWarnings("DuplicatedCode")
        public static FyleV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long fyle_gen_id = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String file_path = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha_256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);


            return new FyleV5Pojo(fyle_gen_id, file_path, sha_256);
        }

        /**
         * Reads fyle_table whole; the attachment records reach these rows through their mandatory
         * fyle Id.
         */
        public static List<FyleV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String getAll = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable leaves unchanged.
            throw (T) thrown;
        }
    }

	/**
	 * One row of group_table. It holds the owning identity, group identifier bytes, a version, a
	 * flag, a published details state, optional name, description, photo, custom name, member
	 * names, custom photo and personal note, and an update state. Three enum columns are converted
	 * by name, and the owning identity is the only foreign key.
	 */
	@SuppressWarnings("unused")

    // region group

    protected record GroupV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                 Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails,
                                 String name, String description, String photoUrl, String customName,
                                 String groupMembersNames, String customPhotoUrl, Update updateInProgress,
                                 String personalNote) {
        /**
         * Two versions stored by name; VERSION_1 and VERSION_2 must match the stored text exactly.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2
        }

        /**
         * Four published details states, including UNPUBLISHED_NEW, which the contact record's
         * enum does not have.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW
        }

        /**
         * Three update states read from update_in_progress.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<GroupV5Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        /**
         * The version descriptor is typed with the record's own nested Version enum; mapRow still
         * reads it as text.
         */
        public static final Column.ObjectColumn<GroupV5Pojo, GroupV5Pojo.Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV5Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<GroupV5Pojo, GroupV5Pojo.PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<GroupV5Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV5Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV5Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV5Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV5Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV5Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        public static final Column.ObjectColumn<GroupV5Pojo, GroupV5Pojo.Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV5Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Reads fourteen columns using columnPrefix, which plays the same role as prefix in the
         * other mapRow methods. The three enum columns go through valueOf, and the seven optional
         * strings are kept as getStringObj yields them.
         */
        public static GroupV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, columnPrefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, columnPrefix);
            // A stored VERSION_2 yields Version.VERSION_2; anything else throws.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, columnPrefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, columnPrefix);
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, columnPrefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, columnPrefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, columnPrefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, columnPrefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, columnPrefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, columnPrefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, columnPrefix);
            // A stored SYNCING yields Update.SYNCING; an unknown name aborts the group read.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, columnPrefix);
            // Fourteen arguments. Six of the adjacent components are Strings, so a swap among
            // name, description and the photo fields would compile unnoticed.
            return new GroupV5Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails,
                    name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * builder holds the fixed query text; the query takes no parameters.
         */
        public static List<GroupV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM group_table";

            try (GenericRawResults<GroupV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        try {
                            return GroupV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            // Rethrows whatever mapRow threw, without wrapping.
                            throw rethrow$(e);
                        }
                    })) {

                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }
    // endregion

    // region groupMemberPermission

    protected record GroupMemberPermissionsV5Pojo(long genId,
                                                  Id<OwnedIdentityV5Pojo> ownedIdentity,
                                                  Id<GroupV5Pojo> group,
                                                  Id<PreGroupV5Pojo> preGroup,
                                                  Id<ContactGroupJoinV5Pojo> contactGroupJoin,
                                                  Id<PendingGroupMemberV5Pojo> pendingGroupMember,
                                                  boolean admin,
                                                  boolean remoteDeleteAnything,
                                                  boolean editOrRemoteDeleteOwnMessages,
                                                  boolean changeSettings,
                                                  boolean sendMessage) {
        /**
         * Column names and descriptors for group_member_permissions_table. The owning identity is
         * mandatory, while group, pre-group, contact group join and pending group member are four
         * independent optional links, each declared true.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Each optional link is null-checked on its own in mapRow, so a record may hold any mix of
         * null and non-null Ids.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, GroupV5Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, PreGroupV5Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, ContactGroupJoinV5Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV5Pojo, PendingGroupMemberV5Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV5Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Reads eleven columns: one mandatory key, four optional keys and five primitive
         * permission flags.
         */
        public static GroupMemberPermissionsV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            // A null group key leaves group null; 4 gives an Id for group row 4.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, columnPrefix);
            Id<GroupV5Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV5Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, columnPrefix);
            Id<PreGroupV5Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV5Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, columnPrefix);
            Id<ContactGroupJoinV5Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV5Pojo.class, contactGroupJoinId);
            }
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, columnPrefix);
            Id<PendingGroupMemberV5Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV5Pojo.class, pendingGroupMemberId);
            }
            // The five flags are primitive booleans and always definite.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, columnPrefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, columnPrefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, columnPrefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, columnPrefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, columnPrefix);
            // Eleven arguments. The five adjacent booleans would compile in any order, so they
            // must stay as in the header.
            return new GroupMemberPermissionsV5Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember,
                    admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Reads group_member_permissions_table whole through the catch-all mapper.
         */
        public static List<GroupMemberPermissionsV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM group_member_permissions_table";

            try (GenericRawResults<GroupMemberPermissionsV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        try {
                            return GroupMemberPermissionsV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })) {

                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable passes through.
            throw (T) thrown;
        }
    }
    // endregion

    // region identities

    protected record IdentityDetailsV5Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        /**
         * Column names and descriptors for identity_details_table: five optional strings (first
         * and last name, company, position, photo URL) besides the key.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV5Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * Six reads; the five strings are stored as returned, with no defaults.
         */
        public static IdentityDetailsV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, columnPrefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, columnPrefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, columnPrefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, columnPrefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, columnPrefix);
            return new IdentityDetailsV5Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Reads identity_details_table whole; contacts, owned identities, pre-contacts and pending
         * group members reach these rows through an identity details Id.
         */
        public static List<IdentityDetailsV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM identity_details_table";

            try (GenericRawResults<IdentityDetailsV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        try {
                            return IdentityDetailsV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })) {

                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }
    /**
     * One row of identity_ref_table: optional links to an owned identity and to a contact ref.
     * Unlike most tables here, even the owned identity link may be absent.
     */
    protected record IdentityRefV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, Id<ContactRefV5Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Declared true, unlike the other fk_owned_identity columns in this file, and null-checked
         * in mapRow.
         */
        public static final Column.ForeignColumn<IdentityRefV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Three reads; each key becomes an Id only when present, so both can be null at once.
         */
        public static IdentityRefV5Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity;
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            }
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, columnPrefix);
            Id<ContactRefV5Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            }
            // Both optional Ids are passed as built; mapRow does not require either one to be set.
            return new IdentityRefV5Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Reads identity_ref_table whole through the catch-all mapper.
         */
        public static List<IdentityRefV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String builder = "SELECT * FROM identity_ref_table";

            try (GenericRawResults<IdentityRefV5Pojo> items = migrationDelegate.queryRaw(builder,
                    (databaseResults) -> {
                        try {
                            return IdentityRefV5Pojo.mapRow(databaseResults, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })) {

                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable leaves unchanged.
            throw (T) thrown;
        }
    }
    // endregion


    protected record InvitationV5Pojo(
            long genId,
            State state,
            UUID dialogUuid,
            Id<OwnedIdentityV5Pojo> ownedIdentity,
            Id<DiscussionV5Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV5Pojo> mediatorRef) {
        /**
         * Column names and descriptors for invitation_table: a state, dialog UUID, owning
         * identity, discussion, timestamp, encoded data bytes, optional SAS bytes and an optional
         * mediator contact ref.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV5Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV5Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV5Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * sas_to_display is declared true and is the only optional byte column here.
         */
        public static final Column.ObjectColumn<InvitationV5Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV5Pojo, ContactRefV5Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


        /**
         * Thirteen states converted by exact name; a stored state outside this list aborts the
         * invitation read.
         */
        public enum State implements IComparable<State> {
            INVITATION_WAIT_YOU_TO_ACCEPT,
            INVITATION_WAIT_IT_TO_ACCEPT,
            INVITATION_STATUS_IN_PROGRESS,
            INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
            INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
            INTRODUCTION_WAIT_IT_TO_ACCEPT,
            INTRODUCTION_WAIT_YOU_TO_ACCEPT,
            GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_ACCEPTED,
            GROUP_V2_INVITATION_FROZEN
        }


        /**
         * Reads nine columns in header order; the mandatory keys are wrapped directly, and the
         * mediator only when present.
         */
        public static InvitationV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // A stored GROUP_V2_INVITATION_FROZEN yields that constant; misspelt text throws.
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            // The conditional has the same effect as the if/else used elsewhere: a null key gives
            // a null Id, and 11 gives an Id for contact ref row 11.
            Id<ContactRefV5Pojo> mediatorRef = mediatorRefId == null ? null : new Id<>(ContactRefV5Pojo.class, mediatorRefId);
            return new InvitationV5Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Calls mapRow directly as the mapper and loads invitation_table whole.
         */
        public static List<InvitationV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }

    /**
     * One row of known_certificate_table: a domain name, certificate bytes, an optional trust
     * timestamp, a mandatory expiration timestamp, issuers text and an encoded full chain.
     */
    protected record KnownCertificateV5Pojo(
        long genId,
        String domainName,
        byte[] certificateBytes,
        Long trustTimestamp,
        long expirationTimestamp,
        String issuers,
        String encodedFullChain) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * trust_timestamp is the only optional column, declared true and read boxed, so an
         * untrusted certificate can be stored without a timestamp.
         */
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV5Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);


        /**
         * Seven reads in header order. Nothing is parsed or verified here; the certificate bytes
         * and chain text are stored as read.
         */
        public static KnownCertificateV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV5Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Loads known_certificate_table whole with mapRow as the mapper.
         */
        public static List<KnownCertificateV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }

    /**
     * One row of location_table: a type, a timestamp, optional count and sharing values, mandatory
     * latitude and longitude, optional altitude, precision and address.
     */
    protected record LocationV5Pojo(
            long genId,
            Type type,
            long timestamp,
            Long count,
            Long sharingInterval,
            Long sharingExpiration,
            double latitude,
            double longitude,
            Double altitude,
            Float precision,
            String address) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV5Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        /**
         * count, sharing_interval and sharing_expiration are optional Long columns declared true.
         */
        public static final Column.ObjectColumn<LocationV5Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV5Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV5Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV5Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV5Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV5Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV5Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV5Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);


        /**
         * Three types stored by name: SEND, SHARE and SHARE_FINISHED.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }


        /**
         * Reads eleven columns in header order, converting the type by name and keeping the
         * optional numbers boxed.
         */
        public static LocationV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // A stored SHARE yields Type.SHARE; any other text aborts the location read.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            // Altitude stays a Double and precision a Float, so either can be null while latitude
            // and longitude cannot.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV5Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Loads location_table whole with mapRow as the mapper.
         */
        public static List<LocationV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }

    /**
     * One row of owned_identity_table: identity bytes, an optional nickname, a mandatory identity
     * details link, two enum states, API key permissions as a long, an optional expiration, two
     * flags and a mandatory capabilities link.
     */
    protected record OwnedIdentityV5Pojo(
        long genId,
        byte[] bytesOwnedIdentity,
        String nickname,
        Id<IdentityDetailsV5Pojo> identityDetails,
        ApiKeyStatus apiKeyStatus,
        UnpublishedDetails unpublishedDetails,
        long apiKeyPermissions,
        Long apiKeyExpirationTimestamp,
        boolean keycloakManaged,
        boolean active,
        Id<CapabilitiesV5Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Permissions are a single primitive long copied as read; nothing here splits them into
         * parts.
         */
        public static final Column.longColumn<OwnedIdentityV5Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV5Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV5Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV5Pojo, CapabilitiesV5Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Nine key statuses converted by exact name.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN,
            VALID,
            LICENSES_EXHAUSTED,
            EXPIRED,
            OPEN_BETA_KEY,
            FREE_TRIAL_KEY,
            AWAITING_PAYMENT_GRACE_PERIOD,
            AWAITING_PAYMENT_ON_HOLD,
            FREE_TRIAL_KEY_EXPIRED
        }

        /**
         * Two states, NOTHING_NEW and EXIST, separate from the contact's enum of the same name.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST
        }


        /**
         * Reads eleven columns in header order, wrapping both keys and converting the two enum
         * columns with valueOf.
         */
        public static OwnedIdentityV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // A stored FREE_TRIAL_KEY yields that constant; unknown text throws and stops the
            // read.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // Converted against this record's own UnpublishedDetails, so the contact's NEW_SEEN
            // would not be accepted here.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV5Pojo> capabilities = new Id<>(CapabilitiesV5Pojo.class, capabilitiesId);
            return new OwnedIdentityV5Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails,
                    apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Loads owned_identity_table whole with mapRow as the mapper.
         */
        public static List<OwnedIdentityV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }


    /**
     * One row of owned_device_table: the owning identity, device UID bytes, an optional display
     * name, two flags, two optional timestamps and a prekey flag.
     */
    protected record OwnedDeviceV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, byte[] bytesDeviceUid,
                                       String displayName, boolean currentDevice, boolean channelConfirmed,
                                       Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV5Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV5Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV5Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

        /**
         * Ten reads into final locals, in header order; only the owning identity key is wrapped.
         */
        public static OwnedDeviceV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            final byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            final String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            final boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            final boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            final Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            final Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            return new OwnedDeviceV5Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        /**
         * Reads owned_device_table whole through the catch-all mapper.
         */
        public static List<OwnedDeviceV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedDeviceV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable passes through unchanged.
            throw (T) thrown;
        }
    }

    /**
     * One row of pending_group_member_table: optional group and pre-group links, a mandatory
     * contact ref and identity details, sort name bytes and a declined flag.
     */
    protected record PendingGroupMemberV5Pojo(long genId, Id<GroupV5Pojo> group, Id<PreGroupV5Pojo> preGroup,
                                              Id<ContactRefV5Pojo> contactRef, Id<IdentityDetailsV5Pojo> identityDetails,
                                              byte[] sortDisplayName, boolean declined){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Group and pre-group are declared true and each is null-checked; contact ref and identity
         * details are mandatory.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, GroupV5Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, PreGroupV5Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV5Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV5Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        /**
         * Reads seven columns; a null group or pre-group key leaves that Id null, while a key of 2
         * gives an Id for row 2 of that table.
         */
        public static PendingGroupMemberV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV5Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV5Pojo.class, groupId);
            }
            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV5Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV5Pojo.class, preGroupId);
            }
            // Mandatory contact ref read as a primitive long and wrapped without a check.
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV5Pojo> contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            final boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV5Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Reads pending_group_member_table whole through the catch-all mapper.
         */
        public static List<PendingGroupMemberV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PendingGroupMemberV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable propagates.
            throw (T) thrown;
        }
    }

    /**
     * One row of pre_contact_table: a mandatory contact ref and a mandatory identity details link.
     */
    protected record PreContactV5Pojo(long genId, Id<ContactRefV5Pojo> contactRef,
                                      Id<IdentityDetailsV5Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        /**
         * Three reads and two wraps; neither referenced row is loaded.
         */
        public static PreContactV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV5Pojo> contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            return new PreContactV5Pojo(genId, contactRef, identityDetails);
        }

        /**
         * Reads pre_contact_table whole through the catch-all mapper.
         */
        public static List<PreContactV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PreContactV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the throwable passes through.
            throw (T) thrown;
        }
    }

    /**
     * One row of pre_group_table: the owning identity, group identifier bytes and three optional
     * strings.
     */
    protected record PreGroupV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                    String name, String description, String preGroupMembersNames){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV5Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV5Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV5Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV5Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Six reads in header order; the optional strings are kept as returned.
         */
        public static PreGroupV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            final String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            return new PreGroupV5Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Reads pre_group_table whole through the catch-all mapper.
         */
        public static List<PreGroupV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PreGroupV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast; the original throwable leaves this method.
            throw (T) thrown;
        }
    }


    /**
     * Creates one DAO per version-6 entity on the delegate's connection source and registers it
     * with the delegate, which is where the typed getters below look it up by entity class.
     * Forty-four entity classes get an OlvidDao subclass; ApplicationSettingV6 and StartupJobV6
     * get an OlvidAbstractDao subclass, so their getters return that type. The empty braces on
     * each line create an anonymous subclass for that one entity.
     */
    @Override
    public void registerDaos() throws SQLException {
        // Each line asks migrationDelegate for its connection source, so every DAO is built on the
        // source the delegate holds when registerDaos runs.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV6.class) {});
        // The last of the OlvidDao registrations; each of these classes has a matching version-5
        // record above that reads its old table.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV6.class) {});
        // Registered as OlvidAbstractDao rather than OlvidDao; no version-5 record in this class
        // reads data for this entity.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV6.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV6.class) {});
    }

    /**
     * Removes the same forty-six DAOs, in the order registerDaos added them, by fetching each from
     * the delegate by entity class and handing it back. After this runs, the typed getters no
     * longer have registered DAOs behind them.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // getDao finds the instance registerDaos stored for this class, and that exact object is
        // what is unregistered.
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageSequenceIntervalV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageSequenceIntervalV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV6.class));
    }

    /**
     * Fetches the DAO registered for InboundAttachmentV6 and downcasts it to OlvidDao. The
     * downcast succeeds because registerDaos created an OlvidDao for this class, so the getter
     * only works between registerDaos and unregisterDaos. The other OlvidDao getters follow the
     * same pattern.
     */
    public OlvidDao<InboundAttachmentV6> getInboundAttachmentDao() {
        return (OlvidDao<InboundAttachmentV6>) migrationDelegate.getDao(InboundAttachmentV6.class);
    }

    public OlvidDao<OwnedAttachmentV6> getOwnedAttachmentDao() {
        return (OlvidDao<OwnedAttachmentV6>) migrationDelegate.getDao(OwnedAttachmentV6.class);
    }

    public OlvidDao<OutboundAttachmentV6> getOutboundAttachmentDao() {
        return (OlvidDao<OutboundAttachmentV6>) migrationDelegate.getDao(OutboundAttachmentV6.class);
    }

    public OlvidDao<AttachmentRecipientInfoV6> getAttachmentRecipientInfoDao() {
        return (OlvidDao<AttachmentRecipientInfoV6>) migrationDelegate.getDao(AttachmentRecipientInfoV6.class);
    }

    public OlvidDao<InboundMessageEphemeralInfoV6> getInboundMessageEphemeralInfoDao() {
        return (OlvidDao<InboundMessageEphemeralInfoV6>) migrationDelegate.getDao(InboundMessageEphemeralInfoV6.class);
    }

    public OlvidDao<OutboundMessageEphemeralInfoV6> getOutboundMessageEphemeralInfoDao() {
        return (OlvidDao<OutboundMessageEphemeralInfoV6>) migrationDelegate.getDao(OutboundMessageEphemeralInfoV6.class);
    }

    public OlvidDao<OwnedMessageEphemeralInfoV6> getOwnedMessageEphemeralInfoDao() {
        return (OlvidDao<OwnedMessageEphemeralInfoV6>) migrationDelegate.getDao(OwnedMessageEphemeralInfoV6.class);
    }

    /**
     * The getter creates nothing itself; it only asks the delegate for the DAO keyed by
     * InboundMessageV6.class.
     */
    public OlvidDao<InboundMessageV6> getInboundMessageDao() {
        return (OlvidDao<InboundMessageV6>) migrationDelegate.getDao(InboundMessageV6.class);
    }

    public OlvidDao<InboundMessageSequenceIntervalV6> getInboundMessageSequenceIntervalDao() {
        return (OlvidDao<InboundMessageSequenceIntervalV6>) migrationDelegate.getDao(InboundMessageSequenceIntervalV6.class);
    }

    public OlvidDao<OwnedMessageSequenceIntervalV6> getOwnedMessageSequenceIntervalDao() {
        return (OlvidDao<OwnedMessageSequenceIntervalV6>) migrationDelegate.getDao(OwnedMessageSequenceIntervalV6.class);
    }

    public OlvidDao<OwnedMessageV6> getOwnedMessageDao() {
        return (OlvidDao<OwnedMessageV6>) migrationDelegate.getDao(OwnedMessageV6.class);
    }

    public OlvidDao<OutboundMessageV6> getOutboundMessageDao() {
        return (OlvidDao<OutboundMessageV6>) migrationDelegate.getDao(OutboundMessageV6.class);
    }

    public OlvidDao<SystemMessageV6> getSystemMessageDao() {
        return (OlvidDao<SystemMessageV6>) migrationDelegate.getDao(SystemMessageV6.class);
    }

    public OlvidDao<MessageRecipientInfoV6> getMessageRecipientInfoDao() {
        return (OlvidDao<MessageRecipientInfoV6>) migrationDelegate.getDao(MessageRecipientInfoV6.class);
    }

    /**
     * Looked up by MessageRefV6.class; the cast holds because registerDaos stored an OlvidDao for
     * it.
     */
    public OlvidDao<MessageRefV6> getMessageRefDao() {
        return (OlvidDao<MessageRefV6>) migrationDelegate.getDao(MessageRefV6.class);
    }

    public OlvidDao<PendingMessageV6> getPendingMessageDao() {
        return (OlvidDao<PendingMessageV6>) migrationDelegate.getDao(PendingMessageV6.class);
    }

    public OlvidDao<InboundMessageMetadataV6> getInboundMessageMetadataDao() {
        return (OlvidDao<InboundMessageMetadataV6>) migrationDelegate.getDao(InboundMessageMetadataV6.class);
    }

    public OlvidDao<OutboundMessageMetadataV6> getOutboundMessageMetadataDao() {
        return (OlvidDao<OutboundMessageMetadataV6>) migrationDelegate.getDao(OutboundMessageMetadataV6.class);
    }

    public OlvidDao<OwnedMessageMetadataV6> getOwnedMessageMetadataDao() {
        return (OlvidDao<OwnedMessageMetadataV6>) migrationDelegate.getDao(OwnedMessageMetadataV6.class);
    }

    public OlvidDao<InboundMessageReactionV6> getInboundMessageReactionDao() {
        return (OlvidDao<InboundMessageReactionV6>) migrationDelegate.getDao(InboundMessageReactionV6.class);
    }

    public OlvidDao<OutboundMessageReactionV6> getOutboundMessageReactionDao() {
        return (OlvidDao<OutboundMessageReactionV6>) migrationDelegate.getDao(OutboundMessageReactionV6.class);
    }

    public OlvidDao<OwnedMessageReactionV6> getOwnedMessageReactionDao() {
        return (OlvidDao<OwnedMessageReactionV6>) migrationDelegate.getDao(OwnedMessageReactionV6.class);
    }

    public OlvidDao<RemoteDeleteRequestV6> getRemoteDeleteRequestDao() {
        return (OlvidDao<RemoteDeleteRequestV6>) migrationDelegate.getDao(RemoteDeleteRequestV6.class);
    }

    public OlvidDao<RemoteEditRequestV6> getRemoteEditRequestDao() {
        return (OlvidDao<RemoteEditRequestV6>) migrationDelegate.getDao(RemoteEditRequestV6.class);
    }

    public OlvidDao<RemoteReactionRequestV6> getRemoteReactionRequestDao() {
        return (OlvidDao<RemoteReactionRequestV6>) migrationDelegate.getDao(RemoteReactionRequestV6.class);
    }

    /**
     * Same lookup and downcast, keyed by CapabilitiesV6.class.
     */
    public OlvidDao<CapabilitiesV6> getCapabilitiesDao() {
        return (OlvidDao<CapabilitiesV6>) migrationDelegate.getDao(CapabilitiesV6.class);
    }

	/**
	 * Provides accessor methods that return the data access objects for the
	 * version 6 entities used during the migration from schema 5 to schema 6,
	 * each obtained from the migration delegate.
	 */

    public OlvidDao<ContactV6> getContactDao() {
        // Keyed by ContactV6.class; like the message getters, it returns what the delegate holds
        // and builds no new DAO.
        return (OlvidDao<ContactV6>) migrationDelegate.getDao(ContactV6.class);
    }

    public OlvidDao<ContactGroupJoinV6> getContactGroupJoinDao() {
        return (OlvidDao<ContactGroupJoinV6>) migrationDelegate.getDao(ContactGroupJoinV6.class);
    }

    public OlvidDao<ContactRefV6> getContactRefDao() {
        return (OlvidDao<ContactRefV6>) migrationDelegate.getDao(ContactRefV6.class);
    }

    public OlvidDao<DiscussionV6> getDiscussionDao() {
        return (OlvidDao<DiscussionV6>) migrationDelegate.getDao(DiscussionV6.class);
    }

    public OlvidDao<DiscussionCustomizationV6> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV6>) migrationDelegate.getDao(DiscussionCustomizationV6.class);
    }

    /**
     * Keyed by FyleV6.class, and valid only while registerDaos' registration is in place.
     */
    public OlvidDao<FyleV6> getFyleDao() {
        return (OlvidDao<FyleV6>) migrationDelegate.getDao(FyleV6.class);
    }

    public OlvidDao<GroupV6> getGroupDao() {
        return (OlvidDao<GroupV6>) migrationDelegate.getDao(GroupV6.class);
    }

    public OlvidDao<GroupMemberPermissionsV6> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV6>) migrationDelegate.getDao(GroupMemberPermissionsV6.class);
    }

    public OlvidDao<IdentityDetailsV6> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV6>) migrationDelegate.getDao(IdentityDetailsV6.class);
    }

    public OlvidDao<IdentityRefV6> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV6>) migrationDelegate.getDao(IdentityRefV6.class);
    }

    public OlvidDao<InvitationV6> getInvitationDao() {
        return (OlvidDao<InvitationV6>) migrationDelegate.getDao(InvitationV6.class);
    }

    public OlvidDao<KnownCertificateV6> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV6>) migrationDelegate.getDao(KnownCertificateV6.class);
    }

    public OlvidDao<LocationV6> getLocationDao() {
        return (OlvidDao<LocationV6>) migrationDelegate.getDao(LocationV6.class);
    }

    /**
     * Returns the OlvidDao the delegate holds for OwnedIdentityV6.
     */
    public OlvidDao<OwnedIdentityV6> getOwnedIdentityDao() {
        return (OlvidDao<OwnedIdentityV6>) migrationDelegate.getDao(OwnedIdentityV6.class);
    }

    public OlvidDao<OwnedDeviceV6> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV6>) migrationDelegate.getDao(OwnedDeviceV6.class);
    }

    public OlvidDao<PendingGroupMemberV6> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV6>) migrationDelegate.getDao(PendingGroupMemberV6.class);
    }

    public OlvidDao<PreContactV6> getPreContactDao() {
        return (OlvidDao<PreContactV6>) migrationDelegate.getDao(PreContactV6.class);
    }

    /**
     * The last OlvidDao getter, keyed by PreGroupV6.class.
     */
    public OlvidDao<PreGroupV6> getPreGroupDao() {
        return (OlvidDao<PreGroupV6>) migrationDelegate.getDao(PreGroupV6.class);
    }

    /**
     * No cast is needed here: getDao's result is assignable to OlvidAbstractDao of the requested
     * entity, which matches the OlvidAbstractDao subclass registerDaos created for
     * ApplicationSettingV6.
     */
    public OlvidAbstractDao<ApplicationSettingV6> getApplicationSettingDao() {
        return migrationDelegate.getDao(ApplicationSettingV6.class);
    }

    /**
     * Same uncast lookup as the application setting getter, keyed by StartupJobV6.class.
     */
    public OlvidAbstractDao<StartupJobV6> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV6.class);
    }
}
