/*
 * Holds the state behind a group card view, built on a database-backed live view of one group.
 * Members, pending members, the user's own permission row and every other member's permissions are
 * each switchMapped from that group stream. Permission changes feed amISamurai (own admin flag)
 * and thereAreOtherSamurai, which are combined into lastSamurai, and also keep adminKeySet filled
 * with the identity keys of admins. Edits are staged locally before being applied: new members as
 * contact ids in newMembersIdLiveData, removals as identity keys in deletesMembers, and admin
 * changes in adminChange. unplug drops listeners, and plug re-registers exactly the ones the
 * constructor adds.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.database.tables.gen.GroupMemberPermissionsGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

public class GroupCardModel {

    private final LiveData<Group> groupLiveData;
    private final LiveData<List<Contact>> contactListLiveData;
    private final BooleanProperty v2 = new SimpleBooleanProperty();
    private final ObjectProperty<Optional<String>> selectedNewPhotoUrlAbsolutePath = new SimpleObjectProperty<>(Optional.empty());
    private final LiveData<List<PendingGroupMemberInfo>> pendingGroupMembersLiveData;
    private final LiveData<List<GroupMemberPermissions>> allGroupMembersPermissions;
    private final LiveData<GroupMemberPermissions> ownGroupPermissionLiveData;
    private final LiveData<Optional<OwnedIdentityInfo>> ownedIdentityLiveData;
    /**
     * True only while the user is an admin and thereAreOtherSamurai is false; it is bound in the
     * constructor, so it must not be set directly.
     */
    private final BooleanProperty lastSamurai = new SimpleBooleanProperty(false);
    /**
     * Starts true so the user is not reported as the last admin before the first permission list
     * arrives, even if their own admin flag arrives first.
     */
    private final BooleanProperty thereAreOtherSamurai = new SimpleBooleanProperty(true);
    private final BooleanProperty amISamurai = new SimpleBooleanProperty(false);
    /**
     * Kept as fields so plug can re-register the very same listener objects the constructor used.
     */
    private final LiveDataListener<List<GroupMemberPermissions>> onAllPermissionsChange = this::onPermissionsChange;
    private final LiveDataListener<GroupMemberPermissions> ownPermissionListener = this::ownPermissionListener;
    private final BooleanProperty editMode = new SimpleBooleanProperty(false);
    private final BooleanProperty keycloak = new SimpleBooleanProperty(false);
    private final BooleanProperty errorTitle = new SimpleBooleanProperty();
    /**
     * Exposed to callers through getAdminChange; this class never writes to it.
     */
    private final ObservableSet<BytesKey> adminChange = FXCollections.observableSet();
    private final ObjectProperty<GroupGenerated.Update> updateState = new SimpleObjectProperty<>(GroupGenerated.Update.NONE);
    /**
     * Identity keys staged for removal; delete toggles keys in and out of it.
     */
    private final ObservableSet<BytesKey> deletesMembers = FXCollections.observableSet();
    /**
     * Identity keys of the other admins, mirrored from allGroupMembersPermissions by
     * onPermissionsChange.
     */
    private final ObservableSet<BytesKey> adminKeySet = FXCollections.observableSet();
    /**
     * Contact ids picked as new members, not yet applied to the group; delete removes entries from
     * it.
     */
    private MutableLiveData<List<Id<Contact>>> newMembersIdLiveData;
    private LiveData<List<ContactInfo>> newMembersInfoLiveData;

    private final LiveData<List<ContactInfo>> groupMembersLiveData;


    /**
     * A null value, whether there is no group or no own permission row, counts as not admin.
     */
    private void ownPermissionListener(GroupMemberPermissions newValue, GroupMemberPermissions oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (newValue == null) {
                this.amISamurai.setValue(false);
            } else {
                this.amISamurai.setValue(newValue.hasPermissionAdmin());
            }
        });
    }


    public GroupCardModel(Id<Group> groupId, LiveDataListener<Group> groupChangeListener, LiveDataListener<GroupMemberPermissions> ownPermissionListener) {
        // Every other group-derived stream below is switchMapped from this one, so they all follow
        // the current group row.
        this.groupLiveData = LiveDataFactory.buildDbLiveDataItem(Group.class, () -> DbManager.getInstance().getGroupDao().get(groupId));
        this.ownedIdentityLiveData = SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo;

        this.ownGroupPermissionLiveData = LiveDataFactory.switchMap(this.groupLiveData,
                group -> {
                    // A missing group gives no inner source, so no query runs with a null group.
                    if (group == null) return null;
                    return LiveDataFactory.buildDbLiveDataItem(GroupMemberPermissions.class,
                            () -> DbManager.getInstance().getGroupMemberPermissionsDao().getOwnPermission(group.getItemId()).orElse(null));
                });
        // The caller's listener is added before the internal one that updates amISamurai.
        this.ownGroupPermissionLiveData.addListener(ownPermissionListener);
        this.ownGroupPermissionLiveData.addListener(this.ownPermissionListener);

        this.contactListLiveData = LiveDataFactory.switchMap(this.groupLiveData, groupValue -> {
                    if (groupValue == null) return null;
                    // Loads the group's members in the DAO's sorted order, with ContactGroupJoin
                    // passed as an extra table for the list.
                    return LiveDataFactory.buildDbLiveDataList(Contact.class, () -> DbManager.getInstance().getContactDao().getSortedGroupMembers(groupValue.getItemId()),
                            List.of(ContactGroupJoin.class));
                }
        );

        this.groupMembersLiveData = SelectedOwnedIdentitySingleton.getInstance().of(this.contactListLiveData);

        LiveData<List<PendingGroupMember>> pendingGroupMemberLiveData = LiveDataFactory.switchMap(this.groupLiveData,
                group -> {
                    if (group == null) return null;
                    return LiveDataFactory.buildDbLiveDataList(PendingGroupMember.class,
                            () -> DbManager.getInstance().getPendingGroupMemberDao().getPendingMembers(group));
                });

        // Maps each pending member, by item id, to its cached info; pgm -> Optional.empty() is the
        // fallback for a member the cache has no info for yet.
        LiveData<List<Optional<PendingGroupMemberInfo>>> pendingGroupMemberInfoLiveData = MapLiveData.list(
                pendingGroupMemberLiveData,
                AbstractTableGenerated::getItemId,
                DbCache.getInstance().pendingGroupMemberInfoLiveData,
                pgm -> Optional.empty()
        );

        // Builds the exposed list from those Optional entries, using the identity function as the
        // extractor.
        this.pendingGroupMembersLiveData = ListLiveData.compact(pendingGroupMemberInfoLiveData, o -> o);

        // The caller's group listener is registered only after the derived streams have been built
        // on groupLiveData.
        this.groupLiveData.addListener(groupChangeListener);

        // Permissions of everyone but the user, covering both joined contacts and pending members,
        // with ContactGroupJoin and PendingGroupMember passed as extra tables.
        this.allGroupMembersPermissions = LiveDataFactory.switchMap(this.groupLiveData,
                group -> {
                    if (group == null) return null;
                    return LiveDataFactory.buildDbLiveDataList(GroupMemberPermissions.class,
                            () -> DbManager.getInstance().getGroupMemberPermissionsDao().getAllOthersPermissionsForGroup(group.getItemId()),
                            List.of(ContactGroupJoin.class, PendingGroupMember.class));
                });

        this.allGroupMembersPermissions.addListener(onAllPermissionsChange);

        // bind lastSamurai to amISamurai & thereAreOtherSamurai
        this.lastSamurai.bind(this.amISamurai.and(this.thereAreOtherSamurai.not()));

        //initialize observable value of NEW members selected
        newMembersIdLiveData = LiveDataFactory.buildMutableLiveData(new ArrayList<>());
        // Each new id list builds a fresh filter over the contact info cache. It keeps only
        // contacts whose item id is in the list, then returns a sorted copy in ContactInfo's
        // natural order. The map starts from an empty list, so the exposed value is never null
        // while the filter is still empty.
        newMembersInfoLiveData = LiveDataFactory.switchMap(newMembersIdLiveData, ids -> {
            LiveData<List<ContactInfo>> filter = ListLiveData.filter(DbCache.getInstance().contactsInfo, contactInfo -> ids.contains(contactInfo.getItemId()));
            return LiveDataFactory.map(filter, List.of(), l -> {
                ArrayList<ContactInfo> sortedList = new ArrayList<>(l);
                Collections.sort(sortedList);
                return sortedList;
            });
        });

    }


    /**
     * Recomputes thereAreOtherSamurai and adminKeySet from the latest permission list. It does
     * nothing when the list or the group is null, so both keep their previous values.
     */
    private void onPermissionsChange(List<GroupMemberPermissions> newValue, List<GroupMemberPermissions> oldValue) {
        if (newValue == null) {
            return;
        }

        Group group = groupLiveData.getValue();

        if (group == null) {
            return;
        }

        // Only joined members count here; pending admins do not. For example, in a v2 group with
        // one pending admin and one joined non-admin this is false, so if the user is an admin,
        // lastSamurai becomes true. In a non-v2 group it is always false.
        ViewControllerHelper.smartUIUpdate(() -> this.thereAreOtherSamurai.setValue(
                group.isV2() && newValue.stream().filter(groupMemberPermissions -> groupMemberPermissions.getContactGroupJoinId().isPresent()).anyMatch(GroupMemberPermissionsGenerated::hasPermissionAdmin)));

        // Turns each admin permission row into an identity key, unlike the flag above, which
        // counts pending admins too. Joined members are resolved through their ContactGroupJoin
        // row and the contact info cache. Pending members are resolved through their
        // PendingGroupMember and ContactRef rows.
        Set<BytesKey> newAdminKeySet = newValue.stream().
                filter(GroupMemberPermissionsGenerated::hasPermissionAdmin)
                .map(groupMemberPermissions -> {
                    if (groupMemberPermissions.getContactGroupJoinId().isPresent()) {
                        ContactGroupJoin contactGroupJoin = DbManager.getInstance().getContactGroupJoinDao().get(groupMemberPermissions.getContactGroupJoinId().get());
                        if (contactGroupJoin == null) {
                            // A join row or cache entry that cannot be found yields null, and that
                            // entry is dropped by the nonNull filter below.
                            return null;
                        }
                        Optional<ContactInfo> contactInfo = DbCache.getInstance().getContactInfo(contactGroupJoin.getContactId());
                        return contactInfo.map(info -> BytesKey.of(info.bytesContactIdentity())).orElse(null);
                    } else if (groupMemberPermissions.getPendingGroupMemberId().isPresent()) {
                        PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().get(groupMemberPermissions.getPendingGroupMemberId().get());
                        if (pendingGroupMember == null) {
                            return null;
                        }
                        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(pendingGroupMember.getContactRefId());
                        return BytesKey.of(contactRef.getBytesContactIdentity());
                    }
                    // A row with neither a join id nor a pending id has no identity, so it is
                    // dropped as well.
                    return null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Updates the set in place instead of clearing it, so observers see only real changes. For
        // example, old {A, B} and new {B, C} removes A and adds C, while B is never touched.
        ViewControllerHelper.smartUIUpdate(() -> {
            this.adminKeySet.removeIf(ind -> !newAdminKeySet.contains(ind));
            this.adminKeySet.addAll(newAdminKeySet);
        });


    }

    /**
     * Null before the group row has loaded or after it disappears.
     */
    public Group getGroup() {
        return this.groupLiveData != null ? this.groupLiveData.getValue() : null;
    }

    /**
     * Uses the current group value, which is null if the group has not loaded.
     */
    public Discussion getAssociatedDiscussion() {
        return DbManager.getInstance().getDiscussionDao().get(groupLiveData.getValue());
    }

    public LiveData<List<ContactInfo>> getGroupMembersLiveData() {
        return this.groupMembersLiveData;
    }

    public LiveData<List<PendingGroupMemberInfo>> getPendingGroupMembersLiveData() {
        return pendingGroupMembersLiveData;
    }

    public LiveData<List<ContactInfo>> getNewMembersInfoLiveData() {
        return newMembersInfoLiveData;
    }

    /**
     * Empty until the first permission list has loaded or while there is no group.
     */
    public Optional<List<GroupMemberPermissions>> getAllGroupMembersPermissions() {
        return Optional.ofNullable(this.allGroupMembersPermissions.getValue());
    }

    /**
     * Empty while there is no group or no permission row for the user.
     */
    public Optional<GroupMemberPermissions> getOwnGroupPermission() {
        return Optional.ofNullable(this.ownGroupPermissionLiveData.getValue());
    }


    public void setSelectedNewPhotoUrlAbsolutePath(Optional<String> selectedNewPhotoUrlAbsolutePath) {
        this.selectedNewPhotoUrlAbsolutePath.set(selectedNewPhotoUrlAbsolutePath);
    }

    public BooleanProperty lastSamuraiProperty() {
        return lastSamurai;
    }

    public BooleanProperty amISamuraiProperty() {
        return amISamurai;
    }

    public ObservableSet<BytesKey> getAdminChange() {
        return this.adminChange;
    }

    /**
     * removeAllListeners drops every listener on these streams, including ones registered by other
     * code. lastSamurai stays bound and newMembersInfoLiveData is left untouched.
     */
    public void unplug() {
        this.ownGroupPermissionLiveData.removeAllListeners();
        this.allGroupMembersPermissions.removeAllListeners();
        this.groupMembersLiveData.removeAllListeners();
        this.groupLiveData.removeAllListeners();
    }


    /**
     * Re-adds the caller's listeners and the two internal ones, matching the constructor's
     * registrations. No listener is put back on groupMembersLiveData, which unplug also cleared.
     */
    public void plug(LiveDataListener<Group> groupChangeListener,
                     LiveDataListener<GroupMemberPermissions> ownPermissionListener) {

        this.groupLiveData.addListener(groupChangeListener);
        this.ownGroupPermissionLiveData.addListener(ownPermissionListener);
        this.ownGroupPermissionLiveData.addListener(this.ownPermissionListener);
        this.allGroupMembersPermissions.addListener(onAllPermissionsChange);

    }

    public ObjectProperty<Optional<String>> selectedNewPhotoUrlAbsolutePathProperty() {
        return selectedNewPhotoUrlAbsolutePath;
    }

    public Optional<String> getSelectedNewPhotoUrlAbsolutePath() {
        return this.selectedNewPhotoUrlAbsolutePath.get();
    }

    public boolean isEditMode() {
        return editMode.get();
    }

    public BooleanProperty editModeProperty() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode.set(editMode);
    }

    public GroupGenerated.Update getUpdateState() {
        return updateState.get();
    }

    public ObjectProperty<GroupGenerated.Update> updateStateProperty() {
        return updateState;
    }

    public void setUpdateState(GroupGenerated.Update updateState) {
        this.updateState.set(updateState);
    }

    public ObservableSet<BytesKey> getDeletesMembers() {
        return deletesMembers;
    }

    public boolean isKeycloak() {
        return keycloak.get();
    }

    public BooleanProperty keycloakProperty() {
        return keycloak;
    }

    public void setKeycloak(boolean keycloak) {
        this.keycloak.set(keycloak);
    }

    public boolean isV2() {
        return v2.get();
    }

    public BooleanProperty v2Property() {
        return v2;
    }

    public ObservableSet<BytesKey> getAdminKeySet() {
        return this.adminKeySet;
    }

    public boolean isErrorTitle() {
        return errorTitle.get();
    }

    public BooleanProperty errorTitleProperty() {
        return errorTitle;
    }

    public void setErrorTitle(boolean errorTitle) {
        this.errorTitle.set(errorTitle);
    }

    public void setV2(boolean v2) {
        this.v2Property().setValue(v2);
    }

    public LiveData<Optional<OwnedIdentityInfo>> getOwnedIdentityLiveData() {
        return this.ownedIdentityLiveData;
    }

    /**
     * If the key belongs to a staged new member, that member is unstaged. Otherwise the key is
     * toggled in deletesMembers, so a second call with the same key cancels the first.
     */
    public void delete(BytesKey key) {

        List<Id<Contact>> newContacts = newMembersIdLiveData.getValue();
        if (newContacts != null) {
            // Works on a copy so the list held as the live data's current value is never changed
            // in place.
            List<Id<Contact>> newContactsCopy = new ArrayList<>(newContacts);
            ListIterator<Id<Contact>> iterator = newContactsCopy.listIterator();
            boolean found = false;
            while (iterator.hasNext()) {
               Id<Contact> contactId = iterator.next();
               Optional<ContactInfo> contactInfo = DbCache.getInstance().getContactInfo(contactId);
               // Contacts missing from the cache can't be matched and are skipped. Only the first
               // match is removed.
               if (!contactInfo.isEmpty() && BytesKey.of(contactInfo.get().bytesContactIdentity()).equals(key)) {
                  iterator.remove();
                  found = true;
                  break;
               }
            }
            if (found) {
                // The edited copy is posted as the new value, and deletesMembers is left alone for
                // this key.
                newMembersIdLiveData.postValue(newContactsCopy);
                return;
            }
        }
        // remove returns false when the key was absent, and only then is it added. For example,
        // the calls add, then remove, then add again.
        if (!deletesMembers.remove(key)) {
            deletesMembers.add(key);
        }
    }

    public MutableLiveData<List<Id<Contact>>> getNewMembersIdLiveData() {
        return newMembersIdLiveData;
    }

}
