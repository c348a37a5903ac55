/*
 * Creates a fresh challenge pair and the authorization URL for the browser flow, and stores both
 * in the shared context only when the URL could be built. The pair's second element goes into the
 * request URL, and GetAccessTokenStep later sends the first to the token endpoint, so both steps
 * must see the same pair. Control then passes to HandleRedirectStep.
 */
package io.olvid.windows.messenger.keycloak.protocol.authentication.steps;

import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.authentication.AuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.misc.Pair;

public final class BuildAuthenticationURLStep extends AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> {

    @Override
    public Result execute(AuthenticationProtocolContext context) {
        // A new pair is made on every run, so running this step again replaces any earlier
        // challenge.
        Pair<String, String> challenge = KeycloakUtils.generateChallenge();
        KeycloakCallReturn<String> authRequest = KeycloakUtils.buildAuthRequest(context.redirectType, context.getAuthorizationEndpoint(), context.clientId, challenge.getSecond());

        if (authRequest.isSuccess()) {
            context.setChallenge(challenge);
            context.setAuthenticationUrl(authRequest.getResult());
            return Result.SUCCESS;
        } else {
            this.failReasonOpt = authRequest.getError();
            return Result.FAILED;
        }
    }

    @Override
    public AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return new HandleRedirectStep();
    }
}
