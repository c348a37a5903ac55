/*
 * Queries the server's discovery data and copies the key set, the id-based-auth flag and the
 * authorization and token endpoints into the context for later steps. It also records whether the
 * context carries a magic payload, and that decides the next step: MagicSessionStep if it does,
 * BuildAuthenticationURLStep if it does not.
 */
package io.olvid.windows.messenger.keycloak.protocol.authentication.steps;

import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakDiscovery;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.authentication.AuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

public final class DiscoverStep extends AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> {
    /**
     * Set by execute and read by getNextStep, so execute must run first; until then the default
     * false routes to the browser URL step.
     */
    private boolean useMagicLink = false;

    @Override
    public Result execute(AuthenticationProtocolContext context) {
        useMagicLink = context.magic.isPresent();
        KeycloakCallReturn<KeycloakDiscovery> discovery = KeycloakUtils.discoverKeycloakServer(context.serverUrl);

        if (discovery.isSuccess()) {
            context.setJsonWebKeySet(discovery.getResult().jwks());
            context.setSupportsIdBasedAuth(discovery.getResult().supportsIdBasedAuth());
            context.setAuthorizationEndpoint(discovery.getResult().authorizationEndpoint());
            context.setTokenEndpoint(discovery.getResult().tokenEndpoint());
            return Result.SUCCESS;
        } else {
            this.failReasonOpt = discovery.getError();
            return Result.FAILED;
        }
    }

    @Override
    public AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return useMagicLink ? new MagicSessionStep() : new BuildAuthenticationURLStep();
    }
}
