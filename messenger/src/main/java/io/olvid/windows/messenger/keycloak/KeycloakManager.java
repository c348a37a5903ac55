/*
 * Keeps an in-memory state for each keycloak-managed owned identity and drives its periodic
 * synchronization with the keycloak server. init loads those states from the engine through
 * registerKeycloakManagedIdentity; uploadOwnIdentity, search and addContact look a state up, take
 * the OIDC client credentials from its supported auth methods and call KeycloakUtils, sending
 * authentication-required errors to selfTestAndPromptForAuthentication and a notification.
 * synchronizeIdentityWithKeycloak refreshes the JWKS, downloads own details, reconciles keys, user
 * id, details, API key, push topics, revocations and groups, then reschedules itself on one Timer,
 * backing off exponentially after failures. A single slot holds the enrollment, re-authentication
 * or transfer protocol last started, and each stop method clears it only when it holds that
 * method's type.
 */
package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.engine.engine.types.RegisterApiKeyResult;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType;
import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType.IdBased;
import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType.OpenIdConnect;
import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.keycloak.KeycloakUtils.RfcError;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.pojos.GetGroupsResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.KeycloakSearchResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.MeResponseJson;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.keycloak.protocol.EnrollementProtocol;
import io.olvid.windows.messenger.keycloak.protocol.KeycloakProtocol;
import io.olvid.windows.messenger.keycloak.protocol.TransferRestrictedAuthenticationProtocol;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeycloakManager {

	private static final Logger log = LoggerFactory.getLogger(KeycloakManager.class);

	/**
	 * Tells a started protocol which flow the browser redirect belongs to;
	 * startAuthenticationProtocol passes RE_AUTH for an identity that is already registered.
	 */
	public enum RedirectType {
		ENROLLEMENT, RE_AUTH, RESTRICTED
	}

	/**
	 * Identity being re-authenticated and the PKCE pair (verifier, challenge) of its pending
	 * authorization request.
	 */
	public record KeycloakSessionConfigData(BytesKey key, Pair<String, String> codeChallenge) {
	}

	/**
	 * Lazily created by getInstance; synchronizeAllManagedIdentities requires it to exist already.
	 */
	private static KeycloakManager INSTANCE = null;
	/**
	 * Retries pass failedAttempts 1 to 4; at 5 rescheduleSync and uploadIdentityFailed schedule
	 * nothing more, so the 500 ms base grows to at most 500<<4 = 8,000 ms.
	 */
	public static final int MAX_SYNC_FAIL_COUNT = 5;
	/**
	 * Caps how many WAIT_FOR_SERVER_SESSION answers the API key loop accepts, so with the 2,000 ms
	 * sleep one sync can block for about 20 seconds.
	 */
	private static final int MAX_API_KEY_REGISTRATION_RETRIES = 10;
	private static final int BASE_TIME_API_REGISTRATION_RETRY_MS = 2_000;
	/**
	 * 6 × 3,600,000 = 21,600,000 ms; synchronizeIdentityWithKeycloak returns early when the last
	 * successful sync is younger than this, unless lastSynchronization was reset to 0.
	 */
	public static final long SYNCHRONIZATION_INTERVAL_MS = 6*3_600_000; // 6 hours
	/**
	 * 7 × 86,400,000 = 604,800,000 ms; server-signed details are pushed to the engine again once
	 * the server timestamp is more than this past the stored signature timestamp.
	 */
	public static final long OWN_SIGNED_DETAILS_RENEWAL_INTERVAL_MILLIS = 7 * 86_400_000L; // 7 days
	/**
	 * Subtracted from latestRevocationListTimestamp in getMe so revocations near the previous
	 * cut-off are downloaded again rather than missed.
	 */
	public static final long REVOCATION_LIST_LATEST_TIMESTAMP_OVERLAP_MILLIS = 3_600_000; // 1 hour
	/**
	 * Keyed by BytesKey so byte arrays compare by content; a ConcurrentHashMap because timer,
	 * async tasks and callers read and replace entries from different threads.
	 */
	private final Map<BytesKey, KeycloakManagerState> ownedIdentityStates;
	/**
	 * Guard against two syncs of the same identity running at once:
	 * synchronizeIdentityWithKeycloak only proceeds when add returns true, and each of its exit
	 * paths removes the key again.
	 */
	private final Set<BytesKey> currentlySyncingOwnedIdentities;
	/**
	 * One named java.util.Timer runs every delayed retry and periodic resync on a single
	 * background thread, so a long task delays the ones queued behind it.
	 */
	private final Timer retryTimer;
	private final AppLogger logger = new AppLogger(this.getClass());
	/**
	 * Holds at most one protocol; starting any new protocol overwrites this reference without
	 * stopping the one it replaces.
	 */
	private Optional<KeycloakProtocol> protocolInProgress = Optional.empty();


	private KeycloakManager() {
		AppLogger.d("KeycloakManager::KeycloakManager");
		this.ownedIdentityStates = new ConcurrentHashMap<>();
		currentlySyncingOwnedIdentities = ConcurrentHashMap.newKeySet();
		retryTimer = new Timer("KeycloakManagerRetryTimer");
	}

	/**
	 * synchronized so two first callers cannot create two managers with separate state maps and
	 * timers.
	 */
	public static synchronized KeycloakManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new KeycloakManager();
		}
		return INSTANCE;
	}

	/**
	 * Delegates to KeycloakUtils only; the manager's timer and state map are left as they are.
	 */
	public static void stop() {
		KeycloakUtils.stopThread();
	}

	/**
	 * Registers every active keycloak-managed identity without syncing (doNotSync is true) and
	 * then runs the session probe on each; the try wraps the whole loop, so an exception on one
	 * identity stops the remaining ones.
	 */
	public void init() {
		try {
			ObvIdentity[] ownedIdentities = EngineWrapper.getInstance().getOwnedIdentities();
			for (ObvIdentity ownedIdentity : ownedIdentities) {
				// Inactive or non-keycloak identities are skipped, and an identity without stored
				// keycloak state is skipped silently.
				if (ownedIdentity.isKeycloakManaged() && ownedIdentity.isActive()) {
					Optional<ObvKeycloakState> keycloakStateOpt = Api.getKeycloakApi().getOwnedIdentityKeycloakState(ownedIdentity.getBytesIdentity());
					if (keycloakStateOpt.isPresent()) {
						ObvKeycloakState keycloakState = keycloakStateOpt.get();
						boolean success = registerKeycloakManagedIdentity(
								ownedIdentity.getBytesIdentity(),
								keycloakState.keycloakServer,
								keycloakState.supportedAuthenticationMethods,
								keycloakState.jwks,
								keycloakState.signatureKey,
								keycloakState.serializedAuthState,
								keycloakState.ownApiKey,
								keycloakState.latestRevocationListTimestamp,
								true,
								keycloakState.transferRestricted
						);
						// Passing true skips the nonce self-test and probes the session with /me,
						// which may refresh the stored auth state through silent id-based
						// re-authentication.
						if (success) {
							// ask user to re-authenticate if needed.
							selfTestAndPromptForAuthentication(BytesKey.of(ownedIdentity.getBytesIdentity()), true);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("init : couldn't interact with engine to get fkaOwnedIdentity list or associated keycloak state for some reason... ", e);
		}
	}

	/**
	 * Starts enrollment for a server that is not yet bound; magic must be a non-null Optional, and
	 * an empty kcUrl or, without magic, a missing client id throws before any protocol is created.
	 */
	public void startEnrollementProtocol(String kcUrl, String clientId, Optional<String> clientSecret, Optional<ConfigurationPojo.KeycloakMagic> magic, NotificationListener<EnrollementProtocol.KeycloakEnrollementOutputNotification> notificationListener) {
		Objects.requireNonNull(kcUrl);
		Objects.requireNonNull(magic);
		Objects.requireNonNull(notificationListener);
		if (kcUrl.isEmpty()) throw new IllegalStateException("KeycloakManager::" + "startEnrollementProtocol" + " missing keycloak server url");
		// Non-magic enrollment path requires a client id.
		String normalizedClientId = (clientId != null && !clientId.isEmpty()) ? clientId : null;
		// For example clientId "" with magic empty is normalized to null and rejected here, while
		// clientId "" with magic present proceeds with a null client id.
		if (normalizedClientId == null && magic.isEmpty()) throw new IllegalStateException("KeycloakManager::" + "startEnrollementProtocol client id is required for non-magic enrollment");

		// A missing secret is passed as null, since the protocol constructor takes a plain String.
		EnrollementProtocol protocolInProgress = new EnrollementProtocol(kcUrl, normalizedClientId, clientSecret.orElse(null), magic, notificationListener);
		protocolInProgress.start();
		// Stored only after start() returns, so an exception from start leaves the previous
		// protocol in the slot.
		this.protocolInProgress = Optional.of(protocolInProgress);
	}

	/**
	 * Re-authenticates a registered identity: OIDC opens the browser protocol, otherwise id-based
	 * authentication runs silently; with neither method the call returns without notifying the
	 * listener.
	 */
	public void startAuthenticationProtocol(byte[] ownedIdentityBytes, Optional<ConfigurationPojo.KeycloakMagic> magic, NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification> notificationListener) {
		KeycloakManagerState kms = this.ownedIdentityStates.get(BytesKey.of(ownedIdentityBytes));
		if (kms == null) throw new IllegalStateException("KeycloakManager::" + "startAuthenticationProtocol" + " can't find keycloak state for identity");

		Optional<String> clientSecret = Optional.empty();
		Optional<String> clientId = Optional.empty();
		// Each OpenIdConnect entry overwrites the previous values, so with several entries the
		// last one supplies the client id and secret; IdBased entries contribute nothing.
		for (ObvKeycloakAuthType authMethod : kms.supportedAuthenticationMethods) {
			switch (authMethod) {
				case IdBased ignored -> {}
				case OpenIdConnect openIdConnect -> {
					clientSecret = Optional.ofNullable(openIdConnect.clientSecret);
					clientId = Optional.ofNullable(openIdConnect.clientId);
				}
			}
		}

		// OIDC takes precedence, so an identity supporting both never reaches the id-based branch
		// here.
		if (clientId.isPresent()) {
			// OpenID Connect path.
			AuthenticationProtocol authenticationProtocol = AuthenticationProtocol.of(
				kms.serverUrl,
				clientId.get(),
				clientSecret,
				magic,
				RedirectType.RE_AUTH,
				Optional.of(BytesKey.of(ownedIdentityBytes)),
				Either.right(notificationListener)
			);
			authenticationProtocol.start();
			this.protocolInProgress = Optional.of(authenticationProtocol);
		} else if (supportsIdBasedAuth(kms)) {
			// Id-based path: attempt a silent re-authentication in the background and report the outcome.
			AsyncTaskExecutor.submitTask(() -> {
				// Runs on AsyncTaskExecutor so the network call does not block the caller; the
				// listener is always told either success or RFC_AUTHENTICATION_REQUIRED.
				if (attemptSilentIdBasedReAuth(kms)) {
					notificationListener.onReceived(AuthenticationProtocol.AuthenticationSuccessNotification.of(Optional.empty()));
					// attemptSilentIdBasedReAuth has just reset lastSynchronization to 0, so this
					// sync passes the six-hour gate and runs at once.
					synchronizeIdentityWithKeycloak(BytesKey.of(ownedIdentityBytes), 0);
				} else {
					notificationListener.onReceived(AuthenticationProtocol.AuthenticationProtocolFailed.of(RfcError.RFC_AUTHENTICATION_REQUIRED));
				}
			});
		}
	}

	/**
	 * Authenticates against the source identity's server during a device transfer; synchronized
	 * with the stop methods so the slot is not replaced while one of them inspects it.
	 */
	public synchronized void startTransferAuthenticationProtocol(
			String keycloakServerUrl,
			String clientId,
			String clientSecret,
			String sas,
			String sessionNumber,
			BytesKey dummyOwnedIdentity,
			TransferApi.Step transferStep,
			UUID dialogUUID,
			Encoded encodedElements,
			NotificationListener<TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotification> notificationListener
	) {
		Objects.requireNonNull(keycloakServerUrl);
		Objects.requireNonNull(clientId);
		Objects.requireNonNull(sas);
		Objects.requireNonNull(sessionNumber);
		Objects.requireNonNull(dummyOwnedIdentity);
		Objects.requireNonNull(transferStep);
		Objects.requireNonNull(dialogUUID);
		Objects.requireNonNull(encodedElements);
		Objects.requireNonNull(notificationListener);
		// clientSecret is the one argument allowed to be null; it becomes Optional.empty() below.
		if (keycloakServerUrl.isEmpty() || clientId.isEmpty()) throw new IllegalStateException("KeycloakManager::" + "startTransferAuthenticationProtocol" + " illegal null or empty args for authentication");

		TransferRestrictedAuthenticationProtocol transferRestrictedAuthenticationProtocol = TransferRestrictedAuthenticationProtocol.of(
				keycloakServerUrl,
				clientId,
				Optional.ofNullable(clientSecret),
				sas,
				sessionNumber,
				dummyOwnedIdentity,
				transferStep,
				dialogUUID,
				encodedElements,
				notificationListener
		);
		transferRestrictedAuthenticationProtocol.start();
		this.protocolInProgress = Optional.of(transferRestrictedAuthenticationProtocol);
	}

	/**
	 * Stops only an enrollment; if another protocol type is running it is left running and only an
	 * error is logged.
	 */
	public synchronized void stopEnrollementProtocol()  {
		if (this.protocolInProgress.isEmpty()) {
			logger.error("KeycloakManager::" + "stopEnrollementProtocol" + " no protocol currently running");
			return;
		}
		KeycloakProtocol runninngProtocol = this.protocolInProgress.get();
		switch (runninngProtocol) {
			case AuthenticationProtocol ignored -> logger.error("KeycloakManager::" + "stopTransferAuthenticationProtocol" + " authentication protocol running");
			case EnrollementProtocol enrollementProtocol -> {
				enrollementProtocol.stop();
				this.protocolInProgress = Optional.empty();
			}
			case TransferRestrictedAuthenticationProtocol ignored -> logger.error("KeycloakManager::" + "stopTransferAuthenticationProtocol" + " transfer restricted protocol running");
		}
	}

	/**
	 * Same pattern as stopEnrollementProtocol, acting only on a transfer-restricted
	 * authentication.
	 */
	public synchronized void stopTransferAuthenticationProtocol()  {
		if (this.protocolInProgress.isEmpty()) {
			logger.error("KeycloakManager::" + "stopTransferAuthenticationProtocol" + " no protocol currently running");
			return;
		}
		KeycloakProtocol runninngProtocol = this.protocolInProgress.get();
		switch (runninngProtocol) {
			case AuthenticationProtocol ignored -> logger.error("KeycloakManager::" + "stopTransferAuthenticationProtocol" + " authentication protocol running");
			case EnrollementProtocol ignored -> logger.error("KeycloakManager::" + "stopTransferAuthenticationProtocol" + " enrollement protocol running");
			case TransferRestrictedAuthenticationProtocol transferRestrictedAuthenticationProtocol -> {
				transferRestrictedAuthenticationProtocol.stop();
				this.protocolInProgress = Optional.empty();
			}
		}
	}

	/**
	 * Same pattern, acting only on a re-authentication protocol.
	 */
	public synchronized void stopAuthenticationProtocol() {
		if (this.protocolInProgress.isEmpty()) {
			logger.error("KeycloakManager::" + "stopTransferAuthenticationProtocol" + " no protocol currently running");
			return;
		}
		KeycloakProtocol runninngProtocol = this.protocolInProgress.get();
		switch (runninngProtocol) {
			case AuthenticationProtocol authenticationProtocol -> {
				authenticationProtocol.stop();
				this.protocolInProgress = Optional.empty();
			}
			case EnrollementProtocol ignored -> logger.error("KeycloakManager::" + "stopEnrollementProtocol" + " enrollement protocol running");
			case TransferRestrictedAuthenticationProtocol ignored -> logger.error("KeycloakManager::" + "stopEnrollementProtocol" + " enrollement protocol running");
		}
	}


	/**
	 * Builds and stores the in-memory state for one identity, replacing any earlier entry for it;
	 * returns false, storing nothing, when the engine lookup fails or the stored auth state cannot
	 * be parsed.
	 */
	public boolean registerKeycloakManagedIdentity(
			byte[] obvIdentityBytes,
			String keycloakServerUrl,
			List<ObvKeycloakAuthType> obvKeycloakAuthTypes,
			JsonWebKeySet jwks,
			JsonWebKey signatureKey,
			String serializedAuthState,
			String ownApiKey,
			long latestRevocationListTimestamp,
			boolean doNotSync,
			boolean transferRestricted
	) {
		logger.trace("KeycloakManager::registerKeycloakManagedIdentity");
		ObvIdentity obvIdentity;
		try {
			obvIdentity = EngineWrapper.getInstance().getObvIdentity(obvIdentityBytes);
		} catch (Exception e) {
			logger.error("registerKeycloakManagedIdentity : Couldn't retrieve obv identity from engine for keycloak binding...", e);
			return false;
		}
		SimpleAuthState authState = null;
		// A null serialized auth state is accepted and leaves simpleAuthState null, which later
		// makes sync and search ask for authentication.
		if (serializedAuthState != null) {
			try {
				authState =  KeycloakUtils.getJsonObjectMapper().readValue(serializedAuthState, SimpleAuthState.class);
			} catch (JsonProcessingException e) {
				logger.error("Error deserializing SimpleAuthState", e);
				return false;
			}
		}
		KeycloakManagerState keycloakManagerState = new KeycloakManagerState(obvIdentity, keycloakServerUrl, obvKeycloakAuthTypes, authState, jwks, signatureKey, ownApiKey, latestRevocationListTimestamp, transferRestricted);
		BytesKey identityBytesKey = new BytesKey(keycloakManagerState.bytesOwnedIdentity);
		// put replaces the previous state, so fields such as lastSynchronization and
		// autoRevokeOnNextSync start over from the new object.
		this.ownedIdentityStates.put(identityBytesKey, keycloakManagerState);

		// init passes true and only runs the session probe; other callers sync immediately with a
		// zero failure count.
		if (!doNotSync) {
			synchronizeIdentityWithKeycloak(identityBytesKey, 0);
		}
		return true;
	}

	/**
	 * Forwards the chosen identity (or empty) only to a running enrollment, which needs it to
	 * finish binding; other protocol types just log.
	 */
	public void shareIdentityToBind(Optional<BytesKey> ownedIdentityToBind) {
		if (this.protocolInProgress.isEmpty()) {
			logger.error("KeycloakManager::" + "shareIdenityToBind" + " no protocol in progress, nothing can be done here");
			return;
		}
		KeycloakProtocol protocol = this.protocolInProgress.get();
		switch (protocol) {
			case AuthenticationProtocol ignored -> logger.error("KeycloakManager::" + "shareIdenityToBind" + " AUTHENTICATION_PROTOCOL in progress, nothing can be done here");
			case EnrollementProtocol enrollementProtocol -> {
				logger.debug("KeycloakManager::" + "shareIdenityToBind" + " ENROLLEMENT_PROTOCOL in progress, sharing identity to bind");
				enrollementProtocol.fireShareIdentityToBindNotification(ownedIdentityToBind);
			}
			case TransferRestrictedAuthenticationProtocol ignored -> logger.error("KeycloakManager::" + "shareIdenityToBind" + " Transfer Restricted Authentication in progress, nothing can be done here");
		}
	}

	/**
	 * Persists the binding in the engine rather than in this manager; the in-memory state is
	 * created separately by registerKeycloakManagedIdentity.
	 */
	public KeycloakCallReturn<Boolean> bindOwnedIdentityToKeycloakInEngine(
			byte[] bytesOwnedIdentity,
			String serverUrl,
			String clientId,
			String clientSecret,
			JsonWebKeySet jwks,
			JsonWebKey signatureKey,
			String serializedAuthState,
			long latestRevocationListTimestamp,
			long latestGroupUpdateTimestamp,
			String keycloakUserId,
			boolean transferRestricted,
			boolean supportsIdBasedAuth) {
		List<ObvKeycloakAuthType> supportedAuthTypes = new ArrayList<>();
		// A null clientId yields no OpenIdConnect entry, so with supportsIdBasedAuth false the
		// list is empty and later calls report RFC_AUTH_NOT_SUPPORTED.
		if (clientId != null) {
			supportedAuthTypes.add(new ObvKeycloakAuthType.OpenIdConnect(
					clientId,
					clientSecret
			));
		}
		// Both methods can be offered simultaneously: the client prefers OIDC when available,
		// otherwise falls back to ID-based.
		if (supportsIdBasedAuth) {
			supportedAuthTypes.add(new ObvKeycloakAuthType.IdBased());
		}
		ObvKeycloakState obvKeycloakState = new ObvKeycloakState(
				serverUrl,
				supportedAuthTypes,
				jwks,
				signatureKey,
				serializedAuthState,
				transferRestricted,
				null,
				latestRevocationListTimestamp,
				latestGroupUpdateTimestamp
		);
		// Any failure of the engine binding is reported as RFC_INTERNAL_ERROR, since the engine
		// call only returns an empty Optional.
		Optional<ObvIdentity> obvIdentity = Api.getKeycloakApi().bindOwnedIdentityToKeycloak(bytesOwnedIdentity, obvKeycloakState, keycloakUserId);
		if (obvIdentity.isPresent()) {
			return new KeycloakCallReturn<>(Either.left(true));
		} else {
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
		}
	}

	/**
	 * Removing the sync guard too lets a later re-registration sync without waiting; a sync
	 * already running finds no state when it re-reads the map and stops.
	 */
	public void unregisterKeycloakManagedIdentity(byte[] bytesOwnedIdentity) {
		AppLogger.d("KeycloakManager::unregisterKeycloakManagedIdentity");
		BytesKey identityBytesKey = new BytesKey(bytesOwnedIdentity);
		this.ownedIdentityStates.remove(identityBytesKey);
		this.currentlySyncingOwnedIdentities.remove(identityBytesKey);
	}


	/**
	 * Resetting lastSynchronization to 0 bypasses the six-hour gate; an unknown identity is
	 * ignored.
	 */
	public void forceSyncManagedIdentity(byte[] bytesOwnedIdentity) {
		BytesKey identityBytesKey = new BytesKey(bytesOwnedIdentity);
		KeycloakManagerState kms = getInstance().ownedIdentityStates.get(identityBytesKey);
		if (kms != null) {
			kms.lastSynchronization = 0L;
			getInstance().synchronizeIdentityWithKeycloak(identityBytesKey, 0);
		}
	}

	/**
	 * Runs the self-test and, unlike init, posts the authentication-required notification itself
	 * when the test asks for the user.
	 */
	public void forceSelfTestAndReauthentication(byte[] bytesOwnedIdentity, boolean skipNonceheck){
		AppLogger.t("KeycloakManager::forceSelfTestAndReauthentication");
		BytesKey identityBytesKey = new BytesKey(bytesOwnedIdentity);
		KeycloakManagerState kms = getInstance().ownedIdentityStates.get(identityBytesKey);
		if (kms != null) {
			boolean mustAskForAuthentication = selfTestAndPromptForAuthentication(identityBytesKey, skipNonceheck);
			if (mustAskForAuthentication){
				logger.debug("KeycloakManager::forceSelfTestAndReauthentication POSTING KEYCLOAK_AUTHENTICATION_REQUIRED_NOTIFICATION");
				UtilityNC.fireAuthenticationRequiredNotification(kms.bytesOwnedIdentity);
			}
		}
	}



	/**
	 * The engine maps the push topic to owned identities; any exception aborts the remaining
	 * identities of this notification.
	 */
	public void processPushTopicNotification(String pushTopic) {
		AppLogger.t("KeycloakManager::processPushTopicNotification");
		try {
			Collection<ObvIdentity> obvIdentities = Api.getKeycloakApi().getOwnedIdentitiesWithKeycloakPushTopic(pushTopic);
			// for each concerned owned identity, sync with server immediately
			for (ObvIdentity obvIdentity : obvIdentities) {
				forceSyncManagedIdentity(obvIdentity.getBytesIdentity());
			}
		} catch (Exception e) {
			logger.error("Failed to retrieve identities with a push topic...", e);
		}
	}


	/**
	 * Applies the result of a browser re-authentication: memory is updated first, then the JWKS
	 * and auth state are persisted, then a sync runs with the gate cleared.
	 */
	public synchronized boolean reAuthenticationSuccessful(BytesKey ownedIdentity, JsonWebKeySet jwks, SimpleAuthState simpleAuthState) {
		AppLogger.d("KeycloakManager::reAuthenticationSuccessful");
		if (jwks == null || ownedIdentity == null ) throw new IllegalArgumentException("KeycloakManager::" + "reAuthenticationSuccessful" + " illegal null arg");
		KeycloakManagerState kms = this.ownedIdentityStates.get(ownedIdentity);
		if (kms == null) {
			AppLogger.w("KeycloakManager::reAuthenticationSuccessful: identity not registered or already removed");
			return false;
		}
		// Zeroing lastSynchronization makes the sync at the end run immediately instead of waiting
		// out the six-hour interval.
		kms.lastSynchronization = 0L;
		kms.jwks = jwks;
		kms.simpleAuthState = simpleAuthState;
		try {
			Api.getKeycloakApi().saveKeycloakJwks(ownedIdentity.bytes, jwks.toJson());
			Api.getKeycloakApi().saveKeycloakAuthState(
					ownedIdentity.bytes,
					KeycloakUtils.getJsonObjectMapper().writeValueAsString(simpleAuthState)
			);
		} catch (JsonProcessingException e) {
			AppLogger.e("KeycloakManager::reAuthenticationSuccessful couldn't serialize simple auth state", e);
		} catch (Exception e) {
			AppLogger.e("KeycloakManager::reAuthenticationSuccessful failed to save simple auth state or jkws to engine", e);
			return false;
		}
		this.synchronizeIdentityWithKeycloak(ownedIdentity, 0);
		return true;
	}

	/**
	 * Best-effort silent id-based re-authentication. Returns {@code true} if a fresh session was
	 * obtained and persisted, {@code false} otherwise, letting the caller fall back to the
	 * interactive authentication prompt. Used both in {@link #startAuthenticationProtocol} and to
	 * recover on an authentication-required error before prompting.
	 */
	private boolean attemptSilentIdBasedReAuth(KeycloakManagerState kms) {
		// Called even for identities whose methods list no IdBased entry; an empty result means no
		// session could be obtained and the caller decides whether to prompt.
		var freshOpt = io.olvid.windows.messenger.keycloak.KeycloakUtils.performIdBasedReAuthentication(kms.bytesOwnedIdentity);
		if (freshOpt.isEmpty()) return false;
		var fresh = freshOpt.get();
		// The fresh state is put in memory before persisting, so if saving fails the session is
		// still used in memory while the method reports false.
		kms.simpleAuthState = fresh;
		// Cleared so the next synchronizeIdentityWithKeycloak call is not held back by the
		// six-hour gate.
		kms.lastSynchronization = 0L;
		try {
			Api.getKeycloakApi().saveKeycloakAuthState(
					kms.bytesOwnedIdentity,
					KeycloakUtils.getJsonObjectMapper().writeValueAsString(fresh)
			);
		} catch (Exception e) {
			AppLogger.e("KeycloakManager::tryIdBasedReAuthentication couldn't persist refreshed auth state", e);
			return false;
		}
		AppLogger.i("KeycloakManager::tryIdBasedReAuthentication silent id-based re-authentication succeeded, skipping browser prompt");
		return true;
	}

	/** True when id-based authentication is among the supported authentication methods of this identity. */
	private static boolean supportsIdBasedAuth(KeycloakManagerState kms) {
		for (var authMethod : kms.supportedAuthenticationMethods) {
			if (authMethod instanceof ObvKeycloakAuthType.IdBased) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uploads the owned public key to the server and returns the server code or an RfcError;
	 * several failures trigger follow-up work such as a prompt or a delayed sync.
	 */
	public KeycloakCallReturn<Integer> uploadOwnIdentity(byte[] bytesOwnedIdentity) {
		logger.trace("KeycloakManager::uploadOwnIdentity");
		BytesKey identityBytesKey = new BytesKey(bytesOwnedIdentity);
		KeycloakManagerState kms = this.ownedIdentityStates.get(identityBytesKey);
		if (kms == null) {
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_IDENTITY_NOT_MANAGED));
		}
		// Without a session the call fails at once; the sync is started so its null-auth-state
		// branch can run the self-test and prompt.
		if (kms.getSimpleAuthState() == null) {
			synchronizeIdentityWithKeycloak(identityBytesKey, 0);
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTHENTICATION_REQUIRED));
		}

		Optional<String> clientSecret = Optional.empty();
		Optional<String> clientId = Optional.empty();
		for (var authMethod : kms.supportedAuthenticationMethods) {
			switch (authMethod) {
				case IdBased ignored -> {}
				case OpenIdConnect openIdConnect -> {
					clientSecret = Optional.ofNullable(openIdConnect.clientSecret);
					clientId = Optional.ofNullable(openIdConnect.clientId);
				}
			};
		}
		// Set before the attempt so that, if the upload fails, the next sync re-uploads when the
		// server allows revocation and reports a different identity.
		kms.autoRevokeOnNextSync = true;
		// Returning here keeps autoRevokeOnNextSync true, so the flag stays armed for later syncs.
		if (clientId.isEmpty() && !supportsIdBasedAuth(kms)) {
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTH_NOT_SUPPORTED));
		}

		KeycloakCallReturn<Integer> ret = KeycloakUtils.uploadOwnIdentity(
				kms.serverUrl,
				kms.getSimpleAuthState(),
				clientSecret.orElse(null),
				clientId.orElse(null),
				bytesOwnedIdentity
		);
		// On success the pending revocation is cleared and a sync with zero failures follows,
		// still subject to the six-hour gate.
		if (ret.isSuccess()) {
			kms.autoRevokeOnNextSync = false;
			synchronizeIdentityWithKeycloak(identityBytesKey, 0);
			return ret;
		}

		// Authentication-required prompts only if the self-test says so; already-uploaded and
		// revoked are only logged; any other error schedules a sync 500 ms later counting one
		// failure.
		switch (ret.getError()) {
			case RFC_AUTHENTICATION_REQUIRED -> {
				if (selfTestAndPromptForAuthentication(identityBytesKey, false)) {
					logger.debug("KeycloakManager::uploadOwnIdentity returned RFC_AUTHENTICATION_REQUIRED");
					UtilityNC.fireAuthenticationRequiredNotification(kms.bytesOwnedIdentity);
				}
			}
			case RFC_IDENTITY_ALREADY_UPLOADED -> {
				logger.warning("KeycloakManager::uploadOwnIdentity returned RFC_IDENTITY_ALREADY_UPLOADED");
			}
			case RFC_IDENTITY_REVOKED -> {
				logger.warning("KeycloakManager::uploadOwnIdentity returned RFC_IDENTITY_REVOKED");
			}
			default -> {
				retryTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronizeIdentityWithKeycloak(identityBytesKey, 1);
					}
				}, 500);
			}
		}
		return ret;
	}

	/**
	 * Searches the keycloak directory for the owned identity; failures are handed to
	 * keycloakSearchFailed but the error is still returned to the caller.
	 */
	public KeycloakCallReturn<KeycloakSearchResponsePojo> search(byte[] bytesOwnedIdentity, String searchQuery) {
		logger.trace("KeycloakManager::search");
		BytesKey identityBytesKey = new BytesKey(bytesOwnedIdentity);
		KeycloakManagerState kms = this.ownedIdentityStates.get(identityBytesKey);
		if (kms == null) {
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_IDENTITY_NOT_MANAGED));
		}
		// Same early exit as uploadOwnIdentity: with no session a sync is started and
		// RFC_AUTHENTICATION_REQUIRED returned.
		if (kms.simpleAuthState == null) {
			synchronizeIdentityWithKeycloak(identityBytesKey, 0);
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTHENTICATION_REQUIRED));
		}

		Optional<String> clientSecret = Optional.empty();
		Optional<String> clientId = Optional.empty();
		for (var authMethod : kms.supportedAuthenticationMethods) {
			switch (authMethod) {
				case IdBased ignored -> {}
				case OpenIdConnect openIdConnect -> {
					clientSecret = Optional.ofNullable(openIdConnect.clientSecret);
					clientId = Optional.ofNullable(openIdConnect.clientId);
				}
			};
		}
		// For example an identity whose only method is OpenIdConnect with a null clientId has no
		// usable method and gets RFC_AUTH_NOT_SUPPORTED.
		if (clientId.isEmpty() && !supportsIdBasedAuth(kms)) {
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTH_NOT_SUPPORTED));
		}

		KeycloakCallReturn<KeycloakSearchResponsePojo> codeWithResponse = KeycloakUtils.search(
				kms.bytesOwnedIdentity,
				kms.serverUrl,
				kms.simpleAuthState,
				clientId.orElse(null),
				clientSecret.orElse(null),
				searchQuery
		);

		if (!codeWithResponse.isSuccess()) {
			keycloakSearchFailed(bytesOwnedIdentity, codeWithResponse.getError());
		}
		return codeWithResponse;
	}



	/**
	 * Adds a keycloak user as contact; unlike search there is no early check on the session, so a
	 * null auth state is passed to KeycloakUtils as is.
	 */
	public KeycloakCallReturn<Integer> addContact(byte[] bytesOwnedIdentity, String contactUserId, byte[] bytesContactIdentity) {
		AppLogger.t("KeycloakManager::addContact");
		BytesKey identityBytesKey = new BytesKey(bytesOwnedIdentity);
		KeycloakManagerState kms = this.ownedIdentityStates.get(identityBytesKey);
		if (kms == null) {
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_IDENTITY_NOT_MANAGED));
		}
		// The JWKS and signature key are passed along so KeycloakUtils can check the contact
		// details the server signs.
		KeycloakCallReturn<Integer> responseCode = KeycloakUtils.addContact(
				kms.serverUrl,
				kms.simpleAuthState,
				kms.jwks,
				kms.signatureKey,
				bytesOwnedIdentity,
				contactUserId,
				bytesContactIdentity
		);
		if (!responseCode.isSuccess()) {
			keycloakAddContactFailed(bytesOwnedIdentity, responseCode.getError());
		}
		return responseCode;
	}

	/**
	 * Needs no in-memory state: the identity lookup and any signature checks happen inside
	 * KeycloakUtils.
	 */
	public void addContactWithEngineSignedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
		AppLogger.t("KeycloakManager::addContactWithEngineSignedDetails");
		KeycloakUtils.addContactWithEngineSignedDetails(bytesOwnedIdentity, bytesContactIdentity);
	}

	/**
	 * Only the engine binding is removed; the in-memory state stays until
	 * unregisterKeycloakManagedIdentity is called.
	 */
	public void unbindOwnedIdentityFromKeycloak(byte[] ownedIdentitybytes) {
		AppLogger.d("KeycloakManager::unbindOwnedIdentityfromKeycloak");
		Api.getKeycloakApi().unbindOwnedIdentityFromKeycloak(ownedIdentitybytes);
	}


	/**
	 * Static entry point for a global resync; each identity still passes the six-hour gate and the
	 * concurrent-sync guard.
	 */
	public static void synchronizeAllManagedIdentities() {
		// Throws NullPointerException if no instance was created yet, rather than creating one
		// here.
		Objects.requireNonNull(INSTANCE);
		AppLogger.d("KeycloakManager::synchronizeAllManagedIdentities");
		for (BytesKey identityBytesKey : getInstance().ownedIdentityStates.keySet()) {
			getInstance().synchronizeIdentityWithKeycloak(identityBytesKey, 0);
		}
	}

	/**
	 * Clearing the engine's signature key makes the next sync treat the server's key as new and
	 * store it, instead of reporting a key change; returns false if either call throws.
	 */
	public boolean setNullKeyAndForceSynchronize(byte[] ownedIdentityBytes) {
		try {
			Api.getKeycloakApi().setOwnedIdentityKeycloakSignatureKey(ownedIdentityBytes, Optional.empty());
			getInstance().forceSyncManagedIdentity(ownedIdentityBytes);
		} catch (Exception e) {
			logger.error("setNullKeyAndForceSynchronize Fail downloaded owned details ", e);
			return false;
		}
		return true;
	}

	/**
	 * Returns true when the user must be asked to authenticate; a false result can mean the
	 * session works, was silently renewed, or the identity was unbound, and an unknown identity
	 * also yields false.
	 */
	public boolean selfTestAndPromptForAuthentication(BytesKey identityBytesKey, boolean skipNonceCheck) {
		KeycloakManagerState kms = this.ownedIdentityStates.get(identityBytesKey);
		if (kms != null) {
			// Used by init, where only the session matters; an error other than
			// authentication-required does not prompt.
			if (skipNonceCheck) {
				// Skip the nonce-based self-test and probe the session with a /me call instead.
				KeycloakCallReturn<MeResponseJson> codeWithResponse = getMe(kms);
				// Only RFC_AUTHENTICATION_REQUIRED leads to a prompt, and only if the silent
				// id-based attempt fails; network or server errors return false.
				if (!codeWithResponse.isSuccess() && codeWithResponse.getError() == RfcError.RFC_AUTHENTICATION_REQUIRED) {
					// Try a silent id-based re-authentication first; only prompt the user if it fails.
					return !attemptSilentIdBasedReAuth(kms);
				}
				return false;
			}
			// The nonce is stored by each successful sync; without one the self-test cannot be
			// done and the user is asked to authenticate.
			Optional<String> nonce = Api.getKeycloakApi().getOwnedIdentityKeycloakSelfRevocationTestNonce(kms.bytesOwnedIdentity, kms.serverUrl);
			if (nonce.isEmpty()) {
				// we have no nonce -> enduser has to authenticate
				return true;
			}

			// An anonymous call with the stored nonce; a failed call counts as needing
			// authentication.
			KeycloakCallReturn<Boolean> codeWithResult = KeycloakUtils.selfRevocationTest(kms.serverUrl, nonce.get());
			if (!codeWithResult.isSuccess()){
				// the self-revocation test could not be performed
				return true;
			} else {
				// true means the server used the nonce to revoke the details, so the identity is
				// unbound and no prompt is returned (the method falls through to false).
				if (codeWithResult.getResult()){
					//anonymous self-test revoked own details, we have to unbind identity from push topics && keycloak
					Api.getKeycloakApi().unbindOwnedIdentityFromKeycloak(kms.bytesOwnedIdentity);
				} else {
					// the nonce was not consumed, we can continue checking with a simple GET request
					KeycloakCallReturn<MeResponseJson> codeWithResponse = getMe(kms);
					if (!codeWithResponse.isSuccess() && codeWithResponse.getError() == RfcError.RFC_AUTHENTICATION_REQUIRED) {
						// Try a silent id-based re-authentication first; only prompt the user if it fails.
						if (attemptSilentIdBasedReAuth(kms)) {
							return false;
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Downloads own details from the keycloak server. Returns RFC_AUTH_NOT_SUPPORTED when neither
	 * OIDC nor id-based authentication is available for the identity.
	 */
	private static KeycloakCallReturn<MeResponseJson> getMe(KeycloakManagerState kms) {
		// Picks credentials like the other callers: the last OpenIdConnect entry wins, and
		// id-based support alone is enough to proceed with null client id and secret.
		Optional<String> clientSecret = Optional.empty();
		Optional<String> clientId = Optional.empty();
		for (var authMethod : kms.supportedAuthenticationMethods) {
			switch (authMethod) {
				case IdBased ignored -> {}
				case OpenIdConnect openIdConnect -> {
					clientSecret = Optional.ofNullable(openIdConnect.clientSecret);
					clientId = Optional.ofNullable(openIdConnect.clientId);
				}
			};
		}
		if (clientId.isEmpty() && !supportsIdBasedAuth(kms)) {
			return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTH_NOT_SUPPORTED));
		}
		// The revocation cut-off is clamped at zero: with latestRevocationListTimestamp 10,000,000
		// it is 6,400,000, with 0 it is max(0, -3,600,000) = 0.
		return KeycloakUtils.getOwnDetails(
				kms.bytesOwnedIdentity,
				kms.serverUrl,
				clientSecret.orElse(null),
				clientId.orElse(null),
				Math.max(0, kms.latestRevocationListTimestamp - REVOCATION_LIST_LATEST_TIMESTAMP_OVERLAP_MILLIS),
				kms.simpleAuthState
		);
	}

	/**
	 * Unknown identities report false rather than throwing.
	 */
	public boolean isOwnedIdentityTransferRestricted(BytesKey identityBytesKey) {
		KeycloakManagerState kms = this.ownedIdentityStates.get(identityBytesKey);
		if (kms == null) return false;
		return kms.transferRestricted;
	}

	public synchronized Optional<String> getSerializedAuthState(byte[] ownedIdentityBytes) {
		KeycloakManagerState kms = this.ownedIdentityStates.get(BytesKey.of(ownedIdentityBytes));
		if (kms == null) return Optional.empty();
		try {
			// A null simpleAuthState serializes to the JSON literal "null", so the result can be
			// present even with no session.
			return Optional.ofNullable(KeycloakUtils.getJsonObjectMapper().writeValueAsString(kms.simpleAuthState));
		} catch (JsonProcessingException e) {
			logger.error("KeycloakManager::getSerializedAuthState couldn't serialize auth state ");
			return Optional.empty();
		}
	}


	/**
	 * One sync pass; failedAttempts counts consecutive failures for backoff and is 0 for a fresh
	 * start.
	 */
	private void synchronizeIdentityWithKeycloak(BytesKey identityBytesKey, int failedAttempts) {
		AppLogger.d("KeycloakManager::synchronizeIdentityWithKeycloak");
		KeycloakManagerState kms = this.ownedIdentityStates.get(identityBytesKey);
		if (kms == null) {
			return;
		}

		// For example a sync finished 5 hours ago gives 18,000,000 < 21,600,000 and returns;
		// lastSynchronization 0 always passes.
		if (System.currentTimeMillis() - kms.lastSynchronization < SYNCHRONIZATION_INTERVAL_MS) {
			return;
		}

		Optional<String> clientSecret = Optional.empty();
		Optional<String> clientId = Optional.empty();
		// clientId and clientSecret chosen here are reused below for the upload and groups calls.
		for (var authMethod : kms.supportedAuthenticationMethods) {
			switch (authMethod) {
				case IdBased ignored -> {}
				case OpenIdConnect openIdConnect -> {
					clientSecret = Optional.ofNullable(openIdConnect.clientSecret);
					clientId = Optional.ofNullable(openIdConnect.clientId);
				}
			};
		}
		// Skip sync only if neither OIDC nor id-based auth is available.
		if (clientId.isEmpty() && !supportsIdBasedAuth(kms)) {
			return;
		}

		// add returning false means another pass for this identity is already running; this call
		// simply ends without retrying.
		if (!currentlySyncingOwnedIdentities.add(identityBytesKey)) {
			return;
		}


		// 1/ refresh JWKS
		KeycloakCallReturn<KeycloakDiscovery> discoverResult = KeycloakUtils.discoverKeycloakServer(kms.serverUrl);
		// Discovery failure retries with 500<<(failedAttempts+1) ms, for example 1,000 ms after a
		// first failure.
		if (!discoverResult.isSuccess()) {
			this.currentlySyncingOwnedIdentities.remove(identityBytesKey);
			rescheduleSync(identityBytesKey, failedAttempts + 1, 500);
			return;
		}
		// The JWKS is replaced in memory only; it is not persisted here.
		kms.jwks = discoverResult.getResult().jwks();
		// Update supportsIdBasedAuth from the latest discovery and persist it.
		boolean discoveredSupportsIdBasedAuth = discoverResult.getResult().supportsIdBasedAuth();
		// The engine is updated first and memory only if that succeeds, so a persistence failure
		// leaves both on the old value and the next discovery tries again.
		if (discoveredSupportsIdBasedAuth != supportsIdBasedAuth(kms)) {
			try {
				Api.getKeycloakApi().setOwnedIdentityKeycloakSupportsIdBasedAuth(kms.bytesOwnedIdentity, discoveredSupportsIdBasedAuth);
				kms.setSupportsIdBasedAuth(discoveredSupportsIdBasedAuth);
			} catch (Exception e) {
				AppLogger.e("KeycloakManager::synchronizeIdentityWithKeycloak failed to persist id-based auth support", e);
			}
		}

		// Without keys or session nothing can be downloaded; no retry is scheduled, and the user
		// is prompted only if the self-test says so.
		if (kms.jwks == null || kms.getSimpleAuthState() == null) {
			// bad luck, we no longer have access to that identity...
			this.currentlySyncingOwnedIdentities.remove(identityBytesKey);
			if (selfTestAndPromptForAuthentication(identityBytesKey, false)) {
				logger.debug("KeycloakManager::synchronizeIdentityWithKeycloak POSTING KEYCLOAKAUTHENTICATIONREQUIREDNOTIFICATION");
				UtilityNC.fireAuthenticationRequiredNotification(kms.bytesOwnedIdentity);
			}
			return;
		}

		// 2/ download own details
		KeycloakCallReturn<MeResponseJson> codeWithResponse = getMe(kms);
		// Only the error code of a failed download is used, by getOwnDetailsFailed below.
		if (codeWithResponse.isSuccess()) {
			// success
			AppLogger.d("Successfully downloaded own details from keycloak server");
			MeResponseJson meResponseJson = codeWithResponse.getResult();
			JsonKeycloakUserDetails userDetails = null;
			try {
				// Removed before the engine calls so the many early returns below need no cleanup;
				// the upload branch adds the key again while it works.
				this.currentlySyncingOwnedIdentities.remove(identityBytesKey);

				// No expected key is given, so the signature is checked against the JWKS and the
				// result carries the details JSON and the key that signed it.
				var detailsJsonStringAndSignatureKey = KeycloakUtils.verifyDetailsSignature(meResponseJson.signature, kms.jwks, null);
				if (!detailsJsonStringAndSignatureKey.isSuccess()) {
					AppLogger.d("KeycloakManager::synchronizeIdentityWithKeycloak couldn't verify details signature ");
					UtilityNC.fireAuthenticationRequiredNotification(kms.bytesOwnedIdentity);
					return;
				}

				// A malformed JSON body is caught below and retried after 500<<(failedAttempts+1)
				// ms.
				userDetails = KeycloakUtils.getJsonObjectMapper().readValue(detailsJsonStringAndSignatureKey.getResult().getFirst(), JsonKeycloakUserDetails.class);

				// Re-read because the identity may have been unregistered or replaced while the
				// network calls ran.
				kms = this.ownedIdentityStates.get(identityBytesKey);
				if (kms == null) {
					return;
				}

				// The session was cleared meanwhile, for example by uploadIdentityFailed; a new
				// pass runs asynchronously and reaches the null-session branch above.
				if (kms.getSimpleAuthState() == null) {
					// we late became unauthorized!
					AsyncTaskExecutor.submitTask(() -> {
						synchronizeIdentityWithKeycloak(identityBytesKey, 0);
					});
					return;
				}

				if (meResponseJson.minimumBuildVersions != null) {
					Integer minimumBuildVersion = meResponseJson.minimumBuildVersions.get("desktop");
					if (minimumBuildVersion != null && minimumBuildVersion < -1) {
						AppLogger.d("KeycloakManager::synchronizeIdentityWithKeycloakSuccessfully Outdated desktop version");
					}
				}

				try {
					if (detailsJsonStringAndSignatureKey.getResult().getSecond() != null) {
						// A first-time key is stored in engine and memory; a key whose SHA-256
						// thumbprint differs from the stored one fires a notification and ends the
						// pass without scheduling the next sync.
						var previousKey = Api.getKeycloakApi().getOwnedIdentityKeycloakSignatureKey(kms.bytesOwnedIdentity);
						if (previousKey.isEmpty()) {
							Api.getKeycloakApi().setOwnedIdentityKeycloakSignatureKey(kms.bytesOwnedIdentity, Optional.of(detailsJsonStringAndSignatureKey.getResult().getSecond()));
							kms.signatureKey = detailsJsonStringAndSignatureKey.getResult().getSecond();
						} else if (!Arrays.equals(previousKey.get().calculateThumbprint("SHA-256"), detailsJsonStringAndSignatureKey.getResult().getSecond().calculateThumbprint("SHA-256"))) {
							AppLogger.d("KeycloakManager::synchronizeIdentityWithKeycloak Successfully signature key changed");
							UtilityNC.fireKeycloakDetailsSignatureKeyUpdated(kms.bytesOwnedIdentity);
							return;
						}
					}
				} catch (Exception e) {
					AppLogger.e("KeycloakManager::synchronizeIdentityWithKeycloak engine getOwnedIdentityKeycloakSignatureKey failed ", e);
					return;
				}

				try {
					// The keycloak user id is stored when missing; a changed id is accepted only
					// when the server's identity bytes equal the owned identity, otherwise the
					// pass ends.
					var previousId = Api.getKeycloakApi().getOwnedIdentityKeycloakUserId(kms.bytesOwnedIdentity);
					if (previousId.isEmpty() && userDetails != null) {
						Api.getKeycloakApi().setOwnedIdentityKeycloakUserId(kms.bytesOwnedIdentity, userDetails.getId());
					} else if (userDetails != null && previousId.isPresent() && !previousId.get().equals(userDetails.getId())) {
						if (!Arrays.equals(userDetails.getIdentity(), kms.bytesOwnedIdentity)) {
							return;
						}
						Api.getKeycloakApi().setOwnedIdentityKeycloakUserId(kms.bytesOwnedIdentity, userDetails.getId());
					}
				} catch (Exception e) {
					AppLogger.e("KeycloakManager::synchronizeIdentityWithKeycloak engine getOwnedIdentityKeycloakSignatureKey failed ", e);
					return;
				}

				// Re-upload when the server holds no key for this user, or when an upload failed
				// earlier, revocation is allowed and the server's key differs from ours.
				if (userDetails != null && (userDetails.getIdentity() == null || userDetails.getIdentity().length == 0 || (kms.autoRevokeOnNextSync && meResponseJson.revocationAllowed && !Arrays.equals(userDetails.getIdentity(), identityBytesKey.bytes)))) {
					// We should re-upload our key: either it was never uploaded, or a revocation is pending and allowed.
					currentlySyncingOwnedIdentities.add(identityBytesKey);
					// Uses the credentials chosen at the start of this pass, not those of the
					// re-read state.
					KeycloakCallReturn<Integer> uploadReturn = KeycloakUtils.uploadOwnIdentity(
							kms.serverUrl,
							kms.simpleAuthState,
							clientSecret.orElse(null),
							clientId.orElse(null),
							identityBytesKey.bytes
					);
					if (uploadReturn.isSuccess()) {
						AppLogger.d("KeycloakUtils::synchronizeIdentityWithKeycloak "+ "Successfully uploaded own key");
						this.currentlySyncingOwnedIdentities.remove(identityBytesKey);
						kms.autoRevokeOnNextSync = false;
						// After a successful upload a fresh pass runs asynchronously so the
						// server's updated details are processed.
						AsyncTaskExecutor.submitTask(() -> {
							synchronizeIdentityWithKeycloak(identityBytesKey, 0);
						});
					} else {
						AppLogger.d("KeycloakUtils::synchronizeIdentityWithKeycloak "+ "Failed to upload own key " + uploadReturn);
						// The upload failure handler clears the session or fires a replacement
						// notice depending on the code, and schedules a retry.
						uploadIdentityFailed(identityBytesKey, kms, uploadReturn.getError(), failedAttempts);
					}
					return;
				}

				// The server lists another key for this user; the boolean tells the listener
				// whether the server allows revoking it.
				if (userDetails != null && !Arrays.equals(userDetails.getIdentity(), identityBytesKey.bytes) && meResponseJson.revocationAllowed){
					UtilityNC.fireKeycloakIdentityReplacementNotification(identityBytesKey.bytes, true);
					return;
				}
				if (userDetails != null && !Arrays.equals(userDetails.getIdentity(), identityBytesKey.bytes)){
					UtilityNC.fireKeycloakIdentityReplacementNotification(identityBytesKey.bytes, false);
					return;
				}


				if (userDetails != null) {
					JsonIdentityDetails serverJsonIdentityDetails = userDetails.getIdentityDetails(meResponseJson.signature);
					// Refresh when details differ, when no signature timestamp is stored yet, or
					// when the stored one plus 604,800,000 ms is before the server's: stored 0 and
					// server 700,000,000 refreshes, server 600,000,000 does not.
					if (!kms.identityDetails.equals(serverJsonIdentityDetails) || ((kms.ownDetailsSignatureTimestamp == null && userDetails.getTimestamp() != null) || (kms.ownDetailsSignatureTimestamp != null && userDetails.getTimestamp() != null && kms.ownDetailsSignatureTimestamp + OWN_SIGNED_DETAILS_RENEWAL_INTERVAL_MILLIS < userDetails.getTimestamp()))) {
						try {
							AppLogger.i("Refreshing keycloak owned details in engine");
							// The engine is updated and published before memory, so an engine
							// failure leaves the old details in memory and the check fires again
							// next pass.
							EngineWrapper.getInstance().updateLatestIdentityDetails(identityBytesKey.bytes, serverJsonIdentityDetails);
							EngineWrapper.getInstance().publishLatestIdentityDetails(identityBytesKey.bytes);
							kms.identityDetails = serverJsonIdentityDetails;
							kms.ownDetailsSignatureTimestamp = userDetails.getTimestamp();
						} catch (Exception e) {
							// Retried with the long interval shifted by the failure count, for
							// example 21,601,000<<1 = 43,202,000 ms after a first failure.
							rescheduleSync(identityBytesKey, failedAttempts + 1, SYNCHRONIZATION_INTERVAL_MS + 1000);
							return;
						}
					}
				}
			} catch (JsonProcessingException e) {
				AppLogger.e("KeycloakManager::synchronizeIdentityWithKeycloak  Couldn't deserialize User Details", e);
				rescheduleSync(identityBytesKey, failedAttempts + 1, 500);
				return;
			}

			// register API key if needed
			if (meResponseJson.apiKey != null) {
				try {
					// The comparison uses the engine's UUID string form, so a server key already
					// stored in that form is not registered again.
					UUID newApiKey = UUID.fromString(meResponseJson.apiKey);
					if (!Objects.equals(io.olvid.engine.Logger.getUuidString(newApiKey), kms.ownApiKey)) {
						// retry up to 10 times, 2 seconds apart, while server returns WAIT_FOR_SERVER_SESSION
						int failures = 0;
						// SUCCESS and INVALID_KEY/FAILED end the loop by setting failures to the
						// maximum; WAIT_FOR_SERVER_SESSION sleeps 2,000 ms and counts one failure;
						// any other result loops again without counting.
						while (failures < MAX_API_KEY_REGISTRATION_RETRIES) {
							RegisterApiKeyResult resultStatus = EngineWrapper.getInstance().registerOwnedIdentityApiKeyOnServer(identityBytesKey.bytes, newApiKey);
							logger.debug("KeycloakManager::synchronizeIdentityWithKeycloak registerOwnedIdentityApiKeyOnServer returned : " + resultStatus.toString());
							switch (resultStatus) {
								case SUCCESS: {
									Api.getKeycloakApi().saveKeycloakApiKey(identityBytesKey.bytes, meResponseJson.apiKey);
									kms.ownApiKey = meResponseJson.apiKey;
									// The key is saved in engine and memory only on SUCCESS, so a
									// failed registration is attempted again on the next pass.
									failures = MAX_API_KEY_REGISTRATION_RETRIES;
									break;
								}
								case WAIT_FOR_SERVER_SESSION: {
									// try again
									logger.debug("KeycloakManager::synchronizeIdentityWithKeycloak registerOwnedIdentityApiKeyOnServer received WAIT_FOR_SERVER_SESSION, waiting a bit and retry (failed " + (failures + 1) + " time(s)");
									// Blocks the syncing thread; on retryTimer this also holds
									// back every other queued task.
									Thread.sleep(BASE_TIME_API_REGISTRATION_RETRY_MS);
									failures++;
									break;
								}
								case INVALID_KEY:
								case FAILED: {
									failures = MAX_API_KEY_REGISTRATION_RETRIES;
									break;
								}
								default: {
									// retry without counting a failure
								}
							}
						}
					}
				} catch (Exception e) {
					logger.error("KeycloakManager::synchronizeIdentityWithKeycloak API key registration error while calling engine...", e);
				}
			}

			// process push topics
			Api.getKeycloakApi().updateKeycloakPushTopicsIfNeeded(kms.bytesOwnedIdentity, kms.serverUrl, meResponseJson.pushTopics);
			// set own revocation test nonce
			Api.getKeycloakApi().setOwnedIdentityKeycloakSelfRevocationTestNonce(kms.bytesOwnedIdentity, kms.serverUrl, Optional.ofNullable(meResponseJson.selfRevocationTestNonce));

			/*
			 * Process signed revocations
			 */
			if (meResponseJson.signedRevocations != null) {
				// The server's currentTimestamp becomes the new cut-off, which getMe moves back by
				// the one-hour overlap next time.
				Api.getKeycloakApi().updateKeycloakRevocationList(identityBytesKey.bytes, meResponseJson.currentTimestamp, meResponseJson.signedRevocations);
				kms.latestRevocationListTimestamp = meResponseJson.currentTimestamp;
			}

			/*
			 * Get group data
			 */

			KeycloakCallReturn<GetGroupsResponsePojo> codeWithGroupsResponse =
					KeycloakUtils.getGroups(
							kms.serverUrl,
							kms.simpleAuthState,
							clientSecret.orElse(null),
							clientId.orElse(null),
							kms.bytesOwnedIdentity,
							kms.latestGetGroupsTimestamp
					);

			// A groups failure is only logged; the pass still counts as successful and the next
			// sync is scheduled normally.
			if(codeWithGroupsResponse.isSuccess())
				Api.getKeycloakApi().updateKeycloakGroups(
						kms.bytesOwnedIdentity,
						codeWithGroupsResponse.getResult().getSignedGroupBlobs(),
						codeWithGroupsResponse.getResult().getSignedGroupDeletions(),
						codeWithGroupsResponse.getResult().getSignedGroupKicks(),
						codeWithGroupsResponse.getResult().getCurrentTimestamp()
				);

			else
				AppLogger.e("KeycloakManager::synchronizeIdentityWithKeycloak: cannot download groups: " + codeWithGroupsResponse.getError() );


			// The next run is scheduled just past the interval, 21,601,000 ms, with the failure
			// count reset to 0.
			kms.lastSynchronization = System.currentTimeMillis();
			// Forced syncs reset lastSynchronization to 0, while this stamp makes any other call
			// within six hours return at the gate.
			rescheduleSync(identityBytesKey, 0, KeycloakManager.SYNCHRONIZATION_INTERVAL_MS + 1000 /* 1 second offset to make sure we resync after the deadline */);
		} else {
			// A failed own-details download is the one failure of this pass that is sorted by
			// error code.
			getOwnDetailsFailed(identityBytesKey, codeWithResponse.getError(), failedAttempts);
		}
	}

	/**
	 * Only authentication-required and the listed transient errors lead to action; any other code
	 * ends the sync with no retry until something else triggers one.
	 */
	private void getOwnDetailsFailed(BytesKey identityBytesKey, RfcError code, int failedAttempts) {
		logger.debug("KeycloakManager::getOwnDetailsFailed Fail downloaded owned details ");
		this.currentlySyncingOwnedIdentities.remove(identityBytesKey);
		switch (code) {
			case RFC_AUTHENTICATION_REQUIRED -> {
				if (selfTestAndPromptForAuthentication(identityBytesKey, false)) {
					logger.debug("KeycloakManager::getOwnDetailsFailed POSTING KEYCLOAKAUTHENTICATIONREQUIREDNOTIFICATION");
					UtilityNC.fireAuthenticationRequiredNotification(identityBytesKey.bytes);
				}
			}
			// Transient errors retry with backoff, for example failedAttempts 0 becomes 1 and
			// waits 500<<1 = 1,000 ms.
			case RFC_SERVER_ERROR, RFC_INVALID_DETAILS_SIGNATURE, RFC_BAD_RESPONSE, RFC_NETWORK_ERROR, RFC_INTERNAL_ERROR -> {
				rescheduleSync(identityBytesKey, failedAttempts + 1, 500);
			}
			default -> {
				// Ignore, already removed from currentlySyncingOwnedIdentities
			}
		}
	}

	/**
	 * Schedules one delayed pass with delay<<failedAttempts ms and does nothing once
	 * failedAttempts reaches MAX_SYNC_FAIL_COUNT, for example 500 gives 1,000, 2,000, 4,000 and
	 * 8,000 ms for attempts 1 to 4.
	 */
	private void rescheduleSync(BytesKey identityBytesKey, int failedAttempts, long delay) {
		if (failedAttempts < MAX_SYNC_FAIL_COUNT) {
			// The scheduled pass receives the same count, so the caller has already added one for
			// the failure being retried.
			retryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronizeIdentityWithKeycloak(identityBytesKey, failedAttempts);
				}
			}, (delay<<failedAttempts));
		}
	}

	/**
	 * Reacts to a failed key upload during sync and always removes the sync guard first so the
	 * retry is not blocked.
	 */
	private void uploadIdentityFailed(BytesKey identityBytesKey, KeycloakManagerState kms, RfcError uploadReturn, int failedAttempts) {
		logger.debug("KeycloakManager::uploadIdentityFailed");
		this.currentlySyncingOwnedIdentities.remove(identityBytesKey);
		switch (uploadReturn) {
			// Dropping the session makes the next pass take the null-session branch, which runs
			// the self-test and prompts if needed.
			case RFC_AUTHENTICATION_REQUIRED, RFC_IDENTITY_REVOKED -> {
				kms.simpleAuthState = null;
			}
			case RFC_IDENTITY_ALREADY_UPLOADED -> {
				//We had associated another public key with that identity => we have to rebind
				UtilityNC.fireKeycloakIdentityReplacementNotification(identityBytesKey.bytes, false);
			}
		}
		// Unlike rescheduleSync, the delay uses the count before the increment: failedAttempts 0
		// waits 500 ms and the retry runs with count 1.
		if (failedAttempts < MAX_SYNC_FAIL_COUNT) {
			retryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronizeIdentityWithKeycloak(identityBytesKey, failedAttempts +1);
				}
			}, (500<<failedAttempts));
		}
	}

	/**
	 * Only authentication-required leads to action, a self-test and possibly a prompt; every other
	 * code is just logged, since the caller already gets the error back.
	 */
	private void keycloakSearchFailed(byte[] ownedIdentityBytes, RfcError rfc) {
		switch (rfc) {
			case RFC_AUTHENTICATION_REQUIRED -> {
				logger.debug("KeycloakManager::keycloakSearchFailed RFC_AUTHENTICATION_REQUIRED");
				BytesKey identityBytesKey = new BytesKey(ownedIdentityBytes);
				if(selfTestAndPromptForAuthentication(identityBytesKey, false)){
					logger.debug("KeycloakManager::keycloakSearchFailed POSTING KEYCLOAKAUTHENTICATIONREQUIREDNOTIFICATION");
					UtilityNC.fireAuthenticationRequiredNotification(identityBytesKey.bytes);
				}
			}
			case RFC_SERVER_ERROR -> logger.error("keycloakSearchFailed RFC_SERVER_ERROR");
			case RFC_NETWORK_ERROR -> logger.error("keycloakSearchFailed RFC_NETWORK_ERROR");
			case RFC_INTERNAL_ERROR -> logger.error("keycloakSearchFailed RFC_UNKNOWN_ERROR");
			default -> logger.error("keycloakSearchFailed \"default\" error : " + rfc);
		}
	}

	/**
	 * Mirrors keycloakSearchFailed: a prompt only for authentication-required, logging for the
	 * listed errors, and nothing for other codes.
	 */
	private void keycloakAddContactFailed(byte[] ownedIdentityBytes, RfcError rfc) {
		logger.trace("KeycloakManager::keycloakAddContactFailed ");
		switch (rfc) {
			case RFC_AUTHENTICATION_REQUIRED -> {
				logger.error("KeycloakManager::keycloakAddContactFailed RFC_AUTHENTICATION_REQUIRED");
				BytesKey identityBytesKey = new BytesKey(ownedIdentityBytes);
				if(selfTestAndPromptForAuthentication(identityBytesKey, false)){
					logger.debug("KeycloakManager::keycloakAddContactFailed POSTING KEYCLOAKAUTHENTICATIONREQUIREDNOTIFICATION");
					UtilityNC.fireAuthenticationRequiredNotification(identityBytesKey.bytes);
				}
			}
			case RFC_SERVER_ERROR, RFC_INVALID_DETAILS_SIGNATURE, RFC_NETWORK_ERROR, RFC_INTERNAL_ERROR -> logger.error("KeycloakManager::keycloakAddContactFailed General error code : " + rfc);
			default -> {}
		}
	}

}
