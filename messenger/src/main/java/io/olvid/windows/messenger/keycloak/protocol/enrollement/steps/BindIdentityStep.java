/*
 * Last enrollment step: uploads the owned identity to the identity server and then binds it in the
 * engine, using everything the earlier steps stored in the context. A failed upload unregisters
 * the managed identity and removes the local identity only if this enrollment created it; an
 * identity that existed before is kept. A failed bind only records the error. Returning null from
 * getNextStep ends the step chain, and every path other than a successful bind returns FAILED.
 */
package io.olvid.windows.messenger.keycloak.protocol.enrollement.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.EnrollementProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.logger.AppLogger;

public final class BindIdentityStep extends AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> {

    private final AppLogger logger = new AppLogger(BindIdentityStep.class);

    @Override
    public Result execute(EnrollementProtocolContext protocolContext) {

        // Precondition: RegisterIdentityToEngineStep has set the owned identity in the context.
        var ret = KeycloakManager.getInstance().uploadOwnIdentity(protocolContext.getOwnedIdentity().getBytesOwnedIdentity());

        if (ret.isSuccess()) {

            KeycloakCallReturn<Boolean> bindCallResult;

            try {
                // Passes the server URL, client id, optional secret (null when absent), JWK set
                // and signature key from earlier steps, the auth state serialized as JSON, the two
                // 0L values as given, the details id, the transfer flag and the id-based auth
                // support.
                bindCallResult = KeycloakManager.getInstance()
                        .bindOwnedIdentityToKeycloakInEngine(protocolContext.getOwnedIdentity().getBytesOwnedIdentity(),
                                protocolContext.authenticationProtocol.context.serverUrl,
                                protocolContext.authenticationProtocol.context.clientId,
                                protocolContext.authenticationProtocol.context.clientSecret.orElse(null),
                                protocolContext.authenticationProtocol.context.getJsonWebKeySet(),
                                protocolContext.getSignatureKey(),
                                KeycloakUtils.getJsonObjectMapper().writeValueAsString(protocolContext.authenticationProtocol.context.getSimpleAuthState()),
                                0L,
                                0L,
                                protocolContext.getDetails().getId(),
                                protocolContext.getTransferRestricted(),
                                protocolContext.authenticationProtocol.context.supportsIdBasedAuth());
            } catch (JsonProcessingException e) {
                // If the auth state cannot be serialized, no bind is attempted and the step fails
                // as an internal error.
                this.failReasonOpt = KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
                return Result.FAILED;
            }

            if (bindCallResult.isSuccess()) {
                logger.info("BindIdentityStep::execute : Binding successful");
                return Result.SUCCESS;
            } else {
                // Unlike a failed upload, a failed bind leaves the registered and local identity
                // in place and only records the error.
                this.failReasonOpt = bindCallResult.getError();
                logger.error("BindIdentityStep::execute : Binding failed");
            }
        } else {
            logger.error("BindIdentityStep::execute : request failed failed return : %s", ret.getError());
            // The upload error becomes the step's failure reason before cleanup runs.
            this.failReasonOpt = ret.getError();
            // remove owned identity from local storage :

            // Unregister keycloak managed identity in engine
            KeycloakManager.getInstance().unregisterKeycloakManagedIdentity(protocolContext.getOwnedIdentity().getBytesOwnedIdentity());
            // Re-read from the database so deletion is only attempted for an identity still stored
            // there.
            OwnedIdentity toDelete = DbManager.getInstance().getOwnedIdentityDao().get(protocolContext.getOwnedIdentity().getBytesOwnedIdentity());

            if (toDelete != null) {
                // in all cases deleting reference to owned identity in local DB is fine at this point.
                // BUT we keep it if it already exists prior to current operation.
                if (protocolContext.wasIdentityCreated()) { // it's a newly created owned identity, we delete from the local DB

                    OwnedIdentityApi.deleteOwnedIdentity(toDelete);
                }
            }
        }

        // Reached from both failure branches, with failReasonOpt already set in each.
        return Result.FAILED;
    }

    @Override
    public AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return null;
    }
}
