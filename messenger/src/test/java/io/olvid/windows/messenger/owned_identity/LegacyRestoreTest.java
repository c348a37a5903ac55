/*
 * Tests restoring a legacy backup file. A second engine, with its own temporary data directory,
 * builds a profile that has one contact and exports an encrypted backup together with its seed.
 * The restore view model then imports the file, and the key controller checks seeds before
 * restoring into this program's database. A second test checks that the loader helper removes its
 * loading screen even when its task throws. The UI action notification center is registered only
 * when the registry has none, so a later setup does not register a second one.
 */
package io.olvid.windows.messenger.owned_identity;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.fx.custom_components.loader.LoadingScreenController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy.BackupKeyController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.*;

/** Restore a legacy backup file (dropped on the restore screen): a wrong key is refused, the right one restores the profile and its contact. */
class LegacyRestoreTest {
    @BeforeAll
    static void start() {
        // The headless app and the JavaFX toolkit are started once for the class, before any
        // Platform.runLater below needs a running FX thread.
        TestApp.startHeadless();
        Platform.startup(() -> { });
        if (NCRegistry.getUIActionNC() == null) {
            NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        }
    }

    /** A legacy backup file exported by another install (its own engine and data directory), and its key: Frank, with Gina as his contact. */
    static Map<String, Object> exportFromAnotherInstall() throws Exception {
        // A temporary directory keeps this engine's identities and database apart from the program
        // under test, so the restore really brings in data this install has never seen.
        Engine other = new Engine(Files.createTempDirectory("other-install").toFile(), null, "", null, "test", null, 0);
        // Concurrent maps are used because the listeners run on engine threads while the test
        // thread polls them through TestApp.await.
        Map<String, Object> got = new ConcurrentHashMap<>();
        Map<String, ObvDialog> sasDialogs = new ConcurrentHashMap<>();
        // both sides accept the invitation, then each types the code the other side shows
        TestApp.listen(other, "engine_notification_ui_dialog", u -> {
            ObvDialog dialog = (ObvDialog) u.get("dialog");
            // Every invitation is accepted automatically, because both profiles live in this one
            // engine and no user answers.
            if (dialog.getCategory().getId() == ObvDialog.Category.ACCEPT_INVITE) {
                dialog.setResponseToAcceptInvite(true);
                other.respondToDialog(dialog);
            } else if (dialog.getCategory().getId() == ObvDialog.Category.SAS_EXCHANGE && dialog.getCategory().getSasToDisplay() != null) {
                // Dialogs are keyed by Arrays.toString of the owned identity, because a byte[]
                // used directly as a key compares by reference and the peer lookup would never
                // match.
                sasDialogs.put(Arrays.toString(dialog.getBytesOwnedIdentity()), dialog);
                ObvDialog peer = sasDialogs.get(Arrays.toString(dialog.getCategory().getBytesContactIdentity()));
                if (peer != null) {
                    dialog.setResponseToSasExchange(peer.getCategory().getSasToDisplay());
                    other.respondToDialog(dialog);
                    peer.setResponseToSasExchange(dialog.getCategory().getSasToDisplay());
                    other.respondToDialog(peer);
                }
            }
        });
        // The seed and the encrypted export arrive in separate notifications, so both are merged
        // into the same map and awaited together.
        TestApp.listen(other, "engine_notification_new_backup_seed_generated", got::putAll);
        TestApp.listen(other, "engine_notification_backup_for_export_finished", got::putAll);
        // The export stops until the app answers for its own part. Calling appBackupSuccess with
        // the request's key uid and version, and null content, lets the engine finish the file.
        TestApp.listen(other, "engine_notification_app_backup_requested", u -> {
            got.putAll(u);
            other.appBackupSuccess((byte[]) u.get("bytes_backup_key_uid"), (Integer) u.get("version"), null);
        });
        // All listeners are registered before notifications and processing start, so no early
        // dialog or backup notification is missed.
        other.startSendingNotifications();
        other.startProcessing();
        JsonIdentityDetails details = new JsonIdentityDetails();
        details.setFirstName("Frank");
        // Both profiles use this program's configured server name, so the restored identity is on
        // the server the restoring app talks to.
        ObvIdentity frank = other.generateOwnedIdentity(EngineConfiguration.getInstance().getServerName(), details, null, "Old PC");
        ObvIdentity gina = other.generateOwnedIdentity(EngineConfiguration.getInstance().getServerName(), new JsonIdentityDetails("Gina", null, null, null), null, "Old PC");
        other.startTrustEstablishmentProtocol(gina.getBytesIdentity(), "Gina", frank.getBytesIdentity());
        TestApp.await("Gina is Frank's contact", 20_000, () -> other.getContactsOfOwnedIdentity(frank.getBytesIdentity()).length == 1);
        // The wait continues until both "encrypted_content" and "seed" are present, since either
        // can arrive first.
        other.initiateBackup(true);
        TestApp.await("export", 20_000, () -> got.containsKey("encrypted_content") && got.containsKey("seed"));
        File file = File.createTempFile("backup", ".olvidbackup");
        Files.write(file.toPath(), (byte[]) got.get("encrypted_content"));
        // The file and the identity bytes are stored in the same map, so the caller reads
        // everything from one result.
        got.put("file", file);
        got.put("identity", frank.getBytesIdentity());
        got.put("contact", gina.getBytesIdentity());
        return got;
    }

