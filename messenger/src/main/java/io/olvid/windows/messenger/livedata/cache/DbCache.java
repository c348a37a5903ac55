/*
 * Holds, in one eagerly created instance, the application-wide LiveData views of database rows and
 * the info objects derived from them. Owned identities and contacts are each read through a DAO
 * supplier, joined with identity details by matching their details id to the details row's item
 * id, turned into info records, and then indexed by id for per-item lookups. The other maps come
 * from the mediator classes, and the discussion maps are built on the pre-contact, group and
 * message-ref maps declared before them. Field initializers run in textual order, so each derived
 * field must stay below the fields it is built from.
 */
package io.olvid.windows.messenger.livedata.cache;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoForCell;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.GroupInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;
import io.olvid.windows.messenger.livedata.info.PreContactInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.livedata.mediator.DiscussionInfoForCellLiveData;
import io.olvid.windows.messenger.livedata.mediator.DiscussionInfoLiveData;
import io.olvid.windows.messenger.livedata.mediator.DiscussionInfoWithStateLiveData;
import io.olvid.windows.messenger.livedata.mediator.GroupInfoLiveData;
import io.olvid.windows.messenger.livedata.mediator.IdentityInfoLiveData;
import io.olvid.windows.messenger.livedata.mediator.MessageRefLiveData;
import io.olvid.windows.messenger.livedata.mediator.PendingGroupMemberInfoLiveData;
import io.olvid.windows.messenger.livedata.mediator.PreContactInfoLiveData;

import java.util.List;
import java.util.Optional;

public final class DbCache {

    /**
     * Created when the class is first loaded, so every LiveData field below is built before
     * getInstance can return.
     */
    private static final DbCache instance = new DbCache();
    public static DbCache getInstance() {
        return instance;
    }

    /**
     * Both joins below use this same LiveData, so identity details are read through one source
     * rather than one per consumer.
     */
    private final LiveData<List<IdentityDetails>> identityDetails = LiveDataFactory.buildDbLiveDataList(IdentityDetails.class, () -> DbManager.getInstance().getIdentityDetailsDao().getAll());

    private final LiveData<List<OwnedIdentity>> ownedIdentities = LiveDataFactory.buildDbLiveDataList(OwnedIdentity.class, () -> DbManager.getInstance().getOwnedIdentityDao().getAllSortedByIndex());
    /**
     * Pairs each owned identity with the details row whose item id equals its identity details id
     * and maps every pair to an OwnedIdentityInfo, with an empty list passed as the starting
     * value.
     */
    public final LiveData<List<OwnedIdentityInfo>> ownedIdentitiesInfo = LiveDataFactory.map(ListLiveData.join(
            ownedIdentities,
            identityDetails,
            OwnedIdentityGenerated::getIdentityDetailsId,
            AbstractTableGenerated::getItemId),
            List.of(),
            l -> l.stream().map(p -> new OwnedIdentityInfo(p.getFirst(), p.getSecond())).toList()
            );
    /**
     * Indexes the same infos by genId, so a single owned identity can be observed without scanning
     * the list.
     */
    public final MapLiveData<Id<OwnedIdentity>, Optional<OwnedIdentityInfo>> ownedIdentityMapLiveData = ListLiveData.findByKey(ownedIdentitiesInfo, OwnedIdentityInfo::genId);


    private final LiveData<List<Contact>> contacts = LiveDataFactory.buildDbLiveDataList(Contact.class, () -> DbManager.getInstance().getContactDao().getAll());
    /**
     * Same join as for owned identities, producing a ContactInfo from each contact and its details
     * row.
     */
    public final LiveData<List<ContactInfo>> contactsInfo =  LiveDataFactory.map(ListLiveData.join(
            contacts,
            identityDetails,
            ContactGenerated::getIdentityDetailsId,
            AbstractTableGenerated::getItemId),
            List.of(),
            l -> l.stream().map(p -> new ContactInfo(p.getFirst(), p.getSecond())).toList());
    public final MapLiveData<Id<Contact>, Optional<ContactInfo>> contactInfoMapLiveData = ListLiveData.findByKey(contactsInfo, ContactInfo::genId);

    /**
     * Reads the current list once and scans it linearly; the result does not follow later changes
     * and is empty when no contact carries that id.
     */
    public Optional<ContactInfo> getContactInfo(Id<Contact> contactId) {
        return contactsInfo.getValue().stream().filter(info -> info.genId().equals(contactId)).findFirst();
    }

    public final MapLiveData<Id<ContactRef>, ContactInfoLiveData.ContactInfoState> contactRefInfoMapLiveData = ContactInfoLiveData.getMapLiveData();

    public final MapLiveData<Id<IdentityRef>, Optional<IdentityInfo>> identityInfoMapLiveData = IdentityInfoLiveData.getMapLiveData();
    public final MapLiveData<Id<Group>, Optional<GroupInfo>> groupInfoMapLiveData = GroupInfoLiveData.getMapLiveData();

    /**
     * Not exposed; in this class these two maps are used only as inputs to the discussion maps
     * below.
     */
    private final MapLiveData<Id<MessageRef>, Optional<MessageRefInfo>> messageRefInfoMapLiveData = MessageRefLiveData.getMapLiveData();
    private final MapLiveData<Id<PreContact>, Optional<PreContactInfo>> preContactInfoMapLiveData = PreContactInfoLiveData.getMapLiveData();
    /**
     * Built from the pre-contact and group maps declared above, so those fields must stay above
     * this one.
     */
    public final MapLiveData<Id<Discussion>, DiscussionInfo> discussionInfoMapLiveData = DiscussionInfoLiveData.getMapLiveData(preContactInfoMapLiveData, groupInfoMapLiveData);
    /**
     * Built from the message-ref map declared above, which must stay before it for the same
     * reason.
     */
    public final MapLiveData<Id<Discussion>, Optional<DiscussionInfoForCell>> discussionInfoForCellMapLiveData = DiscussionInfoForCellLiveData.getMapLiveData(messageRefInfoMapLiveData);
    public final MapLiveData<Id<Discussion>, DiscussionInfoWithState> discussionInfoWithStateMapLiveData = DiscussionInfoWithStateLiveData.getMapLiveData();

    public final MapLiveData<Id<PendingGroupMember>, Optional<PendingGroupMemberInfo>> pendingGroupMemberInfoLiveData = PendingGroupMemberInfoLiveData.getMapLiveData();

}
