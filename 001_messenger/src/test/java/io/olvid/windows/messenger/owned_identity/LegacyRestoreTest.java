package io.olvid.windows.messenger.owned_identity;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy.BackupKeyController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.*;

/** C8 restore a legacy backup file (dropped on the restore screen): a wrong key is refused, the right one restores the profile. */
class LegacyRestoreTest {
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        if (NCRegistry.getUIActionNC() == null) {
            NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        }
    }

    /** A legacy backup file exported by another install (its own engine and data directory), and its key. */
    static Map<String, Object> exportFromAnotherInstall() throws Exception {
        Engine other = new Engine(Files.createTempDirectory("other-install").toFile(), null, "", null, "test", null, 0);
        Map<String, Object> got = new ConcurrentHashMap<>();
        for (String name : new String[]{"new_backup_seed_generated", "app_backup_requested", "backup_for_export_finished"}) {
            other.addNotificationListener("engine_notification_" + name, new EngineNotificationListener() {
                long number = -1;

                @Override
                public void callback(String n, HashMap<String, Object> userInfo) {
                    got.putAll(userInfo);
                    if (n.endsWith("app_backup_requested")) {
                        other.appBackupSuccess((byte[]) userInfo.get("bytes_backup_key_uid"), (Integer) userInfo.get("version"), null);
                    }
                }

                @Override
                public void setEngineNotificationListenerRegistrationNumber(long n) {
                    number = n;
                }

                @Override
                public long getEngineNotificationListenerRegistrationNumber() {
                    return number;
                }

                @Override
                public boolean hasEngineNotificationListenerRegistrationNumber() {
                    return number != -1;
                }
            });
        }
        other.startSendingNotifications();
        JsonIdentityDetails details = new JsonIdentityDetails();
        details.setFirstName("Frank");
        ObvIdentity frank = other.generateOwnedIdentity(EngineConfiguration.getInstance().getServerName(), details, null, "Old PC");
        other.initiateBackup(true);
        TestApp.await("export", 20_000, () -> got.containsKey("encrypted_content") && got.containsKey("seed"));
        File file = File.createTempFile("backup", ".olvidbackup");
        Files.write(file.toPath(), (byte[]) got.get("encrypted_content"));
        got.put("file", file);
        got.put("identity", frank.getBytesIdentity());
        return got;
    }

    @Test
    void aDroppedLegacyFileRestoresItsProfileWithItsKeyOnly() throws Exception {
        Map<String, Object> backup = exportFromAnotherInstall();
        BackupRestorationViewModel model = new BackupRestorationViewModel(new FlowStackContext<>(), true);
        AtomicBoolean closed = new AtomicBoolean();
        BackupKeyController controller = CompletableFuture.supplyAsync(
                () -> new BackupKeyController(model, new FlowStackContext<IdentityManagementFlow>(), new StackPane(), () -> closed.set(true), true),
                Platform::runLater).get(10, TimeUnit.SECONDS);
        TextField key = (TextField) ((Pane) controller.getLayout()).lookupAll(".text-field").iterator().next();

        // drop the file on the restore layer, then the key screen reads it when it is shown
        model.importFile((File) backup.get("file"));
        CompletableFuture.runAsync(() -> new Scene(new StackPane(controller.getLayout())), Platform::runLater).get(10, TimeUnit.SECONDS);
        assertNotNull(model.backupContentProperty().get());

        key.setText("AAAA AAAA AAAA AAAA AAAA AAAA AAAA AAAA");
        assertNotEquals(0, controller.validateBackupSeedStatus(), "a wrong key is refused");

        key.setText((String) backup.get("seed"));
        assertEquals(0, controller.validateBackupSeedStatus());
        controller.restoreBackup();

        TestApp.await("flow closed on the main window", 20_000, closed::get);
        OwnedIdentity frank = DbManager.getInstance().getOwnedIdentityDao().get((byte[]) backup.get("identity"));
        assertNotNull(frank);
        assertEquals("Frank", DbManager.getInstance().getIdentityDetailsDao().get(frank.getIdentityDetailsId()).getFirstName().orElse(null));
    }
}
