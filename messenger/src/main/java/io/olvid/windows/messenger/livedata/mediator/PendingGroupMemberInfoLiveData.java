/*
 * Builds PendingGroupMemberInfo for one pending group member row by following its contact-ref and
 * identity-details ids. onChange posts both ids into mutable id live data. The contact-ref id
 * feeds two live data, the ContactRef row for its identity bytes and the cached contact info
 * state, while the identity-details id feeds one. Each listener caches its piece and calls
 * consolidate. consolidate posts empty until the member, the identity bytes and the identity
 * details are all present, and it passes the contact info through as an optional.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.gen.ContactRefGenerated;
import io.olvid.windows.messenger.database.tables.gen.PendingGroupMemberGenerated;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;

import java.util.Optional;

public class PendingGroupMemberInfoLiveData extends MediatorLiveData<Optional<PendingGroupMemberInfo>> implements LiveDataListener<Optional<PendingGroupMember>> {
    // region FIELDS
    private final MutableLiveData<Optional<Id<ContactRef>>> contactRefIdLiveData = LiveDataFactory.buildMutableLiveData(Optional.empty());
    /**
     * Id live data that the identity-details source follows; posting a new id switches which row
     * it loads.
     */
    private final MutableLiveData<Optional<Id<IdentityDetails>>> identityDetailsIdLiveData = LiveDataFactory.buildMutableLiveData(Optional.empty());

    /**
     * Pieces cached by the listeners and read together by consolidate; every one starts empty.
     */
    private Optional<byte[]> bytesContactIdentity = Optional.empty();
    private Optional<ContactInfo> contactInfo = Optional.empty();
    private Optional<IdentityDetailsInfo> identityDetailsInfo = Optional.empty();
    private Optional<PendingGroupMember> pendingGroupMember = Optional.empty();

    // endregion

    // region CONSTRUCTOR

    PendingGroupMemberInfoLiveData(Id<PendingGroupMember> id) {
        super(Optional.empty());

        // Registers this object as the listener for the pending group member row with this id, so
        // its updates reach onChange.
        this.addSource(
                id,
                DbManager.getInstance().getPendingGroupMemberDao().getContextLiveData(),
                this
        );

        {
            LiveData<Optional<ContactRef>> contactRefLiveData = DbManager.getInstance().getContactRefDao().getContextLiveData().of(
                    Optional.empty(),
                    this.contactRefIdLiveData
            );

            contactRefLiveData.addListener((newValue, oldValue) -> {
                // Only the identity bytes are kept from the contact row; an absent row empties
                // them and makes consolidate post empty.
                this.bytesContactIdentity = newValue.map(ContactRefGenerated::getBytesContactIdentity);
                this.consolidate();
            });
        }
        {
            // Reads the shared contact info map keyed by the same contact-ref id, starting in the
            // Computing state.
            LiveData<ContactInfoLiveData.ContactInfoState> contactInfoLiveData = DbCache.getInstance().contactRefInfoMapLiveData.of(
                    new ContactInfoLiveData.ContactInfoState.Computing(),
                    this.contactRefIdLiveData
            );

            contactInfoLiveData.addListener((newValue, oldValue) -> {
                // toOptional turns the state into an optional; an empty contact info does not
                // block consolidate.
                this.contactInfo = newValue.toOptional();
                this.consolidate();
            });
        }
        {
            LiveData<Optional<IdentityDetails>> identityDetailLiveData = DbManager.getInstance().getIdentityDetailsDao().getContextLiveData().of(
                    Optional.empty(),
                    this.identityDetailsIdLiveData
            );

            identityDetailLiveData.addListener((newValue, oldValue) -> {
                // Wraps the row in IdentityDetailsInfo; without it consolidate posts empty.
                this.identityDetailsInfo = newValue.map(IdentityDetailsInfo::new);
                this.consolidate();
            });
        }
    }

    // endregion

    // region LIVEDATA LISTENER

    @Override
    public void onChange(Optional<PendingGroupMember> newValue, Optional<PendingGroupMember> oldValue) {
        // Same-content updates are dropped before any id is re-posted.
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        // onChange does not call consolidate itself; the stored member is used the next time one
        // of the three dependent listeners fires.
        this.contactRefIdLiveData.postValue(newValue.map(PendingGroupMemberGenerated::getContactRefId));
        this.identityDetailsIdLiveData.postValue(newValue.map(PendingGroupMemberGenerated::getIdentityDetailsId));
        this.pendingGroupMember = newValue;
    }

    // endregion

    // region HELPER

    private void consolidate() {
        // The member, its identity bytes and its identity details are all required; contact info
        // alone may be missing.
        if (this.pendingGroupMember.isEmpty() || this.bytesContactIdentity.isEmpty() || this.identityDetailsInfo.isEmpty()) {
            this.postValue(Optional.empty());
            return;
        }
        this.postValue(
                Optional.of(new PendingGroupMemberInfo(
                        this.pendingGroupMember.get().getItemId(),
                        this.bytesContactIdentity.get(),
                        this.contactInfo,
                        this.identityDetailsInfo.get(),
                        this.pendingGroupMember.get().getSortDisplayName(),
                        this.pendingGroupMember.get().isDeclined()
                ))
        );
    }

    // endregion

    // region STATIC

    public static MapLiveData<Id<PendingGroupMember>, Optional<PendingGroupMemberInfo>> getMapLiveData() {
        // MapLiveData builds one instance per pending member id through the package-private
        // constructor.
        return MapLiveData.of(PendingGroupMemberInfoLiveData::new);
    }

    // endregion
}
