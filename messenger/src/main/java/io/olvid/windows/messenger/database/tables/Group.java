/*
 * Models a group row in an ORM table for both version 1 and version 2 groups. Factory methods fill
 * the long constructor with defaults for each kind: id 0, Update.NONE, and no custom name, custom
 * photo, member-names text or personal note. Display helpers prefer a user-chosen custom value
 * over the group's own value. The display name falls back further to the member-names text, but
 * only when that text is not empty.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;

import java.util.Optional;

@DatabaseTable(tableName = "group_table")
public class Group extends GroupGenerated<Group> {

    public Group() {
    	super();
	}

	public Group(long genId) {
		super(genId);
	}

	public Group(long genId, OwnedIdentity ownedIdentity, byte[] bytesGroupIdentifier, Version version, boolean keycloakManaged, PublishedDetails newPublishedDetails, String name, String description, String photoUrl, String customName, String groupMembersNames, String customPhotoUrl, Update updateInProgress, String personalNote, GroupType groupType) {
		super(genId, ownedIdentity, bytesGroupIdentifier, version, keycloakManaged, newPublishedDetails, name, description, photoUrl, customName, groupMembersNames, customPhotoUrl, updateInProgress, personalNote, groupType);
	}

	@Override
	protected Class<Group> getClazz() {
		return Group.class;
	}

	/**
	 * Version 1 groups built here are never keycloak managed and carry no photo URL or group type.
	 */
	public static Group makeGroupV1(OwnedIdentity fkaOwnedIdentity, byte[] groupIdentifier, String name, String description, PublishedDetails newPublishedDetails) {
		return new Group(0, fkaOwnedIdentity, groupIdentifier, Version.VERSION_1, false, newPublishedDetails, name, description, null, null, null, null, Update.NONE, null, null);
	}

	public static Group makeGroupV2(OwnedIdentity associatedOwnedIdentity, byte[] bytesGroupIdentifier, String groupName, String groupDescription, boolean keycloakManaged, PublishedDetails newPublishedDetails, String photoUrl, GroupType groupType) {
		return new Group(0, associatedOwnedIdentity, bytesGroupIdentifier, Version.VERSION_2, keycloakManaged, newPublishedDetails, groupName, groupDescription, photoUrl, null, null, null, Update.NONE, null, groupType);
	}

	/**
	 * The published-details state comes from two flags. With multiple details, an admin owner gets
	 * UNPUBLISHED_NEW and a non-admin gets NEW_UNSEEN; otherwise the state is NOTHING_NEW. For
	 * example, hasMultipleDetails=true with isOwnedIdentityAdmin=false gives NEW_UNSEEN. Name and
	 * description are copied from the JSON details.
	 */
	public static Group createGroupV1ForMultipleDetails(byte[] groupIdentifier, boolean isOwnedIdentityAdmin, OwnedIdentity ownedIdentity, JsonGroupDetails jsonGroupDetails, String photoUrl, boolean hasMultipleDetails) {
		PublishedDetails newPublishedDetails;
		if (hasMultipleDetails) {
			if (isOwnedIdentityAdmin) {
				newPublishedDetails = PublishedDetails.UNPUBLISHED_NEW;
			} else {
				newPublishedDetails = PublishedDetails.NEW_UNSEEN;
			}
		} else {
			newPublishedDetails = PublishedDetails.NOTHING_NEW;
		}
		return new Group(0, ownedIdentity, groupIdentifier, Version.VERSION_1, false, newPublishedDetails, jsonGroupDetails.getName(), jsonGroupDetails.getDescription(), photoUrl, null, null, null, Update.NONE, null, null);
	}

	public Optional<String> getCustomNameOrName() {
		return getCustomName().or(this::getName);
	}

	public Optional<String> getCustomPhotoUrlOrPhotoUrl() {
		return getCustomPhotoUrl().or(this::getPhotoUrl);
	}

	/**
	 * An empty member-names string is treated as absent, so the display name ends up empty instead
	 * of blank text.
	 */
	private Optional<String> getNonEmptyGroupMembersNames() {
		return getGroupMembersNames().filter(s -> !s.isEmpty());
	}

	/**
	 * Tries the custom name, then the name, then the non-empty member names; the first one present
	 * wins.
	 */
	public Optional<String> getDisplayName() {
		return getCustomName()
				.or(this::getName)
				.or(this::getNonEmptyGroupMembersNames);
	}

	/**
	 * Only the custom name and the name are checked, so a group whose display name comes from
	 * member names still counts as nameless.
	 */
	public boolean isNameEmpty() {
		return getCustomNameOrName().isEmpty();
	}

	public boolean isV2() {
		return version == Version.VERSION_2;
	}

	@Override
	public String toString() {
		return super.toString() + " " + getDisplayName();
	}
}
