/*
 * Builds a DiscussionInfo for one discussion id from the discussion row and from whichever
 * contact, pre-contact, group or pre-group that row points to. onChange stores the row and posts
 * its four optional ids into key live data. Each key drives a lookup in a MapLiveData, and each
 * lookup's listener stores its value, clears the other three when its value is present, and calls
 * consolidate. consolidate takes the first present value in the order contact, pre-contact, group,
 * pre-group, then falls back to a locked discussion. It merges that value with the row's item id,
 * sort timestamp, kind and pinned flag and posts the result.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.livedata.info.GroupInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.PreContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

public class DiscussionInfoLiveData extends MediatorLiveData<DiscussionInfo> implements LiveDataListener<Optional<Discussion>> {
    @SuppressWarnings("unused")
    protected final AppLogger logger = new AppLogger(this.getClass());

    protected final Id<Discussion> id;

    /**
     * Latest discussion row; while it is empty consolidate posts nothing, so info arriving before
     * the row is held until the row is known.
     */
    protected Optional<Discussion> discussion = Optional.empty();
    /**
     * Key for the contact-info lookup below; onChange posts the row's contact id here, and a new
     * value re-targets that lookup.
     */
    private final MutableLiveData<Optional<Id<Contact>>> contactId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    protected Optional<ContactInfo> contactInfo = Optional.empty();
    private final MutableLiveData<Optional<Id<PreContact>>> preContactId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    protected Optional<PreContactInfo> preContactInfo = Optional.empty();
    private final MutableLiveData<Optional<Id<Group>>> groupId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    protected Optional<GroupInfo> groupInfo = Optional.empty();
    private final MutableLiveData<Optional<Id<PreGroup>>> preGroupId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    /**
     * Holds the PreGroup row itself rather than a derived info object; consolidate reads its name,
     * member names and group identifier directly.
     */
    protected Optional<PreGroup> preGroupInfo = Optional.empty();

    public DiscussionInfoLiveData(Id<Discussion> id,
                                  MapLiveData<Id<PreContact>, Optional<PreContactInfo>> preContactInfoLiveData,
                                  MapLiveData<Id<Group>, Optional<GroupInfo>> groupInfoLiveData) {
        // Observers see an empty DiscussionInfo for this id until the first consolidate that finds
        // a usable value.
        super(DiscussionInfo.empty(id));
        this.id = id;

        // Registers this object's onChange for the row with this id in the discussion DAO's
        // context map.
        addSource(
                id,
                DbManager.getInstance().getDiscussionDao().getContextLiveData(),
                this
        );

        // Follows whatever id contactId currently holds, passing Optional.empty() as the default
        // value for the lookup.
        LiveData<Optional<ContactInfo>> contactInfoLiveData= DbCache.getInstance().contactInfoMapLiveData.of(Optional.empty(), contactId);

        contactInfoLiveData.addListener((newValue, oldValue) -> {
            contactInfo = newValue;
            // Clearing the other three matters because consolidate uses a fixed order. For
            // example, if a discussion moves from a group to a contact, the stale groupInfo cannot
            // outrank anything, but in the reverse move a stale contactInfo would hide the new
            // group unless cleared.
            if (newValue.isPresent()) {
                preContactInfo = Optional.empty();
                groupInfo = Optional.empty();
                preGroupInfo = Optional.empty();
            }

            consolidate();
        });

        // Pre-contact info comes from the map passed to the constructor rather than from DbCache.
        LiveData<Optional<PreContactInfo>> preContactLiveData= preContactInfoLiveData.of(Optional.empty(), preContactId);

        preContactLiveData.addListener((newValue, oldValue) -> {
            preContactInfo = newValue;
            if (newValue.isPresent()) {
                contactInfo = Optional.empty();
                groupInfo = Optional.empty();
                preGroupInfo = Optional.empty();
            }

            consolidate();
        });

        // Group info likewise comes from the map passed to the constructor.
        LiveData<Optional<GroupInfo>> groupLiveData = groupInfoLiveData.of(Optional.empty(), groupId);

        groupLiveData.addListener((newValue, oldValue) -> {
            groupInfo = newValue;
            if (newValue.isPresent()) {
                contactInfo = Optional.empty();
                preContactInfo = Optional.empty();
                preGroupInfo = Optional.empty();
            }

            consolidate();
        });

        // Pre-group rows come straight from the pre-group DAO's context map.
        LiveData<Optional<PreGroup>> preGroupLiveData = DbManager.getInstance().getPreGroupDao().getContextLiveData().of(Optional.empty(), preGroupId);

        preGroupLiveData.addListener((newValue, oldValue) -> {
            preGroupInfo = newValue;
            if (newValue.isPresent()) {
                contactInfo = Optional.empty();
                preContactInfo = Optional.empty();
                groupInfo = Optional.empty();
            }

            consolidate();
        });
    }

    @Override
    public void onChange(Optional<Discussion> newValue, Optional<Discussion> oldValue) {
        // An identical row changes neither the output nor the ids, so nothing is recomputed.
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        discussion = newValue;

        // Consolidating before the ids are posted refreshes the timestamp, kind and pinned flag at
        // once with the info already held. Info for changed ids arrives later through the
        // listeners, each of which consolidates again.
        consolidate();

        // flatMap yields an empty id both when the row is gone and when it has no contact, so that
        // lookup is pointed at nothing.
        contactId.postValue(newValue.flatMap(DiscussionGenerated::getContactId));
        preContactId.postValue(newValue.flatMap(DiscussionGenerated::getPreContactId));
        groupId.postValue(newValue.flatMap(DiscussionGenerated::getGroupId));
        preGroupId.postValue(newValue.flatMap(DiscussionGenerated::getPreGroupId));
    }

    protected void consolidate() {
        if (discussion.isEmpty()) {
            return;
        }

        DiscussionInfo discussionInfo;

        // Fixed priority: contact, then pre-contact, then group, then pre-group, then a locked
        // discussion.
        if (contactInfo.isPresent()) {
            ContactInfo info = contactInfo.get();

            // Title is the custom or first-last display name. The position-company name may be
            // null, which becomes an empty subtitle.
            discussionInfo = new DiscussionInfo(
                    discussion.get().getItemId(),
                    Optional.of(info.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)),
                    Optional.ofNullable(info.getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY)),
                    discussion.get().getSortTimestamp(),
                    info.bytesContactIdentity(),
                    info.isKeycloakManaged(),
                    info.getCustomPhotoUrlOrPhotoUrl(),
                    discussion.get().getKind(),
                    discussion.get().getPinned()
            );
        } else if (preContactInfo.isPresent()) {
            // A pre-contact is always posted as not keycloak managed, and its identity bytes are
            // the ones meant for the initial view.
            PreContactInfo info = preContactInfo.get();

            discussionInfo = new DiscussionInfo(
                    discussion.get().getItemId(),
                    Optional.of(info.details().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)),
                    Optional.ofNullable(info.details().getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY)),
                    discussion.get().getSortTimestamp(),
                    info.bytesForInitialView(),
                    false,
                    info.details().photoUrl(),
                    discussion.get().getKind(),
                    discussion.get().getPinned()
            );
        } else if (groupInfo.isPresent()) {
            GroupInfo info = groupInfo.get();
            discussionInfo = new DiscussionInfo(
                    discussion.get().getItemId(),
                    Optional.of(info.getTitle()),
                    Optional.of(info.getSubTitle()),
                    discussion.get().getSortTimestamp(),
                    info.getBytesGroupIdentifier(),
                    info.keycloakManaged(),
                    info.photoURL(),
                    discussion.get().getKind(),
                    discussion.get().getPinned()
            );
        } else if (preGroupInfo.isPresent()) {
            PreGroup info = preGroupInfo.get();

            // Title is the group name, or the members' names when there is no name. The members'
            // names go in the subtitle only when a name exists, so they are never shown twice. For
            // example, name "Team" gives title "Team" and members as subtitle, while no name gives
            // members as title and an empty subtitle.
            discussionInfo = new DiscussionInfo(
                    discussion.get().getItemId(),
                    info.getName().or(info::getPreGroupMembersNames),
                    info.getName().isPresent() ? info.getPreGroupMembersNames() : Optional.empty(),
                    discussion.get().getSortTimestamp(),
                    info.getBytesGroupIdentifier(),
                    false,
                    Optional.empty(),
                    discussion.get().getKind(),
                    discussion.get().getPinned()
            );
        } else if (discussion.get().isLocked()) {
            // An absent or empty locked title falls back to the localized "unnamed_group" string.
            // The identity bytes still come from the raw locked title, or an empty array when
            // there is none.
            Optional<String> title = discussion.get().getLockedTitle()
                    .flatMap(OptionalUtils::noneIfEmpty)
                    .or(() -> Optional.of(ViewControllerHelper.getString("unnamed_group")));

            discussionInfo = new DiscussionInfo(
                    discussion.get().getItemId(),
                    title,
                    Optional.empty(),
                    discussion.get().getSortTimestamp(),
                    discussion.get().getLockedTitle().map(s -> s.getBytes(StandardCharsets.UTF_8)).orElse(new byte[0]),
                    false,
                    Optional.empty(),
                    discussion.get().getKind(),
                    discussion.get().getPinned()
            );
        } else {
            // With no linked info and an unlocked row, the previously posted value stays in place.
            return;
        }
        postValue(discussionInfo);
    }

    /**
     * Each discussion id gets its own instance, and all instances share the two given maps.
     */
    public static MapLiveData<Id<Discussion>, DiscussionInfo> getMapLiveData(
            MapLiveData<Id<PreContact>, Optional<PreContactInfo>> preContactInfoLiveData,
            MapLiveData<Id<Group>, Optional<GroupInfo>> groupInfoLiveData
    ) {
        return MapLiveData.of(id -> new DiscussionInfoLiveData(
                id, preContactInfoLiveData, groupInfoLiveData
        ));
    }


    // region Overrides

    @Override
    public String toString() {
        return String.format("DiscussionInfoLiveData[%s]", id);
    }

    // endregion Overrides
}
