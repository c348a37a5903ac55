/*
 * Wraps one lazily created messaging Engine behind a process-wide singleton and forwards the
 * application's identity, contact, group, message, attachment, return-receipt, device and
 * notification calls to it. Callers get the wrapper with getInstance and must call init once with
 * a data-directory supplier. init builds the engine, logs the first owned identity's URL, attaches
 * the master notification listener, connects the websocket, starts notifications, resends
 * persisted dialogs and configures the shared JSON mapper. Every forwarding method starts with
 * checkEngine, so a call before a successful init fails with a RuntimeException. Failure handling
 * varies by method: some propagate the engine's exceptions, some log and return false or null, and
 * some only log.
 */
package io.olvid.windows.messenger.engine;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.ObvAttachment;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvCapability;
import io.olvid.engine.engine.types.ObvContactDeviceCount;
import io.olvid.engine.engine.types.ObvContactInfo;
import io.olvid.engine.engine.types.ObvDeviceList;
import io.olvid.engine.engine.types.ObvDeviceManagementRequest;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.engine.types.ObvPostMessageOutput;
import io.olvid.engine.engine.types.ObvPushNotificationType;
import io.olvid.engine.engine.types.ObvReturnReceipt;
import io.olvid.engine.engine.types.RegisterApiKeyResult;
import io.olvid.engine.engine.types.identities.ObvGroup;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.engine.engine.types.identities.ObvOwnedDevice;
import io.olvid.engine.engine.types.identities.ObvTrustOrigin;
import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.engine.secure_io.KeyManagerSingleton;
import io.olvid.engine.secure_io.SeedHandler;
import io.olvid.windows.messenger.configuration.AppConfiguration;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.engine.notifications.MasterNotificationListener;
import io.olvid.windows.messenger.engine.sync.AppBackupAndSyncDelegate;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The constructor builds no engine; the engine exists only after init. All state except the static
 * JSON mapper lives on the single instance returned by getInstance.
 */
public class EngineWrapper {
    /**
     * Null until createEngineInstance succeeds. checkEngine tests this field, so it acts both as
     * the "initialised" flag and as the guard against a second init.
     */
    private Engine engineInstance;
    /**
     * Set at the start of init, before createEngineInstance runs, because that method logs through
     * it. Methods that log after checkEngine can rely on it being set, since the engine is only
     * created after this assignment.
     */
    private AppLogger loggerInstance;
    /**
     * The lazily created singleton, guarded by the synchronized getInstance.
     */
    private static EngineWrapper wrapperInstance;
    /**
     * Shared by every caller through getJsonObjectMapper. init switches it to omit null fields, so
     * JSON written before init completes still includes them.
     */
    private static final ObjectMapper jsonObjectMapper = new ObjectMapper();
    /**
     * Kept as a field so the listener built from the engine in init stays referenced for the
     * wrapper's lifetime.
     */
    private MasterNotificationListener masterNotificationListener;

   private EngineWrapper() {
    }

    /**
     * Builds the Engine from the supplied data directory, the optional database key and the
     * configured user agent. Any exception, including one thrown by getDataDir.call(), is logged
     * and rethrown as an unchecked RuntimeException, and engineInstance stays null.
     */
    private void createEngineInstance(Callable<String> getDataDir) {
        AppLogger engineLogger = new AppLogger(Engine.class);

        // Stays null when the database is not encrypted, and that null is then passed to the
        // Engine constructor as the key.
        String appDbKey = null;

        if (AppRuntimeHelper.isDataBaseEncrypted) {
            // Fetched only when encryption is enabled; the key comes from the key manager for the
            // engine-database seed type.
            appDbKey = KeyManagerSingleton.getInstance().getDbEncryptionKey(SeedHandler.EncryptionSeedType.ENGINE_DATABASE);
        }

        if (AppRuntimeHelper.isDebugMode) {
            loggerInstance.info("Engine DB key : " + (appDbKey != null ? "<set>" : "<none>"));
        }

        try {
            // Added to the static capability collection before the Engine is constructed, so it is
            // already present when the engine is created.
            ObvCapability.currentCapabilities.add(ObvCapability.WEBRTC_CONTINUOUS_ICE);
            // getDataDir.call() runs inside the try, so a supplier that throws is handled by the
            // same catch as a failed Engine constructor.
            engineInstance = new Engine(new File(getDataDir.call()),
                    new AppBackupAndSyncDelegate(),
                    appDbKey, null,
                    AppConfiguration.getInstance().getHttpUserAgentProperty().orElse(null),
                    engineLogger,
                    0);
            loggerInstance.debug("Engine created");
        } catch (Exception e) {
            loggerInstance.error("Ooops couldn't start olvid engine", e);
            // The thrown RuntimeException carries no message or cause; the original exception
            // appears only in the log line above.
            throw new RuntimeException();
        }
    }


