/*
 * Declares the group operations that the group implementations share, each reporting success as a
 * boolean and each addressed by an owned identity and a group identifier. updateGroup takes one
 * GroupUpdateInput that bundles member and detail changes, while each of the other methods changes
 * one aspect at a time.
 */
package io.olvid.windows.messenger.engine.helpers.groups;

import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface GroupApi {
    boolean updateGroup( GroupUpdateInput updateInputs);


    boolean updateGroupMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> contactsToDelete, Map<BytesKey, Set<String>> keyContactsAndPermissions, Map<BytesKey, Set<String>> contactsAndPermissionsToAdd);
    boolean updateGroupDetails(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> name, Optional<String> description, Optional<String> absolutePhotoUrl);
    boolean updateGroupPhoto(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> absolutePhotoUrl);

    boolean trustDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier);
    boolean disbandGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier);
    boolean leaveGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier);
    boolean refreshGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier);
}
