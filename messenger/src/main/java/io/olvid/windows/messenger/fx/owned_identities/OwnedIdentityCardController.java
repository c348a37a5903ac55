/*
 * Runs the profile card modal. While its layout is attached, it listens to the selected profile,
 * that profile's devices and the set of profiles with unread messages, and it removes those
 * listeners when detached. Each change of the selected profile refills the fields, both bubbles
 * and the model's managed and restricted flags, which in turn control editability and the unbind
 * button. Photo edits are only staged as a picked path, an encrypted preview copy or a delete
 * flag. onSaveButtonClicked publishes or discards them, along with nickname and detail changes.
 */
package io.olvid.windows.messenger.fx.owned_identities;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.custom_components.cards.OlvidCard;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.MenuAction;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.EventHandlerHelper;
import io.olvid.windows.messenger.fx.helpers.TextHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.AddDeviceConfirmationController;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationDeleteOwnedIdentityModalController;
import io.olvid.windows.messenger.fx.modal.manage_identity.ManageIdentityModalModel;
import io.olvid.windows.messenger.fx.modal.manage_identity.RestrictedProfileNoteModalController;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

/**
 * Card of the current profile, opened from the profile bubble of the left panel: its details,
 * nickname and photo (editable, details read-only when keycloak-managed), its devices, delete and
 * leave-identity-provider actions, and the user's other profiles with their unread mark; picking
 * one of them makes it the current profile.
 */
@FXMLView(path = "fx/modal/manage_identity/manage_identity_modal.fxml")
public class OwnedIdentityCardController extends BaseModalController {

    @FXML
    private VBox manage_identity_container;

    @FXML
    private HBox manage_identity_modal_header;

    @FXML
    public OlvidCard olvid_card;

    @FXML
    public VBox data_modifying_pane;
    @FXML
    public HBox identity_details_modifying_header;
    @FXML
    public HBox identity_details_modifying_core;
    @FXML
    public IdentityBubble identity_bubble_modifying;
    @FXML
    public StackPane add_photo_icon;

    @FXML
    public Label label_first_name;
    @FXML
    public Label mandatory_attribute_first_name;
    @FXML
    public Label label_last_name;
    @FXML
    public Label mandatory_attribute_last_name;
    @FXML
    public Label label_company;
    @FXML
    public Label label_position;
    @FXML
    public TextField text_field_nickname;
    @FXML
    public TextField text_field_first_name;
    @FXML
    public TextField text_field_last_name;
    @FXML
    public TextField text_field_company;
    @FXML
    public TextField text_field_position;
    @FXML
    public Button delete_identity_button;
    @FXML
    public Button save_identity_details_button;
    @FXML
    public Button unbind_identity_provider_button;

    @FXML
    public Label devices_list;
    @FXML
    public Button add_device_button;

    /**
     * Absolute path of the photo the user picked, kept until save imports it; empty when no new
     * photo is pending.
     */
    private Optional<String> photoPath = Optional.empty();
    /**
     * Path of the resized, encrypted copy shown as a preview in both bubbles; a replaced copy is
     * deleted, and so is the current one after each save.
     */
    private String securePhotoPath = null;
    /**
     * Set by the context-menu delete; cleared when a new preview arrives or after save removes the
     * photo.
     */
    private Boolean deleteImage = false;

    private final Tooltip removeIdentityProviderToolTip = new Tooltip(ViewControllerHelper.getString("unbind_identity_provider_button_tooltip"));

    /**
     * Listeners are stored in fields so that onLayoutDetached can remove the same instances it
     * added.
     */
    private final LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentityLiveDataListener = this::onChange;
    private final LiveDataListener<List<OwnedDevice>> devicesChangeListener  = this::devicesChangeListener;


    private final ManageIdentityModalModel manageIdentityModalModel;

