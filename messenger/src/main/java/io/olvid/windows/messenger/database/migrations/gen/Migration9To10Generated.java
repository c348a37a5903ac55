/*
 * Reads every row of the version-9 tables into immutable nested records and registers DAOs for the
 * version-10 entity classes, as the generated part of the schema step from 9 to 10. Each record
 * pairs static column descriptors with a static mapRow, which turns the current result row into
 * one record, and a static getAll, which runs SELECT * on one table through the MigrationDelegate
 * and returns every mapped row as a list. Foreign keys become typed Id values, or null when
 * optional and empty, and enum columns are resolved by name with valueOf. registerDaos and
 * unregisterDaos handle the same 49 version-10 classes through the inherited migrationDelegate.
 */
package io.olvid.windows.messenger.database.migrations.gen;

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
import com.j256.ormlite.dao.GenericRawResults;
import java.util.UUID;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v10.ApplicationSettingV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.CapabilitiesV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactGroupJoinV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionCustomizationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.FyleV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.GroupMemberPermissionsV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.GroupV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityDetailsV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.InvitationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.KnownCertificateV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.LocationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedDeviceV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.PendingGroupMemberV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.PreContactV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.PreGroupV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.StartupJobV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.AttachmentRecipientInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.InboundAttachmentV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.OutboundAttachmentV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.OwnedAttachmentV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.InboundMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.OutboundMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.OwnedMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageSequenceIntervalV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRecipientInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OutboundMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageSequenceIntervalV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.PendingMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.SystemMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.metadata.InboundMessageMetadataV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.metadata.OutboundMessageMetadataV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.metadata.OwnedMessageMetadataV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageChoiceV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageVoteV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.reaction.InboundMessageReactionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.reaction.OutboundMessageReactionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.reaction.OwnedMessageReactionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest.RemoteDeleteRequestV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest.RemoteEditRequestV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest.RemoteReactionRequestV10;

