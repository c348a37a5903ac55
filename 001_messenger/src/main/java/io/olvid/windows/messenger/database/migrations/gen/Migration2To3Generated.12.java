package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Read-only row records for the tables this 2-to-3 migration reads. Each record pairs its column
 * constants with a row mapper and a full-table loader, so these reads depend only on the column
 * names declared here.
 */
public abstract class Migration2To3Generated extends AbstractMigration {
	/**
	 * One row of owned_device_table. Record equality compares bytesDeviceUid by array identity,
	 * not content, so two rows with equal UIDs are not equal records.
	 */
	protected record OwnedDeviceV2Pojo(
			long genId,
			Id<OwnedIdentityV2Pojo> ownedIdentity,
			byte[] bytesDeviceUid,
			String displayName,
			boolean currentDevice,
			boolean channelConfirmed,
			Long lastRegistrationTimestamp,
			Long expirationTimestamp
	) {

		private static final String GEN_ID_NAME = "gen_id";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<OwnedDeviceV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * The false flag goes with the primitive getLong read in mapRow. Foreign columns built
		 * with true are read as a nullable Long instead.
		 */
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<OwnedDeviceV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, byte[]> BYTES_DEVICE_UID = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
		private static final String DISPLAY_NAME_NAME = "display_name";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, String> DISPLAY_NAME = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
		private static final String CURRENT_DEVICE_NAME = "current_device";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<OwnedDeviceV2Pojo> CURRENT_DEVICE = new io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<>(CURRENT_DEVICE_NAME);
		private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<OwnedDeviceV2Pojo> CHANNEL_CONFIRMED = new io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
		private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
		private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<OwnedDeviceV2Pojo, Long> EXPIRATION_TIMESTAMP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

		/**
		 * Builds one record from the current result row. The prefix is passed to every column
		 * read, and getAll passes "" so the bare column names are used. ownedIdentity is always
		 * wrapped in an Id, while the name and timestamps are read through the Obj getters as
		 * objects.
		 */
		public static OwnedDeviceV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
			String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
			boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
			boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
			Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
			Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);

			return new OwnedDeviceV2Pojo(
					genId,
					ownedIdentity,
					bytesDeviceUid,
					displayName,
					currentDevice,
					channelConfirmed,
					lastRegistrationTimestamp,
					expirationTimestamp
			);
		}

		/**
		 * Loads every row of the table into one in-memory list, and an empty table gives an empty
		 * list. Any Throwable raised while mapping a row propagates unchanged, including checked
		 * ones.
		 */
		public static List<OwnedDeviceV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM owned_device_table";
			// try-with-resources closes the raw results even when mapping fails. getResults has
			// already read every row before that close.
			try (GenericRawResults<OwnedDeviceV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					// The throw keeps the compiler aware that this branch never completes
					// normally. rethrow$ always throws and never returns its RuntimeException.
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * One row of pending_group_member_table. Both group and preGroup may be null, and nothing here
	 * checks that either one is set. contactRef and identityDetails always get an Id.
	 * sortDisplayName is a byte[], so record equality compares it by identity.
	 */
	protected record PendingGroupMemberV2Pojo(
			long genId,
			Id<GroupV2Pojo> group,
			Id<PreGroupV2Pojo> preGroup,
			Id<ContactRefV2Pojo> contactRef,
			Id<IdentityDetailsV2Pojo> identityDetails,
			byte[] sortDisplayName,
			boolean declined
	) {

		private static final String GEN_ID_NAME = "gen_id";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<PendingGroupMemberV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_GROUP_NAME = "fk_group";
		/**
		 * Built with true, unlike FK_CONTACT_REF and FK_IDENTITY_DETAILS, which matches the null
		 * check in mapRow.
		 */
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, GroupV2Pojo> FK_GROUP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_GROUP_NAME, true);
		private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, PreGroupV2Pojo> FK_PRE_GROUP = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
		private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PendingGroupMemberV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
		private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PendingGroupMemberV2Pojo, byte[]> SORT_DISPLAY_NAME = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
		private static final String DECLINED_NAME = "declined";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<PendingGroupMemberV2Pojo> DECLINED = new io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<>(DECLINED_NAME);

		public static PendingGroupMemberV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// When getLongObj yields null, group stays null instead of an Id being built around a
			// missing value. preGroup below follows the same rule.
			Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
			Id<GroupV2Pojo> group = groupId == null ? null : new Id<>(GroupV2Pojo.class, groupId);
			Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
			Id<PreGroupV2Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV2Pojo.class, preGroupId);
			// Read as a primitive long with no null check, matching the false flag on
			// FK_CONTACT_REF.
			long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
			Id<ContactRefV2Pojo> contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
			long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);
			byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
			boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

			return new PendingGroupMemberV2Pojo(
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
		 * Same contract as the other loaders: reads the whole table into one list, with mapping
		 * failures rethrown unchanged.
		 */
		public static List<PendingGroupMemberV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM pending_group_member_table";
			try (GenericRawResults<PendingGroupMemberV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * One row of pre_contact_table. Both links are declared with false and always map to a
	 * non-null Id.
	 */
	protected record PreContactV2Pojo(
			long genId,
			Id<ContactRefV2Pojo> contactRef,
			Id<IdentityDetailsV2Pojo> identityDetails
	) {

		private static final String GEN_ID_NAME = "gen_id";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<PreContactV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PreContactV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PreContactV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

		public static PreContactV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
			Id<ContactRefV2Pojo> contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
			long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);

			return new PreContactV2Pojo(
					genId,
					contactRef,
					identityDetails
			);
		}

		public static List<PreContactV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM pre_contact_table";
			try (GenericRawResults<PreContactV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * One row of pre_group_table. bytesGroupIdentifier is a byte[], so record equality compares it
	 * by identity. The three text columns are declared with true, like the nullable columns in the
	 * other records.
	 */
	protected record PreGroupV2Pojo(
			long genId,
			Id<OwnedIdentityV2Pojo> ownedIdentity,
			byte[] bytesGroupIdentifier,
			String name,
			String description,
			String preGroupMembersNames
	) {

		private static final String GEN_ID_NAME = "gen_id";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<PreGroupV2Pojo> GEN_ID = new io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<PreGroupV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
		private static final String NAME_NAME = "name";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, String> NAME = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(NAME_NAME, true);
		private static final String DESCRIPTION_NAME = "description";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, String> DESCRIPTION = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(DESCRIPTION_NAME, true);
		private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
		public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<PreGroupV2Pojo, String> PRE_GROUP_MEMBERS_NAMES = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

		/**
		 * ownedIdentity is always wrapped in an Id. The text columns are read through
		 * getStringObj, so a missing value comes back as whatever that getter returns rather than
		 * being defaulted here.
		 */
		public static PreGroupV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

			return new PreGroupV2Pojo(
					genId,
					ownedIdentity,
					bytesGroupIdentifier,
					name,
					description,
					preGroupMembersNames
			);
		}

		/**
		 * Loads all of pre_group_table into memory in one list. The results are closed before
		 * returning, and mapping failures are rethrown unchanged.
		 */
		public static List<PreGroupV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
			String query = "SELECT * FROM pre_group_table";
			try (GenericRawResults<PreGroupV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable throwable) {
					throw rethrow$(throwable);
				}
			})) {
				return items.getResults();
			}
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

}
