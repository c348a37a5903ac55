/*
 * Publishes an Optional GroupInfo for one group id by joining two sources: the group row from the
 * group DAO's keyed context LiveData, and the list of permission rows returned for the group's
 * other members. Each source callback stores its piece in a field (groupOpt or membersCount) and
 * calls consolidate. consolidate rebuilds the whole value from both fields, so either source may
 * fire first.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.info.GroupInfo;

import java.util.List;
import java.util.Optional;

public class GroupInfoLiveData extends MediatorLiveData<Optional<GroupInfo>> {

    private Optional<Group> groupOpt = Optional.empty();
    private int membersCount = 0;

    public GroupInfoLiveData(Id<Group> id) {
        super(Optional.empty());

        addSource(
                id,
                DbManager.getInstance().getGroupDao().getContextLiveData(),
                (newValue, oldValue) -> {
                    // Content-equal group updates are dropped, so an unchanged row does not repost
                    // the same info.
                    if (DiffUtils.areContentTheSame(newValue, oldValue)) {
                        return;
                    }

                    groupOpt = newValue;

                    consolidate();
                });

        // dedicated LiveData, also refreshed on PendingGroupMember and ContactGroupJoin changes
        var groupMemberPermissionsLiveData = LiveDataFactory.buildDbLiveDataList(
                GroupMemberPermissions.class,
                () -> DbManager.getInstance().getGroupMemberPermissionsDao().getAllOthersPermissionsForGroup(id),
                List.of(PendingGroupMember.class, ContactGroupJoin.class)
        );

        addSource(
                groupMemberPermissionsLiveData,
                (newValue, oldValue) -> {
                    // Only the row count matters here, and a null list counts as 0. A change that
                    // keeps the size, such as one row swapped for another, posts nothing.
                    var newSize = newValue == null ? 0 : newValue.size();
                    var oldSize = oldValue == null ? 0 : oldValue.size();
                    if (newSize == oldSize) {
                        return;
                    }

                    membersCount = newSize;

                    consolidate();
                }
        );
    }

    private void consolidate() {
        // Until the group row is present, the value stays an empty Optional. This also holds when
        // a member count arrives first.
        if (groupOpt.isEmpty()) {
            postValue(Optional.empty());
            return;
        }
        var group = groupOpt.get();

        postValue(Optional.of(new GroupInfo(
                group.getDisplayName(),
                group.getCustomPhotoUrlOrPhotoUrl(),
                group.getBytesGroupIdentifier(),
                membersCount,
                group.isKeycloakManaged())
        ));
    }


    /**
     * Supplies the constructor as the factory, so MapLiveData can build one GroupInfoLiveData per
     * group id.
     */
    public static MapLiveData<Id<Group>, Optional<GroupInfo>> getMapLiveData() {
        return MapLiveData.of(GroupInfoLiveData::new);
    }
}
