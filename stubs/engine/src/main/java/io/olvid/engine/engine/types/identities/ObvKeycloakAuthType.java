/*
 * Stand-in for the engine library's ways of logging in to an identity server: OpenID Connect with
 * a client id and secret, or id-based.
 */
package io.olvid.engine.engine.types.identities;

import java.util.Objects;

public sealed interface ObvKeycloakAuthType permits ObvKeycloakAuthType.IdBased, ObvKeycloakAuthType.OpenIdConnect {
    final class IdBased implements ObvKeycloakAuthType {
        public IdBased() {
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IdBased;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }

    final class OpenIdConnect implements ObvKeycloakAuthType {
        public final String clientId;
        public final String clientSecret;

        public OpenIdConnect(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof OpenIdConnect other && Objects.equals(clientId, other.clientId) && Objects.equals(clientSecret, other.clientSecret);
        }

        @Override
        public int hashCode() {
            return Objects.hash(clientId, clientSecret);
        }
    }
}
