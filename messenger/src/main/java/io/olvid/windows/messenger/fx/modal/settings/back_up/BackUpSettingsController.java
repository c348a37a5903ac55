/*
 * Drives the backup settings view: manual file backups, generating and checking a backup key, and
 * switching automatic backup on or off. Button and checkbox handlers hand the long engine calls to
 * AsyncTaskExecutor, while three callbacks given to the view model push new backups, key text and
 * key information back into the view through ViewControllerHelper.smartUIUpdate. The view model is
 * built before the FXML is loaded, and the width bindings are built after it, because they read
 * injected nodes. onLayoutAttached and onLayoutDetached bind and unbind the view model listeners
 * and the label widths together, so a detached view stops tracking the settings pane.
 */
package io.olvid.windows.messenger.fx.modal.settings.back_up;

import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.engine.engine.types.ObvBackupKeyVerificationOutput;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

@FXMLView(path = "fx/modal/settings/back_up/backup_generation_view.fxml")
public class BackUpSettingsController extends BaseViewController {

    @FXML
    VBox manage_back_up_container;
    @FXML
    Label backup_generation_title_label;
    @FXML
    HBox manual_backup_generation_hbox;
    @FXML
    Label backup_key_generation_label;
    @FXML
    Button generate_back_up_key_button;
    @FXML
    Label back_up_key_label;
    @FXML
    Label manual_backup_generation_label;
    @FXML
    Button generate_back_up_button;
    @FXML
    Label auto_backup_generation_title_label;
    @FXML
    HBox auto_backup_generation_hbox;
    @FXML
    VBox auto_backup_activation_description_vbox;
    @FXML
    Label auto_backup_generation_activation_label;
    @FXML
    Label auto_backup_activation_label;
    @FXML
    CheckBox auto_backup_activation_checkbox;
    @FXML
    VBox backup_key_informations_vbox;
    @FXML
    Label backup_key_generation_date_label;
    @FXML
    Label backup_key_verification_number_label;
    @FXML
    Label last_backup_key_verification_label;
    @FXML
    Label backup_key_verification_title_label;
    @FXML
    Button verify_back_up_key_button;
    @FXML
    Label verify_backup_key_label;
    @FXML
    HBox backup_key_verification_hbox;
    @FXML
    TextField backup_key_verification_input;


    /**
     * Holds the backup key information and the automatic backup flag that this view reads, and
     * receives the three callbacks set up in the constructor.
     */
    private final BackupGenerationViewModel backupGenerationViewModel;

    /**
     * Resource key for the key button text when no key information exists yet;
     * refreshBackupKeyVerificationInfos switches the button to RE_GENERATE_KEY_TEXT_ID once a key
     * is known.
     */
    private static final String GENERATE_KEY_TEXT_ID = "generate_backup_key_label";
    private static final String RE_GENERATE_KEY_TEXT_ID = "re_generate_backup_key_label";
    /**
     * Resource keys for MessageFormat patterns whose {0} placeholder gets a formatted date or a
     * count in refreshBackupKeyVerificationInfos.
     */
    public static final String LAST_BACKUP_KEY_VERIFICATION_LABEL_TEXT_ID = "last_backup_key_veirifcation_text";
    public static final String BACKUP_KEY_VERIFICATION_NUMBER_TEXT_ID = "backup_key_verification_number_text";
    public static final String BACKUP_KEY_GENERATION_DATE_TEXT_ID = "backup_key_generation_date_text";


    /**
     * Width limits derived from the settings content width, so long labels wrap beside their
     * button or checkbox instead of pushing it off screen.
     */
    DoubleBinding GenerateBackUpLabelWidthBinding;
    DoubleBinding generateKeyLabelWidthBinding;
    DoubleBinding autoBackupLabelWidthBinding;
    DoubleBinding parentWidthBinding;

