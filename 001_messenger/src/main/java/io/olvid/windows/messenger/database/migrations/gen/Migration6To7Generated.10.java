package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.List;

/**
 * Record snapshots of the rows that the 6-to-7 migration reads. Each one pairs the old column
 * names with a mapRow and a getAll, so the migration can work on typed values instead of raw
 * results.
 */
public abstract class Migration6To7Generated extends AbstractMigration {
	protected record GroupV6Pojo(
			long genId,
			Id<OwnedIdentityV6Pojo> ownedIdentity,
			byte @NotNull [] bytesGroupIdentifier,
			@NotNull GroupV6Pojo.Version version,
			boolean keycloakManaged,
			@NotNull GroupV6Pojo.PublishedDetails newPublishedDetails,
			@Nullable String name,
			@Nullable String description,
			@Nullable String photoUrl,
			@Nullable String customName,
			@Nullable String groupMembersNames,
			@Nullable String customPhotoUrl,
			@NotNull GroupV6Pojo.Update updateInProgress,
			@Nullable String personalNote
	) {
		/**
		 * Constants are matched to stored rows by their exact names, not their position. Keep
		 * these names as they are in the group_table rows being migrated.
		 */
		public enum Version implements IComparable<Version> {
			VERSION_1,
			VERSION_2,
		}
		public enum PublishedDetails implements IComparable<PublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
			UNPUBLISHED_NEW,
		}
		public enum Update implements IComparable<Update> {
			NONE,
			SYNCING,
			CREATING,
		}
		/**
		 * The column name strings must match the group_table columns exactly, because mapRow looks
		 * up each value by name in a SELECT * result.
		 */
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<GroupV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * The boolean argument is the column's nullability and has to agree with the component's
		 * annotation. Here false pairs with the non-null ownedIdentity and with the primitive
		 * getLong read in mapRow.
		 */
		public final static @NotNull Column.ForeignColumn<GroupV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private final static @NotNull String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, byte @NotNull []> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
		private final static @NotNull String VERSION_NAME = "version";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @NotNull Version> VERSION = new Column.ObjectColumn<>(VERSION_NAME, false);
		private final static @NotNull String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public final static @NotNull Column.booleanColumn<GroupV6Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
		private final static @NotNull String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @NotNull PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
		private final static @NotNull String NAME_NAME = "name";
		/**
		 * name and the other text columns below are declared nullable, so a SQL NULL stays null in
		 * the record rather than becoming an empty string.
		 */
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
		private final static @NotNull String DESCRIPTION_NAME = "description";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
		private final static @NotNull String PHOTO_URL_NAME = "photo_url";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
		private final static @NotNull String CUSTOM_NAME_NAME = "custom_name";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> CUSTOM_NAME = new Column.ObjectColumn<>(CUSTOM_NAME_NAME, true);
		private final static @NotNull String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(GROUP_MEMBERS_NAMES_NAME, true);
		private final static @NotNull String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
		private final static @NotNull String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @NotNull Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>(UPDATE_IN_PROGRESS_NAME, false);
		private final static @NotNull String PERSONAL_NOTE_NAME = "personal_note";
		public final static @NotNull Column.ObjectColumn<GroupV6Pojo, @Nullable String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);

		/**
		 * Builds one record from the current row of a raw query. The prefix is passed to every
		 * column read, which lets the same mapper read columns under a prefixed name; getAll
		 * passes an empty prefix. Column reads happen in the order the record components are
		 * declared.
		 */
		public static GroupV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// fk_owned_identity is declared non-nullable here, so it is read as a primitive long
			// and always wrapped in an Id. IdentityRefV6Pojo declares the same column nullable and
			// reads it as a boxed value instead.
			final var value = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final var ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, value);
			// bytes_group_identifier is declared non-nullable, and the value is passed to the
			// record as read, with no null check here.
			final var bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			final var _version = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
			// The stored text is turned back into a constant by name, so renaming or removing a
			// constant in Version, PublishedDetails or Update makes existing rows fail to map.
			// valueOf throws IllegalArgumentException for a name with no matching constant, and
			// that aborts the whole getAll call.
			final var version = Version.valueOf(_version);
			final var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			final var _newPublishedDetails = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			final var newPublishedDetails = PublishedDetails.valueOf(_newPublishedDetails);
			final var name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			final var description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			final var photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			final var customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
			final var groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
			final var customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			final var _updateInProgress = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
			final var updateInProgress = Update.valueOf(_updateInProgress);
			final var personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
			return new GroupV6Pojo(
				genId,
				ownedIdentity,
				bytesGroupIdentifier,
				version,
				keycloakManaged,
				newPublishedDetails,
				name,
				description,
				photoUrl,
				customName,
				groupMembersNames,
				customPhotoUrl,
				updateInProgress,
				personalNote
			);
		}

		/**
		 * Reads the entire group_table into memory in a single query. The query has no ORDER BY,
		 * so callers must not rely on the order of the returned list. The raw result is closed by
		 * try-with-resources only after getResults has built the list. Any failure in mapRow
		 * propagates out of this method.
		 */
		public static @NotNull List<@NotNull GroupV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM group_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> GroupV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}

	/**
	 * Snapshot of one group_member_permissions_table row. group, preGroup, contactGroupJoin and
	 * pendingGroupMember are each mapped independently. This code does not require any particular
	 * one of them to be set, so every combination, including all null, comes through as read.
	 */
	protected record GroupMemberPermissionsV6Pojo(
			long genId,
			Id<OwnedIdentityV6Pojo> ownedIdentity,
			@Nullable Id<GroupV6Pojo> group,
			@Nullable Id<PreGroupV6Pojo> preGroup,
			@Nullable Id<ContactGroupJoinV6Pojo> contactGroupJoin,
			@Nullable Id<PendingGroupMemberV6Pojo> pendingGroupMember,
			boolean admin,
			boolean remoteDeleteAnything,
			boolean editOrRemoteDeleteOwnMessages,
			boolean changeSettings,
			boolean sendMessage
	) {
		/**
		 * These names must match group_member_permissions_table exactly. The four foreign keys are
		 * declared nullable (true), and fk_owned_identity is declared non-nullable (false).
		 */
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<GroupMemberPermissionsV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
		private final static @NotNull String FK_GROUP_NAME = "fk_group";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
		private final static @NotNull String FK_PRE_GROUP_NAME = "fk_pre_group";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, PreGroupV6Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
		private final static @NotNull String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, ContactGroupJoinV6Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
		private final static @NotNull String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
		public final static @NotNull Column.ForeignColumn<GroupMemberPermissionsV6Pojo, PendingGroupMemberV6Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
		private final static @NotNull String ADMIN_NAME = "admin";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
		private final static @NotNull String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
		private final static @NotNull String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
		private final static @NotNull String CHANGE_SETTINGS_NAME = "change_settings";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
		private final static @NotNull String SEND_MESSAGE_NAME = "send_message";
		public final static @NotNull Column.booleanColumn<GroupMemberPermissionsV6Pojo> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

		public static GroupMemberPermissionsV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var value = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final var ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, value);
			// Nullable foreign keys are read as a boxed Long. A SQL NULL then becomes a null Id
			// rather than an Id wrapping 0. The same pattern repeats for each optional reference
			// below.
			final var _group = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
			final @Nullable Id<GroupV6Pojo> group;
			if (_group != null) {
				group = new Id<>(GroupV6Pojo.class, _group);
			} else {
				group = null;
			}
			final var _preGroup = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
			final @Nullable Id<PreGroupV6Pojo> preGroup;
			if (_preGroup != null) {
				preGroup = new Id<>(PreGroupV6Pojo.class, _preGroup);
			} else {
				preGroup = null;
			}
			final var _contactGroupJoin = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
			final @Nullable Id<ContactGroupJoinV6Pojo> contactGroupJoin;
			if (_contactGroupJoin != null) {
				contactGroupJoin = new Id<>(ContactGroupJoinV6Pojo.class, _contactGroupJoin);
			} else {
				contactGroupJoin = null;
			}
			final var _pendingGroupMember = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
			final @Nullable Id<PendingGroupMemberV6Pojo> pendingGroupMember;
			if (_pendingGroupMember != null) {
				pendingGroupMember = new Id<>(PendingGroupMemberV6Pojo.class, _pendingGroupMember);
			} else {
				pendingGroupMember = null;
			}
			// Permission flags are read as primitive booleans through booleanColumn, which takes
			// no nullability argument.
			final var admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
			final var remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
			final var editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
			final var changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
			final var sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);
			return new GroupMemberPermissionsV6Pojo(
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
		 * Loads all of group_member_permissions_table at once, in no guaranteed order, and closes
		 * the raw result after the list is built.
		 */
		public static @NotNull List<@NotNull GroupMemberPermissionsV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM group_member_permissions_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> GroupMemberPermissionsV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}

	/**
	 * Snapshot of one identity_details_table row. Every text field is nullable, so a record may
	 * carry only its genId.
	 */
	protected record IdentityDetailsV6Pojo(
			long genId,
			@Nullable String firstName,
			@Nullable String lastName,
			@Nullable String company,
			@Nullable String position,
			@Nullable String photoUrl
	) {
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<IdentityDetailsV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FIRST_NAME_NAME = "first_name";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
		private final static @NotNull String LAST_NAME_NAME = "last_name";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
		private final static @NotNull String COMPANY_NAME = "company";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
		private final static @NotNull String POSITION_NAME = "position";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
		private final static @NotNull String PHOTO_URL_NAME = "photo_url";
		public final static @NotNull Column.ObjectColumn<IdentityDetailsV6Pojo, @Nullable String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

		public static IdentityDetailsV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
			final var lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
			final var company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
			final var position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
			final var photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			return new IdentityDetailsV6Pojo(
				genId,
				firstName,
				lastName,
				company,
				position,
				photoUrl
			);
		}

		/**
		 * Loads all of identity_details_table at once, in no guaranteed order.
		 */
		public static @NotNull List<@NotNull IdentityDetailsV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM identity_details_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> IdentityDetailsV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}

	/**
	 * Snapshot of one identity_ref_table row. Both references are nullable and mapped
	 * independently, so a record may carry either one, both or neither.
	 */
	protected record IdentityRefV6Pojo(
			long genId,
			@Nullable Id<OwnedIdentityV6Pojo> ownedIdentity,
			@Nullable Id<ContactRefV6Pojo> contactRef
	) {
		private final static @NotNull String GEN_ID_NAME = "gen_id";
		public final static @NotNull Column.IdColumn<IdentityRefV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static @NotNull String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public final static @NotNull Column.ForeignColumn<IdentityRefV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
		private final static @NotNull String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public final static @NotNull Column.ForeignColumn<IdentityRefV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

		public static IdentityRefV6Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
			final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final var _ownedIdentity = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
			final @Nullable Id<OwnedIdentityV6Pojo> ownedIdentity;
			if (_ownedIdentity != null) {
				ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, _ownedIdentity);
			} else {
				ownedIdentity = null;
			}
			final var _contactRef = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
			final @Nullable Id<ContactRefV6Pojo> contactRef;
			if (_contactRef != null) {
				contactRef = new Id<>(ContactRefV6Pojo.class, _contactRef);
			} else {
				contactRef = null;
			}
			return new IdentityRefV6Pojo(
				genId,
				ownedIdentity,
				contactRef
			);
		}

		/**
		 * Loads all of identity_ref_table at once, in no guaranteed order.
		 */
		public static @NotNull List<@NotNull IdentityRefV6Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
			final var query = "SELECT * FROM identity_ref_table";
			try (var items = migrationDelegate.queryRaw(query, rs -> IdentityRefV6Pojo.mapRow(rs, ""));) {
				return items.getResults();
			}
		}
	}
}
