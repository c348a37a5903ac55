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

/**
 * Each nested record reads one table as it stood in schema version 11. The migration can then work
 * on raw rows without depending on the current entity classes.
 */
public abstract class Migration11To12Generated extends AbstractMigration {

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
		 * Rows are read back with valueOf on the stored name (see mapRow). Renaming a constant
		 * therefore makes existing rows unreadable. Reordering the constants does not affect
		 * reading.
		 */
		public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN
		}

		/**
		 * These names must match the version 11 column names exactly. The getters look columns up
		 * by these names, so a mismatch fails at read time, not at compile time.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String ONE_TO_ONE_NAME = "one_to_one";
		public static final Column.booleanColumn<ContactV11Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		public static final Column.ObjectColumn<ContactV11Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
		public static final Column.ObjectColumn<ContactV11Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

		private static final String PERSONAL_NOTE_NAME = "personal_note";
		public static final Column.ObjectColumn<ContactV11Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

		private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
		public static final Column.ObjectColumn<ContactV11Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		public static final Column.ForeignColumn<ContactV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		public static final Column.ObjectColumn<ContactV11Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

		private static final String TRUST_LEVEL_NAME = "trust_level";
		public static final Column.intColumn<ContactV11Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

		private static final String DEVICE_COUNT_NAME = "device_count";
		public static final Column.intColumn<ContactV11Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

		private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
		public static final Column.intColumn<ContactV11Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

		private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
		public static final Column.intColumn<ContactV11Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public static final Column.ObjectColumn<ContactV11Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public static final Column.booleanColumn<ContactV11Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

		private static final String ACTIVE_NAME = "active";
		public static final Column.booleanColumn<ContactV11Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

		private static final String RECENTLY_ONLINE_NAME = "recently_online";
		public static final Column.booleanColumn<ContactV11Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

		private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
		public static final Column.ForeignColumn<ContactV11Pojo, CapabilitiesV11Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


		/**
		 * Generate an instance of this POJO from a row mapping
		 *
		 * @param databaseResults The results returned by the DAO.
		 * @return The instance
		 * @throws SQLException If an error occurs
		 */
		public static ContactV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			// The local variables are passed to the canonical constructor in declaration order.
			// Adding or reordering a record component means updating the constructor call below to
			// match.
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
			final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			// The foreign key is read as a primitive long, so this column is treated as never
			// NULL. Contrast this with fk_contact in ContactRefV11Pojo.
			final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			// Id only wraps the raw key with its target type. Nothing checks that the referenced
			// owned identity row exists.
			final var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			final var customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
			final var personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
			final var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
			final var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			final var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
			final var newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			// valueOf throws IllegalArgumentException if the stored text matches no constant, and
			// NullPointerException if it is null. A single bad row makes getAll fail for the whole
			// table.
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
			final var capabilities = new Id<>(CapabilitiesV11Pojo.class, capabilitiesId);
			return new ContactV11Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, personalNote, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
		}

		/**
		 * Exception is declared in addition to SQLException because the try-with-resources close
		 * of the query results can throw it.
		 */
		public static List<ContactV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
			String query = "SELECT * FROM contact_table";
			// getAll passes an empty prefix to mapRow. The list is built inside the try block, and
			// the results are closed only after the return value has been computed. Every row of
			// the table is held in memory at once.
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
		 * Column names repeat per record rather than being shared. Each table's definition stays
		 * self-contained, even where names coincide with those of another table.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactGroupJoinV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactGroupJoinV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		public static final Column.ForeignColumn<ContactGroupJoinV11Pojo, ContactV11Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

		private static final String FK_GROUP_NAME = "fk_group";
		public static final Column.ForeignColumn<ContactGroupJoinV11Pojo, GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<ContactGroupJoinV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


		/**
		 * Generate an instance of this POJO from a row mapping
		 *
		 * @param databaseResults The results returned by the DAO.
		 * @return The instance
		 * @throws SQLException If an error occurs
		 */
		public static ContactGroupJoinV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			// The contact, group and owned identity keys are all read as non-null longs. A join
			// row always yields three non-null Ids.
			final var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
			final var contact = new Id<>(ContactV11Pojo.class, contactId);
			final var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
			final var group = new Id<>(GroupV11Pojo.class, groupId);
			// The timestamp is copied as a raw long. It is not converted or validated here.
			final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			return new ContactGroupJoinV11Pojo(genId, ownedIdentity, contact, group, timestamp);
		}

		public static List<ContactGroupJoinV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
			String query = "SELECT * FROM contact_group_join_table";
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

		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactRefV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactRefV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		public static final Column.ObjectColumn<ContactRefV11Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		/**
		 * Unlike the other foreign columns in this file, this one is flagged true. It is read with
		 * getLongObj so that a NULL key can be told apart from an actual key.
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
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
			// The identity bytes are kept even when contact is null. This lets a reference be
			// matched by its identity bytes alone.
			final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			// getLongObj returns a boxed Long so that SQL NULL survives as null. Reading it with
			// getLong would lose that distinction.
			final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
			final Id<ContactV11Pojo> contact;
			// A reference row may have no contact. In that case the record holds a null Id rather
			// than an Id wrapping a placeholder value, so callers must null-check contact.
			if(contactId == null) {
				contact = null;
			} else {
				contact = new Id<>(ContactV11Pojo.class, contactId);
			}
			return new ContactRefV11Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
		}

		public static List<ContactRefV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
			// The whole table is read with no filter. Rows for every owned identity come back
			// together, and callers must group them by ownedIdentity if needed.
			String query = "SELECT * FROM contact_ref_table";
			try (var items = migrationDelegate.queryRaw(query, (r) -> mapRow(r, ""))) {
				return items.getResults();
			}
		}
	}

}
