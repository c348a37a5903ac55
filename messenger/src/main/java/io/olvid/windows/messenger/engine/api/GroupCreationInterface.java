package io.olvid.windows.messenger.engine.api;

import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface GroupCreationInterface {
    /**
     * The owned identity's own permissions are given as Strings, while the other members map to
     * their permission strings keyed by BytesKey. The group type is a plain String, not an
     * Optional.
     */
    boolean createGroup(
            byte[] ownedIdentityBytes,
            Optional<String> name,
            Optional<String> description,
            Optional<String> absolutePhotoUrl,
            Set<String> ownPermissionsAsStrings,
            Map<BytesKey, Set<String>> otherGroupMembers,
            String serializedGroupType
    );
}