    /**
     * Profiles other than the current one, each with the unread mark of its discussions.
     */
    private final ObservableSet<Id<OwnedIdentity>> ownedIdentitiesWithUnreadMessages = FXCollections.observableSet(new HashSet<>());
    /**
     * Derives, from the unread-count cache, the set of profile ids that have unread messages.
     */
    private final LiveData<Set<Id<OwnedIdentity>>> ownedIdentitiesWithUnreadMessagesLiveData =
            LiveDataFactory.map(UnreadMessageCountCache.getInstance().getUnreadCountLiveData(), Set.of(), UnreadMessageCountCache.Info::getOwnedIdentitiesWithUnreadMessages);
    private final LiveDataListener<Set<Id<OwnedIdentity>>> unreadListener = (newValue, oldValue) ->
            ViewControllerHelper.smartUIUpdate(() -> {
                // Updates the shared set in place instead of replacing it, so cells holding it see
                // only real changes: old {A,B} and new {B,C} removes A, adds C and leaves B alone.
                ownedIdentitiesWithUnreadMessages.retainAll(newValue);
                ownedIdentitiesWithUnreadMessages.addAll(newValue);
            });
    /**
     * List of the other profiles; built in initOtherIdentities.
     */
    private StandardPanelListController<OwnedIdentityInfo> otherIdentitiesListController;
    /**
     * Devices of the current profile, followed while the card is shown.
     */
    private final LiveData<List<OwnedDevice>> devicesLiveData = LiveDataFactory.switchMap(SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityId,
            ownedIdentityId -> ownedIdentityId.map(id -> LiveDataFactory.buildDbLiveDataList(OwnedDevice.class,
                    () -> DbManager.getInstance().getOwnedDeviceDao().getAllSync(id))).orElse(null));

    public OwnedIdentityCardController() {
        // Created before loadFxml because initialize binds controls to the model's flags and must
        // find the model set.
        this.manageIdentityModalModel = new ManageIdentityModalModel();
        loadFxml();
    }

    @Override
    public Region getLayout() {
        return manage_identity_container;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);

        setSize(ModalConfiguration.ModalSize.BIG);

        // The mandatory markers stay hidden until a save is attempted with both names empty.
        mandatory_attribute_last_name.setVisible(false);
        mandatory_attribute_first_name.setVisible(false);

        // Each name field rebuilds the card's first line from both fields, so the card previews
        // edits before they are saved.
        text_field_first_name.textProperty().addListener((observable, oldValue, newValue) -> {
            olvid_card.card_text_first_line.setText(TextHelper.getFirstNameAndLastNameFormatted(newValue, text_field_last_name.getText()));
        });

        text_field_last_name.textProperty().addListener((observable, oldValue, newValue) -> {
            olvid_card.card_text_first_line.setText(TextHelper.getFirstNameAndLastNameFormatted(text_field_first_name.getText(), newValue));
        });

        // Company and position feed the card's second line in the same way, with position passed
        // first.
        text_field_company.textProperty().addListener((observable, oldValue, newValue) -> {
            olvid_card.card_text_second_line.setText(TextHelper.getPositionAndCompanyFormatted(text_field_position.getText(), newValue));
        });

        text_field_position.textProperty().addListener((observable, oldValue, newValue) -> {
            olvid_card.card_text_second_line.setText(TextHelper.getPositionAndCompanyFormatted(newValue, text_field_company.getText()));
        });

        // A keycloak-managed profile makes the four detail fields read-only; the nickname field
        // stays editable.
        text_field_first_name.editableProperty().bind(manageIdentityModalModel.isIdentityManaged.not());
        text_field_last_name.editableProperty().bind(manageIdentityModalModel.isIdentityManaged.not());
        text_field_company.editableProperty().bind(manageIdentityModalModel.isIdentityManaged.not());
        text_field_position.editableProperty().bind(manageIdentityModalModel.isIdentityManaged.not());

        add_photo_icon.setOnMouseClicked(event -> editPhotoButtonHandler(event));
        identity_bubble_modifying.setOnContextMenuRequested(event -> editPhotoContextRequestHandler(event));
        add_photo_icon.setOnContextMenuRequested(event -> editPhotoContextRequestHandler(event));
        save_identity_details_button.setOnMouseClicked(event -> onSaveButtonClicked(event));
        // Enter in the details area or in the nickname field acts on the save button.
        identity_details_modifying_core.setOnKeyPressed(event -> EventHandlerHelper.enterKeyCallBack(event, save_identity_details_button));
        text_field_nickname.setOnKeyPressed(event -> EventHandlerHelper.enterKeyCallBack(event, save_identity_details_button));
        // Shift the photo icon diagonally by 25 px
        add_photo_icon.setTranslateX(25 / Math.sqrt(2));
        // 25/√2 ≈ 17.68 px on each axis adds up to a 25 px diagonal shift toward the bottom-right,
        // since positive Y points down.
        add_photo_icon.setTranslateY(25 / Math.sqrt(2));

