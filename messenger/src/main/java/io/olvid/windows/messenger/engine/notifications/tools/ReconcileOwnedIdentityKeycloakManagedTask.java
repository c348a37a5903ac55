/*
 * Brings an owned identity's stored keycloak-managed flag in line with the engine's value. Only
 * when the flag actually changed does it register the identity with KeycloakManager or unregister
 * it. apply chains the two public steps: updateFlagIfChanged writes only the database, and
 * applyRegistration talks only to the engine and the manager, so callers can also run them
 * separately.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;

public class ReconcileOwnedIdentityKeycloakManagedTask {
    private static final AppLogger logger = new AppLogger(ReconcileOwnedIdentityKeycloakManagedTask.class);

    /**
     * Holds static helpers only, so no instances are created.
     */
    private ReconcileOwnedIdentityKeycloakManagedTask() {}

    public static void apply(OwnedIdentity ownedIdentity, boolean engineKeycloakManaged) {
        if (updateFlagIfChanged(ownedIdentity, engineKeycloakManaged)) {
            applyRegistration(ownedIdentity.getBytesOwnedIdentity(), engineKeycloakManaged);
        }
    }

    public static boolean updateFlagIfChanged(OwnedIdentity ownedIdentity, boolean engineKeycloakManaged) {
        // Equal values mean there is nothing to do, and apply then skips registration. Only the
        // stored row is updated; the ownedIdentity object passed in keeps its old flag.
        if (engineKeycloakManaged == ownedIdentity.isKeycloakManaged()) {
            return false;
        }
        DbManager.getInstance().getOwnedIdentityDao().updateKeycloakManaged(ownedIdentity.getBytesOwnedIdentity(), engineKeycloakManaged);
        return true;
    }

    public static void applyRegistration(byte[] bytesOwnedIdentity, boolean engineKeycloakManaged) {
        // The keycloak state is fetched from the engine. An empty result or any exception is
        // logged and leaves the identity unregistered, even though the database flag is already
        // true.
        if (engineKeycloakManaged) {
            try {
                Optional<ObvKeycloakState> obvKeycloakStateOpt = Api.getKeycloakApi().getOwnedIdentityKeycloakState(bytesOwnedIdentity);
                if (obvKeycloakStateOpt.isEmpty()) {
                    logger.error("ReconcileOwnedIdentityKeycloakManagedTask: engine returned no keycloak state");
                    return;
                }
                ObvKeycloakState obvKeycloakState = obvKeycloakStateOpt.get();
                // Passes the engine state's server, authentication methods, keys, serialized auth
                // state, API key, revocation timestamp and transfer restriction straight to the
                // manager.
                KeycloakManager.getInstance().registerKeycloakManagedIdentity(
                        bytesOwnedIdentity,
                        obvKeycloakState.keycloakServer,
                        obvKeycloakState.supportedAuthenticationMethods,
                        obvKeycloakState.jwks,
                        obvKeycloakState.signatureKey,
                        obvKeycloakState.serializedAuthState,
                        obvKeycloakState.ownApiKey,
                        obvKeycloakState.latestRevocationListTimestamp,
                        false,
                        obvKeycloakState.transferRestricted);
            } catch (Exception e) {
                logger.error("ReconcileOwnedIdentityKeycloakManagedTask: engine failed to retrieve keycloak state", e);
            }
        } else {
            // Unregistration needs no engine call, only the owned identity bytes.
            KeycloakManager.getInstance().unregisterKeycloakManagedIdentity(bytesOwnedIdentity);
        }
    }
}
