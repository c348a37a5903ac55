/*
 * Declares the app's operations on the user's own identities: listing them, triggering message
 * download, requesting TURN credentials, and reading own capabilities and published photo details,
 * the last four keyed by raw identity bytes.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.engine.api.types.AppCapabilities;
import io.olvid.windows.messenger.engine.api.types.OwnedIdentityPhotoSyncInfo;

import java.util.UUID;

public interface OwnedIdentityApi {
    void downloadMessages(byte[] bytesOwnedIdentity);

    ObvIdentity[] getOwnedIdentities();

    boolean hasOwnedIdentities();

    void getTurnCredentials(byte[] bytesOwnedIdentity, UUID callerUuid, String callerUsername, String recipientUsername);

    AppCapabilities getOwnCapabilities(byte[] bytesOwnedIdentity);

    OwnedIdentityPhotoSyncInfo getPublishedPhotoInfo(byte[] bytesOwnedIdentity);
}
