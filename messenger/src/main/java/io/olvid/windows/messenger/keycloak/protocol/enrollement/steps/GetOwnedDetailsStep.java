/*
 * Fetches the authenticated user's details from the identity server, checks their signature
 * against the server's JWK set and copies the signed fields into the context. It uses the auth
 * state left by the authentication step, parses the verified JSON with the shared Jackson mapper,
 * and stores names, company, position, server URL, transfer flag, signature key and details for
 * the next steps. Any failure (request, signature, parsing or a null result) sets failReasonOpt
 * and returns FAILED. On success the chain moves to RegisterIdentityToEngineStep.
 */
package io.olvid.windows.messenger.keycloak.protocol.enrollement.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.pojos.MeResponseJson;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.EnrollementProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.util.Optional;

import org.jose4j.jwk.JsonWebKey;

public final class GetOwnedDetailsStep extends AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> {

    final AppLogger logger = new AppLogger(GetOwnedDetailsStep.class);

    @Override
    public Result execute(EnrollementProtocolContext protocolContext) {

        // Precondition: the authentication step succeeded, since the request relies on its auth
        // state. Two arguments are passed as null.
        KeycloakCallReturn<MeResponseJson> codeWithMeResponse = KeycloakUtils.getOwnDetails(null,
                protocolContext.authenticationProtocol.context.serverUrl,
                protocolContext.authenticationProtocol.context.clientSecret.orElse(null),
                protocolContext.authenticationProtocol.context.clientId,
                null ,
                protocolContext.authenticationProtocol.context.getSimpleAuthState());



        // The result is taken before the success check but only dereferenced inside the success
        // branch.
        MeResponseJson response = codeWithMeResponse.getResult();

        if (codeWithMeResponse.isSuccess()) {
            // The pair's first element is the verified JSON text parsed below, and its second is
            // the key that is stored as the signature key.
            KeycloakCallReturn<Pair<String,JsonWebKey>> detailsJsonStringAndSignatureKey = KeycloakUtils.verifyDetailsSignature(response.signature,protocolContext.authenticationProtocol.context.getJsonWebKeySet(), null);


            if (detailsJsonStringAndSignatureKey.isSuccess()) {

                Optional<JsonKeycloakUserDetails> detailsOpt;

                try {
                    // ofNullable covers the mapper returning null, as Jackson does for a JSON null
                    // literal; that case is caught by the empty check below.
                    detailsOpt = Optional.ofNullable(KeycloakUtils.getJsonObjectMapper().readValue(detailsJsonStringAndSignatureKey.getResult().getFirst(), JsonKeycloakUserDetails.class));
                } catch (JsonProcessingException e) {
                    logger.error("GetOwnedDetailsStep::execute can not read id to bind json details' ");
                    this.failReasonOpt = KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
                    return Result.FAILED;
                }

                if (detailsOpt.isEmpty()) {
                    this.failReasonOpt = KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
                    return Result.FAILED;
                }

                JsonKeycloakUserDetails jsonKeycloakUserDetails = detailsOpt.get();
                protocolContext.setFirstName(jsonKeycloakUserDetails.getFirstName());
                protocolContext.setLastName(jsonKeycloakUserDetails.getLastName());
                protocolContext.setCompany(jsonKeycloakUserDetails.getCompany());
                protocolContext.setPosition(jsonKeycloakUserDetails.getPosition());
                // A missing server field becomes Optional.empty, and RegisterIdentityToEngineStep
                // then passes null when creating an identity.
                protocolContext.setOlvidServerUrl(Optional.ofNullable(response.server));
                // The response's flag is a nullable Boolean; an absent value is treated as false,
                // so for example {"transferRestricted": null} gives false.
                protocolContext.setTransferRestricted(response.transferRestricted != null ? response.transferRestricted : false);

                // The key that verified the details is kept so registration and binding can hand
                // it to the manager.
                protocolContext.setSignatureKey(detailsJsonStringAndSignatureKey.getResult().getSecond());
                protocolContext.setDetails(jsonKeycloakUserDetails);

                return Result.SUCCESS;
            } else {
                logger.error("GetOwnedDetailsStep::execute invalid signature in retrieved details:");
                this.failReasonOpt = detailsJsonStringAndSignatureKey.getError();
                return Result.FAILED;
            }
        } else {
            logger.error("GetOwnedDetailsStep::execute unknown response");
            this.failReasonOpt = codeWithMeResponse.getError();
            return Result.FAILED;
        }
    }

    @Override
    public AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        return new RegisterIdentityToEngineStep();
    }
}