    /**
     * Lazy singleton creation, synchronized so two threads calling at once get the same instance.
     * The returned wrapper has no engine until init has run.
     */
    public synchronized static EngineWrapper getInstance() {
        if (wrapperInstance == null)
            wrapperInstance = new EngineWrapper();

        return wrapperInstance;
    }


    /**
     * One-time startup in a fixed order: logger, hostname verifier, engine, identity log,
     * notification listener, websocket, notifications, dialog resend, JSON settings. A second call
     * after success logs an error and returns without changing anything. If engine creation
     * throws, engineInstance stays null and init may be called again.
     */
    public void init(Callable<String> getDataDir) {

        // Prevents a second Engine from being built. loggerInstance is already set at this point,
        // because a previous call assigned it before creating the engine.
        if (engineInstance != null) {
            loggerInstance.error("EngineWrapper::init engine instance already created");
            return;
        }

        // Must come before the null check and before createEngineInstance, because both log
        // through it.
        loggerInstance = new AppLogger(EngineWrapper.class);

        // A null supplier is rejected before any global setting changes, so no hostname verifier
        // is installed and no engine is created.
        if (getDataDir == null) {
            loggerInstance.error("EngineWrapper::createEngineInstance() getDataDir arg is null, you can't have that");
            throw new RuntimeException();
        }



        // Replaces the JVM-wide default hostname verifier for HttpsURLConnection with OkHttp's
        // verifier, before the engine exists. HttpsURLConnection instances created afterwards
        // without their own verifier use it.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        createEngineInstance(getDataDir);

        try {
            // Used only to log a URL for the first owned identity. An exception here is logged and
            // startup continues.
            ObvIdentity[] obvIdentities = engineInstance.getOwnedIdentities();
            // An empty array, meaning no owned identity exists yet, skips the logging entirely.
            if (obvIdentities.length != 0) {
                ObvIdentity ownedObvIdentity = obvIdentities[0];
                if (ownedObvIdentity != null) {
                    ObvUrlIdentity url =
                            new ObvUrlIdentity(
                            ownedObvIdentity.getBytesIdentity(),
                            ownedObvIdentity.getIdentityDetails().formatDisplayName("%f %l (%p @ %c)", false)
                    );
                    // Logged at debug level only; nothing else in init uses the URL.
                    loggerInstance.debug(url.getUrlRepresentation(false));
                }
            }
        }
        catch (Exception ex) {
            // Only the message is logged, without the stack trace, and init goes on to connect the
            // websocket.
            loggerInstance.error("Couldn't retrieve obvIdentities from engine : " + ex.getMessage());
        }

        // Built after the engine exists and before startSendingNotifications, so whatever it sets
        // up on the engine is in place before notifications start.
        masterNotificationListener = new MasterNotificationListener(engineInstance);
        // This startup connection passes true plus the OS name, OS version, build version and app
        // version. The public connectWebsocket passes false and no platform details.
        engineInstance.connectWebsocket(true, AppRuntimeHelper.OS_NAME, AppRuntimeHelper.OS_VERSION, AppRuntimeHelper.buildVersion,
                AppRuntimeHelper.appVersion);
        // Started only after the listener above is attached.
        engineInstance.startSendingNotifications();

        try {
            // A failure here is logged through the static AppLogger.e and does not abort init.
            engineInstance.resendAllPersistedDialogs();
        }
        catch (Exception ex) {
            AppLogger.e("Unable to resend all engine persistent dialogs", ex);
        }

        // From here on the shared mapper leaves out null-valued properties. An object with a = 1
        // and b = null serializes as {"a":1} instead of {"a":1,"b":null}.
        jsonObjectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Exposes the raw Engine for calls this wrapper does not forward; checkEngine makes it throw
     * before init.
     */
    public Engine getEngineInstance() {
        checkEngine();
        return engineInstance;
    }
    /**
     * Static and unguarded, so it works before init, but until init finishes the mapper still
     * writes null fields.
     */
    public static ObjectMapper getJsonObjectMapper() {
        return jsonObjectMapper;
    }


    public void clearEngine() {
    }

    /**
     * Reconnect entry point. It passes false, null OS name and version, 0 as the build version and
     * a null app version, unlike the call made by init.
     */
    public void connectWebsocket() {
        checkEngine();
        engineInstance.connectWebsocket(false, null, null, 0, null);
    }

    /**
     * Same engine call init uses for its identity log, but here exceptions reach the caller.
     */
    public ObvIdentity[] getOwnedIdentities() throws Exception {
        checkEngine();

        return engineInstance.getOwnedIdentities();
    }

    /**
     * Chooses the push type from the host OS: Windows gets the Windows type, and every other OS
     * gets the Linux type.
     */
    private ObvPushNotificationType getObvPushNotificationType() {
        if (AppRuntimeHelper.isWindows())
            return ObvPushNotificationType.createWindows();

        return ObvPushNotificationType.createLinux();
    }

    /**
     * Returns true when the engine accepted the request, and also when ownedIdentity is null, in
     * which case nothing is registered. Returns false only when the engine throws, after logging a
     * fixed tag and the exception message as two separate lines.
     */
    public boolean registerToPushNotification(byte[] ownedIdentity, boolean reactivateCurrentDevice,
                                              byte[] bytesDeviceUidToReplace) {
        checkEngine();

        try {
            if (ownedIdentity != null) {
                engineInstance.registerToPushNotification(
                        ownedIdentity,
                        getObvPushNotificationType(),
                        reactivateCurrentDevice,
                        bytesDeviceUidToReplace);
            }
        } catch (Exception e) {
            loggerInstance.error("registerToPushNotification");
            loggerInstance.error(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Forwards directly with no exception handling, so engine runtime failures reach the caller.
     */
    public ObvIdentity generateOwnedIdentity(String serverURL, JsonIdentityDetails jsonIdentityDetails,
                                             ObvKeycloakState keycloak, String deviceDisplayName) {
        checkEngine();

        return engineInstance.generateOwnedIdentity(serverURL, jsonIdentityDetails, keycloak,deviceDisplayName);
    }

    public RegisterApiKeyResult registerOwnedIdentityApiKeyOnServer(byte[] bytesOwnedIdentity, UUID apiKey) {
        checkEngine();

        return engineInstance.registerOwnedIdentityApiKeyOnServer(bytesOwnedIdentity,apiKey);
    }

    public void deleteOwnedIdentity(byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();

        engineInstance.deleteOwnedIdentity(bytesOwnedIdentity);
    }

    public void deleteOwnedIdentityAndNotifyContacts(byte[] bytesOwnedIdentity) throws Exception {
        // Defaults deleteEverywhere to false; the engine check runs in the two-argument overload.
        deleteOwnedIdentityAndNotifyContacts(bytesOwnedIdentity, false);
    }

    public void deleteOwnedIdentityAndNotifyContacts(byte[] bytesOwnedIdentity, boolean deleteEverywhere) throws Exception {
        checkEngine();

        engineInstance.deleteOwnedIdentityAndNotifyContacts(bytesOwnedIdentity, deleteEverywhere);
    }

    public void updateLatestIdentityDetails(byte[] bytesOwnedIdentity, JsonIdentityDetails identityDetails) throws Exception {
        checkEngine();

        engineInstance.updateLatestIdentityDetails(bytesOwnedIdentity,identityDetails);
    }

    public void updateOwnedIdentityPhoto(byte[] bytesOwnedIdentity, String absolutePhotoPath) throws Exception {
        checkEngine();

        engineInstance.updateOwnedIdentityPhoto(bytesOwnedIdentity,absolutePhotoPath);
    }

    public void discardLatestIdentityDetails(byte[] bytesOwnedIdentity) {
        checkEngine();

        engineInstance.discardLatestIdentityDetails(bytesOwnedIdentity);
    }

    public void publishLatestIdentityDetails(byte[] bytesOwnedIdentity) {
        checkEngine();

        engineInstance.publishLatestIdentityDetails(bytesOwnedIdentity);
    }

    public JsonIdentityDetailsWithVersionAndPhoto[] getOwnedIdentityPublishedAndLatestDetails(byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();

        return engineInstance.getOwnedIdentityPublishedAndLatestDetails(bytesOwnedIdentity);
    }

    /**
     * Turns any engine exception into false. true means only that the download call returned
     * without throwing.
     */
    public boolean downloadUserData() {
        checkEngine();

        try {
            engineInstance.downloadAllUserData();
            return true;
        }
        catch (Exception ex) {
            loggerInstance.error("EngineWrapper::downloadUserData couldn't launch download userdat operation");
            return false;
        }
    }

    /**
     * Same engine call as the one at the end of init, but failures are logged through
     * loggerInstance without the exception itself.
     */
    public void resendAllPersistedDialogs() {
        checkEngine();

        try {
            engineInstance.resendAllPersistedDialogs();
        }
        catch (Exception e) {
            loggerInstance.error("Unable to resend persistent dialogs");
        }
    }

    /**
     * Exceptions are logged and swallowed, so callers get no signal that the response failed.
     */
    public void respondToDialog(ObvDialog dialog) {
        checkEngine();

        try {
            engineInstance.respondToDialog(dialog);
        } catch (Exception e) {
            loggerInstance.error("respondToDialog");
            loggerInstance.error(e.getMessage());
        }
    }

    /**
     * Uses the same swallow-and-log handling as respondToDialog; a failed deletion is only visible
     * in the log.
     */
    public void deletePersistedDialog(UUID uuid) {
        checkEngine();

        try {
            engineInstance.deletePersistedDialog(uuid);
        } catch (Exception e) {
            loggerInstance.error("deletePersistedDialog");
            loggerInstance.error(e.getMessage());
        }
    }

    public void startTrustEstablishmentProtocol(byte[] bytesContactIdentity, String fullDisplayName, byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();

        engineInstance.startTrustEstablishmentProtocol(bytesContactIdentity, fullDisplayName, bytesOwnedIdentity);
    }

    public void startContactMutualIntroductionProtocol(byte[] bytesOwnedIdentity, byte[] bytesContactIdentityA, byte[][] bytesContactIdentitiesB) throws Exception {
        checkEngine();

        engineInstance.startContactMutualIntroductionProtocol(bytesOwnedIdentity, bytesContactIdentityA, bytesContactIdentitiesB);
    }

    /**
     * Returns false, logging the dialog UUID with the exception, when the engine throws while
     * aborting.
     */
    public boolean abortProtocol(ObvDialog obvDialog) {
        checkEngine();

        try {
            engineInstance.abortProtocol(obvDialog);
            return true;
        }
        catch (Exception ex) {
            AppLogger.e("Unable to abort dialog (engine exception): " + obvDialog.getUuid(), ex);
            return false;
        }
    }

    public void recreateAllChannels(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) throws Exception {
        checkEngine();

        engineInstance.recreateAllChannels(bytesOwnedIdentity, bytesContactIdentity);
    }

    public ObvIdentity[] getContactsOfOwnedIdentity(byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();

        return engineInstance.getContactsOfOwnedIdentity(bytesOwnedIdentity);
    }

    public void downgradeOneToOneContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) throws Exception {
        checkEngine();

        engineInstance.downgradeOneToOneContact(bytesOwnedIdentity,bytesContactIdentity);
    }

    public void startOneToOneInvitationProtocol(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) throws Exception {
        checkEngine();

        engineInstance.startOneToOneInvitationProtocol(bytesOwnedIdentity,bytesContactIdentity);
    }

    public void deleteContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) throws Exception {
        checkEngine();

        engineInstance.deleteContact(bytesOwnedIdentity,bytesContactIdentity);
    }

    public ObvTrustOrigin[] getContactTrustOrigins(byte[] bytesOwnedIdentity, byte[] byteContactIdentity) throws Exception {
        checkEngine();

        return engineInstance.getContactTrustOrigins(bytesOwnedIdentity, byteContactIdentity);
    }

    /**
     * Returns null instead of throwing when the engine fails, so callers must handle a null array.
     */
    public JsonIdentityDetailsWithVersionAndPhoto[] getContactPublishedAndTrustedDetails(byte[] bytesOwnedIdentity, byte[] byteContactIdentity) {
        checkEngine();

        try {
            return engineInstance.getContactPublishedAndTrustedDetails(bytesOwnedIdentity, byteContactIdentity);
        } catch (Exception e) {
            loggerInstance.error("EngineWrapper: getContactPublishedAndTrustedDetails exception", e);
            return null;
        }
    }

    public void trustPublishedContactDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        checkEngine();

        engineInstance.trustPublishedContactDetails(bytesOwnedIdentity, bytesContactIdentity);
    }

    public ObvContactDeviceCount getContactDeviceCount(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) throws Exception {
        checkEngine();

        // Forwards to the engine's plural getContactDeviceCounts under a singular name.
        return engineInstance.getContactDeviceCounts(bytesOwnedIdentity, bytesContactIdentity);
    }

    /**
     * Returns null when the engine fails, with the exception logged.
     */
    public String getContactTrustedDetailsPhotoUrl(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        checkEngine();

        try {
            return engineInstance.getContactTrustedDetailsPhotoUrl(bytesOwnedIdentity, bytesContactIdentity);
        } catch (Exception e) {
            loggerInstance.error("EngineWrapper: getContactTrustedDetailsPhotoUrl exception", e);
            return null;
        }
    }

    public List<ObvContactInfo> getContactsInfoOfOwnedIdentity(byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();

        return engineInstance.getContactsInfoOfOwnedIdentity(bytesOwnedIdentity);
    }

    public List<ObvCapability> getOwnCapabilities(byte[] bytesOwnedIdentity) {
        checkEngine();

        return engineInstance.getOwnCapabilities(bytesOwnedIdentity);
    }

    public List<ObvCapability> getContactCapabilities(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        // returns known capabilities of a contact of the owned identity
        checkEngine();

        return engineInstance.getContactCapabilities(bytesOwnedIdentity, bytesContactIdentity);
    }



    public ObvGroup[] getGroupsOfOwnedIdentity(byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();

        return engineInstance.getGroupsOfOwnedIdentity(bytesOwnedIdentity);
    }

    /**
     * The group details arrive already serialized as a string and are passed unchanged along with
     * the photo path and member identity arrays.
     */
    public void startGroupCreationProtocol(String serializedGroupDetailsWithVersionAndPhoto, String absolutePhotoUrl,
                                           byte[] bytesOwnedIdentity, byte[][] bytesGroupMembersIdentities) throws Exception {
        checkEngine();

        engineInstance.startGroupCreationProtocol(serializedGroupDetailsWithVersionAndPhoto, absolutePhotoUrl, bytesOwnedIdentity, bytesGroupMembersIdentities);
    }

    public void inviteContactsToGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupUid, byte[][] bytesNewGroupMembersIdentities) throws Exception {
        checkEngine();

        engineInstance.inviteContactsToGroup(bytesOwnedIdentity, bytesGroupUid, bytesNewGroupMembersIdentities);
    }

