/*
 * Builds PreContactInfo for one pre-contact row from the identity bytes of its contact ref and
 * from its identity details. onChange posts the row's two ids into mutable id live data, each
 * driving a DAO-backed live data whose listener caches its piece and calls consolidate. The output
 * depends only on those two cached pieces, not on the pre-contact row itself.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.gen.ContactRefGenerated;
import io.olvid.windows.messenger.database.tables.gen.PreContactGenerated;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.PreContactInfo;

import java.util.Optional;

public class PreContactInfoLiveData extends MediatorLiveData<Optional<PreContactInfo>> implements LiveDataListener<Optional<PreContact>> {
    // region FIELDS

    private final Id<PreContact> id;

    /**
     * Id live data followed by the contact-ref source; starts empty, so nothing is loaded before
     * onChange.
     */
    private final MutableLiveData<Optional<Id<ContactRef>>> contactRefIdLiveData = LiveDataFactory.buildMutableLiveData(Optional.empty());
    private final MutableLiveData<Optional<Id<IdentityDetails>>> identityDetailsIdLiveData = LiveDataFactory.buildMutableLiveData(Optional.empty());

    private Optional<byte[]> bytesContactIdentity = Optional.empty();
    private Optional<IdentityDetailsInfo> identityDetailsInfo = Optional.empty();

    // endregion

    // region CONSTRUCTOR

    public PreContactInfoLiveData(Id<PreContact> id) {
        super(Optional.empty());
        this.id = id;

        // Registers this object as the listener for the pre-contact row with this id, so its
        // updates reach onChange.
        this.addSource(
                id,
                DbManager.getInstance().getPreContactDao().getContextLiveData(),
                this
        );

        {
            LiveData<Optional<ContactRef>> contactRefLiveData = DbManager.getInstance().getContactRefDao().getContextLiveData().of(
                    Optional.empty(),
                    this.contactRefIdLiveData
            );

            contactRefLiveData.addListener((newValue, oldValue) -> {
                // Only the identity bytes are kept; a missing contact row empties them and the
                // output.
                this.bytesContactIdentity = newValue.map(ContactRefGenerated::getBytesContactIdentity);
                this.consolidate();
            });
        }
        {
            LiveData<Optional<IdentityDetails>> identityDetailLiveData = DbManager.getInstance().getIdentityDetailsDao().getContextLiveData().of(
                    Optional.empty(),
                    this.identityDetailsIdLiveData
            );

            identityDetailLiveData.addListener((newValue, oldValue) -> {
                // Wraps the details row in IdentityDetailsInfo; a missing row empties it and the
                // output.
                this.identityDetailsInfo = newValue.map(IdentityDetailsInfo::new);
                this.consolidate();
            });
        }
    }

    // endregion

    // region LIVEDATA LISTENER

    @Override
    public void onChange(Optional<PreContact> newValue, Optional<PreContact> oldValue) {
        // Same-content updates are dropped, so ids are not re-posted.
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        // onChange only re-posts the ids and never consolidates itself; the result changes once
        // the dependent listeners report the new rows.
        this.contactRefIdLiveData.postValue(newValue.map(PreContactGenerated::getContactRefId));
        this.identityDetailsIdLiveData.postValue(newValue.map(PreContactGenerated::getIdentityDetailsId));
    }

    // endregion

    // region HELPER

    private void consolidate() {
        // Both pieces are required; if either is missing, an empty value is posted instead of a
        // partial one.
        if (this.bytesContactIdentity.isEmpty() || this.identityDetailsInfo.isEmpty()) {
            this.postValue(Optional.empty());
            return;
        }
        this.postValue(Optional.of(new PreContactInfo(
                this.bytesContactIdentity.get(),
                this.identityDetailsInfo.get()
        )));
    }

    // endregion

    // region OVERRIDES

    @Override
    public String toString() {
        // The text includes the pre-contact id, which tells instances apart.
        return String.format("PreContactInfoMediatorLiveData[%s]", this.id);
    }

    // endregion

    // region STATIC

    public static MapLiveData<Id<PreContact>, Optional<PreContactInfo>> getMapLiveData() {
        // MapLiveData builds one instance per pre-contact id through the constructor reference.
        return MapLiveData.of(PreContactInfoLiveData::new);
    }

    // endregion
}