/**
 * Declared abstract, so only a subclass can be instantiated and run. The V9 records are protected
 * nested types visible to that subclass; nested records are implicitly static, so they hold no
 * reference to a migration instance and their getAll methods only need a MigrationDelegate passed
 * in.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

	/**
	 * Hands the two schema versions this class spans to the base constructor, 9 first and 10
	 * second. Nothing else is set up here: the records are static, and the version-10 DAOs are
	 * only created when registerDaos runs.
	 */
	public Migration9To10Generated() {
		super(AppSchemaVersion.VERSION_9, AppSchemaVersion.VERSION_10);
	}

	/**
	 * One version-9 row of inbound_attachment_table. mapRow passes values to the canonical
	 * constructor in exactly this component order, so adding a column means changing the header
	 * and that call together. Because engineMessageIdentifier is an array, the record's generated
	 * equals and hashCode compare it by reference, not by content.
	 */
	protected record InboundAttachmentV9Pojo(
			long genId,
			Id<FyleV9Pojo> fyle,
			Id<OwnedIdentityV9Pojo> ownedIdentity,
			Id<DiscussionV9Pojo> discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			InboundAttachmentV9Pojo.Status status,
			byte[] engineMessageIdentifier,
			Id<InboundMessageV9Pojo> message
	) {

		/**
		 * Each private _NAME string only feeds the public descriptor on the next line; mapRow
		 * hands the descriptors, not the strings, to the AbstractTableGenerated getters, so
		 * renaming a column means editing the string.
		 */
		private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key descriptor; mapRow reads it with the primitive getLong, so genId is always a
         * plain long in the record.
         */
        public static final Column.IdColumn<InboundAttachmentV9Pojo>                     GEN_ID      = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Required file key: its flag is false and mapRow reads it with getLong and wraps it
         * without a null check, so the record never holds a null fyle Id.
         */
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, FyleV9Pojo>         FK_FYLE     = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owning-identity key, read and wrapped the same way as the file key.
         */
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key; every inbound attachment is mapped with a discussion Id.
         */
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, DiscussionV9Pojo>     FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
        /**
         * Size is read with getLong into a primitive long, so the record has no way to carry an
         * absent size.
         */
        public static final Column.longColumn<InboundAttachmentV9Pojo>                        SIZE        = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
        /**
         * Filename, mime type and thumbnail path are each read with getStringObj, so the record
         * keeps whatever String object the getter returns.
         */
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, String>              FILENAME    = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, String>              MIME_TYPE   = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, String>              THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        /**
         * Read with getBoolean into a primitive boolean component.
         */
        public static final Column.booleanColumn<InboundAttachmentV9Pojo>                    THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
        /**
         * Position value read with getInt into a primitive int.
         */
        public static final Column.intColumn<InboundAttachmentV9Pojo>                        IDX         = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
        /**
         * Enum column stored as text; mapRow reads the name with getEnumName and converts it back
         * with Status.valueOf.
         */
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, Status>             STATUS      = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Identifier bytes read with getBytesObj and stored in the record as the array the getter
         * returns.
         */
        public static final Column.ObjectColumn<InboundAttachmentV9Pojo, byte[]>             ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Message key typed to InboundMessageV9Pojo, so the Id built in mapRow carries that class
         * and cannot be passed where an owned or outbound message Id is expected without a compile
         * error.
         */
        public static final Column.ForeignColumn<InboundAttachmentV9Pojo, InboundMessageV9Pojo>   FK_MESSAGE   = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Download states stored by constant name. Status.valueOf in mapRow needs the exact name,
		 * so renaming or removing a constant makes every row still holding the old name fail to
		 * load.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}


		/**
		 * Loads all of inbound_attachment_table at once: with no WHERE or ORDER BY the list holds
		 * every row in whatever order the database returns them, and memory grows with the table
		 * size.
		 */
		public static List<InboundAttachmentV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// Fixed query with no parameters, so nothing read from the data is concatenated into
			// the SQL.
			String query = "SELECT * FROM inbound_attachment_table";
            // try-with-resources closes the raw results after getResults returns, and also when
            // mapping throws part way, so the cursor never outlives this call.
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // mapRow declares SQLException; whatever it throws goes to the catch below
                    // instead of needing a throws clause on the lambda.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // sneakyThrow never returns, it always throws; the throw in front only tells
                    // the compiler this branch ends, so the lambda needs no return after it.
                    throw sneakyThrow(throwable);
                }
            })) {
                // getResults runs the mapper over every row before returning, so one row whose
                // status name matches no constant aborts the whole list with
                // IllegalArgumentException.
                return items.getResults();
            }
		}

        /**
         * Reads columns in header order and wraps each foreign key in an Id tagged with the
         * referenced record class; for example fk_fyle 7 and fk_message 31 become
         * Id(FyleV9Pojo.class, 7) and Id(InboundMessageV9Pojo.class, 31). The prefix is forwarded
         * unchanged to every getter call.
         */
        public static InboundAttachmentV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            // All four foreign keys of this table are required, so none of them goes through a
            // null check here.
            var fyle = new Id<>(FyleV9Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var fileName = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var sStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // valueOf needs an exact match: stored text COMPLETE gives Status.COMPLETE, an unknown
            // name throws IllegalArgumentException and a null name throws NullPointerException.
            var status = Status.valueOf(sStatus);
            var identifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(InboundMessageV9Pojo.class, messageId);
            // Arguments follow the header, with status before identifier and message;
            // OutboundAttachmentV9Pojo puts message before status, so code written against one
            // constructor must not be copied to the other unchanged.
            return new InboundAttachmentV9Pojo(genId,fyle,ownedIdentity,discussion,size,fileName,mimeType,thumbPath,thumbFailed,idx,status,identifier,message);
        }

        // Rethrows any throwable without declaring it as checked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so the original throwable is
            // thrown as the same object; at the call site T is inferred as RuntimeException, which
            // is why no checked exception has to be declared.
            throw (T) thrown;
        }
	}

	/**
	 * Same thirteen components as InboundAttachmentV9Pojo, read from owned_attachment_table, with
	 * the message key typed to OwnedMessageV9Pojo and a nested Status enum of its own.
	 */
	protected record OwnedAttachmentV9Pojo(
			long genId,
			Id<FyleV9Pojo> fyle,
			Id<OwnedIdentityV9Pojo> ownedIdentity,
			Id<DiscussionV9Pojo> discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			OwnedAttachmentV9Pojo.Status status,
			byte[] engineMessageIdentifier,
			Id<OwnedMessageV9Pojo> message
	) {

		/**
		 * Column names match the inbound attachment table one for one; only the owning record type
		 * in each descriptor's generic differs.
		 */
		private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedAttachmentV9Pojo>                     GEN_ID      = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
        /**
         * Required file key; mapRow reads it with getLong and wraps it without a null check.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, FyleV9Pojo>         FK_FYLE     = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, DiscussionV9Pojo>     FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OwnedAttachmentV9Pojo>                        SIZE        = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, String>              FILENAME    = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, String>              MIME_TYPE   = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, String>              THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OwnedAttachmentV9Pojo>                    THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OwnedAttachmentV9Pojo>                        IDX         = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
        /**
         * Enum column resolved through this record's own Status, not the inbound one, even though
         * both hold the same names.
         */
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, Status>             STATUS      = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedAttachmentV9Pojo, byte[]>             ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Message key tied to OwnedMessageV9Pojo; this is the only foreign-key target that differs
         * from the inbound attachment record.
         */
        public static final Column.ForeignColumn<OwnedAttachmentV9Pojo, OwnedMessageV9Pojo>   FK_MESSAGE   = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Same four download state names as the inbound record, but a separate enum type, so a
		 * constant from one cannot be assigned to the other's status component.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}


		/**
		 * Reads all of owned_attachment_table in database order; the list returned by getResults
		 * is empty when the table has no rows.
		 */
		public static List<OwnedAttachmentV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_attachment_table";
            // The results handle is closed by try-with-resources after the list is built, whether
            // mapping succeeds or fails.
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Each row is mapped with the same prefix argument that every getAll in this
                    // class passes.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Any throwable, checked or not, leaves the mapper unchanged through
                    // sneakyThrow rather than wrapped in another exception.
                    throw sneakyThrow(throwable);
                }
            })) {
                // getResults drives the mapper over every row, so a failure on any row means no
                // list is returned at all.
                return items.getResults();
            }
		}

        /**
         * Mirrors the inbound mapRow column for column; only the Id class for fk_message changes,
         * so fk_message 5 becomes Id(OwnedMessageV9Pojo.class, 5).
         */
        public static OwnedAttachmentV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV9Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var fileName = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var sStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Exact-name lookup: stored DOWNLOAD_FAILED maps to that constant, and any
            // unrecognised name throws IllegalArgumentException.
            var status = Status.valueOf(sStatus);
            var identifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OwnedMessageV9Pojo.class, messageId);
            // status precedes identifier and message, matching this record's header rather than
            // the outbound attachment order.
            return new OwnedAttachmentV9Pojo(genId,fyle,ownedIdentity,discussion,size,fileName,mimeType,thumbPath,thumbFailed,idx,status,identifier,message);
        }

        // Rethrows any throwable without declaring it as checked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erased unchecked cast, so the throwable is rethrown as the same object with its
            // original type.
            throw (T) thrown;
        }
	}

	/**
	 * Outbound attachment row with twelve components: no engine message identifier, the message
	 * key typed to OutboundMessageV9Pojo and placed before status, and a Status enum of ten send
	 * states instead of four download states.
	 */
	protected record OutboundAttachmentV9Pojo(
			long genId,
			Id<FyleV9Pojo> fyle,
			Id<OwnedIdentityV9Pojo> ownedIdentity,
			Id<DiscussionV9Pojo> discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			Id<OutboundMessageV9Pojo> message,
			OutboundAttachmentV9Pojo.Status status
	) {

		/**
		 * Descriptors follow the header order, which ends with fk_message and then status.
		 */
		private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundAttachmentV9Pojo>                     GEN_ID      = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, FyleV9Pojo>         FK_FYLE     = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, DiscussionV9Pojo>     FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
        public static final Column.longColumn<OutboundAttachmentV9Pojo>                        SIZE        = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, String>              FILENAME    = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, String>              MIME_TYPE   = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, String>              THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
        public static final Column.booleanColumn<OutboundAttachmentV9Pojo>                    THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
        public static final Column.intColumn<OutboundAttachmentV9Pojo>                        IDX         = new Column.intColumn<>(IDX_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required message key; AttachmentRecipientInfoV9Pojo points back at rows of this table
         * through its own fk_attachment.
         */
        public static final Column.ForeignColumn<OutboundAttachmentV9Pojo, OutboundMessageV9Pojo>   FK_MESSAGE   = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private static final String STATUS_NAME = "status";
        /**
         * Outbound status column, stored by enum name and resolved with Status.valueOf in mapRow.
         */
        public static final Column.ObjectColumn<OutboundAttachmentV9Pojo, Status>              STATUS      = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Ten send states matched by exact name in mapRow; adding a constant leaves existing rows
		 * readable, while renaming or removing one breaks rows stored under the old name.
		 */
		public enum Status implements IComparable<Status> {
			CANCELLED,
			FAILED,
			NO_CONTACT_RECIPIENTS,
			COPYING,
			DRAFT_READY,
			UNPROCESSED,
			UPLOADING,
			SENT,
			DELIVERED,
			READ,
		}


		/**
		 * Reads outbound_attachment_table in full, with no filter and no ordering.
		 */
		public static List<OutboundAttachmentV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_attachment_table";
            // Closing the results is automatic at the end of the try block, on both success and
            // failure.
            try (var items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // mapRow's SQLException is caught together with every other throwable.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrown unchanged through sneakyThrow, so callers of getAll see the
                    // original exception type.
                    throw sneakyThrow(throwable);
                }
            })) {
                // Returns the list built by mapping every row.
                return items.getResults();
            }
		}

        /**
         * Reads message before status, in header order; fk_message 9 becomes
         * Id(OutboundMessageV9Pojo.class, 9).
         */
        public static OutboundAttachmentV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
            var fyle = new Id<>(FyleV9Pojo.class, fyleId);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
            var fileName = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
            var mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
            var thumbPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
            var thumbFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
            var idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV9Pojo.class, messageId);
            var sStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // A stored name such as UPLOADING resolves to that constant; an unknown name throws
            // IllegalArgumentException.
            var status = Status.valueOf(sStatus);
            // message is the eleventh argument and status the twelfth, the reverse of the other
            // two attachment records.
            return new OutboundAttachmentV9Pojo(genId,fyle,ownedIdentity,discussion,size,fileName,mimeType,thumbPath,thumbFailed,idx,message,status);
        }

        // Rethrows any throwable without declaring it as checked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Same erased-cast rethrow as in the other attachment records: the original throwable
            // keeps its type.
            throw (T) thrown;
        }
	}

    /**
     * Links one message recipient info to one outbound attachment; the four timestamps are boxed
     * Longs read with getLongObj, so the record can hold null for a time that the getter reports
     * as absent.
     */
    protected record AttachmentRecipientInfoV9Pojo(long genId, Id<MessageRecipientInfoV9Pojo> messageRecipientInfo,
                                                   Id<OutboundAttachmentV9Pojo> attachment,
                                                   byte[] engineMessageIdentifier, Long timestampCancelled,
                                                   Long timestampSent, Long timestampDelivered,
                                                   Long timestampRead) {
        /**
         * Table name kept in a constant and concatenated into the query in getAll, where the
         * attachment records write it into the query literal instead.
         */
        private static final String TABLE_NAME = "attachment_recipient_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<AttachmentRecipientInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Required key to MessageRecipientInfoV9Pojo, read with getLong.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV9Pojo, MessageRecipientInfoV9Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
        private static final String FK_ATTACHMENT_NAME = "fk_attachment";
        /**
         * Required key to the outbound attachment; this table links only to outbound attachments,
         * never to inbound or owned ones.
         */
        public static final Column.ForeignColumn<AttachmentRecipientInfoV9Pojo, OutboundAttachmentV9Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Identifier bytes read with getBytesObj.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        /**
         * The four timestamp descriptors carry true as their second argument and are each read
         * with getLongObj into a boxed Long.
         */
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<AttachmentRecipientInfoV9Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads the two required keys with getLong and the four timestamps with getLongObj; for
         * example fk_message_recipient_info 4 and fk_attachment 3 give
         * Id(MessageRecipientInfoV9Pojo.class, 4) and Id(OutboundAttachmentV9Pojo.class, 3).
         */
        public static AttachmentRecipientInfoV9Pojo mapRow(DatabaseResults
                                                                   databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
            Id<MessageRecipientInfoV9Pojo> messageRecipientInfo = new Id<>(MessageRecipientInfoV9Pojo.class, messageRecipientInfoId);
            long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
            // Id typed to OutboundAttachmentV9Pojo, matching the generic of FK_ATTACHMENT.
            Id<OutboundAttachmentV9Pojo> attachment = new Id<>(OutboundAttachmentV9Pojo.class, attachmentId);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Timestamps stay boxed all the way into the record; nothing here unboxes them, so a
            // null value cannot cause a NullPointerException in this method.
            Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Eight arguments in header order; the four timestamps share a type, so swapping two
            // of them would compile silently.
            return new AttachmentRecipientInfoV9Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Reads attachment_recipient_info_table in full.
         */
        public static List<AttachmentRecipientInfoV9Pojo> getAll(MigrationDelegate
                                                                         migrationDelegate) throws SQLException, Exception {
            // Concatenation yields SELECT * FROM attachment_recipient_info_table; TABLE_NAME is a
            // compile-time constant, so no runtime value enters the SQL.
            final String query = "SELECT * FROM " + TABLE_NAME;
            // The GenericRawResults type is written out here instead of inferred with var; the
            // behaviour is the same as in the attachment records.
            try (GenericRawResults<AttachmentRecipientInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Each row is handed to mapRow together with the prefix.
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // rethrow lets mapRow's checked SQLException cross the lambda boundary without
                    // wrapping.
                    throw rethrow(undeclared);
                }
            })) {
                // Every row is mapped before the list is returned and the results are closed.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast is erased, so the throwable keeps its original class when thrown.
            throw (T) thrown;
        }
    }

    /**
     * Ephemeral settings of one inbound message: readOnce is a primitive boolean, while both
     * durations and both timestamps are boxed Longs read with getLongObj.
     */
    protected record InboundMessageEphemeralInfoV9Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                       Long existenceDuration, Long visibilityTimestamp,
                                                       Long existenceTimestamp) {
        /**
         * Table name constant concatenated into the query in getAll.
         */
        private static final String TABLE_NAME = "inbound_message_ephemeral_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageEphemeralInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * Primitive boolean column read with getBoolean, the only non-boxed setting in this
         * record.
         */
        public static final Column.booleanColumn<InboundMessageEphemeralInfoV9Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Durations and timestamps are all object columns flagged true and read with getLongObj
         * into boxed Longs.
         */
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<InboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads six columns in header order; no value is derived or combined, each goes straight
         * into the record.
         */
        public static InboundMessageEphemeralInfoV9Pojo mapRow(DatabaseResults
                                                                       databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            // Six arguments in header order; the four Long components share a type, so this order
            // is the only guard against mixing durations and timestamps.
            return new InboundMessageEphemeralInfoV9Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Reads inbound_message_ephemeral_info_table in full.
         */
        public static List<InboundMessageEphemeralInfoV9Pojo> getAll(MigrationDelegate
                                                                             migrationDelegate) throws SQLException, Exception {
            // Query built from the TABLE_NAME constant, so it stays fixed.
            final String query = "SELECT * FROM " + TABLE_NAME;
            try (GenericRawResults<InboundMessageEphemeralInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows unchanged, checked exceptions included.
                    throw rethrow(undeclared);
                }
            })) {
                // Returns once every row has been mapped.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased unchecked cast, so the original throwable propagates as is.
            throw (T) thrown;
        }
    }

    /**
     * Outbound variant of the ephemeral settings: the six inbound components plus a primitive
     * retainWipedMessage flag, read last.
     */
    protected record OutboundMessageEphemeralInfoV9Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                        Long existenceDuration, Long visibilityTimestamp,
                                                        Long existenceTimestamp, boolean retainWipedMessage) {
        /**
         * Table name constant for the outbound ephemeral settings.
         */
        private static final String TABLE_NAME = "outbound_message_ephemeral_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageEphemeralInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV9Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OutboundMessageEphemeralInfoV9Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * The one column beyond the inbound record; read with getBoolean into a primitive.
         */
        public static final Column.booleanColumn<OutboundMessageEphemeralInfoV9Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads seven columns; the only addition over the inbound mapRow is retain_wiped_message
         * at the end.
         */
        public static OutboundMessageEphemeralInfoV9Pojo mapRow(DatabaseResults
                                                                        databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // Seven arguments, retainWipedMessage last.
            return new OutboundMessageEphemeralInfoV9Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Reads outbound_message_ephemeral_info_table in full.
         */
        public static List<OutboundMessageEphemeralInfoV9Pojo> getAll(MigrationDelegate
                                                                              migrationDelegate) throws SQLException, Exception {
            // Query built from the constant.
            final String query = "SELECT * FROM " + TABLE_NAME;
            try (GenericRawResults<OutboundMessageEphemeralInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows mapRow's exceptions unchanged.
                    throw rethrow(undeclared);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased unchecked cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Owned-message ephemeral settings with the same seven components as the outbound record, but
     * a separate table and a separate record type.
     */
    protected record OwnedMessageEphemeralInfoV9Pojo(long genId, boolean readOnce, Long visibilityDuration,
                                                     Long existenceDuration, Long visibilityTimestamp,
                                                     Long existenceTimestamp, boolean retainWipedMessage) {
        /**
         * Table name constant for owned message ephemeral info.
         */
        private static final String TABLE_NAME = "owned_message_ephemeral_info_table";
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageEphemeralInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String READ_ONCE_NAME = "read_once";
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV9Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
        private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
        private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public static final Column.ObjectColumn<OwnedMessageEphemeralInfoV9Pojo, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
        private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * Retain flag column, read with getBoolean as in the outbound record.
         */
        public static final Column.booleanColumn<OwnedMessageEphemeralInfoV9Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Same column order and getters as the outbound mapRow.
         */
        public static OwnedMessageEphemeralInfoV9Pojo mapRow(DatabaseResults
                                                                     databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
            Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
            Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
            boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
            // Builds the owned record; although shaped like the outbound one, the two are distinct
            // types and cannot be substituted for each other.
            return new OwnedMessageEphemeralInfoV9Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Reads owned_message_ephemeral_info_table in full.
         */
        public static List<OwnedMessageEphemeralInfoV9Pojo> getAll(MigrationDelegate
                                                                           migrationDelegate) throws SQLException, Exception {
            // Query built from the constant.
            final String query = "SELECT * FROM " + TABLE_NAME;
            try (GenericRawResults<OwnedMessageEphemeralInfoV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // Rethrows unchanged.
                    throw rethrow(undeclared);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked ones included, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased unchecked cast rethrow.
            throw (T) thrown;
        }
    }


    /**
     * Version-9 inbound message with 25 components: five foreign keys, of which reply, location
     * and ephemeral info are optional, four enum columns stored by name, and three byte-array
     * columns for the receipt nonce, receipt key and engine identifier.
     */
    protected record InboundMessageV9Pojo(long genId, Id<DiscussionV9Pojo> discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, Id<MessageRefV9Pojo> replyTo, Id<LocationV9Pojo> location, InboundMessageV9Pojo.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, InboundMessageV9Pojo.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, InboundMessageV9Pojo.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, Id<InboundMessageEphemeralInfoV9Pojo> inboundMessageEphemeralInfo, Id<ContactRefV9Pojo> sender, InboundMessageV9Pojo.Status status, boolean boxed) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key read with getLong.
         */
        public static final Column.ForeignColumn<InboundMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Sender sequence number as a primitive long.
         */
        public static final Column.longColumn<InboundMessageV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * Sort index stored as a double and read with getDouble.
         */
        public static final Column.doubleColumn<InboundMessageV9Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Body column flagged true and read with getStringObj.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Optional reply key: flagged true, read with getLongObj and turned into null or an Id in
         * mapRow.
         */
        public static final Column.ForeignColumn<InboundMessageV9Pojo, MessageRefV9Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Optional location key, handled exactly like the reply key.
         */
        public static final Column.ForeignColumn<InboundMessageV9Pojo, LocationV9Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Wipe status, stored by enum name.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Thread identifier read with getUUIDObj into a UUID.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * Total attachment count and image count are both primitive ints read with getInt.
         */
        public static final Column.intColumn<InboundMessageV9Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV9Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * Link preview kind, stored by enum name.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Preview image width is a boxed Double flagged true and read with getDoubleObj.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        /**
         * Edition status, stored by enum name.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<InboundMessageV9Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Receipt nonce and key are byte arrays read with getBytesObj.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<InboundMessageV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        /**
         * Missed message count as a primitive long.
         */
        public static final Column.longColumn<InboundMessageV9Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);
        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * Optional key to InboundMessageEphemeralInfoV9Pojo.
         */
        public static final Column.ForeignColumn<InboundMessageV9Pojo, InboundMessageEphemeralInfoV9Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key to ContactRefV9Pojo, read without a null check.
         */
        public static final Column.ForeignColumn<InboundMessageV9Pojo, ContactRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String STATUS_NAME = "status";
        /**
         * Read status, stored by enum name.
         */
        public static final Column.ObjectColumn<InboundMessageV9Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
        private static final String BOXED_NAME = "boxed";
        /**
         * The boxed column holds a primitive boolean in the record and is read with getBoolean.
         */
        public static final Column.booleanColumn<InboundMessageV9Pojo> BOXED = new Column.booleanColumn<>(BOXED_NAME);
        /**
         * Each of these four enums is matched by exact constant name in mapRow, so their names
         * must stay as written while version-9 rows hold them.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {NONE, WIPE_ON_READ, WIPED, REMOTE_DELETED}
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {NONE, DOWNLOADING, PARTIAL, FULL}
        public enum EditionStatus implements IComparable<EditionStatus> {NONE, UNSEEN, SEEN}
        /**
         * Two read states only, so any other stored status throws in valueOf.
         */
        public enum Status implements IComparable<Status> {UNREAD, READ}

        /**
         * Reads all 25 columns in header order; the three optional keys go through a null check
         * and the four enums through valueOf. Example: fk_reply_to 42 with fk_location empty gives
         * replyTo Id(MessageRefV9Pojo.class, 42) and location null.
         */
        public static InboundMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<DiscussionV9Pojo>(DiscussionV9Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            final Id<MessageRefV9Pojo> replyTo;
            // A null id means no reply; only a present id is wrapped, so replyTo is either null or
            // an Id around a real value.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<MessageRefV9Pojo>(MessageRefV9Pojo.class, replyToId);
            }
            // Same null-or-Id pattern for the location key.
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            final Id<LocationV9Pojo> location;
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<LocationV9Pojo>(LocationV9Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Exact-name lookup: WIPE_ON_READ gives WipeStatus.WIPE_ON_READ, while an unknown name
            // throws IllegalArgumentException.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            // Thread identifier read as a UUID object.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            // Link preview kind resolved by name, for example PARTIAL.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            // Width kept boxed, so whatever the getter returns, null included, passes into the
            // record untouched.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            // Edition status resolved by name, one of NONE, UNSEEN or SEEN.
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            // Each byte-array column is fetched separately; the record's generated equals compares
            // these arrays by reference.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            // Optional ephemeral settings id, boxed.
            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
            final Id<InboundMessageEphemeralInfoV9Pojo> inboundMessageEphemeralInfo;
            // Null keeps the component null; otherwise the id becomes
            // Id(InboundMessageEphemeralInfoV9Pojo.class, id).
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<InboundMessageEphemeralInfoV9Pojo>(InboundMessageEphemeralInfoV9Pojo.class, inboundMessageEphemeralInfoId);
            }
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            // Sender is required, so it is wrapped without a null check.
            Id<ContactRefV9Pojo> sender = new Id<ContactRefV9Pojo>(ContactRefV9Pojo.class, senderId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Read status, UNREAD or READ.
            Status status = Status.valueOf(statusAsString);
            boolean boxed = AbstractTableGenerated.getBoolean(databaseResults, BOXED, prefix);
            // Arguments in header order. Swapping same-typed neighbours such as the nonce and key
            // arrays, or the two int counts, would still compile, so this call must be kept in
            // step with the header by hand.
            return new InboundMessageV9Pojo(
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
                missedMessageCount,
                inboundMessageEphemeralInfo,
                sender,
                status,
                boxed
            );
        }

        /**
         * Reads inbound_message_table in full; each row costs five foreign-key reads and four enum
         * lookups.
         */
        public static List<InboundMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Literal query with no parameters.
            String query = "SELECT * FROM inbound_message_table";
            // The mapper lambda is laid out over several lines but behaves as in the records
            // above.
            try (GenericRawResults<InboundMessageV9Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared) {
                            // Passes any throwable through rethrow$ unchanged.
                            throw rethrow$(undeclared);
                        }
                    }
            )) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast; the thrown object is the original one.
            throw (T) thrown;
        }
    }

    /**
     * Interval of inbound messages from one sender thread, with paired start and end values for
     * sequence number, sort index and timestamp, plus required discussion and sender keys.
     */
    protected record InboundMessageSequenceIntervalV9Pojo(long genId, Id<DiscussionV9Pojo> discussion, UUID senderThreadIdentifier, long startSequenceNumber, long endSequenceNumber, double startSortIndex, double endSortIndex, long startTimestamp, long endTimestamp, Id<ContactRefV9Pojo> sender) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key read with getLong.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Thread identifier read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        /**
         * Start and end sequence numbers are primitive longs.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);
        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);
        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        /**
         * Start and end sort indexes are doubles.
         */
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV9Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);
        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV9Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);
        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        /**
         * Start and end timestamps are primitive longs.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);
        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV9Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key to ContactRefV9Pojo; the owned interval record has no sender column.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV9Pojo, ContactRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

        /**
         * Reads ten columns in header order; no value is compared with another, so mapRow does not
         * test that a start lies below its end.
         */
        public static InboundMessageSequenceIntervalV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<DiscussionV9Pojo>(DiscussionV9Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            // Required sender key, wrapped without a null check.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<ContactRefV9Pojo> sender = new Id<ContactRefV9Pojo>(ContactRefV9Pojo.class, senderId);
            // Ten arguments; each start and end pair shares a type, so swapping a start with its
            // end would compile silently.
            return new InboundMessageSequenceIntervalV9Pojo(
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
         * Reads inbound_message_sequence_interval_table in full.
         */
        public static List<InboundMessageSequenceIntervalV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_sequence_interval_table";
            try (GenericRawResults<InboundMessageSequenceIntervalV9Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared) {
                            // Rethrows unchanged.
                            throw rethrow$(undeclared);
                        }
                    }
            )) {
                // Returns every interval.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast rethrow.
            throw (T) thrown;
        }
    }


    // <editor-fold desc="POJOs">

    protected record OwnedMessageSequenceIntervalV9Pojo(
        long genId,
        Id<DiscussionV9Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp
    ) {

        /**
         * Owned-message interval record: the inbound interval columns without a sender key, nine
         * components in all.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key, read with getLong.
         */
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Thread identifier column read with getUUIDObj.
         */
        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        /**
         * Sequence number bounds as primitive longs.
         */
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(START_SEQUENCE_NUMBER_NAME);

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(END_SEQUENCE_NUMBER_NAME);

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        /**
         * Sort index bounds as doubles.
         */
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV9Pojo> START_SORT_INDEX = new Column.doubleColumn<>(START_SORT_INDEX_NAME);

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV9Pojo> END_SORT_INDEX = new Column.doubleColumn<>(END_SORT_INDEX_NAME);

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        /**
         * Timestamp bounds as primitive longs.
         */
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> START_TIMESTAMP = new Column.longColumn<>(START_TIMESTAMP_NAME);

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<OwnedMessageSequenceIntervalV9Pojo> END_TIMESTAMP = new Column.longColumn<>(END_TIMESTAMP_NAME);

        /**
         * Reads nine columns in header order; for example fk_discussion 2 gives
         * Id(DiscussionV9Pojo.class, 2).
         */
        public static OwnedMessageSequenceIntervalV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long _tempDiscussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, _tempDiscussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);
            // Nine arguments in header order.
            return new OwnedMessageSequenceIntervalV9Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Reads owned_message_sequence_interval_table in full.
         */
        public static List<OwnedMessageSequenceIntervalV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";
            // The lambda parameter is named databaseResults here; it is the same current-row
            // handle as in the other getAll methods.
            try (GenericRawResults<OwnedMessageSequenceIntervalV9Pojo> items = migrationDelegate.queryRaw(query, (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow(e);
                }
            })) {
                // Returns every interval.
                return items.getResults();
            }
        }

        /**
         * Suppression covers the unchecked cast in the rethrow below.
         */
        @SuppressWarnings({"unchecked"})
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            // Erased cast, so the original throwable propagates.
            throw (T) t;
        }
    }

    /**
     * Owned message with 23 components: like the inbound message but without sender or boxed
     * columns, and with a Status enum holding only SENT.
     */
    protected record OwnedMessageV9Pojo(
        long genId,
        Id<DiscussionV9Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV9Pojo> replyTo,
        Id<LocationV9Pojo> location,
        OwnedMessageV9Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        OwnedMessageV9Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OwnedMessageV9Pojo.EditionStatus editionStatus,
        boolean forwarded,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<OwnedMessageEphemeralInfoV9Pojo> OwnedMessageEphemeralInfo,
        OwnedMessageV9Pojo.Status status
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key read with getLong.
         */
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<OwnedMessageV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * Sort index stored as a double.
         */
        public static final Column.doubleColumn<OwnedMessageV9Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        /**
         * Body flagged true and read with getStringObj.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Optional reply key read with getLongObj and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, MessageRefV9Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Optional location key, handled like the reply key.
         */
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, LocationV9Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Wipe status stored by enum name.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * Thread identifier as a UUID.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * Total attachment count and image count are primitive ints.
         */
        public static final Column.intColumn<OwnedMessageV9Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OwnedMessageV9Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * Link preview kind stored by enum name.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        /**
         * Nullable preview description.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable preview image width as a boxed Double.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private static final String EDITION_STATUS_NAME = "edition_status";
        /**
         * Edition status stored by enum name.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OwnedMessageV9Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Receipt nonce, receipt key and engine identifier are all byte arrays read with
         * getBytesObj.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        /**
         * Missed message count as a primitive long.
         */
        public static final Column.longColumn<OwnedMessageV9Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(MISSED_MESSAGE_COUNT_NAME);

        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
        /**
         * Optional key to the owned ephemeral settings record.
         */
        public static final Column.ForeignColumn<OwnedMessageV9Pojo, OwnedMessageEphemeralInfoV9Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private static final String STATUS_NAME = "status";
        /**
         * Status stored by enum name.
         */
        public static final Column.ObjectColumn<OwnedMessageV9Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Same wipe state names as the inbound record, in a separate type.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,
        }

        /**
         * Link preview kinds matched by name.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,
        }

        /**
         * Edition states matched by name.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,
        }

        /**
         * A single constant, so any stored status other than SENT makes valueOf throw
         * IllegalArgumentException for that row and aborts getAll.
         */
        public enum Status implements IComparable<Status> {
            SENT,
        }

        /**
         * Reads 23 columns in header order; the three optional keys use the same null-or-Id
         * pattern as the inbound mapRow, and four enums go through valueOf.
         */
        public static OwnedMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long _tempDiscussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, _tempDiscussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Reply id, which may be null.
            Long _tempReplyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            Id<MessageRefV9Pojo> replyTo;
            // A null id leaves replyTo null; otherwise, for example, 8 becomes
            // Id(MessageRefV9Pojo.class, 8).
            if (_tempReplyToId == null) {
               replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV9Pojo.class, _tempReplyToId);
            }
            // Location id, which may be null.
            Long _tempLocationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            Id<LocationV9Pojo> location;
            if (_tempLocationId == null) {
               location = null;
            } else {
                location = new Id<>(LocationV9Pojo.class, _tempLocationId);
            }
            String _tempWipeStatus = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // Exact-name lookup for the wipe status.
            WipeStatus wipeStatus = WipeStatus.valueOf(_tempWipeStatus);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String _tempLinkPreviewKind = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            // Exact-name lookup for the link preview kind.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(_tempLinkPreviewKind);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String _tempEditionStatus = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            // Exact-name lookup for the edition status.
            EditionStatus editionStatus = EditionStatus.valueOf(_tempEditionStatus);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            // Optional ephemeral settings id.
            Long _tempOwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            Id<OwnedMessageEphemeralInfoV9Pojo> OwnedMessageEphemeralInfo;
            // Null-or-Id, targeting OwnedMessageEphemeralInfoV9Pojo.
            if (_tempOwnedMessageEphemeralInfoId == null) {
               OwnedMessageEphemeralInfo = null;
            } else {
                OwnedMessageEphemeralInfo = new Id<>(OwnedMessageEphemeralInfoV9Pojo.class, _tempOwnedMessageEphemeralInfoId);
            }
            String _tempStatus = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Only the stored text SENT resolves; every other name throws.
            Status status = Status.valueOf(_tempStatus);
            // 23 arguments in header order; neighbouring byte arrays and int counts could be
            // swapped without a compile error.
            return new OwnedMessageV9Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Reads owned_message_table in full.
         */
        public static List<OwnedMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";
            try (GenericRawResults<OwnedMessageV9Pojo> items = migrationDelegate.queryRaw(query, (databaseResults) -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        /**
         * Suppression for the unchecked cast below.
         */
        @SuppressWarnings({"unchecked"})
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            // Erased cast rethrow.
            throw (T) t;
        }
    }

    // </editor-fold desc="POJOs">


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
         * Outbound message descriptors; compared with the inbound record there are no receipt,
         * engine identifier, missed count, sender or boxed columns, leaving 19 components.
         */
        public static final Column.IdColumn<OutboundMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key read with getLong.
         */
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
        /**
         * Optional reply key, flagged true.
         */
        public static final Column.ForeignColumn<OutboundMessageV9Pojo, MessageRefV9Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);
        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Optional location key, flagged true.
         */
        public static final Column.ForeignColumn<OutboundMessageV9Pojo, LocationV9Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);
        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Wipe status by enum name.
         */
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public static final Column.intColumn<OutboundMessageV9Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);
        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<OutboundMessageV9Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);
        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * Link preview kind by enum name.
         */
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);
        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);
        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable preview image width.
         */
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);
        private static final String EDITION_STATUS_NAME = "edition_status";
        /**
         * Edition status by enum name.
         */
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);
        private static final String FORWARDED_NAME = "forwarded";
        public static final Column.booleanColumn<OutboundMessageV9Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Optional key to the outbound ephemeral settings.
         */
        public static final Column.ForeignColumn<OutboundMessageV9Pojo, OutboundMessageEphemeralInfoV9Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
        private static final String STATUS_NAME = "status";
        /**
         * Send status by enum name.
         */
        public static final Column.ObjectColumn<OutboundMessageV9Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Wipe states; the semicolon after the last constant changes nothing.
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
         * Fourteen send and delivery states; a row must hold one of these exact names or valueOf
         * throws during mapRow.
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
         * Uses small scoped blocks so each temporary id or name exists only while one field is
         * built; the ternaries turn a null id into a null Id. Example: fk_reply_to empty gives
         * replyTo null, and fk_discussion 6 gives Id(DiscussionV9Pojo.class, 6).
         */
        public static OutboundMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion;
            {
                // Required key read with getLong.
                var id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV9Pojo.class, id);
            }
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Id<MessageRefV9Pojo> replyTo;
            {
                // Boxed id; a null stays null through the ternary below.
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
                replyTo = id == null ? null : new Id<>(MessageRefV9Pojo.class, id);
            }
            Id<LocationV9Pojo> location;
            {
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
                // Location follows the same ternary.
                location = id == null ? null : new Id<>(LocationV9Pojo.class, id);
            }
            WipeStatus wipeStatus;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
                // Exact-name lookup; an unknown name throws IllegalArgumentException.
                wipeStatus = WipeStatus.valueOf(value);
            }
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            LinkPreviewKind linkPreviewKind;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
                // Link preview kind resolved by name.
                linkPreviewKind = LinkPreviewKind.valueOf(value);
            }
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            EditionStatus editionStatus;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
                // Edition status resolved by name.
                editionStatus = EditionStatus.valueOf(value);
            }
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Id<OutboundMessageEphemeralInfoV9Pojo> outboundMessageEphemeralInfo;
            {
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, prefix);
                // Optional ephemeral key: null, or Id(OutboundMessageEphemeralInfoV9Pojo.class,
                // id).
                outboundMessageEphemeralInfo = id == null ? null : new Id<>(OutboundMessageEphemeralInfoV9Pojo.class, id);
            }
            Status status;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
                // Status resolved by name, for example FULLY_DELIVERED_NOT_READ.
                status = Status.valueOf(value);
            }

            // 19 arguments in header order.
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
         * Reads outbound_message_table in full.
         */
        public static List<OutboundMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            try (GenericRawResults<OutboundMessageV9Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows unchanged.
                            throw rethrow$(e);
                        }
                    })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so the thrown object keeps its own type.
            throw (T) thrown;
        }
    }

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
        /**
         * System message descriptors: the discussion, ordering and timestamp columns shared with
         * user messages, a category, an optional identity reference and three optional ephemeral
         * settings.
         */
        public static final Column.IdColumn<SystemMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<SystemMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<SystemMessageV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SORT_INDEX_NAME = "sort_index";
        public static final Column.doubleColumn<SystemMessageV9Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<SystemMessageV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String CATEGORY_NAME = "category";
        /**
         * Category stored by enum name.
         */
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Optional identity reference, flagged true.
         */
        public static final Column.ForeignColumn<SystemMessageV9Pojo, IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String READ_ONCE_NAME = "read_once";
        /**
         * readOnce is an object column flagged true and the record holds a boxed Boolean, unlike
         * the primitive readOnce of the ephemeral info records.
         */
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
        private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Both durations are boxed Longs flagged true.
         */
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
        private static final String EXISTENCE_DURATION_NAME = "existence_duration";
        public static final Column.ObjectColumn<SystemMessageV9Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Sixteen categories matched by exact name in mapRow.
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
         * Reads ten columns; the discussion key is required, the identity reference optional, and
         * the three ephemeral settings stay boxed. Example: fk_identity_ref empty gives
         * identityRef null.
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
                // A name such as CONTACT_DELETED resolves to that constant; an unknown name
                // throws.
                var value = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, prefix);
                category = Category.valueOf(value);
            }
            Id<IdentityRefV9Pojo> identityRef;
            {
                var id = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
                // A null id gives null; otherwise an Id tagged with IdentityRefV9Pojo.
                identityRef = id == null ? null : new Id<>(IdentityRefV9Pojo.class, id);
            }
            // Read with getBooleanObj into a Boolean, the only object boolean in this record.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, prefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

            // Ten arguments in header order.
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
         * Reads system_message_table in full.
         */
        public static List<SystemMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            try (GenericRawResults<SystemMessageV9Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // Rethrows unchanged.
                            throw rethrow$(e);
                        }
                    })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Per-recipient record of one outbound message: required message and recipient keys, receipt
     * bytes, engine identifier and three nullable timestamps.
     */
    protected record MessageRecipientInfoV9Pojo(
            long genId,
            Id<OutboundMessageV9Pojo> message,
            Id<IdentityRefV9Pojo> recipientRef,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            Long timestampSent,
            Long timestampDelivered,
            Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRecipientInfoV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to the outbound message.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        /**
         * Required recipient key to IdentityRefV9Pojo.
         */
        public static final Column.ForeignColumn<MessageRecipientInfoV9Pojo, IdentityRefV9Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * Receipt nonce and key bytes, read with getBytesObj.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        /**
         * Sent, delivered and read timestamps are boxed Longs flagged true.
         */
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        public static final Column.ObjectColumn<MessageRecipientInfoV9Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads nine columns; the two keys are wrapped inline without temporaries, so
         * fk_recipient_ref 11 becomes Id(IdentityRefV9Pojo.class, 11).
         */
        public static MessageRecipientInfoV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The getLong result goes straight into the Id constructor.
            Id<OutboundMessageV9Pojo> message = new Id<>(OutboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<IdentityRefV9Pojo> recipientRef = new Id<>(IdentityRefV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix));
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // Three timestamps, each read with getLongObj and kept boxed.
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Nine arguments in header order.
            return new MessageRecipientInfoV9Pojo(
                    genId,
                    message,
                    recipientRef,
                    returnReceiptNonce,
                    returnReceiptKey,
                    engineMessageIdentifier,
                    timestampSent,
                    timestampDelivered,
                    timestampRead);
        }

        /**
         * Reads message_recipient_info_table in full.
         */
        public static List<MessageRecipientInfoV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM message_recipient_info_table";
            // The results type is inferred with var.
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Reference to a message by discussion, sender sequence number, thread and sender bytes, with
     * three optional keys to an outbound, inbound or owned message record.
     */
    protected record MessageRefV9Pojo(
            long genId,
            Id<DiscussionV9Pojo> discussion,
            long senderSequenceNumber,
            UUID senderThreadIdentifier,
            byte[] senderIdentifier,
            boolean messageHasBeenReceived,
            Id<OutboundMessageV9Pojo> outboundMessage,
            Id<InboundMessageV9Pojo> inboundMessage,
            Id<OwnedMessageV9Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<MessageRefV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<MessageRefV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public static final Column.longColumn<MessageRefV9Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        public static final Column.ObjectColumn<MessageRefV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        /**
         * Sender identifier stored as bytes.
         */
        public static final Column.ObjectColumn<MessageRefV9Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        /**
         * Received flag as a primitive boolean.
         */
        public static final Column.booleanColumn<MessageRefV9Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        /**
         * All three message keys are flagged true and read with getLongObj, so any of them may be
         * null in the record.
         */
        public static final Column.ForeignColumn<MessageRefV9Pojo, OutboundMessageV9Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        public static final Column.ForeignColumn<MessageRefV9Pojo, InboundMessageV9Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        public static final Column.ForeignColumn<MessageRefV9Pojo, OwnedMessageV9Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        /**
         * Reads nine columns; each message key is converted on its own, so the method accepts rows
         * with none, one or several of them set. Example: fk_inbound_message 14 with the others
         * empty gives inboundMessage Id 14 and the other two null.
         */
        public static MessageRefV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Id<OutboundMessageV9Pojo> outboundMessage;
            {
                // Boxed outbound id.
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
                // Null, or Id(OutboundMessageV9Pojo.class, id).
                outboundMessage = id == null ? null : new Id<>(OutboundMessageV9Pojo.class, id);
            }
            Id<InboundMessageV9Pojo> inboundMessage;
            {
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
                // Null, or Id(InboundMessageV9Pojo.class, id).
                inboundMessage = id == null ? null : new Id<>(InboundMessageV9Pojo.class, id);
            }
            Id<OwnedMessageV9Pojo> ownedMessage;
            {
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
                // Null, or Id(OwnedMessageV9Pojo.class, id).
                ownedMessage = id == null ? null : new Id<>(OwnedMessageV9Pojo.class, id);
            }
            // Nine arguments in header order.
            return new MessageRefV9Pojo(
                    genId,
                    discussion,
                    senderSequenceNumber,
                    senderThreadIdentifier,
                    senderIdentifier,
                    messageHasBeenReceived,
                    outboundMessage,
                    inboundMessage,
                    ownedMessage);
        }

        /**
         * Reads message_ref_table in full.
         */
        public static List<MessageRefV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM message_ref_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Pending outbound message for one contact: three required keys and no other data.
     */
    protected record PendingMessageV9Pojo(
            long genId,
            Id<DiscussionV9Pojo> discussion,
            Id<OutboundMessageV9Pojo> message,
            Id<ContactRefV9Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingMessageV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<PendingMessageV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required outbound message key.
         */
        public static final Column.ForeignColumn<PendingMessageV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required contact reference key.
         */
        public static final Column.ForeignColumn<PendingMessageV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        /**
         * Reads four columns and wraps the three keys inline; fk_contact_ref 21 becomes
         * Id(ContactRefV9Pojo.class, 21).
         */
        public static PendingMessageV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // No null checks: all three keys are read as primitives.
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<OutboundMessageV9Pojo> message = new Id<>(OutboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Id<ContactRefV9Pojo> contactRef = new Id<>(ContactRefV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix));
            return new PendingMessageV9Pojo(
                    genId,
                    discussion,
                    message,
                    contactRef);
        }

        /**
         * Reads pending_message_table in full.
         */
        public static List<PendingMessageV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM pending_message_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Timed event on an inbound message: kind, timestamp, required message key and optional
     * deleter.
     */
    protected record InboundMessageMetadataV9Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV9Pojo> deleter,
            Id<InboundMessageV9Pojo> message,
            InboundMessageMetadataV9Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Optional deleter key, flagged true.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV9Pojo, IdentityRefV9Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required inbound message key.
         */
        public static final Column.ForeignColumn<InboundMessageMetadataV9Pojo, InboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String KIND_NAME = "kind";
        /**
         * Event kind stored by enum name.
         */
        public static final Column.ObjectColumn<InboundMessageMetadataV9Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Seven inbound event kinds matched by exact name.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * Reads five columns; only the deleter is optional. Example: fk_deleter empty and kind
         * EDITED give deleter null and Kind.EDITED.
         */
        public static InboundMessageMetadataV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV9Pojo> deleter;
            {
                // Boxed deleter id.
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                deleter = id == null ? null : new Id<>(IdentityRefV9Pojo.class, id);
            }
            // Required message key wrapped inline.
            Id<InboundMessageV9Pojo> message = new Id<>(InboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Kind kind;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // Exact-name lookup; an unknown kind throws.
                kind = Kind.valueOf(value);
            }
            return new InboundMessageMetadataV9Pojo(
                    genId,
                    timestamp,
                    deleter,
                    message,
                    kind);
        }

        /**
         * Reads inbound_message_metadata_table in full.
         */
        public static List<InboundMessageMetadataV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM inbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Outbound counterpart of the metadata record, with a six-kind enum and the message key typed
     * to OutboundMessageV9Pojo.
     */
    protected record OutboundMessageMetadataV9Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV9Pojo> deleter,
            Id<OutboundMessageV9Pojo> message,
            OutboundMessageMetadataV9Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Optional deleter key.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV9Pojo, IdentityRefV9Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required outbound message key.
         */
        public static final Column.ForeignColumn<OutboundMessageMetadataV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV9Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Six outbound kinds; RECEIVED, READ and UPLOADED from the inbound set are not among them,
         * so rows holding those names would fail here.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        /**
         * Same five-column read as the inbound metadata mapRow.
         */
        public static OutboundMessageMetadataV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV9Pojo> deleter;
            {
                Long id = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                // Null, or Id(IdentityRefV9Pojo.class, id).
                deleter = id == null ? null : new Id<>(IdentityRefV9Pojo.class, id);
            }
            Id<OutboundMessageV9Pojo> message = new Id<>(OutboundMessageV9Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            Kind kind;
            {
                var value = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // Exact-name lookup.
                kind = Kind.valueOf(value);
            }
            return new OutboundMessageMetadataV9Pojo(
                    genId,
                    timestamp,
                    deleter,
                    message,
                    kind);
        }

        /**
         * Reads outbound_message_metadata_table in full.
         */
        public static List<OutboundMessageMetadataV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM outbound_message_metadata_table";
            try (var items = migrationDelegate.queryRaw(query, (result) -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    protected record OwnedMessageMetadataV9Pojo(long genId, long timestamp, @Nullable Id<IdentityRefV9Pojo> deleter,
                                                Id<OwnedMessageV9Pojo> message,
                                                OwnedMessageMetadataV9Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Column.@NotNull IdColumn puts the annotation just before the nested simple name, the
         * position Java requires for a type annotation on a qualified type name.
         */
        public static final Column.@NotNull IdColumn<OwnedMessageMetadataV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<OwnedMessageMetadataV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * Optional deleter key.
         */
        public static final Column.@NotNull ForeignColumn<OwnedMessageMetadataV9Pojo, IdentityRefV9Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required owned message key.
         */
        public static final Column.@NotNull ForeignColumn<OwnedMessageMetadataV9Pojo, OwnedMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        /**
         * Kind stored by enum name.
         */
        public static final Column.@NotNull ObjectColumn<OwnedMessageMetadataV9Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Eight kinds: every name used by the inbound and outbound metadata enums except READ.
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


        /**
         * Reads five columns inside scoped blocks; only the deleter can be null.
         */
        public static @NotNull OwnedMessageMetadataV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV9Pojo> deleter;
            {
                Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                // Explicit if and else instead of a ternary; same result, null for a missing id.
                if (deleterId == null) {
                    deleter = null;
                } else {
                    deleter = new Id<>(IdentityRefV9Pojo.class, deleterId);
                }
            }
            Id<OwnedMessageV9Pojo> message;
            {
                // Required message id as a primitive.
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OwnedMessageV9Pojo.class, messageId);
            }
            Kind kind;
            {
                String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // Kind by exact name, for example UNDELIVERED.
                kind = Kind.valueOf(kindAsString);
            }
            return new OwnedMessageMetadataV9Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Reads owned_message_metadata_table in full.
         */
        public static @NotNull List<@NotNull OwnedMessageMetadataV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Two literals joined at compile time into one constant string.
            String query = "SELECT * FROM " + "owned_message_metadata_table";
            // mapRow is passed directly with no rethrow helper; since this compiles, the mapper
            // type accepted by the delegate lets mapRow's SQLException through.
            try (GenericRawResults<OwnedMessageMetadataV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns every mapped row.
                return items.getResults();
            }
        }
    }

    /**
     * Reaction on an inbound message: sender identity, emoji text, timestamp and required message
     * key.
     */
    protected record InboundMessageReactionV9Pojo(long genId, Id<IdentityRefV9Pojo> sender, @NotNull String emoji,
                                                  long timestamp,
                                                  Id<InboundMessageV9Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<InboundMessageReactionV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key to IdentityRefV9Pojo.
         */
        public static final Column.@NotNull ForeignColumn<InboundMessageReactionV9Pojo, IdentityRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Emoji column read with getStringObj.
         */
        public static final Column.@NotNull ObjectColumn<InboundMessageReactionV9Pojo, @NotNull String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<InboundMessageReactionV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required inbound message key.
         */
        public static final Column.@NotNull ForeignColumn<InboundMessageReactionV9Pojo, InboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Reads five columns; both keys are required and wrapped without null checks. Example:
         * fk_sender 3 and fk_message 40 give Id(IdentityRefV9Pojo.class, 3) and
         * Id(InboundMessageV9Pojo.class, 40).
         */
        public static @NotNull InboundMessageReactionV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV9Pojo> sender;
            {
                long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV9Pojo.class, senderId);
            }
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<InboundMessageV9Pojo> message;
            {
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(InboundMessageV9Pojo.class, messageId);
            }
            // Five arguments in header order.
            return new InboundMessageReactionV9Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads inbound_message_reaction_table in full.
         */
        public static @NotNull List<@NotNull InboundMessageReactionV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "inbound_message_reaction_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<InboundMessageReactionV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Reaction on an outbound message; same columns as the inbound reaction record, with the
     * message key typed to OutboundMessageV9Pojo.
     */
    protected record OutboundMessageReactionV9Pojo(long genId, Id<IdentityRefV9Pojo> sender, @NotNull String emoji,
                                                   long timestamp,
                                                   Id<OutboundMessageV9Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<OutboundMessageReactionV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key.
         */
        public static final Column.@NotNull ForeignColumn<OutboundMessageReactionV9Pojo, IdentityRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.@NotNull ObjectColumn<OutboundMessageReactionV9Pojo, @NotNull String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<OutboundMessageReactionV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required outbound message key.
         */
        public static final Column.@NotNull ForeignColumn<OutboundMessageReactionV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Same five-column read as the inbound reaction mapRow; fk_message 40 here gives
         * Id(OutboundMessageV9Pojo.class, 40).
         */
        public static @NotNull OutboundMessageReactionV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV9Pojo> sender;
            {
                long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV9Pojo.class, senderId);
            }
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OutboundMessageV9Pojo> message;
            {
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV9Pojo.class, messageId);
            }
            // Five arguments in header order.
            return new OutboundMessageReactionV9Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads outbound_message_reaction_table in full.
         */
        public static @NotNull List<@NotNull OutboundMessageReactionV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "outbound_message_reaction_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<OutboundMessageReactionV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Reaction on an owned message; same columns again, with the message key typed to
     * OwnedMessageV9Pojo.
     */
    protected record OwnedMessageReactionV9Pojo(long genId, Id<IdentityRefV9Pojo> sender, @NotNull String emoji,
                                                long timestamp,
                                                Id<OwnedMessageV9Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<OwnedMessageReactionV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key.
         */
        public static final Column.@NotNull ForeignColumn<OwnedMessageReactionV9Pojo, IdentityRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.@NotNull ObjectColumn<OwnedMessageReactionV9Pojo, @NotNull String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<OwnedMessageReactionV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required owned message key.
         */
        public static final Column.@NotNull ForeignColumn<OwnedMessageReactionV9Pojo, OwnedMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Same five-column read; fk_message 40 gives Id(OwnedMessageV9Pojo.class, 40).
         */
        public static @NotNull OwnedMessageReactionV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV9Pojo> sender;
            {
                long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV9Pojo.class, senderId);
            }
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OwnedMessageV9Pojo> message;
            {
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OwnedMessageV9Pojo.class, messageId);
            }
            // Five arguments in header order.
            return new OwnedMessageReactionV9Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Reads owned_message_reaction_table in full.
         */
        public static @NotNull List<@NotNull OwnedMessageReactionV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "owned_message_reaction_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<OwnedMessageReactionV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Stored remote delete request: discussion, requesting identity, target message reference and
     * timestamp, all keys required.
     */
    protected record RemoteDeleteRequestV9Pojo(long genId, Id<DiscussionV9Pojo> discussion,
                                               Id<IdentityRefV9Pojo> identityRef,
                                               Id<MessageRefV9Pojo> messageRef, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<RemoteDeleteRequestV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.@NotNull ForeignColumn<RemoteDeleteRequestV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Required identity reference key.
         */
        public static final Column.@NotNull ForeignColumn<RemoteDeleteRequestV9Pojo, IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required message reference key.
         */
        public static final Column.@NotNull ForeignColumn<RemoteDeleteRequestV9Pojo, MessageRefV9Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<RemoteDeleteRequestV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


        /**
         * Reads five columns, each key in its own block with getLong. Example: fk_message_ref 17
         * gives Id(MessageRefV9Pojo.class, 17).
         */
        public static @NotNull RemoteDeleteRequestV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion;
            {
                long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            }
            Id<IdentityRefV9Pojo> identityRef;
            {
                long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
                identityRef = new Id<>(IdentityRefV9Pojo.class, identityRefId);
            }
            Id<MessageRefV9Pojo> messageRef;
            {
                long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
                messageRef = new Id<>(MessageRefV9Pojo.class, messageRefId);
            }
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Five arguments in header order.
            return new RemoteDeleteRequestV9Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Reads remote_delete_request_table in full.
         */
        public static @NotNull List<@NotNull RemoteDeleteRequestV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "remote_delete_request_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<RemoteDeleteRequestV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Same keys and timestamp as the remote delete request, plus a nullable body.
     */
    protected record RemoteEditRequestV9Pojo(long genId, Id<DiscussionV9Pojo> discussion,
                                             Id<IdentityRefV9Pojo> identityRef,
                                             Id<MessageRefV9Pojo> messageRef, long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<RemoteEditRequestV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.@NotNull ForeignColumn<RemoteEditRequestV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.@NotNull ForeignColumn<RemoteEditRequestV9Pojo, IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.@NotNull ForeignColumn<RemoteEditRequestV9Pojo, MessageRefV9Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<RemoteEditRequestV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Body flagged true and read with getStringObj.
         */
        public static final Column.@NotNull ObjectColumn<RemoteEditRequestV9Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);


        /**
         * Reads six columns; the three keys are required and wrapped without null checks.
         */
        public static @NotNull RemoteEditRequestV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion;
            {
                long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            }
            Id<IdentityRefV9Pojo> identityRef;
            {
                long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
                identityRef = new Id<>(IdentityRefV9Pojo.class, identityRefId);
            }
            Id<MessageRefV9Pojo> messageRef;
            {
                long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
                messageRef = new Id<>(MessageRefV9Pojo.class, messageRefId);
            }
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            // Six arguments, body last.
            return new RemoteEditRequestV9Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        /**
         * Reads remote_edit_request_table in full.
         */
        public static @NotNull List<@NotNull RemoteEditRequestV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "remote_edit_request_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<RemoteEditRequestV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Same keys and timestamp as the other remote requests, plus a nullable emoji; types are
     * written with the outer class name, which names the same nested records as the short names
     * used elsewhere.
     */
    protected record RemoteReactionRequestV9Pojo(long genId,
                                                 Id<Migration9To10Generated.DiscussionV9Pojo> discussion,
                                                 Id<Migration9To10Generated.IdentityRefV9Pojo> identityRef,
                                                 Id<Migration9To10Generated.MessageRefV9Pojo> messageRef,
                                                 long timestamp,
                                                 String emoji) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key descriptor, generic qualified with the outer class name.
         */
        public static final Column.IdColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, Migration9To10Generated.DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Required identity reference key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, Migration9To10Generated.IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required message reference key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, Migration9To10Generated.MessageRefV9Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Emoji flagged true and read with getStringObj.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * The second parameter is called tableAlias here but is forwarded to the getters exactly
         * like prefix in the other mapRow methods.
         */
        public static Migration9To10Generated.RemoteReactionRequestV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableAlias);
            Id<Migration9To10Generated.DiscussionV9Pojo> discussion = new Id<>(Migration9To10Generated.DiscussionV9Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, tableAlias);
            Id<Migration9To10Generated.IdentityRefV9Pojo> identityRef = new Id<>(Migration9To10Generated.IdentityRefV9Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, tableAlias);
            Id<Migration9To10Generated.MessageRefV9Pojo> messageRef = new Id<>(Migration9To10Generated.MessageRefV9Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableAlias);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, tableAlias);

            // Six arguments, emoji last.
            return new Migration9To10Generated.RemoteReactionRequestV9Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }


        /**
         * Reads remote_reaction_request_table in full.
         */
        public static List<Migration9To10Generated.RemoteReactionRequestV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_reaction_request_table";
            // The lambda parameter r is the current row handle.
            try (GenericRawResults<RemoteReactionRequestV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    // Maps one row.
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // The catch is narrowed to SQLException, the only checked exception mapRow
                    // declares; unchecked exceptions pass through without it.
                    throw rethrow$(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased unchecked cast, so the SQLException is rethrown unchanged.
            throw (T) thrown;
        }
    }

    /**
     * Capability flags of an identity: three primitive booleans plus the primary key.
     */
    protected record CapabilitiesV9Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2,
                                        boolean oneToOneContacts) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key descriptor.
         */
        public static final Column.IdColumn<Migration9To10Generated.CapabilitiesV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        /**
         * Each capability column is read with getBoolean into a primitive.
         */
        public static final Column.booleanColumn<Migration9To10Generated.CapabilitiesV9Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<Migration9To10Generated.CapabilitiesV9Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<Migration9To10Generated.CapabilitiesV9Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        /**
         * Reads four columns in header order; no nullable values are involved.
         */
        public static Migration9To10Generated.CapabilitiesV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, tableAlias);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, tableAlias);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, tableAlias);

            // Four arguments in header order; the three booleans share a type, so their order must
            // match the header.
            return new Migration9To10Generated.CapabilitiesV9Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }


        /**
         * Reads capabilities_table in full.
         */
        public static List<Migration9To10Generated.CapabilitiesV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // Rethrows SQLException unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Version-9 contact with 17 components: required owned-identity, identity-details and
     * capabilities keys, raw identity bytes, a sort key stored as bytes, an enum of
     * published-details state, four int counters and several flags.
     */
    protected record ContactV9Pojo(long genId, boolean oneToOne, byte[] bytesContactIdentity,
                                   Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity,
                                   String customDisplayName, byte[] sortDisplayName,
                                   Id<Migration9To10Generated.IdentityDetailsV9Pojo> identityDetails,
                                   Migration9To10Generated.ContactV9Pojo.UnpublishedDetails newPublishedDetails,
                                   int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount,
                                   String customPhotoUrl, boolean keycloakManaged, boolean active,
                                   boolean recentlyOnline,
                                   Id<Migration9To10Generated.CapabilitiesV9Pojo> capabilities) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.ContactV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        /**
         * One-to-one flag as a primitive boolean.
         */
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity bytes, read with getBytesObj.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactV9Pojo, Migration9To10Generated.OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        /**
         * Custom display name flagged true.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort display name stored as bytes, not as a String.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity-details key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactV9Pojo, Migration9To10Generated.IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Published-details state stored by the name of the UnpublishedDetails enum declared at
         * the end of this record.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        /**
         * Trust level, device count, established channel count and prekey count are each read with
         * getInt into a primitive.
         */
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        /**
         * Custom photo URL flagged true.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        /**
         * Active and recently-online flags are primitive booleans.
         */
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required capabilities key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactV9Pojo, Migration9To10Generated.CapabilitiesV9Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Reads 17 columns; the three keys are required and wrapped without null checks. Example:
         * fk_capabilities 5 gives Id(CapabilitiesV9Pojo.class, 5).
         */
        public static Migration9To10Generated.ContactV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, tableAlias);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableAlias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableAlias);
            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity = new Id<>(Migration9To10Generated.OwnedIdentityV9Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, tableAlias);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, tableAlias);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tableAlias);
            Id<Migration9To10Generated.IdentityDetailsV9Pojo> identityDetails = new Id<>(Migration9To10Generated.IdentityDetailsV9Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, tableAlias);
            // Exact-name lookup in UnpublishedDetails; for example NEW_SEEN resolves, an unknown
            // name throws.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, tableAlias);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, tableAlias);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, tableAlias);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, tableAlias);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, tableAlias);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, tableAlias);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, tableAlias);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, tableAlias);
            // Required capabilities id.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, tableAlias);
            Id<Migration9To10Generated.CapabilitiesV9Pojo> capabilities = new Id<>(Migration9To10Generated.CapabilitiesV9Pojo.class, capabilitiesId);

            // 17 arguments in header order; the four int counters are adjacent and share a type,
            // so swapping two would compile silently.
            return new Migration9To10Generated.ContactV9Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity,
                    customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount,
                    establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline,
                    capabilities);
        }


        /**
         * Reads contact_table in full.
         */
        public static List<Migration9To10Generated.ContactV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // Rethrows SQLException unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }

        /**
         * Three published-details states; a separate type from the two-constant enum of the same
         * name in OwnedIdentityV9Pojo.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN
        }
    }

    /**
     * Membership of a contact in a group under one owned identity, with a timestamp; all three
     * keys required.
     */
    protected record ContactGroupJoinV9Pojo(long genId,
                                            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity,
                                            Id<Migration9To10Generated.ContactV9Pojo> contact,
                                            Id<Migration9To10Generated.GroupV9Pojo> group,
                                            long timestamp) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.ContactGroupJoinV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactGroupJoinV9Pojo, Migration9To10Generated.OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Required contact key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactGroupJoinV9Pojo, Migration9To10Generated.ContactV9Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Required group key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactGroupJoinV9Pojo, Migration9To10Generated.GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<Migration9To10Generated.ContactGroupJoinV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads five columns, each key with getLong. Example: fk_contact 9 and fk_group 4 give
         * Id(ContactV9Pojo.class, 9) and Id(GroupV9Pojo.class, 4).
         */
        public static Migration9To10Generated.ContactGroupJoinV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableAlias);
            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity = new Id<>(Migration9To10Generated.OwnedIdentityV9Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, tableAlias);
            Id<Migration9To10Generated.ContactV9Pojo> contact = new Id<>(Migration9To10Generated.ContactV9Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, tableAlias);
            Id<Migration9To10Generated.GroupV9Pojo> group = new Id<>(Migration9To10Generated.GroupV9Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableAlias);

            // Five arguments in header order.
            return new Migration9To10Generated.ContactGroupJoinV9Pojo(genId, ownedIdentity, contact, group, timestamp);
        }


        /**
         * Reads contact_group_join_table in full.
         */
        public static List<Migration9To10Generated.ContactGroupJoinV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // Rethrows SQLException unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Contact reference by owned identity and raw contact identity bytes, with an optional key to
     * a contact row.
     */
    protected record ContactRefV9Pojo(long genId, Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity,
                                      byte[] bytesContactIdentity,
                                      Id<Migration9To10Generated.ContactV9Pojo> contact) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.ContactRefV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactRefV9Pojo, Migration9To10Generated.OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Contact identity bytes.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.ContactRefV9Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Optional contact key, flagged true and read with getLongObj.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactRefV9Pojo, Migration9To10Generated.ContactV9Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        /**
         * Reads four columns; only the contact key is null-checked. Example: fk_contact empty
         * gives contact null, while 9 gives Id(ContactV9Pojo.class, 9).
         */
        public static Migration9To10Generated.ContactRefV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableAlias);
            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity = new Id<>(Migration9To10Generated.OwnedIdentityV9Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableAlias);
            Long contactIdObject = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, tableAlias);
            // A null id gives null, otherwise an Id of ContactV9Pojo.
            Id<Migration9To10Generated.ContactV9Pojo> contact = contactIdObject == null ? null : new Id<>(Migration9To10Generated.ContactV9Pojo.class, contactIdObject);

            // Four arguments in header order.
            return new Migration9To10Generated.ContactRefV9Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }


        /**
         * Reads contact_ref_table in full.
         */
        public static List<Migration9To10Generated.ContactRefV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // Rethrows SQLException unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }


    /**
     * Version-9 discussion with 15 components: required owned-identity key, four optional keys to
     * a contact, pre-contact, group or pre-group, and two optional keys to the last user and
     * system messages.
     */
    protected record DiscussionV9Pojo(
            long genId,
            byte[] bytesDiscussionIdentifier,
            String lockedTitle,
            Id<OwnedIdentityV9Pojo> ownedIdentity,
            DiscussionV9Pojo.Status status,
            UUID senderThreadIdentifier,
            long lastOutboundMessageSequenceNumber,
            Id<MessageRefV9Pojo> lastUserMessageRef,
            Id<SystemMessageV9Pojo> lastSystemMessage,
            long sortTimestamp,
            Id<ContactV9Pojo> contact,
            Id<PreContactV9Pojo> preContact,
            Id<GroupV9Pojo> group,
            Id<PreGroupV9Pojo> preGroup,
            boolean unread
            ) {
        /**
         * Four discussion states; stored text must be one of these exact names for mapRow to
         * succeed.
         */
        public enum Status implements IComparable<Status> {
            PRE_DISCUSSION,
            NORMAL,
            HIDDEN,
            LOCKED
        }
        /**
         * Descriptors here are built from string literal column names.
         */
        public static final Column.IdColumn<DiscussionV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        /**
         * Discussion identifier bytes.
         */
        public static final Column.ObjectColumn<DiscussionV9Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>("bytes_discussion_identifier", false);
        /**
         * Locked title flagged true.
         */
        public static final Column.ObjectColumn<DiscussionV9Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>("locked_title", true);
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<DiscussionV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        /**
         * Status stored by enum name.
         */
        public static final Column.ObjectColumn<DiscussionV9Pojo, Status> STATUS = new Column.ObjectColumn<>("status", false);
        /**
         * Thread identifier as a UUID.
         */
        public static final Column.ObjectColumn<DiscussionV9Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>("sender_thread_identifier", false);
        /**
         * Last outbound sequence number as a primitive long.
         */
        public static final Column.longColumn<DiscussionV9Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>("last_outbound_message_sequence_number");
        /**
         * Optional key to the last user message reference.
         */
        public static final Column.ForeignColumn<DiscussionV9Pojo, MessageRefV9Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>("fk_last_user_message_ref", true);
        /**
         * Optional key to the last system message.
         */
        public static final Column.ForeignColumn<DiscussionV9Pojo, SystemMessageV9Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>("fk_last_system_message", true);
        /**
         * Sort timestamp as a primitive long.
         */
        public static final Column.longColumn<DiscussionV9Pojo> SORT_TIMESTAMP = new Column.longColumn<>("sort_timestamp");
        /**
         * The four target keys for contact, pre-contact, group and pre-group are each flagged true
         * and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<DiscussionV9Pojo, ContactV9Pojo> FK_CONTACT = new Column.ForeignColumn<>("fk_contact", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, PreContactV9Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>("fk_pre_contact", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        public static final Column.ForeignColumn<DiscussionV9Pojo, PreGroupV9Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        /**
         * Unread flag as a primitive boolean.
         */
        public static final Column.booleanColumn<DiscussionV9Pojo> UNREAD = new Column.booleanColumn<>("unread");

        private static final String GEN_ID_NAME = "gen_id",
                BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier",
                LOCKED_TITLE_NAME = "locked_title",
                FK_OWNED_IDENTITY_NAME = "fk_owned_identity",
                STATUS_NAME = "status",
                SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier",
                LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number",
                FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref",
                FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message",
                SORT_TIMESTAMP_NAME = "sort_timestamp",
                FK_CONTACT_NAME = "fk_contact",
                FK_PRE_CONTACT_NAME = "fk_pre_contact",
                FK_GROUP_NAME = "fk_group",
                FK_PRE_GROUP_NAME = "fk_pre_group",
                UNREAD_NAME = "unread";

        /**
         * Reads 15 columns; six keys are optional and each is null-checked on its own. Example:
         * fk_group 12 with fk_contact, fk_pre_contact and fk_pre_group empty gives group
         * Id(GroupV9Pojo.class, 12) and the other three null.
         */
        public static DiscussionV9Pojo mapRow(DatabaseResults results, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, columnPrefix);
            byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(results, BYTES_DISCUSSION_IDENTIFIER, columnPrefix);
            String lockedTitle = AbstractTableGenerated.getStringObj(results, LOCKED_TITLE, columnPrefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, columnPrefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            String statusAsString = AbstractTableGenerated.getEnumName(results, STATUS, columnPrefix);
            // Exact-name lookup; for example HIDDEN resolves, an unknown name throws.
            Status status = Status.valueOf(statusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, columnPrefix);
            long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(results, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, columnPrefix);

            Id<MessageRefV9Pojo> lastUserMessageRef;
            {
                // Boxed id of the last user message reference.
                Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(results, FK_LAST_USER_MESSAGE_REF, columnPrefix);
                if (lastUserMessageRefId == null) {
                    lastUserMessageRef = null;
                } else {
                    lastUserMessageRef = new Id<>(MessageRefV9Pojo.class, lastUserMessageRefId);
                }
            }

            Id<SystemMessageV9Pojo> lastSystemMessage;
            {
                // Boxed id of the last system message.
                Long lastSystemMessageId = AbstractTableGenerated.getLongObj(results, FK_LAST_SYSTEM_MESSAGE, columnPrefix);
                if (lastSystemMessageId == null) {
                    lastSystemMessage = null;
                } else {
                    lastSystemMessage = new Id<>(SystemMessageV9Pojo.class, lastSystemMessageId);
                }
            }

            long sortTimestamp = AbstractTableGenerated.getLong(results, SORT_TIMESTAMP, columnPrefix);

            Id<ContactV9Pojo> contact;
            {
                // Boxed contact id.
                Long contactId = AbstractTableGenerated.getLongObj(results, FK_CONTACT, columnPrefix);
                if (contactId == null) {
                    contact = null;
                } else {
                    contact = new Id<>(ContactV9Pojo.class, contactId);
                }
            }

            Id<PreContactV9Pojo> preContact;
            {
                // Boxed pre-contact id.
                Long preContactId = AbstractTableGenerated.getLongObj(results, FK_PRE_CONTACT, columnPrefix);
                if (preContactId == null) {
                    preContact = null;
                } else {
                    preContact = new Id<>(PreContactV9Pojo.class, preContactId);
                }
            }

            Id<GroupV9Pojo> group;
            {
                // Boxed group id.
                Long groupId = AbstractTableGenerated.getLongObj(results, FK_GROUP, columnPrefix);
                if (groupId == null) {
                    group = null;
                } else {
                    group = new Id<>(GroupV9Pojo.class, groupId);
                }
            }

            Id<PreGroupV9Pojo> preGroup;
            {
                // Boxed pre-group id.
                Long preGroupId = AbstractTableGenerated.getLongObj(results, FK_PRE_GROUP, columnPrefix);
                if (preGroupId == null) {
                    preGroup = null;
                } else {
                    preGroup = new Id<>(PreGroupV9Pojo.class, preGroupId);
                }
            }

            // Unread flag read with getBoolean.
            boolean unread = AbstractTableGenerated.getBoolean(results, UNREAD, columnPrefix);
            // 15 arguments in header order.
            return new DiscussionV9Pojo(
                    genId,
                    bytesDiscussionIdentifier,
                    lockedTitle,
                    ownedIdentity,
                    status,
                    senderThreadIdentifier,
                    lastOutboundMessageSequenceNumber,
                    lastUserMessageRef,
                    lastSystemMessage,
                    sortTimestamp,
                    contact,
                    preContact,
                    group,
                    preGroup,
                    unread
            );
        }

        /**
         * Reads discussion_table in full.
         */
        public static List<DiscussionV9Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_table";
            try (GenericRawResults<DiscussionV9Pojo> rawResults = delegate.queryRaw(query, resultRaw -> {
                try {
                    return mapRow(resultRaw, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns every mapped row.
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchecked, so checked exceptions pass through the row mapper unchanged
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }
    /**
     * Per-discussion customization with 18 components: a required discussion key, appearance
     * strings, notification and retention preferences, and shared and default ephemeral settings;
     * three booleans are boxed and three primitive.
     */
    protected record DiscussionCustomizationV9Pojo(
            long genId,
            Id<DiscussionV9Pojo> discussion,
            String serializedColorJson,
            String backgroundImageUrl,
            Boolean prefSendReadReceipt,
            boolean prefMuteNotifications,
            Long prefMuteNotificationsTimestamp,
            Boolean prefAutoOpenLimitedVisibilityInboundMessages,
            Boolean prefRetainWipedOutboundMessages,
            Long prefDiscussionRetentionCount,
            Long prefDiscussionRetentionDuration,
            int sharedSettingsVersion,
            Long settingExistenceDuration,
            Long settingVisibilityDuration,
            boolean settingReadOnce,
            Long prefDefaultSettingExistenceDuration,
            Long prefDefaultSettingVisibilityDuration,
            boolean prefDefaultSettingReadOnce
    ) {
        /**
         * Descriptors built from literal column names.
         */
        public static final Column.IdColumn<DiscussionCustomizationV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<DiscussionCustomizationV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
        /**
         * Color JSON and background image URL are nullable strings.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>("serialized_color_json", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>("background_image_url", true);
        /**
         * Read-receipt preference as a boxed Boolean flagged true.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>("pref_send_read_receipt", true);
        /**
         * Mute flag as a primitive boolean.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV9Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>("pref_mute_notifications");
        /**
         * Mute timestamp as a boxed Long.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>("pref_mute_notifications_timestamp", true);
        /**
         * Auto-open and retain-wiped preferences are boxed Booleans.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>("pref_auto_open_limited_visibility_inbound_messages", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>("pref_retain_wiped_outbound_messages", true);
        /**
         * Retention count and duration are boxed Longs.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>("pref_discussion_retention_count", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>("pref_discussion_retention_duration", true);
        /**
         * Shared settings version as a primitive int.
         */
        public static final Column.intColumn<DiscussionCustomizationV9Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>("shared_settings_version");
        /**
         * Shared existence and visibility durations are boxed Longs.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("setting_existence_duration", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("setting_visibility_duration", true);
        /**
         * Shared read-once setting as a primitive boolean.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV9Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>("setting_read_once");
        /**
         * Default existence and visibility durations are boxed Longs.
         */
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>("pref_default_setting_existence_duration", true);
        public static final Column.ObjectColumn<DiscussionCustomizationV9Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>("pref_default_setting_visibility_duration", true);
        /**
         * Default read-once setting as a primitive boolean.
         */
        public static final Column.booleanColumn<DiscussionCustomizationV9Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>("pref_default_setting_read_once");
        private static final String GEN_ID_NAME = "gen_id",
            FK_DISCUSSION_NAME = "fk_discussion",
            SERIALIZED_COLOR_JSON_NAME = "serialized_color_json",
            BACKGROUND_IMAGE_URL_NAME = "background_image_url",
            PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt",
            PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications",
            PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp",
            PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages",
            PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages",
            PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count",
            PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration",
            SHARED_SETTINGS_VERSION_NAME = "shared_settings_version",
            SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration",
            SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration",
            SETTING_READ_ONCE_NAME = "setting_read_once",
            PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration",
            PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration",
            PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
        /**
         * Reads 18 columns in header order; boxed components use the Obj getters and primitives
         * the plain ones. Example: fk_discussion 3 gives Id(DiscussionV9Pojo.class, 3).
         */
        public static DiscussionCustomizationV9Pojo mapRow(DatabaseResults results, String columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, columnPrefix);

            long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, columnPrefix);
            // Required discussion key wrapped without a null check.
            Id<DiscussionV9Pojo> discussionRef = new Id<>(DiscussionV9Pojo.class, discussionId);

            String serializedColorJson = AbstractTableGenerated.getStringObj(results, SERIALIZED_COLOR_JSON, columnPrefix);
            String backgroundImageUrl = AbstractTableGenerated.getStringObj(results, BACKGROUND_IMAGE_URL, columnPrefix);
            // Boxed Boolean via getBooleanObj.
            Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(results, PREF_SEND_READ_RECEIPT, columnPrefix);
            // Primitive boolean via getBoolean.
            boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(results, PREF_MUTE_NOTIFICATIONS, columnPrefix);
            Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(results, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, columnPrefix);
            Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(results, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, columnPrefix);
            Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(results, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, columnPrefix);
            Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(results, PREF_DISCUSSION_RETENTION_COUNT, columnPrefix);
            Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(results, PREF_DISCUSSION_RETENTION_DURATION, columnPrefix);
            // Primitive int via getInt.
            int sharedSettingsVersion = AbstractTableGenerated.getInt(results, SHARED_SETTINGS_VERSION, columnPrefix);
            Long settingExistenceDuration = AbstractTableGenerated.getLongObj(results, SETTING_EXISTENCE_DURATION, columnPrefix);
            Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(results, SETTING_VISIBILITY_DURATION, columnPrefix);
            boolean settingReadOnce = AbstractTableGenerated.getBoolean(results, SETTING_READ_ONCE, columnPrefix);
            Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(results, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, columnPrefix);
            Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(results, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, columnPrefix);
            boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(results, PREF_DEFAULT_SETTING_READ_ONCE, columnPrefix);

            // 18 arguments in header order; many neighbours share Long or Boolean types, so a swap
            // would compile silently.
            return new DiscussionCustomizationV9Pojo(
                    genId,
                    discussionRef,
                    serializedColorJson,
                    backgroundImageUrl,
                    prefSendReadReceipt,
                    prefMuteNotifications,
                    prefMuteNotificationsTimestamp,
                    prefAutoOpenLimitedVisibilityInboundMessages,
                    prefRetainWipedOutboundMessages,
                    prefDiscussionRetentionCount,
                    prefDiscussionRetentionDuration,
                    sharedSettingsVersion,
                    settingExistenceDuration,
                    settingVisibilityDuration,
                    settingReadOnce,
                    prefDefaultSettingExistenceDuration,
                    prefDefaultSettingVisibilityDuration,
                    prefDefaultSettingReadOnce);
        }

        /**
         * Reads discussion_customization_table in full.
         */
        public static List<DiscussionCustomizationV9Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM discussion_customization_table";
            try (GenericRawResults<DiscussionCustomizationV9Pojo> rawResults = delegate.queryRaw(query, resultRaw -> {
                try {
                    return mapRow(resultRaw, "");
                } catch (Throwable e) {
                    // Rethrows unchanged.
                    throw rethrow$(e);
                }
            })) {
                // Returns every mapped row.
                return rawResults.getResults();
            }
        }

        // rethrows any throwable unchecked, so checked exceptions pass through the row mapper unchanged
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Stored file entry: primary key, file path and an optional SHA-256 digest.
     */
    protected record FyleV9Pojo (
            long genId,
            String filePath,
            byte[] sha256
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        /**
         * File path flagged false and read with getStringObj.
         */
        public static final Column.ObjectColumn<FyleV9Pojo, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        /**
         * Digest bytes flagged true.
         */
        public static final Column.ObjectColumn<FyleV9Pojo, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads three columns in header order.
         */
        public static FyleV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);

            // Three arguments in header order.
            return new FyleV9Pojo(genId, filePath, sha256);
        }

        /**
         * Reads fyle_table in full.
         */
        public static List<FyleV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            try (GenericRawResults<FyleV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows unchanged.
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Version-9 group with 14 components: required owned-identity key, identifier bytes, three
     * enums for version, published details and update progress, and several nullable strings.
     */
    protected record GroupV9Pojo (
        long genId,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
        byte[] bytesGroupIdentifier,
        Version version,
        boolean keycloakManaged,
        PublishedDetails newPublishedDetails,
        String name,
        String description,
        String photoUrl,
        String customName,
        String groupMembersNames,
        String customPhotoUrl,
        Update updateInProgress,
        String personalNote
    )
    {
        /**
         * Two group versions matched by name.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }

        /**
         * Four published-details states matched by name.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }

        /**
         * Three update states matched by name.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<GroupV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        /**
         * Group identifier bytes.
         */
        public static final Column.ObjectColumn<GroupV9Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        /**
         * Version stored by enum name.
         */
        public static final Column.ObjectColumn<GroupV9Pojo, Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV9Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Published-details state stored by enum name.
         */
        public static final Column.ObjectColumn<GroupV9Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        /**
         * Name, description, photo URL, custom name, members names and custom photo URL are
         * nullable strings.
         */
        public static final Column.ObjectColumn<GroupV9Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV9Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV9Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV9Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV9Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV9Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        /**
         * Update state stored by enum name.
         */
        public static final Column.ObjectColumn<GroupV9Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        /**
         * Personal note flagged true.
         */
        public static final Column.ObjectColumn<GroupV9Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

        /**
         * Reads 14 columns; the three enums go through valueOf. Example: stored version VERSION_2
         * and update_in_progress NONE give Version.VERSION_2 and Update.NONE.
         */
        public static GroupV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // Exact-name lookup for the version.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // Exact-name lookup for the published-details state.
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // Exact-name lookup for the update state.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);

            // 14 arguments in header order; the six adjacent String components would swap without
            // a compile error.
            return new GroupV9Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote);
        }

        /**
         * Reads group_table in full.
         */
        public static List<GroupV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            try (GenericRawResults<GroupV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows unchanged.
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Permissions of one group member: required owned-identity key, four optional keys to a group,
     * pre-group, contact-group join or pending member, and five primitive permission flags.
     */
    protected record GroupMemberPermissionsV9Pojo (
        long genId,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
        Id<GroupV9Pojo> group,
        Id<PreGroupV9Pojo> preGroup,
        Id<ContactGroupJoinV9Pojo> contactGroupJoin,
        Id<PendingGroupMemberV9Pojo> pendingGroupMember,
        boolean admin,
        boolean remoteDeleteAnything,
        boolean editOrRemoteDeleteOwnMessages,
        boolean changeSettings,
        boolean sendMessage
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<GroupMemberPermissionsV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The four target keys are each flagged true and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, PreGroupV9Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, ContactGroupJoinV9Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV9Pojo, PendingGroupMemberV9Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        /**
         * Each permission flag is read with getBoolean into a primitive.
         */
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV9Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Reads eleven columns; each optional key is checked on its own, so any combination of
         * present keys is accepted. Example: fk_group 4 and fk_contact_group_join 10 with the
         * other two empty give two Ids and two nulls.
         */
        public static GroupMemberPermissionsV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            // Boxed group id.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV9Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV9Pojo.class, groupId);
            }
            // Boxed pre-group id.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV9Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV9Pojo.class, preGroupId);
            }
            // Boxed contact-group join id.
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV9Pojo> contactGroupJoin;
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV9Pojo.class, contactGroupJoinId);
            }
            // Boxed pending member id.
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV9Pojo> pendingGroupMember;
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV9Pojo.class, pendingGroupMemberId);
            }
            // Five flags in header order.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

            // Eleven arguments; the five booleans share a type, so their order must match the
            // header.
            return new GroupMemberPermissionsV9Pojo(
                genId,
                ownedIdentity,
                group,
                preGroup,
                contactGroupJoin,
                pendingGroupMember,
                admin,
                remoteDeleteAnything,
                editOrRemoteDeleteOwnMessages,
                changeSettings,
                sendMessage
            );
        }

        /**
         * Reads group_member_permissions_table in full.
         */
        public static List<GroupMemberPermissionsV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            try (GenericRawResults<GroupMemberPermissionsV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows unchanged.
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }

    /**
     * Identity details: primary key and five nullable strings.
     */
    protected record IdentityDetailsV9Pojo (
        long genId,
        String firstName,
        String lastName,
        String company,
        String position,
        String photoUrl
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityDetailsV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        /**
         * Every detail column is flagged true and read with getStringObj.
         */
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV9Pojo, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * Reads six columns in header order.
         */
        public static IdentityDetailsV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

            // Six arguments; five of them are Strings, so swapping two would compile silently.
            return new IdentityDetailsV9Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Reads identity_details_table in full.
         */
        public static List<IdentityDetailsV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            try (GenericRawResults<IdentityDetailsV9Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Rethrows unchanged.
                    throw rethrow$(undeclared$);
                }
            })
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Erased cast rethrow.
            throw (T) thrown;
        }
    }


    /**
     * Identity reference with two optional keys, one to an owned identity and one to a contact
     * reference.
     */
    protected record IdentityRefV9Pojo(
        long genId,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
        Id<ContactRefV9Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key descriptor.
         */
        public static final Column.IdColumn<IdentityRefV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Owned-identity key flagged true and read with getLongObj, so it may be null in the
         * record.
         */
        public static final Column.ForeignColumn<IdentityRefV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                "fk_owned_identity",
                true
            );

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Contact-reference key flagged true, also optional.
         */
        public static final Column.ForeignColumn<IdentityRefV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(
                "fk_contact_ref",
                true
            );

        /**
         * Reads three columns; both keys are null-checked independently. Example:
         * fk_owned_identity empty and fk_contact_ref 6 give ownedIdentity null and contactRef
         * Id(ContactRefV9Pojo.class, 6).
         */
        public static IdentityRefV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var ownedIdentityId = AbstractTableGenerated.getLongObj(
                databaseResults,
                FK_OWNED_IDENTITY,
                prefix
            );
            // Null, or an Id of OwnedIdentityV9Pojo.
            Id<OwnedIdentityV9Pojo> ownedIdentity = ownedIdentityId == null
                ? null
                : new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var contactRefId = AbstractTableGenerated.getLongObj(
                databaseResults,
                FK_CONTACT_REF,
                prefix
            );
            // Null, or an Id of ContactRefV9Pojo.
            Id<ContactRefV9Pojo> contactRef = contactRefId == null
                ? null
                : new Id<>(ContactRefV9Pojo.class, contactRefId);
            // Three arguments in header order.
            return new IdentityRefV9Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Reads identity_ref_table in full.
         */
        public static @NotNull List<IdentityRefV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM identity_ref_table";
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM identity_ref_table",
                        result -> mapRow(result, "")
                    )
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }
    }

    /**
     * Pending invitation with a state enum, dialog UUID, required owned-identity and discussion
     * keys, timestamp, encoded data, nullable SAS bytes and an optional mediator key.
     */
    protected record InvitationV9Pojo(
        long genId,
        InvitationV9Pojo.State state,
        UUID dialogUuid,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
        Id<DiscussionV9Pojo> discussion,
        long timestamp,
        byte @Nullable [] encodedData,
        byte @Nullable [] sasToDisplay,
        Id<ContactRefV9Pojo> mediatorRef
    ) {
        /**
         * Thirteen invitation states matched by exact name.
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
            GROUP_V2_INVITATION_FROZEN,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String STATE_NAME = "state";
        /**
         * State stored by enum name.
         */
        public static final Column.ObjectColumn<InvitationV9Pojo, State> STATE = new Column.ObjectColumn<>(
                "state",
                false
            );

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        /**
         * Dialog identifier as a UUID.
         */
        public static final Column.ObjectColumn<InvitationV9Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(
                "dialog_uuid",
                false
            );

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<InvitationV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                "fk_owned_identity",
                false
            );

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<InvitationV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
                "fk_discussion",
                false
            );

        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Timestamp as a primitive long.
         */
        public static final Column.longColumn<InvitationV9Pojo> TIMESTAMP = new Column.longColumn<>(
                "timestamp"
            );

        private static final String ENCODED_DATA_NAME = "encoded_data";
        /**
         * Encoded data bytes.
         */
        public static final Column.ObjectColumn<InvitationV9Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(
                "encoded_data",
                false
            );

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * SAS bytes flagged true.
         */
        public static final Column.ObjectColumn<InvitationV9Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(
                "sas_to_display",
                true
            );

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        /**
         * Mediator key flagged true and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<InvitationV9Pojo, ContactRefV9Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(
                "fk_mediator_ref",
                true
            );

        /**
         * Reads nine columns; only the mediator key is null-checked. Example: fk_mediator_ref
         * empty gives mediatorRef null.
         */
        public static InvitationV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var stateAsString = AbstractTableGenerated.getEnumName(
                databaseResults,
                STATE,
                prefix
            );
            // Exact-name lookup; for example GROUP_V2_INVITATION_FROZEN resolves, an unknown name
            // throws.
            var state = State.valueOf(stateAsString);
            // Dialog identifier read with getUUIDObj.
            var dialogUuid = AbstractTableGenerated.getUUIDObj(
                databaseResults,
                DIALOG_UUID,
                prefix
            );
            // Required owned-identity id.
            var ownedIdentityId = AbstractTableGenerated.getLong(
                databaseResults,
                FK_OWNED_IDENTITY,
                prefix
            );
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(
                databaseResults,
                FK_DISCUSSION,
                prefix
            );
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var timestamp = AbstractTableGenerated.getLong(
                databaseResults,
                TIMESTAMP,
                prefix
            );
            // Encoded data read with getBytesObj.
            var encodedData = AbstractTableGenerated.getBytesObj(
                databaseResults,
                ENCODED_DATA,
                prefix
            );
            // SAS bytes read with getBytesObj.
            var sasToDisplay = AbstractTableGenerated.getBytesObj(
                databaseResults,
                SAS_TO_DISPLAY,
                prefix
            );
            // Boxed mediator id.
            var mediatorRefId = AbstractTableGenerated.getLongObj(
                databaseResults,
                FK_MEDIATOR_REF,
                prefix
            );
            // Null, or an Id of ContactRefV9Pojo.
            Id<ContactRefV9Pojo> mediatorRef = mediatorRefId == null
                ? null
                : new Id<>(ContactRefV9Pojo.class, mediatorRefId);
            // Nine arguments in header order.
            return new InvitationV9Pojo(
                genId,
                state,
                dialogUuid,
                ownedIdentity,
                discussion,
                timestamp,
                encodedData,
                sasToDisplay,
                mediatorRef
            );
        }

        /**
         * Reads invitation_table in full.
         */
        public static @NotNull List<InvitationV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM invitation_table";
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM invitation_table",
                        result -> mapRow(result, "")
                    )
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }
    }

    /**
     * Known certificate for a domain: raw certificate bytes, optional trust timestamp, expiration
     * timestamp, issuers and encoded full chain.
     */
    protected record KnownCertificateV9Pojo(
        long genId,
        @NotNull String domainName,
        byte @NotNull [] certificateBytes,
        @Nullable Long trustTimestamp,
        long expirationTimestamp,
        @NotNull String issuers,
        @NotNull String encodedFullChain
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String DOMAIN_NAME_NAME = "domain_name";
        /**
         * Domain name column.
         */
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(
                "domain_name",
                false
            );

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        /**
         * Certificate bytes.
         */
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(
                "certificate_bytes",
                false
            );

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * Trust timestamp flagged true, held as a boxed Long.
         */
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(
                "trust_timestamp",
                true
            );

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Expiration timestamp as a primitive long.
         */
        public static final Column.longColumn<KnownCertificateV9Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(
                "expiration_timestamp"
            );

        private static final String ISSUERS_NAME = "issuers";
        /**
         * Issuers text.
         */
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, String> ISSUERS = new Column.ObjectColumn<>(
                "issuers",
                false
            );

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        /**
         * Encoded full chain text.
         */
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(
                "encoded_full_chain",
                false
            );

        /**
         * Reads seven columns in header order; none are derived.
         */
        public static KnownCertificateV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var domainName = AbstractTableGenerated.getStringObj(
                databaseResults,
                DOMAIN_NAME,
                prefix
            );
            var certificateBytes = AbstractTableGenerated.getBytesObj(
                databaseResults,
                CERTIFICATE_BYTES,
                prefix
            );
            // Trust timestamp read with getLongObj.
            var trustTimestamp = AbstractTableGenerated.getLongObj(
                databaseResults,
                TRUST_TIMESTAMP,
                prefix
            );
            // Expiration timestamp read with getLong.
            var expirationTimestamp = AbstractTableGenerated.getLong(
                databaseResults,
                EXPIRATION_TIMESTAMP,
                prefix
            );
            var issuers = AbstractTableGenerated.getStringObj(
                databaseResults,
                ISSUERS,
                prefix
            );
            var encodedFullChain = AbstractTableGenerated.getStringObj(
                databaseResults,
                ENCODED_FULL_CHAIN,
                prefix
            );
            // Seven arguments in header order.
            return new KnownCertificateV9Pojo(
                genId,
                domainName,
                certificateBytes,
                trustTimestamp,
                expirationTimestamp,
                issuers,
                encodedFullChain
            );
        }

        /**
         * Reads known_certificate_table in full.
         */
        public static @NotNull List<KnownCertificateV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM known_certificate_table";
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM known_certificate_table",
                        result -> mapRow(result, "")
                    )
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }
    }

    /**
     * Stored location: type enum, timestamp, optional count and sharing values, coordinates as
     * doubles, optional altitude, precision and address.
     */
    protected record LocationV9Pojo(
        long genId,
        LocationV9Pojo.Type type,
        long timestamp,
        @Nullable Long count,
        @Nullable Long sharingInterval,
        @Nullable Long sharingExpiration,
        double latitude,
        double longitude,
        @Nullable Double altitude,
        @Nullable Float precision,
        @Nullable String address
    ) {
        /**
         * Three location types matched by exact name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String TYPE_NAME = "type";
        /**
         * Type stored by enum name.
         */
        public static final Column.ObjectColumn<LocationV9Pojo, Type> TYPE = new Column.ObjectColumn<>(
                "type",
                false
            );

        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Timestamp as a primitive long.
         */
        public static final Column.longColumn<LocationV9Pojo> TIMESTAMP = new Column.longColumn<>(
                "timestamp"
            );

        private static final String COUNT_NAME = "count";
        /**
         * Count, sharing interval and sharing expiration are boxed Longs flagged true.
         */
        public static final Column.ObjectColumn<LocationV9Pojo, Long> COUNT = new Column.ObjectColumn<>(
                "count",
                true
            );

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV9Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(
                "sharing_interval",
                true
            );

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV9Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(
                "sharing_expiration",
                true
            );

        private static final String LATITUDE_NAME = "latitude";
        /**
         * Latitude and longitude are primitive doubles.
         */
        public static final Column.doubleColumn<LocationV9Pojo> LATITUDE = new Column.doubleColumn<>(
                "latitude"
            );

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV9Pojo> LONGITUDE = new Column.doubleColumn<>(
                "longitude"
            );

        private static final String ALTITUDE_NAME = "altitude";
        /**
         * Altitude as a boxed Double.
         */
        public static final Column.ObjectColumn<LocationV9Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(
                "altitude",
                true
            );

        private static final String PRECISION_NAME = "precision";
        /**
         * Precision is a Float, read with getFloatObj.
         */
        public static final Column.ObjectColumn<LocationV9Pojo, Float> PRECISION = new Column.ObjectColumn<>(
                "precision",
                true
            );

        private static final String ADDRESS_NAME = "address";
        /**
         * Address flagged true.
         */
        public static final Column.ObjectColumn<LocationV9Pojo, String> ADDRESS = new Column.ObjectColumn<>(
                "address",
                true
            );

        /**
         * Reads eleven columns in header order. Example: stored type SHARE gives Type.SHARE.
         */
        public static LocationV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var typeAsString = AbstractTableGenerated.getEnumName(
                databaseResults,
                TYPE,
                prefix
            );
            // Exact-name lookup; an unknown type throws.
            var type = Type.valueOf(typeAsString);
            var timestamp = AbstractTableGenerated.getLong(
                databaseResults,
                TIMESTAMP,
                prefix
            );
            // Count read with getLongObj.
            var count = AbstractTableGenerated.getLongObj(
                databaseResults,
                COUNT,
                prefix
            );
            var sharingInterval = AbstractTableGenerated.getLongObj(
                databaseResults,
                SHARING_INTERVAL,
                prefix
            );
            var sharingExpiration = AbstractTableGenerated.getLongObj(
                databaseResults,
                SHARING_EXPIRATION,
                prefix
            );
            // Latitude read with getDouble.
            var latitude = AbstractTableGenerated.getDouble(
                databaseResults,
                LATITUDE,
                prefix
            );
            var longitude = AbstractTableGenerated.getDouble(
                databaseResults,
                LONGITUDE,
                prefix
            );
            var altitude = AbstractTableGenerated.getDoubleObj(
                databaseResults,
                ALTITUDE,
                prefix
            );
            // Precision read with getFloatObj into a Float.
            var precision = AbstractTableGenerated.getFloatObj(
                databaseResults,
                PRECISION,
                prefix
            );
            var address = AbstractTableGenerated.getStringObj(
                databaseResults,
                ADDRESS,
                prefix
            );
            // Eleven arguments; latitude and longitude share a type, so swapping them would
            // compile silently.
            return new LocationV9Pojo(
                genId,
                type,
                timestamp,
                count,
                sharingInterval,
                sharingExpiration,
                latitude,
                longitude,
                altitude,
                precision,
                address
            );
        }

        /**
         * Reads location_table in full.
         */
        public static @NotNull List<LocationV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM location_table";
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM location_table",
                        result -> mapRow(result, "")
                    )
            ) {
                // Returns every mapped row.
                return items.getResults();
            }
        }
    }


    /**
     * Version-9 owned identity: identity bytes, nickname, required details and capabilities keys,
     * two enums, API key permissions and expiration, and two flags.
     */
    protected record OwnedIdentityV9Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV9Pojo> identityDetails,
            OwnedIdentityV9Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV9Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV9Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key descriptor.
         */
        public static final Column.IdColumn<OwnedIdentityV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        /**
         * Identity bytes.
         */
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>("bytes_owned_identity", false);
        private static final String NICKNAME_NAME = "nickname";
        /**
         * Nickname flagged true.
         */
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, String> NICKNAME = new Column.ObjectColumn<>("nickname", true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity-details key.
         */
        public static final Column.ForeignColumn<OwnedIdentityV9Pojo, IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        /**
         * API key status stored by enum name.
         */
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>("api_key_status", false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        /**
         * Unpublished-details state stored by enum name.
         */
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>("unpublished_details", false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Permissions held in one primitive long.
         */
        public static final Column.longColumn<OwnedIdentityV9Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>("api_key_permissions");
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        /**
         * Expiration timestamp as a boxed Long.
         */
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("api_key_expiration_timestamp", true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV9Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV9Pojo> ACTIVE = new Column.booleanColumn<>("active");
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required capabilities key.
         */
        public static final Column.ForeignColumn<OwnedIdentityV9Pojo, CapabilitiesV9Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);

        /**
         * Reads eleven columns; both enums go through valueOf and both keys are required. Example:
         * fk_identity_details 2 gives Id(IdentityDetailsV9Pojo.class, 2).
         */
        public static OwnedIdentityV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV9Pojo> identityDetails = new Id<>(IdentityDetailsV9Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // Exact-name lookup; for example EXPIRED resolves, an unknown name throws.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // Exact-name lookup, NOTHING_NEW or EXIST.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // Required capabilities id.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV9Pojo> capabilities = new Id<>(CapabilitiesV9Pojo.class, capabilitiesId);

            // Eleven arguments in header order.
            return new OwnedIdentityV9Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Nine API key states matched by exact name.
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
         * Two states only; a separate type from the three-constant enum of the same name in
         * ContactV9Pojo.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }

        /**
         * Reads owned_identity_table in full.
         */
        public static List<OwnedIdentityV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<OwnedIdentityV9Pojo> ownedIdentities = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                // Returns every mapped row.
                return ownedIdentities.getResults();
            }
        }
    }

    /**
     * Owned device: required owned-identity key, device UID bytes, display name, two flags, two
     * optional timestamps and a prekey flag.
     */
    protected record OwnedDeviceV9Pojo(
            long genId,
            Id<OwnedIdentityV9Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Primary key descriptor.
         */
        public static final Column.IdColumn<OwnedDeviceV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<OwnedDeviceV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        /**
         * Device UID bytes.
         */
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        /**
         * Display name flagged true.
         */
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        /**
         * Current-device and channel-confirmed flags are primitive booleans.
         */
        public static final Column.booleanColumn<OwnedDeviceV9Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV9Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * Last registration timestamp as a boxed Long.
         */
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Expiration timestamp as a boxed Long.
         */
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        /**
         * Prekey flag as a primitive boolean.
         */
        public static final Column.booleanColumn<OwnedDeviceV9Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        /**
         * Reads nine columns in header order; only the key is wrapped.
         */
        public static OwnedDeviceV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // Both timestamps read with getLongObj.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            // Nine arguments in header order.
            return new OwnedDeviceV9Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        /**
         * Reads owned_device_table in full.
         */
        public static List<OwnedDeviceV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<OwnedDeviceV9Pojo> ownedDevices = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return ownedDevices.getResults();
            }
        }
    }

    /**
     * Pending group member: optional group and pre-group keys, required contact-reference and
     * identity-details keys, sort key bytes and a declined flag.
     */
    protected record PendingGroupMemberV9Pojo(
            long genId,
            Id<GroupV9Pojo> group,
            Id<PreGroupV9Pojo> preGroup,
            Id<ContactRefV9Pojo> contactRef,
            Id<IdentityDetailsV9Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Group key flagged true and null-checked.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        /**
         * Pre-group key flagged true and null-checked.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, PreGroupV9Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required contact-reference key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity-details key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort display name as bytes.
         */
        public static final Column.ObjectColumn<PendingGroupMemberV9Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        /**
         * Declined flag as a primitive boolean.
         */
        public static final Column.booleanColumn<PendingGroupMemberV9Pojo> DECLINED = new Column.booleanColumn<>("declined");

        /**
         * Reads seven columns; group and pre-group are checked independently. Example: fk_group
         * empty and fk_pre_group 8 give group null and preGroup Id(PreGroupV9Pojo.class, 8).
         */
        public static PendingGroupMemberV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // Boxed group id.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV9Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV9Pojo.class, groupId);
            }
            // Boxed pre-group id.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV9Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV9Pojo.class, preGroupId);
            }

            // Required contact-reference id.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV9Pojo> contactRef = new Id<>(ContactRefV9Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV9Pojo> identityDetails = new Id<>(IdentityDetailsV9Pojo.class, identityDetailsId);

            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            // Seven arguments in header order.
            return new PendingGroupMemberV9Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Reads pending_group_member_table in full.
         */
        public static List<PendingGroupMemberV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<PendingGroupMemberV9Pojo> pendingGroupMembers = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return pendingGroupMembers.getResults();
            }
        }
    }

    /**
     * Pre-contact with two required keys, to a contact reference and to identity details.
     */
    protected record PreContactV9Pojo(
            long genId,
            Id<ContactRefV9Pojo> contactRef,
            Id<IdentityDetailsV9Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required contact-reference key.
         */
        public static final Column.ForeignColumn<PreContactV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity-details key.
         */
        public static final Column.ForeignColumn<PreContactV9Pojo, IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        /**
         * Reads three columns; example fk_contact_ref 5 gives Id(ContactRefV9Pojo.class, 5).
         */
        public static PreContactV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV9Pojo> contactRef = new Id<>(ContactRefV9Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV9Pojo> identityDetails = new Id<>(IdentityDetailsV9Pojo.class, identityDetailsId);

            // Three arguments in header order.
            return new PreContactV9Pojo(genId, contactRef, identityDetails);
        }

        /**
         * Reads pre_contact_table in full.
         */
        public static List<PreContactV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<PreContactV9Pojo> preContacts = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return preContacts.getResults();
            }
        }
    }

    /**
     * Pre-group: required owned-identity key, identifier bytes and three nullable strings.
     */
    protected record PreGroupV9Pojo(long genId,
                                    Id<OwnedIdentityV9Pojo> ownedIdentity,
                                    byte[] bytesGroupIdentifier,
                                    String name,
                                    String description,
                                    String preGroupMembersNames) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<PreGroupV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        /**
         * Group identifier bytes.
         */
        public static final Column.ObjectColumn<PreGroupV9Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
        private static final String NAME_NAME = "name";
        /**
         * Name, description and members names are flagged true.
         */
        public static final Column.ObjectColumn<PreGroupV9Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV9Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV9Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);


        /**
         * Reads six columns into final locals in header order.
         */
        public static PreGroupV9Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            final long ownedIdentityLong = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            final Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityLong);
            final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, columnPrefix);
            final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, columnPrefix);
            final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, columnPrefix);
            final String preGroupMemberNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, columnPrefix);

            // Six arguments; the three trailing Strings would swap without a compile error.
            return new PreGroupV9Pojo(
                    genId,
                    ownedIdentity,
                    bytesGroupIdentifier,
                    name,
                    description,
                    preGroupMemberNames
            );
        }

        /**
         * Reads pre_group_table in full.
         */
        public static List<PreGroupV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String sql = "SELECT * FROM pre_group_table";
            // mapRow passed directly as the row mapper.
            try (GenericRawResults<PreGroupV9Pojo> items = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Creates one DAO per version-10 entity class on the delegate's connection source and
     * registers it; each DAO is an anonymous subclass made with empty braces. The list must stay
     * in step with unregisterDaos, which looks each one up again by class.
     */
    @Override
    public void registerDaos() throws SQLException {
        // Attachment DAOs come first, then recipient info and the ephemeral settings.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV10.class) {
        });
        // Message, interval and recipient DAOs.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV10.class) {
        });
        // Poll message, choice and vote DAOs; no V9 record in this class reads from those classes.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV10.class) {
        });
        // Metadata, reaction and remote request DAOs.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV10.class) {
        });
        // Identity, contact, discussion, group and related DAOs.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV10.class) {
        });
        // The last two registrations use a different DAO base class from the 47 above.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV10.class) {
        });
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV10.class) {
        });
    }

    /**
     * Unregisters the DAOs registerDaos registered, each looked up by its entity class.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // Iterates the same 49 classes in the same order as registerDaos; each getDao lookup
        // returns the DAO registered for that class.
        for (Class<?> tableClass : List.of(InboundAttachmentV10.class, OwnedAttachmentV10.class, OutboundAttachmentV10.class,
                AttachmentRecipientInfoV10.class, InboundMessageEphemeralInfoV10.class, OutboundMessageEphemeralInfoV10.class,
                OwnedMessageEphemeralInfoV10.class, InboundMessageV10.class, InboundMessageSequenceIntervalV10.class,
                OwnedMessageSequenceIntervalV10.class, OwnedMessageV10.class, OutboundMessageV10.class, SystemMessageV10.class,
                MessageRecipientInfoV10.class, MessageRefV10.class, PendingMessageV10.class, PollMessageV10.class,
                PollMessageChoiceV10.class, PollMessageVoteV10.class, InboundMessageMetadataV10.class,
                OutboundMessageMetadataV10.class, OwnedMessageMetadataV10.class, InboundMessageReactionV10.class,
                OutboundMessageReactionV10.class, OwnedMessageReactionV10.class, RemoteDeleteRequestV10.class,
                RemoteEditRequestV10.class, RemoteReactionRequestV10.class, CapabilitiesV10.class, ContactV10.class,
                ContactGroupJoinV10.class, ContactRefV10.class, DiscussionV10.class, DiscussionCustomizationV10.class,
                FyleV10.class, GroupV10.class, GroupMemberPermissionsV10.class, IdentityDetailsV10.class, IdentityRefV10.class,
                InvitationV10.class, KnownCertificateV10.class, LocationV10.class, OwnedIdentityV10.class,
                OwnedDeviceV10.class, PendingGroupMemberV10.class, PreContactV10.class, PreGroupV10.class,
                ApplicationSettingV10.class, StartupJobV10.class)) {
            // Looks up and unregisters one DAO per class.
            migrationDelegate.unregisterDao(migrationDelegate.getDao(tableClass));
        }
    }
}