    public void removeContactsFromGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupUid, byte[][] bytesRemovedGroupMembersIdentities) throws Exception {
        checkEngine();

        engineInstance.removeContactsFromGroup(bytesOwnedIdentity, bytesGroupUid, bytesRemovedGroupMembersIdentities);
    }

    public void leaveGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupUid) throws Exception {
        checkEngine();

        engineInstance.leaveGroup(bytesOwnedIdentity, bytesGroupUid);
    }

    public void disbandGroup(byte[] bytesOwnedIdentity, byte[] bytesGroupUid) throws Exception {
        checkEngine();

        engineInstance.disbandGroup(bytesOwnedIdentity, bytesGroupUid);
    }

    public void updateLatestGroupDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupUid, JsonGroupDetails jsonGroupDetails) throws Exception {
        checkEngine();

        engineInstance.updateLatestGroupDetails(bytesOwnedIdentity, bytesGroupUid, jsonGroupDetails);
    }

    public void publishLatestGroupDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupUid) {
        checkEngine();

        engineInstance.publishLatestGroupDetails(bytesOwnedIdentity, bytesGroupUid);
    }

    public void trustPublishedGroupDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupUid) {
        checkEngine();

        engineInstance.trustPublishedGroupDetails(bytesOwnedIdentity, bytesGroupUid);
    }

    public void updateOwnedGroupPhoto(byte[] bytesOwnedIdentity, byte[] bytesGroupUid, String absolutePhotoUrl) throws Exception {
        checkEngine();

        engineInstance.updateOwnedGroupPhoto(bytesOwnedIdentity, bytesGroupUid, absolutePhotoUrl);
    }

    public JsonGroupDetailsWithVersionAndPhoto[] getGroupPublishedAndLatestOrTrustedDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupUid) throws Exception {
        checkEngine();

        return engineInstance.getGroupPublishedAndLatestOrTrustedDetails(bytesOwnedIdentity, bytesGroupUid);
    }

    /*
        GROUP V2
     */
    public List<ObvGroupV2> getGroupsV2OfOwnedIdentity(byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();
        return engineInstance.getGroupsV2OfOwnedIdentity(bytesOwnedIdentity);
    }

    /**
     * Own permissions and the per-member permission map keyed by ObvBytesKey are passed through
     * unchanged, together with the serialized details and group type.
     */
    public void startGroupV2CreationProtocol(String serializedGroupDetails, String absolutePhotoUrl, byte[] bytesOwnedIdentity, HashSet<GroupV2.Permission> ownPermissions, HashMap<ObvBytesKey, HashSet<GroupV2.Permission>> otherGroupMembers, String serializedGroupType) throws Exception {
        checkEngine();
        engineInstance.startGroupV2CreationProtocol(serializedGroupDetails, absolutePhotoUrl, bytesOwnedIdentity, ownPermissions, otherGroupMembers, serializedGroupType);
    }

    public void trustGroupV2PublishedDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) throws Exception {
        checkEngine();
        engineInstance.trustGroupV2PublishedDetails(bytesOwnedIdentity, bytesGroupIdentifier);
    }

    public ObvGroupV2.ObvGroupV2DetailsAndPhotos getGroupV2DetailsAndPhotos(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        checkEngine();
        return engineInstance.getGroupV2DetailsAndPhotos(bytesOwnedIdentity, bytesGroupIdentifier);
    }

    public void initiateGroupV2Update(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, ObvGroupV2.ObvGroupV2ChangeSet changeSet) throws Exception {
        checkEngine();
        engineInstance.initiateGroupV2Update(bytesOwnedIdentity, bytesGroupIdentifier, changeSet);
    }

    public void leaveGroupV2(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) throws Exception {
        checkEngine();
        engineInstance.leaveGroupV2(bytesOwnedIdentity, bytesGroupIdentifier);
    }

    public void disbandGroupV2(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) throws Exception {
        checkEngine();
        engineInstance.disbandGroupV2(bytesOwnedIdentity, bytesGroupIdentifier);
    }

    public void reDownloadGroupV2(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) throws Exception {
        checkEngine();
        engineInstance.reDownloadGroupV2(bytesOwnedIdentity, bytesGroupIdentifier);
    }

    public int getGroupV2Version(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) throws Exception {
        checkEngine();
        return engineInstance.getGroupV2Version(bytesOwnedIdentity, bytesGroupIdentifier);
    }

    /**
     * Unlike the other group v2 methods, this one takes a GroupV2.Identifier object instead of raw
     * identifier bytes.
     */
    public boolean isGroupV2UpdateInProgress(byte[] bytesOwnedIdentity, GroupV2.Identifier groupIdentifier) throws Exception {
        checkEngine();
        return engineInstance.isGroupV2UpdateInProgress(bytesOwnedIdentity, groupIdentifier);
    }

    public String getGroupV2JsonType(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) throws Exception {
        checkEngine();
        return engineInstance.getGroupV2JsonType(bytesOwnedIdentity,bytesGroupIdentifier);
    }

    public ObvPostMessageOutput post(byte[] messagePayload, ObvOutboundAttachment[] outboundAttachments, List<byte[]> bytesContactIdentities, byte[] bytesOwnedIdentity, boolean hasUserContent, boolean isVoipMessage) {
        checkEngine();
        // The engine's second parameter is always null here, and this wrapper offers no way to set
        // it.
        return engineInstance.post(messagePayload, null, outboundAttachments, bytesContactIdentities, bytesOwnedIdentity, hasUserContent, isVoipMessage);
    }

    /**
     * Unlike post, takes no attachments and instead takes a list of device UIDs alongside the
     * contact identities.
     */
    public ObvPostMessageOutput postToSpecificDevices(byte[] messagePayload, List<byte[]> bytesContactIdentities, List<byte[]> bytesContactDeviceUids, byte[] bytesOwnedIdentity, boolean hasUserContent, boolean isVoipMessage) {
        checkEngine();
        return engineInstance.postToSpecificDevices(messagePayload, bytesContactIdentities, bytesContactDeviceUids, bytesOwnedIdentity, hasUserContent, isVoipMessage);
    }

    public void downloadMessages(byte[] bytesOwnedIdentity) {
        checkEngine();
        engineInstance.downloadMessages(bytesOwnedIdentity);
    }

    public void markMessageForDeletion(byte[] bytesOwnedIdentity, byte[] messageIdentifier) {
        checkEngine();
        engineInstance.markMessageForDeletion(bytesOwnedIdentity, messageIdentifier);
    }

    public void deleteMessageAndAttachments(byte[] bytesOwnedIdentity, byte[] messageIdentifier) {
        checkEngine();
        engineInstance.deleteMessageAndAttachments(bytesOwnedIdentity, messageIdentifier);
    }

    public void downloadSmallAttachment(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        checkEngine();
        engineInstance.downloadSmallAttachment(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    public void downloadLargeAttachment(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        checkEngine();
        engineInstance.downloadLargeAttachment(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    public void pauseAttachmentDownload(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        checkEngine();
        engineInstance.pauseAttachmentDownload(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    public void markAttachmentForDeletion(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        checkEngine();
        engineInstance.markAttachmentForDeletion(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    /**
     * Overload that identifies the attachment by its ObvAttachment object instead of owner,
     * message identifier and attachment number.
     */
    public void markAttachmentForDeletion(ObvAttachment attachment) {
        checkEngine();
        engineInstance.markAttachmentForDeletion(attachment);
    }

    public void cancelAttachmentUpload(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        checkEngine();
        engineInstance.cancelAttachmentUpload(bytesOwnedIdentity, messageIdentifier, attachmentNumber);
    }

    /**
     * Unlike the neighbouring attachment calls, this declares Exception, so engine failures
     * propagate to the caller.
     */
    public void resendAllAttachmentNotifications() throws Exception {
        checkEngine();
        engineInstance.resendAllAttachmentNotifications();
    }

    public boolean isOutboxAttachmentSent(byte[] bytesOwnedIdentity, byte[] engineMessageIdentifier, int engineNumber) {
        checkEngine();
        return engineInstance.isOutboxAttachmentSent(bytesOwnedIdentity, engineMessageIdentifier, engineNumber);
    }

    public boolean isOutboxMessageSent(byte[] bytesOwnedIdentity, byte[] engineMessageIdentifier) {
        checkEngine();
        return engineInstance.isOutboxMessageSent(bytesOwnedIdentity, engineMessageIdentifier);
    }

    public boolean isInboxAttachmentReceived(byte[] bytesOwnedIdentity, byte[] engineMessageIdentifier, int engineNumber) {
        checkEngine();
        return engineInstance.isInboxAttachmentReceived(bytesOwnedIdentity, engineMessageIdentifier, engineNumber);
    }

    public void sendReturnReceipt(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, ReturnReceiptStatus status, byte[] nonce, byte[] key, Integer attachmentNumber) {
        checkEngine();
        // The status enum is reduced to its numeric id before it reaches the engine.
        // attachmentNumber is an Integer, so it may be null, and it is passed through as is.
        engineInstance.sendReturnReceipt(bytesOwnedIdentity, bytesContactIdentity, status.id, nonce, key,attachmentNumber);
    }

    /**
     * Fetched separately from getReturnReceiptKey; sendReturnReceipt takes both a nonce and a key.
     */
    public byte[] getReturnReceiptNonce() {
        checkEngine();
        return engineInstance.getReturnReceiptNonce();
    }

    public byte[] getReturnReceiptKey() {
        checkEngine();
        return engineInstance.getReturnReceiptKey();
    }

    public void deleteReturnReceipt(byte[] bytesOwnedIdentity, byte[] serverUid) {
        checkEngine();
        engineInstance.deleteReturnReceipt(bytesOwnedIdentity, serverUid);
    }

    /**
     * Decrypts with the supplied key and has no exception handling of its own.
     */
    public ObvReturnReceipt decryptReturnReceipt(byte[] returnReceiptKey, byte[] encryptedPayload) {
        checkEngine();
        return engineInstance.decryptReturnReceipt(returnReceiptKey, encryptedPayload);
    }

    /**
     * Listeners are registered directly on the engine, so this requires init to have completed.
     */
    public void addNotificationListener(String notificationName, EngineNotificationListener engineNotificationListener) {
        checkEngine();
        engineInstance.addNotificationListener(notificationName, engineNotificationListener);
    }

    public void removeNotificationListener(String notificationName, EngineNotificationListener engineNotificationListener) {
        checkEngine();
        engineInstance.removeNotificationListener(notificationName, engineNotificationListener);
    }

    public List<ObvOwnedDevice> getOwnedDevices(byte[] bytesOwnedIdentity) {
        checkEngine();
        return engineInstance.getOwnedDevices(bytesOwnedIdentity);
    }

    public ObvDeviceList queryRegisteredOwnedDevicesFromServer(byte[] bytesOwnedIdentity) {
        checkEngine();
        return engineInstance.queryRegisteredOwnedDevicesFromServer(bytesOwnedIdentity);
    }

    public void refreshOwnedDeviceList(byte[] bytesOwnedIdentity) {
        checkEngine();
        engineInstance.refreshOwnedDeviceList(bytesOwnedIdentity);
    }

    public void recreateOwnedDeviceChannel(byte[] bytesOwnedIdentity, byte[] deviceUid) {
        checkEngine();
        engineInstance.recreateOwnedDeviceChannel(bytesOwnedIdentity, deviceUid);
    }

    public void processDeviceManagementRequest(byte[] bytesOwnedIdentity, ObvDeviceManagementRequest obvDeviceManagementRequest) throws Exception {
        checkEngine();
        engineInstance.processDeviceManagementRequest(bytesOwnedIdentity, obvDeviceManagementRequest);
    }





    /**
     * Forwards to the engine's getOwnedIdentity for a single owned identity, under a different
     * name.
     */
    public ObvIdentity getObvIdentity(byte[] bytesOwnedIdentity) throws Exception {
        checkEngine();
        return engineInstance.getOwnedIdentity(bytesOwnedIdentity);
    }



    /**
     * The guard used by every forwarding method; it throws unchecked, so callers need no throws
     * clause for it.
     */
    private void checkEngine() {
        if (engineInstance == null)
            throw new RuntimeException("Trying to use unborn engine");
    }
}
