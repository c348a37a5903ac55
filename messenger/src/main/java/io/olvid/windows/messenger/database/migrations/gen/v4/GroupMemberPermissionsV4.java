/*
 * Maps one row of group_member_permissions_table to five permission flags tied to an owned
 * identity, plus four nullable links to a group, a pre-group, a contact-group join and a pending
 * group member. The Column constants give typed handles on each column name. ORMLite reads and
 * writes the annotated fields, and the getters expose linked rows only as ids, wrapped in Optional
 * where the column is nullable. Four generated columns turn missing links into 0 so that the
 * table's unique combination can match rows whose links are absent. areContentTheSame checks
 * equals first and then compares every stored value.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * ORMLite binds the class to TABLE_NAME, so changing that constant points the class at a different
 * table.
 */
@DatabaseTable(tableName = GroupMemberPermissionsV4.TABLE_NAME)
public class GroupMemberPermissionsV4 extends AbstractTableGenerated<GroupMemberPermissionsV4> implements Table {

	public static final String TABLE_NAME = "group_member_permissions_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	/**
	 * The boolean given to each column handle is false exactly where the column is declared NOT
	 * NULL, and true for the four optional links.
	 */
	public static final Column.ForeignColumn<GroupMemberPermissionsV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_GROUP_NAME = "fk_group";
	public static final Column.ForeignColumn<GroupMemberPermissionsV4, GroupV4> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
	public static final Column.ForeignColumn<GroupMemberPermissionsV4, PreGroupV4> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
	private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
	public static final Column.ForeignColumn<GroupMemberPermissionsV4, ContactGroupJoinV4> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
	private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
	public static final Column.ForeignColumn<GroupMemberPermissionsV4, PendingGroupMemberV4> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
	private static final String ADMIN_NAME = "admin";
	public static final Column.booleanColumn<GroupMemberPermissionsV4> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
	private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
	public static final Column.booleanColumn<GroupMemberPermissionsV4> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
	private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
	public static final Column.booleanColumn<GroupMemberPermissionsV4> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
	private static final String CHANGE_SETTINGS_NAME = "change_settings";
	public static final Column.booleanColumn<GroupMemberPermissionsV4> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
	private static final String SEND_MESSAGE_NAME = "send_message";
	public static final Column.booleanColumn<GroupMemberPermissionsV4> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

	/**
	 * The column definition is raw SQL. NOT NULL means every row needs an owned identity, and ON
	 * DELETE CASCADE removes the permission row when that identity row is deleted. uniqueCombo
	 * puts this column in one unique constraint together with the four virtual columns below.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV4 fkOwnedIdentity;
	/**
	 * This link is nullable, and the cascade deletes the permission row when the referenced group
	 * row is deleted. This column is not part of the unique combination; its virtual mirror is.
	 */
	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV4.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
	protected GroupV4 fkGroup;
	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
	protected PreGroupV4 fkPreGroup;
	@DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
	protected ContactGroupJoinV4 fkContactGroupJoin;
	@DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
	protected PendingGroupMemberV4 fkPendingGroupMember;
	/**
	 * The field is a primitive boolean, so an instance made with the no-argument or id-only
	 * constructor holds false for every flag.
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
	 * SQL unique constraints treat NULLs as distinct, so a key over fk_group itself would never
	 * stop duplicates of rows that lack a group. COALESCE maps NULL to 0. With owned identity 7,
	 * group 3 and no other link, the key is (7, 3, 0, 0, 0), and a second such row is rejected.
	 * readOnly keeps ORMLite from writing this computed column on insert or update.
	 */
	@SuppressWarnings("unused")
	@DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
	private long virtualGroup;
	@SuppressWarnings("unused")
	@DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
	private long virtualPreGroup;
	@SuppressWarnings("unused")
	@DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
	private long virtualContactGroupJoin;
	@SuppressWarnings("unused")
	@DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
	private long virtualPendingGroupMember;

