/*
 * Declares group creation from an owned identity, an optional name, description and photo path,
 * the creator's permission strings, and a map from each other member to that member's permissions.
 */
package io.olvid.windows.messenger.engine.helpers.groups;

import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface GroupCreationInterface {
    boolean createGroup(byte[] bytesOwnedIdentity, Optional<String> serializedGroupName, Optional<String> serializedGroupDescription, Optional<String> absolutePhotoUrl, Set<String> permissionStrings, Map<BytesKey, Set<String>> bytesGroupMembersAndPermissions);
}
