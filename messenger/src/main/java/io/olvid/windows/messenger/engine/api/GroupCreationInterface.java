package io.olvid.windows.messenger.engine.api;

import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface GroupCreationInterface {
    /**
     * Members are given as String identities, while permissions are keyed by BytesKey. The photo
     * URL is a plain String, not an Optional.
     */
    boolean createGroup(
            byte[] ownedIdentityBytes,
            Optional<String> name,
            Optional<String> description,
            Optional<String> personalNote,
            Set<String> memberIdentities,
            Map<BytesKey, Set<String>> permissionsPerMember,
            String absolutePhotoUrl
    );
}
