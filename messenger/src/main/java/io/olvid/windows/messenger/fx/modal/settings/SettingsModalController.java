/*
 * Builds the settings modal, with a column of item buttons on the left and the selected item's
 * content on the right. Clicking a button posts a wrapper into the view model's live data. The
 * listener given to the view model at construction receives that change, moves the highlight style
 * from the old button to the new one, and asks the controller manager to swap the matching child
 * view into the content pane. Column widths are bound to a quarter and three quarters of the modal
 * width in initialize, and unbound when the layout is detached.
 */
package io.olvid.windows.messenger.fx.modal.settings;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.ViewControllerManager;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.settings.SettingsModalViewModel.SelectedSettingsItemWrapper;
import io.olvid.windows.messenger.fx.modal.settings.back_up.BackUpSettingsController;
import io.olvid.windows.messenger.fx.modal.settings.other.OtherSettingsController;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * <h2>SettingsModalController</h2>
 * <p>
 * Controller for the Setting modal</p>
 * <p>
 */
@FXMLView(path = "fx/modal/settings/settings_view.fxml")
public class SettingsModalController extends BaseModalController {

    @FXML
    VBox settings_vbox;

    @FXML
    HBox manage_identity_modal_header;

    @FXML
    SplitPane settings_split_pane;

    @FXML
    AnchorPane settings_items_container;

    @FXML
    VBox settings_items_vbox;

    @FXML
    Button backup_settings_button;

    @FXML
    Button other_settings_button;

    @FXML
    AnchorPane selected_settings_content;

    /**
     * Keys are controller class names, the same strings held in SettingsItems.controllerId, so a
     * selected item maps straight to its registered factory.
     */
    private final ViewControllerManager<String> controllerManager = new ViewControllerManager<>(ViewControllerManager.ManagementMode.LAZY);

    DoubleBinding settingContentContainerSizeBinding;

    DoubleBinding settingsItemListContainerSizeBinding;

    private final SettingsModalViewModel settingsModalViewModel;

    public SettingsModalController(Optional<OwnedIdentityInfo> currentOwnedIdentity) {
        super();

        // The listener is attached before loadFxml, so the first selection posted in initialize
        // already reaches onSettingsItemSelectedChanged.
        settingsModalViewModel = new SettingsModalViewModel(currentOwnedIdentity, this::onSettingsItemSelectedChanged);

        loadFxml();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);

        // Both handlers only post a new selection; all view changes happen in the live data
        // listener.
        backup_settings_button.setOnMouseClicked(this::onBackupSettingsClicked);
        other_settings_button.setOnMouseClicked(this::onOtherSettingsClicked);

        // Set the initial size
        setSize(ModalConfiguration.ModalSize.BIG);

        // Listen a modal width change
        this.settingsItemListContainerSizeBinding =
                Bindings.createDoubleBinding(() -> this.getModalWidth().doubleValue() / 4, this.getModalWidth());

        // Both bindings depend on the modal width and recompute when it changes. For example, a
        // width of 800 gives 200 for the item list and 600 for the content, so the two columns
        // always add up to the full modal width.
        this.settingContentContainerSizeBinding =
                Bindings.createDoubleBinding(() -> this.getModalWidth().doubleValue() * 3 / 4, this.getModalWidth());

        // Binding both min and max to the same value fixes each column at exactly its share, so
        // the split pane cannot resize it.
        this.settings_items_container.maxWidthProperty().bind(this.settingsItemListContainerSizeBinding);
        this.selected_settings_content.maxWidthProperty().bind(this.settingContentContainerSizeBinding);
        this.settings_items_container.minWidthProperty().bind(this.settingsItemListContainerSizeBinding);
        this.selected_settings_content.minWidthProperty().bind(this.settingContentContainerSizeBinding);

        // Each factory reads the currently selected owned identity from the singleton when it is
        // called, not the Optional passed to this controller's constructor. Each factory also
        // gives its child the content pane's width property so the child can follow the pane's
        // size.
        Map<String, Callable<BaseViewController>> controllerFactories = new HashMap<>(2);

