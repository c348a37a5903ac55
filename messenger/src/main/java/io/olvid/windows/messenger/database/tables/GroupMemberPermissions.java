/*
 * Stores one member's group version 2 permissions as five boolean columns. The row links to an
 * owned identity, either a group or a pre-group, and a contact or pending member. Permissions come
 * in as strings at construction or as enum values on update. getPermissions rebuilds an enum set
 * from the booleans, and updatePermissionsIfNeeded compares against that set to report whether
 * anything changed. Permissions other than the five mapped ones have no column and are dropped.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.windows.messenger.database.tables.gen.GroupMemberPermissionsGenerated;
import io.olvid.windows.messenger.misc.Either;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

@DatabaseTable(tableName = "group_member_permissions_table")
public class GroupMemberPermissions extends GroupMemberPermissionsGenerated<GroupMemberPermissions> {

	public GroupMemberPermissions() {
		super();
	}

	/**
	 * Each flag is true only when the string form of its permission is in the set. Other strings
	 * are ignored, and an empty set gives a row with no permissions.
	 */
	public GroupMemberPermissions(OwnedIdentity fkaOwnedIdentity, Group fkGroup, PreGroup fkPreGroup, ContactGroupJoin fkaContactGroupJoin,
	                              PendingGroupMember fkaPendingGroupMember, Set<String> permissions) {
		super(0, fkaOwnedIdentity, fkGroup, fkPreGroup, fkaContactGroupJoin, fkaPendingGroupMember,
				permissions.contains(GroupV2.Permission.GROUP_ADMIN.getString()),
				permissions.contains(GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString()),
				permissions.contains(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES.getString()),
				permissions.contains(GroupV2.Permission.CHANGE_SETTINGS.getString()),
				permissions.contains(GroupV2.Permission.SEND_MESSAGE.getString()));
	}

	public GroupMemberPermissions(long genId, OwnedIdentity ownedIdentity, Group group, PreGroup preGroup, ContactGroupJoin contactGroupJoin,
			PendingGroupMember pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages,
			boolean changeSettings, boolean sendMessage) {
		super(genId, ownedIdentity, group, preGroup, contactGroupJoin, pendingGroupMember, admin, remoteDeleteAnything, editOrRemoteDeleteOwnMessages,
				changeSettings, sendMessage);
	}

	@Override
	protected Class<GroupMemberPermissions> getClazz() {
		return GroupMemberPermissions.class;
	}

	/**
	 * Set equality compares elements, so a HashSet and the EnumSet from getPermissions are equal
	 * when they hold the same permissions. Returns true only when the fields were rewritten;
	 * saving the row is left to the caller.
	 */
	public boolean updatePermissionsIfNeeded(HashSet<GroupV2.Permission> newPermissions) {
		if (!getPermissions().equals(newPermissions)) {
			updatePermissions(newPermissions);
			return true;
		}
		return false;
	}

	/**
	 * All five flags are overwritten, so any permission missing from the set is revoked rather
	 * than kept.
	 */
	public void updatePermissions(Set<GroupV2.Permission> newPermissions) {
		this.admin = newPermissions.contains(GroupV2.Permission.GROUP_ADMIN);
		this.remoteDeleteAnything = newPermissions.contains(GroupV2.Permission.REMOTE_DELETE_ANYTHING);
		this.editOrRemoteDeleteOwnMessages = newPermissions.contains(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES);
		this.changeSettings = newPermissions.contains(GroupV2.Permission.CHANGE_SETTINGS);
		this.sendMessage = newPermissions.contains(GroupV2.Permission.SEND_MESSAGE);
	}

	/**
	 * With admin and sendMessage true and the rest false, this yields a set of GROUP_ADMIN and
	 * SEND_MESSAGE.
	 */
	public Set<GroupV2.Permission> getPermissions() {
		Set<GroupV2.Permission> permissions = EnumSet.noneOf(GroupV2.Permission.class);
		if (admin) {
			permissions.add(GroupV2.Permission.GROUP_ADMIN);
		}
		if (remoteDeleteAnything) {
			permissions.add(GroupV2.Permission.REMOTE_DELETE_ANYTHING);
		}
		if (editOrRemoteDeleteOwnMessages) {
			permissions.add(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES);
		}
		if (changeSettings) {
			permissions.add(GroupV2.Permission.CHANGE_SETTINGS);
		}
		if (sendMessage) {
			permissions.add(GroupV2.Permission.SEND_MESSAGE);
		}
		return permissions;
	}

	/**
	 * Sets one of the two group references and clears the other, so after this call the row never
	 * points at both a group and a pre-group.
	 */
	public void setGroupOrPreGroup(Either<Group, PreGroup> either) {
		if (either.isLeft()) {
			this.fkGroup = either.getLeft();
			this.fkPreGroup = null;
		} else {
			this.fkGroup = null;
			this.fkPreGroup = either.getRight();
		}
	}
}
