/*
 * Resolves one identity reference into an Optional IdentityInfo, either for an owned identity or
 * for a contact. The instance listens to its IdentityRef row. The first time the row can be
 * loaded, it decides through isMe which kind this is, once, and subscribes to the matching cache
 * map LiveData. consolidate then wraps that cached info together with refId. Later changes to the
 * row are ignored, except a deletion, which empties the value and drops all sources.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.Optional;

public final class IdentityInfoLiveData extends MediatorLiveData<Optional<IdentityInfo>> implements LiveDataListener<Optional<IdentityRef>> {

    private final Id<IdentityRef> refId;

    public IdentityInfoLiveData(Id<IdentityRef> refId) {
        super(Optional.empty());
        this.refId = refId;

        var identityRefLiveData = DbManager.getInstance().getIdentityRefDao().getContextLiveData().of(Optional.empty(), refId);

        addSource(identityRefLiveData, this);
    }

    private Optional<ContactInfo> contactInfo = Optional.empty();
    private Optional<OwnedIdentityInfo> ownedIdentityInfo = Optional.empty();
    /**
     * Null until the kind is decided; while it is null, no secondary source has been added.
     */
    private Boolean isMe;

    @Override
    public void onChange(Optional<IdentityRef> newValue, Optional<IdentityRef> oldValue) {
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        // A deletion only counts once setup is done. isMe stays set, so the check just below still
        // returns and no source is added again.
        if (newValue.isEmpty() && this.isMe != null) {
            // we just deleted an identityRef -> reset pending sources
            postValue(Optional.empty());
            clearSources();
        }
        if (this.isMe != null) {
            // already configured -> leave !
            return;
        }

        // The row is reloaded by refId rather than taken from newValue. If it is not found, isMe
        // stays null and the next change of the row tries again.
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().get(this.refId);
        if (identityRef == null) {
            return;
        }

        this.isMe = identityRef.getOwnedIdentityId().isPresent();

        if (this.isMe) {
            // in the case of the return of a "me" identity, return a special object
            addSource(
                    identityRef.getOwnedIdentityId().get(),
                    DbCache.getInstance().ownedIdentityMapLiveData,
                    (newOwnedInfo, oldOwnedInfo) -> {
                        this.ownedIdentityInfo = newOwnedInfo;
                        consolidate();
                    }
            );
        } else if (identityRef.getContactRefId().isPresent()) {
            addSource(
                    identityRef.getContactRefId().get(),
                    DbCache.getInstance().contactRefInfoMapLiveData,
                    (newContactInfoState, oldContactInfoState) -> {
                        // Computing states are skipped, so a value still being built never
                        // replaces the last posted result.
                        if (newContactInfoState instanceof ContactInfoLiveData.ContactInfoState.Computing) {
                            return;
                        }
                        this.contactInfo = newContactInfoState.toOptional();

                        consolidate();
                    }
            );
        }
    }

    private void consolidate() {
        // An owned identity is only posted once its info exists. The contact branch posts even
        // when contactInfo is empty.
        if (this.isMe) {
            if (ownedIdentityInfo.isEmpty()) {
                return;
            }
            postValue(Optional.of(IdentityInfo.makeOwnedInfo(refId, ownedIdentityInfo.get())));
        } else {
            postValue(Optional.of(IdentityInfo.makeContactInfo(refId, contactInfo)));
        }
    }

    public static MapLiveData<Id<IdentityRef>, Optional<IdentityInfo>> getMapLiveData() {
        return MapLiveData.of(IdentityInfoLiveData::new);
    }
}
