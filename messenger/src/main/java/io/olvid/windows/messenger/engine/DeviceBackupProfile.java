/*
 * Immutable value grouping what describes one profile for device backup: identity bytes, an
 * optional nickname, identity details, a keycloakManaged flag, a profile picture as either a URL
 * or a key, a profileAlreadyPresent flag and a seed string.
 */
package io.olvid.windows.messenger.engine;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.engine.sync.ProfilePictureKey;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.Either;

import java.util.Optional;

public record DeviceBackupProfile(
        ByteArray bytesProfileIdentity,
        Optional<String> nickname,
        JsonIdentityDetails identityDetails,
        boolean keycloakManaged,
        /* url if no key, key otherwise */
        Either<String, ProfilePictureKey> urlOrPhotoKey,
        boolean profileAlreadyPresent,
        String seed) {

}
