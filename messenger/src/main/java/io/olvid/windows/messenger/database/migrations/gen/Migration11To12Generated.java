/*
 * Reads the rows of the schema version 11 tables into immutable records, and manages the
 * data-access objects for the version 12 entity classes, as one step from schema version 11 to 12.
 * Each nested record pairs typed column descriptors with a static mapRow, which turns the current
 * result row into a record, and a static getAll, which runs SELECT * on its table through the
 * shared migrationDelegate and returns the rows as a list. mapRow turns foreign keys into new Id
 * values built from the target record class and the key number, and it runs no query for the
 * referenced row. registerDaos must run before the DAO getters are used, since they fetch from the
 * delegate what it registered, and unregisterDaos hands the same set back afterwards.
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
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.gen.v12.ApplicationSettingV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.CapabilitiesV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactGroupJoinV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionCustomizationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.FyleV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.GroupMemberPermissionsV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.GroupV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityDetailsV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.InvitationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.KnownCertificateV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedDeviceV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedIdentityV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PendingGroupMemberV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PreContactV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PreGroupV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.StartupJobV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.AttachmentRecipientInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.InboundAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.OutboundAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.OwnedAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.InboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OutboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OwnedMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageSequenceIntervalV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRecipientInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OutboundMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageSequenceIntervalV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.PendingMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.SystemMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.InboundMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.OutboundMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.OwnedMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageChoiceV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageVoteV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.InboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OutboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OwnedMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteDeleteRequestV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteEditRequestV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteReactionRequestV12;

/**
 * The class is abstract, so it is put to use through a subclass, which inherits the protected row
 * records, the registerDaos and unregisterDaos pair and the typed DAO getters. The
 * migrationDelegate field used throughout is not declared here and comes from AbstractMigration.
 */
public abstract class Migration11To12Generated extends AbstractMigration {
	public Migration11To12Generated() {
		// Hands the source and target schema versions to AbstractMigration. The records below read
		// the version 11 tables, while the DAOs registered further down are built for the V12
		// entity classes imported above.
		super(AppSchemaVersion.VERSION_11, AppSchemaVersion.VERSION_12);
	}

	/**
	 * One row of inbound_attachment_table as returned by getAll. Components appear in the order
	 * mapRow passes them to the constructor, so a new column needs a descriptor, a read in mapRow
	 * and a constructor argument in the matching position. fyle, ownedIdentity, discussion and
	 * message are required keys and are read as primitive longs with no null check.
	 */
	protected record InboundAttachmentV11Pojo(
		long genId,
		Id<FyleV11Pojo> fyle,
		Id<OwnedIdentityV11Pojo> ownedIdentity,
		Id<DiscussionV11Pojo> discussion,
		long size,
		String filename,
		String mimeType,
		String thumbnailPath,
		boolean thumbnailComputationFailed,
		int idx,
		InboundAttachmentV11Pojo.Status status,
		byte[] engineMessageIdentifier,
		Id<InboundMessageV11Pojo> message
	) {
		/**
		 * Column names stay private; only the typed descriptor below is exposed. mapRow reads each
		 * column through its descriptor, so this string must match the stored column name exactly.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundAttachmentV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
		/**
		 * The false flag goes with how mapRow reads this key: as a primitive long with no null
		 * check. Keys flagged true elsewhere in this file are read with getLongObj and
		 * null-checked instead.
		 */
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, FyleV11Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
		/**
		 * A plain long column read with getLong; the record component is primitive, so it has no
		 * null state.
		 */
		public static final Column.longColumn<InboundAttachmentV11Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
		/**
		 * filename, mimeType and thumbnailPath are all String columns read with getStringObj, so a
		 * null stored value reaches the record as a null String.
		 */
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		/**
		 * A primitive boolean column read with getBoolean; the component cannot hold null.
		 */
		public static final Column.booleanColumn<InboundAttachmentV11Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
		/**
		 * The attachment's idx is a plain int column, read with getInt.
		 */
		public static final Column.intColumn<InboundAttachmentV11Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
		/**
		 * Typed with the nested Status enum. The column holds the constant's name, which mapRow
		 * converts back with Status.valueOf.
		 */
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		/**
		 * A byte array column read with getBytesObj. The array goes into the record as returned,
		 * and a record's equals compares array components by reference, so two records with equal
		 * bytes in different arrays are not equal.
		 */
		public static final Column.ObjectColumn<InboundAttachmentV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
		/**
		 * Required key to InboundMessageV11Pojo, read as a primitive long like the other required
		 * keys.
		 */
		public static final Column.ForeignColumn<InboundAttachmentV11Pojo, InboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Stored by constant name, so renaming or removing a constant makes rows holding the old
		 * name fail in Status.valueOf, while adding a constant leaves existing rows readable. This
		 * enum is a type of its own, separate from the Status enums of the owned and outbound
		 * attachment records even where the names match.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}

		/**
		 * Builds one record from the current row of the result. The prefix is handed unchanged to
		 * every column getter. Reads go in component order, and an SQLException from any getter
		 * stops the mapping of this row.
		 */
		public static InboundAttachmentV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// The foreign key is read as a bare number and then paired with the target record's
			// class. For fk_fyle holding 7 the result is new Id<>(FyleV11Pojo.class, 7); nothing
			// is read from fyle_table here.
			long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			Id<FyleV11Pojo> fyle = new Id<>(FyleV11Pojo.class, fyleId);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
			long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
			String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
			String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
			String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
			boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
			int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
			// The enum arrives as its name and is resolved with valueOf: a stored "COMPLETE" gives
			// Status.COMPLETE, while a name with no matching constant throws
			// IllegalArgumentException. Nothing in getAll catches it, so the call ends with an
			// exception instead of a list.
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			// fk_message is read last, after status and the engine identifier, matching the header
			// order of this record.
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<InboundMessageV11Pojo> message = new Id<>(InboundMessageV11Pojo.class, messageId);