    public BackUpSettingsController(Optional<OwnedIdentityInfo> ownedIdentity, ReadOnlyDoubleProperty settingsContentWidthProperty) {
        // The view model must exist before loadFxml, since initialize reads its key information
        // and auto backup flag.
        backupGenerationViewModel = new BackupGenerationViewModel(this::onBackUpFinishedEngineNotification, this::onBackUpSeedChanged, this::onBackupKeyInformationChanged);
        loadFxml();

        // Each label gets the content width minus its control's width; for example, 600 of content
        // and a 150 wide button leave 450 for the label. These lines read injected nodes, so they
        // must follow loadFxml.
        GenerateBackUpLabelWidthBinding = Bindings.createDoubleBinding(() -> settingsContentWidthProperty.doubleValue() - generate_back_up_button.getWidth(), settingsContentWidthProperty, generate_back_up_button.widthProperty());
        generateKeyLabelWidthBinding = Bindings.createDoubleBinding(() -> settingsContentWidthProperty.doubleValue() - generate_back_up_key_button.getWidth(), settingsContentWidthProperty, generate_back_up_key_button.widthProperty());
        autoBackupLabelWidthBinding = Bindings.createDoubleBinding(() -> settingsContentWidthProperty.doubleValue() - auto_backup_activation_checkbox.getWidth(), settingsContentWidthProperty, auto_backup_activation_checkbox.widthProperty());
        parentWidthBinding = Bindings.createDoubleBinding(settingsContentWidthProperty::doubleValue, settingsContentWidthProperty);

        // onLayoutAttached calls bindWidth again; binding a JavaFX property that is already bound
        // replaces its previous binding.
        bindWidth();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);

        generate_back_up_button.setOnMouseClicked(event -> generateFileBackUpClicked((MouseEvent) event));

        back_up_key_label.setOnMouseClicked(event -> onKeyClicked());

        // With key information present, the saved details are shown and the button reads as
        // re-generate; without it, the verification input, details box and verify button stay
        // hidden until onBackupKeyInformationChanged shows them.
        if (backupGenerationViewModel.getBackupKeyInformation() != null) {
            //init verification
            ViewControllerHelper.hideNode(verify_backup_key_label);
            refreshBackupKeyVerificationInfos();
        } else {
            //hide verification fields
            ViewControllerHelper.hideNode(backup_key_verification_input);
            ViewControllerHelper.hideNode(backup_key_informations_vbox);
            ViewControllerHelper.hideNode(verify_back_up_key_button);


            generate_back_up_key_button.setText(resources.getString(GENERATE_KEY_TEXT_ID));
        }

        generate_back_up_key_button.setOnMouseClicked(event -> generateKeyButtonClicked((MouseEvent) event));
        verify_back_up_key_button.setOnMouseClicked(event -> onVerifyKayButtonClicked((MouseEvent) event));

