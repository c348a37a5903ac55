/*
 * Static entry points for creating, deleting and editing the user's own identities, keeping the
 * engine and the app database in step. Creation asks the engine to generate the identity, writes
 * the matching capabilities, details and identity rows, registers for push notifications, and
 * queues a device synchronisation. Deletion removes the engine identity first and only then queues
 * the database cleanup task. Detail and photo edits update the engine's latest details and then
 * publish them. Engine exceptions are reported as a false result or through onFail rather than
 * thrown.
 */
package io.olvid.windows.messenger.engine.helpers.owned_identity;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.owned_device.OwnedDevicesSynchronisationWithEngineTask;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DeviceUtils;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class OwnedIdentityApi {

    /**
     * Shared by the creation and edit paths. It does not require a name itself: createIdentitySync
     * passes names through unchecked, while the edit overload rejects a missing name before
     * calling it.
     */
    private static JsonIdentityDetails createJsonIdentityDetails(String firstName, String lastName, String company, String position) {
        // an empty field is no value (no " ( @ )" after the name)
        JsonIdentityDetails identityToBeCreated = new JsonIdentityDetails();
        identityToBeCreated.setFirstName(StringUtils.ifEmptyThenNull(firstName));
        identityToBeCreated.setLastName(StringUtils.ifEmptyThenNull(lastName));
        identityToBeCreated.setCompany(StringUtils.ifEmptyThenNull(company));
        identityToBeCreated.setPosition(StringUtils.ifEmptyThenNull(position));
        return identityToBeCreated;
    }

    /**
     * Blocking synchronous underlying method to create an identity
     * @param serverUrl (nullable, defaults to the configured server)
     * @param apiKey (nullable, defaults to the configured API key)
     * @param firstName
     * @param lastName
     * @param company
     * @param position
     * @param obvKeycloakState
     * @return The created app OwnedIdentity, null if creation failed
     */
    public static OwnedIdentity createIdentitySync(String serverUrl, @Nullable UUID apiKey, String firstName, String lastName, String company, String position, ObvKeycloakState obvKeycloakState) {
        if (apiKey == null) {
            apiKey = EngineConfiguration.getInstance().getApiKey();
        }
        // Both defaults are resolved before anything is logged or sent to the engine, so a null
        // argument never reaches the engine call.
        if (serverUrl == null) {
            serverUrl = EngineConfiguration.getInstance().getServerName();
        }

        AppLogger.d("Server url: " + serverUrl);

        JsonIdentityDetails jsonIdentityDetails = createJsonIdentityDetails(firstName, lastName, company, position);

        // create the ObvIdentity
        ObvIdentity createdObvIdentity = EngineWrapper.getInstance().generateOwnedIdentity(serverUrl, jsonIdentityDetails, obvKeycloakState, DeviceUtils.getSystemDeviceName());
        // A null engine result stops creation before any app row is written.
        if (createdObvIdentity == null) {
            AppLogger.e("IdentityService: createIdentitySync: engine exception, unable to create identity");
            return null;
        }
        // create app table rows
        OwnedIdentity ownedIdentity = createAppOwnedIdentityRows(createdObvIdentity);
        // When the app rows cannot be created, null is returned without push registration or
        // device synchronisation.
        if (ownedIdentity == null) {
            return null;
        }

        // immediately register to push notifications, without an API key
        EngineWrapper.getInstance().registerToPushNotification(createdObvIdentity.getBytesIdentity(), false, null);

        // synchronise the owned devices with the database
        AsyncTaskExecutor.submitTask(new OwnedDevicesSynchronisationWithEngineTask(ownedIdentity));
        // The device sync is only queued, so the owned devices may not yet be in the database when
        // the caller receives this identity.
        return ownedIdentity;
    }

    /**
     * Creates the Capabilities, IdentityDetails and OwnedIdentity rows for an engine identity
     * @param obvIdentity
     * @return The corresponding app OwnedIdentity, null if it fails
     */
    public static OwnedIdentity createAppOwnedIdentityRows(ObvIdentity obvIdentity) {
        // A new identity starts with all three capabilities false. The object returned by
        // createIfNotExists replaces the local one, and that returned object is the one the
        // OwnedIdentity row is built from.
        Capabilities capabilities = new Capabilities(false, false, false);
        capabilities = DbManager.getInstance().getCapabilitiesDao().createIfNotExists(capabilities);

        if (capabilities == null) {
            AppLogger.e("OwnedIdentityApi: createAppOwnedIdentityRows: unable to insert Capabilities");
            return null;
        }
        // The details row is built from the engine identity's details and must exist before the
        // identity row, whose constructor takes it.
        IdentityDetails identityDetails = new IdentityDetails(obvIdentity.getIdentityDetails());
        identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
        if (identityDetails == null) {
            AppLogger.e("OwnedIdentityApi: createAppOwnedIdentityRows: unable to insert IdentityDetails");
            return null;
        }

        // The API key status starts as UNKNOWN for every identity created here.
        OwnedIdentity ownedIdentity = new OwnedIdentity(obvIdentity, OwnedIdentityGenerated.ApiKeyStatus.UNKNOWN, identityDetails, capabilities);
        ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().createIfNotExists(ownedIdentity);
        if (ownedIdentity == null) {
            AppLogger.e("OwnedIdentityApi: createAppOwnedIdentityRows: unable to insert OwnedIdentity");
            return null;
        }
        return ownedIdentity;
    }

    /**
     * If the engine call throws, the database task is never submitted and false is returned. A
     * true result means the cleanup was queued, not that it has finished.
     */
    public static boolean deleteOwnedIdentity(OwnedIdentity ownedIdentity) {
        try {
            // delete engine identity
            EngineWrapper.getInstance().deleteOwnedIdentity(ownedIdentity.getBytesOwnedIdentity());

            // delete everything in the database
            // This task also updates the UnreadCountCache and tidies up orphan fyles
            AsyncTaskExecutor.submitTask(new DeleteOwnedIdentityAndEverythingRelatedToItDbTask(ownedIdentity));
            return true;
        } catch (Exception e) {
            AppLogger.e("IdentityApi: deleteOwnedIdentity: engine exception", e);
            return false;
        }
    }

    /**
     * Same sequence as deleteOwnedIdentity, but the engine is also asked to notify contacts, with
     * deleteEverywhere passed through unchanged.
     */
    public static boolean deleteOwnedIdentityAndNotifyContacts(OwnedIdentity ownedIdentity, boolean deleteEverywhere) {
        try {
            // delete engine identity
            EngineWrapper.getInstance().deleteOwnedIdentityAndNotifyContacts(ownedIdentity.getBytesOwnedIdentity(), deleteEverywhere);

            // delete everything in the database
            // This task also updates the UnreadCountCache and tidies up orphan fyles
            AsyncTaskExecutor.submitTask(new DeleteOwnedIdentityAndEverythingRelatedToItDbTask(ownedIdentity));
            return true;
        } catch (Exception e) {
            AppLogger.e("IdentityApi: deleteOwnedIdentityAndNotifyContacts: engine exception", e);
            return false;
        }
    }

    /**
     * Publishing happens after the update. If the update throws, publishing is skipped and false
     * is returned.
     */
    public static boolean modifyOwnedIdentityDetails(byte[] bytesOwnedIdentity, JsonIdentityDetails jsonIdentityDetails) {
        try {
            // update engine
            EngineWrapper.getInstance().updateLatestIdentityDetails(bytesOwnedIdentity, jsonIdentityDetails);
            // publish identity details
            EngineWrapper.getInstance().publishLatestIdentityDetails(bytesOwnedIdentity);
            return true;
        } catch (Exception e) {
            AppLogger.e("IdentityService: modifyOwnedIdentityDetails: engine exception", e);
            return false;
        }
    }

    /**
     * At least one of first or last name must remain after empty strings become null. Example:
     * firstName "" and lastName null both end up null, so the method returns false without
     * contacting the engine.
     */
    public static boolean modifyOwnedIdentityDetails(byte[] bytesOwnedIdentity, String firstName, String lastName, String company, String position) {
        firstName = StringUtils.ifEmptyThenNull(firstName);
        lastName = StringUtils.ifEmptyThenNull(lastName);
        if (firstName == null && lastName == null) {
            AppLogger.e("IdentityService: createIdentity: firstName and lastName are empty or null, one of them is required");
            return false;
        }
        company = StringUtils.ifEmptyThenNull(company);
        position = StringUtils.ifEmptyThenNull(position);

        JsonIdentityDetails newIdentityDetails = createJsonIdentityDetails(firstName, lastName, company, position);
        return modifyOwnedIdentityDetails(bytesOwnedIdentity, newIdentityDetails);
    }

    /**
     * Passing a null photo path to the engine removes the photo, and the changed details are then
     * published like any other edit.
     */
    public static boolean removeOwnedIdentityPhoto(byte[] bytesOwnedIdentity) {
        try {
            // update engine
            EngineWrapper.getInstance().updateOwnedIdentityPhoto(bytesOwnedIdentity, null);
            // publish identity details
            EngineWrapper.getInstance().publishLatestIdentityDetails(bytesOwnedIdentity);
            return true;
        } catch (Exception e) {
            AppLogger.e("IdentityService: updateOwnedIdentityPhoto: engine exception", e);
            return false;
        }
    }

    /**
     * NOT BLOCKING
     * @param bytesOwnedIdentity
     * @param originalPhotoPath
     * @param onSuccess Runnable to be run on success
     * @param onFail Runnable to be run on fail
     */
    public static void importAndUpdateOwnedIdentityPhoto(byte[] bytesOwnedIdentity, String originalPhotoPath, @Nullable Runnable onSuccess, @Nullable Runnable onFail) {
        // Invalid arguments are only logged. Neither callback runs, so a caller waiting on
        // onSuccess or onFail gets no signal.
        if (bytesOwnedIdentity == null || originalPhotoPath == null) {
            AppLogger.e("IdentityService: importAndUpdateOwnedIdentityPhoto: invalid parameter given: ");
            return;
        }

        // The resize, compression and encryption run as a queued task. Its success callback
        // receives a relative path, which is made absolute before being handed to the engine.
        AsyncTaskExecutor.submitTask(() -> FileApi._resizeCompressAndEncryptImageTask(originalPhotoPath, FileApi.PROFILE_PHOTO_WIDTH, FileApi.PROFILE_PHOTO_HEIGHT,
                relativePhotoUrl -> {
                    try{
                        // update engine
                        EngineWrapper.getInstance().updateOwnedIdentityPhoto(bytesOwnedIdentity, FileApi.absolutePathFromRelative(relativePhotoUrl));
                        // publish identity details
                        EngineWrapper.getInstance().publishLatestIdentityDetails(bytesOwnedIdentity);
                    } catch (Exception e) {
                        AppLogger.e("IdentityService: importAndUpdateOwnedIdentityPhoto: engine exception", e);
                        if (onFail != null) {
                            onFail.run();
                        }
                        // The early return keeps onSuccess from also running after onFail on an
                        // engine failure.
                        return;
                    }
                    // onSuccess runs only when the image task, the engine update and the publish
                    // all succeeded.
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }, error -> {
                    // A failure in the image task itself is reported through onFail, and the
                    // engine is never touched.
                    AppLogger.e("IdentityService: importAndUpdateOwnedIdentityPhoto: task error: " + error);
                    if (onFail != null) {
                        onFail.run();
                    }
                }));
    }

}
