/*
 * Snapshot of one of the user's own identities, built from the OwnedIdentity row and its details,
 * naming it by nickname when one is set and otherwise by the details. Record equality is the
 * content check, and the row id is the item key.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.Optional;

public record OwnedIdentityInfo(
        Id<OwnedIdentity> genId,
        byte[] bytesOwnedIdentity,
        boolean isActive,
        boolean isKeycloakManaged,
        Optional<String> nickname,
        IdentityDetailsInfo detailsInfo
) implements Diffable {
    public OwnedIdentityInfo(OwnedIdentity ownedIdentity, IdentityDetails identityDetails) {
        this(ownedIdentity.getItemId(),
                ownedIdentity.getBytesOwnedIdentity(),
                ownedIdentity.isActive(),
                ownedIdentity.isKeycloakManaged(),
                ownedIdentity.getNickname(),
                new IdentityDetailsInfo(identityDetails)
        );
    }

    public String getDisplayName(IdentityDetailsInfo.Format format) {
        return detailsInfo.getDisplayName(format);
    }
    /**
     * The nickname takes the place of the name built from the details, the same way a contact's
     * custom name does.
     */
    public String getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format format) {
        return nickname.orElseGet(() -> getDisplayName(format));
    }

    // Diffable

    @Override
    public boolean areContentTheSame(Object obj) {
        return equals(obj);
    }

    @Override
    public Id<OwnedIdentity> getItemId() {
        return genId;
    }
}
