/*
 * Maps one row of group_member_permissions_table through ORMLite annotations: an owned identity,
 * up to four optional links to group-related rows, and five boolean permission flags. The Column
 * constants name each column for building queries, while the annotated fields carry the row's
 * values. The four read-only generated columns feed the unique constraint. Rows are built either
 * by the ORM through the no-arg constructor or with the full constructor, then read through the id
 * and permission getters. areContentTheSame compares two rows field by field once equals has
 * matched them.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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
 * Permissions of a group member, tied to an owned identity and optionally to a group, a pre-group,
 * a contact group join and/or a pending group member.
 * <p>
 * The virtual_fk_xx columns are equal to the corresponding fk when it is non-null, and to 0 otherwise,
 * so that they can take part in the unique combination together with fk_owned_identity.
 */
@DatabaseTable(tableName = GroupMemberPermissionsV13.TABLE_NAME)
public class GroupMemberPermissionsV13 extends AbstractTableGenerated<GroupMemberPermissionsV13> implements Table {
	public static final String TABLE_NAME = "group_member_permissions_table";

	// region column names
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity"; //$NON-NLS-1$
	private static final String FK_GROUP_NAME = "fk_group"; //$NON-NLS-1$
	private static final String FK_PRE_GROUP_NAME = "fk_pre_group"; //$NON-NLS-1$
	private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join"; //$NON-NLS-1$
	private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member"; //$NON-NLS-1$
	private static final String ADMIN_NAME = "admin"; //$NON-NLS-1$
	private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything"; //$NON-NLS-1$
	private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages"; //$NON-NLS-1$
	private static final String CHANGE_SETTINGS_NAME = "change_settings"; //$NON-NLS-1$
	private static final String SEND_MESSAGE_NAME = "send_message"; //$NON-NLS-1$

	/**
	 * The second constructor argument is false only for the owned-identity column, matching its
	 * NOT NULL definition below; the four other foreign columns pass true and map to nullable
	 * columns.
	 */
	public static final Column.ForeignColumn<GroupMemberPermissionsV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	public static final Column.ForeignColumn<GroupMemberPermissionsV13, GroupV13> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	public static final Column.ForeignColumn<GroupMemberPermissionsV13, PreGroupV13> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
	public static final Column.ForeignColumn<GroupMemberPermissionsV13, ContactGroupJoinV13> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
	public static final Column.ForeignColumn<GroupMemberPermissionsV13, PendingGroupMemberV13> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
	public static final Column.booleanColumn<GroupMemberPermissionsV13> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
	public static final Column.booleanColumn<GroupMemberPermissionsV13> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
	public static final Column.booleanColumn<GroupMemberPermissionsV13> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
	public static final Column.booleanColumn<GroupMemberPermissionsV13> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
	public static final Column.booleanColumn<GroupMemberPermissionsV13> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);
	// endregion

	// region fields
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV13 fkOwnedIdentity;

	/**
	 * Nullable: the column definition omits NOT NULL, so a row may carry no group. Deleting the
	 * referenced group_table row deletes this permissions row through ON DELETE CASCADE, and the
	 * other optional links below follow the same rule.
	 */
	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
	protected GroupV13 fkGroup;

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
	protected PreGroupV13 fkPreGroup;

	@DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_group_join REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
	protected ContactGroupJoinV13 fkContactGroupJoin;

	@DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pending_group_member REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
	protected PendingGroupMemberV13 fkPendingGroupMember;

	/**
	 * Each permission flag is a primitive boolean, so a freshly constructed object reads false for
	 * every flag until the full constructor sets it or the ORM loads it.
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
	 * SQL UNIQUE constraints treat NULLs as distinct, so a uniqueCombo on fk_group itself would
	 * let two rows with the same owned identity and a null group coexist; COALESCE maps null to 0
	 * so they collide. Example: a row with identity 5, group 7 and every other link null, inserted
	 * twice, gives (5, 7, 0, 0, 0) both times, and the second insert is rejected. readOnly keeps
	 * the ORM from writing the column, since a generated column cannot be assigned, and VIRTUAL
	 * computes it on read instead of storing it.
	 */
	@DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
	private long virtualGroup; // this is equal to fk_group when it is non-null, and to 0 otherwise

	@DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
	private long virtualPreGroup; // this is equal to fk_pre_group when it is non-null, and to 0 otherwise

	@DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_contact_group_join, 0)) VIRTUAL")
	private long virtualContactGroupJoin; // this is equal to fk_contact_group_join when it is non-null, and to 0 otherwise

	@DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pending_group_member, 0)) VIRTUAL")
	private long virtualPendingGroupMember; // this is equal to fk_pending_group_member when it is non-null, and to 0 otherwise
	// endregion

	// region constructors
	public GroupMemberPermissionsV13() {
		super();
	}

	/**
	 * Sets only the id, leaving every foreign link null and every flag false, so
	 * getOwnedIdentityId throws until fkOwnedIdentity is assigned.
	 */
	public GroupMemberPermissionsV13(long genId) {
		super(genId);
	}

	/**
	 * Null may be passed for group, preGroup, contactGroupJoin and pendingGroupMember, matching
	 * their nullable columns; ownedIdentity must be non-null for the row to satisfy NOT NULL on
	 * insert.
	 */
	public GroupMemberPermissionsV13(long genId, OwnedIdentityV13 ownedIdentity, GroupV13 group, PreGroupV13 preGroup, ContactGroupJoinV13 contactGroupJoin, PendingGroupMemberV13 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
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
	// endregion

	// region getters and setters
	public Id<OwnedIdentityV13> getOwnedIdentityId() {
		// No null check: relies on fk_owned_identity being NOT NULL, so any row read from the
		// table has it set.
		return fkOwnedIdentity.getItemId();
	}

	public Optional<Id<GroupV13>> getGroupId() {
		// A null link yields Optional.empty(); otherwise the linked row's id is wrapped.
		return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<PreGroupV13>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<ContactGroupJoinV13>> getContactGroupJoinId() {
		return Optional.ofNullable(fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<PendingGroupMemberV13>> getPendingGroupMemberId() {
		return Optional.ofNullable(fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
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
	// endregion

	// region helper methods
	@Override
	public String toString() {
		// Prints only the row id, not the links or flags.
		return String.format("GroupMemberPermissions[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Rows that equals does not match are reported different before any field is read.
		if (!this.equals(obj)) {
			return false;
		}

		GroupMemberPermissionsV13 casted = getClazz().cast(obj);
		// The virtual columns are not compared because they derive from the foreign keys, which
		// are; the foreign objects are compared with their own equals.
		return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
				&& Objects.equals(fkGroup, casted.fkGroup)
				&& Objects.equals(fkPreGroup, casted.fkPreGroup)
				&& Objects.equals(fkContactGroupJoin, casted.fkContactGroupJoin)
				&& Objects.equals(fkPendingGroupMember, casted.fkPendingGroupMember)
				&& admin == casted.admin
				&& remoteDeleteAnything == casted.remoteDeleteAnything
				&& editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages
				&& changeSettings == casted.changeSettings
				&& sendMessage == casted.sendMessage;
	}

	@Override
	protected Class<GroupMemberPermissionsV13> getClazz() {
		// The returned class drives the cast in areContentTheSame.
		return GroupMemberPermissionsV13.class;
	}
	// endregion
}
