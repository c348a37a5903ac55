/*
 * Builds a JavaFX screen where the user types a backup key, then either restores a legacy backup
 * file from this screen or hands the key to the model and moves the flow on to device backup
 * selection. In legacy mode, attaching the layout reads the selected file into the model's backup
 * content. The validate button checks the key against that content, and the model's check status
 * drives the error label. On status 0 a loader task restores the owned identities and writes each
 * one to the app database. It then restores contacts and groups and blocks on a latch until a
 * BackupRestorationListener reports the engine's finish notification, which clears the field and
 * closes the flow. A text formatter keeps the key uppercase, alphanumeric and grouped in blocks of
 * four.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy;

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
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.owned_device.OwnedDevicesSynchronisationWithEngineTask;
import io.olvid.windows.messenger.fx.custom_components.loader.LoadingScreenController;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DeviceUtils;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.function.UnaryOperator;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class BackupKeyController extends BaseViewController {
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_backup_flow_title_validate_key",
            "on_boarding_flow_backup_flow_how_get_key",
            null,
            "on_boarding_flow_backup_flow_know_more",
            "on_boarding_flow_backup_flow_know_more_url"
    );
    /**
     * Regex for any character that is not an ASCII letter or digit; the formatter strips these,
     * including its own separator spaces, before regrouping.
     */
    public static final String NO_ALPHA_NUM = "[^A-Za-z0-9]";
    private final BackupRestorationViewModel model;
    private final Pane
            parent;

    private final Runnable closeFlow;
    private final FlowStackContext<IdentityManagementFlow> flowContext;

    /**
     * Chooses the path taken on validate: true restores the file-based backup from this screen,
     * false forwards the key to device backup selection.
     */
    private final boolean isLegacy;

    private final VBox root;
    private final TextField input_key;
    private final Label error_label;
    /**
     * Assigned only when a restoration with at least one identity starts; it is the listener
     * registered with the engine for the finish notification.
     */
    private BackupRestorationListener backupRestorationListener;

    public BackupKeyController(BackupRestorationViewModel model,
                               FlowStackContext<IdentityManagementFlow> context,
                               Pane parent,
                               Runnable closeFlow,
                               boolean isLegacy) {
        this.model = model;
        this.flowContext = context;
        this.parent = parent;
        this.closeFlow = closeFlow;
        this.isLegacy = isLegacy;
        this.input_key = new FxTextFieldBuilder()
                .minWidth(375)
                .prefWidth(375)
                .build();
        initTextField();
        this.error_label = new Label("");
        error_label.getStyleClass().addAll("u-title-md", "u-text-danger");
        // Together with the next line, the label is hidden and takes no layout space whenever its
        // text is empty.
        error_label.managedProperty().bind(error_label.visibleProperty());
        error_label.visibleProperty().bind(error_label.textProperty().isNotEmpty());
        VBox.setMargin(error_label, new Insets(12, 0, 0, 0));

        var validate_button = new Button(ViewControllerHelper.getString("button_label_validate"));
        validate_button.setDefaultButton(true);
        validate_button.setMnemonicParsing(false);
        validate_button.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(validate_button, ButtonSizeHelper.Size.MD);
        validate_button.setOnAction(e -> validateBackupSeed());

        var buttonRow = new HBox(validate_button);
        buttonRow.setAlignment(Pos.CENTER);
        VBox.setMargin(buttonRow, new Insets(30, 0, 40, 0));

        this.root = new VBox(input_key, error_label, buttonRow);
        root.setAlignment(Pos.CENTER);
        root.getStyleClass().add("u-text-danger");

        initErrorLabel();
        // the legacy screen reads the chosen file when it is shown
        bindLifecycle();
    }

    /**
     * Maps the model's integer check status to a localized message; any other value, including the
     * -1 set before each verification, clears the label.
     */
    private void initErrorLabel() {
        model.checkStatusProperty().addListener((observable, oldValue, newValue) -> {
            // The status can be null, so the switch is skipped rather than unboxing it.
            if (model.getCheckStatus() == null) return;
            // 1: key too short, 2: key too long, 3: bad key
            switch (model.getCheckStatus()) {
                case 1 -> this.error_label.setText(ViewControllerHelper.getString("on_boarding_flow_backup_flow_error_key_too_short"));
                case 2 -> this.error_label.setText(ViewControllerHelper.getString("on_boarding_flow_backup_flow_error_key_too_long"));
                case 3 -> this.error_label.setText(ViewControllerHelper.getString("on_boarding_flow_backup_flow_error_key_bad_key"));
                default -> this.error_label.setText("");
            }
        });
        // Any edit to the key clears the message, so an error only shows until the user types
        // again.
        this.input_key.textProperty().addListener((observable, oldValue, newValue) -> {
            this.error_label.setText("");
        });
    }

    /**
     * In legacy mode only a verification status of 0 starts restoration; -1 or an error code
     * leaves the user on this screen.
     */
    private void validateBackupSeed() {
        if (isLegacy){
            if(validateBackupSeedStatus() == 0){
                AppLogger.d("BackupRestorationController::selectBackupFileButtonCLicked : 0");
                LoadingScreenController.runAsyncTaskWithLoader(this::restoreBackup, parent);
            }
        } else {
            // The key is stored before the device backup list is fetched and the next state is
            // pushed.
            model.seedProperty.setValue(input_key.getText());
            model.fetchDeviceBackupList();
            flowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.DEVICE_BACKUP_SELECTION);
        }
    }


    /**
     * Returns -1 when the text or the backup content is null, and the content stays null until the
     * selected file has been read. It also returns -1 when the API gives no result; otherwise it
     * publishes the engine's verification status and returns it.
     */
    public int validateBackupSeedStatus() {
        final String backupSeed = input_key.getText();
        byte[] backupContent = model.backupContentProperty().getValue();
        if (backupSeed == null || backupContent == null) {
            return -1;
        } else {
            // Resetting to -1 first makes the property change even when the new status equals the
            // previous one, so the matching message reappears after an edit has cleared it.
            model.setCheckStatus(-1);
            Optional<ObvBackupKeyVerificationOutput> verificationOutput = Api.getBackupApi().validateBackupSeed(backupSeed, backupContent);
            if (verificationOutput.isPresent()) {
                model.setCheckStatus(verificationOutput.get().verificationStatus);
                return verificationOutput.get().verificationStatus;
            } else {
                return -1;
            }
        }
    }

    /**
     * Reads the whole selected file into memory in 4096-byte chunks and stores the bytes as the
     * model's backup content; both streams are closed by try-with-resources.
     */
    void selectBackupFile() throws Exception {
        try (InputStream is = new FileInputStream(model.getSelectedFile().getAbsolutePath());
             var baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int c;
            while ((c = is.read(buffer)) != -1) {
                baos.write(buffer, 0, c);
            }

            model.setBackupContent(baos.toByteArray());
        }
    }


    /**
     * Runs through LoadingScreenController.runAsyncTaskWithLoader. If the API returns empty, or an
     * empty array, nothing is registered or created and the method returns without waiting.
     */
    public void restoreBackup() {
        final String backupSeed = input_key.getText();
        byte[] backupContent = model.backupContentProperty().getValue();
        AppLogger.d("BackupRestorationViewModel::restoreBackup...");
        Optional<ObvIdentity[]> ownedIdentitiesOpt = Api.getBackupApi().restoreOwnedIdentitiesFromBackup(backupSeed, backupContent, DeviceUtils.getSystemDeviceName());
        final var latch = new CountDownLatch(1);
        if (ownedIdentitiesOpt.isEmpty()) {
            AppLogger.e("BackupKeyController::restoreBackup owned identities restoration return null");
            return;
        }
        final ObvIdentity[] ownedIdentities = ownedIdentitiesOpt.get();

        // The listener is registered before the contact and group restore is started, so the
        // engine's finish notification cannot arrive before anyone listens for it.
        if (ownedIdentities.length > 0) {
            Runnable onFinish = () -> {
                // The latch is released before the UI work is queued, so the waiting loader task
                // ends while clearing the field and closing the flow run through smartUIUpdate.
                latch.countDown();
                ViewControllerHelper.smartUIUpdate(() -> {
                    input_key.setText("");
                    closeFlow.run();
                });
            };
            backupRestorationListener = new BackupRestorationListener(ownedIdentities, onFinish);
            EngineWrapper.getInstance().addNotificationListener("engine_notification_engine_backup_restoration_finished", backupRestorationListener);

            // Success is set first; createOwnIdentity sets it back to false if any identity fails
            // to be created.
            model.setSuccess(true);
            Arrays.stream(ownedIdentities).forEach(this::createOwnIdentity);

            AppLogger.d("Initiating contact and groups restore");
            Api.getBackupApi().restoreContactsAndGroupsFromBackup(backupSeed, backupContent, ownedIdentities);
            AppLogger.d("Contacts and groups restored on Engine side");
            // wait for the engine to notify the end of the restoration
            try {
                // Blocks this task until onFinish counts the latch down from 1 to 0.
                latch.await();
            } catch (InterruptedException e) {
                AppLogger.e("The loading thread that wait for restauration as been interrupt", e);
            }
        }
    }

    /**
     * Capabilities, details and the identity object are built in order. A failure in any of these
     * sets success to false and returns before anything is inserted. Failures after the insert, in
     * the details lookup, keycloak registration or push registration, are only logged.
     */
    private void createOwnIdentity(ObvIdentity ownedIdentity) {
        // Create new capabilities
        Capabilities capabilities = new Capabilities(false, true, true);
        // createIfNotExists returns the stored row, which is then used in place of the local
        // object.
        capabilities = DbManager.getInstance().getCapabilitiesDao().createIfNotExists(capabilities);
        if (capabilities == null) {
            model.setSuccess(false);
            AppLogger.w("BackupKeyController::createOwnIdentity capabilities is null");
            return;
        }

        // Then, create identityDetails
        IdentityDetails identityDetails = new IdentityDetails(ownedIdentity.getIdentityDetails());
        identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
        if (identityDetails == null) {
            model.setSuccess(false);
            AppLogger.w("BackupKeyController::createOwnIdentity create identity details failed");
            return;
        }

        // Then, create ownedIdentity
        OwnedIdentity dbOwnedIdentity;
        try {
            dbOwnedIdentity = new OwnedIdentity(ownedIdentity, OwnedIdentityGenerated.ApiKeyStatus.UNKNOWN, identityDetails, capabilities);
        } catch (Exception e) {
            model.setSuccess(false);
            AppLogger.w("BackupKeyController::createOwnIdentity create own identity failed");
            return;
        }

        // check if there exist unpublished identity details
        try {
            var publishedAndLatestDetails = EngineWrapper.getInstance().getOwnedIdentityPublishedAndLatestDetails(ownedIdentity.getBytesIdentity());
            // Two entries mean the engine holds both published details and newer latest details,
            // so the identity is flagged as having unpublished details.
            if (publishedAndLatestDetails.length == 2) {
                dbOwnedIdentity.setUnpublishedDetails(OwnedIdentityGenerated.UnpublishedDetails.EXIST);
            }
        } catch (Exception e) {
            Logger.e("BackUpKeyController::createIdentity couldn't retrieve OwnedIdentityPublishedAndLatestDetails", e);
        }

        DbManager.getInstance().getOwnedIdentityDao().insert(dbOwnedIdentity);

        // register with KeycloakManager if a keycloak state is available
        Logger.d("Identity is keycloak managed --> registering with the KeycloakManager");
        try {
            // Registration happens only when the engine reports a keycloak state for this
            // identity; the next log line is written either way.
            var keycloakStateOpt = Api.getKeycloakApi().getOwnedIdentityKeycloakState(ownedIdentity.getBytesIdentity());
            if (keycloakStateOpt.isPresent()) {
                ObvKeycloakState keycloakState = keycloakStateOpt.get();
                KeycloakManager.getInstance().registerKeycloakManagedIdentity(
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
            }
            Logger.w("Restored own identity");
        } catch (Exception e) {
            Logger.w("Unable to register with the KeycloakManager");
        }
        // register to push notification
        try {
            // The second and third arguments are passed as false and null.
            EngineWrapper.getInstance().registerToPushNotification(ownedIdentity.getBytesIdentity(), false, null);
        } catch (Exception e) {
            AppLogger.e("Error registering newly generated Identity to push notification.", e);
        }
        // synchronize owned Devices
        new OwnedDevicesSynchronisationWithEngineTask(dbOwnedIdentity).run();
    }

    private void initTextField() {
        // Example: typing "abcdef" into an empty field gives "ABCD EF". Deleting a separator space
        // also removes the character before it. An edit in the middle regroups everything after
        // it.
        UnaryOperator<TextFormatter.Change> separatorFormatter = change -> {
            if (!change.isContentChange()) {
                return change;
            }
            // When the replaced range is exactly one separator space, as with a backspace over it,
            // the range grows one character to the left so that a real character is deleted.
            if (change.getControlText().substring(change.getRangeStart(), change.getRangeEnd()).equals(" ")) {
                change.setRange(change.getRangeStart() - 1, change.getRangeEnd());
            }
            var newTextBeforeSpace = change.getText().replaceAll(NO_ALPHA_NUM, "").toUpperCase(Locale.ROOT);

            int start = change.getRangeStart();
            var rangeText = createStringWithSpace(newTextBeforeSpace, start);
            int newCaretPosition = start + rangeText.length();

            // When the change reaches the end of the existing text, only the inserted piece needs
            // formatting.
            if (change.getRangeEnd() == change.getControlText().length()) {
                change.setText(rangeText);
                change.setCaretPosition(newCaretPosition);
                change.setAnchor(newCaretPosition);
                return change;
            }
            // Text after the edit is stripped of spaces and regrouped starting at the new caret
            // position. The range is then widened to the end so that this text replaces the old
            // tail.
            var newTextAfter = change.getControlText().substring(change.getRangeEnd()).replaceAll(NO_ALPHA_NUM, "");
            var afterText = createStringWithSpace(newTextAfter, newCaretPosition);
            change.setText(rangeText + afterText);
            change.setRange(start, change.getControlText().length());
            change.setCaretPosition(newCaretPosition);
            change.setAnchor(newCaretPosition);
            return change;
        };
        input_key.setTextFormatter(new TextFormatter<>(separatorFormatter));
    }

    /**
     * Inserts a space wherever the absolute position, start plus the built length, would be 4
     * modulo 5. Example: "XYZ" with start 7 puts X at 7 and Y at 8. At 9, (2+1+7)%5 is 0, so a
     * space goes there, giving "XY Z".
     */
    private static String createStringWithSpace(String newTextBeforeSpace, int start) {
        var textWithSpaceBuilder = new StringBuilder();
        for (int i = 0; i < newTextBeforeSpace.length(); i++) {
            if (0 == (textWithSpaceBuilder.length() + 1 + start) % 5) {
                textWithSpaceBuilder.append(" ");
            }
            textWithSpaceBuilder.append(newTextBeforeSpace.charAt(i));
        }
        return textWithSpaceBuilder.toString();
    }

    @Override
    public Region getLayout() {
        return this.root;
    }

    @Override
    public void onLayoutAttached() {
        // Only the legacy screen loads a file; a read failure is rethrown unchecked.
        if (isLegacy){
            try {
                selectBackupFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onLayoutDetached() {

    }

}