        auto_backup_activation_checkbox.setOnMouseClicked(event -> autoBackupSelected((MouseEvent) event));
        // The checkbox starts from the stored flag; after that, autoBackupSelected and
        // cloudAuthenticationCallBack set it.
        auto_backup_activation_checkbox.setSelected(backupGenerationViewModel.getAutoBackupGenerationEnabled());
    }

    private void generateKeyButtonClicked(MouseEvent mouseEvent) {
        // Only the primary mouse button counts; other clicks are ignored, and this handler makes
        // no UI change itself.
        if (mouseEvent.getButton() != MouseButton.PRIMARY)
            return;
        AsyncTaskExecutor.submitTask(() -> {
            EngineWrapper.getInstance().generateBackupKey();
        });
    }

    private void generateFileBackUpClicked(MouseEvent mouseEvent) {
        if (mouseEvent.getButton() != MouseButton.PRIMARY)
            return;

        // The engine call runs off the UI thread; the backup bytes come back through
        // onBackUpFinishedEngineNotification.
        AsyncTaskExecutor.submitTask(() -> EngineWrapper.getInstance().initiateBackup(true));
    }

    /**
     * Asks where to save the encrypted backup and writes it there as raw bytes, showing the dialog
     * inside smartUIUpdate.
     */
    private void onBackUpFinishedEngineNotification(byte[] encryptedBackup) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save Olvid Back Up");
        // Set extension filter
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Olvid Backup Files", "*.olvidbackup"));

        // Show save file dialog
        ViewControllerHelper.smartUIUpdate(() -> {
            File backupFile = fileChooser.showSaveDialog(ViewControllerHelper.MAIN_STAGE);
            // A cancelled dialog returns null, and nothing is written.
            if (backupFile == null)
                return;

            // An existing file is left as it is and the backup is dropped, so an earlier backup is
            // never overwritten.
            if (backupFile.exists())
                return;
            // create the file and write the backup into it
            try {
                // createNewFile returns false if the file appeared since the check, and then
                // nothing is written.
                if (backupFile.createNewFile()) {

                    try (RandomAccessFile fileOutputStream = new RandomAccessFile(backupFile, "rw")) {
                        // The whole array is written in one call, and try-with-resources closes
                        // the file even if the write throws.
                        fileOutputStream.write(encryptedBackup);
                    }
                }
            } catch (IOException e) {
                // An IOException is only logged; no message is shown in the view.
                AppLogger.e("Couldn't create back up file on FS", e);
            }
        });
    }

    private void onBackUpSeedChanged(String newValue, String oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            // A null or empty key clears the label, so the label never shows the text "null".
            if (newValue != null && !newValue.isEmpty()) {
                back_up_key_label.setText(newValue);
            } else {
                back_up_key_label.setText("");
            }
        });
    }

    /**
     * Checks the typed key with a synchronous engine call on the event thread and marks the field
     * with a style class from the returned status.
     */
    private void onVerifyKayButtonClicked(MouseEvent mouseEvent) {
        if (mouseEvent.getButton() != MouseButton.PRIMARY)
            return;

        ObvBackupKeyVerificationOutput obvBackupKeyVerificationOutput = EngineWrapper.getInstance().verifyBackupSeed(backup_key_verification_input.getText());

        // Removing both classes first leaves at most one of them on the field; a status outside 0
        // to 3 leaves it with neither.
        backup_key_verification_input.getStyleClass().removeAll("text-field-valid", "text-field-invalid");
        switch (obvBackupKeyVerificationOutput.verificationStatus) {
            // Status 0 marks the field valid; statuses 1, 2 and 3 all mark it invalid and differ
            // only in the debug log line.
            case 0: {
                AppLogger.d("BackupRestorationController::selectBackupFileButtonCLicked : 0");
                backup_key_verification_input.getStyleClass().add("text-field-valid");
                break;
            }
            case 1: {
                AppLogger.d("BackupRestorationController::selectBackupFileButtonCLicked : 1");
                backup_key_verification_input.getStyleClass().add("text-field-invalid");
                break;
            }
            case 2: {
                AppLogger.d("BackupRestorationController::selectBackupFileButtonCLicked : 2");
                backup_key_verification_input.getStyleClass().add("text-field-invalid");
                break;
            }
            case 3: {
                AppLogger.d("BackupRestorationController::selectBackupFileButtonCLicked : 3");
                backup_key_verification_input.getStyleClass().add("text-field-invalid");
                break;
            }
            default:
                AppLogger.w("BackupRestorationController::selectBackupFileButtonCLicked can't handle backup seed validation state " + obvBackupKeyVerificationOutput.verificationStatus);
        }
    }

    private void onBackupKeyInformationChanged(ObvBackupKeyInformation newValue, ObvBackupKeyInformation oldValue) {
        // Repeated equal information is skipped, but a null value always goes on to hide the
        // verification nodes.
        if (newValue != null && newValue.equals(oldValue))
            return;
        ViewControllerHelper.smartUIUpdate(() -> {
            // With null information, the verify label, button, input and key label are hidden;
            // with non-null information the details box is shown as well and its text is rebuilt.
            if (newValue == null) {
                ViewControllerHelper.hideNode(verify_backup_key_label);
                ViewControllerHelper.hideNode(verify_back_up_key_button);
                ViewControllerHelper.hideNode(backup_key_verification_input);
                ViewControllerHelper.hideNode(back_up_key_label);
            } else {
                ViewControllerHelper.showNode(verify_backup_key_label);
                ViewControllerHelper.showNode(verify_back_up_key_button);
                ViewControllerHelper.showNode(backup_key_verification_input);
                ViewControllerHelper.showNode(back_up_key_label);
                ViewControllerHelper.showNode(backup_key_informations_vbox);
                refreshBackupKeyVerificationInfos();
            }
        });
    }

    /**
     * Copies whatever the key label shows, an empty string included, to the system clipboard.
     */
    private void onKeyClicked() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.putString(back_up_key_label.getText());
        clipboard.setContent(clipboardContent);
    }

    /**
     * Rebuilds the three detail labels and the key button text from the view model's current key
     * information, which must not be null here.
     */
    private void refreshBackupKeyVerificationInfos() {
        // Dates use a long date and medium time in the French locale.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, Locale.FRANCE);

        String keyGenerationDateFormatted = df.format(backupGenerationViewModel.getBackupKeyInformation().keyGenerationTimestamp);
        // A zero timestamp means no successful verification so far and becomes an empty string
        // rather than a formatted epoch date.
        String lastSuccessfulKeyVerificationDateFormatted = backupGenerationViewModel.getBackupKeyInformation().lastSuccessfulKeyVerificationTimestamp == 0 ? "" : df.format(backupGenerationViewModel.getBackupKeyInformation().lastSuccessfulKeyVerificationTimestamp);
        int keyVerificationNumber = backupGenerationViewModel.getBackupKeyInformation().successfulVerificationCount;

        // Newlines in the resource patterns become the platform line separator, for example "\r\n"
        // on Windows, before MessageFormat reads them.
        MessageFormat backupKeyGenerationDateTextPattern = new MessageFormat(ViewControllerHelper.RESOURCE_BUNDLE.getString(BACKUP_KEY_GENERATION_DATE_TEXT_ID).replace("\n", System.lineSeparator()));
        MessageFormat backupKeyVerificationNumberTextPattern = new MessageFormat(ViewControllerHelper.RESOURCE_BUNDLE.getString(BACKUP_KEY_VERIFICATION_NUMBER_TEXT_ID).replace("\n", System.lineSeparator()));
        MessageFormat backupKeyLastVerificationDateTextPattern = new MessageFormat(ViewControllerHelper.RESOURCE_BUNDLE.getString(LAST_BACKUP_KEY_VERIFICATION_LABEL_TEXT_ID).replace("\n", System.lineSeparator()));

        backup_key_generation_date_label.setText(backupKeyGenerationDateTextPattern.format(new String[]{keyGenerationDateFormatted}));
        // The count is passed as a string, so three verifications fill {0} with "3" with no number
        // formatting.
        backup_key_verification_number_label.setText(backupKeyVerificationNumberTextPattern.format(new String[]{Integer.toString(keyVerificationNumber)}));
        last_backup_key_verification_label.setText(backupKeyLastVerificationDateTextPattern.format(new String[]{lastSuccessfulKeyVerificationDateFormatted}));

        generate_back_up_key_button.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString(RE_GENERATE_KEY_TEXT_ID));
    }

    /**
     * Enabling needs cloud provider sign-in first, and disabling is sent to the engine at once.
     */
    private void autoBackupSelected(MouseEvent event) {
        if (event.getButton() != MouseButton.PRIMARY)
            return;

        // getAutoBackupGenerationEnabled gives the stored state from before this click, so false
        // here means the user is trying to switch it on.
        if (!backupGenerationViewModel.getAutoBackupGenerationEnabled()) {
            // if the user wants to auto backup it's key, uncheck the checkbox, and perform the authentication for a cloud provider, callback then toggles the value
            auto_backup_activation_checkbox.setSelected(false);
            // The modal's callback, cloudAuthenticationCallBack, sets the checkbox to the sign-in
            // result, so the checkbox is ticked only after sign-in succeeds.
            NCRegistry.getUIActionNC().postNotification(ModalNotification.of(new CloudProviderAuthenticationModalController(this::cloudAuthenticationCallBack), true));
        } else {
            // user wants to disable auto back up, launch thread to do the call to the engine
            AsyncTaskExecutor.submitTask(() -> {
                // Off the UI thread, the engine is told first, then the cached settings are
                // updated: the flag becomes "false" and the stored cloud provider setting is
                // cleared to null.
                EngineWrapper.getInstance().setAutomaticBackupEnabling(false, true);
                ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.AUTOMATIC_BACKUP_SETTING_KEY, "false");
                ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.CLOUD_PROVIDER_BACKUP_CONF_SETTING_KEY, null);
            });
        }
    }

    /**
     * Runs on smartUIUpdate since the modal may call back from any thread; it only updates the
     * checkbox and stores nothing.
     */
    private void cloudAuthenticationCallBack(boolean result) {
        ViewControllerHelper.smartUIUpdate(() -> {
            auto_backup_activation_checkbox.setSelected(result);
        });
    }

    /**
     * Attaches the width bindings made in the constructor; onLayoutDetached undoes each of them.
     */
    private void bindWidth() {
        manual_backup_generation_label.maxWidthProperty().bind(GenerateBackUpLabelWidthBinding);
        last_backup_key_verification_label.maxWidthProperty().bind(parentWidthBinding);
        backup_key_verification_number_label.maxWidthProperty().bind(parentWidthBinding);
        backup_key_generation_label.maxWidthProperty().bind(generateKeyLabelWidthBinding);
        // The verification row takes its preferred width from the full content width, while the
        // labels get only a maximum width.
        backup_key_verification_hbox.prefWidthProperty().bind(parentWidthBinding);
        auto_backup_activation_label.maxWidthProperty().bind(autoBackupLabelWidthBinding);
        auto_backup_generation_activation_label.maxWidthProperty().bind(autoBackupLabelWidthBinding);
        backup_key_generation_date_label.maxWidthProperty().bind(parentWidthBinding);
        last_backup_key_verification_label.maxWidthProperty().bind(parentWidthBinding);
        backup_key_verification_number_label.maxWidthProperty().bind(parentWidthBinding);
    }

    @Override
    public void onLayoutAttached() {
        AppLogger.d("BackupRestorationController::onAttached");
        // Listeners are added again each time the view is attached, pairing with unBindListeners
        // in onLayoutDetached.
        backupGenerationViewModel.bindListeners();
        bindWidth();
    }

    @Override
    public void onLayoutDetached() {
        AppLogger.d("BackupRestorationController::onDetached");
        // Once detached, the view gets no more view model callbacks and no longer follows the
        // settings width, until the next attach.
        backupGenerationViewModel.unBindListeners();

        manual_backup_generation_label.maxWidthProperty().unbind();
        last_backup_key_verification_label.maxWidthProperty().unbind();
        backup_key_verification_number_label.maxWidthProperty().unbind();
        backup_key_generation_label.maxWidthProperty().unbind();
        backup_key_verification_hbox.prefWidthProperty().unbind();
        auto_backup_activation_label.maxWidthProperty().unbind();
        auto_backup_generation_activation_label.maxWidthProperty().unbind();
        backup_key_generation_date_label.maxWidthProperty().unbind();
        last_backup_key_verification_label.maxWidthProperty().unbind();
        backup_key_verification_number_label.maxWidthProperty().unbind();
    }

    @Override
    public Region getLayout() {
        // The root VBox from the FXML, which the settings view attaches and detaches.
        return manage_back_up_container;
    }

}
