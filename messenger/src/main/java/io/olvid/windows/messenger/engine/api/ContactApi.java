/*
 * Declares the contact operations the UI needs: removing or downgrading contacts, reading trust
 * origins, capabilities and details, and accepting published details. ContactApiImpl implements
 * them using the local database and the engine.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.engine.api.types.AppCapabilities;
import io.olvid.windows.messenger.engine.api.types.ContactDetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.ContactSyncInfo;
import io.olvid.windows.messenger.engine.api.types.ContactTrustOrigin;

import java.util.List;

public interface ContactApi {

    /**
     * In ContactApiImpl this falls back to a full deletion when a downgrade is not possible.
     */
    boolean downgradeOneToOneContact(Contact contact);

    boolean deleteContact(Contact contact);

    List<ContactTrustOrigin> getTrustOrigins(Contact contact);

    /**
     * ContactApiImpl returns null here when the engine call fails, rather than an empty list.
     */
    List<ContactSyncInfo> getContactsInfoOfOwnedIdentity(byte[] bytesOwnedIdentity);

    AppCapabilities getContactCapabilities(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity);

    ContactDetailsAndPhoto getPublishedAndTrustedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity);

    void trustPublishedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity);
}
