/*
 * Declares the Keycloak operations the messenger can ask of the engine. Every method is keyed by
 * the serialized bytes of an owned identity, except the push-topic lookup, which takes only a
 * topic string. Values that may be absent come back as Optional instead of null. The signature-key
 * and self-revocation-nonce setters take an Optional, so an absent value is passed explicitly.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.ObvKeycloakIdBasedAuthResult;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakState;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.jose4j.jwk.JsonWebKey;

public interface KeycloakApi {
    void saveKeycloakApiKey(byte[] bytesOwnedIdentity, String apiKey) throws Exception;
    void saveKeycloakAuthState(byte[] bytesOwnedIdentity, String serializedAuthState) throws Exception;
    void saveKeycloakJwks(byte[] bytesOwnedIdentity, String serializedJwks) throws Exception;
    /**
     * Returns an empty Optional when there is no result to report.
     */
    Optional<ObvKeycloakIdBasedAuthResult> performKeycloakIdBasedAuth(byte[] bytesOwnedIdentity) throws Exception;
    Optional<ObvKeycloakState> getOwnedIdentityKeycloakState(byte[] bytesOwnedIdentity) throws Exception;
    Optional<String> getOwnedIdentityKeycloakUserId(byte[] bytesOwnedIdentity) throws Exception;
    void setOwnedIdentityKeycloakUserId(byte[] bytesOwnedIdentity, String userId) throws Exception;
    void setOwnedIdentityKeycloakSupportsIdBasedAuth(byte[] bytesOwnedIdentity, boolean supportsIdBasedAuth) throws Exception;
    Collection<ObvIdentity> getOwnedIdentitiesWithKeycloakPushTopic(String pushTopic) throws Exception;
    void addKeycloakContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, String signedContactDetails) throws Exception;
    Optional<JsonWebKey> getOwnedIdentityKeycloakSignatureKey(byte[] bytesOwnedIdentity) throws Exception;
    /**
     * Pass Optional.empty() to send no key; the Optional argument itself must not be null.
     */
    void setOwnedIdentityKeycloakSignatureKey(byte[] bytesOwnedIdentity, Optional<JsonWebKey> signatureKey) throws Exception;
    /**
     * Unlike the methods above, this method and the rest of the interface declare no checked
     * exceptions, so callers need no try block for them.
     */
    Optional<ObvIdentity> bindOwnedIdentityToKeycloak(byte[] bytesOwnedIdentity, ObvKeycloakState keycloakState, String keycloakUserId);
    boolean updateKeycloakGroups(byte[] bytesOwnedIdentity, List<String> signedGroupBlobs, List<String> signedGroupDeletions, List<String> signedGroupKicks, long keycloakCurrentTimestamp);
    /**
     * The nonce is looked up by both the owned identity and the server URL, so each pair has its
     * own value.
     */
    Optional<String> getOwnedIdentityKeycloakSelfRevocationTestNonce(byte[] bytesOwnedIdentity, String serverUrl);
    void setOwnedIdentityKeycloakSelfRevocationTestNonce(byte[] bytesOwnedIdentity, String serverUrl, Optional<String> nonce);
    void unbindOwnedIdentityFromKeycloak(byte[] bytesOwnedIdentity);
    void updateKeycloakPushTopicsIfNeeded(byte[] bytesOwnedIdentity, String serverUrl, List<String> pushTopics);
    void updateKeycloakRevocationList(byte[] bytesOwnedIdentity, long latestRevocationListTimestamp, List<String> signedRevocations);
}
