/*
 * Ends the restricted transfer authentication once the child protocol has authenticated. It asks
 * the Keycloak server for an authentication proof, using the context's SAS and session number and
 * the access token held in the child's auth state. The returned signature is passed, with the
 * transfer data, to the transfer API. The step succeeds only when the server call succeeds and the
 * API returns true. getNextStep returns null, so no step follows.
 */
package io.olvid.windows.messenger.keycloak.protocol.transfer_restricted_authentication.steps;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.pojos.AuthenticationProofResponsePojo;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.transfer_restricted_authentication.TransferRestrictedAuthenticationProtocolContext;

public final class ValidateAuthenticationStep
    extends AbstractStep<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError> {
    @Override
    public Result execute(TransferRestrictedAuthenticationProtocolContext context) {
        boolean ret = false;
        // Reads the access token from the child protocol's state, so this step depends on the
        // child step having succeeded first.
        KeycloakCallReturn<AuthenticationProofResponsePojo> signatureOpt = KeycloakUtils.getAuthenticationProof(context.authenticationProtocol.context.serverUrl, context.sas, context.sessionNumber, context.authenticationProtocol.context.getSimpleAuthState().getAccessToken());
        if (signatureOpt.isSuccess()) {
            String signature = signatureOpt.getResult().signature;
            ret = Api.getTransferApi().setTransferAuthenticationProof(context.dummyOwnedIdentity.bytes, context.transferStep, context.dialogUUID, context.encodedElements, signature, context.authenticationProtocol.context.getSimpleAuthState());
        } else {
            // A fail reason is recorded only when the server call fails; a false answer from the
            // transfer API fails the step with no reason set.
            failReasonOpt = signatureOpt.getError();
        }

        return ret ? Result.SUCCESS :Result.FAILED ;
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractStep<TransferRestrictedAuthenticationProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return null;
    }
}
