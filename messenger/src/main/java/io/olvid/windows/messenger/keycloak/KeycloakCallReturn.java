/*
 * Wraps the outcome of a Keycloak call as either a typed response on the left or an RfcError on
 * the right; success means the left side is present.
 */
package io.olvid.windows.messenger.keycloak;

import io.olvid.windows.messenger.misc.Either;

public class KeycloakCallReturn<ResponseType> {
    final Either<ResponseType, KeycloakUtils.RfcError> response;

    public KeycloakCallReturn(Either<ResponseType, KeycloakUtils.RfcError> response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response.isLeft();
    }

    public ResponseType getResult() {
        return response.getLeft();
    }

    public KeycloakUtils.RfcError getError() {
        return response.getRight();
    }

}
