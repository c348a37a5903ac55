/*
 * Keeps the in-memory Keycloak state of one owned identity: its identity bytes and details, the
 * server URL, the accepted authentication methods, the key set and signature key, the saved auth
 * state, the API key and the sync and revocation timestamps. The constructor copies the given
 * values, starts the sync and group timestamps at zero, and reads the timestamp out of the
 * identity's signed user details when there are any. Fields are package-private, so other classes
 * in this package can update them directly; the getters and setSupportsIdBasedAuth are the public
 * way in.
 */
package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.jwt.consumer.JwtContext;

public class KeycloakManagerState {
    final AppLogger appLogger;
    final byte[] bytesOwnedIdentity;
    JsonIdentityDetails identityDetails; // only owned details
    Long ownDetailsSignatureTimestamp; //if ownIdentity signedUserDetails has been set, it's timestamp is saved here (from the signed details)
    final String serverUrl;
    /**
     * Holds a copy of the list passed to the constructor, so adding or removing the id-based type
     * here leaves the caller's list unchanged.
     */
    final List<ObvKeycloakAuthType> supportedAuthenticationMethods;
    JsonWebKeySet jwks;
    JsonWebKey signatureKey;
    /**
     * Starts at 0 in the constructor, meaning no synchronization has happened yet in this
     * instance.
     */
    long lastSynchronization;
    boolean autoRevokeOnNextSync;
    long latestRevocationListTimestamp;
    /**
     * Also starts at 0 and has no getter here, so only code in this package reads it.
     */
    long latestGetGroupsTimestamp;
    SimpleAuthState simpleAuthState;
    String ownApiKey;
    boolean transferRestricted;

    public JsonIdentityDetails getIdentityDetails() { return identityDetails; }
    public Long getOwnDetailsSignatureTimestamp() { return ownDetailsSignatureTimestamp; }
    public JsonWebKeySet getJwks() {return jwks;}
    public JsonWebKey getSignatureKey() {return signatureKey;}
    public long getLastSynchronization() {return lastSynchronization;}
    public boolean isAutoRevokeOnNextSync() {return autoRevokeOnNextSync; }
    public long getLatestRevocationListTimestamp() {return latestRevocationListTimestamp;}
    public SimpleAuthState getSimpleAuthState() {return simpleAuthState;}
    /**
     * Makes the list hold exactly one id-based entry when supports is true and none when it is
     * false. Calling it twice with the same value changes nothing, because it adds only when none
     * is there and removes only when one is there.
     */
    public void setSupportsIdBasedAuth(boolean supports) {
        boolean has = supportedAuthenticationMethods.stream().anyMatch(authType -> authType instanceof ObvKeycloakAuthType.IdBased);
        if (supports && !has) {
            supportedAuthenticationMethods.add(new ObvKeycloakAuthType.IdBased());
        } else if (!supports && has) {
            supportedAuthenticationMethods.removeIf(authType -> authType instanceof ObvKeycloakAuthType.IdBased);
        }
    }

    public KeycloakManagerState(ObvIdentity obvIdentity,
                                String serverUrl,
                                List<ObvKeycloakAuthType> supportedAuthenticationMethods,
                                SimpleAuthState savedAuthState,
                                JsonWebKeySet jwks,
                                JsonWebKey signatureKey,
                                String ownApiKey,
                                long latestRevocationListTimestamp,
                                boolean transferRestricted) {
        this.appLogger = new AppLogger(getClass());

        this.bytesOwnedIdentity = obvIdentity.getBytesIdentity();
        this.identityDetails = obvIdentity.getIdentityDetails();
        // Copies the list into a new ArrayList so setSupportsIdBasedAuth can add and remove
        // entries, even when the caller passed a list that cannot be changed.
        this.supportedAuthenticationMethods = new ArrayList<>(supportedAuthenticationMethods);
        this.transferRestricted = transferRestricted;
        // The signed details are a JWT whose claims hold a JsonKeycloakUserDetails; only its
        // timestamp is kept here.
        if (identityDetails.getSignedUserDetails() != null) {
            try {
                // This consumer is built with signature checks and all claim validators turned
                // off, so it only decodes the token to get at its claims.
                JwtConsumer jwtConsumer = new JwtConsumerBuilder()
                        .setSkipSignatureVerification()
                        .setSkipAllValidators()
                        .build();
                JwtContext context = jwtConsumer.process(identityDetails.getSignedUserDetails());
                JsonKeycloakUserDetails jsonKeycloakUserDetails = KeycloakUtils.getJsonObjectMapper().readValue(context.getJwtClaims().getRawJson(), JsonKeycloakUserDetails.class);
                this.ownDetailsSignatureTimestamp = jsonKeycloakUserDetails.getTimestamp();
            } catch (InvalidJwtException | JsonProcessingException e) {
                appLogger.warning("KeycloakManagerState:: owned details signature timestamp set to null");
                this.ownDetailsSignatureTimestamp = null;
            }
        } else {
            this.ownDetailsSignatureTimestamp = null;
        }
        this.serverUrl = serverUrl;
        this.simpleAuthState = savedAuthState;
        this.jwks = jwks;
        this.signatureKey = signatureKey;
        this.lastSynchronization = 0;
        this.autoRevokeOnNextSync = false;
        this.latestRevocationListTimestamp = latestRevocationListTimestamp;
        this.latestGetGroupsTimestamp = 0;
        this.ownApiKey = ownApiKey;
    }
}