        delete_identity_button.setOnMouseClicked(event -> onDeleteIdentityClicked(event));
        unbind_identity_provider_button.setOnMouseClicked(event -> unbindIdentityProviderButtonHandler(event));
        // The button is visible and takes layout space only for managed profiles.
        unbind_identity_provider_button.visibleProperty().bind(manageIdentityModalModel.isIdentityManaged);
        unbind_identity_provider_button.managedProperty().bind(unbind_identity_provider_button.visibleProperty());

        // A restricted managed identity shows an explanation instead of unbinding
        unbind_identity_provider_button.onMouseClickedProperty().bind(Bindings.createObjectBinding(() -> {
            // Binding the handler property replaces the handler set a few lines above. It is
            // recomputed whenever either flag changes: managed and restricted posts the note
            // modal, and every other combination runs the unbind handler.
            if (manageIdentityModalModel.isIdentityManaged.get() && manageIdentityModalModel.managedRestricted.get()) {
                return event -> {
                    NCRegistry.getUIActionNC().postNotification(
                            ModalNotification.of(new RestrictedProfileNoteModalController(), false)
                    );
                };
            } else {
                return event -> unbindIdentityProviderButtonHandler(event);
            }
        }, manageIdentityModalModel.isIdentityManaged, manageIdentityModalModel.managedRestricted));


        add_device_button.setOnAction(event -> addDeviceButton(event));

