/*
 * Reads and writes Contact rows through the ORMLite-style query and update builders inherited from
 * OlvidDao. Each update method changes one or a few columns of the row whose generated id matches,
 * and all but updateIsOneToOne log and swallow SQLException instead of rethrowing it. Lookups
 * either filter on the owned identity and contact identity bytes, or join through the
 * owned-identity, contact-group-join, pending-member and contact-ref tables, using builders
 * obtained from DbManager. Group-related lists are ordered by the stored sort display name. Group
 * member infos combine contacts with their identity details fetched in one batched query.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ContactDao extends OlvidDao<Contact> {
    /**
     * Binds the DAO to the Contact table on the given connection source; an SQLException from the
     * super constructor is passed on to the caller.
     */
    public ContactDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Contact.class);
    }


    // region update

    public void updateContactCustomName(Id<Contact> contactId, Optional<String> customName) {
        checkThread();
        ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
        try {
            // An empty Optional is stored as null, which clears the custom display name.
            updateBuilder.updateColumnValue(Contact.CUSTOM_DISPLAY_NAME, customName.orElse(null))
                    .where()
                    .eq(Contact.GEN_ID, contactId);
            int updated = updateBuilder.update();

            // A zero row count means no contact has that id; it is only logged, and the caller
            // gets no signal.
            if (updated == 0) {
                AppLogger.e("updateContactCustomName: Unable to update");
            }
        } catch (SQLException e) {
            AppLogger.e("updateContactCustomName : Unable to update ", e);
        }
    }

    /**
     * Recomputes the stored sort key from the contact's identity details and its custom display
     * name. updateContactCustomName does not refresh this key, so after a name change this call is
     * needed for queries ordered by SORT_DISPLAY_NAME to reflect it.
     */
    public void updateSortDisplayName(Id<Contact> contactId) {
        checkThread();
        Contact contact = get(contactId);
        Optional<String> customDisplayName = contact.getCustomDisplayName();
        IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId());
        // Without identity details no key can be computed, so the previous sort key is left
        // unchanged.
        if (identityDetails == null) {
            AppLogger.e("updateSortDisplayName: Unable to update sortDisplayName");
            return;
        }
        // The custom name, when present, is passed together with the details, so it takes part in
        // the key; the result is stored as raw bytes.
        byte[] sortDisplayName = identityDetails.computeSortDisplayName(customDisplayName);
        try {
            ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue(Contact.SORT_DISPLAY_NAME, sortDisplayName)
                    .where()
                    .eq(Contact.GEN_ID, contactId);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateSortDisplayName : Unable to update sortDisplayName", throwables);
        }
    }

    /**
     * The value is written as given, so passing null clears the custom photo.
     */
    public void updateContactCustomUrl(Id<Contact> contactId, String customPhotoUrl) {
        checkThread();
        ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
        try {
            updateBuilder.updateColumnValue(Contact.CUSTOM_PHOTO_URL, customPhotoUrl)
                    .where()
                    .eq(Contact.GEN_ID, contactId);
            int updated = updateBuilder.update();

            if (updated == 0) {
                AppLogger.e("updateContactCustomUrl: Unable to update");
            }
        } catch (SQLException e) {
            AppLogger.e("updateContactCustomUrl : Unable to update ", e);
        }
    }

    /**
     * SQLException is not caught here, so a failed write reaches the caller instead of only being
     * logged.
     */
    public void updateIsOneToOne(Id<Contact> genId, boolean isOneToOne) throws SQLException {
        checkThread();
        ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
        updateBuilder.where().eq(Contact.GEN_ID, genId);
        updateBuilder.updateColumnValue(Contact.ONE_TO_ONE, isOneToOne);
        updateBuilder.update();
    }

    /**
     * The level is written as is; no range is checked at this point.
     */
    public void updateTrustLevel(Id<Contact> genId, int level) {
        checkThread();
        try {
            ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue(Contact.TRUST_LEVEL, level)
                    .where()
                    .eq(Contact.GEN_ID, genId);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateTrustLevel : Unable to update trust level", throwables);
        }
    }

    public void updateActive(Id<Contact> genId, boolean active) {
        checkThread();
        try {
            ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue(Contact.ACTIVE, active)
                    .where()
                    .eq(Contact.GEN_ID, genId);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateTrustLevel : Unable to update trust level", throwables);
        }
    }
    public void updateKeycloakManaged(Id<Contact> genId, boolean keycloackManaged) {
        checkThread();
        try {
            ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue(Contact.KEYCLOAK_MANAGED, keycloackManaged)
                    .where()
                    .eq(Contact.GEN_ID, genId);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateTrustLevel : Unable to update trust level", throwables);
        }
    }

    /**
     * All three counts are set on one builder and written by the single update() call, so they
     * change together in one statement.
     */
    public void updateContactDeviceCount(Id<Contact> genId, int deviceCount, int establishedChannelCount, int preKeyCount) {
        checkThread();
        try {
            ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
            updateBuilder
                    .updateColumnValue(Contact.DEVICE_COUNT, deviceCount)
                    .where()
                    .eq(Contact.GEN_ID, genId);

            updateBuilder
                    .updateColumnValue(Contact.ESTABLISHED_CHANNEL_COUNT, establishedChannelCount)
                    .where()
                    .eq(Contact.GEN_ID, genId);

            updateBuilder
                    .updateColumnValue(Contact.PRE_KEY_COUNT, preKeyCount)
                    .where()
                    .eq(Contact.GEN_ID, genId);

            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateTrustLevel : Unable to update establishedChannelCount", throwables);
        }
    }
    /**
     * Replaces the stored details object of the matching contact with the given value.
     */
    public void updatedUnpublishedDetails(Id<Contact> genId, ContactGenerated.UnpublishedDetails newPublishedDetails) {
        checkThread();
        try {
            ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue(Contact.NEW_PUBLISHED_DETAILS, newPublishedDetails)
                    .where()
                    .eq(Contact.GEN_ID, genId);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateTrustLevel : Unable to update unpublishedDetails", throwables);
        }
    }

    // endregion

    // region get
    public Contact get(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        // Finds a contact from the two public identity byte arrays alone by joining to the owned
        // identity with matching bytes. Returns null on null input, when nothing matches, or on an
        // SQL error.
        checkThread();
        ObvQueryBuilder<Contact> contactQB = queryBuilder();
        ObvQueryBuilder<OwnedIdentity> identityQB = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();

        if (bytesOwnedIdentity == null || bytesContactIdentity == null) {
            AppLogger.e("Invalid parameters: get(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity)");
            return null;
        }
        try {
            identityQB.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
            contactQB.where().eq(Contact.BYTES_CONTACT_IDENTITY, bytesContactIdentity);
            // The join keeps only contacts whose FK_OWNED_IDENTITY points at the matched owned
            // identity row, so the same contact bytes under another owned identity are not
            // returned.
            contactQB.join(Contact.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, identityQB);
            // queryForFirst returns at most one row; if several rows matched, only the first is
            // kept.
            return contactQB.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("get(byte []fkaOwnedIdentity, byte[] fkaContact)", throwables);
            return null;
        }
    }

    /**
     * Same lookup as the byte-based overload, but the owned identity id is already known, so no
     * join is needed.
     */
    public Contact get(Id<OwnedIdentity> ownedIdentity, byte[] bytesContactIdentity) {
        ObvQueryBuilder<Contact> queryBuilder = queryBuilder();
        checkThread();

        if (ownedIdentity == null || bytesContactIdentity == null) {
            AppLogger.e("Invalid parameters: Contact.get(OwnedIdentity ownedIdentity, byte[] bytesContactIdentity)");
            return null;
        }

        try {
            queryBuilder
                    .where()
                    .eq(Contact.FK_OWNED_IDENTITY, ownedIdentity)
                    .and()
                    .eq(Contact.BYTES_CONTACT_IDENTITY, bytesContactIdentity);
            return queryBuilder.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("get(OwnedIdentity fkaOwnedIdentity, byte[] bytesContactIdentity)", throwables);
        }
        return null;
    }


    /**
     * Returns only contacts flagged one-to-one for the owned identity, ascending by sort key. Null
     * means bad input or a query failure; no match gives an empty list.
     */
    public List<Contact> getSortedOneToOneContactsByOwnedIdentity(OwnedIdentity ownedIdentity) {
        ObvQueryBuilder<Contact> queryBuilder = queryBuilder();
        checkThread();
        if (ownedIdentity == null) {
            AppLogger.e("Invalid parameters: getContactsByOwnedIdentity");
            return null;
        }

        try {
            queryBuilder.where()
                    .eq(Contact.FK_OWNED_IDENTITY, ownedIdentity)
                    .and()
                    .eq(Contact.ONE_TO_ONE, true);
            queryBuilder.orderBy(Contact.SORT_DISPLAY_NAME, true);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getContactsByOwnedIdentity", throwables);
            return null;
        }
    }

    /**
     * Contacts are filtered by owned identity only and returned without any ordering.
     */
    public List<Contact> getAllByOwnedIdentity(OwnedIdentity ownedIdentity) {
        checkThread();
        if (ownedIdentity == null ) {
            AppLogger.e("ContactDao::getAllByOwnedIdentity invalid parameter");
            return null;
        }
        ObvQueryBuilder<Contact> queryBuilder = queryBuilder();
        try {
            queryBuilder
                    .where()
                    .eq(Contact.FK_OWNED_IDENTITY, ownedIdentity);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("ContactDao::getAllByOwnedIdentity", throwables);
            return null;
        }
    }

    /**
     * Builds the complement of a group's membership: contacts of the group's owned identity that
     * are neither full members nor pending members.
     */
    public List<Contact> getSortedNonGroupMembers(Group group) {
        ObvQueryBuilder<Contact> contactQb = queryBuilder();
        checkThread();
        if (group == null) {
            AppLogger.e("Invalid parameters: getSortedNonGroupMembers");
            return null;
        }
        try {
            List<Contact> groupMembers = getSortedGroupMembers(group.getItemId());
            List<Contact> pendingGroupMembers = getSortedContactPendingGroupMembers(group.getItemId());
            // Members and pending members are merged into one id list; an id present in both lists
            // is simply repeated, which does not change the NOT IN result.
            List<Id<Contact>> contactIds = new ArrayList<>(groupMembers.size() + pendingGroupMembers.size());
            for (Contact contact : groupMembers) {
                contactIds.add(contact.getItemId());
            }
            for (Contact contact : pendingGroupMembers) {
                contactIds.add(contact.getItemId());
            }

            // Example: with contacts A, B, C and D under the owned identity, A a member and C
            // pending, the list is [A, C] and the query returns B and D ordered by sort name.
            contactQb.where()
                    .eq(Contact.FK_OWNED_IDENTITY, group.getOwnedIdentityId())
                    .and()
                    .notIn(Contact.GEN_ID, contactIds);
            contactQb.orderBy(Contact.SORT_DISPLAY_NAME, true);
            return contactQb.query();
        } catch (SQLException throwables) {
            AppLogger.e("getSortedNonGroupMembers", throwables);
        }
        return null;
    }

    /**
     * Resolves pending members to contacts in two hops: the group's pending rows give contact
     * refs, and the refs give contacts. A pending member without a ContactRef row pointing at a
     * contact therefore does not appear.
     */
    public List<Contact> getSortedContactPendingGroupMembers(Id<Group> groupId) {
        checkThread();
        ObvQueryBuilder<Contact> contactQb = queryBuilder();
        ObvQueryBuilder<PendingGroupMember> pendingGroupMemberQb = DbManager.getInstance().getPendingGroupMemberDao().queryBuilder();
        ObvQueryBuilder<ContactRef> contactRefQB = DbManager.getInstance().getContactRefDao().queryBuilder();

        if (groupId == null) {
            AppLogger.e("Invalid parameters: getSortedContactPendingGroupMembers");
            return null;
        }
        try {
            pendingGroupMemberQb.where()
                    .eq(PendingGroupMember.FK_GROUP, groupId);
            // The inner join keeps only contact refs referenced by the filtered pending rows of
            // this group.
            contactRefQB.join(ContactRef.GEN_ID, PendingGroupMember.FK_CONTACT_REF, pendingGroupMemberQb);
            contactQb.join(Contact.GEN_ID, ContactRef.FK_CONTACT, contactRefQB);
            contactQb.orderBy(Contact.SORT_DISPLAY_NAME, true);
            return contactQb.query();
        } catch (SQLException throwables) {
            AppLogger.e("getSortedContactPendingGroupMembers", throwables);
        }
        return null;
    }

    /**
     * Full members come from the group's ContactGroupJoin rows, joined onto Contact by id and
     * sorted by sort key.
     */
    public List<Contact> getSortedGroupMembers(Id<Group> groupId) {
        ObvQueryBuilder<Contact> contactQb = queryBuilder();
        ObvQueryBuilder<ContactGroupJoin> contactGroupJoinLongQb = DbManager.getInstance().getContactGroupJoinDao().queryBuilder();
        checkThread();
        if (groupId == null) {
            AppLogger.e("Invalid parameters: getSortedGroupMembers");
            return null;
        }
        try {
            contactGroupJoinLongQb.where()
                    .eq(ContactGroupJoin.FK_GROUP, groupId);
            contactQb.join(Contact.GEN_ID, ContactGroupJoin.FK_CONTACT, contactGroupJoinLongQb);
            contactQb.orderBy(Contact.SORT_DISPLAY_NAME, true);
            return contactQb.query();
        } catch (SQLException throwables) {
            AppLogger.e("getSortedGroupMembers", throwables);
        }
        return null;
    }

    public Contact getIfCollected(Id<Contact> contact) {
        return null;
    }

    /**
     * Returns the number of rows changed. The result is 0 both when no contact matches and when
     * the write fails, so callers can use it to test for success.
     */
    public int updatePersonalNote(Id<Contact> id, Optional<String> note) {
        checkThread();
        ObvUpdateBuilder<Contact> updateBuilder = updateBuilder();
        try {
            // An empty Optional stores null, which clears the note.
            updateBuilder.updateColumnValue(Contact.PERSONAL_NOTE, note.orElse(null));
            updateBuilder.where().eq(Contact.GEN_ID, id);
            int updated = updateBuilder.update();
            if (updated == 0) {
                AppLogger.e("updatePersonalNote: Unable to update");
            }
            return updated;
        } catch (SQLException e) {
            AppLogger.e("updatePersonalNote: Unable to update", e);
            return 0;
        }

    }

    /**
     * Pairs each group member with its identity details using a single IN query instead of one
     * lookup per contact.
     */
    public List<ContactInfo> getSortedGroupMemberInfos(Id<Group> groupId) {
        checkThread();

        if (groupId == null) {
            AppLogger.e("Invalid parameters: getSortedGroupMemberInfos");
            return null;
        }

        List<Contact> contacts = getSortedGroupMembers(groupId);
        // No members and a failed member query both give an empty list, so the IN clause below is
        // never built from an empty id list.
        if (contacts == null || contacts.isEmpty()) {
            return List.of();
        }

        try {
            ObvQueryBuilder<IdentityDetails> identityDetailsQb = DbManager.getInstance().getIdentityDetailsDao().queryBuilder();
            // distinct() keeps repeated ids out of the IN list when several contacts share one
            // identity details row.
            List<Id<IdentityDetails>> identityDetailsIds = contacts.stream().map(Contact::getIdentityDetailsId).distinct().toList();
            identityDetailsQb.where().in(IdentityDetails.GEN_ID, identityDetailsIds);
            Map<Id<IdentityDetails>, IdentityDetails> identityDetailsById = identityDetailsQb.query().stream().collect(Collectors.toMap(IdentityDetails::getItemId, details -> details));

            // The final sorted() uses ContactInfo's natural ordering, not the SQL sort-key order
            // that getSortedGroupMembers returned.
            return contacts.stream()
                    .map((contact) -> {
                        IdentityDetails identityDetails = identityDetailsById.get(contact.getIdentityDetailsId());
                        // A contact whose details row is missing is mapped to null and dropped by
                        // the filter, instead of failing the whole list.
                        return identityDetails == null ? null : new ContactInfo(contact, identityDetails);
                    })
                    .filter(Objects::nonNull)
                    .sorted()
                    .toList();
        } catch (SQLException e) {
            AppLogger.e("getSortedGroupMemberInfos", e);
        }

        return null;
    }

    // endregion
}
