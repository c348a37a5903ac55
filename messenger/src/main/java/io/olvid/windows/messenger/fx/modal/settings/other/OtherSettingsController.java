/*
 * Builds the view for two global settings: whether read receipts are sent, and up to what size
 * attachments download automatically. initialize loads the six localized size labels into static
 * fields and fills the combo box with them. It then shows the stored values from
 * OtherSettingsViewModel, and only after that adds the listeners that write user changes back
 * through the view model. Stored values and label text are mapped both ways by comparing against
 * those static labels. The three text labels are width-bound to the settings content width minus
 * the checkbox width while the layout is attached, and unbound when it is detached.
 */
package io.olvid.windows.messenger.fx.modal.settings.other;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/modal/settings/other/other_settings.fxml")
public class OtherSettingsController extends BaseViewController {


    @FXML VBox other_settings_vbox;

    @FXML HBox send_ack_settting_hbox;
    @FXML VBox send_ack_settings_labels_vbox;
    @FXML Label send_ack_setting_label;
    @FXML Label send_ack_setting_sumup_label;
    @FXML CheckBox send_ack_setting_checkbox;



    @FXML HBox auto_dl_attachment_settting_hbox;
    @FXML Label auto_dl_attachment_setting_label;
    @FXML ComboBox<String> auto_dl_attachment_setting_combobox;

    DoubleBinding widthBinding;

    /**
     * Resource bundle keys for the six combo box labels, in the same order as the thresholds from
     * NEVER to ALWAYS.
     */
    public static final String NEVER_AUTO_DL_ATTACHMENTS_TEXT_ID = "autodownload_size_disabled_setting_label";
    public static final String AUTO_DL_ATTACHMENTS_1M_TEXT_ID = "autodownload_size_1M_setting_label";
    public static final String AUTO_DL_ATTACHMENTS_5M_TEXT_ID = "autodownload_size_5M_setting_label";
    public static final String AUTO_DL_ATTACHMENTS_10M_TEXT_ID = "autodownload_size_10M_setting_label";
    public static final String AUTO_DL_ATTACHMENTS_50M_TEXT_ID = "autodownload_size_50M_setting_label";
    public static final String ALWAYS_AUTO_DL_ATTACHMENTS_TEXT_ID = "autodownload_size_always_setting_label";

    /**
     * These are static, so every controller instance shares them and the latest initialize
     * overwrites them. The combo items and both mapping methods need them set before use.
     */
    public static String NEVER_AUTO_DL_ATTACHMENTS;
    public static String AUTO_DL_ATTACHMENTS_1M;
    public static String AUTO_DL_ATTACHMENTS_5M;
    public static String AUTO_DL_ATTACHMENTS_10M;
    public static String AUTO_DL_ATTACHMENTS_50M;
    public static String ALWAYS_AUTO_DL_ATTACHMENTS;

