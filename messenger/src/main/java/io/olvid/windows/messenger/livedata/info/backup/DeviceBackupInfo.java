/*
 * Describes one profile found in a device backup, shaped for a diffable list: rows are identified
 * by the owned identity bytes, and content sameness falls back on the record's generated equality
 * over every component.
 */
package io.olvid.windows.messenger.livedata.info.backup;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.engine.sync.ProfilePictureKey;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.Either;

import java.util.Optional;

public record DeviceBackupInfo(ByteArray ownedIdentityBytes,
                               JsonIdentityDetails identityDetails,
                               Optional<String> nickname,
                               Optional<Either<String, ProfilePictureKey>> profilePicInfo,
                               boolean keycloakManaged,
                               boolean profileAlreadyPresent,
                               String profileBackupSeed) implements Diffable {

    @Override
    public boolean areContentTheSame(Object obj) {
        if (obj == null) return false;
        // Delegates to the record's generated equals, so every component takes part, including the
        // seed and both flags, each compared by its own equals.
        if (obj instanceof DeviceBackupInfo deviceBackupInfoCasted) {
            return deviceBackupInfoCasted.equals(this);
        } else {
            return false;
        }
    }

    @Override
    public Object getItemId() {
        // Entries are matched across updates by owned identity alone, so a changed nickname or
        // picture shows up as a content change on the same item rather than as a new item.
        return ownedIdentityBytes;
    }
}
