/*
 * Implements OwnedIdentityApi by forwarding each call to the engine through the EngineWrapper
 * singleton. Query methods catch any engine exception, log it and return a fallback: an empty
 * array, false, AppCapabilities.NONE or null. The download and TURN calls have no such catch, so
 * their exceptions reach the caller after a non-null check on the identity bytes.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.types.AppCapabilities;
import io.olvid.windows.messenger.engine.api.types.OwnedIdentityPhotoSyncInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;
import java.util.UUID;

class OwnedIdentityApiImpl implements OwnedIdentityApi  {
    @Override
    public void downloadMessages(byte[] bytesOwnedIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);
        EngineWrapper.getInstance().downloadMessages(bytesOwnedIdentity);
    }

    @Override
    public ObvIdentity[] getOwnedIdentities() {
        try {
            return EngineWrapper.getInstance().getOwnedIdentities();
        } catch (Exception e) {
            AppLogger.e("OwnedIdentityApiImpl::hasOwnedIdentities couldn't retrieve owned identities from engine", e);
            // An empty array instead of null, so callers can iterate without a null check.
            return new ObvIdentity[]{};
        }
    }

    @Override
    public boolean hasOwnedIdentities() {
        try {
            // True only when the engine lists at least one identity; an engine failure reads as
            // having none.
            return EngineWrapper.getInstance().getOwnedIdentities().length > 0;
        } catch (Exception e) {
            AppLogger.e("OwnedIdentityApiImpl::hasOwnedIdentities couldn't retrieve owned identities from engine", e);
            return false;
        }
    }

    @Override
    public AppCapabilities getOwnCapabilities(final byte[] bytesOwnedIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);

        try {
            return ApiMappers.toAppCapabilities(EngineWrapper.getInstance().getOwnCapabilities(bytesOwnedIdentity));
        } catch (Exception e) {
            AppLogger.e("OwnedIdentityApiImpl::getOwnCapabilities engine exception", e);
            return AppCapabilities.NONE;
        }
    }

    @Override
    public OwnedIdentityPhotoSyncInfo getPublishedPhotoInfo(final byte[] bytesOwnedIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);

        try {
            JsonIdentityDetailsWithVersionAndPhoto[] details = EngineWrapper.getInstance().getOwnedIdentityPublishedAndLatestDetails(bytesOwnedIdentity);
            // Only the first entry of the details array is mapped; null or empty details give
            // null, the same as an engine failure.
            if (details == null || details.length == 0) {
                return null;
            } else {
                return ApiMappers.toOwnedIdentityPhotoSyncInfo(details[0]);
            }
        } catch (Exception e) {
            AppLogger.e("OwnedIdentityApiImpl::getPublishedPhotoInfo engine exception", e);
            return null;
        }
    }

    @Override
    public void getTurnCredentials(byte[] bytesOwnedIdentity, UUID callerUuid, String callerUsername, String recipientUsername) {
        Objects.requireNonNull(bytesOwnedIdentity);
        // Calls the raw Engine instance instead of a wrapper method, and nothing is returned to
        // the caller here.
        final Engine engine = EngineWrapper.getInstance().getEngineInstance();
        engine.getTurnCredentials(bytesOwnedIdentity, callerUuid, callerUsername, recipientUsername);
    }
}