	/**
	 * ORMLite needs a no-argument constructor to create instances when it reads rows.
	 */
	public GroupMemberPermissionsV4() {
		super();
	}

	public GroupMemberPermissionsV4(long genId) {
		super(genId);
	}

	/**
	 * Passes every stored value in. A null fkOwnedIdentity would violate the NOT NULL constraint
	 * on insert and makes getOwnedIdentityId throw.
	 */
	public GroupMemberPermissionsV4(long genId, OwnedIdentityV4 fkOwnedIdentity, GroupV4 fkGroup, PreGroupV4 fkPreGroup, ContactGroupJoinV4 fkContactGroupJoin, PendingGroupMemberV4 fkPendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
		super(genId);
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.fkGroup = fkGroup;
		this.fkPreGroup = fkPreGroup;
		this.fkContactGroupJoin = fkContactGroupJoin;
		this.fkPendingGroupMember = fkPendingGroupMember;
		this.admin = admin;
		this.remoteDeleteAnything = remoteDeleteAnything;
		this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages;
		this.changeSettings = changeSettings;
		this.sendMessage = sendMessage;
	}

	/**
	 * Dereferences fkOwnedIdentity without a null check, so it throws NullPointerException on an
	 * instance that has none, such as one built through the id-only constructor.
	 */
	public Id<OwnedIdentityV4> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	/**
	 * Returns an empty Optional when fkGroup is null, otherwise the id obtained from the linked
	 * object through getItemId. The other three link getters work the same way.
	 */
	public Optional<Id<GroupV4>> getGroupId() {
		return Optional.ofNullable(fkGroup)
				.map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<PreGroupV4>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup)
				.map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<ContactGroupJoinV4>> getContactGroupJoinId() {
		return Optional.ofNullable(fkContactGroupJoin)
				.map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<PendingGroupMemberV4>> getPendingGroupMemberId() {
		return Optional.ofNullable(fkPendingGroupMember)
				.map(AbstractTableGenerated::getItemId);
	}

	public boolean hasPermissionAdmin() {
		return this.admin;
	}

	public boolean hasPermissionRemoteDeleteAnything() {
		return this.remoteDeleteAnything;
	}

	public boolean hasPermissionEditOrRemoteDeleteOwnMessages() {
		return this.editOrRemoteDeleteOwnMessages;
	}

	public boolean hasPermissionChangeSettings() {
		return this.changeSettings;
	}

	public boolean hasPermissionSendMessage() {
		return this.sendMessage;
	}

	@Override
	public String toString() {
		// Only the row id is printed; the links and flags are left out.
		return String.format("GroupMemberPermissions[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(final Object obj) {
		// Calling equals first means that objects equals rejects are never compared field by
		// field, and the cast below runs only after equals has accepted obj.
		if (!this.equals(obj)) {
			return false;
		}
		final GroupMemberPermissionsV4 tmpObj = getClazz().cast(obj);
		// Linked rows are compared with their own equals through Objects.equals, which also counts
		// two null links as equal. The flags are compared with ==.
		return Objects.equals(fkOwnedIdentity, tmpObj.fkOwnedIdentity) &&
				Objects.equals(fkGroup, tmpObj.fkGroup) &&
				Objects.equals(fkPreGroup, tmpObj.fkPreGroup) &&
				Objects.equals(fkContactGroupJoin, tmpObj.fkContactGroupJoin) &&
				Objects.equals(fkPendingGroupMember, tmpObj.fkPendingGroupMember) &&
				admin == tmpObj.admin &&
				remoteDeleteAnything == tmpObj.remoteDeleteAnything &&
				editOrRemoteDeleteOwnMessages == tmpObj.editOrRemoteDeleteOwnMessages &&
				changeSettings == tmpObj.changeSettings &&
				sendMessage == tmpObj.sendMessage;
	}

	@Override
	protected Class<GroupMemberPermissionsV4> getClazz() {
		return GroupMemberPermissionsV4.class;
	}

}
