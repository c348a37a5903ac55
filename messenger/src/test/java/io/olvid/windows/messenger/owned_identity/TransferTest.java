/*
 * Runs the identity transfer protocol in both directions between this program and a second Engine
 * in a temporary directory. Each side's latest transfer step lands in a static AtomicReference,
 * which awaitApp and awaitOther poll, while the tests carry session numbers, SAS codes and dialog
 * replies across by hand. JUnit runs tests by Order value, not source order: adding Bob to the
 * other device, the devices page, reactivation, then linking Dana to this program. The second and
 * third read Bob's identity from the notification the first leaves, so the linking test, which
 * clears it, runs last.
 */
package io.olvid.windows.messenger.owned_identity;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvTransferStep;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshotNode;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.engine.api.types.OwnedDeviceList;
import io.olvid.windows.messenger.fx.settings.devices.DeviceSettingsViewModel;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting.GlobalAppSettings;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.engine.sync.AppBackupAndSyncDelegate;
import io.olvid.windows.messenger.engine.sync.SettingsSyncSnapshot;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.IdentitySyncModel;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Add another device (this program is the source) and link a computer to an existing profile (the
 * target side, the profile's synced settings with it), the devices page (long-term, recreate channel, deactivate), reactivate this device and rename, between this program and a second engine in its own data directory sharing the server folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TransferTest {
    /**
     * Holds only the latest transfer step this program announced; reset to null where the next
     * step must be a fresh one.
     */
    static final AtomicReference<UtilityNC.TransferNotification> appStep = new AtomicReference<>();
    /**
     * Latest dialog the second engine raised; its category carries the transfer step.
     */
    static final AtomicReference<ObvDialog> otherDialog = new AtomicReference<>();
    /**
     * What the second engine returns when asked for a profile's synced settings; set by the
     * linking test before its transfer starts.
     */
    static final AtomicReference<ObvSyncSnapshotNode> otherSettings = new AtomicReference<>();
    static Engine other;

    @BeforeAll
    static void start() throws Exception {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        // The utility center is started and subscribed before any transfer, so every
        // IDENTITY_TRANSFERT_STEP notification replaces appStep.
        NCRegistry.getUtilityNC().startCenter();
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.IDENTITY_TRANSFERT_STEP,
                n -> appStep.set((UtilityNC.TransferNotification) n));
        // The second engine gets its own temporary data directory, so its identities and devices
        // stay apart from this program's.
        File dir = Files.createTempDirectory("other-device").toFile();
        // the other device's program gives its synced settings, taken from this program's in the test
        other = new Engine(dir, new AppBackupAndSyncDelegate() {
            @Override
            public ObvSyncSnapshotNode getProfileSnapshot(byte[] bytesOwnedIdentity) {
                return otherSettings.get();
            }
        }, "", null, "test", null, 0);
        // The dialog listener is registered before the engine starts sending notifications and
        // processing.
        TestApp.listen(other, "engine_notification_ui_dialog", u -> otherDialog.set((ObvDialog) u.get("dialog")));
        other.startSendingNotifications();
        other.startProcessing();
    }

    /**
     * Passes only when the latest notification is of the asked kind; a step overwritten by a later
     * one before a poll is never seen.
     */
    static UtilityNC.TransferNotification awaitApp(TransferApi.Kind kind) {
        TestApp.await("app at " + kind, 20_000, () -> appStep.get() != null && appStep.get().step().getKind() == kind);
        return appStep.get();
    }

    /**
     * Same for the second engine; the failure message includes the last step seen there, or null.
     */
    static ObvDialog awaitOther(ObvTransferStep.Step step) {
        TestApp.await("other device at " + step + " (last " + (otherDialog.get() == null ? null : otherDialog.get().getCategory().getObvTransferStep().getStep()) + ")", 20_000, () -> otherDialog.get() != null
                && otherDialog.get().getCategory().getObvTransferStep().getStep() == step);
        return otherDialog.get();
    }

    @Test
    @Order(1)
    void addingADeviceSendsTheProfileAfterTheSasAndKeepsOneDeviceLongTermWithTheFreeLicence() {
        OwnedIdentity bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", "Acme", "Tester", null);
        OwnedIdentityInfo info = new OwnedIdentityInfo(bob, DbManager.getInstance().getIdentityDetailsDao().get(bob.getIdentityDetailsId()));

        // The second engine starts as target with device name Laptop, then this program starts as
        // source for Bob.
        other.initiateOwnedIdentityTransferProtocolOnTargetDevice("Laptop");
        Api.getTransferApi().initiateOwnedIdentityTransferProtocolOnSourceDevice(info);
        UtilityNC.TransferNotification shown = awaitApp(TransferApi.Kind.SOURCE_DISPLAY_SESSION_NUMBER);
        ObvDialog input = awaitOther(ObvTransferStep.Step.TARGET_SESSION_NUMBER_INPUT);
        // This program shows the session number as a string; it is parsed to a long, set on the
        // other side's input dialog, and that dialog is answered.
        input.setTransferSessionNumber(Long.parseLong(((TransferApi.SourceDisplaySessionNumber) shown.step()).value()));
        other.respondToDialog(input);

        // The SAS the target shows must equal the one the source expects, and the source must know
        // the target's device name.
        String sasOnOther = ((ObvTransferStep.TargetShowSas) awaitOther(ObvTransferStep.Step.TARGET_SHOW_SAS).getCategory().getObvTransferStep()).sas;
        UtilityNC.TransferNotification sasInput = awaitApp(TransferApi.Kind.SOURCE_SAS_INPUT);
        assertEquals(sasOnOther, ((TransferApi.SourceSasInput) sasInput.step()).correctSas());
        assertEquals("Laptop", ((TransferApi.SourceSasInput) sasInput.step()).targetDeviceName());
        // Without multi-device, the SAS step is also where the device to keep is chosen.
        assertFalse(Api.getDeviceApi().hasMultiDevice(bob.getBytesOwnedIdentity()), "free licence: the device to keep is chosen");

        // a wrong code is refused: nothing is sent
        appStep.set(null);
        // appStep was cleared so the await below needs a new notification: send still returns
        // true, the app asks for the SAS again, and the other side stays on showing it.
        assertTrue(send(sasInput, "00000000"));
        awaitApp(TransferApi.Kind.SOURCE_SAS_INPUT);
        assertEquals(ObvTransferStep.Step.TARGET_SHOW_SAS, otherDialog.get().getCategory().getObvTransferStep().getStep());

        // the new device is the long-term one (no uid): this one stays active until it expires
        assertTrue(send(sasInput, sasOnOther));
        UtilityNC.TransferNotification sent = awaitApp(TransferApi.Kind.SOURCE_SNAPSHOT_SENT);
        // as the flow does on this step: it closes its side at once
        Api.getTransferApi().abortTransfer(sent.step(), sent.uuid(), sent.bytesOwnedIdentity(), sent.encodedElements());
        // Once the target reports the snapshot received, the second engine must list Bob among its
        // owned identities.
        awaitOther(ObvTransferStep.Step.TARGET_SNAPSHOT_RECEIVED);
        assertTrue(Arrays.stream(other.getOwnedIdentities()).anyMatch(id -> Arrays.equals(id.getBytesIdentity(), bob.getBytesOwnedIdentity())),
                "the profile arrived on the other device");
        // Two devices, each with an expiration exactly when it is the current device: this one
        // expiring, the laptop long-term; Bob stays active here.
        TestApp.await("the laptop listed long-term, this device expiring", 20_000, () -> {
            List<OwnedDevice> devices = DbManager.getInstance().getOwnedDeviceDao().getAllSync(bob.getItemId());
            return devices.size() == 2 && devices.stream().allMatch(d -> d.isCurrentDevice() == d.getExpirationTimestamp().isPresent());
        });
        assertTrue(DbManager.getInstance().getOwnedIdentityDao().get(bob.getBytesOwnedIdentity()).isActive());
    }

    @Test
    @Order(2)
    void theDevicesPageKeepsThisDeviceLongTermInsteadOfTheOtherThenDeactivatesTheOther() {
        // Bob's bytes come from the SOURCE_SNAPSHOT_SENT notification the first test left in
        // appStep.
        byte[] bob = appStep.get().bytesOwnedIdentity();
        DeviceSettingsViewModel page = devicesPage(bob);
        TestApp.await("both devices on the page", 20_000, () -> page.ownedDeviceListProperty().get().size() == 2);
        // The two devices are told apart by isCurrentDevice alone.
        OwnedDevice current = page.ownedDeviceListProperty().get().stream().filter(OwnedDevice::isCurrentDevice).findFirst().orElseThrow();
        OwnedDevice laptop = page.ownedDeviceListProperty().get().stream().filter(d -> !d.isCurrentDevice()).findFirst().orElseThrow();
        assertEquals("Laptop", laptop.getDisplayName().orElse(null));

        // "keep active" is offered for the expiring device (free licence): the laptop becomes the expiring one
        Api.getDeviceApi().setUnexpiringOwnedDevice(bob, current.getBytesDeviceUid());
        // Making this device unexpiring flips the condition of the first test: now only the laptop
        // has an expiration.
        TestApp.await("this device long-term, the laptop expiring", 20_000, () -> page.ownedDeviceListProperty().get().stream()
                .allMatch(d -> d.isCurrentDevice() != d.getExpirationTimestamp().isPresent()));

        // The laptop's channel is recreated, then the laptop deactivated; the page drops it and
        // the second engine marks Bob inactive.
        Api.getDeviceApi().recreateOwnedDeviceChannel(bob, laptop.getBytesDeviceUid(), false);
        Api.getDeviceApi().deactivateOwnedDevice(bob, laptop.getBytesDeviceUid());
        TestApp.await("the laptop left the page", 20_000, () -> page.ownedDeviceListProperty().get().stream().noneMatch(d -> !d.isCurrentDevice()));
        TestApp.await("the laptop deactivated", 20_000, () -> !other.getOwnedIdentity(bob).isActive());
        // With one active device left, it shows no expiration.
        assertTrue(page.ownedDeviceListProperty().get().getFirst().getExpirationTimestamp().isEmpty(), "one active device: no expiration");
    }

    /**
     * Builds the page from the stored rows, with a no-op runnable as its first argument, and
     * attaches a no-op listener to its identity property before the device list is polled.
     */
    static DeviceSettingsViewModel devicesPage(byte[] bytesOwnedIdentity) {
        OwnedIdentity owned = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        DeviceSettingsViewModel page = new DeviceSettingsViewModel(() -> { }, LiveDataFactory.buildMutableLiveData(
                new OwnedIdentityInfo(owned, DbManager.getInstance().getIdentityDetailsDao().get(owned.getIdentityDetailsId()))));
        page.ownedIdentityInfoProperty().addListener((o, a, b) -> { });
        return page;
    }

    @Test
    @Order(4)
    void linkingThisComputerBringsTheProfileIntoTheAppAfterTheSas() throws Exception {
        // as "transfer from another of my devices" does
        FlowStackContext<IdentityManagementFlow> context = new FlowStackContext<>();
        // The flow context is put in the sync-target state at name choice, as the entry to that
        // flow does, before the model is built on it.
        context.pushState(IdentityManagementFlow.SYNC_TARGET, IdentityManagementFlow.SyncTargetState.CHOOSE_NAME);
        IdentitySyncModel flow = new IdentitySyncModel(context);
        JsonIdentityDetails details = new JsonIdentityDetails();
        details.setFirstName("Dana");
        details.setPosition("Nurse");
        // Dana exists only on the second engine, on this program's configured server, with device
        // name Desk.
        ObvIdentity dana = other.generateOwnedIdentity(EngineConfiguration.getInstance().getServerName(), details, null, "Desk");
        // Both references are cleared so the awaits below match only steps of this transfer.
        appStep.set(null);
        otherDialog.set(null);
        // both synced settings on at the source, off in this program
        TestApp.setSyncedSettings("true");
        // The snapshot is taken while both synced settings are on, and they are switched off here,
        // so finding them on later can only come from the snapshot.
        otherSettings.set(SettingsSyncSnapshot.of(DbManager.getInstance()));
        TestApp.setSyncedSettings("false");

        // Roles are swapped: this program is now the target and the second engine the source for
        // Dana.
        Api.getTransferApi().initiateOwnedIdentityTransferProtocolOnTargetDevice("Laptop");
        UtilityNC.TransferNotification input = awaitApp(TransferApi.Kind.TARGET_SESSION_NUMBER_INPUT);
        other.initiateOwnedIdentityTransferProtocolOnSourceDevice(dana.getBytesIdentity());
        long session = ((ObvTransferStep.SourceDisplaySessionNumber) awaitOther(ObvTransferStep.Step.SOURCE_DISPLAY_SESSION_NUMBER)
                .getCategory().getObvTransferStep()).sessionNumber;
        // The session number the source shows is set on this program, echoing the notification's
        // step, uuid, identity and encoded elements; it must return true.
        assertTrue(Api.getTransferApi().setTransferSessionNumber(session, input.step(), input.uuid(), input.bytesOwnedIdentity(), input.encodedElements()));

        // The SAS shown here must match what the source expects; it is then answered with that SAS
        // and a null device uid.
        String sas = ((TransferApi.TargetShowSas) awaitApp(TransferApi.Kind.TARGET_SHOW_SAS).step()).sas();
        ObvDialog sasInput = awaitOther(ObvTransferStep.Step.SOURCE_SAS_INPUT);
        assertEquals(sas, ((ObvTransferStep.SourceSasInput) sasInput.getCategory().getObvTransferStep()).correctSas);
        sasInput.setTransferSasAndDeviceUid(sas, null);
        other.respondToDialog(sasInput);

        // After the snapshot arrives, the profile must be stored, active and carry the first name
        // Dana.
        awaitApp(TransferApi.Kind.TARGET_SNAPSHOT_RECEIVED);
        TestApp.await("the profile in the app database", 20_000, () -> {
            OwnedIdentity arrived = DbManager.getInstance().getOwnedIdentityDao().get(dana.getBytesIdentity());
            return arrived != null && arrived.isActive() && "Dana".equals(DbManager.getInstance().getIdentityDetailsDao()
                    .get(arrived.getIdentityDetailsId()).getFirstName().orElse(null));
        });
        // Both synced settings must read true again, as set in the source's snapshot.
        TestApp.await("the source's synced settings in this program", 20_000, () -> "true".equals(TestApp.storedSetting(GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY))
                && "true".equals(TestApp.storedSetting(GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION)));
        // Server device list: Desk, the source, carries an expiration and this new device none.
        TestApp.await("free licence: this new device long-term, the other one expiring", 20_000, () -> Api.getDeviceApi()
                .queryOwnedDevicesFromServer(dana.getBytesIdentity()).orElseThrow().devices().stream()
                .allMatch(d -> "Desk".equals(d.displayName().orElse(null)) == d.expirationTimestamp().isPresent()));
    }

    @Test
    @Order(3)
    void reactivatingThisDeviceReplacesTheOtherAndTheDevicesPageRenamesIt() {
        // Still the first test's notification, since the devices page test leaves appStep alone
        // and the linking test runs after this one.
        byte[] bob = appStep.get().bytesOwnedIdentity();
        OwnedDevice me = DbManager.getInstance().getOwnedDeviceDao().getAllSync(DbManager.getInstance().getOwnedIdentityDao().get(bob).getItemId())
                .stream().filter(OwnedDevice::isCurrentDevice).findFirst().orElseThrow();
        // the laptop reactivates itself in place of this device
        other.registerToPushNotification(bob, null, true, me.getBytesDeviceUid());
        // The second engine re-registers for Bob naming this device as the one to replace, which
        // deactivates Bob here.
        TestApp.await("this device deactivated", 20_000, () -> !DbManager.getInstance().getOwnedIdentityDao().get(bob).isActive());
        // The laptop's uid is taken from the server's device list by its display name.
        OwnedDeviceList.Device laptop = Api.getDeviceApi().queryOwnedDevicesFromServer(bob).orElseThrow().devices().stream()
                .filter(d -> "Laptop".equals(d.displayName().orElse(null))).findFirst().orElseThrow();

        // Reactivating while naming the laptop as the device to replace must return true; this
        // device becomes active and the laptop's copy inactive.
        assertTrue(Api.getDeviceApi().reactivateCurrentDevice(bob, Optional.of(laptop.deviceUid())));
        TestApp.await("this device active again", 20_000, () -> DbManager.getInstance().getOwnedIdentityDao().get(bob).isActive());
        TestApp.await("the replaced device deactivated", 20_000, () -> !other.getOwnedIdentity(bob).isActive());

        // A fresh page is built and polled until it lists the current device.
        DeviceSettingsViewModel page = devicesPage(bob);
        TestApp.await("this device listed", 20_000, () -> page.ownedDeviceListProperty().get().stream().anyMatch(OwnedDevice::isCurrentDevice));
        OwnedDevice current = page.ownedDeviceListProperty().get().stream().filter(OwnedDevice::isCurrentDevice).findFirst().orElseThrow();

        // The new name must appear on the current device in the page's list.
        Api.getDeviceApi().renameOwnedDevice(bob, current.getBytesDeviceUid(), "Office PC");
        TestApp.await("renamed in the list", 20_000, () -> page.ownedDeviceListProperty().get().stream().anyMatch(d ->
                d.isCurrentDevice() && "Office PC".equals(d.getDisplayName().orElse(null))));
    }

    /**
     * Sends a SAS with an empty device uid, echoing the notification's step, uuid, identity and
     * encoded elements, and returns the API's result, which is true even for the wrong code in the
     * first test.
     */
    static boolean send(UtilityNC.TransferNotification n, String sas) {
        return Api.getTransferApi().setTransferSasAndDeviceUid(sas, Optional.empty(), n.step(), n.uuid(), n.bytesOwnedIdentity(), n.encodedElements());
    }

}
