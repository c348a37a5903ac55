/*
 * Shows a modal where the user enters a WebDAV server URL, user name and password to turn on
 * automatic backups. Clicking validate builds a WebDAV configuration from the three fields, keeps
 * it in the model and passes it to BackupCloudProviderHelper for validation, with a
 * CloudProviderConfigurationValidation as the callback. On success, a background task saves the
 * configuration as JSON and the automatic-backup flag in the settings cache, enables automatic
 * backup in the engine, reports true to the caller's consumer and closes the modal. On failure the
 * consumer gets false and the modal stays open.
 */
package io.olvid.windows.messenger.fx.modal.settings.back_up;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

@FXMLView(path="fx/modal/settings/back_up/cloud_provider_authentication_view.fxml")
public class CloudProviderAuthenticationModalController extends BaseModalController {
    @FXML VBox cloud_provider_auth_vbox;
    @FXML HBox cloud_provider_auth_header_hbox;
    @FXML Label cloud_provider_auth_header_label;
    @FXML Label cloud_provider_auto_backup_explanation_label;

    @FXML Label server_url_label;
    @FXML TextField server_url_text_field;
    @FXML Label user_name_label;
    @FXML TextField user_name_text_field;
    @FXML Label password_label;
    @FXML PasswordField password_field;

    @FXML Button validate_button;
    @FXML Button cancel_button;


    private final CloudProviderAuthenticationModel cloudProviderAuthenticationModel;
    /**
     * Receives true once the configuration is saved and backups are enabled, and false when
     * validation fails; it is not called when serialization fails or when the user cancels.
     */
    private final Consumer<Boolean> backupSettingConsumer;

    /**
     * The model and the consumer are assigned before loadFxml, so both already hold values by the
     * time the loaded view's handlers can fire.
     */
    public CloudProviderAuthenticationModalController(Consumer<Boolean> backupSettingConsumer) {
        cloudProviderAuthenticationModel = new CloudProviderAuthenticationModel();
        this.backupSettingConsumer = backupSettingConsumer;

        loadFxml();
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        setSize(ModalConfiguration.ModalSize.MEDIUM);
        validate_button.setOnMouseClicked(event -> onValidate((MouseEvent)event));
        cancel_button.setOnMouseClicked(event -> closeModalDelegate.run());
        // The explanation label may grow to the full modal width, while the three input fields are
        // capped at two thirds of it; for a 600-wide modal the fields stop at 400. Both bindings
        // depend on getModalWidth, so they recompute when the modal is resized.
        DoubleBinding explanationLabelBinding = Bindings.createDoubleBinding(() -> (getModalWidth().getValue()), getModalWidth());
        DoubleBinding twoThirdOfModalWidthBinding = Bindings.createDoubleBinding(() -> (getModalWidth().getValue() * 2.0 / 3.0), getModalWidth());
        cloud_provider_auto_backup_explanation_label.maxWidthProperty().bind(explanationLabelBinding);
        server_url_text_field.maxWidthProperty().bind(twoThirdOfModalWidthBinding);
        user_name_text_field.maxWidthProperty().bind(twoThirdOfModalWidthBinding);
        password_field.maxWidthProperty().bind(twoThirdOfModalWidthBinding);
    }

    @Override
    public Region getLayout() {
        return cloud_provider_auth_vbox;
    }


    private void onValidate(MouseEvent mouseEvent) {
        // Field text is taken exactly as typed; no trimming or empty check happens here.
        BackupCloudProviderHelper.CloudProviderConfiguration cloudProviderConfiguration = BackupCloudProviderHelper.CloudProviderConfiguration.buildWebDAV(server_url_text_field.getText(), user_name_text_field.getText(), password_field.getText());
        // The configuration is stored before validation starts because onValidateSuccess reads it
        // back from the model rather than receiving it as an argument.
        cloudProviderAuthenticationModel.setWebdavConfiguration(cloudProviderConfiguration);
        BackupCloudProviderHelper.validateConfiguration(cloudProviderConfiguration, true, new CloudProviderConfigurationValidation());
    }

    class CloudProviderConfigurationValidation implements BackupCloudProviderHelper.OnValidateCallback {

        @Override
        public void onValidateSuccess() {
            AppLogger.d("CloudProviderAuthenticationModalController::onValidate::onValidateSuccess");
            AsyncTaskExecutor.submitTask(() -> {
                try {
                    // Reads the model's configuration when the task runs, so if a later validate
                    // click replaces it before then, the newer values are the ones saved.
                    String serializedConfiguration = EngineWrapper.getJsonObjectMapper().writeValueAsString(cloudProviderAuthenticationModel.webdavConfiguration);
                    // The configuration is written before the automatic-backup flag and the engine
                    // call, so backups are switched on only after the settings they rely on are
                    // stored.
                    ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.CLOUD_PROVIDER_BACKUP_CONF_SETTING_KEY, serializedConfiguration);
                    ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.AUTOMATIC_BACKUP_SETTING_KEY, "true");
                    EngineWrapper.getInstance().setAutomaticBackupEnabling(true, true);
                    backupSettingConsumer.accept(true);
                    closeModalDelegate.run();
                }
                catch (JsonProcessingException e) {
                    // When serialization fails, nothing is stored, the engine is untouched, the
                    // consumer is not called and the modal stays open.
                    AppLogger.e("CloudProviderAuthenticationModalController::onValidate::onValidateSuccess couldn't serialize configuration", e);
                }
            });
        }

        @Override
        public void onValidateFailure(int error) {
            AppLogger.d("CloudProviderAuthenticationModalController::onValidate::onValidateFailure error code : " + error);
            // The modal is not closed here, so the user can correct the fields and validate again.
            backupSettingConsumer.accept(false);
        }
    }

}
