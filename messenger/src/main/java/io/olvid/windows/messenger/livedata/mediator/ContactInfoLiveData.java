/*
 * Tracks the contact bound to one contact reference and publishes it as one of three states:
 * Computing until known, Present with its info, or Deleted. Changes to the reference row reach
 * onChange, which records the bound contact id in boundContactId and pushes it into
 * contactIdLiveData. The cache turns that id into a contact info live data, whose listener posts
 * the state. Both paths share boundContactId, so an info that does not match the current binding
 * is dropped instead of posted. getMapLiveData creates one instance per reference id.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.SenderDiagnostics;

import java.util.Optional;

public final class ContactInfoLiveData extends MediatorLiveData<ContactInfoLiveData.ContactInfoState> implements LiveDataListener<Optional<ContactRef>> {

    public sealed interface ContactInfoState {
        /**
         * Computing and Deleted both yield an empty Optional, so callers of toOptional cannot tell
         * loading apart from deletion.
         */
        default Optional<ContactInfo> toOptional() {
            return switch (this) {
                case Computing computing -> Optional.empty();
                case Present(ContactInfo info) -> Optional.of(info);
                case Deleted deleted -> Optional.empty();
            };
        }
        record Present(ContactInfo info) implements ContactInfoState {
        }
        record Deleted() implements ContactInfoState {
        }
        record Computing() implements ContactInfoState {
        }
    }


    private final MutableLiveData<Optional<Id<Contact>>> contactIdLiveData = LiveDataFactory.buildMutableLiveData(Optional.empty());
    /**
     * Written by onChange and read by the contact info listener; volatile makes the latest write
     * visible to that listener on whichever thread it runs.
     */
    private volatile Optional<Id<Contact>> boundContactId = Optional.empty();
    private final Id<ContactRef> refId;

    public ContactInfoLiveData(Id<ContactRef> refId) {
        super(new ContactInfoState.Computing());
        this.refId = refId;

        addSource(refId, DbManager.getInstance().getContactRefDao().getContextLiveData(), this);
        LiveData<Optional<ContactInfo>> contactInfoLiveData =
                DbCache.getInstance().contactInfoMapLiveData.of(Optional.empty(), contactIdLiveData);

        contactInfoLiveData.addListener((newValue, oldValue) -> {
            // An info whose id differs from the bound id is only reported to diagnostics; it is
            // not posted.
            if (newValue.isPresent() && !Optional.of(newValue.get().genId()).equals(boundContactId)) {
                SenderDiagnostics.contactMismatch(this.refId, boundContactId.orElse(null), newValue.get().genId());
                return;
            }
            // An empty info only yields Deleted if a present info came before; an empty initial
            // value posts nothing, so the state stays Computing.
            if (newValue.isPresent()) {
                postValue(new ContactInfoState.Present(newValue.get()));
            } else if (oldValue != null && oldValue.isPresent()) {
                postValue(new ContactInfoState.Deleted());
            }
        });
    }


    @Override
    public void onChange(Optional<ContactRef> newValue, Optional<ContactRef> oldValue) {
        // An unchanged or empty reference returns without posting, leaving the current state in
        // place.
        if (DiffUtils.areContentTheSame(newValue, oldValue)) return;
        if (newValue.isEmpty()) return;
        Optional<Id<Contact>> contactId = newValue.get().getContactId();
        // Set before the id is posted, so when the matching info arrives the listener's mismatch
        // check already compares against the new binding.
        boundContactId = contactId;
        // Deleted is posted without updating contactIdLiveData. Because boundContactId is now
        // empty, any later info for the previous id fails the mismatch check and goes to
        // diagnostics only.
        if (contactId.isEmpty()) {
            postValue(new ContactInfoState.Deleted());
            return;
        }
        contactIdLiveData.postValue(contactId);
    }


    public static MapLiveData<Id<ContactRef>, ContactInfoState> getMapLiveData() {
        return MapLiveData.of(ContactInfoLiveData::new);
    }

}
