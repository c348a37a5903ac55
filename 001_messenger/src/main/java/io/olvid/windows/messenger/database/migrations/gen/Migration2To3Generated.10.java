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

/**
 * Each nested record mirrors the columns of one table. It reads every row of that table with a raw
 * SELECT *, and mapRow turns one result row into one record.
 */
public abstract class Migration2To3Generated extends AbstractMigration {

	/**
	 * Owned identity, identifier bytes and the three enum columns are read as required values. The
	 * text columns may be null.
	 */
	protected record GroupV2Pojo(long genId,
				     Id<OwnedIdentityV2Pojo> ownedIdentity,
				     byte[] bytesGroupIdentifier,
				     GroupV2Pojo.Version version,
				     boolean keycloakManaged,
				     GroupV2Pojo.PublishedDetails newPublishedDetails,
				     String name,
				     String description,
				     String photoUrl,
				     String customName,
				     String groupMembersNames,
				     String customPhotoUrl,
				     GroupV2Pojo.Update updateInProgress,
				     String personalNote) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<GroupV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		/**
		 * The false flag matches the plain getLong read in mapRow, so ownedIdentity is never a
		 * null Id.
		 */
		public static final Column.ForeignColumn<GroupV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public static final Column.ObjectColumn<GroupV2Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
		private static final String VERSION_NAME = "version";
		public static final Column.ObjectColumn<GroupV2Pojo, Version> VERSION = new Column.ObjectColumn<>("version", false);
		private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
		public static final Column.booleanColumn<GroupV2Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
		private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
		public static final Column.ObjectColumn<GroupV2Pojo, PublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>("new_published_details", false);
		private static final String NAME_NAME = "name";
		public static final Column.ObjectColumn<GroupV2Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
		private static final String DESCRIPTION_NAME = "description";
		public static final Column.ObjectColumn<GroupV2Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
		private static final String PHOTO_URL_NAME = "photo_url";
		public static final Column.ObjectColumn<GroupV2Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);
		private static final String CUSTOM_NAME_NAME = "custom_name";
		public static final Column.ObjectColumn<GroupV2Pojo, String> CUSTOM_NAME = new Column.ObjectColumn<>("custom_name", true);
		private static final String GROUP_MEMBERS_NAMES_NAME = "group_members_names";
		public static final Column.ObjectColumn<GroupV2Pojo, String> GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("group_members_names", true);
		private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
		public static final Column.ObjectColumn<GroupV2Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>("custom_photo_url", true);
		private static final String UPDATE_IN_PROGRESS_NAME = "update_in_progress";
		public static final Column.ObjectColumn<GroupV2Pojo, Update> UPDATE_IN_PROGRESS = new Column.ObjectColumn<>("update_in_progress", false);
		private static final String PERSONAL_NOTE_NAME = "personal_note";
		public static final Column.ObjectColumn<GroupV2Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>("personal_note", true);

		/**
		 * Rows store these constant names as text, so renaming a constant makes existing rows
		 * unreadable by mapRow.
		 */
		public enum Version implements IComparable<Version> { VERSION_1, VERSION_2 }

		public enum PublishedDetails implements IComparable<PublishedDetails> {
			NOTHING_NEW,
			NEW_UNSEEN,
			NEW_SEEN,
			UNPUBLISHED_NEW
		}

		public enum Update implements IComparable<Update> {
			NONE,
			SYNCING,
			CREATING
		}



		/**
		 * The same prefix is passed to every column lookup. A null in a column read as an enum
		 * name fails the whole row rather than producing a null field.
		 */
		public static GroupV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			final String versionAsString = AbstractTableGenerated.getEnumName(databaseResults, VERSION, prefix);
			// Enum columns are read back as constant names, so valueOf needs an exact match. If a
			// constant in Version, PublishedDetails or Update is renamed or removed, every stored
			// row with the old name throws IllegalArgumentException here. A null name throws
			// NullPointerException.
			final Version version = Version.valueOf(versionAsString);
			final boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
			final String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
			final PublishedDetails newPublishedDetails = PublishedDetails.valueOf(newPublishedDetailsAsString);
			final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			final String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);
			final String customName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_NAME, prefix);
			final String groupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, GROUP_MEMBERS_NAMES, prefix);
			final String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
			final String updateInProgressAsString = AbstractTableGenerated.getEnumName(databaseResults, UPDATE_IN_PROGRESS, prefix);
			final Update updateInProgress = Update.valueOf(updateInProgressAsString);
			final String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);

			return new GroupV2Pojo(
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
                 * Returns an empty list for an empty table. Because Exception is declared, callers
                 * must handle anything mapRow or the query throws.
                 */
                public static List<GroupV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM group_table";
                        // The raw results are closed by try-with-resources even when mapping a row
                        // throws.
                        try (GenericRawResults<GroupV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                                try {
                                        return mapRow(result, "");
                                } catch (Throwable undeclared$) {
                                        // Any failure in mapRow propagates with its original type
                                        // and aborts the whole read, so no partial list is
                                        // returned. This includes a SQLException or the exception
                                        // from an enum lookup.
                                        throw rethrow$(undeclared$);
                                }
                        })) {
                                // getResults collects every row into a list before the try block
                                // closes the raw results. The list therefore stays usable after
                                // the cursor is released, but the whole table is held in memory at
                                // once.
                                return items.getResults();
                        }
                }

		// Rethrows any throwable without the compiler requiring it to be declared
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast to T is erased at runtime, so it never fails. At the throw site T is
			// inferred as RuntimeException, which lets a checked SQLException leave the row mapper
			// without being wrapped. The RuntimeException return type exists only so callers can
			// write "throw rethrow$(...)"; the method never returns normally.
			throw (T) thrown;
		}

	}

	/**
	 * Only the owned identity is read as a required reference. The four other references may each
	 * be null, and the five permission flags are read as primitive booleans.
	 */
	protected record GroupMemberPermissionsV2Pojo(long genId,
						      Id<OwnedIdentityV2Pojo> ownedIdentity,
						      Id<GroupV2Pojo> group,
						      Id<PreGroupV2Pojo> preGroup,
						      Id<ContactGroupJoinV2Pojo> contactGroupJoin,
						      Id<PendingGroupMemberV2Pojo> pendingGroupMember,
						      boolean admin,
						      boolean remoteDeleteAnything,
						      boolean editOrRemoteDeleteOwnMessages,
						      boolean changeSettings,
						      boolean sendMessage) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<GroupMemberPermissionsV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
		private static final String FK_GROUP_NAME = "fk_group";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, GroupV2Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
		private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, PreGroupV2Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
		private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, ContactGroupJoinV2Pojo> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>("fk_contact_group_join", true);
		private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
		public static final Column.ForeignColumn<GroupMemberPermissionsV2Pojo, PendingGroupMemberV2Pojo> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>("fk_pending_group_member", true);
		private static final String ADMIN_NAME = "admin";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> ADMIN = new Column.booleanColumn<>("admin");
		private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>("remote_delete_anything");
		private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>("edit_or_remote_delete_own_messages");
		private static final String CHANGE_SETTINGS_NAME = "change_settings";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> CHANGE_SETTINGS = new Column.booleanColumn<>("change_settings");
		private static final String SEND_MESSAGE_NAME = "send_message";
		public static final Column.booleanColumn<GroupMemberPermissionsV2Pojo> SEND_MESSAGE = new Column.booleanColumn<>("send_message");


		/**
		 * Foreign keys declared nullable are read with getLongObj; the required owned identity is
		 * read with getLong.
		 */
		public static GroupMemberPermissionsV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			// A null foreign key becomes a null Id rather than an Id holding some value. Consumers
			// must therefore null-check group, preGroup, contactGroupJoin and pendingGroupMember
			// separately.
			final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
			final Id<GroupV2Pojo> group;
			if (groupId == null) {
				group = null;
			} else {
				group = new Id<>(GroupV2Pojo.class, groupId);
			}
			final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
			final Id<PreGroupV2Pojo> preGroup;
			if (preGroupId == null) {
				preGroup = null;
			} else {
				preGroup = new Id<>(PreGroupV2Pojo.class, preGroupId);
			}
			final Long contactGroupJoinId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_GROUP_JOIN, prefix);
			final Id<ContactGroupJoinV2Pojo> contactGroupJoin;
			if (contactGroupJoinId == null) {
				contactGroupJoin = null;
			} else {
				contactGroupJoin = new Id<>(ContactGroupJoinV2Pojo.class, contactGroupJoinId);
			}
			final Long pendingGroupMemberId = AbstractTableGenerated.getLongObj(databaseResults, FK_PENDING_GROUP_MEMBER, prefix);
			final Id<PendingGroupMemberV2Pojo> pendingGroupMember;
			if (pendingGroupMemberId == null) {
				pendingGroupMember = null;
			} else {
				pendingGroupMember = new Id<>(PendingGroupMemberV2Pojo.class, pendingGroupMemberId);
			}
			final boolean admin = AbstractTableGenerated.getBoolean(databaseResults, ADMIN, prefix);
			final boolean remoteDeleteAnything = AbstractTableGenerated.getBoolean(databaseResults, REMOTE_DELETE_ANYTHING, prefix);
			final boolean editOrRemoteDeleteOwnMessages = AbstractTableGenerated.getBoolean(databaseResults, EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, prefix);
			final boolean changeSettings = AbstractTableGenerated.getBoolean(databaseResults, CHANGE_SETTINGS, prefix);
			final boolean sendMessage = AbstractTableGenerated.getBoolean(databaseResults, SEND_MESSAGE, prefix);

			return new GroupMemberPermissionsV2Pojo(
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
                 * Loads every row of group_member_permissions_table in one pass. As with the other
                 * getAll methods, a single bad row fails the whole call.
                 */
                public static List<GroupMemberPermissionsV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM group_member_permissions_table";
                        try (GenericRawResults<GroupMemberPermissionsV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                                try {
                                        return mapRow(result, "");
                                } catch (Throwable undeclared$) {
                                        throw rethrow$(undeclared$);
                                }
                        })) {
                                return items.getResults();
                        }
                }

		// Rethrows any throwable without the compiler requiring it to be declared
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * Every column besides gen_id is nullable text and is passed through unchanged, so empty and
	 * null values stay distinct.
	 */
	protected record IdentityDetailsV2Pojo(long genId,
					       String firstName,
					       String lastName,
					       String company,
					       String position,
					       String photoUrl) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<IdentityDetailsV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FIRST_NAME_NAME = "first_name";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> FIRST_NAME = new Column.ObjectColumn<>("first_name", true);
		private static final String LAST_NAME_NAME = "last_name";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> LAST_NAME = new Column.ObjectColumn<>("last_name", true);
		private static final String COMPANY_NAME = "company";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> COMPANY = new Column.ObjectColumn<>("company", true);
		private static final String POSITION_NAME = "position";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> POSITION = new Column.ObjectColumn<>("position", true);
		private static final String PHOTO_URL_NAME = "photo_url";
		public static final Column.ObjectColumn<IdentityDetailsV2Pojo, String> PHOTO_URL = new Column.ObjectColumn<>("photo_url", true);


		public static IdentityDetailsV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			final String firstName = AbstractTableGenerated.getStringObj(databaseResults, FIRST_NAME, prefix);
			final String lastName = AbstractTableGenerated.getStringObj(databaseResults, LAST_NAME, prefix);
			final String company = AbstractTableGenerated.getStringObj(databaseResults, COMPANY, prefix);
			final String position = AbstractTableGenerated.getStringObj(databaseResults, POSITION, prefix);
			final String photoUrl = AbstractTableGenerated.getStringObj(databaseResults, PHOTO_URL, prefix);

			return new IdentityDetailsV2Pojo(
					genId,
					firstName,
					lastName,
					company,
					position,
					photoUrl
			);
		}

                /**
                 * Loads every row of identity_details_table into memory.
                 */
                public static List<IdentityDetailsV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM identity_details_table";
                        try (GenericRawResults<IdentityDetailsV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                                try {
                                        return mapRow(result, "");
                                } catch (Throwable undeclared$) {
                                        throw rethrow$(undeclared$);
                                }
                        })) {
                                return items.getResults();
                        }
                }

		// Rethrows any throwable without the compiler requiring it to be declared
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	/**
	 * Both references are declared nullable here, so a row can have either, both or neither set.
	 */
	protected record IdentityRefV2Pojo(long genId,
					   Id<OwnedIdentityV2Pojo> ownedIdentity,
					   Id<ContactRefV2Pojo> contactRef) {
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<IdentityRefV2Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<IdentityRefV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", true);
		private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final Column.ForeignColumn<IdentityRefV2Pojo, ContactRefV2Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", true);


		public static IdentityRefV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// Unlike in the other records, owned identity is read with getLongObj here, so
			// ownedIdentity can be null.
			final Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
			final Id<OwnedIdentityV2Pojo> ownedIdentity;
			if (ownedIdentityId == null) {
				ownedIdentity = null;
			} else {
				ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
			}
			final Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
			final Id<ContactRefV2Pojo> contactRef;
			if (contactRefId == null) {
				contactRef = null;
			} else {
				contactRef = new Id<>(ContactRefV2Pojo.class, contactRefId);
			}

			return new IdentityRefV2Pojo(
					genId,
					ownedIdentity,
					contactRef
			);
		}

                /**
                 * Loads every row of identity_ref_table into memory. Null references arrive as
                 * null Ids, not as missing rows.
                 */
                public static List<IdentityRefV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                        final String query = "SELECT * FROM identity_ref_table";
                        try (GenericRawResults<IdentityRefV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                                try {
                                        return mapRow(result, "");
                                } catch (Throwable undeclared$) {
                                        throw rethrow$(undeclared$);
                                }
                        })) {
                                return items.getResults();
                        }
                }

		// Rethrows any throwable without the compiler requiring it to be declared
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

}
