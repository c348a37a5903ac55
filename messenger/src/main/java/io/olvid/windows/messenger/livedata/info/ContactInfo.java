/*
 * Snapshot of one contact, built from the Contact row and its IdentityDetails, that a list view
 * uses to show and sort the contact. Naming prefers the contact's custom display name over the
 * name built from the identity details. The search name puts both together. Equality of the record
 * stands in for content equality when lists are diffed.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.Optional;

public record ContactInfo(
        Id<Contact> genId,
        byte[] bytesContactIdentity,
        Id<OwnedIdentity> ownedIdentityId,
        boolean isKeycloakManaged,
        boolean isActive,
        boolean isOneToOne,
        boolean isReachable,
        Optional<String> customDisplayName,
        Optional<String> customPhotoUrl,
        IdentityDetailsInfo detailsInfo
) implements Diffable, Comparable<ContactInfo> {

    public ContactInfo(Contact contact, IdentityDetails identityDetails) {
        // isReachable is filled from hasChannelOrPrekey, so a contact counts as reachable when it
        // has a channel or a prekey.
        this(
                contact.getItemId(),
                contact.getBytesContactIdentity(),
                contact.getOwnedIdentityId(),
                contact.isKeycloakManaged(),
                contact.isActive(),
                contact.isOneToOne(),
                contact.hasChannelOrPrekey(),
                contact.getCustomDisplayName(),
                contact.getCustomPhotoUrl(),
                new IdentityDetailsInfo(identityDetails)
        );
    }

    public String getDisplayName(IdentityDetailsInfo.Format format) {
        return detailsInfo.getDisplayName(format);
    }
    /**
     * Uses the custom name when it is set; otherwise builds the name from the details in the given
     * format.
     */
    public String getCustomOrDisplayName(IdentityDetailsInfo.Format format) {
        return customDisplayName.orElseGet(() -> getDisplayName(format));
    }
    public Optional<String> getCustomPhotoUrlOrPhotoUrl() {
        // The custom photo wins; the photo URL from the details is used only when no custom photo
        // is set.
        return customPhotoUrl.or(detailsInfo::photoUrl);
    }

    /**
     * Puts the custom name first and the search form of the details after it, so a search can
     * match either one. For example, custom name "Bob" gives "Bob " followed by the details'
     * FOR_SEARCH text.
     */
    public String getFullSearchDisplayName() {
        StringBuilder builder = new StringBuilder();
        customDisplayName.ifPresent(n -> builder.append(n).append(" "));
        builder.append(detailsInfo.getDisplayName(IdentityDetailsInfo.Format.FOR_SEARCH));
        return builder.toString();
    }

    // Diffable
    @Override
    public boolean areContentTheSame(Object obj) {
        return this.equals(obj);
    }

    @Override
    public Id<Contact> getItemId() {
        return genId;
    }

    @Override
    public String toString() {
        return String.format("ContactInfo[%s]: %s", genId, getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY));
    }


    @Override
    public int compareTo(ContactInfo o) {
        var format = IdentityDetailsInfo.Format.FIRST_LAST;
        // Sorts by the name shown to the user, custom or first and last name, compared through
        // StringUtils.compareDisplayNames.
        return StringUtils.compareDisplayNames(getCustomOrDisplayName(format), o.getCustomOrDisplayName(format));
    }
}
