/*
 * Stores a contact of an owned identity as a table row. The long constructor passes its arguments
 * to the generated base, with 0 as the first argument and null in three slots. The short
 * constructor works out the unpublished-details state and the sort name from the identity details,
 * then delegates with zero counts.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;

import java.util.Optional;

/**
 * A contact (or one-to-one contact) of an owned identity.
 */
@DatabaseTable(tableName = "contact_table")
public class Contact extends ContactGenerated<Contact> {
    public Contact() {
    }

    public Contact(byte[] bytesContactIdentity, boolean isOneToOne, OwnedIdentity ownedIdentity,
                   IdentityDetails identityDetails, ContactGenerated.UnpublishedDetails publishedDetailState, byte[] sortDisplayName,
                   int deviceCount, int establishedChannelCount, int prekeyCount, Capabilities capabilities,
                   int trustLevel, boolean isKeycloakManaged, boolean isActive, boolean recentlyOnline) {
        // The base takes its arguments in a different order from this constructor's parameters.
        // isOneToOne goes before the identity bytes, and trustLevel goes before deviceCount. Check
        // the order when you add or reorder fields.
        super(
                0L,
                isOneToOne,
                bytesContactIdentity,
                ownedIdentity,
                null,
                null,
                sortDisplayName,
                identityDetails,
                publishedDetailState,
                trustLevel,
                deviceCount,
                establishedChannelCount,
                prekeyCount,
                null,
                isKeycloakManaged,
                isActive,
                recentlyOnline,
                capabilities
        );
    }

    public Contact(byte[] bytesContactIdentity, OwnedIdentity ownedIdentity, IdentityDetails identityDetails, boolean hasUntrustedPublishedDetails, boolean isOneToOne, Capabilities capabilities, int trustLevel, boolean isKeycloakManaged, boolean isActive) {
        // A true hasUntrustedPublishedDetails becomes NEW_UNSEEN, and false becomes NOTHING_NEW.
        // The sort name is computed with no extra input. Device, channel and prekey counts start
        // at 0, and recentlyOnline starts true. identityDetails must not be null, because it is
        // dereferenced here.
        this(bytesContactIdentity, isOneToOne, ownedIdentity, identityDetails, hasUntrustedPublishedDetails ? ContactGenerated.UnpublishedDetails.NEW_UNSEEN : ContactGenerated.UnpublishedDetails.NOTHING_NEW, identityDetails.computeSortDisplayName(Optional.empty()), 0, 0, 0, capabilities, trustLevel, isKeycloakManaged, isActive, true);
    }

    @Override
    protected Class<Contact> getClazz() {
        return Contact.class;
    }

    /**
     * "Collected" here simply means the contact is not one-to-one.
     */
    public boolean isCollected() {
        return !isOneToOne();
    }

    /**
     * True when at least one route exists. For example, 0 channels with 2 prekeys gives true, and
     * 0 with 0 gives false.
     */
    public boolean hasChannelOrPrekey() {
        return establishedChannelCount > 0 || preKeyCount > 0;
    }

    public IdentityDetails getIdentityDetails() {
        return fkIdentityDetails;
    }
}