        // Called after the FXML children exist, so the other-profiles section is appended below
        // them.
        initOtherIdentities();
    }

    @Override
    public void onLayoutAttached() {
        // Adding through the model registers on the selected-identity singleton; live updates
        // reach the card only between attach and detach.
        manageIdentityModalModel.addListener(ownedIdentityLiveDataListener);
        devicesLiveData.addListener(devicesChangeListener);
        ownedIdentitiesWithUnreadMessagesLiveData.addListener(unreadListener);
    }

    @Override
    public void onLayoutDetached() {
        // Removes the listener directly from the singleton, because that is where the model
        // registered it.
        SelectedOwnedIdentitySingleton.getInstance().removeListener(ownedIdentityLiveDataListener);
        devicesLiveData.removeListener(devicesChangeListener);
        ownedIdentitiesWithUnreadMessagesLiveData.removeListener(unreadListener);
    }

    /**
     * The other profiles, below the card; the section is hidden when there is none. Clicking one
     * switches the current profile and closes the card.
     */
    private void initOtherIdentities() {
        // Every cell shares ownedIdentitiesWithUnreadMessages, so unreadListener's in-place edits
        // reach the cells without rebuilding the list.
        otherIdentitiesListController = StandardPanelListController.<OwnedIdentityInfo>builder()
                .withLiveData(SelectedOwnedIdentitySingleton.getInstance().otherOwnedIdentitiesInfo)
                .withDataClass(OwnedIdentityInfo.class)
                .withCellFactory(listView -> new IdentityListCell(Optional.of(ownedIdentitiesWithUnreadMessages)))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .withoutSearch()
                .withoutSelection()
                .withoutButton((ownedIdentityInfo, node) -> {
                    // The selection switches first, then the card closes rather than reloading for
                    // the new profile.
                    SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(ownedIdentityInfo);
                    closeModalDelegate.run();
                })
                .build();
        otherIdentitiesListController.getListView().setFixedCellSize(60.0);
        // The height is 60 px per row, capped at 240: two profiles give 120 px, and five or more
        // give 240, with the rest left to the list view's scrolling.
        otherIdentitiesListController.getListView().prefHeightProperty().bind(
                Bindings.min(240, Bindings.size(otherIdentitiesListController.getListView().getItems()).multiply(60)));

        Label otherIdentitiesTitle = new Label(ViewControllerHelper.getString("owned_identity_card_other_profiles"));
        otherIdentitiesTitle.getStyleClass().add("u-title-lg");
        VBox otherIdentities = new VBox(8, otherIdentitiesTitle, otherIdentitiesListController.getLayout());
        otherIdentities.setPadding(new Insets(12, 0, 0, 0));
        // The whole section, title included, is hidden and drops out of layout when the list is
        // empty.
        otherIdentities.visibleProperty().bind(Bindings.isNotEmpty(otherIdentitiesListController.getListView().getItems()));
        otherIdentities.managedProperty().bind(otherIdentities.visibleProperty());
        manage_identity_container.getChildren().add(otherIdentities);
    }

    private void editPhotoButtonHandler(MouseEvent event) {
        // Only primary clicks open the chooser; a right click goes to the context menu handler
        // instead.
        if (event.getButton() != MouseButton.PRIMARY) {
            return;
        }

        Optional<OwnedIdentityInfo> ownedIdentityInfo = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfo.isEmpty()) {
            return;
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Choose photo");
        String homePath = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH;
        // When no home path is known, the initial directory is set to null, and the chooser falls
        // back to its default.
        File homeFile = homePath == null ? null : new File(homePath);
        fileChooser.setInitialDirectory(homeFile);

        File photo = fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE);

        // A cancelled dialog returns null; that case and an empty path both leave any earlier
        // staged photo as it was.
        if (photo == null || photo.getAbsolutePath().isEmpty()) {
            return;
        }

        // The raw path is staged before the async copy finishes, so a save made before onSuccess
        // still imports the picked file.
        photoPath = Optional.of(photo.getAbsolutePath());

        AsyncTaskExecutor.submitTask(() -> {
           // Runs off the UI thread with 1080 and 1080 as size arguments; onSuccess receives the
           // path of the encrypted result.
           FileApi._resizeCompressAndEncryptImageTask(photo.getAbsolutePath(), 1080, 1080, this::onSuccess, null);
        });

    }

    /**
     * Called when the async task completes, so UI changes go through smartUIUpdate. If a photo is
     * picked twice before saving, the second result deletes the first copy, so one preview file
     * remains.
     */
    private void onSuccess(String secureFilePath) {
        Optional<OwnedIdentityInfo> ownedIdentityInfo = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfo.isEmpty()) {
            return;
        }

        ViewControllerHelper.smartUIUpdate(() -> {
            identity_bubble_modifying.setPhotoUrlRelPath(Optional.of(secureFilePath));
            olvid_card.bubble.setPhotoUrlRelPath(Optional.of(secureFilePath));
            if (this.securePhotoPath != null && !this.securePhotoPath.equals(secureFilePath)) {
                FileApi._deleteCustomImageTask(this.securePhotoPath);
            }
            this.securePhotoPath = secureFilePath;
            // A newly picked photo cancels a pending delete.
            this.deleteImage = false;
        });
    }

    /**
     * Only posts the confirmation modal; the card itself deletes nothing.
     */
    private void onDeleteIdentityClicked(MouseEvent mouseEvent) {
        Optional<OwnedIdentityInfo> ownedIdentityInfo = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfo.isEmpty()) {
            return;
        }

        NCRegistry.getUIActionNC().postNotification(
                ModalNotification.of(
                        new ConfirmationDeleteOwnedIdentityModalController(ownedIdentityInfo.get()),
                        false
                )
        );
    }

    /**
     * Returns the first name unless it is null or blank; otherwise it returns the last name as
     * typed, which may itself be null or empty.
     */
    private String displayFirstNameOrLastName() {
        if (text_field_first_name.getText() != null && !text_field_first_name.getText().trim().isEmpty()) {
            return text_field_first_name.getText();
        }
        return text_field_last_name.getText();
    }

    /**
     * Right-clicking the bubble or the photo icon offers a single action, deleting the photo.
     */
    private void editPhotoContextRequestHandler(ContextMenuEvent event) {
        Optional<OwnedIdentityInfo> ownedIdentityInfo = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfo.isEmpty()) {
            return;
        }

        ContextMenuFactory.loadContextMenuWithScreenCoordinates(
                event.getScreenX(),
                event.getScreenY(),
                List.of(new MenuAction("Delete photo",  this::onDeletePhotoClicked))
        );

    }

    /**
     * Only clears the previews and sets the flag, so nothing is removed until save. A photoPath
     * that is still staged is kept, and at save it takes priority over the delete flag.
     */
    private void onDeletePhotoClicked() {
        Optional<OwnedIdentityInfo> ownedIdentityInfo = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfo.isEmpty()) {
            return;
        }

        identity_bubble_modifying.setPhotoUrlRelPath(Optional.empty());
        olvid_card.bubble.setPhotoUrlRelPath(Optional.empty());

        this.deleteImage = true;
    }

    /**
     * Runs in a fixed order: name validation, nickname, details, photo, then removal of the
     * preview copy.
     */
    private void onSaveButtonClicked(MouseEvent mouseEvent) {
        Optional<OwnedIdentityInfo> ownedIdentityInfoOpt = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfoOpt.isEmpty()) {
            return;
        }

        // If both names are null or "", the save is blocked and both markers are shown; names made
        // only of spaces pass this check.
        if ((text_field_first_name.getText() == null || text_field_first_name.getText().isEmpty() )&& (text_field_last_name.getText() == null || text_field_last_name.getText().isEmpty() )) {
            mandatory_attribute_last_name.setVisible(true);
            mandatory_attribute_first_name.setVisible(true);
            return;
        }

        OwnedIdentityInfo ownedIdentityInfo = ownedIdentityInfoOpt.get();
        boolean isIdentityManaged = ownedIdentityInfo.isKeycloakManaged();
        // Computed before any update is sent, comparing against the stored values held in
        // ownedIdentityInfo.
        boolean detailsChanged = isDetailsChanged(ownedIdentityInfo);

        String trimmedInput = text_field_nickname.getText() == null ? "" : text_field_nickname.getText().trim();
        // A blank nickname becomes empty, so clearing the field removes the nickname. Comparing
        // Optionals means that a stored empty nickname and a field of "  " are equal, and no task
        // is sent.
        Optional<String> finalTrimmedInput = Optional.of(trimmedInput).filter(i -> !i.isEmpty());
        if (!finalTrimmedInput.equals(ownedIdentityInfo.nickname())) {
            AsyncTaskExecutor.submitTask(() -> {
                AtomTasks.updateOwnedIdentityNickname(
                        ownedIdentityInfo.genId(),
                        finalTrimmedInput,
                        true
                );
            });
        }

        // Details are sent only for unmanaged profiles whose details changed, and only this branch
        // closes the modal. A save of only the nickname or photo keeps the card open, and the
        // photo steps below still run after the close call.
        if (!isIdentityManaged && detailsChanged) {
            OwnedIdentityApi.modifyOwnedIdentityDetails(
                    ownedIdentityInfo.bytesOwnedIdentity(),
                    text_field_first_name.getText(),
                    text_field_last_name.getText(),
                    text_field_company.getText(),
                    text_field_position.getText()
            );
            closeModalDelegate.run();
        } else {
            logger.debug("OwnedIdentityCardController::onSaveButtonClicked identity is managed or details did not change...");
        }

        // The import uses the originally picked file, not the encrypted preview, and a picked
        // photo takes priority over the delete flag. Each value is reset after use so that a
        // second save does not resend it.
        if (photoPath.isPresent()) {
            logger.debug("OwnedIdentityCardController::onSaveButtonClicked publishing new photo...");
            OwnedIdentityApi.importAndUpdateOwnedIdentityPhoto(ownedIdentityInfo.bytesOwnedIdentity(), photoPath.get(), null, null);
            photoPath = Optional.empty();
        } else if (deleteImage) {
            logger.debug("OwnedIdentityCardController::onSaveButtonClicked removing identity photo ");
            OwnedIdentityApi.removeOwnedIdentityPhoto(
                    ownedIdentityInfo.bytesOwnedIdentity()
            );
            deleteImage = false;
        }

        // The preview copy was only shown in the bubbles and is deleted after every save that
        // passes validation.
        if (securePhotoPath != null) {
            FileApi._deleteCustomImageTask(securePhotoPath);
            securePhotoPath = null;
        }

    }

    /**
     * Compares trimmed text with the stored details, with absent stored values and null fields
     * both counted as "". A field of " Ann " against a stored Ann is unchanged; an empty company
     * field against no stored company is unchanged. The values sent on save are untrimmed.
     */
    private boolean isDetailsChanged(OwnedIdentityInfo ownedIdentityInfo) {

        String trimmedFirstName = text_field_first_name.getText() != null ? text_field_first_name.getText().trim() : "";
        String trimmedLastName  = text_field_last_name.getText() != null ? text_field_last_name.getText().trim() : "";
        String trimmedPositionName  = text_field_position.getText() != null ? text_field_position.getText().trim() : "";
        String trimmedCompanyName  = text_field_company.getText() != null ? text_field_company.getText().trim() : "";

        boolean detailsChanged = !Objects.equals(trimmedFirstName, ownedIdentityInfo.detailsInfo().firstName().orElse(""));
        detailsChanged |= !Objects.equals(trimmedLastName, ownedIdentityInfo.detailsInfo().lastName().orElse(""));
        detailsChanged |= !Objects.equals(trimmedPositionName, ownedIdentityInfo.detailsInfo().position().orElse(""));
        detailsChanged |= !Objects.equals(trimmedCompanyName, ownedIdentityInfo.detailsInfo().company().orElse(""));

        return detailsChanged;
    }

    /**
     * Primary clicks only; the profile is first unregistered from the keycloak manager and then
     * unbound from keycloak, in that order.
     */
    private void unbindIdentityProviderButtonHandler(MouseEvent event) {
        if (event.getButton() != MouseButton.PRIMARY) {
            return;
        }

        Optional<OwnedIdentityInfo> ownedIdentityInfoOpt = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfoOpt.isEmpty()) {
            return;
        }

        OwnedIdentityInfo ownedIdentityInfo = ownedIdentityInfoOpt.get();

        KeycloakManager.getInstance().unregisterKeycloakManagedIdentity(ownedIdentityInfo.bytesOwnedIdentity());
        KeycloakManager.getInstance().unbindOwnedIdentityFromKeycloak(ownedIdentityInfo.bytesOwnedIdentity());
    }


    private void onChange(Optional<OwnedIdentityInfo> newValue, Optional<OwnedIdentityInfo> oldValue) {
        // Equal values are skipped. An empty selection returns early, leaving the previous
        // profile's values in the fields.
        if (newValue.equals(oldValue)) {
            return;
        }

        if (newValue.isEmpty()) {
            return;
        }

        OwnedIdentityInfo ownedIdentityInfo = newValue.get();
        IdentityDetailsInfo identityDetailsInfo = ownedIdentityInfo.detailsInfo();

        ViewControllerHelper.smartUIUpdate(() -> {
            BubbleUtils.setBubbleData(ownedIdentityInfo, identity_bubble_modifying);
            BubbleUtils.setBubbleData(ownedIdentityInfo, olvid_card.bubble);
            // Absent details set null text, which isDetailsChanged reads as "".
            text_field_first_name.setText(identityDetailsInfo.firstName().orElse(null));
            text_field_last_name.setText(identityDetailsInfo.lastName().orElse(null));
            text_field_company.setText(identityDetailsInfo.company().orElse(null));
            text_field_position.setText(identityDetailsInfo.position().orElse(null));
            text_field_nickname.setText(ownedIdentityInfo.nickname().orElse(null));
            // These two flags drive detail editability, unbind visibility and the choice of unbind
            // handler bound in initialize.
            manageIdentityModalModel.isIdentityManaged.setValue(ownedIdentityInfo.isKeycloakManaged());
            manageIdentityModalModel.managedRestricted.setValue(
                    KeycloakManager.getInstance().isOwnedIdentityTransferRestricted(BytesKey.of(ownedIdentityInfo.bytesOwnedIdentity()))
            );
        });
    }

    private void devicesChangeListener(List<OwnedDevice> newValue, List<OwnedDevice> oldValue) {
        // Lists with the same content are ignored; otherwise the label shows one device name per
        // line, separated by the platform's line separator.
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        List<String> devicesName = newValue.stream().map(OwnedDevice::getDisplayNameOrDeviceHexName).toList();
        ViewControllerHelper.smartUIUpdate(() -> devices_list.setText(String.join(System.lineSeparator(), devicesName)));

    }

    private void addDeviceButton(ActionEvent event) {
        Optional<OwnedIdentityInfo> ownedIdentityInfo = manageIdentityModalModel.getOwnedIdentityInfo();
        if (ownedIdentityInfo.isEmpty()) {
            return;
        }

        // Posts the add-device confirmation for the current profile, passing true where the other
        // modals here pass false.
        BaseModalController modalController = new AddDeviceConfirmationController(ownedIdentityInfo.get());
        NCRegistry.getUIActionNC().postNotification(
                ModalNotification.of(
                        modalController,
                        true
                )
        );
    }
}