        controllerFactories.put(
                BackUpSettingsController.class.getName(),
                () -> new BackUpSettingsController(SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo(),
                this.selected_settings_content.widthProperty()));

        controllerFactories.put(
                OtherSettingsController.class.getName(),
                () -> new OtherSettingsController(SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo(),
                this.selected_settings_content.widthProperty()));

        this.controllerManager.registerChildrenControllers(controllerFactories);

        // Select the first settings item so the content pane is not empty when the modal opens
        this.settingsModalViewModel.getSelectedSettingsItem().postValue(new SelectedSettingsItemWrapper(SettingsModalViewModel.SettingsItems.BACKUP));


    }

    @Override
    public VBox getLayout() {
        return this.settings_vbox;
    }

    /**
     * Undoes the four width bindings made in initialize. The DoubleBinding fields themselves are
     * kept.
     */
    @Override
    public void onLayoutDetached() {
        this.settings_items_container.maxWidthProperty().unbind();
        this.selected_settings_content.maxWidthProperty().unbind();
        this.settings_items_container.minWidthProperty().unbind();
        this.selected_settings_content.minWidthProperty().unbind();
    }

    private void onBackupSettingsClicked(MouseEvent event) {
        // Only the primary mouse button changes the selection; other buttons are ignored.
        if (event.getButton() == MouseButton.PRIMARY) {
            this.settingsModalViewModel.getSelectedSettingsItem().postValue(new SelectedSettingsItemWrapper(SettingsModalViewModel.SettingsItems.BACKUP));
        }
    }

    private void onOtherSettingsClicked(MouseEvent event) {
        if (event.getButton() == MouseButton.PRIMARY) {
            this.settingsModalViewModel.getSelectedSettingsItem().postValue(new SelectedSettingsItemWrapper(SettingsModalViewModel.SettingsItems.OTHER));
        }
    }

    private void onSettingsItemSelectedChanged(final SelectedSettingsItemWrapper newValue, SelectedSettingsItemWrapper oldValue) {

        // Skips null values and repeated selections of the same item, so the view is not rebuilt
        // and the highlight is not toggled when the item is already shown. Equality compares only
        // the wrapped enum value.
        if (newValue == null || newValue.equals(oldValue)) {
            return;
        }

        // Debug trace of the new item and the controller id it resolves to.
        AppLogger.d("SettingsModalController::setSettingsItemSelectedChanged value: " + newValue.settingsItemSelected + "\n Controller Id : " +  newValue.settingsItemSelected.controllerId);

        ViewControllerHelper.smartUIUpdate(() -> {

            // On the first selection, oldValue is null, so there is no earlier highlight to
            // remove.
            updateHighlightOnSelection(newValue.settingsItemSelected, oldValue == null ? null : oldValue.settingsItemSelected);

            // Replace the content with the selected setting item pane
            this.controllerManager.replaceView(newValue.settingsItemSelected.controllerId, this.selected_settings_content, null, null);
        });
    }

    /**
     * Removes the highlight class from the previous item's button, then adds it to the new one.
     * NONE matches no case, so selecting it leaves both buttons without a highlight.
     */
    private void updateHighlightOnSelection(SettingsModalViewModel.SettingsItems newItemValue, SettingsModalViewModel.SettingsItems oldItemValue) {
        if (oldItemValue != null) {
            switch (oldItemValue) {
                case BACKUP: {
                    this.backup_settings_button.getStyleClass().remove("theme-text-highlight");
                    break;
                }
                case OTHER: {
                    this.other_settings_button.getStyleClass().remove("theme-text-highlight");
                    break;
                }
            }
        }


        switch (newItemValue) {
            case BACKUP: {
                this.backup_settings_button.getStyleClass().add("theme-text-highlight");
                break;
            }
            case OTHER: {
                this.other_settings_button.getStyleClass().add("theme-text-highlight");
                break;
            }
        }
    }
}