    @Test
    void aDroppedLegacyFileRestoresItsProfileAndContactWithItsKeyOnly() throws Exception {
        Map<String, Object> backup = exportFromAnotherInstall();
        // Building the controller and its layout needs the FX thread: supplyAsync runs on
        // Platform::runLater, and the 10 second get turns a stuck FX thread into a
        // TimeoutException instead of a hang.
        BackupRestorationViewModel model = new BackupRestorationViewModel(new FlowStackContext<>(), true);
        AtomicBoolean closed = new AtomicBoolean();
        BackupKeyController controller = CompletableFuture.supplyAsync(
                () -> new BackupKeyController(model, new FlowStackContext<IdentityManagementFlow>(), new StackPane(), () -> closed.set(true), true),
                Platform::runLater).get(10, TimeUnit.SECONDS);
        // Takes the first text field found in the layout as the key input; this depends on the key
        // field coming first in the layout.
        TextField key = (TextField) ((Pane) controller.getLayout()).lookupAll(".text-field").iterator().next();

        // drop the file on the restore layer, then the key screen reads it when it is shown
        model.importFile((File) backup.get("file"));
        // Putting the layout into a Scene on the FX thread is what shows it; only after that is
        // the imported file read, which the non-null backup content then confirms.
        CompletableFuture.runAsync(() -> new Scene(new StackPane(controller.getLayout())), Platform::runLater).get(10, TimeUnit.SECONDS);
        assertNotNull(model.backupContentProperty().get());

        // validateBackupSeedStatus returns 0 only for an accepted seed, so any other value means
        // this well-formed but wrong key was refused.
        key.setText("AAAA AAAA AAAA AAAA AAAA AAAA AAAA AAAA");
        assertNotEquals(0, controller.validateBackupSeedStatus(), "a wrong key is refused");

        key.setText((String) backup.get("seed"));
        assertEquals(0, controller.validateBackupSeedStatus());
        // The restore runs asynchronously, and its end is seen through the close callback passed
        // at construction, which sets closed.
        controller.restoreBackup();

        TestApp.await("flow closed on the main window", 20_000, closed::get);
        // The identity is looked up by the bytes exported from the other install, so a profile
        // that only has the same name would not pass.
        OwnedIdentity frank = DbManager.getInstance().getOwnedIdentityDao().get((byte[]) backup.get("identity"));
        assertNotNull(frank);
        assertEquals("Frank", DbManager.getInstance().getIdentityDetailsDao().get(frank.getIdentityDetailsId()).getFirstName().orElse(null));
        // with no manual synchronisation
        TestApp.await("Frank's contact in the app", 20_000, () -> DbManager.getInstance().getContactDao().get(frank.getBytesOwnedIdentity(), (byte[]) backup.get("contact")) != null);
    }

    /** A restore that fails on the loader's thread still takes the loading screen off the restore screen. */
    @Test
    void aFailingRestoreTaskTakesItsLoaderOff() throws Exception {
        // The parent pane is created on the FX thread, where the loader will add and remove its
        // screen.
        StackPane parent = CompletableFuture.supplyAsync(StackPane::new, Platform::runLater).get(10, TimeUnit.SECONDS);
        AtomicBoolean shown = new AtomicBoolean();
        // Any change to the children sets shown. Requiring both shown and an empty list proves
        // that the loader was added and then removed, not that it was never added.
        parent.getChildren().addListener((ListChangeListener<Node>) change -> shown.set(true));
        LoadingScreenController.runAsyncTaskWithLoader(() -> {
            throw new IllegalStateException("restore failed");
        }, parent);
        // The task throws on the loader's thread, so reaching an empty parent shows that the
        // failure path still takes the loader off.
        TestApp.await("loader taken off", 20_000, () -> shown.get() && parent.getChildren().isEmpty());
    }
}