			// Argument order must follow the component order of the record header. Adjacent
			// components of one type, such as filename, mimeType and thumbnailPath, would still
			// compile if swapped but would land in the wrong fields.
			return new InboundAttachmentV11Pojo(
				genId,
				fyle,
				ownedIdentity,
				discussion,
				size,
				filename,
				mimeType,
				thumbnailPath,
				thumbnailComputationFailed,
				idx,
				status,
				engineMessageIdentifier,
				message
			);
		}

		/**
		 * Loads the whole inbound_attachment_table into memory as one list, so memory use grows
		 * with the row count; an empty table yields an empty list. Callers must handle Exception,
		 * which the throws clause names beside SQLException.
		 */
		public static List<InboundAttachmentV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// The table name is fixed in the query text and must match the version 11 table this
			// record describes.
			final String query = "SELECT * FROM inbound_attachment_table";

			// queryRaw runs the query with the lambda as the row mapper; try-with-resources closes
			// the GenericRawResults when the block ends, including when mapping fails.
			try (GenericRawResults<InboundAttachmentV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable exception) {
					// rethrow$ never returns normally; the throw in front lets Java see that this
					// branch ends. What escapes is the original throwable, not a wrapper around
					// it.
					throw rethrow$(exception);
				}
			})) {
				// getResults maps the rows into a list while the results are still open, so the
				// list is complete before the resource is closed.
				return items.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast to T is unchecked and erased, so it converts nothing: the original
			// Throwable is thrown with its own type and stack trace. At the throw site T is
			// inferred as RuntimeException, so no checked exception has to be declared.
			throw (T) thrown;
		}
	}

	/**
	 * Row of owned_attachment_table with the same columns and read order as
	 * InboundAttachmentV11Pojo. Only the message key differs, pointing at OwnedMessageV11Pojo, and
	 * Status is a separate enum type with the same four names.
	 */
	protected record OwnedAttachmentV11Pojo(
		long genId,
		Id<FyleV11Pojo> fyle,
		Id<OwnedIdentityV11Pojo> ownedIdentity,
		Id<DiscussionV11Pojo> discussion,
		long size,
		String filename,
		String mimeType,
		String thumbnailPath,
		boolean thumbnailComputationFailed,
		int idx,
		OwnedAttachmentV11Pojo.Status status,
		byte[] engineMessageIdentifier,
		Id<OwnedMessageV11Pojo> message
	) {
		/**
		 * These name constants repeat those of the inbound attachment record; being private
		 * members of each record, they do not clash.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OwnedAttachmentV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, FyleV11Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
		/**
		 * size is a primitive long, so the component carries no null state.
		 */
		public static final Column.longColumn<OwnedAttachmentV11Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public static final Column.booleanColumn<OwnedAttachmentV11Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
		/**
		 * idx is read with getInt into a primitive int component.
		 */
		public static final Column.intColumn<OwnedAttachmentV11Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private static final String STATUS_NAME = "status";
		/**
		 * Enum column of this record's own Status type, stored by name and turned back with
		 * valueOf in mapRow.
		 */
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<OwnedAttachmentV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private static final String FK_MESSAGE_NAME = "fk_message";
		/**
		 * Required key to the owned message, read as a primitive long and paired with
		 * OwnedMessageV11Pojo.class.
		 */
		public static final Column.ForeignColumn<OwnedAttachmentV11Pojo, OwnedMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		/**
		 * Looked up by stored name, so rows holding one of these four names map back; renaming a
		 * constant would break reading rows that hold the old name.
		 */
		public enum Status implements IComparable<Status> {
			DOWNLOADABLE,
			DOWNLOADING,
			COMPLETE,
			DOWNLOAD_FAILED,
		}

		/**
		 * Reads one row in component order; the prefix is passed unchanged to each getter, and a
		 * failing getter ends this row's mapping with an SQLException.
		 */
		public static OwnedAttachmentV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			Id<FyleV11Pojo> fyle = new Id<>(FyleV11Pojo.class, fyleId);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
			long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
			String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
			String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
			String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
			boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
			int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
			// status is read before engineMessageIdentifier and message, as in the header of this
			// record; the outbound attachment record orders its components differently.
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);
			byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
			// A stored fk_message of 12 becomes new Id<>(OwnedMessageV11Pojo.class, 12); no query
			// on owned_message_table runs here.
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OwnedMessageV11Pojo> message = new Id<>(OwnedMessageV11Pojo.class, messageId);

			// Positional construction: the arguments mirror the header, so the two must change
			// together.
			return new OwnedAttachmentV11Pojo(
				genId,
				fyle,
				ownedIdentity,
				discussion,
				size,
				filename,
				mimeType,
				thumbnailPath,
				thumbnailComputationFailed,
				idx,
				status,
				engineMessageIdentifier,
				message
			);
		}

		/**
		 * Reads all of owned_attachment_table at once; an empty table gives an empty list, and a
		 * large one is held fully in memory.
		 */
		public static List<OwnedAttachmentV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM owned_attachment_table";

			// The mapper lambda wraps mapRow, and whatever it throws leaves unchanged through
			// rethrow$.
			try (GenericRawResults<OwnedAttachmentV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable exception) {
					throw rethrow$(exception);
				}
			})) {
				// The list is fully built before try-with-resources closes the raw results.
				return items.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// An erased, unchecked cast: the throwable passes through as it is, and T resolves to
			// RuntimeException at the throw site, so nothing new has to be declared.
			throw (T) thrown;
		}
	}

	/**
	 * Row of outbound_attachment_table. Unlike the inbound and owned attachment records it has no
	 * engineMessageIdentifier and places message before status; its Status enum holds ten
	 * constants of its own.
	 */
	protected record OutboundAttachmentV11Pojo(
		long genId,
		Id<FyleV11Pojo> fyle,
		Id<OwnedIdentityV11Pojo> ownedIdentity,
		Id<DiscussionV11Pojo> discussion,
		long size,
		String filename,
		String mimeType,
		String thumbnailPath,
		boolean thumbnailComputationFailed,
		int idx,
		Id<OutboundMessageV11Pojo> message,
		OutboundAttachmentV11Pojo.Status status
	) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OutboundAttachmentV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_FYLE_NAME = "fk_fyle";
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, FyleV11Pojo> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		/**
		 * Required discussion key, read as a primitive long like fyle and ownedIdentity above.
		 */
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SIZE_NAME = "size";
		public static final Column.longColumn<OutboundAttachmentV11Pojo> SIZE = new Column.longColumn<>(SIZE_NAME);
		private static final String FILENAME_NAME = "filename";
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
		private static final String MIME_TYPE_NAME = "mime_type";
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
		private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
		private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
		public static final Column.booleanColumn<OutboundAttachmentV11Pojo> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
		private static final String IDX_NAME = "idx";
		/**
		 * idx is a primitive int column read with getInt.
		 */
		public static final Column.intColumn<OutboundAttachmentV11Pojo> IDX = new Column.intColumn<>(IDX_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";
		/**
		 * Required key to OutboundMessageV11Pojo; AttachmentRecipientInfoV11Pojo in turn points at
		 * this record through its fk_attachment column.
		 */
		public static final Column.ForeignColumn<OutboundAttachmentV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private static final String STATUS_NAME = "status";
		/**
		 * The last column of this record; its enum is the ten-constant Status below.
		 */
		public static final Column.ObjectColumn<OutboundAttachmentV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

		/**
		 * Ten constants matched by stored name. valueOf is case-sensitive, so a stored "sent"
		 * would not match SENT and would throw IllegalArgumentException.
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
		 * Reads the row in component order, with message read before status, passing the prefix
		 * unchanged to each getter.
		 */
		public static OutboundAttachmentV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long fyleId = AbstractTableGenerated.getLong(databaseResults, FK_FYLE, prefix);
			Id<FyleV11Pojo> fyle = new Id<>(FyleV11Pojo.class, fyleId);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
			long size = AbstractTableGenerated.getLong(databaseResults, SIZE, prefix);
			String filename = AbstractTableGenerated.getStringObj(databaseResults, FILENAME, prefix);
			String mimeType = AbstractTableGenerated.getStringObj(databaseResults, MIME_TYPE, prefix);
			String thumbnailPath = AbstractTableGenerated.getStringObj(databaseResults, THUMBNAIL_PATH, prefix);
			boolean thumbnailComputationFailed = AbstractTableGenerated.getBoolean(databaseResults, THUMBNAIL_COMPUTATION_FAILED, prefix);
			int idx = AbstractTableGenerated.getInt(databaseResults, IDX, prefix);
			// fk_message is read as a primitive long, as its descriptor carries the false flag,
			// and paired with OutboundMessageV11Pojo.class.
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OutboundMessageV11Pojo> message = new Id<>(OutboundMessageV11Pojo.class, messageId);
			// A stored "UPLOADING" becomes Status.UPLOADING; a name not among the ten constants
			// throws IllegalArgumentException out of the mapper.
			String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
			Status status = Status.valueOf(statusAsString);

			// Constructor arguments follow the header, with message and status last in this
			// record.
			return new OutboundAttachmentV11Pojo(
				genId,
				fyle,
				ownedIdentity,
				discussion,
				size,
				filename,
				mimeType,
				thumbnailPath,
				thumbnailComputationFailed,
				idx,
				message,
				status
			);
		}

		/**
		 * Loads every outbound attachment row into one list; an empty table gives an empty list.
		 */
		public static List<OutboundAttachmentV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final String query = "SELECT * FROM outbound_attachment_table";

			// Mapper lambda around mapRow; failures pass through rethrow$ unchanged.
			try (GenericRawResults<OutboundAttachmentV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable exception) {
					throw rethrow$(exception);
				}
			})) {
				// getResults builds the list before the resource closes.
				return items.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// Throws the caught throwable as it is; the unchecked cast to T does nothing at run
			// time.
			throw (T) thrown;
		}
	}

    /**
     * Row of attachment_recipient_info_table, linking a message-recipient entry to an outbound
     * attachment. The jspecify annotations mark the two links and the identifier as non-null and
     * the four timestamps as nullable, and mapRow reads the timestamps with getLongObj so an
     * absent time can stay null.
     */
    protected record AttachmentRecipientInfoV11Pojo(long genId, @NonNull Id<MessageRecipientInfoV11Pojo> messageRecipientInfo,
                                                    @NonNull Id<OutboundAttachmentV11Pojo> attachment, byte @NonNull[] engineMessageIdentifier, @Nullable Long timestampCancelled,
                                                    @Nullable Long timestampSent, @Nullable Long timestampDelivered, @Nullable Long timestampRead) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";
        public final static Column.@NonNull IdColumn<AttachmentRecipientInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
        /**
         * Required link to the MessageRecipientInfoV11Pojo row, read as a primitive long in
         * mapRow.
         */
        public final static Column.@NonNull ForeignColumn<AttachmentRecipientInfoV11Pojo, MessageRecipientInfoV11Pojo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);

        private final static @NonNull String FK_ATTACHMENT_NAME = "fk_attachment";
        /**
         * Required link to OutboundAttachmentV11Pojo, also read as a primitive long.
         */
        public final static Column.@NonNull ForeignColumn<AttachmentRecipientInfoV11Pojo, OutboundAttachmentV11Pojo> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);

        private final static @NonNull String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        public final static Column.@NonNull ObjectColumn<AttachmentRecipientInfoV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        private final static @NonNull String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
        public final static Column.@NonNull ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);

        private final static @NonNull String TIMESTAMP_SENT_NAME = "timestamp_sent";
        public final static Column.@NonNull ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

        private final static @NonNull String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        public final static Column.@NonNull ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

        private final static @NonNull String TIMESTAMP_READ_NAME = "timestamp_read";
        public final static Column.@NonNull ObjectColumn<AttachmentRecipientInfoV11Pojo, @Nullable Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        /**
         * Reads the id and the three required values first, then the four optional timestamps, in
         * header order.
         */
        public static @NonNull AttachmentRecipientInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                final long messageRecipientInfoId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_RECIPIENT_INFO, prefix);
                // var infers Id<MessageRecipientInfoV11Pojo> from the class literal, so the
                // component type checks without being written out.
                final var messageRecipientInfo = new Id<>(MessageRecipientInfoV11Pojo.class, messageRecipientInfoId);
                final long attachmentId = AbstractTableGenerated.getLong(databaseResults, FK_ATTACHMENT, prefix);
                final var attachment = new Id<>(OutboundAttachmentV11Pojo.class, attachmentId);
                // byte @NonNull[] annotates the array reference, not its elements; the annotation
                // serves static checkers and nothing here tests it at run time.
                final byte @NonNull[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
                // Each timestamp may come back null: a row with only timestamp_sent set gives a
                // record in which timestampSent alone is non-null.
                final @Nullable Long timestampCancelled = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_CANCELLED, prefix);
                final @Nullable Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
                final @Nullable Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
                final @Nullable Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
                return new AttachmentRecipientInfoV11Pojo(genId, messageRecipientInfo, attachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
        }

        /**
         * Loads every row of attachment_recipient_info_table into one list; callers must handle
         * Exception as well as SQLException.
         */
        public static @NonNull List<@NonNull AttachmentRecipientInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM attachment_recipient_info_table";
            // The lambda calls mapRow directly with no catch, so its SQLException leaves through
            // the mapper as declared; try-with-resources still closes the results.
            try (final GenericRawResults<@NonNull AttachmentRecipientInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of inbound_message_ephemeral_info_table: a read-once flag plus two durations and two
     * timestamps, each of the last four possibly null. InboundMessageV11Pojo points here through
     * its optional fk_inbound_message_ephemeral_info.
     */
    protected record InboundMessageEphemeralInfoV11Pojo(long genId, boolean readOnce, @Nullable Long visibilityDuration, @Nullable Long existenceDuration,
                                                        @Nullable Long visibilityTimestamp, @Nullable Long existenceTimestamp) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";
        public final static Column.@NonNull IdColumn<InboundMessageEphemeralInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String READ_ONCE_NAME = "read_once";
        /**
         * A primitive boolean column read with getBoolean; unlike the Long columns it has no null
         * state.
         */
        public final static Column.@NonNull booleanColumn<InboundMessageEphemeralInfoV11Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

        private final static @NonNull String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * The four Long columns are flagged true and read with getLongObj, so each may be null in
         * the record.
         */
        public final static Column.@NonNull ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static @NonNull String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.@NonNull ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        private final static @NonNull String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
        public final static Column.@NonNull ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

        private final static @NonNull String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.@NonNull ObjectColumn<InboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        /**
         * Reads the id, the read-once flag and the four optional values in header order.
         */
        public static @NonNull InboundMessageEphemeralInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
                // A NULL visibility_duration yields a null Long, which stays distinct from a
                // stored zero.
                final @Nullable Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
                final @Nullable Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
                final @Nullable Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
                final @Nullable Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
                // Six positional arguments; the four Long values sit side by side and would
                // compile in any order, so keep the header order.
                return new InboundMessageEphemeralInfoV11Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        }

        /**
         * Returns every inbound ephemeral-info row as a list; the mapper has no catch, so
         * SQLException passes straight through.
         */
        public static @NonNull List<@NonNull InboundMessageEphemeralInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM inbound_message_ephemeral_info_table";
            // getResults builds the list before try-with-resources closes the results.
            try (final GenericRawResults<@NonNull InboundMessageEphemeralInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Same shape as the inbound ephemeral record plus retainWipedMessage, a primitive flag.
     * OutboundMessageV11Pojo references these rows through its optional
     * fk_outbound_message_ephemeral_info.
     */
    protected record OutboundMessageEphemeralInfoV11Pojo(long genId, boolean readOnce, @Nullable Long visibilityDuration, @Nullable Long existenceDuration,
                                                         @Nullable Long visibilityTimestamp, @Nullable Long existenceTimestamp, boolean retainWipedMessage) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";
        public final static Column.@NonNull IdColumn<OutboundMessageEphemeralInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String READ_ONCE_NAME = "read_once";
        /**
         * Primitive boolean read with getBoolean; it cannot be null.
         */
        public final static Column.@NonNull booleanColumn<OutboundMessageEphemeralInfoV11Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

        private final static @NonNull String VISIBILITY_DURATION_NAME = "visibility_duration";
        public final static Column.@NonNull ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static @NonNull String EXISTENCE_DURATION_NAME = "existence_duration";

        /**
         * Nullable Long column, read with getLongObj so an absent duration stays null.
         */
        public final static Column.@NonNull ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        private final static @NonNull String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";

        public final static Column.@NonNull ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

        private final static @NonNull String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.@NonNull ObjectColumn<OutboundMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        private final static @NonNull String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
        /**
         * The one column this record has beyond the inbound ephemeral info; a primitive boolean
         * with no null state.
         */
        public final static Column.@NonNull booleanColumn<OutboundMessageEphemeralInfoV11Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Reads the six shared values, then retainWipedMessage last, matching the header order.
         */
        public static @NonNull OutboundMessageEphemeralInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
                final @Nullable Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
                final @Nullable Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
                final @Nullable Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
                final @Nullable Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
                // Read with getBoolean into a primitive component.
                final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
                // Seven positional arguments; two booleans sit at either end and four Longs
                // between them, so order must follow the header.
                return new OutboundMessageEphemeralInfoV11Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads all rows of outbound_message_ephemeral_info_table in one pass into a list.
         */
        public static @NonNull List<@NonNull OutboundMessageEphemeralInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_ephemeral_info_table";
            // Results close after getResults returns; a mapping failure leaves as the original
            // SQLException.
            try (final GenericRawResults<@NonNull OutboundMessageEphemeralInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Structurally identical to OutboundMessageEphemeralInfoV11Pojo but a distinct type read from
     * owned_message_ephemeral_info_table, so the typed key in OwnedMessageV11Pojo cannot be
     * confused with an outbound one.
     */
    protected record OwnedMessageEphemeralInfoV11Pojo(long genId, boolean readOnce, @Nullable Long visibilityDuration, @Nullable Long existenceDuration,
                                                      @Nullable Long visibilityTimestamp, @Nullable Long existenceTimestamp, boolean retainWipedMessage) {
        private final static @NonNull String GEN_ID_NAME = "gen_id";

        /**
         * Id column of owned_message_ephemeral_info_table; mapRow reads it with getLong.
         */
        public final static Column.@NonNull IdColumn<OwnedMessageEphemeralInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static @NonNull String READ_ONCE_NAME = "read_once";

        public final static Column.@NonNull booleanColumn<OwnedMessageEphemeralInfoV11Pojo> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

        private final static @NonNull String VISIBILITY_DURATION_NAME = "visibility_duration";

        public final static Column.@NonNull ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static @NonNull String EXISTENCE_DURATION_NAME = "existence_duration";

        /**
         * Nullable Long columns for the durations and timestamps, read with getLongObj.
         */
        public final static Column.@NonNull ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        private final static @NonNull String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";

        public final static Column.@NonNull ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

        private final static @NonNull String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
        public final static Column.@NonNull ObjectColumn<OwnedMessageEphemeralInfoV11Pojo, @Nullable Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

        private final static @NonNull String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

        /**
         * Primitive boolean column, the counterpart of the outbound record's retainWipedMessage
         * column.
         */
        public final static Column.@NonNull booleanColumn<OwnedMessageEphemeralInfoV11Pojo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

        /**
         * Seven reads in header order; a getter failure surfaces as an SQLException from this
         * method.
         */
        public static @NonNull OwnedMessageEphemeralInfoV11Pojo mapRow(@NonNull DatabaseResults databaseResults, @NonNull String prefix) throws SQLException {
                final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                final boolean readOnce = AbstractTableGenerated.getBoolean(databaseResults, READ_ONCE, prefix);
                final @Nullable Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
                final @Nullable Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, prefix);
                final @Nullable Long visibilityTimestamp = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_TIMESTAMP, prefix);
                final @Nullable Long existenceTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_TIMESTAMP, prefix);
                // retainWipedMessage is read last, as in the header.
                final boolean retainWipedMessage = AbstractTableGenerated.getBoolean(databaseResults, RETAIN_WIPED_MESSAGE, prefix);
                return new OwnedMessageEphemeralInfoV11Pojo(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp, retainWipedMessage);
        }

        /**
         * Loads every owned ephemeral-info row; an empty table gives an empty list.
         */
        public static @NonNull List<@NonNull OwnedMessageEphemeralInfoV11Pojo> getAll(final @NonNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_ephemeral_info_table";
            // The mapper calls mapRow with no catch; try-with-resources closes the results.
            try (final GenericRawResults<@NonNull OwnedMessageEphemeralInfoV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of inbound_message_table with 26 components. discussion and sender are required keys;
     * replyTo, location, pollMessage and inboundMessageEphemeralInfo are optional and become null
     * when the column is NULL. Four nested enums, stored by name, hold the wipe, link-preview,
     * edition and read states.
     */
    protected record InboundMessageV11Pojo(
        long genId,
        Id<DiscussionV11Pojo> discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        Id<MessageRefV11Pojo> replyTo,
        Id<LocationV11Pojo> location,
        InboundMessageV11Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        InboundMessageV11Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        InboundMessageV11Pojo.EditionStatus editionStatus,
        boolean forwarded,
        Id<PollMessageV11Pojo> pollMessage,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        long missedMessageCount,
        Id<InboundMessageEphemeralInfoV11Pojo> inboundMessageEphemeralInfo,
        Id<ContactRefV11Pojo> sender,
        InboundMessageV11Pojo.Status status,
        boolean boxed
    ) {
        /**
         * Descriptors here span several lines but are built as in the compact records: the name
         * constant first, then the typed column.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageV11Pojo> GEN_ID = new Column.IdColumn<>(
            GEN_ID_NAME
        );

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key: flag false, read with getLong and paired with
         * DiscussionV11Pojo.class.
         */
        public static final Column.ForeignColumn<InboundMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
            FK_DISCUSSION_NAME,
            false

        );

        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * sender_sequence_number is a plain long; MessageRefV11Pojo has a column of the same name
         * beside sender_thread_identifier.
         */
        public static final Column.longColumn<InboundMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(
            SENDER_SEQUENCE_NUMBER_NAME
        );

        private static final String SORT_INDEX_NAME = "sort_index";
        /**
         * sortIndex is a double column read with getDouble.
         */
        public static final Column.doubleColumn<InboundMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(
            SORT_INDEX_NAME
        );

        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp read with getLong.
         */
        public static final Column.longColumn<InboundMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(
            TIMESTAMP_NAME
        );

        private static final String BODY_NAME = "body";
        /**
         * Flagged true, so the record can hold a null body.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, String> BODY = new Column.ObjectColumn<>(
            BODY_NAME,
            true

        );

        private static final String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Optional key to MessageRefV11Pojo: flag true and read with getLongObj, so a missing
         * reply gives a null replyTo.
         */
        public static final Column.ForeignColumn<InboundMessageV11Pojo, MessageRefV11Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(
            FK_REPLY_TO_NAME,
            true

        );

        private static final String FK_LOCATION_NAME = "fk_location";
        /**
         * Optional key to LocationV11Pojo, read and null-checked the same way as fk_reply_to.
         */
        public static final Column.ForeignColumn<InboundMessageV11Pojo, LocationV11Pojo> FK_LOCATION = new Column.ForeignColumn<>(
            FK_LOCATION_NAME,
            true

        );

        private static final String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Enum column holding a WipeStatus name; mapRow resolves it with valueOf.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(
            WIPE_STATUS_NAME,
            false

        );

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(
            SENDER_THREAD_IDENTIFIER_NAME,
            false

        );

        private static final String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        /**
         * total_attachment_count and image_count are both int columns read with getInt.
         */
        public static final Column.intColumn<InboundMessageV11Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(
            TOTAL_ATTACHMENT_COUNT_NAME
        );

        private static final String IMAGE_COUNT_NAME = "image_count";
        public static final Column.intColumn<InboundMessageV11Pojo> IMAGE_COUNT = new Column.intColumn<>(
            IMAGE_COUNT_NAME
        );

        private static final String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * Enum column holding a LinkPreviewKind name.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(
            LINK_PREVIEW_KIND_NAME,
            false

        );

        private static final String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        /**
         * Nullable text column; getStringObj can return null here.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(
            LINK_PREVIEW_DESCRIPTION_NAME,
            true

        );

        private static final String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable Double column read with getDoubleObj, so a missing width stays null.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(
            LINK_PREVIEW_IMAGE_WIDTH_NAME,
            true

        );

        private static final String EDITION_STATUS_NAME = "edition_status";
        /**
         * Enum column holding an EditionStatus name.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(
            EDITION_STATUS_NAME,
            false

        );

        private static final String FORWARDED_NAME = "forwarded";
        /**
         * Primitive boolean column read with getBoolean.
         */
        public static final Column.booleanColumn<InboundMessageV11Pojo> FORWARDED = new Column.booleanColumn<>(
            FORWARDED_NAME
        );

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Optional key to PollMessageV11Pojo; a NULL value gives a null pollMessage.
         */
        public static final Column.ForeignColumn<InboundMessageV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(
            FK_POLL_MESSAGE_NAME,
            true

        );

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        /**
         * The return-receipt nonce and key are byte arrays read with getBytesObj; the outbound
         * message record has no such columns, and MessageRecipientInfoV11Pojo carries columns of
         * these names.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(
            RETURN_RECEIPT_NONCE_NAME,
            false

        );

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        public static final Column.ObjectColumn<InboundMessageV11Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(
            RETURN_RECEIPT_KEY_NAME,
            false

        );

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        /**
         * Byte array column read with getBytesObj; the record holds the array as returned.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(
            ENGINE_MESSAGE_IDENTIFIER_NAME,
            false

        );

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";
        /**
         * A plain long column read with getLong.
         */
        public static final Column.longColumn<InboundMessageV11Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(
            MISSED_MESSAGE_COUNT_NAME
        );

        private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
        /**
         * Optional key to InboundMessageEphemeralInfoV11Pojo; NULL gives a null component.
         */
        public static final Column.ForeignColumn<InboundMessageV11Pojo, InboundMessageEphemeralInfoV11Pojo> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(
            FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
            true

        );

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key pointing at ContactRefV11Pojo, whereas the reactions and metadata in
         * this file refer to identities through IdentityRefV11Pojo.
         */
        public static final Column.ForeignColumn<InboundMessageV11Pojo, ContactRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(
            FK_SENDER_NAME,
            false

        );

        private static final String STATUS_NAME = "status";
        /**
         * Enum column holding one of this record's two Status names.
         */
        public static final Column.ObjectColumn<InboundMessageV11Pojo, Status> STATUS = new Column.ObjectColumn<>(
            STATUS_NAME,
            false

        );

        private static final String BOXED_NAME = "boxed";
        /**
         * Primitive boolean column, the last in this record.
         */
        public static final Column.booleanColumn<InboundMessageV11Pojo> BOXED = new Column.booleanColumn<>(
            BOXED_NAME
        );

        /**
         * Reads the 26 columns in header order, passing the prefix unchanged to each getter.
         * Optional keys go through a null check, enums through valueOf, and any failure ends this
         * row's mapping with an exception.
         */
        public static InboundMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(
                databaseResults, GEN_ID, prefix
            );

            long discussionId = AbstractTableGenerated.getLong(
                databaseResults, FK_DISCUSSION, prefix
            );

            // var infers Id<DiscussionV11Pojo> from the class literal.
            var discussion = new Id<>(DiscussionV11Pojo.class, discussionId);

            long senderSequenceNumber = AbstractTableGenerated.getLong(
                databaseResults, SENDER_SEQUENCE_NUMBER, prefix
            );

            // A double read with getDouble into the primitive sortIndex.
            double sortIndex = AbstractTableGenerated.getDouble(
                databaseResults, SORT_INDEX, prefix
            );

            long timestamp = AbstractTableGenerated.getLong(
                databaseResults, TIMESTAMP, prefix
            );

            String body = AbstractTableGenerated.getStringObj(
                databaseResults, BODY, prefix
            );

            // Read as a boxed Long so that NULL can be told apart from a real key.
            Long replyToId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_REPLY_TO, prefix
            );

            Id<MessageRefV11Pojo> replyTo;
            // fk_reply_to NULL gives a null replyTo; a value of 15 gives new
            // Id<>(MessageRefV11Pojo.class, 15). Code reading the record must be ready for the
            // null.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV11Pojo.class, replyToId);
            }

            Long locationId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_LOCATION, prefix
            );

            Id<LocationV11Pojo> location;
            // Same null handling for the location key: NULL gives null, anything else a
            // LocationV11Pojo Id.
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV11Pojo.class, locationId);
            }

            String wipeStatusAsString = AbstractTableGenerated.getEnumName(
                databaseResults, WIPE_STATUS, prefix
            );

            // wipe_status holding "WIPED" maps to WipeStatus.WIPED; valueOf matches the exact,
            // case-sensitive name and throws on anything else.
            WipeStatus wipeStatus = WipeStatus.valueOf(
                wipeStatusAsString
            );

            // getUUIDObj returns a UUID object for sender_thread_identifier.
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(
                databaseResults, SENDER_THREAD_IDENTIFIER, prefix
            );

            int totalAttachmentCount = AbstractTableGenerated.getInt(
                databaseResults, TOTAL_ATTACHMENT_COUNT, prefix
            );

            int imageCount = AbstractTableGenerated.getInt(
                databaseResults, IMAGE_COUNT, prefix
            );

            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(
                databaseResults, LINK_PREVIEW_KIND, prefix
            );

            // link_preview_kind holding "PARTIAL" gives LinkPreviewKind.PARTIAL; an unknown name
            // throws.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(
                linkPreviewKindAsString
            );

            String linkPreviewDescription = AbstractTableGenerated.getStringObj(
                databaseResults, LINK_PREVIEW_DESCRIPTION, prefix
            );

            // getDoubleObj returns a boxed Double, which keeps a missing width as null.
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(
                databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix
            );

            String editionStatusAsString = AbstractTableGenerated.getEnumName(
                databaseResults, EDITION_STATUS, prefix
            );

            // edition_status holding "UNSEEN" gives EditionStatus.UNSEEN.
            EditionStatus editionStatus = EditionStatus.valueOf(
                editionStatusAsString
            );

            boolean forwarded = AbstractTableGenerated.getBoolean(
                databaseResults, FORWARDED, prefix
            );

            Long pollMessageId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_POLL_MESSAGE, prefix
            );

            Id<PollMessageV11Pojo> pollMessage;
            // A NULL fk_poll_message leaves pollMessage null; otherwise it is paired with
            // PollMessageV11Pojo.class.
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV11Pojo.class, pollMessageId);
            }

            // The nonce, key and engine identifier are read as byte arrays with getBytesObj, in
            // header order.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(
                databaseResults, RETURN_RECEIPT_NONCE, prefix
            );

            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(
                databaseResults, RETURN_RECEIPT_KEY, prefix
            );

            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(
                databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix
            );

            // missed_message_count is a plain long read with getLong.
            long missedMessageCount = AbstractTableGenerated.getLong(
                databaseResults, MISSED_MESSAGE_COUNT, prefix
            );

            Long inboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(
                databaseResults, FK_INBOUND_MESSAGE_EPHEMERAL_INFO, prefix
            );

            Id<InboundMessageEphemeralInfoV11Pojo> inboundMessageEphemeralInfo;
            // A NULL ephemeral-info key leaves the component null; a value builds an Id for
            // InboundMessageEphemeralInfoV11Pojo.
            if (inboundMessageEphemeralInfoId == null) {
                inboundMessageEphemeralInfo = null;
            } else {
                inboundMessageEphemeralInfo = new Id<>(InboundMessageEphemeralInfoV11Pojo.class, inboundMessageEphemeralInfoId);
            }

            long senderId = AbstractTableGenerated.getLong(
                databaseResults, FK_SENDER, prefix
            );

            // var infers Id<ContactRefV11Pojo> for the required sender.
            var sender = new Id<>(ContactRefV11Pojo.class, senderId);

            String statusAsString = AbstractTableGenerated.getEnumName(
                databaseResults, STATUS, prefix
            );

            // Status has two constants, UNREAD and READ; any other stored name throws
            // IllegalArgumentException.
            Status status = Status.valueOf(
                statusAsString
            );

            // boxed is read with getBoolean as the last column.
            boolean boxed = AbstractTableGenerated.getBoolean(
                databaseResults, BOXED, prefix
            );

            // A positional call with 26 arguments. Neighbours of one type, such as
            // totalAttachmentCount and imageCount or returnReceiptNonce and returnReceiptKey,
            // would compile if swapped, so keep the order aligned with the header.
            return new InboundMessageV11Pojo(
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
         * Loads all of inbound_message_table into one list; callers must handle Exception as well
         * as SQLException.
         */
        public static List<InboundMessageV11Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // Joins a one-element stream, so the query equals the single SELECT string; adding
            // more strings to Stream.of would join them with a space and a newline.
            String query = (Stream.of(
                "SELECT * FROM inbound_message_table"
            )).collect(Collectors.joining(" \n"));

            // var takes the raw results type; the mapper has no catch, and try-with-resources
            // closes the results once getResults returns.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Wipe states stored by name; a row holding a name not listed here cannot be mapped.
         */
        public static enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED,

        }

        /**
         * Link-preview kinds stored by name and matched exactly by valueOf.
         */
        public static enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL,

        }

        /**
         * Edition states stored by name; renaming one would stop existing rows from mapping.
         */
        public static enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN,

        }

        /**
         * Two read states for inbound messages, whereas OwnedMessageV11Pojo.Status has only SENT
         * and the outbound Status has fourteen.
         */
        public static enum Status implements IComparable<Status> {
            UNREAD,
            READ,

        }

    }

    /**
     * Row of inbound_message_sequence_interval_table: for one discussion, sender and sender
     * thread, a start and an end for sequence number, sort index and timestamp. mapRow copies the
     * six bounds as stored without comparing them.
     */
    protected record InboundMessageSequenceIntervalV11Pojo(
        long genId,
        Id<DiscussionV11Pojo> discussion,
        UUID senderThreadIdentifier,
        long startSequenceNumber,
        long endSequenceNumber,
        double startSortIndex,
        double endSortIndex,
        long startTimestamp,
        long endTimestamp,
        Id<ContactRefV11Pojo> sender
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageSequenceIntervalV11Pojo> GEN_ID = new Column.IdColumn<>(
            GEN_ID_NAME
        );

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key, read as a primitive long.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
            FK_DISCUSSION_NAME,
            false

        );

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InboundMessageSequenceIntervalV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(
            SENDER_THREAD_IDENTIFIER_NAME,
            false

        );

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";
        /**
         * Sequence number bounds are plain longs read with getLong.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(
            START_SEQUENCE_NUMBER_NAME
        );

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(
            END_SEQUENCE_NUMBER_NAME
        );

        private static final String START_SORT_INDEX_NAME = "start_sort_index";
        /**
         * Sort index bounds are doubles read with getDouble.
         */
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV11Pojo> START_SORT_INDEX = new Column.doubleColumn<>(
            START_SORT_INDEX_NAME
        );

        private static final String END_SORT_INDEX_NAME = "end_sort_index";
        public static final Column.doubleColumn<InboundMessageSequenceIntervalV11Pojo> END_SORT_INDEX = new Column.doubleColumn<>(
            END_SORT_INDEX_NAME
        );

        private static final String START_TIMESTAMP_NAME = "start_timestamp";
        /**
         * Timestamp bounds are plain longs.
         */
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> START_TIMESTAMP = new Column.longColumn<>(
            START_TIMESTAMP_NAME
        );

        private static final String END_TIMESTAMP_NAME = "end_timestamp";
        public static final Column.longColumn<InboundMessageSequenceIntervalV11Pojo> END_TIMESTAMP = new Column.longColumn<>(
            END_TIMESTAMP_NAME
        );

        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key to ContactRefV11Pojo, the same target as the inbound message's
         * fk_sender.
         */
        public static final Column.ForeignColumn<InboundMessageSequenceIntervalV11Pojo, ContactRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(
            FK_SENDER_NAME,
            false

        );

        /**
         * Reads the ten columns in header order, passing the prefix unchanged to each getter.
         */
        public static InboundMessageSequenceIntervalV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(
                databaseResults, GEN_ID, prefix
            );

            long discussionId = AbstractTableGenerated.getLong(
                databaseResults, FK_DISCUSSION, prefix
            );

            // var infers Id<DiscussionV11Pojo> from the class literal.
            var discussion = new Id<>(DiscussionV11Pojo.class, discussionId);

            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(
                databaseResults, SENDER_THREAD_IDENTIFIER, prefix
            );

            long startSequenceNumber = AbstractTableGenerated.getLong(
                databaseResults, START_SEQUENCE_NUMBER, prefix
            );

            long endSequenceNumber = AbstractTableGenerated.getLong(
                databaseResults, END_SEQUENCE_NUMBER, prefix
            );

            double startSortIndex = AbstractTableGenerated.getDouble(
                databaseResults, START_SORT_INDEX, prefix
            );

            double endSortIndex = AbstractTableGenerated.getDouble(
                databaseResults, END_SORT_INDEX, prefix
            );

            long startTimestamp = AbstractTableGenerated.getLong(
                databaseResults, START_TIMESTAMP, prefix
            );

            long endTimestamp = AbstractTableGenerated.getLong(
                databaseResults, END_TIMESTAMP, prefix
            );

            long senderId = AbstractTableGenerated.getLong(
                databaseResults, FK_SENDER, prefix
            );

            // The sender Id is built from the required fk_sender value.
            var sender = new Id<>(ContactRefV11Pojo.class, senderId);

            // Start and end values of one type sit side by side; swapping a pair would compile, so
            // follow the header order.
            return new InboundMessageSequenceIntervalV11Pojo(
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
         * Loads every interval row into a list; an empty table gives an empty list.
         */
        public static List<InboundMessageSequenceIntervalV11Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // A single-element stream joined into the plain SELECT string.
            String query = (Stream.of(
                "SELECT * FROM inbound_message_sequence_interval_table"
            )).collect(Collectors.joining(" \n"));

            // The mapper has no catch; the results close after getResults.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Same bounds as the inbound interval record, read from owned_message_sequence_interval_table,
     * but with no sender component. Name constants are declared first and descriptors after,
     * qualified with the record name, with the same effect as the paired layout elsewhere.
     */
    protected record OwnedMessageSequenceIntervalV11Pojo(long genId,
        Id<DiscussionV11Pojo> discussion, UUID senderThreadIdentifier,
        long startSequenceNumber, long endSequenceNumber, double startSortIndex,
        double endSortIndex, long startTimestamp, long endTimestamp) {

        /**
         * These are compile-time constant strings, so the descriptors further down receive their
         * values regardless of where the constants are declared.
         */
        private static final String GEN_ID_NAME = "gen_id";

        private static final String FK_DISCUSSION_NAME = "fk_discussion";

        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

        private static final String START_SEQUENCE_NUMBER_NAME = "start_sequence_number";

        private static final String END_SEQUENCE_NUMBER_NAME = "end_sequence_number";

        private static final String START_SORT_INDEX_NAME = "start_sort_index";

        private static final String END_SORT_INDEX_NAME = "end_sort_index";

        private static final String START_TIMESTAMP_NAME = "start_timestamp";

        private static final String END_TIMESTAMP_NAME = "end_timestamp";

        /**
         * Each descriptor qualifies its name constant with the record name; it is the same
         * constant as an unqualified reference.
         */
        public static final Column.IdColumn<OwnedMessageSequenceIntervalV11Pojo> GEN_ID = new Column.IdColumn<>(OwnedMessageSequenceIntervalV11Pojo.GEN_ID_NAME);

        /**
         * Required discussion key with the false flag.
         */
        public static final Column.ForeignColumn<OwnedMessageSequenceIntervalV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(OwnedMessageSequenceIntervalV11Pojo.FK_DISCUSSION_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageSequenceIntervalV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(OwnedMessageSequenceIntervalV11Pojo.SENDER_THREAD_IDENTIFIER_NAME, false);

        /**
         * Sequence, sort-index and timestamp bounds, typed long, double and long as in the inbound
         * interval record.
         */
        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> START_SEQUENCE_NUMBER = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.START_SEQUENCE_NUMBER_NAME);

        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> END_SEQUENCE_NUMBER = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.END_SEQUENCE_NUMBER_NAME);

        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV11Pojo> START_SORT_INDEX = new Column.doubleColumn<>(OwnedMessageSequenceIntervalV11Pojo.START_SORT_INDEX_NAME);

        public static final Column.doubleColumn<OwnedMessageSequenceIntervalV11Pojo> END_SORT_INDEX = new Column.doubleColumn<>(OwnedMessageSequenceIntervalV11Pojo.END_SORT_INDEX_NAME);

        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> START_TIMESTAMP = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.START_TIMESTAMP_NAME);

        public static final Column.longColumn<OwnedMessageSequenceIntervalV11Pojo> END_TIMESTAMP = new Column.longColumn<>(OwnedMessageSequenceIntervalV11Pojo.END_TIMESTAMP_NAME);

        /**
         * Builds the record in header order; the prefix goes unchanged to each getter.
         */
        public static OwnedMessageSequenceIntervalV11Pojo mapRow(DatabaseResults databaseResults,
                String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // fk_discussion holding 4 becomes new Id<>(DiscussionV11Pojo.class, 4).
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            long startSequenceNumber = AbstractTableGenerated.getLong(databaseResults, START_SEQUENCE_NUMBER, prefix);
            long endSequenceNumber = AbstractTableGenerated.getLong(databaseResults, END_SEQUENCE_NUMBER, prefix);
            double startSortIndex = AbstractTableGenerated.getDouble(databaseResults, START_SORT_INDEX, prefix);
            double endSortIndex = AbstractTableGenerated.getDouble(databaseResults, END_SORT_INDEX, prefix);
            long startTimestamp = AbstractTableGenerated.getLong(databaseResults, START_TIMESTAMP, prefix);
            long endTimestamp = AbstractTableGenerated.getLong(databaseResults, END_TIMESTAMP, prefix);

            // Nine positional arguments; the start and end pairs must keep header order.
            return new OwnedMessageSequenceIntervalV11Pojo(genId, discussion, senderThreadIdentifier, startSequenceNumber, endSequenceNumber, startSortIndex, endSortIndex, startTimestamp, endTimestamp);
        }

        /**
         * Loads all owned interval rows into one list.
         */
        public static List<OwnedMessageSequenceIntervalV11Pojo> getAll(MigrationDelegate
                migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_sequence_interval_table";

            // The mapper lambda wraps the call so any throwable leaves through rethrow$ unchanged.
            try (GenericRawResults<OwnedMessageSequenceIntervalV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedMessageSequenceIntervalV11Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // throw marks the branch as ending; rethrow$ itself never returns.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast leaves the throwable untouched, so it escapes with its own type.
            throw (T) thrown;
        }
    }

    /**
     * Row of owned_message_table with 24 components: like the inbound message record without
     * sender and boxed, with its ephemeral key pointing at OwnedMessageEphemeralInfoV11Pojo. Name
     * constants come first, typed descriptors after, then the nested enums.
     */
    protected record OwnedMessageV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
        long senderSequenceNumber, double sortIndex, long timestamp,
        String body, Id<MessageRefV11Pojo> replyTo,
        Id<LocationV11Pojo> location, OwnedMessageV11Pojo.WipeStatus wipeStatus,
        UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount,
        OwnedMessageV11Pojo.LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        OwnedMessageV11Pojo.EditionStatus editionStatus, boolean forwarded,
        Id<PollMessageV11Pojo> pollMessage,
        byte[] returnReceiptNonce, byte[] returnReceiptKey,
        byte[] engineMessageIdentifier, long missedMessageCount,
        Id<OwnedMessageEphemeralInfoV11Pojo> OwnedMessageEphemeralInfo,
        OwnedMessageV11Pojo.Status status) {

        /**
         * Compile-time constant strings; the descriptors below reference them through the record
         * name.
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

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";

        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";

        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";

        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

        private static final String MISSED_MESSAGE_COUNT_NAME = "missed_message_count";

        /**
         * Column name for the optional ephemeral-info key; the matching component is spelled
         * OwnedMessageEphemeralInfo, and the record accessor carries that same spelling.
         */
        private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";

        private static final String STATUS_NAME = "status";

        /**
         * Descriptors start here, one per name constant above and in the same order.
         */
        public static final Column.IdColumn<OwnedMessageV11Pojo> GEN_ID = new Column.IdColumn<>(OwnedMessageV11Pojo.GEN_ID_NAME);

        /**
         * Required discussion key with the false flag, read with getLong.
         */
        public static final Column.ForeignColumn<OwnedMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_DISCUSSION_NAME, false);

        public static final Column.longColumn<OwnedMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(OwnedMessageV11Pojo.SENDER_SEQUENCE_NUMBER_NAME);

        public static final Column.doubleColumn<OwnedMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(OwnedMessageV11Pojo.SORT_INDEX_NAME);

        public static final Column.longColumn<OwnedMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(OwnedMessageV11Pojo.TIMESTAMP_NAME);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, String> BODY = new Column.ObjectColumn<>(OwnedMessageV11Pojo.BODY_NAME, true);

        /**
         * Optional reply key, flagged true and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<OwnedMessageV11Pojo, MessageRefV11Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_REPLY_TO_NAME, true);

        public static final Column.ForeignColumn<OwnedMessageV11Pojo, LocationV11Pojo> FK_LOCATION = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_LOCATION_NAME, true);

        /**
         * Enum column of this record's WipeStatus type.
         */
        public static final Column.ObjectColumn<OwnedMessageV11Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(OwnedMessageV11Pojo.WIPE_STATUS_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(OwnedMessageV11Pojo.SENDER_THREAD_IDENTIFIER_NAME, false);

        public static final Column.intColumn<OwnedMessageV11Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(OwnedMessageV11Pojo.TOTAL_ATTACHMENT_COUNT_NAME);

        public static final Column.intColumn<OwnedMessageV11Pojo> IMAGE_COUNT = new Column.intColumn<>(OwnedMessageV11Pojo.IMAGE_COUNT_NAME);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(OwnedMessageV11Pojo.LINK_PREVIEW_KIND_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(OwnedMessageV11Pojo.LINK_PREVIEW_DESCRIPTION_NAME, true);

        /**
         * Nullable Double column read with getDoubleObj.
         */
        public static final Column.ObjectColumn<OwnedMessageV11Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(OwnedMessageV11Pojo.LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(OwnedMessageV11Pojo.EDITION_STATUS_NAME, false);

        public static final Column.booleanColumn<OwnedMessageV11Pojo> FORWARDED = new Column.booleanColumn<>(OwnedMessageV11Pojo.FORWARDED_NAME);

        /**
         * Optional poll key, flagged true.
         */
        public static final Column.ForeignColumn<OwnedMessageV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_POLL_MESSAGE_NAME, true);

        /**
         * Receipt nonce and key are byte array columns, as in the inbound message record.
         */
        public static final Column.ObjectColumn<OwnedMessageV11Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(OwnedMessageV11Pojo.RETURN_RECEIPT_NONCE_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(OwnedMessageV11Pojo.RETURN_RECEIPT_KEY_NAME, false);

        public static final Column.ObjectColumn<OwnedMessageV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(OwnedMessageV11Pojo.ENGINE_MESSAGE_IDENTIFIER_NAME, false);

        public static final Column.longColumn<OwnedMessageV11Pojo> MISSED_MESSAGE_COUNT = new Column.longColumn<>(OwnedMessageV11Pojo.MISSED_MESSAGE_COUNT_NAME);

        /**
         * Optional ephemeral key, flag true; NULL gives a null component.
         */
        public static final Column.ForeignColumn<OwnedMessageV11Pojo, OwnedMessageEphemeralInfoV11Pojo> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(OwnedMessageV11Pojo.FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

        /**
         * Enum column holding this record's single-constant Status.
         */
        public static final Column.ObjectColumn<OwnedMessageV11Pojo, Status> STATUS = new Column.ObjectColumn<>(OwnedMessageV11Pojo.STATUS_NAME, false);

        /**
         * Wipe states stored by name, with the same four names as the inbound record's enum but as
         * a separate type.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED
        }

        /**
         * Link-preview kinds for owned messages, matched by exact name.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL
        }

        /**
         * Edition states stored by name.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN
        }

        /**
         * A single constant: a row holding any other name in status throws in valueOf.
         */
        public enum Status implements IComparable<Status> {
            SENT;
        }

        /**
         * Reads the 24 columns in header order, passing the prefix unchanged to each getter.
         */
        public static OwnedMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws
            SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The required discussion key is paired with DiscussionV11Pojo.class.
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, prefix);
            // Null check written as a conditional expression, with the same result as the if/else
            // form in the inbound record: NULL gives null, 15 gives an Id holding 15.
            Id<MessageRefV11Pojo> replyTo = replyToId == null ? null : new Id<>(MessageRefV11Pojo.class, replyToId);
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, prefix);
            // NULL fk_location gives a null location; a value gives a LocationV11Pojo Id.
            Id<LocationV11Pojo> location = locationId == null ? null : new Id<>(LocationV11Pojo.class, locationId);
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, prefix);
            // A stored "WIPE_ON_READ" maps to WipeStatus.WIPE_ON_READ; an unknown name throws.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, prefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, prefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, prefix);
            // Link-preview kind resolved by exact name.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, prefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, prefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, prefix);
            // Edition status resolved by exact name.
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, prefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            // Optional poll key, mapped to null when the column is NULL.
            Id<PollMessageV11Pojo> pollMessage = pollMessageId == null ? null : new Id<>(PollMessageV11Pojo.class, pollMessageId);
            // The two receipt arrays and the engine identifier are read with getBytesObj in header
            // order.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            long missedMessageCount = AbstractTableGenerated.getLong(databaseResults, MISSED_MESSAGE_COUNT, prefix);
            Long OwnedMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE_EPHEMERAL_INFO, prefix);
            // Optional ephemeral key: NULL gives null, a value gives an
            // OwnedMessageEphemeralInfoV11Pojo Id.
            Id<OwnedMessageEphemeralInfoV11Pojo> OwnedMessageEphemeralInfo = OwnedMessageEphemeralInfoId == null ? null : new Id<>(OwnedMessageEphemeralInfoV11Pojo.class, OwnedMessageEphemeralInfoId);
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
            // Only "SENT" maps; any other stored status name throws IllegalArgumentException.
            Status status = Status.valueOf(statusAsString);

            // 24 positional arguments in header order; neighbours of one type would compile if
            // swapped.
            return new OwnedMessageV11Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, OwnedMessageEphemeralInfo, status);
        }

        /**
         * Loads every owned message row into one list.
         */
        public static List<OwnedMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws
            SQLException, Exception {
            String query = "SELECT * FROM owned_message_table";

            // The mapper lambda passes failures through rethrow$ unchanged.
            try (GenericRawResults<OwnedMessageV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedMessageV11Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }


    /**
     * Row of outbound_message_table with 20 components. It has no return-receipt,
     * engine-identifier or missed-count columns; MessageRecipientInfoV11Pojo rows, which point
     * back at an outbound message, carry receipt and engine-identifier columns. Enum-typed
     * components use this record's nested enums.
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
        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public final static Column.IdColumn<OutboundMessageV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key, flag false.
         */
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        public final static Column.longColumn<OutboundMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private final static String SORT_INDEX_NAME = "sort_index";
        public final static Column.doubleColumn<OutboundMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OutboundMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private final static String BODY_NAME = "body";
        /**
         * Nullable body, flagged true.
         */
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        private final static String FK_REPLY_TO_NAME = "fk_reply_to";
        /**
         * Optional reply key, null-checked in mapRow.
         */
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, MessageRefV11Pojo> FK_REPLY_TO = new Column.ForeignColumn<>(FK_REPLY_TO_NAME, true);

        private final static String FK_LOCATION_NAME = "fk_location";
        /**
         * Optional location key, null-checked in mapRow.
         */
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, LocationV11Pojo> FK_LOCATION = new Column.ForeignColumn<>(FK_LOCATION_NAME, true);

        private final static String WIPE_STATUS_NAME = "wipe_status";
        /**
         * Enum column of this record's WipeStatus type.
         */
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, WipeStatus> WIPE_STATUS = new Column.ObjectColumn<>(WIPE_STATUS_NAME, false);

        private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        /**
         * UUID column read with getUUIDObj.
         */
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

        private final static String TOTAL_ATTACHMENT_COUNT_NAME = "total_attachment_count";
        public final static Column.intColumn<OutboundMessageV11Pojo> TOTAL_ATTACHMENT_COUNT = new Column.intColumn<>(TOTAL_ATTACHMENT_COUNT_NAME);

        private final static String IMAGE_COUNT_NAME = "image_count";
        public final static Column.intColumn<OutboundMessageV11Pojo> IMAGE_COUNT = new Column.intColumn<>(IMAGE_COUNT_NAME);

        private final static String LINK_PREVIEW_KIND_NAME = "link_preview_kind";
        /**
         * Enum column of this record's LinkPreviewKind type.
         */
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, LinkPreviewKind> LINK_PREVIEW_KIND = new Column.ObjectColumn<>(LINK_PREVIEW_KIND_NAME, false);

        private final static String LINK_PREVIEW_DESCRIPTION_NAME = "link_preview_description";
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, String> LINK_PREVIEW_DESCRIPTION = new Column.ObjectColumn<>(LINK_PREVIEW_DESCRIPTION_NAME, true);

        private final static String LINK_PREVIEW_IMAGE_WIDTH_NAME = "link_preview_image_width";
        /**
         * Nullable Double column.
         */
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, Double> LINK_PREVIEW_IMAGE_WIDTH = new Column.ObjectColumn<>(LINK_PREVIEW_IMAGE_WIDTH_NAME, true);

        private final static String EDITION_STATUS_NAME = "edition_status";
        /**
         * Enum column of this record's EditionStatus type.
         */
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, EditionStatus> EDITION_STATUS = new Column.ObjectColumn<>(EDITION_STATUS_NAME, false);

        private final static String FORWARDED_NAME = "forwarded";
        public final static Column.booleanColumn<OutboundMessageV11Pojo> FORWARDED = new Column.booleanColumn<>(FORWARDED_NAME);

        private final static String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Optional poll key, flag true.
         */
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

        private final static String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
        /**
         * Optional key to OutboundMessageEphemeralInfoV11Pojo; NULL gives a null component.
         */
        public final static Column.ForeignColumn<OutboundMessageV11Pojo, OutboundMessageEphemeralInfoV11Pojo> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

        private final static String STATUS_NAME = "status";

        /**
         * Enum column holding one of the fourteen Status names below.
         */
        public final static Column.ObjectColumn<OutboundMessageV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

        /**
         * Wipe states for outbound messages, stored by name.
         */
        public enum WipeStatus implements IComparable<WipeStatus> {
            NONE,
            WIPE_ON_READ,
            WIPED,
            REMOTE_DELETED;
        }

        /**
         * Link-preview kinds, stored by name.
         */
        public enum LinkPreviewKind implements IComparable<LinkPreviewKind> {
            NONE,
            DOWNLOADING,
            PARTIAL,
            FULL;
        }

        /**
         * Edition states, stored by name.
         */
        public enum EditionStatus implements IComparable<EditionStatus> {
            NONE,
            UNSEEN,
            SEEN;
        }

        /**
         * Fourteen constants covering sending and delivery progress; a stored name must match one
         * exactly, including case.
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
         * The prefix parameter is named _columnPrefix here and is passed unchanged to each getter,
         * as in the other records.
         */
        public static OutboundMessageV11Pojo mapRow(DatabaseResults databaseResults, String _columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, _columnPrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, _columnPrefix);
            // The required discussion key becomes an Id for DiscussionV11Pojo.
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, _columnPrefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, _columnPrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, _columnPrefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, _columnPrefix);
            Long replyToId = AbstractTableGenerated.getLongObj(databaseResults, FK_REPLY_TO, _columnPrefix);
            Id<MessageRefV11Pojo> replyTo;
            // NULL fk_reply_to gives a null replyTo; a value of 9 gives an Id for
            // MessageRefV11Pojo holding 9.
            if (replyToId == null) {
                replyTo = null;
            } else {
                replyTo = new Id<>(MessageRefV11Pojo.class, replyToId);
            }
            Long locationId = AbstractTableGenerated.getLongObj(databaseResults, FK_LOCATION, _columnPrefix);
            Id<LocationV11Pojo> location;
            // Same null handling for the location key.
            if (locationId == null) {
                location = null;
            } else {
                location = new Id<>(LocationV11Pojo.class, locationId);
            }
            String wipeStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, WIPE_STATUS, _columnPrefix);
            // Wipe status resolved by exact name; an unknown name throws.
            WipeStatus wipeStatus = WipeStatus.valueOf(wipeStatusAsString);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, _columnPrefix);
            int totalAttachmentCount = AbstractTableGenerated.getInt(databaseResults, TOTAL_ATTACHMENT_COUNT, _columnPrefix);
            int imageCount = AbstractTableGenerated.getInt(databaseResults, IMAGE_COUNT, _columnPrefix);
            String linkPreviewKindAsString = AbstractTableGenerated.getEnumName(databaseResults, LINK_PREVIEW_KIND, _columnPrefix);
            // Link-preview kind resolved by exact name.
            LinkPreviewKind linkPreviewKind = LinkPreviewKind.valueOf(linkPreviewKindAsString);
            String linkPreviewDescription = AbstractTableGenerated.getStringObj(databaseResults, LINK_PREVIEW_DESCRIPTION, _columnPrefix);
            Double linkPreviewImageWidth = AbstractTableGenerated.getDoubleObj(databaseResults, LINK_PREVIEW_IMAGE_WIDTH, _columnPrefix);
            String editionStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, EDITION_STATUS, _columnPrefix);
            // Edition status resolved by exact name.
            EditionStatus editionStatus = EditionStatus.valueOf(editionStatusAsString);
            boolean forwarded = AbstractTableGenerated.getBoolean(databaseResults, FORWARDED, _columnPrefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, _columnPrefix);
            Id<PollMessageV11Pojo> pollMessage;
            // A NULL poll key leaves pollMessage null.
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV11Pojo.class, pollMessageId);
            }
            Long outboundMessageEphemeralInfoId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, _columnPrefix);
            Id<OutboundMessageEphemeralInfoV11Pojo> outboundMessageEphemeralInfo;
            // A NULL ephemeral key leaves the component null; a value builds an
            // OutboundMessageEphemeralInfoV11Pojo Id.
            if (outboundMessageEphemeralInfoId == null) {
                outboundMessageEphemeralInfo = null;
            } else {
                outboundMessageEphemeralInfo = new Id<>(OutboundMessageEphemeralInfoV11Pojo.class, outboundMessageEphemeralInfoId);
            }
            String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, _columnPrefix);
            // A stored "DELIVERED_AND_READ" gives Status.DELIVERED_AND_READ; anything outside the
            // fourteen names throws.
            Status status = Status.valueOf(statusAsString);

            // 20 positional arguments in header order.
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

        /**
         * Loads every outbound message row into one list; an empty table gives an empty list.
         */
        public static List<OutboundMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_table";
            // The mapper lambda wraps mapRow with a catch that passes failures on unchanged.
            try (GenericRawResults<OutboundMessageV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // sneakyThrow works like rethrow$ elsewhere in this file: the throwable leaves
                    // unchanged, and throw marks the branch as ending.
                    throw sneakyThrow(e);
                }
            })) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable with its own type and stack trace.
            throw (T) thrown;
        }
    }


    /**
     * Row of system_message_table. category is one of sixteen named constants, identityRef is an
     * optional link, and readOnce, visibilityDuration and existenceDuration are boxed so each may
     * be null.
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
        /**
         * Required discussion key, flag false.
         */
        public final static Column.ForeignColumn<SystemMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        /**
         * Plain long sequence number read with getLong.
         */
        public final static Column.longColumn<SystemMessageV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

        private final static String SORT_INDEX_NAME = "sort_index";
        public final static Column.doubleColumn<SystemMessageV11Pojo> SORT_INDEX = new Column.doubleColumn<>(SORT_INDEX_NAME);

        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<SystemMessageV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private final static String CATEGORY_NAME = "category";
        /**
         * Enum column holding a Category name.
         */
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Optional key to IdentityRefV11Pojo; NULL gives a null identityRef.
         */
        public final static Column.ForeignColumn<SystemMessageV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

        private final static String READ_ONCE_NAME = "read_once";
        /**
         * A Boolean object column, flagged true and read with getBooleanObj, so three states are
         * possible: true, false or null.
         */
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

        private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
        /**
         * Nullable Long durations, read with getLongObj.
         */
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

        private final static String EXISTENCE_DURATION_NAME = "existence_duration";
        public final static Column.ObjectColumn<SystemMessageV11Pojo, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

        /**
         * Sixteen constants stored by name. The plural GROUP_MEMBERS_JOINED and GROUP_MEMBERS_LEFT
         * are separate from the singular GROUP_MEMBER_ constants, and each stored name must match
         * one exactly.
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
         * Reads the ten columns in header order, passing the prefix unchanged to each getter.
         */
        public static SystemMessageV11Pojo mapRow(DatabaseResults databaseResults, String _columnPrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, _columnPrefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, _columnPrefix);
            // The required discussion key becomes an Id for DiscussionV11Pojo.
            Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, _columnPrefix);
            double sortIndex = AbstractTableGenerated.getDouble(databaseResults, SORT_INDEX, _columnPrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, _columnPrefix);
            String categoryAsString = AbstractTableGenerated.getEnumName(databaseResults, CATEGORY, _columnPrefix);
            // A stored "CONTACT_REVOKED" maps to Category.CONTACT_REVOKED; an unknown name throws
            // IllegalArgumentException.
            Category category = Category.valueOf(categoryAsString);
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, _columnPrefix);
            Id<IdentityRefV11Pojo> identityRef;
            // A NULL fk_identity_ref leaves identityRef null.
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV11Pojo.class, identityRefId);
            }
            // getBooleanObj keeps an absent read-once value as null rather than false.
            Boolean readOnce = AbstractTableGenerated.getBooleanObj(databaseResults, READ_ONCE, _columnPrefix);
            Long visibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, VISIBILITY_DURATION, _columnPrefix);
            Long existenceDuration = AbstractTableGenerated.getLongObj(databaseResults, EXISTENCE_DURATION, _columnPrefix);

            // Ten positional arguments; the two Long durations sit together and would compile if
            // swapped.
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

        /**
         * Loads every system message row into one list.
         */
        public static List<SystemMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM system_message_table";
            // The mapper lambda passes failures through sneakyThrow unchanged.
            try (GenericRawResults<SystemMessageV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // throw marks the branch as ending; sneakyThrow never returns.
                    throw sneakyThrow(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }


    @SuppressWarnings({"SqlResolve", "SqlNoDataSourceInspection", "DuplicatedCode", "unused"})
    protected record MessageRecipientInfoV11Pojo(long genId, Id<OutboundMessageV11Pojo> message, Id<IdentityRefV11Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        private static final String GEN_ID_NAME = "gen_id";
        // Id column read with getLong.
        public static final Column.IdColumn<MessageRecipientInfoV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRecipientInfoV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRecipientInfoV11Pojo, IdentityRefV11Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
        private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
        private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
        private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
        private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
        private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
        private static final String TIMESTAMP_READ_NAME = "timestamp_read";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRecipientInfoV11Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

        @SuppressWarnings("DuplicatedCode")
        public static MessageRecipientInfoV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // fk_message holding 30 becomes new Id<>(OutboundMessageV11Pojo.class, 30).
            Id<OutboundMessageV11Pojo> message = new Id<> (OutboundMessageV11Pojo.class, messageId);
            long recipientRefId = AbstractTableGenerated.getLong(databaseResults, FK_RECIPIENT_REF, prefix);
            // The recipient key is paired with IdentityRefV11Pojo.class.
            Id<IdentityRefV11Pojo> recipientRef = new Id<> (IdentityRefV11Pojo.class, recipientRefId);
            // Nonce, key and engine identifier are read as byte arrays in header order.
            byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_NONCE, prefix);
            byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(databaseResults, RETURN_RECEIPT_KEY, prefix);
            byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, ENGINE_MESSAGE_IDENTIFIER, prefix);
            // For a row with only timestamp_sent set, timestampDelivered and timestampRead come
            // back null.
            Long timestampSent = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_SENT, prefix);
            Long timestampDelivered = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_DELIVERED, prefix);
            Long timestampRead = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP_READ, prefix);
            // Nine positional arguments; the three byte arrays and the three Longs would compile
            // if reordered, so keep header order.
            return new MessageRecipientInfoV11Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<MessageRecipientInfoV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_recipient_info_table";
            // The lambda parameter is the row cursor handed to mapRow; failures leave through
            // rethrow$ unchanged.
            try (GenericRawResults<MessageRecipientInfoV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable with its own type.
            throw (T) thrown;
        }
    }

    /**
     * Row of message_ref_table: identifies a message by discussion, sender sequence number, sender
     * thread and sender identifier bytes, with a received flag and three optional links to
     * outbound, inbound and owned message rows. Message replies, the last user message of a
     * discussion and the remote requests point at this record.
     */
    @SuppressWarnings("unused")
    protected record MessageRefV11Pojo(long genId, Id<DiscussionV11Pojo> discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, Id<OutboundMessageV11Pojo> outboundMessage, Id<InboundMessageV11Pojo> inboundMessage, Id<OwnedMessageV11Pojo> ownedMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<MessageRefV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
        @SuppressWarnings("unused")
        public static final Column.longColumn<MessageRefV11Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
        private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRefV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
        private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<MessageRefV11Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
        private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
        @SuppressWarnings("unused")
        public static final Column.booleanColumn<MessageRefV11Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
        private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, OutboundMessageV11Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
        private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, InboundMessageV11Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
        private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<MessageRefV11Pojo, OwnedMessageV11Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

        @SuppressWarnings("DuplicatedCode")
        public static MessageRefV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The required discussion key becomes an Id for DiscussionV11Pojo.
            Id<DiscussionV11Pojo> discussion = new Id<> (DiscussionV11Pojo.class, discussionId);
            long senderSequenceNumber = AbstractTableGenerated.getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
            UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
            byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, SENDER_IDENTIFIER, prefix);
            // messageHasBeenReceived is a primitive boolean with no null state.
            boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(databaseResults, MESSAGE_HAS_BEEN_RECEIVED, prefix);
            Long outboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OUTBOUND_MESSAGE, prefix);
            // Each of the three links is null-checked on its own, and mapRow accepts rows with any
            // combination of them set or NULL.
            Id<OutboundMessageV11Pojo> outboundMessage = outboundMessageId == null ? null : new Id<> (OutboundMessageV11Pojo.class, outboundMessageId);
            Long inboundMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_INBOUND_MESSAGE, prefix);
            // NULL fk_inbound_message leaves inboundMessage null; a value builds an
            // InboundMessageV11Pojo Id.
            Id<InboundMessageV11Pojo> inboundMessage = inboundMessageId == null ? null : new Id<> (InboundMessageV11Pojo.class, inboundMessageId);
            Long ownedMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_MESSAGE, prefix);
            // NULL fk_owned_message leaves ownedMessage null; a value builds an
            // OwnedMessageV11Pojo Id.
            Id<OwnedMessageV11Pojo> ownedMessage = ownedMessageId == null ? null : new Id<> (OwnedMessageV11Pojo.class, ownedMessageId);
            // Nine positional arguments; the three message links have different Id types, so a
            // swap among them would not compile.
            return new MessageRefV11Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<MessageRefV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM message_ref_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<MessageRefV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }

    /**
     * Row of pending_message_table holding three required links: a discussion, an outbound message
     * and a ContactRefV11Pojo.
     */
    @SuppressWarnings("unused")
    protected record PendingMessageV11Pojo(long genId, Id<DiscussionV11Pojo> discussion, Id<OutboundMessageV11Pojo> message, Id<ContactRefV11Pojo> contactRef) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<PendingMessageV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PendingMessageV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_MESSAGE_NAME = "fk_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PendingMessageV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PendingMessageV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        @SuppressWarnings("DuplicatedCode")
        public static PendingMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV11Pojo> discussion = new Id<> (DiscussionV11Pojo.class, discussionId);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // fk_message is paired with OutboundMessageV11Pojo.class.
            Id<OutboundMessageV11Pojo> message = new Id<> (OutboundMessageV11Pojo.class, messageId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            // fk_contact_ref is paired with ContactRefV11Pojo.class.
            Id<ContactRefV11Pojo> contactRef = new Id<> (ContactRefV11Pojo.class, contactRefId);
            // Four positional arguments; each link has its own Id type, so a swap would not
            // compile.
            return new PendingMessageV11Pojo(genId, discussion, message, contactRef);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<PendingMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_message_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<PendingMessageV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable with its own type.
            throw (T) thrown;
        }
    }

    /**
     * Row of poll_message_table: answerType kept as a plain String, a question, the
     * multiple-choice flag and an optional expiration. Inbound, owned and outbound messages link
     * here through their optional fk_poll_message.
     */
    @SuppressWarnings("unused")
    protected record PollMessageV11Pojo(long genId, String answerType, String question, boolean multipleChoice, Long expiration) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ANSWER_TYPE_NAME = "answer_type";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageV11Pojo, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
        private static final String QUESTION_NAME = "question";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageV11Pojo, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
        private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
        @SuppressWarnings("unused")
        public static final Column.booleanColumn<PollMessageV11Pojo> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
        private static final String EXPIRATION_NAME = "expiration";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageV11Pojo, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

        @SuppressWarnings("DuplicatedCode")
        public static PollMessageV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String answerType = AbstractTableGenerated.getStringObj(databaseResults, ANSWER_TYPE, prefix);
            String question = AbstractTableGenerated.getStringObj(databaseResults, QUESTION, prefix);
            boolean multipleChoice = AbstractTableGenerated.getBoolean(databaseResults, MULTIPLE_CHOICE, prefix);
            // A NULL expiration stays null in the record.
            Long expiration = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION, prefix);
            // answerType and question are both Strings and neighbours; swapping them would
            // compile.
            return new PollMessageV11Pojo(genId, answerType, question, multipleChoice, expiration);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<PollMessageV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<PollMessageV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }

    /**
     * Row of poll_message_choice_table: a label and an external UUID for a choice, with the poll
     * link flagged optional.
     */
    @SuppressWarnings("unused")
    protected record PollMessageChoiceV11Pojo(long genId, Id<PollMessageV11Pojo> pollMessage, UUID externalIdentifier, String label) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageChoiceV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        @SuppressWarnings("unused")
        public static final Column.ForeignColumn<PollMessageChoiceV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageChoiceV11Pojo, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
        private static final String LABEL_NAME = "label";
        @SuppressWarnings("unused")
        public static final Column.ObjectColumn<PollMessageChoiceV11Pojo, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

        @SuppressWarnings("DuplicatedCode")
        public static PollMessageChoiceV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
            // NULL fk_poll_message gives a null pollMessage; 5 gives new
            // Id<>(PollMessageV11Pojo.class, 5).
            Id<PollMessageV11Pojo> pollMessage = pollMessageId == null ? null : new Id<> (PollMessageV11Pojo.class, pollMessageId);
            UUID externalIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, EXTERNAL_IDENTIFIER, prefix);
            String label = AbstractTableGenerated.getStringObj(databaseResults, LABEL, prefix);
            // Four positional arguments in header order.
            return new PollMessageChoiceV11Pojo(genId, pollMessage, externalIdentifier, label);
        }

        @SuppressWarnings("DuplicatedCode")
        public static List<PollMessageChoiceV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_choice_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<PollMessageChoiceV11Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable with its own type.
            throw (T) thrown;
        }
    }

    /**
     * Row of poll_message_vote_table. The region comments and trailing column names mark layout
     * only. The poll, choice, identity and group links are optional; timestamp is a boxed Long,
     * voted a flag and version an int.
     */
    protected record PollMessageVoteV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                Id<PollMessageV11Pojo> pollMessage, // fk_poll_message
                Id<PollMessageChoiceV11Pojo> pollMessageChoice, // fk_poll_message_choice
                Id<IdentityRefV11Pojo> identityRef, // fk_identity_ref
                Id<GroupV11Pojo> group, // fk_group
                Long timestamp, // timestamp
                boolean voted, // voted
                int version // version
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public final static Column.IdColumn<PollMessageVoteV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region columns

        private final static String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        /**
         * Optional poll key, flagged true and null-checked in mapRow.
         */
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private final static String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        /**
         * Optional key to the chosen PollMessageChoiceV11Pojo.
         */
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, PollMessageChoiceV11Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Optional key to the voting IdentityRefV11Pojo.
         */
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private final static String FK_GROUP_NAME = "fk_group";
        /**
         * The target type is written with its fully qualified nested name; it is the same
         * GroupV11Pojo that mapRow uses by its short name.
         */
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, io.olvid.windows.messenger.database.migrations.gen.Migration11To12Generated.GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        /**
         * Timestamp column typed Long; mapRow reads it with getLongObj.
         */
        public final static Column.ObjectColumn<PollMessageVoteV11Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        private final static String VOTED_NAME = "voted";
        /**
         * Primitive boolean read with getBoolean.
         */
        public final static Column.booleanColumn<PollMessageVoteV11Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        private final static String VERSION_NAME = "version";
        /**
         * Plain int column read with getInt.
         */
        public final static Column.intColumn<PollMessageVoteV11Pojo> VERSION = new Column.intColumn<>(VERSION_NAME);

        /**
         * Reads the eight columns in header order; the prefix is passed unchanged to each getter.
         */
        public static PollMessageVoteV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, PollMessageVoteV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
                    // Null check written on one line: NULL gives a null Id, 3 gives new
                    // Id<>(PollMessageV11Pojo.class, 3).
                    Id<PollMessageV11Pojo> pollMessage;
                    if (pollMessageId == null) { pollMessage = null; } else { pollMessage = new Id<>(PollMessageV11Pojo.class, pollMessageId); }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, prefix);
                    // Same handling for the choice key, paired with
                    // PollMessageChoiceV11Pojo.class.
                    Id<PollMessageChoiceV11Pojo> pollMessageChoice;
                    if (pollMessageChoiceId == null) { pollMessageChoice = null; } else { pollMessageChoice = new Id<>(PollMessageChoiceV11Pojo.class, pollMessageChoiceId); }
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
                    // Same handling for the identity key, paired with IdentityRefV11Pojo.class.
                    Id<IdentityRefV11Pojo> identityRef;
                    if (identityRefId == null) { identityRef = null; } else { identityRef = new Id<>(IdentityRefV11Pojo.class, identityRefId); }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                    // Same handling for the group key, paired with GroupV11Pojo.class.
                    Id<GroupV11Pojo> group;
                    if (groupId == null) { group = null; } else { group = new Id<>(GroupV11Pojo.class, groupId); }
            // Read with getLongObj into a Long, so a missing timestamp stays null in the record.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, PollMessageVoteV11Pojo.TIMESTAMP, prefix);
            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, PollMessageVoteV11Pojo.VOTED, prefix);
            // version is read with getInt into a primitive int.
            int version = AbstractTableGenerated.getInt(databaseResults, PollMessageVoteV11Pojo.VERSION, prefix);
            // endregion
            return new PollMessageVoteV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version
                    // endregion
            );
        }

        /**
         * Loads every poll vote row into one list.
         */
        public static List<PollMessageVoteV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_vote_table";
            // The extra parentheses around the lambda change nothing; failures leave through
            // rethrow$ unchanged.
            try (GenericRawResults<PollMessageVoteV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }
    /**
     * Row of inbound_message_metadata_table: a timestamped event of a given kind on an inbound
     * message, with an optional deleter identity.
     */
    protected record InboundMessageMetadataV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                long timestamp, // timestamp
                Id<IdentityRefV11Pojo> deleter, // fk_deleter
                Id<InboundMessageV11Pojo> message, // fk_message
                InboundMessageMetadataV11Pojo.Kind kind // kind
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public final static Column.IdColumn<InboundMessageMetadataV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region enum
        public enum Kind implements IComparable<Kind> {
            /**
             * Seven inbound kinds stored by name; the trailing comma before the semicolon is legal
             * Java, so a constant can be appended on its own line.
             */
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }
        // endregion
        // region columns

        private final static String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp read with getLong.
         */
        public final static Column.longColumn<InboundMessageMetadataV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        /**
         * Optional deleter key to IdentityRefV11Pojo, flagged true and null-checked in mapRow.
         */
        public final static Column.ForeignColumn<InboundMessageMetadataV11Pojo, IdentityRefV11Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to InboundMessageV11Pojo, read as a primitive long.
         */
        public final static Column.ForeignColumn<InboundMessageMetadataV11Pojo, InboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        /**
         * Enum column holding a name of this record's Kind.
         */
        public final static Column.ObjectColumn<InboundMessageMetadataV11Pojo, InboundMessageMetadataV11Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Reads the five columns in header order, passing the prefix unchanged to each getter.
         */
        public static InboundMessageMetadataV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, InboundMessageMetadataV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long timestamp = AbstractTableGenerated.getLong(databaseResults, InboundMessageMetadataV11Pojo.TIMESTAMP, prefix);
            // Read as a boxed Long so a NULL deleter can be detected.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                    Id<IdentityRefV11Pojo> deleter;
                    // NULL gives a null deleter; 8 gives new Id<>(IdentityRefV11Pojo.class, 8).
                    if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV11Pojo.class, deleterId); }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    // The required message key is paired with InboundMessageV11Pojo.class.
                    Id<InboundMessageV11Pojo> message = new Id<>(InboundMessageV11Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, InboundMessageMetadataV11Pojo.KIND, prefix);
                    // Kind.valueOf resolves the stored name: "EDITED" gives Kind.EDITED, and a
                    // name absent from this Kind throws IllegalArgumentException.
                    InboundMessageMetadataV11Pojo.Kind kind = Kind.valueOf(kindAsString);
            // endregion
            return new InboundMessageMetadataV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    timestamp, deleter, message, kind
                    // endregion
            );
        }

        /**
         * Loads every inbound metadata row into one list.
         */
        public static List<InboundMessageMetadataV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<InboundMessageMetadataV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable with its own type.
            throw (T) thrown;
        }
    }
    /**
     * Row of outbound_message_metadata_table: a timestamped event on an outbound message, with an
     * optional deleter and its own six-constant Kind.
     */
    protected record OutboundMessageMetadataV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                long timestamp, // timestamp
                Id<IdentityRefV11Pojo> deleter, // fk_deleter
                Id<OutboundMessageV11Pojo> message, // fk_message
                OutboundMessageMetadataV11Pojo.Kind kind // kind
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public final static Column.IdColumn<OutboundMessageMetadataV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region enum
        public enum Kind implements IComparable<Kind> {
            /**
             * Six outbound kinds; RECEIVED, READ and UPLOADED from the inbound Kind are not among
             * them, so such names would fail to map here.
             */
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }
        // endregion
        // region columns

        private final static String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp.
         */
        public final static Column.longColumn<OutboundMessageMetadataV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        /**
         * Optional deleter key, null-checked in mapRow.
         */
        public final static Column.ForeignColumn<OutboundMessageMetadataV11Pojo, IdentityRefV11Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to OutboundMessageV11Pojo.
         */
        public final static Column.ForeignColumn<OutboundMessageMetadataV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        /**
         * Enum column holding a name of this record's Kind.
         */
        public final static Column.ObjectColumn<OutboundMessageMetadataV11Pojo, OutboundMessageMetadataV11Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Reads the five columns in header order, passing the prefix unchanged to each getter.
         */
        public static OutboundMessageMetadataV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageMetadataV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OutboundMessageMetadataV11Pojo.TIMESTAMP, prefix);
            // Boxed read so that a NULL deleter is visible.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                    Id<IdentityRefV11Pojo> deleter;
                    // NULL gives a null deleter; otherwise an IdentityRefV11Pojo Id.
                    if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV11Pojo.class, deleterId); }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    // The required message key is paired with OutboundMessageV11Pojo.class.
                    Id<OutboundMessageV11Pojo> message = new Id<>(OutboundMessageV11Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageMetadataV11Pojo.KIND, prefix);
                    // A stored "UNDELIVERED" gives Kind.UNDELIVERED; an unknown name throws.
                    OutboundMessageMetadataV11Pojo.Kind kind = Kind.valueOf(kindAsString);
            // endregion
            return new OutboundMessageMetadataV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    timestamp, deleter, message, kind
                    // endregion
            );
        }

        /**
         * Loads every outbound metadata row into one list.
         */
        public static List<OutboundMessageMetadataV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<OutboundMessageMetadataV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }
    /**
     * Row of owned_message_metadata_table: a timestamped event on an owned message, with an
     * optional deleter and an eight-constant Kind.
     */
    protected record OwnedMessageMetadataV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                long timestamp, // timestamp
                Id<IdentityRefV11Pojo> deleter, // fk_deleter
                Id<OwnedMessageV11Pojo> message, // fk_message
                OwnedMessageMetadataV11Pojo.Kind kind // kind
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public final static Column.IdColumn<OwnedMessageMetadataV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region enum
        public enum Kind implements IComparable<Kind> {
            /**
             * Eight owned kinds, including RECEIVED and UPLOADED as well as WIPED and UNDELIVERED;
             * READ is not among them.
             */
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }
        // endregion
        // region columns

        private final static String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp.
         */
        public final static Column.longColumn<OwnedMessageMetadataV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        /**
         * Optional deleter key, null-checked in mapRow.
         */
        public final static Column.ForeignColumn<OwnedMessageMetadataV11Pojo, IdentityRefV11Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to OwnedMessageV11Pojo.
         */
        public final static Column.ForeignColumn<OwnedMessageMetadataV11Pojo, OwnedMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        /**
         * Enum column holding a name of this record's Kind.
         */
        public final static Column.ObjectColumn<OwnedMessageMetadataV11Pojo, OwnedMessageMetadataV11Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Reads the five columns in header order, passing the prefix unchanged to each getter.
         */
        public static OwnedMessageMetadataV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageMetadataV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageMetadataV11Pojo.TIMESTAMP, prefix);
            // Boxed read so that a NULL deleter is visible.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                    Id<IdentityRefV11Pojo> deleter;
                    // NULL gives a null deleter; otherwise an IdentityRefV11Pojo Id.
                    if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV11Pojo.class, deleterId); }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    // The required message key is paired with OwnedMessageV11Pojo.class.
                    Id<OwnedMessageV11Pojo> message = new Id<>(OwnedMessageV11Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageMetadataV11Pojo.KIND, prefix);
                    // A stored "LOCATION_SHARING_END" gives Kind.LOCATION_SHARING_END; an unknown
                    // name throws.
                    OwnedMessageMetadataV11Pojo.Kind kind = Kind.valueOf(kindAsString);
            // endregion
            return new OwnedMessageMetadataV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    timestamp, deleter, message, kind
                    // endregion
            );
        }

        /**
         * Loads every owned metadata row into one list.
         */
        public static List<OwnedMessageMetadataV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<OwnedMessageMetadataV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable with its own type.
            throw (T) thrown;
        }
    }
    /**
     * Row of inbound_message_reaction_table: an emoji from an IdentityRefV11Pojo sender on an
     * inbound message, with a timestamp.
     */
    protected record InboundMessageReactionV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                Id<IdentityRefV11Pojo> sender, // fk_sender
                String emoji, // emoji
                long timestamp, // timestamp
                Id<InboundMessageV11Pojo> message // fk_message
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public final static Column.IdColumn<InboundMessageReactionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region columns

        private final static String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key, read as a primitive long.
         */
        public final static Column.ForeignColumn<InboundMessageReactionV11Pojo, IdentityRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        /**
         * Emoji text column flagged true, so the record can hold a null emoji.
         */
        public final static Column.ObjectColumn<InboundMessageReactionV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp.
         */
        public final static Column.longColumn<InboundMessageReactionV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to InboundMessageV11Pojo.
         */
        public final static Column.ForeignColumn<InboundMessageReactionV11Pojo, InboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the five columns in header order, passing the prefix unchanged to each getter.
         */
        public static InboundMessageReactionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, InboundMessageReactionV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                    // The sender key is paired with IdentityRefV11Pojo.class.
                    Id<IdentityRefV11Pojo> sender = new Id<>(IdentityRefV11Pojo.class, senderId);
            // getStringObj can return null for the emoji.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, InboundMessageReactionV11Pojo.EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, InboundMessageReactionV11Pojo.TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    // The message key is paired with InboundMessageV11Pojo.class.
                    Id<InboundMessageV11Pojo> message = new Id<>(InboundMessageV11Pojo.class, messageId);
            // endregion
            return new InboundMessageReactionV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    sender, emoji, timestamp, message
                    // endregion
            );
        }

        /**
         * Loads every inbound reaction row into one list.
         */
        public static List<InboundMessageReactionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            // Failures inside the mapper leave through rethrow$ unchanged.
            try (GenericRawResults<InboundMessageReactionV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }


    /**
     * Row of outbound_message_reaction_table, the same columns as the inbound reaction record with
     * the message key pointing at OutboundMessageV11Pojo.
     */
    protected record OutboundMessageReactionV11Pojo(long genId, Id<IdentityRefV11Pojo> sender, String emoji,
                                                    long timestamp, Id<OutboundMessageV11Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<OutboundMessageReactionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key to IdentityRefV11Pojo.
         */
        public static final Column.ForeignColumn<OutboundMessageReactionV11Pojo, IdentityRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Emoji column flagged true.
         */
        public static final Column.ObjectColumn<OutboundMessageReactionV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to OutboundMessageV11Pojo.
         */
        public static final Column.ForeignColumn<OutboundMessageReactionV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the five columns in header order, passing the prefix unchanged to each getter.
         */
        public static OutboundMessageReactionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long sender_Id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            // The sender key becomes an IdentityRefV11Pojo Id.
            Id<IdentityRefV11Pojo> sender_ = new Id<>(IdentityRefV11Pojo.class, sender_Id);
            String emoji_ = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long message_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The message key becomes an OutboundMessageV11Pojo Id.
            Id<OutboundMessageV11Pojo> message_ = new Id<>(OutboundMessageV11Pojo.class, message_Id);
            // Five positional arguments in header order.
            return new OutboundMessageReactionV11Pojo(genId_, sender_, emoji_, timestamp_, message_);
        }

        /**
         * Loads every outbound reaction row into one list.
         */
        public static List<OutboundMessageReactionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_reaction_table";
            // The mapper lambda wraps mapRow with a catch that passes failures on unchanged.
            try (GenericRawResults<OutboundMessageReactionV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OutboundMessageReactionV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // throw marks the branch as ending; sneakyThrow never returns.
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable, checked or not, without wrapping it.
            throw (T) thrown;
        }
    }

    /**
     * Row of owned_message_reaction_table, the same columns as the other reaction records with the
     * message key pointing at OwnedMessageV11Pojo.
     */
    protected record OwnedMessageReactionV11Pojo(long genId, Id<IdentityRefV11Pojo> sender, String emoji, long timestamp,
                                                 Id<OwnedMessageV11Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<OwnedMessageReactionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Required sender key to IdentityRefV11Pojo.
         */
        public static final Column.ForeignColumn<OwnedMessageReactionV11Pojo, IdentityRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Emoji column flagged true.
         */
        public static final Column.ObjectColumn<OwnedMessageReactionV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        /**
         * Required key to OwnedMessageV11Pojo.
         */
        public static final Column.ForeignColumn<OwnedMessageReactionV11Pojo, OwnedMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Reads the five columns in header order, passing the prefix unchanged to each getter.
         */
        public static OwnedMessageReactionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long sender_Id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            // The sender key becomes an IdentityRefV11Pojo Id.
            Id<IdentityRefV11Pojo> sender_ = new Id<>(IdentityRefV11Pojo.class, sender_Id);
            String emoji_ = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long message_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The message key becomes an OwnedMessageV11Pojo Id.
            Id<OwnedMessageV11Pojo> message_ = new Id<>(OwnedMessageV11Pojo.class, message_Id);
            // Five positional arguments in header order.
            return new OwnedMessageReactionV11Pojo(genId_, sender_, emoji_, timestamp_, message_);
        }

        /**
         * Loads every owned reaction row into one list.
         */
        public static List<OwnedMessageReactionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_reaction_table";
            // The mapper lambda passes failures on unchanged through sneakyThrow.
            try (GenericRawResults<OwnedMessageReactionV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OwnedMessageReactionV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // throw marks the branch as ending.
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }

    /**
     * Row of remote_delete_request_table: a request from an identity, in a discussion, aimed at a
     * MessageRefV11Pojo rather than a concrete message row, with a timestamp. All three links are
     * required.
     */
    protected record RemoteDeleteRequestV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
                                                Id<IdentityRefV11Pojo> identityRef, Id<MessageRefV11Pojo> messageRef,
                                                long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<RemoteDeleteRequestV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        /**
         * Required key to the requesting IdentityRefV11Pojo.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required key to MessageRefV11Pojo.
         */
        public static final Column.ForeignColumn<RemoteDeleteRequestV11Pojo, MessageRefV11Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp.
         */
        public static final Column.longColumn<RemoteDeleteRequestV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Reads the five columns in header order, passing the prefix unchanged to each getter.
         */
        public static RemoteDeleteRequestV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussion_Id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The discussion key becomes a DiscussionV11Pojo Id.
            final Id<DiscussionV11Pojo> discussion_ = new Id<>(DiscussionV11Pojo.class, discussion_Id);

            long identityRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            // The identity key becomes an IdentityRefV11Pojo Id.
            final Id<IdentityRefV11Pojo> identityRef_ = new Id<>(IdentityRefV11Pojo.class, identityRef_Id);

            long messageRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            // The message ref key becomes a MessageRefV11Pojo Id.
            final Id<MessageRefV11Pojo> messageRef_ = new Id<>(MessageRefV11Pojo.class, messageRef_Id);

            final long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // Five positional arguments in header order; the three Ids have distinct types, so a
            // swap among them would not compile.
            return new RemoteDeleteRequestV11Pojo(genId_, discussion_, identityRef_, messageRef_, timestamp_);
        }

        /**
         * Loads every remote delete request row into one list.
         */
        public static List<RemoteDeleteRequestV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_delete_request_table";
            // The mapper lambda passes failures on unchanged through sneakyThrow.
            try (GenericRawResults<RemoteDeleteRequestV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteDeleteRequestV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // throw marks the branch as ending.
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }

    /**
     * Row of remote_edit_request_table: the same three required links and timestamp as the delete
     * request record, plus a nullable body.
     */
    protected record RemoteEditRequestV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
                                              Id<IdentityRefV11Pojo> identityRef, Id<MessageRefV11Pojo> messageRef,
                                              long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<RemoteEditRequestV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required key to MessageRefV11Pojo.
         */
        public static final Column.ForeignColumn<RemoteEditRequestV11Pojo, MessageRefV11Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Body text column flagged true, so the record can hold a null body.
         */
        public static final Column.ObjectColumn<RemoteEditRequestV11Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        /**
         * Reads the six columns in header order, passing the prefix unchanged to each getter.
         */
        public static RemoteEditRequestV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussion_Id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV11Pojo> discussion_ = new Id<>(DiscussionV11Pojo.class, discussion_Id);

            long identityRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            final Id<IdentityRefV11Pojo> identityRef_ = new Id<>(IdentityRefV11Pojo.class, identityRef_Id);

            long messageRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            // The message ref key becomes a MessageRefV11Pojo Id.
            final Id<MessageRefV11Pojo> messageRef_ = new Id<>(MessageRefV11Pojo.class, messageRef_Id);

            final long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // getStringObj can return null for the body.
            final String body_ = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // Six positional arguments in header order.
            return new RemoteEditRequestV11Pojo(genId_, discussion_, identityRef_, messageRef_, timestamp_, body_);
        }

        /**
         * Loads every remote edit request row into one list.
         */
        public static List<RemoteEditRequestV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_edit_request_table";
            // The mapper lambda passes failures on unchanged through sneakyThrow.
            try (GenericRawResults<RemoteEditRequestV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteEditRequestV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // throw marks the branch as ending.
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }


    /**
     * Row of remote_reaction_request_table: the same three required links and timestamp as the
     * other remote requests, plus a nullable emoji.
     */
    protected record RemoteReactionRequestV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
                                                  Id<IdentityRefV11Pojo> identityRef, Id<MessageRefV11Pojo> messageRef,
                                                  long timestamp, String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<RemoteReactionRequestV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        /**
         * Required key to MessageRefV11Pojo.
         */
        public static final Column.ForeignColumn<RemoteReactionRequestV11Pojo, MessageRefV11Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Emoji column flagged true, so the record can hold a null emoji.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * Reads the six columns in header order, passing the prefix unchanged to each getter.
         */
        public static RemoteReactionRequestV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussion_Id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV11Pojo> discussion_ = new Id<>(DiscussionV11Pojo.class, discussion_Id);

            long identityRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            final Id<IdentityRefV11Pojo> identityRef_ = new Id<>(IdentityRefV11Pojo.class, identityRef_Id);

            long messageRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            // The message ref key becomes a MessageRefV11Pojo Id.
            final Id<MessageRefV11Pojo> messageRef_ = new Id<>(MessageRefV11Pojo.class, messageRef_Id);

            final long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // getStringObj can return null for the emoji.
            final String emoji_ = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);

            // Six positional arguments in header order.
            return new RemoteReactionRequestV11Pojo(genId_, discussion_, identityRef_, messageRef_, timestamp_, emoji_);
        }

        /**
         * Loads every remote reaction request row into one list.
         */
        public static List<RemoteReactionRequestV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_reaction_request_table";
            // The mapper lambda passes failures on unchanged through sneakyThrow.
            try (GenericRawResults<RemoteReactionRequestV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteReactionRequestV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // throw marks the branch as ending.
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }


    /**
     * Row of capabilities_table: three feature flags. ContactV11Pojo and OwnedIdentityV11Pojo
     * point here through a required fk_capabilities.
     */
    protected record CapabilitiesV11Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2,
                                         boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<CapabilitiesV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        /**
         * The three flags are primitive boolean columns read with getBoolean.
         */
        public static final Column.booleanColumn<CapabilitiesV11Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV11Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV11Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        /**
         * Reads the four columns in header order, passing the prefix unchanged to each getter.
         */
        public static CapabilitiesV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean webrtcContinuousIce_ = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            final boolean groupsV2_ = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            final boolean oneToOneContacts_ = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);

            // Three booleans in a row; swapping two would compile, so keep header order.
            return new CapabilitiesV11Pojo(genId_, webrtcContinuousIce_, groupsV2_, oneToOneContacts_);
        }

        /**
         * Loads every capabilities row into one list.
         */
        public static List<CapabilitiesV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM capabilities_table";
            // The mapper lambda passes failures on unchanged through sneakyThrow.
            try (GenericRawResults<CapabilitiesV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return CapabilitiesV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // throw marks the branch as ending.
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The erased cast throws the original throwable as it is.
            throw (T) thrown;
        }
    }


	/**
	 * A POJO to load a ContactV11 from the database without using the mapping
	 */
	protected record ContactV11Pojo(long genId,
								 boolean oneToOne,
								 byte[] bytesContactIdentity,
								 Id<OwnedIdentityV11Pojo> ownedIdentity,
								 String customDisplayName,
								 String personalNote,
								 byte[] sortDisplayName,
								 Id<IdentityDetailsV11Pojo> identityDetails,
								 UnpublishedDetails newPublishedDetails,
								 int trustLevel,
								 int deviceCount,
								 int establishedChannelCount,
								 int preKeyCount,
								 String customPhotoUrl,
								 boolean keycloakManaged,
								 boolean active,
								 boolean recentlyOnline,
								 Id<CapabilitiesV11Pojo> capabilities) {

		/**
		 * Stored in new_published_details by name. Its three constants differ from the
		 * two-constant UnpublishedDetails of OwnedIdentityV11Pojo, and the two types are not
		 * interchangeable.
		 */
		public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN
		}

		private static final String GEN_ID_NAME = "gen_id";
		/**
		 * Id column read with getLong.
		 */
		public static final Column.IdColumn<ContactV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String ONE_TO_ONE_NAME = "one_to_one";
		/**
		 * Primitive boolean read with getBoolean.
		 */
		public static final Column.booleanColumn<ContactV11Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		/**
		 * Contact identity stored as a byte array, flagged false.
		 */
		public static final Column.ObjectColumn<ContactV11Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * Required owned-identity key.
		 */
		public static final Column.ForeignColumn<ContactV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
		/**
		 * Custom display name and personal note are nullable text columns.
		 */
		public static final Column.ObjectColumn<ContactV11Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

		private static final String PERSONAL_NOTE_NAME = "personal_note";
		public static final Column.ObjectColumn<ContactV11Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

		private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
		/**
		 * Sort display name stored as a byte array, flagged false.
		 */
		public static final Column.ObjectColumn<ContactV11Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		/**
		 * Required key to IdentityDetailsV11Pojo.
		 */
		public static final Column.ForeignColumn<ContactV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		/**
		 * Enum column typed with UnpublishedDetails, stored by name.
		 */
		public static final Column.ObjectColumn<ContactV11Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

		private static final String TRUST_LEVEL_NAME = "trust_level";
		/**
		 * trust_level and the three count columns below are plain ints read with getInt.
		 */
		public static final Column.intColumn<ContactV11Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

		private static final String DEVICE_COUNT_NAME = "device_count";
		public static final Column.intColumn<ContactV11Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

		private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
		public static final Column.intColumn<ContactV11Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

		private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
		public static final Column.intColumn<ContactV11Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		/**
		 * Nullable photo URL text column.
		 */
		public static final Column.ObjectColumn<ContactV11Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		/**
		 * The three boolean columns below and this one are primitives read with getBoolean.
		 */
		public static final Column.booleanColumn<ContactV11Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

		private static final String ACTIVE_NAME = "active";
		public static final Column.booleanColumn<ContactV11Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

		private static final String RECENTLY_ONLINE_NAME = "recently_online";
		public static final Column.booleanColumn<ContactV11Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

		private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
		/**
		 * Required key to CapabilitiesV11Pojo.
		 */
		public static final Column.ForeignColumn<ContactV11Pojo, CapabilitiesV11Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


		/**
		 * Generate an instance of this POJO from a row mapping
		 *
		 * @param databaseResults The results returned by the DAO.
		 * @return The instance
		 * @throws SQLException If an error occurs
		 */
		public static ContactV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			// final var infers each local type from its getter: long, boolean, byte[], String, Id
			// or int.
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
			final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			// The owned-identity key becomes an OwnedIdentityV11Pojo Id.
			final var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			final var customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
			final var personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
			final var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
			final var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			// The identity-details key becomes an IdentityDetailsV11Pojo Id.
			final var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
			final var newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			// A stored "NEW_SEEN" gives UnpublishedDetails.NEW_SEEN; an unknown name throws
			// IllegalArgumentException.
			UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
			final var trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
			final var deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
			final var establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
			final var preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
			final var customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			final var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			final var active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
			final var recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
			final var capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
			// The capabilities key becomes a CapabilitiesV11Pojo Id.
			final var capabilities = new Id<>(CapabilitiesV11Pojo.class, capabilitiesId);
			// 18 positional arguments. The run of four ints and the run of three booleans near the
			// end would compile if reordered, so follow the header.
			return new ContactV11Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, personalNote, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
		}

		/**
		 * java.lang.Exception is written fully qualified; it is the same type as Exception in the
		 * other records.
		 */
		public static List<ContactV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
			String query = "SELECT * FROM contact_table";
			// The lambda calls mapRow directly with no catch; try-with-resources closes the
			// results after getResults.
			try (var items = migrationDelegate.queryRaw(query, (r) -> mapRow(r, ""))) {
				return items.getResults();
			}
		}
	}

	/**
	 * A POJO to load a ContactGroupJoinV11 from the database without using the mapping
	 */
	protected record ContactGroupJoinV11Pojo(long genId,
											 Id<OwnedIdentityV11Pojo> ownedIdentity,
											 Id<ContactV11Pojo> contact,
											 Id<GroupV11Pojo> group,
											 long timestamp) {

		/**
		 * Id column read with getLong.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactGroupJoinV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * Required owned-identity key.
		 */
		public static final Column.ForeignColumn<ContactGroupJoinV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		/**
		 * Required key to ContactV11Pojo.
		 */
		public static final Column.ForeignColumn<ContactGroupJoinV11Pojo, ContactV11Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

		private static final String FK_GROUP_NAME = "fk_group";
		/**
		 * Required key to GroupV11Pojo.
		 */
		public static final Column.ForeignColumn<ContactGroupJoinV11Pojo, GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

		private static final String TIMESTAMP_NAME = "timestamp";
		/**
		 * Plain long timestamp.
		 */
		public static final Column.longColumn<ContactGroupJoinV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


		/**
		 * Generate an instance of this POJO from a row mapping
		 *
		 * @param databaseResults The results returned by the DAO.
		 * @return The instance
		 * @throws SQLException If an error occurs
		 */
		public static ContactGroupJoinV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			// final var infers long for the keys and the timestamp before they are wrapped.
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			// The owned-identity key becomes an OwnedIdentityV11Pojo Id.
			final var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			final var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
			// The contact key becomes a ContactV11Pojo Id.
			final var contact = new Id<>(ContactV11Pojo.class, contactId);
			final var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
			// The group key becomes a GroupV11Pojo Id.
			final var group = new Id<>(GroupV11Pojo.class, groupId);
			final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// Five positional arguments; the three Ids have distinct types, so a swap among them
			// would not compile.
			return new ContactGroupJoinV11Pojo(genId, ownedIdentity, contact, group, timestamp);
		}

		/**
		 * Loads every contact-group join row into one list.
		 */
		public static List<ContactGroupJoinV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
			String query = "SELECT * FROM contact_group_join_table";
			// The mapper has no catch; try-with-resources closes the results.
			try (var items = migrationDelegate.queryRaw(query, (r) -> mapRow(r, ""))) {
				return items.getResults();
			}
		}
	}

	/**
	 * A POJO to load a ContactRefV11 from the database without using the mapping
	 */
	protected record ContactRefV11Pojo(long genId,
								 Id<OwnedIdentityV11Pojo> ownedIdentity,
								 byte[] bytesContactIdentity,
								 Id<ContactV11Pojo> contact) {

		/**
		 * Id column read with getLong.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactRefV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * Required owned-identity key.
		 */
		public static final Column.ForeignColumn<ContactRefV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		/**
		 * Contact identity stored as a byte array.
		 */
		public static final Column.ObjectColumn<ContactRefV11Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		/**
		 * Optional key to ContactV11Pojo, flagged true and null-checked in mapRow.
		 */
		public static final Column.ForeignColumn<ContactRefV11Pojo, ContactV11Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);


		/**
		 * Generate an instance of this POJO from a row mapping
		 *
		 * @param databaseResults The results returned by the DAO.
		 * @return The instance
		 * @throws SQLException If an error occurs
		 */
		public static ContactRefV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			// final var infers long for the id and the owned-identity key.
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			// The owned-identity key becomes an OwnedIdentityV11Pojo Id.
			final var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			// getLongObj gives a boxed Long, so a NULL contact key can be detected.
			final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
			final Id<ContactV11Pojo> contact;
			// NULL fk_contact gives a null contact; 11 gives new Id<>(ContactV11Pojo.class, 11).
			if(contactId == null) {
				contact = null;
			} else {
				contact = new Id<>(ContactV11Pojo.class, contactId);
			}
			// Four positional arguments in header order.
			return new ContactRefV11Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
		}

		/**
		 * Loads every contact ref row into one list.
		 */
		public static List<ContactRefV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
			String query = "SELECT * FROM contact_ref_table";
			// The mapper has no catch; try-with-resources closes the results.
			try (var items = migrationDelegate.queryRaw(query, (r) -> mapRow(r, ""))) {
				return items.getResults();
			}
		}
	}


	// region V11Pojos

	protected record DiscussionV11Pojo (
			long genId,
			byte[] bytesDiscussionIdentifier,
			String lockedTitle,
			Id<OwnedIdentityV11Pojo> ownedIdentity,
			DiscussionV11Pojo.Status status,
			UUID senderThreadIdentifier,
			long lastOutboundMessageSequenceNumber,
			Id<MessageRefV11Pojo> lastUserMessageRef,
			Id<SystemMessageV11Pojo> lastSystemMessage,
			long sortTimestamp,
			Id<ContactV11Pojo> contact,
			Id<PreContactV11Pojo> preContact,
			Id<GroupV11Pojo> group,
			Id<PreGroupV11Pojo> preGroup,
			boolean unread) {
		/**
		 * Columns of discussion_table. A row holds an owned identity, a status and up to four
		 * optional links, to a contact, pre-contact, group or pre-group, each read on its own,
		 * plus optional links to the last user message ref and the last system message.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<DiscussionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
		/**
		 * Discussion identifier stored as a byte array, flagged false.
		 */
		public static final Column.ObjectColumn<DiscussionV11Pojo, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
		private static final String LOCKED_TITLE_NAME = "locked_title";
		/**
		 * Nullable locked title text column.
		 */
		public static final Column.ObjectColumn<DiscussionV11Pojo, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * Required owned-identity key.
		 */
		public static final Column.ForeignColumn<DiscussionV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String STATUS_NAME = "status";
		/**
		 * Enum column holding a name of this record's Status.
		 */
		public static final Column.ObjectColumn<DiscussionV11Pojo, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
		private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		/**
		 * UUID column read with getUUIDObj.
		 */
		public static final Column.ObjectColumn<DiscussionV11Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
		/**
		 * Plain long sequence number read with getLong.
		 */
		public static final Column.longColumn<DiscussionV11Pojo> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
		private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
		/**
		 * Optional key to MessageRefV11Pojo for the last user message.
		 */
		public static final Column.ForeignColumn<DiscussionV11Pojo, MessageRefV11Pojo> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
		private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
		/**
		 * Optional key to SystemMessageV11Pojo for the last system message.
		 */
		public static final Column.ForeignColumn<DiscussionV11Pojo, SystemMessageV11Pojo> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
		private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
		/**
		 * Plain long sort timestamp.
		 */
		public static final Column.longColumn<DiscussionV11Pojo> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
		private static final String FK_CONTACT_NAME = "fk_contact";
		/**
		 * The four optional discussion partners below are flagged true and null-checked one by one
		 * in mapRow.
		 */
		public static final Column.ForeignColumn<DiscussionV11Pojo, ContactV11Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
		private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
		public static final Column.ForeignColumn<DiscussionV11Pojo, PreContactV11Pojo> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
		private static final String FK_GROUP_NAME = "fk_group";
		public static final Column.ForeignColumn<DiscussionV11Pojo, GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
		private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
		public static final Column.ForeignColumn<DiscussionV11Pojo, PreGroupV11Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
		private static final String UNREAD_NAME = "unread";
		/**
		 * Primitive boolean read with getBoolean.
		 */
		public static final Column.booleanColumn<DiscussionV11Pojo> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

        /**
         * Reads the fifteen columns in header order, passing the prefix unchanged to each getter.
         */
        public static DiscussionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        	long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
        	byte[] bytesDiscussionIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DISCUSSION_IDENTIFIER, prefix);
        	String lockedTitle = AbstractTableGenerated.getStringObj(databaseResults, LOCKED_TITLE, prefix);
        	long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
        	// The owned-identity key becomes an OwnedIdentityV11Pojo Id.
        	Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
        	String statusAsString = AbstractTableGenerated.getEnumName(databaseResults, STATUS, prefix);
        	// A stored "HIDDEN" gives Status.HIDDEN; an unknown name throws
        	// IllegalArgumentException.
        	Status status = Status.valueOf(statusAsString);
        	UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(databaseResults, SENDER_THREAD_IDENTIFIER, prefix);
        	long lastOutboundMessageSequenceNumber = AbstractTableGenerated.getLong(databaseResults, LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, prefix);
        	Long lastUserMessageRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_USER_MESSAGE_REF, prefix);
        	Id<MessageRefV11Pojo> lastUserMessageRef;
        	// NULL leaves lastUserMessageRef null; a value builds a MessageRefV11Pojo Id.
        	if (lastUserMessageRefId == null) {
        		lastUserMessageRef = null;
        	} else {
        		lastUserMessageRef = new Id<>(MessageRefV11Pojo.class, lastUserMessageRefId);
        	}
        	Long lastSystemMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_LAST_SYSTEM_MESSAGE, prefix);
        	Id<SystemMessageV11Pojo> lastSystemMessage;
        	// NULL leaves lastSystemMessage null; a value builds a SystemMessageV11Pojo Id.
        	if (lastSystemMessageId == null) {
        		lastSystemMessage = null;
        	} else {
        		lastSystemMessage = new Id<>(SystemMessageV11Pojo.class, lastSystemMessageId);
        	}
        	long sortTimestamp = AbstractTableGenerated.getLong(databaseResults, SORT_TIMESTAMP, prefix);
        	Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
        	Id<ContactV11Pojo> contact;
        	// NULL leaves contact null; 6 gives new Id<>(ContactV11Pojo.class, 6).
        	if (contactId == null) {
        		contact = null;
        	} else {
        		contact = new Id<>(ContactV11Pojo.class, contactId);
        	}
        	Long preContactId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_CONTACT, prefix);
        	Id<PreContactV11Pojo> preContact;
        	// Same handling for the pre-contact key.
        	if (preContactId == null) {
        		preContact = null;
        	} else {
        		preContact = new Id<>(PreContactV11Pojo.class, preContactId);
        	}
        	Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
        	Id<GroupV11Pojo> group;
        	// Same handling for the group key.
        	if (groupId == null) {
        		group = null;
        	} else {
        		group = new Id<>(GroupV11Pojo.class, groupId);
        	}
        	Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
        	Id<PreGroupV11Pojo> preGroup;
        	// Same handling for the pre-group key; mapRow accepts any combination of the four
        	// links being set.
        	if (preGroupId == null) {
        		preGroup = null;
        	} else {
        		preGroup = new Id<>(PreGroupV11Pojo.class, preGroupId);
        	}
        	// unread is read last as a primitive boolean.
        	boolean unread = AbstractTableGenerated.getBoolean(databaseResults, UNREAD, prefix);

        	// Fifteen positional arguments in header order.
        	return new DiscussionV11Pojo(genId, bytesDiscussionIdentifier, lockedTitle, ownedIdentity, status, senderThreadIdentifier, lastOutboundMessageSequenceNumber, lastUserMessageRef, lastSystemMessage, sortTimestamp, contact, preContact, group, preGroup, unread);
        }

		/** static method to query all DiscussionV11Pojo among all the ones existing in database. */
        public static List<DiscussionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
        	// Loads every discussion row into one list.
        	String query = "SELECT * FROM discussion_table";
        	// The mapper lambda wraps mapRow; failures leave through rethrow$ unchanged.
        	try (GenericRawResults<DiscussionV11Pojo> items = migrationDelegate.queryRaw(query,
					result -> {
						try {
							return DiscussionV11Pojo.mapRow(result, "");
						} catch (Throwable e) {
							// The explicit RuntimeException type argument fixes T, so the call
							// needs no catch or throws clause; it throws the original e.
							DiscussionV11Pojo.<RuntimeException>rethrow$(e);
							// Never reached, because rethrow$ only throws; Java still needs the
							// lambda branch to return a value, since it cannot see that the call
							// does not return.
							return null;
						}
					})) {
				// getResults builds the list before the results close.
				return items.getResults();
			}
        }

		// rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The erased cast throws the original throwable with its own type.
			throw (T) thrown;
		}

		/**
		 * Four discussion states stored by name; a row holding another name cannot be mapped.
		 */
		public enum Status implements IComparable<Status> {
			PRE_DISCUSSION,
			NORMAL,
			HIDDEN,
			LOCKED,
		}
	}

	/**
	 * Row of discussion_customization_table. Settings that may be unset are boxed, Boolean or
	 * Long, and read with the Obj getters, so they can be null; prefMuteNotifications,
	 * settingReadOnce and prefDefaultSettingReadOnce are primitives with no null state.
	 */
	protected record DiscussionCustomizationV11Pojo (
			long genId,
			Id<DiscussionV11Pojo> discussion,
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
			boolean prefDefaultSettingReadOnce) {
		private static final String GEN_ID_NAME = "gen_id";
		/**
		 * Id column read with getLong.
		 */
		public static final Column.IdColumn<DiscussionCustomizationV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		/**
		 * Required discussion key.
		 */
		public static final Column.ForeignColumn<DiscussionCustomizationV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String SERIALIZED_COLOR_JSON_NAME = "serialized_color_json";
		/**
		 * Colour JSON and background image URL are nullable text columns.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, String> SERIALIZED_COLOR_JSON = new Column.ObjectColumn<>(SERIALIZED_COLOR_JSON_NAME, true);
		private static final String BACKGROUND_IMAGE_URL_NAME = "background_image_url";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, String> BACKGROUND_IMAGE_URL = new Column.ObjectColumn<>(BACKGROUND_IMAGE_URL_NAME, true);
		private static final String PREF_SEND_READ_RECEIPT_NAME = "pref_send_read_receipt";
		/**
		 * Boolean object column flagged true, read with getBooleanObj.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Boolean> PREF_SEND_READ_RECEIPT = new Column.ObjectColumn<>(PREF_SEND_READ_RECEIPT_NAME, true);
		private static final String PREF_MUTE_NOTIFICATIONS_NAME = "pref_mute_notifications";
		/**
		 * Primitive boolean read with getBoolean.
		 */
		public static final Column.booleanColumn<DiscussionCustomizationV11Pojo> PREF_MUTE_NOTIFICATIONS = new Column.booleanColumn<>(PREF_MUTE_NOTIFICATIONS_NAME);
		private static final String PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME = "pref_mute_notifications_timestamp";
		/**
		 * Nullable Long timestamp read with getLongObj.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_MUTE_NOTIFICATIONS_TIMESTAMP = new Column.ObjectColumn<>(PREF_MUTE_NOTIFICATIONS_TIMESTAMP_NAME, true);
		private static final String PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME = "pref_auto_open_limited_visibility_inbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Boolean> PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES_NAME, true);
		private static final String PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME = "pref_retain_wiped_outbound_messages";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Boolean> PREF_RETAIN_WIPED_OUTBOUND_MESSAGES = new Column.ObjectColumn<>(PREF_RETAIN_WIPED_OUTBOUND_MESSAGES_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_COUNT_NAME = "pref_discussion_retention_count";
		/**
		 * Retention count and duration are nullable Long columns.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DISCUSSION_RETENTION_COUNT = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_COUNT_NAME, true);
		private static final String PREF_DISCUSSION_RETENTION_DURATION_NAME = "pref_discussion_retention_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DISCUSSION_RETENTION_DURATION = new Column.ObjectColumn<>(PREF_DISCUSSION_RETENTION_DURATION_NAME, true);
		private static final String SHARED_SETTINGS_VERSION_NAME = "shared_settings_version";
		/**
		 * Plain int column read with getInt.
		 */
		public static final Column.intColumn<DiscussionCustomizationV11Pojo> SHARED_SETTINGS_VERSION = new Column.intColumn<>(SHARED_SETTINGS_VERSION_NAME);
		private static final String SETTING_EXISTENCE_DURATION_NAME = "setting_existence_duration";
		/**
		 * The two setting durations are nullable Longs; the read-once flag below them is a
		 * primitive.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(SETTING_EXISTENCE_DURATION_NAME, true);
		private static final String SETTING_VISIBILITY_DURATION_NAME = "setting_visibility_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(SETTING_VISIBILITY_DURATION_NAME, true);
		private static final String SETTING_READ_ONCE_NAME = "setting_read_once";
		public static final Column.booleanColumn<DiscussionCustomizationV11Pojo> SETTING_READ_ONCE = new Column.booleanColumn<>(SETTING_READ_ONCE_NAME);
		private static final String PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME = "pref_default_setting_existence_duration";
		/**
		 * The two default durations are nullable Longs; the default read-once flag is a primitive.
		 */
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DEFAULT_SETTING_EXISTENCE_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_EXISTENCE_DURATION_NAME, true);
		private static final String PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME = "pref_default_setting_visibility_duration";
		public static final Column.ObjectColumn<DiscussionCustomizationV11Pojo, Long> PREF_DEFAULT_SETTING_VISIBILITY_DURATION = new Column.ObjectColumn<>(PREF_DEFAULT_SETTING_VISIBILITY_DURATION_NAME, true);
		private static final String PREF_DEFAULT_SETTING_READ_ONCE_NAME = "pref_default_setting_read_once";
		public static final Column.booleanColumn<DiscussionCustomizationV11Pojo> PREF_DEFAULT_SETTING_READ_ONCE = new Column.booleanColumn<>(PREF_DEFAULT_SETTING_READ_ONCE_NAME);

        /**
         * Reads the eighteen columns in header order, passing the prefix unchanged to each getter.
         */
        public static DiscussionCustomizationV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        	long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
        	long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
        	// The required discussion key becomes a DiscussionV11Pojo Id.
        	Id<DiscussionV11Pojo> discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
        	String serializedColorJson = AbstractTableGenerated.getStringObj(databaseResults, SERIALIZED_COLOR_JSON, prefix);
        	String backgroundImageUrl = AbstractTableGenerated.getStringObj(databaseResults, BACKGROUND_IMAGE_URL, prefix);
        	// getBooleanObj keeps an unset preference as null rather than false.
        	Boolean prefSendReadReceipt = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_SEND_READ_RECEIPT, prefix);
        	// A primitive read: the component is true or false.
        	boolean prefMuteNotifications = AbstractTableGenerated.getBoolean(databaseResults, PREF_MUTE_NOTIFICATIONS, prefix);
        	Long prefMuteNotificationsTimestamp = AbstractTableGenerated.getLongObj(databaseResults, PREF_MUTE_NOTIFICATIONS_TIMESTAMP, prefix);
        	Boolean prefAutoOpenLimitedVisibilityInboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_AUTO_OPEN_LIMITED_VISIBILITY_INBOUND_MESSAGES, prefix);
        	Boolean prefRetainWipedOutboundMessages = AbstractTableGenerated.getBooleanObj(databaseResults, PREF_RETAIN_WIPED_OUTBOUND_MESSAGES, prefix);
        	Long prefDiscussionRetentionCount = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_COUNT, prefix);
        	Long prefDiscussionRetentionDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DISCUSSION_RETENTION_DURATION, prefix);
        	// shared_settings_version is a plain int.
        	int sharedSettingsVersion = AbstractTableGenerated.getInt(databaseResults, SHARED_SETTINGS_VERSION, prefix);
        	Long settingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_EXISTENCE_DURATION, prefix);
        	Long settingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, SETTING_VISIBILITY_DURATION, prefix);
        	// settingReadOnce is a primitive boolean.
        	boolean settingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, SETTING_READ_ONCE, prefix);
        	Long prefDefaultSettingExistenceDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_EXISTENCE_DURATION, prefix);
        	Long prefDefaultSettingVisibilityDuration = AbstractTableGenerated.getLongObj(databaseResults, PREF_DEFAULT_SETTING_VISIBILITY_DURATION, prefix);
        	// prefDefaultSettingReadOnce is a primitive boolean, read last.
        	boolean prefDefaultSettingReadOnce = AbstractTableGenerated.getBoolean(databaseResults, PREF_DEFAULT_SETTING_READ_ONCE, prefix);

        	// Eighteen positional arguments; several neighbouring Long and Boolean components
        	// share a type, so order must match the header exactly.
        	return new DiscussionCustomizationV11Pojo(genId, discussion, serializedColorJson, backgroundImageUrl, prefSendReadReceipt, prefMuteNotifications, prefMuteNotificationsTimestamp, prefAutoOpenLimitedVisibilityInboundMessages, prefRetainWipedOutboundMessages, prefDiscussionRetentionCount, prefDiscussionRetentionDuration, sharedSettingsVersion, settingExistenceDuration, settingVisibilityDuration, settingReadOnce, prefDefaultSettingExistenceDuration, prefDefaultSettingVisibilityDuration, prefDefaultSettingReadOnce);
        }

		/** static method to query all DiscussionCustomizationV11Pojo among all the ones existing in database. */
        public static List<DiscussionCustomizationV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
        	// Loads every discussion customization row into one list.
        	String query = "SELECT * FROM discussion_customization_table";
        	try (GenericRawResults<DiscussionCustomizationV11Pojo> items = migrationDelegate.queryRaw(query,
					result -> {
						try {
							return DiscussionCustomizationV11Pojo.mapRow(result, "");
						} catch (Throwable e) {
							// The explicit RuntimeException type argument lets the call rethrow e
							// without a throws clause.
							DiscussionCustomizationV11Pojo.<RuntimeException>rethrow$(e);
							// Never reached, as rethrow$ only throws; the return satisfies Java's
							// rule that the lambda branch yield a value.
							return null;
						}
					})) {
				return items.getResults();
			}
        }

		// rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The erased cast throws the original throwable as it is.
			throw (T) thrown;
		}
	}

	// endregion

    protected record FyleV11Pojo(long genId, String filePath, byte[] sha256) {
        /**
         * Columns of fyle_table: a file path and an optional sha256 byte array. The attachment
         * records point here with a required fk_fyle.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<FyleV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FILE_PATH_NAME = "file_path";
        /**
         * File path text column, flagged false.
         */
        public static final Column.ObjectColumn<FyleV11Pojo,String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
        private static final String SHA256_NAME = "sha256";
        /**
         * sha256 byte array column flagged true.
         */
        public static final Column.ObjectColumn<FyleV11Pojo,byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

        /**
         * Reads the three columns in header order, passing the prefix unchanged to each getter.
         */
        public static FyleV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String filePath = AbstractTableGenerated.getStringObj(databaseResults, FILE_PATH, prefix);
            // getBytesObj can return null for the hash.
            byte[] sha256 = AbstractTableGenerated.getBytesObj(databaseResults, SHA256, prefix);
            return new FyleV11Pojo(genId, filePath, sha256);
        }

        /**
         * Loads every fyle row into one list.
         */
        public static List<FyleV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM fyle_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<FyleV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of group_table with four enum columns. groupType is the one enum column flagged true,
     * and mapRow null-checks it before valueOf; version, newPublishedDetails and updateInProgress
     * go straight to valueOf.
     */
    protected record GroupV11Pojo(long genId, Id<OwnedIdentityV11Pojo> ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote, GroupType groupType) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<GroupV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<GroupV11Pojo,OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        /**
         * Group identifier stored as a byte array.
         */
        public static final Column.ObjectColumn<GroupV11Pojo,byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String VERSION_NAME = "version";
        /**
         * Enum column holding a Version name.
         */
        public static final Column.ObjectColumn<GroupV11Pojo,Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<GroupV11Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Enum column holding a PublishedDetails name.
         */
        public static final Column.ObjectColumn<GroupV11Pojo,PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String NAME_NAME = "name";
        /**
         * Name and the text columns below it are nullable and read with getStringObj.
         */
        public static final Column.ObjectColumn<GroupV11Pojo,String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<GroupV11Pojo,String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<GroupV11Pojo,String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
        private static final String CUSTOM_NAME_NAME = "custom_name";
        public static final Column.ObjectColumn<GroupV11Pojo,String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
        private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
        public static final Column.ObjectColumn<GroupV11Pojo,String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<GroupV11Pojo,String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
        /**
         * Enum column holding an Update name.
         */
        public static final Column.ObjectColumn<GroupV11Pojo,Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<GroupV11Pojo,String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String GROUP_TYPE_NAME = "group_type";
        /**
         * Enum column flagged true; a NULL value gives a null groupType.
         */
        public static final Column.ObjectColumn<GroupV11Pojo,GroupType> GROUP_TYPE = new Column.ObjectColumn<>(GROUP_TYPE_NAME, true);

        /**
         * Reads the fifteen columns in header order, passing the prefix unchanged to each getter.
         */
        public static GroupV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // The owned-identity key becomes an OwnedIdentityV11Pojo Id.
            Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
            // A stored "VERSION_2" gives Version.VERSION_2; an unknown name throws.
            Version version = Version.valueOf(versionAsString);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // A stored "UNPUBLISHED_NEW" gives PublishedDetails.UNPUBLISHED_NEW.
            PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
            String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
            // A stored "SYNCING" gives Update.SYNCING.
            Update updateInProgress = Update.valueOf(updateInProgressAsString);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            String groupTypeAsString = AbstractTableGenerated.getEnumName(databaseResults, GROUP_TYPE, prefix);
            // A null group_type name gives a null groupType instead of reaching valueOf, which
            // throws NullPointerException on a null name; a stored "MANAGED" gives
            // GroupType.MANAGED.
            GroupType groupType = groupTypeAsString == null ? null : GroupType.valueOf(groupTypeAsString);
            // Fifteen positional arguments; the many String components would compile in any order,
            // so follow the header.
            return new GroupV11Pojo(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote, groupType);
        }

        /**
         * Loads every group row into one list.
         */
        public static List<GroupV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<GroupV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Group versions stored by name.
         */
        public enum Version implements IComparable<Version> {
            VERSION_1,
            VERSION_2,
        }
        /**
         * Published-detail states stored by name.
         */
        public enum PublishedDetails implements IComparable<PublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
            UNPUBLISHED_NEW,
        }
        /**
         * Update states stored by name.
         */
        public enum Update implements IComparable<Update> {
            NONE,
            SYNCING,
            CREATING,
        }
        /**
         * Group types stored by name; this column may also be NULL.
         */
        public enum GroupType implements IComparable<GroupType> {
            STANDARD,
            ADVANCED,
            READ_ONLY,
            MANAGED,
        }
    }

    /**
     * Row of group_member_permissions_table: an owned identity, four optional links to a group,
     * pre-group, contact-group join and pending member, each null-checked on its own, and five
     * permission flags.
     */
    protected record GroupMemberPermissionsV11Pojo(long genId, Id<OwnedIdentityV11Pojo> ownedIdentity, Id<GroupV11Pojo> group, Id<PreGroupV11Pojo> preGroup, Id<ContactGroupJoinV11Pojo> contactGroupJoin, Id<PendingGroupMemberV11Pojo> pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<GroupMemberPermissionsV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV11Pojo,OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The four links below are flagged true and null-checked in mapRow.
         */
        public static final Column.ForeignColumn<GroupMemberPermissionsV11Pojo,GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<GroupMemberPermissionsV11Pojo,PreGroupV11Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
        public static final Column.ForeignColumn<GroupMemberPermissionsV11Pojo,ContactGroupJoinV11Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
        private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
        public static final Column.ForeignColumn<GroupMemberPermissionsV11Pojo,PendingGroupMemberV11Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
        private static final String ADMIN_NAME = "admin";
        /**
         * The five permission flags are primitive booleans read with getBoolean.
         */
        public static final Column.booleanColumn<GroupMemberPermissionsV11Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
        private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
        public static final Column.booleanColumn<GroupMemberPermissionsV11Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
        private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
        public static final Column.booleanColumn<GroupMemberPermissionsV11Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
        private static final String CHANGE_SETTINGS_NAME = "change_settings";
        public static final Column.booleanColumn<GroupMemberPermissionsV11Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
        private static final String SEND_MESSAGE_NAME = "send_message";
        public static final Column.booleanColumn<GroupMemberPermissionsV11Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

        /**
         * Reads the eleven columns in header order, passing the prefix unchanged to each getter.
         */
        public static GroupMemberPermissionsV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // The owned-identity key becomes an OwnedIdentityV11Pojo Id.
            Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV11Pojo> group;
            // NULL leaves group null; 2 gives new Id<>(GroupV11Pojo.class, 2).
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV11Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV11Pojo> preGroup;
            // Same handling for the pre-group key.
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV11Pojo.class, preGroupId);
            }
            Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
            Id<ContactGroupJoinV11Pojo> contactGroupJoin;
            // Same handling for the contact-group join key.
            if (contactGroupJoinId == null) {
                contactGroupJoin = null;
            } else {
                contactGroupJoin = new Id<>(ContactGroupJoinV11Pojo.class, contactGroupJoinId);
            }
            Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
            Id<PendingGroupMemberV11Pojo> pendingGroupMember;
            // Same handling for the pending member key; mapRow accepts any combination of the four
            // links being set.
            if (pendingGroupMemberId == null) {
                pendingGroupMember = null;
            } else {
                pendingGroupMember = new Id<>(PendingGroupMemberV11Pojo.class, pendingGroupMemberId);
            }
            // The five flags are read in header order.
            boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
            boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
            boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
            boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
            boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
            // Five booleans in a row: a swap compiles silently, so keep admin through sendMessage
            // in header order.
            return new GroupMemberPermissionsV11Pojo(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages, changeSettings, sendMessage);
        }

        /**
         * Loads every permissions row into one list.
         */
        public static List<GroupMemberPermissionsV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM group_member_permissions_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<GroupMemberPermissionsV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of identity_details_table: five optional text fields. Contacts, owned identities,
     * pre-contacts and pending group members point here through a required fk_identity_details.
     */
    protected record IdentityDetailsV11Pojo(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<IdentityDetailsV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FIRST_NAME_NAME = "first_name";
        /**
         * All five text columns are flagged true.
         */
        public static final Column.ObjectColumn<IdentityDetailsV11Pojo,String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
        private static final String LAST_NAME_NAME = "last_name";
        public static final Column.ObjectColumn<IdentityDetailsV11Pojo,String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
        private static final String COMPANY_NAME = "company";
        public static final Column.ObjectColumn<IdentityDetailsV11Pojo,String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
        private static final String POSITION_NAME = "position";
        public static final Column.ObjectColumn<IdentityDetailsV11Pojo,String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
        private static final String PHOTO_URL_NAME = "photo_url";
        public static final Column.ObjectColumn<IdentityDetailsV11Pojo,String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

        /**
         * Reads the six columns in header order, passing the prefix unchanged to each getter.
         */
        public static IdentityDetailsV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
            String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
            String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
            String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
            String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
            // Six positional arguments; the five Strings would compile in any order, so follow the
            // header.
            return new IdentityDetailsV11Pojo(genId, firstName, lastName, company, position, photoUrl);
        }

        /**
         * Loads every identity details row into one list.
         */
        public static List<IdentityDetailsV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_details_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<IdentityDetailsV11Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * Row of identity_ref_table with two optional links, to an owned identity and to a
     * ContactRefV11Pojo. Reactions, metadata deleters, poll votes, system messages, recipient
     * infos and remote requests refer to identities through this record.
     */
    protected record IdentityRefV11Pojo(
            long genId,
            Id<OwnedIdentityV11Pojo> ownedIdentity,
            Id<ContactRefV11Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<IdentityRefV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Optional owned-identity key, flagged true.
         */
        public static final Column.ForeignColumn<IdentityRefV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Optional ContactRefV11Pojo key, flagged true.
         */
        public static final Column.ForeignColumn<IdentityRefV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * The prefix parameter is named comingFrom here and is handed to each getter unchanged.
         */
        public static IdentityRefV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, comingFrom);
            var ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, comingFrom);
            // Conditional null check: NULL gives null, and var infers Id<OwnedIdentityV11Pojo>
            // from the non-null branch.
            var ownedIdentity = ownedIdentityId == null ? null : new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            var contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, comingFrom);
            // Same handling for the contact ref key; mapRow accepts both links being set, one or
            // neither.
            var contactRef = contactRefId == null ? null : new Id<>(ContactRefV11Pojo.class, contactRefId);
            // Three positional arguments in header order.
            return new IdentityRefV11Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Loads every identity ref row into one list.
         */
        public static List<IdentityRefV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The two literals are joined into one constant at compile time, giving the plain
            // SELECT on identity_ref_table.
            var schema = "SELECT * FROM " + "identity_ref_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }

    /**
     * Row of invitation_table: a state, a dialog UUID, a required owned identity and discussion, a
     * timestamp, encoded data, optional SAS bytes and an optional mediator ContactRefV11Pojo.
     */
    protected record InvitationV11Pojo(
            long genId,
            State state,
            UUID dialogUuid,
            Id<OwnedIdentityV11Pojo> ownedIdentity,
            Id<DiscussionV11Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV11Pojo> mediatorRef
    ) {

        /**
         * Thirteen invitation states stored by name; a row holding another name cannot be mapped.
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
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<InvitationV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String STATE_NAME = "state";
        /**
         * Enum column holding a State name.
         */
        public static final Column.ObjectColumn<InvitationV11Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        /**
         * UUID column read with getUUIDObj.
         */
        public static final Column.ObjectColumn<InvitationV11Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<InvitationV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * Required discussion key.
         */
        public static final Column.ForeignColumn<InvitationV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp.
         */
        public static final Column.longColumn<InvitationV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String ENCODED_DATA_NAME = "encoded_data";
        /**
         * Encoded data stored as a byte array, flagged false.
         */
        public static final Column.ObjectColumn<InvitationV11Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * SAS bytes flagged true, so the record can hold null.
         */
        public static final Column.ObjectColumn<InvitationV11Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        /**
         * Optional mediator key, null-checked in mapRow.
         */
        public static final Column.ForeignColumn<InvitationV11Pojo, ContactRefV11Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Reads the nine columns in header order, passing comingFrom unchanged to each getter.
         */
        public static InvitationV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, comingFrom);
            var stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, comingFrom);
            // A stored "GROUP_V2_INVITATION_FROZEN" gives State.GROUP_V2_INVITATION_FROZEN; an
            // unknown name throws.
            var state = State.valueOf(stateAsString);
            // getUUIDObj returns the dialog UUID object.
            var dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, comingFrom);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, comingFrom);
            // The owned-identity key becomes an OwnedIdentityV11Pojo Id.
            var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, comingFrom);
            // The discussion key becomes a DiscussionV11Pojo Id.
            var discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, comingFrom);
            var encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, comingFrom);
            // getBytesObj can return null for the SAS bytes.
            var sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, comingFrom);
            var mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, comingFrom);
            // NULL leaves mediatorRef null; a value builds a ContactRefV11Pojo Id.
            var mediatorRef = mediatorRefId == null ? null : new Id<>(ContactRefV11Pojo.class, mediatorRefId);
            // Nine positional arguments; the two byte arrays sit together and would compile if
            // swapped.
            return new InvitationV11Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads every invitation row into one list.
         */
        public static List<InvitationV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var schema = "SELECT * FROM " + "invitation_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }

    /**
     * Row of known_certificate_table: a domain, certificate bytes, an optional trust timestamp, an
     * expiration timestamp, issuers and the encoded chain as text.
     */
    protected record KnownCertificateV11Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<KnownCertificateV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        /**
         * Domain name text column, flagged false.
         */
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        /**
         * Certificate bytes, flagged false.
         */
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * Nullable Long trust timestamp read with getLongObj.
         */
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Plain long expiration read with getLong.
         */
        public static final Column.longColumn<KnownCertificateV11Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        /**
         * Issuers and the encoded chain are text columns flagged false.
         */
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Reads the seven columns in header order, passing comingFrom unchanged to each getter.
         */
        public static KnownCertificateV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, KnownCertificateV11Pojo.GEN_ID, comingFrom);
            var domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, comingFrom);
            var certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, comingFrom);
            // A NULL trust timestamp stays null in the record.
            var trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, comingFrom);
            var expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, comingFrom);
            var issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, comingFrom);
            var encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, comingFrom);
            // Seven positional arguments; trustTimestamp is a Long and expirationTimestamp a long,
            // and the Strings issuers and encodedFullChain would compile if swapped.
            return new KnownCertificateV11Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Loads every known certificate row into one list.
         */
        public static List<KnownCertificateV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var schema = "SELECT * FROM " + "known_certificate_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }

    /**
     * Row of location_table: a type, timestamp, optional count, sharing interval and expiration,
     * required latitude and longitude, and optional altitude, precision and address. Inbound,
     * owned and outbound messages point here through an optional fk_location.
     */
    protected record LocationV11Pojo(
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
            String address
    ) {
        /**
         * Three location types stored by name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<LocationV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        /**
         * Enum column holding a Type name.
         */
        public static final Column.ObjectColumn<LocationV11Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Plain long timestamp.
         */
        public static final Column.longColumn<LocationV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        /**
         * Count, sharing interval and sharing expiration are nullable Longs.
         */
        public static final Column.ObjectColumn<LocationV11Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV11Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV11Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        /**
         * Latitude and longitude are primitive doubles read with getDouble.
         */
        public static final Column.doubleColumn<LocationV11Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV11Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        /**
         * Nullable Double altitude read with getDoubleObj.
         */
        public static final Column.ObjectColumn<LocationV11Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        /**
         * Nullable Float precision read with getFloatObj.
         */
        public static final Column.ObjectColumn<LocationV11Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        /**
         * Nullable address text column.
         */
        public static final Column.ObjectColumn<LocationV11Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Reads the eleven columns in header order, passing comingFrom unchanged to each getter.
         */
        public static LocationV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, comingFrom);
            var typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, comingFrom);
            // A stored "SHARE_FINISHED" gives Type.SHARE_FINISHED; an unknown name throws.
            var type = Type.valueOf(typeAsString);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, comingFrom);
            // The three optional Longs stay null when their columns are NULL.
            var count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, comingFrom);
            var sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, comingFrom);
            var sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, comingFrom);
            // Primitive doubles: these two columns have no null state in the record.
            var latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, comingFrom);
            var longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, comingFrom);
            // getDoubleObj keeps a missing altitude as null.
            var altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, comingFrom);
            // getFloatObj returns a Float, null when the precision is absent.
            var precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, comingFrom);
            var address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, comingFrom);
            // latitude and longitude are adjacent doubles; swapping them would compile and
            // silently exchange the coordinates.
            return new LocationV11Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }


        /**
         * Loads every location row into one list.
         */
        public static List<LocationV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var schema = "SELECT * FROM " + "location_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }

	/**
	 * Generated row records for the version 11 tables, with their column constants, row mapping and query helpers.
	 */
	// @formatter:off
    // @formatter:on

    protected record OwnedIdentityV11Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV11Pojo> identityDetails,
            OwnedIdentityV11Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV11Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV11Pojo> capabilities

    ) {

        /**
         * Nine API-key states stored by name; a row holding another name cannot be mapped.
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
            FREE_TRIAL_KEY_EXPIRED;

        }

        /**
         * Two states stored by name; this type is distinct from ContactV11Pojo.UnpublishedDetails.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST;

        }

        /**
         * Each descriptor below repeats its column name as a literal instead of using the constant
         * beside it, so a rename must change both to keep them equal.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        /**
         * Owned identity stored as a byte array.
         */
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>("bytes_owned_identity", false);
        private static final String NICKNAME_NAME = "nickname";
        /**
         * Nullable nickname text column.
         */
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, String> NICKNAME = new Column.ObjectColumn<>("nickname", true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required key to IdentityDetailsV11Pojo.
         */
        public static final Column.ForeignColumn<OwnedIdentityV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        /**
         * Enum column holding an ApiKeyStatus name.
         */
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>("api_key_status", false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        /**
         * Enum column holding an UnpublishedDetails name.
         */
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>("unpublished_details", false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Plain long permissions value read with getLong.
         */
        public static final Column.longColumn<OwnedIdentityV11Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>("api_key_permissions");
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        /**
         * Nullable Long expiration read with getLongObj.
         */
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("api_key_expiration_timestamp", true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        /**
         * The two booleans below are primitives read with getBoolean.
         */
        public static final Column.booleanColumn<OwnedIdentityV11Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV11Pojo> ACTIVE = new Column.booleanColumn<>("active");
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        /**
         * Required key to CapabilitiesV11Pojo.
         */
        public static final Column.ForeignColumn<OwnedIdentityV11Pojo, CapabilitiesV11Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);

        /**
         * Reads the eleven columns in header order, passing the prefix unchanged to each getter.
         */
        public static OwnedIdentityV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            // var infers Id<IdentityDetailsV11Pojo> for the required details key.
            var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // A stored "EXPIRED" gives ApiKeyStatus.EXPIRED; an unknown name throws
            // IllegalArgumentException.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // A stored "EXIST" gives UnpublishedDetails.EXIST.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // A NULL expiration stays null in the record.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            // The capabilities key becomes a CapabilitiesV11Pojo Id.
            var capabilities = new Id<>(CapabilitiesV11Pojo.class, capabilitiesId);
            // Eleven positional arguments in header order; keycloakManaged and active are adjacent
            // booleans.
            return new OwnedIdentityV11Pojo(
                    genId,
                    bytesOwnedIdentity,
                    nickname,
                    identityDetails,
                    apiKeyStatus,
                    unpublishedDetails,
                    apiKeyPermissions,
                    apiKeyExpirationTimestamp,
                    keycloakManaged,
                    active,
                    capabilities
            );
        }

        /**
         * Loads every owned identity row into one list.
         */
        public static List<OwnedIdentityV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_identity_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<OwnedIdentityV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Row of owned_device_table: a required owned identity, device UID bytes, an optional display
     * name, two flags, two optional timestamps and a prekey flag.
     */
    protected record OwnedDeviceV11Pojo(
            long genId,
            Id<OwnedIdentityV11Pojo> ownedIdentity,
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
         * Column names here are repeated as literals in the descriptors, so a rename must change
         * both.
         */
        public static final Column.IdColumn<OwnedDeviceV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public static final Column.ForeignColumn<OwnedDeviceV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        /**
         * Device UID stored as a byte array.
         */
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        /**
         * Nullable display name.
         */
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        /**
         * current_device and channel_confirmed are primitive booleans.
         */
        public static final Column.booleanColumn<OwnedDeviceV11Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV11Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * The two timestamps are nullable Longs read with getLongObj.
         */
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        /**
         * Primitive boolean read with getBoolean.
         */
        public static final Column.booleanColumn<OwnedDeviceV11Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        /**
         * Reads the nine columns in header order, passing the prefix unchanged to each getter.
         */
        public static OwnedDeviceV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // The owned-identity key becomes an OwnedIdentityV11Pojo Id.
            var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // A NULL registration or expiration timestamp stays null in the record.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // Nine positional arguments; the two adjacent booleans and the two adjacent Longs
            // would compile if swapped.
            return new OwnedDeviceV11Pojo(
                    genId,
                    ownedIdentity,
                    bytesDeviceUid,
                    displayName,
                    currentDevice,
                    channelConfirmed,
                    lastRegistrationTimestamp,
                    expirationTimestamp,
                    hasPrekey
            );
        }

        /**
         * Loads every owned device row into one list.
         */
        public static List<OwnedDeviceV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_device_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<OwnedDeviceV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Row of pending_group_member_table: optional group and pre-group links, required contact ref
     * and identity details links, sort name bytes and a declined flag.
     */
    protected record PendingGroupMemberV11Pojo(
            long genId,
            Id<GroupV11Pojo> group,
            Id<PreGroupV11Pojo> preGroup,
            Id<ContactRefV11Pojo> contactRef,
            Id<IdentityDetailsV11Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined

    ) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<PendingGroupMemberV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Optional group key, flagged true.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        /**
         * Optional pre-group key, flagged true.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, PreGroupV11Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required ContactRefV11Pojo key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required IdentityDetailsV11Pojo key.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * Sort display name stored as a byte array.
         */
        public static final Column.ObjectColumn<PendingGroupMemberV11Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        /**
         * Primitive boolean read with getBoolean.
         */
        public static final Column.booleanColumn<PendingGroupMemberV11Pojo> DECLINED = new Column.booleanColumn<>("declined");

        /**
         * Reads the seven columns in header order, passing the prefix unchanged to each getter.
         */
        public static PendingGroupMemberV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV11Pojo> group;
            // NULL leaves group null; 3 gives new Id<>(GroupV11Pojo.class, 3).
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV11Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV11Pojo> preGroup;
            // Same handling for the pre-group key; mapRow accepts both, one or neither being set.
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV11Pojo.class, preGroupId);
            }
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            // The contact ref key becomes a ContactRefV11Pojo Id.
            var contactRef = new Id<>(ContactRefV11Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            // The identity details key becomes an IdentityDetailsV11Pojo Id.
            var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            // Seven positional arguments in header order.
            return new PendingGroupMemberV11Pojo(
                    genId,
                    group,
                    preGroup,
                    contactRef,
                    identityDetails,
                    sortDisplayName,
                    declined
            );
        }

        /**
         * Loads every pending group member row into one list.
         */
        public static List<PendingGroupMemberV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_group_member_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<PendingGroupMemberV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Row of pre_contact_table: two required links, to a ContactRefV11Pojo and to
     * IdentityDetailsV11Pojo. Discussions point here through an optional fk_pre_contact.
     */
    protected record PreContactV11Pojo(
            long genId,
            Id<ContactRefV11Pojo> contactRef,
            Id<IdentityDetailsV11Pojo> identityDetails

    ) {

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public static final Column.IdColumn<PreContactV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        /**
         * Required contact ref key.
         */
        public static final Column.ForeignColumn<PreContactV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Required identity details key.
         */
        public static final Column.ForeignColumn<PreContactV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        /**
         * Reads the three columns in header order, passing the prefix unchanged to each getter.
         */
        public static PreContactV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            var contactRef = new Id<>(ContactRefV11Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
            // Three positional arguments; the two Ids have distinct types.
            return new PreContactV11Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        /**
         * Loads every pre-contact row into one list.
         */
        public static List<PreContactV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_contact_table";
            // The mapper has no catch; try-with-resources closes the results.
            try (GenericRawResults<PreContactV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

	/**
	 * registerDaos registers one data-access object per V12 entity class with migrationDelegate,
	 * each built on the delegate's connection source as an empty anonymous subclass.
	 * ApplicationSettingV12 and StartupJobV12 use the abstract DAO type and the other 47 classes
	 * the plain DAO type. The DAO getters below fetch these by class, so they need this method to
	 * have run first.
	 */
	@SuppressWarnings("unused")

    @Override
    public void registerDaos() throws SQLException {
        // The trailing {} makes an anonymous subclass for this entity class; registration is by
        // entity class, which is what getDao is later called with.
        migrationDelegate.registerDao(new OlvidDao<InboundAttachmentV12>(migrationDelegate.getConnectionSource(), InboundAttachmentV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedAttachmentV12>(migrationDelegate.getConnectionSource(), OwnedAttachmentV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundAttachmentV12>(migrationDelegate.getConnectionSource(), OutboundAttachmentV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<AttachmentRecipientInfoV12>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageEphemeralInfoV12>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageEphemeralInfoV12>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageEphemeralInfoV12>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV12.class) {});
        // Message DAOs for the inbound, sequence-interval, owned, outbound and system message
        // classes follow in the same pattern.
        migrationDelegate.registerDao(new OlvidDao<InboundMessageV12>(migrationDelegate.getConnectionSource(), InboundMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageSequenceIntervalV12>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageSequenceIntervalV12>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageV12>(migrationDelegate.getConnectionSource(), OwnedMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageV12>(migrationDelegate.getConnectionSource(), OutboundMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<SystemMessageV12>(migrationDelegate.getConnectionSource(), SystemMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRecipientInfoV12>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRefV12>(migrationDelegate.getConnectionSource(), MessageRefV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingMessageV12>(migrationDelegate.getConnectionSource(), PendingMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PollMessageV12>(migrationDelegate.getConnectionSource(), PollMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PollMessageChoiceV12>(migrationDelegate.getConnectionSource(), PollMessageChoiceV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PollMessageVoteV12>(migrationDelegate.getConnectionSource(), PollMessageVoteV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageMetadataV12>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageMetadataV12>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageMetadataV12>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageReactionV12>(migrationDelegate.getConnectionSource(), InboundMessageReactionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageReactionV12>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageReactionV12>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteDeleteRequestV12>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteEditRequestV12>(migrationDelegate.getConnectionSource(), RemoteEditRequestV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteReactionRequestV12>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV12.class) {});
        // Identity-side DAOs, from capabilities through pre-group, follow in the same pattern.
        migrationDelegate.registerDao(new OlvidDao<CapabilitiesV12>(migrationDelegate.getConnectionSource(), CapabilitiesV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactV12>(migrationDelegate.getConnectionSource(), ContactV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactGroupJoinV12>(migrationDelegate.getConnectionSource(), ContactGroupJoinV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactRefV12>(migrationDelegate.getConnectionSource(), ContactRefV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionV12>(migrationDelegate.getConnectionSource(), DiscussionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionCustomizationV12>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<FyleV12>(migrationDelegate.getConnectionSource(), FyleV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupV12>(migrationDelegate.getConnectionSource(), GroupV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupMemberPermissionsV12>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityDetailsV12>(migrationDelegate.getConnectionSource(), IdentityDetailsV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityRefV12>(migrationDelegate.getConnectionSource(), IdentityRefV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InvitationV12>(migrationDelegate.getConnectionSource(), InvitationV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<KnownCertificateV12>(migrationDelegate.getConnectionSource(), KnownCertificateV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<LocationV12>(migrationDelegate.getConnectionSource(), LocationV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedIdentityV12>(migrationDelegate.getConnectionSource(), OwnedIdentityV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedDeviceV12>(migrationDelegate.getConnectionSource(), OwnedDeviceV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingGroupMemberV12>(migrationDelegate.getConnectionSource(), PendingGroupMemberV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreContactV12>(migrationDelegate.getConnectionSource(), PreContactV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreGroupV12>(migrationDelegate.getConnectionSource(), PreGroupV12.class) {});
        // The last two entries use the abstract DAO type, and their getters below return that type
        // without a cast.
        migrationDelegate.registerDao(new OlvidAbstractDao<ApplicationSettingV12>(migrationDelegate.getConnectionSource(), ApplicationSettingV12.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<StartupJobV12>(migrationDelegate.getConnectionSource(), StartupJobV12.class) {});
    }

    //region Pre migration tables
    protected record PreGroupV11Pojo(
        long genId,
        Id<OwnedIdentityV11Pojo> ownedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames

    ) {

        /**
         * Columns of pre_group_table: a required owned identity, group identifier bytes and three
         * optional text fields. Discussions, group member permissions and pending group members
         * point here through optional fk_pre_group keys.
         */
        private final static String GEN_ID_NAME = "gen_id";
        /**
         * Id column read with getLong.
         */
        public final static Column.IdColumn<PreGroupV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Required owned-identity key.
         */
        public final static Column.ForeignColumn<PreGroupV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        /**
         * Group identifier stored as a byte array.
         */
        public final static Column.ObjectColumn<PreGroupV11Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private final static String NAME_NAME = "name";
        /**
         * Name, description and members' names are nullable text columns.
         */
        public final static Column.ObjectColumn<PreGroupV11Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private final static String DESCRIPTION_NAME = "description";
        public final static Column.ObjectColumn<PreGroupV11Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private final static String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public final static Column.ObjectColumn<PreGroupV11Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Reads the six columns in header order, passing the prefix unchanged to each getter.
         */
        static public PreGroupV11Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            final var ownedIdentity_id = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            // The owned-identity key becomes an OwnedIdentityV11Pojo Id.
            Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentity_id);
            final var bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(results, BYTES_GROUP_IDENTIFIER, prefix);
            final var name = AbstractTableGenerated.getStringObj(results, NAME, prefix);
            final var description = AbstractTableGenerated.getStringObj(results, DESCRIPTION, prefix);
            final var preGroupMembersNames = AbstractTableGenerated.getStringObj(results, PRE_GROUP_MEMBERS_NAMES, prefix);
            // Six positional arguments; the three Strings would compile in any order, so follow
            // the header.
            return new PreGroupV11Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads every pre-group row into one list.
         */
        static public List<PreGroupV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM pre_group_table";
            // The catch names only SQLException, the one checked exception mapRow declares;
            // runtime exceptions leave the lambda without it.
            try (final GenericRawResults<PreGroupV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (SQLException e) { throw rethrow$(e); }
            })) {
                // getResults builds the list before the results close.
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The erased cast throws the original SQLException unchanged.
            throw (T) thrown;
        }
    }

    //endregion


    @Override
    public void unregisterDaos() throws SQLException {
        // Fetches each registered DAO by its V12 class and hands it back to unregisterDao,
        // covering the same 49 classes in the same order as registerDaos. It relies on
        // registerDaos having run, and the getters below are meant for use before this point.
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageSequenceIntervalV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageSequenceIntervalV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PollMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PollMessageChoiceV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PollMessageVoteV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV12.class));
        // The two abstract-type DAOs are handed back the same way as the rest.
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV12.class));
    }

    /**
     * Typed accessors for the registered DAOs, meant for use between registerDaos and
     * unregisterDaos. getDao's result is narrowed by a cast, which matches the plain-type DAO that
     * registerDaos created for this class.
     */
    public OlvidDao<InboundAttachmentV12> getInboundAttachmentDao() {
        // The cast is to the plain DAO type registered for InboundAttachmentV12.
        return (OlvidDao<InboundAttachmentV12>) migrationDelegate.getDao(InboundAttachmentV12.class);
    }

    public OlvidDao<OwnedAttachmentV12> getOwnedAttachmentDao() {
        // Narrowed to the plain DAO type registered for OwnedAttachmentV12.
        return (OlvidDao<OwnedAttachmentV12>) migrationDelegate.getDao(OwnedAttachmentV12.class);
    }

    public OlvidDao<OutboundAttachmentV12> getOutboundAttachmentDao() {
        // Narrowed to the plain DAO type registered for OutboundAttachmentV12.
        return (OlvidDao<OutboundAttachmentV12>) migrationDelegate.getDao(OutboundAttachmentV12.class);
    }

    public OlvidDao<AttachmentRecipientInfoV12> getAttachmentRecipientInfoDao() {
        // Narrowed to the DAO registered for AttachmentRecipientInfoV12.
        return (OlvidDao<AttachmentRecipientInfoV12>) migrationDelegate.getDao(AttachmentRecipientInfoV12.class);
    }

    public OlvidDao<InboundMessageEphemeralInfoV12> getInboundMessageEphemeralInfoDao() {
        // The three ephemeral-info getters return the DAOs registered for the inbound, outbound
        // and owned V12 classes.
        return (OlvidDao<InboundMessageEphemeralInfoV12>) migrationDelegate.getDao(InboundMessageEphemeralInfoV12.class);
    }

    public OlvidDao<OutboundMessageEphemeralInfoV12> getOutboundMessageEphemeralInfoDao() {
        return (OlvidDao<OutboundMessageEphemeralInfoV12>) migrationDelegate.getDao(OutboundMessageEphemeralInfoV12.class);
    }

    public OlvidDao<OwnedMessageEphemeralInfoV12> getOwnedMessageEphemeralInfoDao() {
        return (OlvidDao<OwnedMessageEphemeralInfoV12>) migrationDelegate.getDao(OwnedMessageEphemeralInfoV12.class);
    }

    public OlvidDao<InboundMessageV12> getInboundMessageDao() {
        // Narrowed to the DAO registered for InboundMessageV12.
        return (OlvidDao<InboundMessageV12>) migrationDelegate.getDao(InboundMessageV12.class);
    }

    public OlvidDao<InboundMessageSequenceIntervalV12> getInboundMessageSequenceIntervalDao() {
        return (OlvidDao<InboundMessageSequenceIntervalV12>) migrationDelegate.getDao(InboundMessageSequenceIntervalV12.class);
    }

    public OlvidDao<OwnedMessageSequenceIntervalV12> getOwnedMessageSequenceIntervalDao() {
        return (OlvidDao<OwnedMessageSequenceIntervalV12>) migrationDelegate.getDao(OwnedMessageSequenceIntervalV12.class);
    }

    public OlvidDao<OwnedMessageV12> getOwnedMessageDao() {
        // Narrowed to the DAO registered for OwnedMessageV12.
        return (OlvidDao<OwnedMessageV12>) migrationDelegate.getDao(OwnedMessageV12.class);
    }

    public OlvidDao<OutboundMessageV12> getOutboundMessageDao() {
        // Narrowed to the DAO registered for OutboundMessageV12.
        return (OlvidDao<OutboundMessageV12>) migrationDelegate.getDao(OutboundMessageV12.class);
    }

    public OlvidDao<SystemMessageV12> getSystemMessageDao() {
        // Narrowed to the DAO registered for SystemMessageV12.
        return (OlvidDao<SystemMessageV12>) migrationDelegate.getDao(SystemMessageV12.class);
    }

    public OlvidDao<MessageRecipientInfoV12> getMessageRecipientInfoDao() {
        // Narrowed to the DAO registered for MessageRecipientInfoV12.
        return (OlvidDao<MessageRecipientInfoV12>) migrationDelegate.getDao(MessageRecipientInfoV12.class);
    }

    public OlvidDao<MessageRefV12> getMessageRefDao() {
        // Narrowed to the DAO registered for MessageRefV12.
        return (OlvidDao<MessageRefV12>) migrationDelegate.getDao(MessageRefV12.class);
    }

    public OlvidDao<PendingMessageV12> getPendingMessageDao() {
        return (OlvidDao<PendingMessageV12>) migrationDelegate.getDao(PendingMessageV12.class);
    }

    public OlvidDao<PollMessageV12> getPollMessageDao() {
        // The poll getters return the DAOs registered for the poll, poll choice and poll vote V12
        // classes.
        return (OlvidDao<PollMessageV12>) migrationDelegate.getDao(PollMessageV12.class);
    }

    public OlvidDao<PollMessageChoiceV12> getPollMessageChoiceDao() {
        return (OlvidDao<PollMessageChoiceV12>) migrationDelegate.getDao(PollMessageChoiceV12.class);
    }

    public OlvidDao<PollMessageVoteV12> getPollMessageVoteDao() {
        return (OlvidDao<PollMessageVoteV12>) migrationDelegate.getDao(PollMessageVoteV12.class);
    }

    public OlvidDao<InboundMessageMetadataV12> getInboundMessageMetadataDao() {
        // The metadata getters return the DAOs registered for the three V12 metadata classes.
        return (OlvidDao<InboundMessageMetadataV12>) migrationDelegate.getDao(InboundMessageMetadataV12.class);
    }

    public OlvidDao<OutboundMessageMetadataV12> getOutboundMessageMetadataDao() {
        return (OlvidDao<OutboundMessageMetadataV12>) migrationDelegate.getDao(OutboundMessageMetadataV12.class);
    }

    public OlvidDao<OwnedMessageMetadataV12> getOwnedMessageMetadataDao() {
        return (OlvidDao<OwnedMessageMetadataV12>) migrationDelegate.getDao(OwnedMessageMetadataV12.class);
    }

    public OlvidDao<InboundMessageReactionV12> getInboundMessageReactionDao() {
        // The reaction getters return the DAOs registered for the three V12 reaction classes.
        return (OlvidDao<InboundMessageReactionV12>) migrationDelegate.getDao(InboundMessageReactionV12.class);
    }

    public OlvidDao<OutboundMessageReactionV12> getOutboundMessageReactionDao() {
        return (OlvidDao<OutboundMessageReactionV12>) migrationDelegate.getDao(OutboundMessageReactionV12.class);
    }

    public OlvidDao<OwnedMessageReactionV12> getOwnedMessageReactionDao() {
        return (OlvidDao<OwnedMessageReactionV12>) migrationDelegate.getDao(OwnedMessageReactionV12.class);
    }

    public OlvidDao<RemoteDeleteRequestV12> getRemoteDeleteRequestDao() {
        // The remote-request getters return the DAOs registered for the delete, edit and reaction
        // request V12 classes.
        return (OlvidDao<RemoteDeleteRequestV12>) migrationDelegate.getDao(RemoteDeleteRequestV12.class);
    }

    public OlvidDao<RemoteEditRequestV12> getRemoteEditRequestDao() {
        return (OlvidDao<RemoteEditRequestV12>) migrationDelegate.getDao(RemoteEditRequestV12.class);
    }

    public OlvidDao<RemoteReactionRequestV12> getRemoteReactionRequestDao() {
        return (OlvidDao<RemoteReactionRequestV12>) migrationDelegate.getDao(RemoteReactionRequestV12.class);
    }

    public OlvidDao<CapabilitiesV12> getCapabilitiesDao() {
        // Narrowed to the DAO registered for CapabilitiesV12.
        return (OlvidDao<CapabilitiesV12>) migrationDelegate.getDao(CapabilitiesV12.class);
    }

    public OlvidDao<ContactV12> getContactDao() {
        // Narrowed to the DAO registered for ContactV12.
        return (OlvidDao<ContactV12>) migrationDelegate.getDao(ContactV12.class);
    }

    public OlvidDao<ContactGroupJoinV12> getContactGroupJoinDao() {
        return (OlvidDao<ContactGroupJoinV12>) migrationDelegate.getDao(ContactGroupJoinV12.class);
    }

    public OlvidDao<ContactRefV12> getContactRefDao() {
        return (OlvidDao<ContactRefV12>) migrationDelegate.getDao(ContactRefV12.class);
    }

    public OlvidDao<DiscussionV12> getDiscussionDao() {
        // Narrowed to the DAO registered for DiscussionV12.
        return (OlvidDao<DiscussionV12>) migrationDelegate.getDao(DiscussionV12.class);
    }

    public OlvidDao<DiscussionCustomizationV12> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV12>) migrationDelegate.getDao(DiscussionCustomizationV12.class);
    }

    public OlvidDao<FyleV12> getFyleDao() {
        return (OlvidDao<FyleV12>) migrationDelegate.getDao(FyleV12.class);
    }

    public OlvidDao<GroupV12> getGroupDao() {
        // Narrowed to the DAO registered for GroupV12.
        return (OlvidDao<GroupV12>) migrationDelegate.getDao(GroupV12.class);
    }

    public OlvidDao<GroupMemberPermissionsV12> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV12>) migrationDelegate.getDao(GroupMemberPermissionsV12.class);
    }

    public OlvidDao<IdentityDetailsV12> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV12>) migrationDelegate.getDao(IdentityDetailsV12.class);
    }

    public OlvidDao<IdentityRefV12> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV12>) migrationDelegate.getDao(IdentityRefV12.class);
    }

    public OlvidDao<InvitationV12> getInvitationDao() {
        return (OlvidDao<InvitationV12>) migrationDelegate.getDao(InvitationV12.class);
    }

    public OlvidDao<KnownCertificateV12> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV12>) migrationDelegate.getDao(KnownCertificateV12.class);
    }

    public OlvidDao<LocationV12> getLocationDao() {
        return (OlvidDao<LocationV12>) migrationDelegate.getDao(LocationV12.class);
    }

    public OlvidDao<OwnedIdentityV12> getOwnedIdentityDao() {
        // Narrowed to the DAO registered for OwnedIdentityV12.
        return (OlvidDao<OwnedIdentityV12>) migrationDelegate.getDao(OwnedIdentityV12.class);
    }

    public OlvidDao<OwnedDeviceV12> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV12>) migrationDelegate.getDao(OwnedDeviceV12.class);
    }

    public OlvidDao<PendingGroupMemberV12> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV12>) migrationDelegate.getDao(PendingGroupMemberV12.class);
    }

    public OlvidDao<PreContactV12> getPreContactDao() {
        return (OlvidDao<PreContactV12>) migrationDelegate.getDao(PreContactV12.class);
    }

    public OlvidDao<PreGroupV12> getPreGroupDao() {
        // Narrowed to the DAO registered for PreGroupV12.
        return (OlvidDao<PreGroupV12>) migrationDelegate.getDao(PreGroupV12.class);
    }

    public OlvidAbstractDao<ApplicationSettingV12> getApplicationSettingDao() {
        // No cast here: getDao's result is used directly as the abstract DAO type, the type
        // registerDaos built for ApplicationSettingV12.
        return migrationDelegate.getDao(ApplicationSettingV12.class);
    }

    public OlvidAbstractDao<StartupJobV12> getStartupJobDao() {
        // Returned as the abstract DAO type without a cast, matching the DAO registered for
        // StartupJobV12.
        return migrationDelegate.getDao(StartupJobV12.class);
    }
}
