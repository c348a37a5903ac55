/*
 * Runs the key step of backup restoration: it loads the chosen backup file into memory, lets the
 * user type the backup key, checks the key with the engine and, if it is accepted, restores the
 * owned identities. onLayoutAttached stores the file's bytes in the model. The validate button
 * calls validateBackupSeed, whose status drives the error label, and only status 0 starts
 * restoreBackup through the async loader over parent. restoreBackup obtains the identities from
 * the engine, stores each one locally, restores contacts and groups, then waits until
 * BackupRestorationListener receives the engine's restoration-finished notification. Only then is
 * the key field cleared and closeFlow run. A TextFormatter keeps the key as upper-case groups of
 * four.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.ObvBackupKeyVerificationOutput;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvKeycloakState;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.owned_device.OwnedDevicesSynchronisationWithEngineTask;
import io.olvid.windows.messenger.fx.custom_components.loader.LoadingScreenController;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.function.UnaryOperator;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

@FXMLView(path = "fx/main_stack/identity_management_layer/backup/backup_key.fxml")
public class BackupKeyController extends BaseViewController {

    private final BackupRestorationViewModel model;
    /**
     * Pane over which the loading screen is shown while restoreBackup runs.
     */
    private final Pane parent;


    /**
     * FXML members
     */
    @FXML
    private Region root;

    @FXML
    private TextField input_key;

    @FXML
    private Label error_label;

    @FXML
    private Button validate_button;

    /**
     * members
     */
    public static final String NO_ALPHA_NUM = "[^A-Za-z0-9]";
    public static final DisplayTextModel DISPLAY_TEXT_MODEL =
            new DisplayTextModel(
                    "on_boarding_flow_backup_flow_title_validate_key",
                    "on_boarding_flow_backup_flow_how_get_key",
                    null,
                    "on_boarding_flow_backup_flow_know_more",
                    "on_boarding_flow_backup_flow_know_more_url"
            );

    /**
     * Supplied by the caller; run through smartUIUpdate only after a restore that returned at
     * least one identity has finished.
     */
    private final Runnable closeFlow;

    /**
     * Holds the listener registered with the engine; a new one is created for each restoration
     * that returns identities.
     */
    private BackupRestorationListener backupRestorationListener;
    /**
     * Constructor
     *
     * @param model : model
     */
    public BackupKeyController(BackupRestorationViewModel model, Pane parent, Runnable closeFlow) {
        super();
        this.model = model;
        this.parent = parent;
        this.closeFlow = closeFlow;
        loadFxml();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);
        validate_button.setOnAction(this::validateBackupSeed);
        // Tying managed to visible means a hidden error label takes no layout space.
        error_label.managedProperty().bind(error_label.visibleProperty());
        initErrorLabel();
        initTextField();
    }

    private void initErrorLabel() {
        // show label when text is not empty
        error_label.visibleProperty().bind(error_label.textProperty().isNotEmpty());

        // listen when check done
        model.checkStatusProperty().addListener((observable, oldValue, newValue) -> {
            // A null status shows nothing new and leaves the label as it is.
            if (model.getCheckStatus() == null){
                return;
            }
            // Statuses 1, 2 and 3 get specific messages. Any other value, including 0 and the -1
            // set before each check, empties the label, which hides it.
            switch (model.getCheckStatus()) {
                case 1 -> error_label.setText(ViewControllerHelper.getString("on_boarding_flow_backup_flow_error_key_too_short"));
                case 2 -> error_label.setText(ViewControllerHelper.getString("on_boarding_flow_backup_flow_error_key_too_long"));
                case 3 -> error_label.setText(ViewControllerHelper.getString("on_boarding_flow_backup_flow_error_key_bad_key"));
                default -> error_label.setText("");
            }
        });

        // Any edit of the key clears the error, because the label is visible only while its text
        // is non-empty.
        input_key.textProperty().addListener(((observable, oldValue, newValue) -> {
            error_label.setText("");
        }));
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // Each time this step is shown, the selected file is read again into the model's backup
        // content. A selected file is required, and any failure is rethrown unchecked.
        try {
            selectBackupFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onLayoutDetached() {

    }
    private void validateBackupSeed(ActionEvent event) {
        // Any status other than 0 keeps the user on this step, with the message set by the status
        // listener.
        if (validateBackupSeed() == 0) {
            AppLogger.d("BackupRestorationController::selectBackupFileButtonCLicked : 0");
            LoadingScreenController.runAsyncTaskWithLoader(this::restoreBackup, parent);
        }
    }

    /**
     * Returns -1 without calling the engine when the key or the backup bytes are missing;
     * otherwise returns the engine's verification status.
     */
    public int validateBackupSeed() {
        String backupSeed = input_key.getText();
        byte[] backupContent = model.backupContentProperty().getValue();

        if (backupSeed == null || backupContent == null) {
            return -1;
        } else {
            // Resetting to -1 forces a change event. If the last check gave 3 and this one gives 3
            // again, the listener still fires and shows the message that typing had cleared.
            model.setCheckStatus(-1);
            ObvBackupKeyVerificationOutput verificationOutput = EngineWrapper.getInstance().validateBackupSeed(backupSeed, backupContent);
            model.setCheckStatus(verificationOutput.verificationStatus);

            return verificationOutput.verificationStatus;
        }
    }

    void selectBackupFile() throws Exception {
        // Copies the file into memory 4096 bytes at a time; both streams are closed even if
        // reading fails, and the model is set only after the whole file has been read.
        try (InputStream is = new FileInputStream(model.getSelectedFile().getAbsolutePath());  ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int c;
            while ((c = is.read(buffer)) != -1) {
                baos.write(buffer, 0, c);
            }
            model.setBackupContent(baos.toByteArray());
        }
    }

    /**
     * this method is used to call engine to restore backup based on user choice
     */
    public void restoreBackup() {
        String backupSeed = input_key.getText();
        byte[] backupContent = model.backupContentProperty().getValue();
        AppLogger.d("BackupRestorationViewModel::restoreBackup...");
        ObvIdentity[] ownedIdentities = EngineWrapper.getInstance().restoreOwnedIdentitiesFromBackup(backupSeed, backupContent, DeviceUtils.getSystemDeviceName());
        // The latch keeps this loader task running until onFinish counts it down, so the loading
        // screen stays until the engine reports the end of restoration.
        CountDownLatch latch = new CountDownLatch(1);
        if (ownedIdentities != null && ownedIdentities.length > 0) {
            Runnable onFinish = () -> {
                latch.countDown();
                // The key is cleared and closeFlow runs through smartUIUpdate, since onFinish is
                // called from the engine notification callback.
                ViewControllerHelper.smartUIUpdate(() -> {
                    input_key.setText("");
                    closeFlow.run();
                });
            };
            // The listener is registered before the contacts and groups restore begins, so a
            // finished notification sent during that call is not missed.
            backupRestorationListener = new BackupRestorationListener(ownedIdentities, onFinish);
            EngineWrapper.getInstance().addNotificationListener(
                    "engine_notification_engine_backup_restoration_finished",
                    backupRestorationListener);
            // Set true before the loop; createOwnIdentity sets it false on a storage failure and
            // nothing here sets it back.
            model.setSuccess(true);
            Arrays.stream(ownedIdentities).forEach(this::createOwnIdentity);
            AppLogger.d("Initiating contact and groups restore");
            EngineWrapper.getInstance().restoreContactsAndGroupsFromBackup(backupSeed, backupContent, ownedIdentities);
            AppLogger.d("Contacts and groups restored on Engine side");
        } else {
            // nothing restored: no restoration-finished notification will come
            latch.countDown();
        }
        // If the wait is interrupted, the method logs and returns without running closeFlow.
        try {
            latch.await();
        } catch (InterruptedException e) {
            AppLogger.e("The loading thread that wait for restauration as been interrupt", e);
        }
    }

    /**
     * Stores one restored identity locally. Capability and detail rows are created if missing,
     * then the OwnedIdentity row is inserted, followed by Keycloak registration, push registration
     * and device sync. A failure before the insert marks the restore unsuccessful and skips the
     * rest for this identity only. Failures after the insert are logged and ignored.
     */
    private void createOwnIdentity(ObvIdentity ownedIdentity) {
        // create capabilities
        Capabilities capabilities = new Capabilities(false, true, true);
        capabilities = DbManager.getInstance().getCapabilitiesDao().createIfNotExists(capabilities);

        if (capabilities == null) {
            model.setSuccess(false);
            AppLogger.w("BackupKeyController::createOwnIdentity capabilities is null");
            return;
        }

        // create identity details
        IdentityDetails identityDetails = new IdentityDetails(ownedIdentity.getIdentityDetails());
        identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);

        if (identityDetails == null) {
            model.setSuccess(false);
            AppLogger.w("BackupKeyController::createOwnIdentity create identity details failed");
            return;
        }

        // create own identity
        OwnedIdentity dbOwnedIdentity;
        try {
            dbOwnedIdentity = new OwnedIdentity(
                    ownedIdentity,
                    OwnedIdentityGenerated.ApiKeyStatus.UNKNOWN,
                    identityDetails,
                    capabilities
            );
        } catch (Exception e) {
            model.setSuccess(false);
            AppLogger.w("BackupKeyController::createOwnIdentity create own identity failed");
            return;
        }

        try {
            // Two entries returned by the engine flag the row as having unpublished details; an
            // exception leaves the flag unset.
            if (EngineWrapper.getInstance().getOwnedIdentityPublishedAndLatestDetails(ownedIdentity.getBytesIdentity()).length == 2)
                dbOwnedIdentity.setUnpublishedDetails(OwnedIdentityGenerated.UnpublishedDetails.EXIST);
        } catch (Exception e) {
            Logger.e("BackUpKeyController::createIdentity couldn't retrieve OwnedIdentityPublishedAndLatestDetails", e);
        }

        DbManager.getInstance().getOwnedIdentityDao().insert(dbOwnedIdentity);

        // register with the KeycloakManager if the engine has a keycloak state for this identity
        Logger.d("Identity is keycloak managed --> registering with the KeycloakManager");
        try {
            // Registration happens only when the engine has a Keycloak state for this identity;
            // its fields are passed through as they are.
            ObvKeycloakState keycloakState = EngineWrapper.getInstance().getOwnedIdentityKeycloakState(ownedIdentity.getBytesIdentity());
            if (keycloakState!= null) {
                KeycloakManager.getInstance().registerKeycloakManagedIdentity(ownedIdentity.getBytesIdentity(), keycloakState.keycloakServer, keycloakState.clientId, keycloakState.clientSecret,
                        keycloakState.jwks, keycloakState.signatureKey, keycloakState.serializedAuthState, keycloakState.ownApiKey, keycloakState.latestRevocationListTimestamp, true);
            }
            Logger.w("Restored own identity");
        } catch (Exception e) {
            Logger.w("Unable to register with the KeycloakManager");
        }

        try {
            EngineWrapper.getInstance().registerToPushNotification(ownedIdentity.getBytesIdentity(), false, null);
        } catch (Exception e) {
            AppLogger.e("Error registering newly generated Identity to push notification.", e);
        }
        // Runs on the current thread, after the identity row has been inserted.
        new OwnedDevicesSynchronisationWithEngineTask(dbOwnedIdentity).run();
    }

    private void initTextField() {
        // Reformats every content edit so the field shows upper-case ASCII letters and digits in
        // groups of four separated by spaces, and places the caret right after the inserted text.
        // Selection-only changes pass through unchanged.
        UnaryOperator<TextFormatter.Change> separatorFormatter = (TextFormatter.Change change) -> {
             if (!change.isContentChange()) {
                return change;
            }

            // Deleting a lone separator space also removes the character before it, so backspace
            // over "ABCD |E" removes the D as well.
            if (change.getControlText().substring(change.getRangeStart(), change.getRangeEnd()).equals(" ")) {
                change.setRange(change.getRangeStart() - 1, change.getRangeEnd());
            }

            // NO_ALPHA_NUM strips everything except ASCII letters and digits, so pasted spaces or
            // dashes vanish before grouping.
            String newTextBeforeSpace = change.getText().replaceAll(NO_ALPHA_NUM, "").toUpperCase(Locale.ROOT);
            /// STEP 1 format new text
            int start = change.getRangeStart();
            String rangeText = createStringWithSpace(newTextBeforeSpace, start);
            int newCaretPosition = start + rangeText.length();
                // An edit at the end of the text needs only the inserted part formatted; the
                // existing prefix is already grouped.
                if (change.getRangeEnd() == change.getControlText().length()) {
                    change.setText(rangeText);
                    change.setCaretPosition(newCaretPosition);
                    change.setAnchor(newCaretPosition);
                    return change;
                }
            /// STEP 2 format text after new

            String newTextAfter = change.getControlText().substring(change.getRangeEnd()).replaceAll(NO_ALPHA_NUM, "");
            // The text after the edit is stripped of its old spaces and regrouped from the new
            // caret position, so the groups after an insertion in the middle stay in line.
            String afterText = createStringWithSpace(newTextAfter, newCaretPosition);

            /// STEP 3 set new formatted text
            change.setText(rangeText + afterText);
            // The change is widened to run to the end of the text, so the old tail is replaced by
            // the regrouped one.
            change.setRange(start, change.getControlText().length());
            change.setCaretPosition(newCaretPosition);
            change.setAnchor(newCaretPosition);

            return change;
        };
        input_key.setTextFormatter(new TextFormatter<>(separatorFormatter));
    }

    /**
     * Inserts a space before a character whenever its position in the field, counted from start,
     * would be 4, 9, 14 and so on. For example, "ABCDEFGH" with start 0 gives "ABCD EFGH", and
     * "XY" with start 6 gives "XY" with no space.
     */
    private static String createStringWithSpace(String newTextBeforeSpace, int start ){
        StringBuilder textWithSpaceBuilder = new StringBuilder();
        for (int i = 0; i < newTextBeforeSpace.length(); i++) {
            if (0 == (textWithSpaceBuilder.length() + 1 + start) % 5) {
                textWithSpaceBuilder.append(" ");
            }
            textWithSpaceBuilder.append(newTextBeforeSpace.charAt(i));
        }
        return textWithSpaceBuilder.toString();
    }
}
