/*
 * Exchanges the authorization code from HandleRedirectStep, together with the first element of the
 * challenge pair, for tokens at the discovered token endpoint. It then stores the result as a
 * SimpleAuthState in the context. For re-authentication it also hands that state to
 * KeycloakManager for the identity held in the context; for restricted and enrollment flows,
 * storing the state is enough. It is the last step of the chain.
 */
package io.olvid.windows.messenger.keycloak.protocol.authentication.steps;

import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.SimpleAuthState;
import io.olvid.windows.messenger.keycloak.pojos.TokenEndpointResponsePojo;
import io.olvid.windows.messenger.keycloak.protocol.authentication.AuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.misc.BytesKey;

public final class GetAccessTokenStep extends AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> {
    @Override
    public Result execute(AuthenticationProtocolContext protocolContext) {
        // Precondition: HandleRedirectStep must have stored the code. Reaching this step without
        // it is a programming error, not a protocol failure.
        if (protocolContext.getAuthorizationCode() == null) {
            throw new IllegalStateException("GetAccessTokenStep::execute authorization code is null");
        }

        // An absent client secret is passed as null.
        KeycloakCallReturn<TokenEndpointResponsePojo> accessTokenResponse = KeycloakUtils.getAccessToken(protocolContext.getTokenEndpoint(), protocolContext.clientId, protocolContext.clientSecret.orElse(null), protocolContext.getAuthorizationCode(), protocolContext.getChallenge().getFirst());

        if (accessTokenResponse.isSuccess()) {
            var tokenEndpointResponsePojo = accessTokenResponse.getResult();
            // expiresIn is in seconds and is scaled to milliseconds before being added to the
            // current time; for example, 300 gives now + 300000 ms.
            SimpleAuthState simpleAuthState = new SimpleAuthState(tokenEndpointResponsePojo.getAccessToken(),
                    tokenEndpointResponsePojo.getRefreshToken(), (System.currentTimeMillis() + (tokenEndpointResponsePojo.getExpiresIn() * 1000L)));
            simpleAuthState.setTokenEndpoint(protocolContext.getTokenEndpoint());
            protocolContext.setSimpleAuthState(simpleAuthState);

            switch (protocolContext.redirectType) {
                case RE_AUTH: {
                    boolean toRet = false;
                    // Re-authentication needs the identity whose session is being renewed; without
                    // it the step fails with an invalid-state reason.
                    if (protocolContext.getOwnedIdentityBytes().isEmpty()) {
                        logger.warning("GetAccessTokenStep: RE_AUTH path entered with no identity in context");
                        this.failReasonOpt = KeycloakUtils.RfcError.RFC_INVALID_AUTH_STATE;
                    } else {
                        BytesKey ownedIdentityBytes = protocolContext.getOwnedIdentityBytes().get();
                        // The key set stored by DiscoverStep is passed along with the new tokens.
                        toRet = KeycloakManager.getInstance().reAuthenticationSuccessful(ownedIdentityBytes, protocolContext.getJsonWebKeySet(), simpleAuthState);

                        if (!toRet) {
                            logger.warning("GetAccessTokenStep: reAuthenticationSuccessful returned false");
                            this.failReasonOpt = KeycloakUtils.RfcError.RFC_IDENTITY_NOT_MANAGED;
                        }
                    }
                    return toRet ? Result.SUCCESS : Result.FAILED;
                }
                case RESTRICTED:
                case ENROLLEMENT:
                    return Result.SUCCESS;
            }

        } else {
            this.failReasonOpt = accessTokenResponse.getError();
        }

        // Reached when the token call fails, or when the redirect type matches none of the cases
        // above.
        return Result.FAILED;
    }

    @Override
    public AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return null;
    }

}
