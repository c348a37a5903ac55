/*
 * Implements the Keycloak API as a thin pass-through to the engine. Every method fetches the
 * engine from the EngineWrapper singleton at call time and forwards its arguments to the engine
 * method of the same name. The class holds no state, so its methods can be called in any order and
 * nothing is cached between calls. The only translation happens around Optional: nullable engine
 * results are wrapped with Optional.ofNullable, and Optional arguments are unwrapped with
 * orElse(null) before they are forwarded.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.ObvKeycloakIdBasedAuthResult;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.windows.messenger.engine.EngineWrapper;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.jose4j.jwk.JsonWebKey;

public class KeycloakApiImpl implements KeycloakApi {
    @Override
    public void saveKeycloakApiKey(byte[] bytesOwnedIdentity, String apiKey) throws Exception {
        // The engine is fetched on every call rather than kept in a field, so each call uses
        // whatever instance the wrapper holds at that moment.
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // Any exception from the engine reaches the caller through the throws Exception clause;
        // nothing is caught here.
        engine.saveKeycloakApiKey(bytesOwnedIdentity, apiKey);
    }

    @Override
    public void saveKeycloakAuthState(byte[] bytesOwnedIdentity, String serializedAuthState) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        engine.saveKeycloakAuthState(bytesOwnedIdentity, serializedAuthState);
    }

    @Override
    public void saveKeycloakJwks(byte[] bytesOwnedIdentity, String serializedJwks) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        engine.saveKeycloakJwks(bytesOwnedIdentity, serializedJwks);
    }

    @Override
    public Optional<ObvKeycloakIdBasedAuthResult> performKeycloakIdBasedAuth(byte[] bytesOwnedIdentity) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // A null from the engine becomes Optional.empty(), and a non-null result is wrapped as it
        // is.
        return Optional.ofNullable(engine.performKeycloakIdBasedAuth(bytesOwnedIdentity));
    }

    @Override
    public Optional<ObvKeycloakState> getOwnedIdentityKeycloakState(byte[] bytesOwnedIdentity) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // This uses the same null-to-empty mapping, so callers test isPresent instead of comparing
        // with null.
        return Optional.ofNullable(engine.getOwnedIdentityKeycloakState(bytesOwnedIdentity));
    }

    @Override
    public Optional<String> getOwnedIdentityKeycloakUserId(byte[] bytesOwnedIdentity) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        return Optional.ofNullable(engine.getOwnedIdentityKeycloakUserId(bytesOwnedIdentity));
    }

    @Override
    public void setOwnedIdentityKeycloakUserId(byte[] bytesOwnedIdentity, String userId) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        engine.setOwnedIdentityKeycloakUserId(bytesOwnedIdentity, userId);
    }

    @Override
    public void setOwnedIdentityKeycloakSupportsIdBasedAuth(byte[] bytesOwnedIdentity, boolean supportsIdBasedAuth) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        engine.setOwnedIdentityKeycloakSupportsIdBasedAuth(bytesOwnedIdentity, supportsIdBasedAuth);
    }

    @Override
    public Collection<ObvIdentity> getOwnedIdentitiesWithKeycloakPushTopic(String pushTopic) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // Unlike the single-value getters, the collection is returned without wrapping, so
        // whatever the engine gives back, null included, reaches the caller directly.
        return engine.getOwnedIdentitiesWithKeycloakPushTopic(pushTopic);
    }

    @Override
    public void addKeycloakContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, String signedContactDetails) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        engine.addKeycloakContact(bytesOwnedIdentity, bytesContactIdentity, signedContactDetails);
    }

    @Override
    public Optional<JsonWebKey> getOwnedIdentityKeycloakSignatureKey(byte[] bytesOwnedIdentity) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        return Optional.ofNullable(engine.getOwnedIdentityKeycloakSignatureKey(bytesOwnedIdentity));
    }

    @Override
    public void setOwnedIdentityKeycloakSignatureKey(byte[] bytesOwnedIdentity, Optional<JsonWebKey> signatureKey) throws Exception {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // Optional.empty() reaches the engine as null. The signatureKey argument itself must not
        // be null, or orElse throws NullPointerException.
        engine.setOwnedIdentityKeycloakSignatureKey(bytesOwnedIdentity, signatureKey.orElse(null));
    }

    @Override
    public Optional<ObvIdentity> bindOwnedIdentityToKeycloak(byte[] bytesOwnedIdentity, ObvKeycloakState keycloakState, String keycloakUserId) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // This method has no throws clause, so only unchecked exceptions from the engine can
        // escape; a missing bound identity comes back as Optional.empty().
        return Optional.ofNullable(engine.bindOwnedIdentityToKeycloak(bytesOwnedIdentity, keycloakState, keycloakUserId));
    }

    @Override
    public boolean updateKeycloakGroups(byte[] bytesOwnedIdentity, List<String> signedGroupBlobs, List<String> signedGroupDeletions, List<String> signedGroupKicks, long keycloakCurrentTimestamp) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // The engine's boolean is returned unchanged. The three signed lists and the timestamp are
        // forwarded in a single call, with no filtering or checks here.
        return engine.updateKeycloakGroups(bytesOwnedIdentity, signedGroupBlobs, signedGroupDeletions, signedGroupKicks, keycloakCurrentTimestamp);
    }

    @Override
    public Optional<String> getOwnedIdentityKeycloakSelfRevocationTestNonce(byte[] bytesOwnedIdentity, String serverUrl) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        return Optional.ofNullable(engine.getOwnedIdentityKeycloakSelfRevocationTestNonce(bytesOwnedIdentity, serverUrl));
    }

    @Override
    public void setOwnedIdentityKeycloakSelfRevocationTestNonce(byte[] bytesOwnedIdentity, String serverUrl, Optional<String> nonce) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // As with the signature key, an empty nonce is forwarded as null, and a null Optional
        // argument would throw here.
        engine.setOwnedIdentityKeycloakSelfRevocationTestNonce(bytesOwnedIdentity, serverUrl, nonce.orElse(null));
    }

    @Override
    public void unbindOwnedIdentityFromKeycloak(byte[] bytesOwnedIdentity) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        engine.unbindOwnedIdentityFromKeycloak(bytesOwnedIdentity);
    }

    @Override
    public void updateKeycloakPushTopicsIfNeeded(byte[] bytesOwnedIdentity, String serverUrl, List<String> pushTopics) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // No comparison with the stored topics is made here; the list is forwarded to the engine
        // as given.
        engine.updateKeycloakPushTopicsIfNeeded(bytesOwnedIdentity, serverUrl, pushTopics);
    }

    @Override
    public void updateKeycloakRevocationList(byte[] bytesOwnedIdentity, long latestRevocationListTimestamp, List<String> signedRevocations) {
        Engine engine = EngineWrapper.getInstance().getEngineInstance();
        // The timestamp and the signed revocations travel together in one call, and no ordering or
        // emptiness checks are made before forwarding.
        engine.updateKeycloakRevocationList(bytesOwnedIdentity, latestRevocationListTimestamp, signedRevocations);
    }
}
