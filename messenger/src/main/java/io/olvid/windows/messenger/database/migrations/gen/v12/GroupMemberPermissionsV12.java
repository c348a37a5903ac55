/*
 * Maps a group member permissions row for ORMLite: each row belongs to one owned identity, may
 * point to a group, pre-group, contact group join and pending group member, and holds five boolean
 * permission flags. The static Column descriptors pair each column name with its value type. The
 * annotated fields define the SQL schema, including foreign keys that cascade on delete. Four
 * generated virtual columns turn the nullable foreign keys into non-null values so that a unique
 * constraint can cover them. Getters expose the linked rows as ids, and the foreign ones that may
 * be absent come back as Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV12.TABLE_NAME)
public class GroupMemberPermissionsV12 extends AbstractTableGenerated<GroupMemberPermissionsV12> implements Table {
	public static final String TABLE_NAME = "group_member_permissions_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	/**
	 * The second argument follows the column's nullability: it is false only here, where the
	 * column is declared NOT NULL, and true for the four nullable foreign keys.
	 */
	public static final Column.ForeignColumn<GroupMemberPermissionsV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_GROUP_NAME = "fk_group";
	public static final Column.ForeignColumn<GroupMemberPermissionsV12, GroupV12> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
	public static final Column.ForeignColumn<GroupMemberPermissionsV12, PreGroupV12> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
	private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
	public static final Column.ForeignColumn<GroupMemberPermissionsV12, ContactGroupJoinV12> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
	private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
	public static final Column.ForeignColumn<GroupMemberPermissionsV12, PendingGroupMemberV12> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);

	private static final String ADMIN_NAME = "admin";
	public static final Column.booleanColumn<GroupMemberPermissionsV12> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
	private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
	public static final Column.booleanColumn<GroupMemberPermissionsV12> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
	private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
	public static final Column.booleanColumn<GroupMemberPermissionsV12> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
	private static final String CHANGE_SETTINGS_NAME = "change_settings";
	public static final Column.booleanColumn<GroupMemberPermissionsV12> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
	private static final String SEND_MESSAGE_NAME = "send_message";
	public static final Column.booleanColumn<GroupMemberPermissionsV12> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);


	/**
	 * The explicit columnDefinition puts the NOT NULL and the cascading foreign key into the
	 * schema, so deleting the owned identity row also deletes its permission rows. This column is
	 * part of the unique combination together with the four virtual columns below.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV12 fkOwnedIdentity;

	/**
	 * This column has no NOT NULL, so a row may leave it empty. It is not in the unique
	 * combination itself; its COALESCEd virtual copy is.
	 */
	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV12.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
	protected GroupV12 fkGroup;

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
	protected PreGroupV12 fkPreGroup;

	@DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
	protected ContactGroupJoinV12 fkContactGroupJoin;

	@DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
	protected PendingGroupMemberV12 fkPendingGroupMember;

	/**
	 * Each flag maps to a Java primitive, so a row built with the no-argument constructor holds
	 * false until ORMLite fills it.
	 */
	@DatabaseField(columnName = ADMIN_NAME, dataType = DataType.BOOLEAN)
	protected boolean admin;
	@DatabaseField(columnName = REMOTE_DELETE_ANYTHING_NAME, dataType = DataType.BOOLEAN)
	protected boolean remoteDeleteAnything;
	@DatabaseField(columnName = EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME, dataType = DataType.BOOLEAN)
	protected boolean editOrRemoteDeleteOwnMessages;
	@DatabaseField(columnName = CHANGE_SETTINGS_NAME, dataType = DataType.BOOLEAN)
	protected boolean changeSettings;
	@DatabaseField(columnName = SEND_MESSAGE_NAME, dataType = DataType.BOOLEAN)
	protected boolean sendMessage;

	/**
	 * SQL unique constraints treat NULLs as distinct, so two rows with the same owned identity and
	 * group but NULL elsewhere would not collide. COALESCE maps NULL to 0, which makes them
	 * collide. For example, two rows with owned identity 5 and group 7 both produce (5, 7, 0, 0,
	 * 0), and the second insert is rejected. The column is readOnly because the database computes
	 * it, so ORMLite never writes it.
	 */
	@DatabaseField(columnName = "virtual_" + FK_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
	private long virtualGroup;
	@DatabaseField(columnName = "virtual_" + FK_PRE_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
	private long virtualPreGroup;
	@DatabaseField(columnName = "virtual_" + FK_CONTACT_GROUP_JOIN_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
	private long virtualContactGroupJoin;
	@DatabaseField(columnName = "virtual_" + FK_PENDING_GROUP_MEMBER_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
	private long virtualPendingGroupMember;

	// needed for ORMLite
	public GroupMemberPermissionsV12() { }
	/**
	 * Builds an instance that carries only its id, for use as a reference in queries or foreign
	 * fields.
	 */
	public GroupMemberPermissionsV12(long genId) {
		super(genId);
	}

	/**
	 * Passing null for any of the four optional links leaves that column NULL, and its virtual
	 * column then reads 0 in the unique combination.
	 */
	public GroupMemberPermissionsV12(long genId, OwnedIdentityV12 ownedIdentity, GroupV12 group,
			PreGroupV12 preGroup, ContactGroupJoinV12 contactGroupJoin, PendingGroupMemberV12 pendingGroupMember,
			boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings,
			boolean sendMessage) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		this.fkGroup = group;
		this.fkPreGroup = preGroup;
		this.fkContactGroupJoin = contactGroupJoin;
		this.fkPendingGroupMember = pendingGroupMember;
		this.admin = admin;
		this.remoteDeleteAnything = remoteDeleteAnything;
		this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages;
		this.changeSettings = changeSettings;
		this.sendMessage = sendMessage;
	}

	/**
	 * This dereferences fkOwnedIdentity directly, which is sound because the column is NOT NULL.
	 * On an instance built with an id-only or no-argument constructor it throws
	 * NullPointerException.
	 */
	public Id<OwnedIdentityV12> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}


	/**
	 * A null foreign field becomes Optional.empty; otherwise the result is the referenced row's
	 * id.
	 */
	public Optional<Id<GroupV12>> getGroupId() {
		return Optional.ofNullable(fkGroup)
				.map(AbstractTableGenerated::getItemId);
	}


	public Optional<Id<PreGroupV12>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup)
				.map(AbstractTableGenerated::getItemId);
	}


	public Optional<Id<ContactGroupJoinV12>> getContactGroupJoinId() {
		return Optional.ofNullable(fkContactGroupJoin)
				.map(AbstractTableGenerated::getItemId);
	}


	public Optional<Id<PendingGroupMemberV12>> getPendingGroupMemberId() {
		return Optional.ofNullable(fkPendingGroupMember)
				.map(AbstractTableGenerated::getItemId);
	}

	public boolean hasPermissionAdmin() {
		return admin;
	}

	public boolean hasPermissionRemoteDeleteAnything() {
		return remoteDeleteAnything;
	}

	public boolean hasPermissionEditOrRemoteDeleteOwnMessages() {
		return editOrRemoteDeleteOwnMessages;
	}

	public boolean hasPermissionChangeSettings() {
		return changeSettings;
	}

	public boolean hasPermissionSendMessage() {
		return sendMessage;
	}

	@Override
	public String toString() {
		// Prints only the row id, not the permissions.
		return String.format("GroupMemberPermissions[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// The field comparison runs only after equals accepts obj, so unequal objects return false
		// before any cast.
		if (!equals(obj)) {
			return false;
		}
		GroupMemberPermissionsV12 casted = getClazz().cast(obj);
		// Foreign objects are compared with their own equals, and the flags with ==. The virtual
		// columns are left out because they are derived from the foreign keys.
		return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
				Objects.equals(fkGroup, casted.fkGroup) &&
				Objects.equals(fkPreGroup, casted.fkPreGroup) &&
				Objects.equals(fkContactGroupJoin, casted.fkContactGroupJoin) &&
				Objects.equals(fkPendingGroupMember, casted.fkPendingGroupMember) &&
				this.admin == casted.admin &&
				this.remoteDeleteAnything == casted.remoteDeleteAnything &&
				this.editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages &&
				this.changeSettings == casted.changeSettings &&
				this.sendMessage == casted.sendMessage;
	}

	@Override
	protected Class<GroupMemberPermissionsV12> getClazz() {
		// Lets areContentTheSame cast to the concrete class.
		return GroupMemberPermissionsV12.class;
	}

}
