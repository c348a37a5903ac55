/*
 * Combines a discussion's DiscussionInfo with three flags: whether a message can be posted,
 * channelCreation, and whether own messages can be edited. The discussion row supplies the contact
 * id, the group id and the locked status. Contact info sets posting and editing to true and sets
 * channelCreation when the contact is unreachable. The user's own group permissions set posting
 * and editing from the SEND_MESSAGE and EDIT_OR_REMOTE_DELETE_OWN_MESSAGES permissions. A locked
 * row clears all three flags. consolidate waits for the DiscussionInfo, so flags set earlier are
 * published once it arrives.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;

import java.util.Optional;
import java.util.Set;

public class DiscussionInfoWithStateLiveData extends MediatorLiveData<DiscussionInfoWithState> implements LiveDataListener<Optional<Discussion>> {
    protected final Id<Discussion> id;

    protected Optional<DiscussionInfo> discussionInfo = Optional.empty();

    /**
     * The flags keep their last assigned values: an empty contact info or a null permission row
     * leaves them unchanged.
     */
    protected boolean canPostMessage = false;
    protected boolean channelCreation = false;
    protected boolean canEditOwnedMessage = false;

    private final MutableLiveData<Optional<Id<Contact>>> contactId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    private final MutableLiveData<Optional<Id<Group>>> groupId = LiveDataFactory.buildMutableLiveData(Optional.empty());

    public DiscussionInfoWithStateLiveData(Id<Discussion> id) {
        // Until the first consolidate, observers see an empty DiscussionInfo with all three flags
        // false.
        super(new DiscussionInfoWithState(
            DiscussionInfo.empty(id),
            false,
            false,
            false
        ));

        this.id = id;

        addSource(
                id,
                DbManager.getInstance().getDiscussionDao().getContextLiveData(),
                this
        );

        // The DiscussionInfo for the same id comes from the shared cache map, and every update is
        // wrapped and republished with the current flags.
        addSource(
                id,
                DbCache.getInstance().discussionInfoMapLiveData,
                (newValue, oldValue) -> {
                    discussionInfo = Optional.of(newValue);

                    consolidate();
                }
        );

        LiveData<Optional<ContactInfo>> contactInfoLiveData = DbCache.getInstance().contactInfoMapLiveData.of(Optional.empty(), contactId);

        contactInfoLiveData.addListener((newValue, oldValue) -> {
            // Empty contact info is ignored, so flags derived earlier are not reset.
            if (newValue.isEmpty()) {
                return;
            }

            ContactInfo contactInfo = newValue.get();

            canPostMessage = true;
            // For contacts, channelCreation is set exactly when the contact is not reachable.
            channelCreation = !contactInfo.isReachable();
            canEditOwnedMessage = true;

            consolidate();
        });

        // Switches to a database-backed item holding this user's permission row for each new group
        // id. An empty group id, or a missing row, yields null.
        LiveData<GroupMemberPermissions> ownGroupPermissionLiveData = LiveDataFactory.switchMap(
                groupId,
                groupIdOpt -> {
                    if (groupIdOpt.isEmpty()) {
                        return null;
                    }
                    return LiveDataFactory.buildDbLiveDataItem(
                            GroupMemberPermissions.class,
                            () -> DbManager.getInstance().getGroupMemberPermissionsDao().getOwnPermission(groupIdOpt.get()).orElse(null)
                    );
                }
        );

        ownGroupPermissionLiveData.addListener((newValue, oldValue) -> {
            // Null means there is no group or no permission row, and the flags keep their previous
            // values.
            if (newValue == null) {
                return;
            }

            Set<GroupV2.Permission> permissions = newValue.getPermissions();

            canPostMessage = permissions.contains(GroupV2.Permission.SEND_MESSAGE);
            // Group discussions never set channelCreation.
            channelCreation = false;
            canEditOwnedMessage = permissions.contains(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES);

            consolidate();
        });
    }

    @Override
    public void onChange(Optional<Discussion> newValue, Optional<Discussion> oldValue) {
        // Only the contact and group ids and the locked status are taken from the row here. Other
        // discussion fields arrive through the DiscussionInfo source.
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        // Posting the ids re-targets the contact and group lookups, whose listeners then recompute
        // the flags.
        contactId.postValue(newValue.flatMap(DiscussionGenerated::getContactId));
        groupId.postValue(newValue.flatMap(DiscussionGenerated::getGroupId));
        // A locked discussion has lost its contact or group, so nothing can be posted or edited.
        if (newValue.map(Discussion::isLocked).orElse(false)) {
            // Flags are cleared only at this point; a later contact-info or permission update runs
            // its listener and assigns them again.
            canPostMessage = false;
            channelCreation = false;
            canEditOwnedMessage = false;
            consolidate();
        }
    }

    protected void consolidate() {
        // Nothing is posted until a DiscussionInfo has arrived.
        if (discussionInfo.isEmpty()) {
            return;
        }

        postValue(new DiscussionInfoWithState(
                discussionInfo.get(),
                canPostMessage,
                channelCreation,
                canEditOwnedMessage
        ));
    }

    /**
     * One instance per discussion id, built from the id alone.
     */
    public static MapLiveData<Id<Discussion>, DiscussionInfoWithState> getMapLiveData() {
        return MapLiveData.of(DiscussionInfoWithStateLiveData::new);
    }
}
