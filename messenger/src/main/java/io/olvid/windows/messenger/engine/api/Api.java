/*
 * Holds one eagerly created implementation of each engine-facing API and hands them out through
 * static getters, so every caller shares the same instances. Group APIs are chosen by group
 * version. For any value other than the two known versions, both group getters log a warning and
 * fall back to the version 2 implementation.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

public final class Api {

    /**
     * Created when the class is initialized, which runs each constructor call below exactly once;
     * no getter can return null.
     */
    private final static Api instance = new Api();

    private final LifecycleApi lifecycleApi;
    private final MessageApi messageApi;
    private final AttachmentApi attachmentApi;
    private final SyncAtomApi syncAtomApi;
    private final TransferApi transferApi;
    private final DeviceApi deviceApi;
    /**
     * Two group implementations share the GroupApi type, and the version-specific getters pick
     * between them.
     */
    private final GroupApi groupApiV1;
    private final GroupApi groupApiV2;
    private final OwnedIdentityApi ownedIdentityApi;
    private final ContactApi contactApi;
    private final BackupApi backupApi;
    private final LicenceApi licenceApi;
    private final KeycloakApi keycloakApi;

    // region Constructor

    private Api() {
        this.messageApi = new MessageApiImpl();
        this.attachmentApi = new AttachmentApiImpl();
        this.syncAtomApi = new SyncAtomApiImpl();
        this.transferApi = new TransferApiImpl();
        this.deviceApi = new DeviceApiImpl();
        groupApiV1 = new GroupV1ApiImpl();
        groupApiV2 = new GroupV2ApiImpl();
        ownedIdentityApi = new OwnedIdentityApiImpl();
        contactApi = new ContactApiImpl();
        lifecycleApi = new LifecycleApiImpl();
        backupApi = new BackupApiImpl();
        licenceApi = new LicenceApiImpl();
        keycloakApi = new KeycloakApiImpl();
    }

    // endregion
    // region Static exposed components

    public static LifecycleApi getLifecycleApi() {
        // Each getter returns the same object on every call.
        return instance.lifecycleApi;
    }

    public static MessageApi getMessageApi() {
        return instance.messageApi;
    }

    public static AttachmentApi getAttachmentApi() {
        return instance.attachmentApi;
    }

    public static SyncAtomApi getSyncAtomApi() {
        return instance.syncAtomApi;
    }

    public static TransferApi getTransferApi() {
        return instance.transferApi;
    }

    public static DeviceApi getDeviceApi() {
        return instance.deviceApi;
    }

    public static GroupApi getGroupApi(GroupGenerated.Version version) {
        // Switching on a null version throws NullPointerException before any case is tried.
        switch (version) {
            case VERSION_1:
                return instance.groupApiV1;
            case VERSION_2:
                return instance.groupApiV2;
            default:
                // Reached only by a Version constant other than VERSION_1 and VERSION_2; the
                // caller still gets a group API rather than null.
                AppLogger.w("Api::getGroupApi() returning groupV2Api implementation");
                return instance.groupApiV2;
        }
    }

    public static GroupCreationInterface getGroupCreationApi(GroupGenerated.Version version) {
        switch (version) {
            case VERSION_1:
                // The cast is checked at run time: if the implementation does not also implement
                // GroupCreationInterface, this throws ClassCastException.
                return (GroupCreationInterface) instance.groupApiV1;
            case VERSION_2:
                return (GroupCreationInterface) instance.groupApiV2;
            default:
                AppLogger.w("Api::getGroupCreationApi() returning groupV2Api implementation");
                return (GroupCreationInterface) instance.groupApiV2;
        }
    }

    public static OwnedIdentityApi getOwnedIdentityApi() {
        return instance.ownedIdentityApi;
    }

    public static ContactApi getContactApi() {
        return instance.contactApi;
    }

    public static BackupApi getBackupApi() {
        return instance.backupApi;
    }

    public static LicenceApi getLicenceApi() {
        return instance.licenceApi;
    }

    public static KeycloakApi getKeycloakApi() {
        return instance.keycloakApi;
    }

    // endregion
}
