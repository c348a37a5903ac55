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

public abstract class Migration6To7Generated extends AbstractMigration {
	/**
	 * Row shape of remote_reaction_request_table as this migration reads it. Every column is
	 * looked up by its name string, so each *_NAME constant must match the stored column exactly.
	 */
	protected record RemoteReactionRequestV6Pojo (long genId,
												  Id<DiscussionV6Pojo> discussion,
												  Id<IdentityRefV6Pojo> identityRef,
												  Id<MessageRefV6Pojo> messageRef,
												  long timestamp,
												  String emoji){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<RemoteReactionRequestV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<RemoteReactionRequestV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		public static final Column.ForeignColumn<RemoteReactionRequestV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		public static final Column.ForeignColumn<RemoteReactionRequestV6Pojo, MessageRefV6Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<RemoteReactionRequestV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		private static final String EMOJI_NAME = "emoji";
		public static final Column.ObjectColumn<RemoteReactionRequestV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

		public static RemoteReactionRequestV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			// This only wraps the stored id with its target class. The referenced row is not
			// loaded or checked for existence here.
			Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV6Pojo> identityRef = new Id<>(IdentityRefV6Pojo.class, identityRefId);
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV6Pojo> messageRef = new Id<>(MessageRefV6Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// emoji is declared with true and read as an object, so it may come back null.
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			return new RemoteReactionRequestV6Pojo (genId, discussion, identityRef, messageRef, timestamp, emoji);
		}

		public static List<RemoteReactionRequestV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_reaction_request_table";
			try (GenericRawResults<RemoteReactionRequestV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							// getAll reads a plain single-table query, so columns are looked up
							// without a prefix. mapRow takes a prefix only for callers whose
							// result columns carry one.
							return mapRow(result, "");
						} catch (Throwable throwable) {
							// Hands the original throwable on unchanged, checked or not, so
							// callers of getAll see the real SQLException or mapping error and not
							// a wrapper. The cast is unchecked and erased, so nothing is converted
							// at run time.
							throw rethrow$(throwable);
						}
					})) {
				// getResults reads every row into a list before the try block closes the raw
				// results and releases the cursor. The whole table is held in memory, and an empty
				// table gives an empty list.
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Row shape of capabilities_table as this migration reads it. ContactV6Pojo points at these
	 * rows through fk_capabilities.
	 */
	protected record CapabilitiesV6Pojo (long genId,
										 boolean webrtcContinuousIce,
										 boolean groupsV2,
										 boolean oneToOneContacts){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<CapabilitiesV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
		public static final Column.booleanColumn<CapabilitiesV6Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

		private static final String GROUPS_V2_NAME = "groups_v2";
		public static final Column.booleanColumn<CapabilitiesV6Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

		private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
		public static final Column.booleanColumn<CapabilitiesV6Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

		public static CapabilitiesV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
			boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
			boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
			return new CapabilitiesV6Pojo (genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
		}

		/**
		 * Same pattern as the other getAll methods: one full-table read, all rows mapped eagerly,
		 * with results closed on exit.
		 */
		public static List<CapabilitiesV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM capabilities_table";
			try (GenericRawResults<CapabilitiesV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Record equals and hashCode compare the byte[] components by reference, so two contacts
	 * holding equal identity bytes in separate arrays are not equal. Compare those arrays with
	 * Arrays.equals.
	 */
	protected record ContactV6Pojo (long genId,
									boolean oneToOne,
									byte[] bytesContactIdentity,
									Id<OwnedIdentityV6Pojo> ownedIdentity,
									String customDisplayName,
									byte[] sortDisplayName,
									Id<IdentityDetailsV6Pojo> identityDetails,
									UnpublishedDetails newPublishedDetails,
									int trustLevel,
									int deviceCount,
									int establishedChannelCount,
									int preKeyCount,
									String customPhotoUrl,
									boolean keycloakManaged,
									boolean active,
									boolean recentlyOnline,
									Id<CapabilitiesV6Pojo> capabilities){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String ONE_TO_ONE_NAME = "one_to_one";
		public static final Column.booleanColumn<ContactV6Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		public static final Column.ObjectColumn<ContactV6Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
		public static final Column.ObjectColumn<ContactV6Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

		private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
		public static final Column.ObjectColumn<ContactV6Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

		private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
		public static final Column.ForeignColumn<ContactV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		public static final Column.ObjectColumn<ContactV6Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

		private static final String TRUST_LEVEL_NAME = "trust_level";
		public static final Column.intColumn<ContactV6Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

		private static final String DEVICE_COUNT_NAME = "device_count";
		public static final Column.intColumn<ContactV6Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

		private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
		public static final Column.intColumn<ContactV6Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

		private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
		public static final Column.intColumn<ContactV6Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public static final Column.ObjectColumn<ContactV6Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public static final Column.booleanColumn<ContactV6Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

		private static final String ACTIVE_NAME = "active";
		public static final Column.booleanColumn<ContactV6Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

		private static final String RECENTLY_ONLINE_NAME = "recently_online";
		public static final Column.booleanColumn<ContactV6Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

		private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
		public static final Column.ForeignColumn<ContactV6Pojo, CapabilitiesV6Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

		/**
		 * Constants are matched by name when rows are mapped, so renaming or removing one breaks
		 * reading existing rows. Reordering does not change what mapRow reads.
		 */
		public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
		}

		public static ContactV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
			// Read as an object and not copied here, so the array belongs to the returned record.
			byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
			String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
			byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
			long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
			Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsId);
			String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			// The column is read back by constant name, so a stored value that no longer matches a
			// constant makes valueOf throw IllegalArgumentException, and a NULL makes it throw
			// NullPointerException. Either one aborts the whole getAll call.
			UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
			int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
			int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
			int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
			int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
			String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
			boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
			long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
			Id<CapabilitiesV6Pojo> capabilities = new Id<>(CapabilitiesV6Pojo.class, capabilitiesId);
			// The arguments must follow the record component order exactly. Several neighbours
			// share a type, such as the four ints and the three trailing booleans, so a swap would
			// still compile.
			return new ContactV6Pojo (genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
		}

		public static List<ContactV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM contact_table";
			try (GenericRawResults<ContactV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Row shape of contact_group_join_table. Each row links one contact to one group under one
	 * owned identity, and all three references are read as plain longs.
	 */
	protected record ContactGroupJoinV6Pojo (long genId,
											 Id<OwnedIdentityV6Pojo> ownedIdentity,
											 Id<ContactV6Pojo> contact,
											 Id<GroupV6Pojo> group,
											 long timestamp){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactGroupJoinV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactGroupJoinV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		public static final Column.ForeignColumn<ContactGroupJoinV6Pojo, ContactV6Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

		private static final String FK_GROUP_NAME = "fk_group";
		public static final Column.ForeignColumn<ContactGroupJoinV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

		private static final String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<ContactGroupJoinV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		public static ContactGroupJoinV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
			long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
			Id<ContactV6Pojo> contact = new Id<>(ContactV6Pojo.class, contactId);
			long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
			Id<GroupV6Pojo> group = new Id<>(GroupV6Pojo.class, groupId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			return new ContactGroupJoinV6Pojo (genId, ownedIdentity, contact, group, timestamp);
		}

		/**
		 * Returns every join row, including duplicates if the table holds them. Nothing here
		 * filters or de-duplicates.
		 */
		public static List<ContactGroupJoinV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM contact_group_join_table";
			try (GenericRawResults<ContactGroupJoinV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * bytesContactIdentity is a byte[], so equality and hashing of this record use array identity,
	 * not content.
	 */
	protected record ContactRefV6Pojo (long genId,
									   Id<OwnedIdentityV6Pojo> ownedIdentity,
									   byte[] bytesContactIdentity,
									   Id<ContactV6Pojo> contact){
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<ContactRefV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<ContactRefV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
		public static final Column.ObjectColumn<ContactRefV6Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

		private static final String FK_CONTACT_NAME = "fk_contact";
		public static final Column.ForeignColumn<ContactRefV6Pojo, ContactV6Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

		public static ContactRefV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
			byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
			// The contact reference is the only foreign column here declared with true, and it is
			// read as a boxed Long so a NULL stays null and does not collapse into an id of 0. A
			// row with no contact gives a ContactRefV6Pojo whose contact component is null.
			Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
			Id<ContactV6Pojo> contact;
			if (contactId == null) {
				contact = null;
			} else {
				contact = new Id<>(ContactV6Pojo.class, contactId);
			}
			return new ContactRefV6Pojo (genId, ownedIdentity, bytesContactIdentity, contact);
		}

		/**
		 * Rows whose fk_contact is NULL are kept and come back with a null contact.
		 */
		public static List<ContactRefV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM contact_ref_table";
			try (GenericRawResults<ContactRefV6Pojo> items = migrationDelegate.queryRaw(query,
					(result) -> {
						try {
							return mapRow(result, "");
						} catch (Throwable throwable) {
							throw rethrow$(throwable);
						}
					})) {
				return items.getResults();
			}
		}

		// Rethrows any throwable unchanged, without declaring it
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