    public OtherSettingsController(Optional<OwnedIdentityInfo> selectedOwnedIdentity, ReadOnlyDoubleProperty settingsContentWidthProperty) {
        logger.debug("OtherSettingsController::OtherSettingsController()");
        loadFxml();
        // Created after loadFxml because it reads send_ack_setting_checkbox, which exists only
        // once the FXML is loaded. With a content width of 500 and a 20-wide checkbox, the labels
        // are capped at 480.
        widthBinding = Bindings.createDoubleBinding(() -> (settingsContentWidthProperty.doubleValue() - send_ack_setting_checkbox.getWidth()), settingsContentWidthProperty, send_ack_setting_checkbox.widthProperty());
        bindWidth();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);
        logger.debug("OtherSettingsController::initialize()");
        // Newlines in the bundle text become the platform line separator; the combo items and
        // every string comparison below use this converted form.
        NEVER_AUTO_DL_ATTACHMENTS = resources.getString(NEVER_AUTO_DL_ATTACHMENTS_TEXT_ID).replace("\n", System.lineSeparator());
        AUTO_DL_ATTACHMENTS_1M = resources.getString(AUTO_DL_ATTACHMENTS_1M_TEXT_ID).replace("\n", System.lineSeparator());
        AUTO_DL_ATTACHMENTS_5M = resources.getString(AUTO_DL_ATTACHMENTS_5M_TEXT_ID).replace("\n", System.lineSeparator());
        AUTO_DL_ATTACHMENTS_10M = resources.getString(AUTO_DL_ATTACHMENTS_10M_TEXT_ID).replace("\n", System.lineSeparator());
        AUTO_DL_ATTACHMENTS_50M = resources.getString(AUTO_DL_ATTACHMENTS_50M_TEXT_ID).replace("\n", System.lineSeparator());
        ALWAYS_AUTO_DL_ATTACHMENTS = resources.getString(ALWAYS_AUTO_DL_ATTACHMENTS_TEXT_ID).replace("\n", System.lineSeparator());
        ObservableList<String> comboItems = FXCollections.observableArrayList(NEVER_AUTO_DL_ATTACHMENTS, AUTO_DL_ATTACHMENTS_1M, AUTO_DL_ATTACHMENTS_5M, AUTO_DL_ATTACHMENTS_10M, AUTO_DL_ATTACHMENTS_50M, ALWAYS_AUTO_DL_ATTACHMENTS);
        auto_dl_attachment_setting_combobox.setItems(comboItems);
        // Initial values are set before the listeners below are attached, so showing the stored
        // state does not write it back. An absent or unrecognised stored size maps to null and
        // leaves the combo box with no selection.
        auto_dl_attachment_setting_combobox.setValue(fromDbToUIFormat(OtherSettingsViewModel.getAutoDlAttachmentSizeSetting()));
        // An absent read-receipt setting counts as off.
        this.send_ack_setting_checkbox.setSelected(OtherSettingsViewModel.getSendReadReceiptSetting() != null && OtherSettingsViewModel.getSendReadReceiptSetting());
        auto_dl_attachment_setting_combobox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> autoDlAttachmentSizeSettingChanged(observable, oldValue, newValue));
        send_ack_setting_checkbox.selectedProperty().addListener((observable, oldValue, newValue) -> sendAckSettingCheckboxSelected(observable, oldValue, newValue));
    }


    /**
     * Ignores newValue and flips the stored value instead; an absent value counts as false, so the
     * first click stores true. Setting the checkbox to the value it already shows does not fire
     * this listener again, because JavaFX notifies only on an actual change.
     */
    private void sendAckSettingCheckboxSelected(Observable observable, Boolean oldValue, Boolean newValue) {
        logger.debug("OtherSettingsController::sendAckSettingCheckboxSelected()");

        // toggle the stored setting, then resync the checkbox with it
        OtherSettingsViewModel.setSendReadReceiptSetting(!(OtherSettingsViewModel.getSendReadReceiptSetting() != null && OtherSettingsViewModel.getSendReadReceiptSetting()));
        send_ack_setting_checkbox.setSelected(OtherSettingsViewModel.getSendReadReceiptSetting());
    }

    /**
     * bind replaces any earlier binding, so calling this from both the constructor and
     * onLayoutAttached is harmless.
     */
    private void bindWidth(){
        logger.debug("OtherSettingsController::bindWidth()");
        auto_dl_attachment_setting_label.maxWidthProperty().bind(widthBinding);
        send_ack_setting_sumup_label.maxWidthProperty().bind(widthBinding);
        send_ack_setting_label.maxWidthProperty().bind(widthBinding);
    }

    /**
     * Releases the labels' links to widthBinding while the layout is detached; onLayoutAttached
     * restores them.
     */
    private void unbindWidth(){
        logger.debug("OtherSettingsController::unbindWidth()");
        auto_dl_attachment_setting_label.maxWidthProperty().unbind();
        send_ack_setting_sumup_label.maxWidthProperty().unbind();
        send_ack_setting_label.maxWidthProperty().unbind();
    }



    /**
     * Maps a stored threshold string to its localized label; for example, "5000000" gives
     * AUTO_DL_ATTACHMENTS_5M. Null or any other text returns null, and since equals is called on
     * the enum literals, a null value is fine.
     */
    private String fromDbToUIFormat(String value) {
        logger.debug("OtherSettingsController::fromDbToUIFormat()");
        if (OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.NEVER.literalValue.equals(value)) {
            return NEVER_AUTO_DL_ATTACHMENTS;
        } else if (OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.ONE_MO.literalValue.equals(value)) {
            return AUTO_DL_ATTACHMENTS_1M;
        } else if (OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.FIVE_MO.literalValue.equals(value)) {
            return AUTO_DL_ATTACHMENTS_5M;
        } else if (OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.TEN_MO.literalValue.equals(value)) {
            return AUTO_DL_ATTACHMENTS_10M;
        } else if (OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.FIFTY_MO.literalValue.equals(value)) {
            return AUTO_DL_ATTACHMENTS_50M;
        } else if (OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.ALWAYS.literalValue.equals(value)) {
            return ALWAYS_AUTO_DL_ATTACHMENTS;
        }
        return null;
    }


    private void autoDlAttachmentSizeSettingChanged(Observable observable, String oldValue, String newValue) {
        logger.debug("OtherSettingsController::autoDlAttachmentSizeSettingChanged()");
        // Skips a cleared selection and a reselection of the same item, so neither causes a write.
        if (newValue == null || newValue.equals(oldValue)) {
            return;
        }

        // Text that matches none of the six labels is ignored and nothing is stored.
        if (newValue.equals(NEVER_AUTO_DL_ATTACHMENTS)) {
            OtherSettingsViewModel.setAutoDlAttachmentSize(OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.NEVER);
        } else if (newValue.equals(AUTO_DL_ATTACHMENTS_1M)) {
            OtherSettingsViewModel.setAutoDlAttachmentSize(OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.ONE_MO);
        } else if (newValue.equals(AUTO_DL_ATTACHMENTS_5M)) {
            OtherSettingsViewModel.setAutoDlAttachmentSize(OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.FIVE_MO);
        } else if (newValue.equals(AUTO_DL_ATTACHMENTS_10M)) {
            OtherSettingsViewModel.setAutoDlAttachmentSize(OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.TEN_MO);
        } else if (newValue.equals(AUTO_DL_ATTACHMENTS_50M)) {
            OtherSettingsViewModel.setAutoDlAttachmentSize(OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.FIFTY_MO);
        } else if (newValue.equals(ALWAYS_AUTO_DL_ATTACHMENTS)) {
            OtherSettingsViewModel.setAutoDlAttachmentSize(OtherSettingsViewModel.AutomaticAttachmentSizeDlThreshold.ALWAYS);
        }

    }

    @Override
    public void onLayoutAttached() {
        logger.debug("OtherSettingsController::onAttached()");
        bindWidth();
    }

    @Override
    public void onLayoutDetached() {
        logger.debug("OtherSettingsController::onDetached()");
        unbindWidth();
    }

    @Override
    public Region getLayout() {
        return other_settings_vbox;
    }
}
