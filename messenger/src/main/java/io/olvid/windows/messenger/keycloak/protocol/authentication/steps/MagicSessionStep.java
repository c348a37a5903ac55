/*
 * Trades the context's magic payload with the server for a SimpleAuthState in a single call,
 * instead of the browser redirect and code exchange, and stores that state in the context. It then
 * handles the redirect type the same way GetAccessTokenStep does. Re-authentication is reported to
 * KeycloakManager for the context's identity, while restricted and enrollment flows succeed once
 * the state is stored. It is a final step.
 */
package io.olvid.windows.messenger.keycloak.protocol.authentication.steps;

import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.SimpleAuthState;
import io.olvid.windows.messenger.keycloak.protocol.authentication.AuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.misc.BytesKey;

/**
 * Alternative to the browser redirect flow: authenticates with the magic
 * payload held in the context and stores the resulting auth state.
 */
public final class MagicSessionStep extends AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> {
    @Override
    public Result execute(AuthenticationProtocolContext protocolContext) {
        // DiscoverStep chooses this step only when magic is present, so reaching it without magic
        // is a programming error.
        if (protocolContext.magic.isEmpty()) {
            throw new IllegalStateException("MagicSessionStep::execute reached with no magic block in context");
        }

        KeycloakCallReturn<SimpleAuthState> magicResponse = KeycloakUtils.useMagicLink(protocolContext.serverUrl, protocolContext.magic.get());

        if (!magicResponse.isSuccess()) {
            this.failReasonOpt = magicResponse.getError();
            return Result.FAILED;
        }

        SimpleAuthState simpleAuthState = magicResponse.getResult();
        // The token endpoint stored by DiscoverStep, which precedes this step, is attached to the
        // returned state.
        simpleAuthState.setTokenEndpoint(protocolContext.getTokenEndpoint());
        protocolContext.setSimpleAuthState(simpleAuthState);

        switch (protocolContext.redirectType) {
            case RE_AUTH: {
                boolean toRet = false;
                // Without an owned identity there is nothing to re-authenticate, so the step fails
                // with an invalid-state reason.
                if (protocolContext.getOwnedIdentityBytes().isEmpty()) {
                    logger.warning("MagicSessionStep: RE_AUTH path entered with no identity in context");
                    this.failReasonOpt = KeycloakUtils.RfcError.RFC_INVALID_AUTH_STATE;
                } else {
                    BytesKey ownedIdentityBytes = protocolContext.getOwnedIdentityBytes().get();
                    toRet = KeycloakManager.getInstance().reAuthenticationSuccessful(
                            ownedIdentityBytes, protocolContext.getJsonWebKeySet(), simpleAuthState);
                    // A false return from KeycloakManager is reported as the identity not being
                    // managed.
                    if (!toRet) {
                        logger.warning("MagicSessionStep: reAuthenticationSuccessful returned false");
                        this.failReasonOpt = KeycloakUtils.RfcError.RFC_IDENTITY_NOT_MANAGED;
                    }
                }
                return toRet ? Result.SUCCESS : Result.FAILED;
            }
            case RESTRICTED:
            case ENROLLEMENT:
                return Result.SUCCESS;
        }
        // Reached only for a redirect type that none of the cases above handles.
        return Result.FAILED;
    }

    @Override
    public AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return null;
    }
}
