/*
 * Builds and drives a JavaFX form for editing the user's own identity: an avatar bubble with an
 * add-photo badge, nickname, first name, last name, company and job-title fields, and Save and
 * Cancel buttons. The fields are bound both ways to the view model. A snapshot of their values
 * taken by captureInitialSnapshot is compared with the live text to compute hasChanges, and
 * hasChanges only turns true once modelReady is set. onLayoutAttached initializes the view model,
 * binds button states and registers listeners, and onLayoutDetached undoes those three steps.
 * Save, Cancel and photo choices open confirmation modals posted through the UI action
 * notification center; confirmed saves and cancels take a new snapshot.
 */
package io.olvid.windows.messenger.fx.settings.edit_identity;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.CloseGuard;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.fx.settings.components.KeyTextInputField;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.stage.FileChooser;

/**
 * The CloseGuard methods below report and resolve unsaved edits directly, without the confirmation
 * modal that the Save and Cancel buttons show.
 */
public class EditIdentitySettingViewController extends BaseViewController implements CloseGuard {

    /**
     * Badge circle radius; a 26 px disc that holds the 14.5 px icon defined next.
     */
    private static final double BADGE_RADIUS = 13;
    private static final double ICON_SIZE = 14.5;
    /**
     * Diameter of the avatar bubble, also used to place the badge: 43 / √2 ≈ 30.4 px offset on
     * each axis.
     */
    private static final int BUBBLE_SIZE = 43;
    private static final Color BADGE_COLOR = Color.rgb(47, 101, 245);
    private static final String ICON_PATH = "/fx/icons/add_photo_white.png";

    public VBox root;

    private final IdentityBubble identityProfilePicture;
    private final StackPane addPhotoIcon;

    private final KeyTextInputField key;
    private final TextField firstNameField;
    private final TextField lastNameField;
    private final TextField nicknameField;
    private final TextField companyField;
    private final TextField jobTitleField;
    private final Button saveButton;
    private final Button cancelButton;

    public final Label firstNameMandatoryMessage;
    public final Label lastnameMandatoryMessage;

    /**
     * Baseline values that the live field text is compared with. They hold whatever the fields
     * showed at the last captureInitialSnapshot call.
     */
    private final StringProperty initFirst = new SimpleStringProperty("");
    private final StringProperty initLast = new SimpleStringProperty("");
    private final StringProperty initNick = new SimpleStringProperty("");
    private final StringProperty initComp = new SimpleStringProperty("");
    private final StringProperty initJob = new SimpleStringProperty("");
    /**
     * Starts as null rather than ""; norm maps both to "", so the two compare equal in the dirty
     * check.
     */
    private final SimpleStringProperty initialUrlPhoto = new SimpleStringProperty();

    /**
     * Bound in bindDirtyFromSnapshot, so it is read-only in practice; setting it directly would
     * fail while bound.
     */
    private final BooleanProperty hasChanges = new SimpleBooleanProperty(false);
    /**
     * Stays false until the first snapshot, so the initial loading of identity data into the
     * fields is not counted as a user edit.
     */
    private final BooleanProperty modelReady = new SimpleBooleanProperty(false);
    private final BooleanProperty snapshotReady = new SimpleBooleanProperty(false);

    private final EditIdentitySettingViewModel viewModel;

    private ChangeListener<String> firstnameMandatoryListener;
    private ChangeListener<String> lastnameMandatoryListener;
    private ChangeListener<OwnedIdentityInfo> onOwnedIdentityInfoChangeListener;
    private ChangeListener<String> photoUrlRelPathChangeListener;

    private final SimpleStringProperty titleProperty;
    private final SimpleStringProperty subTitleProperty;

    /**
     * Kept in a field so that removeListeners removes this exact instance; a new method reference
     * would be a different object and would not match.
     */
    private LiveDataListener<OwnedIdentityInfo> ownedIdentityInfoLDListener = this::onOwnedIdentityLiveDataChange;

    /* ======================= Constructor  ======================= */

    public EditIdentitySettingViewController(EditIdentitySettingViewModel model, SimpleStringProperty titleProperty, SimpleStringProperty subTitleProperty) {
        super();
        this.viewModel = model;
        // The view model's hasChanges follows this controller's value one way, so the view model
        // sees the same dirty state.
        this.viewModel.hasChanges.bind(hasChanges);
        this.titleProperty = titleProperty;
        this.subTitleProperty = subTitleProperty;

        // While there are unsaved edits this flag is true, and it falls back to false as soon as a
        // snapshot makes the form clean.
        this.viewModel.suppressExternalUpdates.bind(hasChanges);

        this.identityProfilePicture = new IdentityBubble(BUBBLE_SIZE);
        this.addPhotoIcon = new StackPane();

        this.key = new KeyTextInputField(true);
        // Unlike the four fields below, the nickname field is not tied to the view model's
        // editableProperty.
        this.nicknameField = new FxTextFieldBuilder()
                .bindBidirectional(viewModel.nicknameProperty)
                .build();
        this.firstNameField = new FxTextFieldBuilder()
                .bindBidirectional(viewModel.firstNameProperty)
                .editableProperty(viewModel.editableProperty)
                .build();
        this.lastNameField = new FxTextFieldBuilder()
                .bindBidirectional(viewModel.lastNameProperty)
                .editableProperty(viewModel.editableProperty)
                .build();
        this.companyField = new FxTextFieldBuilder()
                .bindBidirectional(viewModel.companyProperty)
                .editableProperty(viewModel.editableProperty)
                .build();
        this.jobTitleField = new FxTextFieldBuilder()
                .bindBidirectional(viewModel.jobTitleProperty)
                .editableProperty(viewModel.editableProperty)
                .build();
        // Must run after all five fields exist, because the binding reads their textProperty. It
        // must also run before bindButtons, which builds on hasChanges.
        bindDirtyFromSnapshot();
        this.saveButton = new Button(ViewControllerHelper.getString("save_button_label"));
        this.cancelButton = new Button(ViewControllerHelper.getString("cancel"));
        this.saveButton.setOnAction(this::onSave);
        this.cancelButton.setOnAction(this::onCancel);

        // Two separate labels carry the same text because a Node can have only one parent; each
        // one sits under its own name field.
        this.firstNameMandatoryMessage = new Label(ViewControllerHelper.getString("firstname_or_lastname_mandatory_message"));
        this.lastnameMandatoryMessage = new Label(ViewControllerHelper.getString("firstname_or_lastname_mandatory_message"));

        root = new VBox();
        root.getStyleClass().addAll("o-stack", "o-stack--md");
        root.setPadding(new Insets(24, 24, 0, 24));
        // Vertical order is avatar, then the form, then the action buttons.
        root.getChildren().addAll(buildIdentityBubbleContainer(), buildForm(), buildActions());

        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // Runs on every attach, paired with dispose, unbindButtons and removeListeners on detach,
        // so repeated attach and detach cycles do not stack listeners.
        viewModel.initialize();
        bindButtons();
        setupListeners();
        titleProperty.set(ViewControllerHelper.getString("edit_identity_settings_button_text"));
    }

    @Override
    public void onLayoutDetached() {
        // Teardown runs in the reverse spirit of attach; once unbound, the buttons keep whatever
        // disabled state they last had.
        viewModel.dispose();
        unbindButtons();
        removeListeners();
    }

    @Override
    public BooleanProperty hasChangesProperty() {
        return hasChanges;
    }

    @Override
    public void saveChangesSilently() {
        // Saves with no modal, then re-snapshots so that hasChanges recomputes to false.
        // modelReady is set in case no identity update had arrived before this call.
        viewModel.save();
        captureInitialSnapshot();
        modelReady.set(true);
    }

    @Override
    public void discardChangesSilently() {
        // Same sequence as saving: the view model reverts, then the snapshot is taken from
        // whatever the bound fields hold afterwards.
        viewModel.cancel();
        captureInitialSnapshot();
        modelReady.set(true);
    }

    /* ======================= Build / structure UI ======================= */

    private StackPane buildIdentityBubbleContainer() {
        StackPane container = new StackPane();

        // grand avatar au centre
        identityProfilePicture.getStyleClass().add("hand-hoverable");
        container.getChildren().add(identityProfilePicture);

        // petit pastilleur sur le coin droit
        addPhotoIcon.setTranslateX(BUBBLE_SIZE / Math.sqrt(2));
        addPhotoIcon.setTranslateY(BUBBLE_SIZE / Math.sqrt(2));
        addPhotoIcon.getStyleClass().add("hand-hoverable");
        // With pick-on-bounds off, only the drawn circle and icon receive clicks. Clicks on the
        // pane's transparent rectangle fall through to the bubble underneath.
        addPhotoIcon.setPickOnBounds(false);

        // fond du cercle
        Circle bg = new Circle(BADGE_RADIUS);
        bg.setFill(BADGE_COLOR);

        // icone blanche à l'intérieur du cercle
        URL iconUrl = Objects.requireNonNull(ViewControllerHelper.class.getResource(ICON_PATH), "Ressource manquante: " + ICON_PATH);
        ImageView icon = new ImageView(new Image(iconUrl.toExternalForm()));
        icon.setFitWidth(ICON_SIZE);
        icon.setFitHeight(ICON_SIZE);
        // Keeps the icon's aspect ratio inside the 14.5 × 14.5 box.
        icon.setPreserveRatio(true);

        // stack du pastilleur : cercle + icone
        addPhotoIcon.getChildren().setAll(bg, icon);

        container.getChildren().add(addPhotoIcon);

        // Event
        identityProfilePicture.setOnMouseClicked(event -> {
            // Only the primary mouse button opens the photo menu; other buttons are ignored on
            // both the bubble and the badge.
            if (event.getButton() == MouseButton.PRIMARY) {
                photoChoiceModal(); // ouvre le choix de photo
            }
        });
        addPhotoIcon.setOnMouseClicked(event -> {
            if (event.getButton() == MouseButton.PRIMARY) {
                photoChoiceModal();
            }
        });

        return container;
    }

    private VBox buildForm() {
        // Section Formulaire
        VBox form = new VBox(12);
        form.setPadding(new Insets(0, 24, 0, 24)); // top, right, bottom, left

        // The nickname is the only field with a helper note; it is the only createField call here
        // that passes a helperText.
        Region nickname = createField("nickname", nicknameField, "visible_by_me", "nickname_prompt_text", null);
        HBox nickLine = new HBox(16, nickname);
        HBox.setHgrow(nickname, Priority.ALWAYS);
        nickLine.setPrefHeight(88); // 38 (label+helper) + 50 (champ)

        // The two name fields get the mandatory-message labels; the other fields pass null and get
        // none.
        Region firstName = createField("firstname", firstNameField, null, "firstname_prompt_text", firstNameMandatoryMessage);
        Region lastName = createField("lastname", lastNameField, null, "lastname_prompt_text", lastnameMandatoryMessage);
        HBox nameLine = new HBox(16, firstName, lastName);
        nameLine.setPrefHeight(88); // 38 (label+helper) + 50 (champ)
        HBox.setHgrow(firstName, Priority.ALWAYS);
        HBox.setHgrow(lastName, Priority.ALWAYS);

        Region company = createField("company", companyField, null, "company_prompt_text", null);
        Region job = createField("position", jobTitleField, null, "position_prompt_text", null);
        HBox jobLine = new HBox(16, company, job);
        jobLine.setPrefHeight(88); // 38 (label+helper) + 50 (champ)
        HBox.setHgrow(company, Priority.ALWAYS);
        HBox.setHgrow(job, Priority.ALWAYS);

        form.getChildren().addAll(nickLine, nameLine, jobLine);
        return form;
    }

    private VBox buildActions() {
        // Section Boutons en dessous du formulaire
        VBox actions = new VBox(8);
        actions.setPadding(new Insets(8, 24, 24, 24));
        saveButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(saveButton, ButtonSizeHelper.Size.LG);
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.LG);
        saveButton.setMaxWidth(Double.MAX_VALUE);
        cancelButton.setMaxWidth(Double.MAX_VALUE);
        actions.getChildren().addAll(saveButton, cancelButton);
        return actions;
    }

    /* ======================= Helpers binding ======================= */

    private static String norm(String s) {
        // Treats null as "" and ignores leading and trailing spaces, so "  Ann " equals "Ann" and
        // null equals "". Edits that only add whitespace therefore do not make the form dirty.
        return s == null ? "" : s.trim();
    }

    private void bindDirtyFromSnapshot() {
        // True when any of the five normalized field texts, or the view model's photo path,
        // differs from its snapshot value. Both the live properties and the snapshot properties
        // are dependencies, so taking a snapshot recomputes it too. Example: snapshot first name
        // "Ann"; typing "Anna" makes it true, and typing back to "Ann " makes it false again.
        BooleanBinding dirtyCore =
                Bindings.createBooleanBinding(
                        () -> !java.util.Objects.equals(norm(firstNameField.getText()), norm(initFirst.get()))
                                || !Objects.equals(norm(lastNameField.getText()), norm(initLast.get()))
                                || !Objects.equals(norm(nicknameField.getText()), norm(initNick.get()))
                                || !Objects.equals(norm(companyField.getText()), norm(initComp.get()))
                                || !Objects.equals(norm(jobTitleField.getText()), norm(initJob.get()))
                                || !Objects.equals(norm(viewModel.photoUrlRelPathProperty.get()), norm(initialUrlPhoto.get())),
                        firstNameField.textProperty(),
                        lastNameField.textProperty(),
                        nicknameField.textProperty(),
                        companyField.textProperty(),
                        jobTitleField.textProperty(),
                        initFirst, initLast, initNick, initComp, initJob,
                        viewModel.photoUrlRelPathProperty, initialUrlPhoto
                );

        // hasChanges = modelReady AND dirtyCore, so differences seen before the first snapshot are
        // ignored.
        hasChanges.bind(modelReady.and(dirtyCore));
    }

    private void bindButtons() {
        // True only when both name fields are null or blank; one non-blank name is enough to make
        // it false.
        BooleanBinding bothNamesEmpty =
                Bindings.createBooleanBinding(
                        () -> (firstNameField.getText() == null || firstNameField.getText().isBlank())
                                && (lastNameField.getText() == null || lastNameField.getText().isBlank()),
                        firstNameField.textProperty(), lastNameField.textProperty()
                );

        // Looks only at the two name fields against their snapshot, so changes to the nickname,
        // company, job or photo do not affect it.
        BooleanBinding namesDirty =
                Bindings.createBooleanBinding(
                        () -> !Objects.equals(norm(firstNameField.getText()), norm(initFirst.get()))
                                || !Objects.equals(norm(lastNameField.getText()), norm(initLast.get())),
                        firstNameField.textProperty(), lastNameField.textProperty(),
                        initFirst, initLast
                );

        // le save interdit UNIQUEMENT si 'nom' et 'prénom' sont vides ET qu'ils ont été modifiés depuis le dernier commit
        BooleanBinding savingNamesInvalid = bothNamesEmpty.and(namesDirty);

        // Save is disabled when nothing changed, or when the user has cleared both names. Example:
        // snapshot "Ann"/"" and the first name is erased gives both blank and dirty, so Save is
        // disabled. Snapshot ""/"" with only the company edited is not name-dirty, so Save stays
        // enabled.
        saveButton.disableProperty().bind(hasChanges.not().or(savingNamesInvalid));
        // Cancel depends only on hasChanges, so it stays usable even when Save is blocked by empty
        // names.
        cancelButton.disableProperty().bind(hasChanges.not());
    }

    private void unbindButtons() {
        saveButton.disableProperty().unbind();
        cancelButton.disableProperty().unbind();
    }

    private void setupListeners() {
        // field listenner
        firstnameMandatoryListener = (obs, oldValue, newValue) -> toggleMandatory(newValue, lastNameField.getText());
        lastnameMandatoryListener = (obs, oldValue, newValue) -> toggleMandatory(firstNameField.getText(), newValue);

        onOwnedIdentityInfoChangeListener = (obs, oldV, newV) -> {
            // The update is deferred with Platform.runLater, so the bubble and snapshot are
            // changed on the FX application thread after the current change notification finishes.
            Platform.runLater(() -> {
                // An empty photo Optional becomes null here, which norm later treats the same as
                // "".
                initialUrlPhoto.set(newV.detailsInfo().photoUrl().orElse(null));
                BubbleUtils.setBubbleData(newV, identityProfilePicture);
                // Compares the whole old and new info objects with equals. The live-data handler
                // at the end of the class compares only genId.
                boolean identityChanged = !Objects.equals(oldV, newV);

                // Premier snapshot OU identité modifiée => (re)capture
                if (!modelReady.get() || identityChanged) {
                    // Re-capturing makes whatever the bound fields now hold the new baseline, so
                    // any difference from earlier edits stops counting.
                    captureInitialSnapshot();
                    modelReady.set(true);
                }
            });
        };

        photoUrlRelPathChangeListener = (obs, oldValue, newValue) -> {
            // A null path is converted to an empty Optional for the bubble; the bubble update also
            // waits for the FX thread.
            Platform.runLater(() -> identityProfilePicture.setPhotoUrlRelPath(
                    newValue == null ? Optional.empty() : Optional.of(newValue)
            ));
        };

        firstNameField.textProperty().addListener(firstnameMandatoryListener);
        lastNameField.textProperty().addListener(lastnameMandatoryListener);
        viewModel.ownedIdentityInfoProperty.addListener(onOwnedIdentityInfoChangeListener);
        viewModel.photoUrlRelPathProperty.addListener(photoUrlRelPathChangeListener);
        // Listeners fire only on later changes, so this call sets the message visibility for the
        // text already loaded.
        toggleMandatory(firstNameField.getText(), lastNameField.getText());
        viewModel.ownedIdentityLiveData.addListener(ownedIdentityInfoLDListener);
    }

    private void removeListeners() {
        // Removes the same listener instances created in setupListeners. After detach, the fields
        // and view model no longer call into this controller through them.
        firstNameField.textProperty().removeListener(firstnameMandatoryListener);
        lastNameField.textProperty().removeListener(lastnameMandatoryListener);
        viewModel.ownedIdentityInfoProperty.removeListener(onOwnedIdentityInfoChangeListener);
        viewModel.photoUrlRelPathProperty.removeListener(photoUrlRelPathChangeListener);
        viewModel.ownedIdentityLiveData.removeListener(ownedIdentityInfoLDListener);
    }

    /**
     * Example: ("", "  ") are both blank, so both messages show; ("Ann", null) hides both. The two
     * labels always switch together.
     */
    private void toggleMandatory(String firstName, String lastName) {
        // si first / last name empty
        //        → si soit le prénom soit le nom n’est pas vide, on cache à la fois le first-name-mandatory-message et le last-name-mandatory-message
        //        → si les deux sont vides, on affiche les mandatory one
        boolean firstBlank = firstName == null || firstName.isBlank();
        boolean lastBlank = lastName == null || lastName.isBlank();
        boolean show = firstBlank && lastBlank;
        firstNameMandatoryMessage.setVisible(show);
        lastnameMandatoryMessage.setVisible(show);
    }

    /**
     * Copies the current field text and photo path into the baseline properties. Because dirtyCore
     * depends on them, hasChanges recomputes to false immediately. It is public, and every
     * snapshot path in this class also sets modelReady afterwards.
     */
    public void captureInitialSnapshot() {
        initFirst.set(firstNameField.getText());
        initLast.set(lastNameField.getText());
        initNick.set(nicknameField.getText());
        initComp.set(companyField.getText());
        initJob.set(jobTitleField.getText());
        initialUrlPhoto.set(viewModel.photoUrlRelPathProperty.get());

        // Mise à jour du titre et du sous-titre
        titleProperty.set(ViewControllerHelper.getString("edit_identity_settings_button_text"));
        // The subtitle puts the last name first, for example last "Doe" and first "Ann" give "(Doe
        // Ann)".
        subTitleProperty.set("(" + lastNameField.getText() + " " + firstNameField.getText() + ")");
        snapshotReady.set(true);
    }

    /* ======================= Logic / Handlers ======================= */

    private void onSave(ActionEvent e) {
        // Returns early when the form is clean, as well as being disabled by the binding. The
        // modal below is shown only when there is something to save.
        if (!hasChanges.get()) return;
        Node checkIcon = FxIcons.icon(FxIcons.CHECK(), 20, 20);
        checkIcon.getStyleClass().add("fx-icon--primary");
        // Confirming saves and re-snapshots, which turns hasChanges false and disables both
        // buttons. Dismissing runs an empty callback and leaves the edits in place.
        confirmModal(
                ViewControllerHelper.getString("modal_save_title"),
                ViewControllerHelper.getString("modal_save_description"),
                checkIcon,
                () -> {
                    viewModel.save();
                    captureInitialSnapshot();
                    modelReady.set(true);
                },
                () -> {},
                ConfirmModalController.BadgeKind.PRIMARY,
                ViewControllerHelper.getString("modal_save_button_confirm"),
                ViewControllerHelper.getString("modal_save_button_cancel")
        );
    }

    private void onCancel(ActionEvent e) {
        if (!hasChanges.get()) return;
        Node banIcon = FxIcons.icon(FxIcons.BAN(), 20, 20);
        banIcon.getStyleClass().add("fx-icon--danger");
        // The DANGER badge also gives the confirm button the danger style in confirmModal.
        confirmModal(
                ViewControllerHelper.getString("modal_cancel_title"),
                ViewControllerHelper.getString("modal_cancel_description"),
                banIcon,
                () -> {
                    // The view model reverts first, so the snapshot taken next records the
                    // reverted field values as the new baseline.
                    viewModel.cancel();
                    captureInitialSnapshot();
                    modelReady.set(true);
                    // Restaurer les données initiales dans l'UI
                    OwnedIdentityInfo cur = viewModel.ownedIdentityInfoProperty.get();
                    BubbleUtils.setBubbleData(cur, identityProfilePicture);
                    viewModel.photoUrlRelPathProperty.set(initialUrlPhoto.get());
                },
                () -> {},
                ConfirmModalController.BadgeKind.DANGER,
                ViewControllerHelper.getString("modal_cancel_button_confirm"),
                ViewControllerHelper.getString("modal_cancel_button_cancel")
        );
    }

    private void photoChoiceModal() {
        // Opens a native open-file dialog on the main stage, starting in the user's home directory
        // when that path is known. A cancelled dialog returns null, and only a non-empty absolute
        // path is passed on to the view model.
        Runnable choosePhoto = () -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(ViewControllerHelper.getString("photo_chooser_title"));
            String homePath = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH;
            File homeFile = (homePath == null) ? null : new File(homePath);
            fileChooser.setInitialDirectory(homeFile);
            File photo = fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE);
            if (photo != null && !photo.getAbsolutePath().isEmpty()) {
                viewModel.onEditPhotoChosen(photo.getAbsolutePath());
            }
        };

        // The modal is 450 px wide, the same width used in confirmModal.
        final ConfirmModalController confirmModal = new ConfirmModalController(450d);
        String editPhotoBtnLabel = ViewControllerHelper.getString("edit_identity_settings_modify_profile_picture");
        String deletePhotoBtnLabel = ViewControllerHelper.getString("edit_identity_settings_delete_profile_picture");
        String cancelBtnLabel = ViewControllerHelper.getString("modal.cancel");
        final List<ConfirmModalController.ConfirmationAction> actions;

        // The delete option is offered only if either the bubble or the view model currently holds
        // a non-empty photo path; with neither, the menu has just choose and cancel.
        if ((identityProfilePicture.getPhotoUrlRelPath() != null && !identityProfilePicture.getPhotoUrlRelPath().isEmpty()) ||
                (viewModel.photoUrlRelPathProperty.get() != null && !viewModel.photoUrlRelPathProperty.get().isEmpty())
        ) {
            actions = List.of(
                    ConfirmModalController.ConfirmationAction.of(
                            editPhotoBtnLabel,
                            List.of("c-button", "c-button--secondary-outline", "u-title-lg"),
                            choosePhoto
                    ).withSize(ButtonSizeHelper.Size.MD).asDefault(),
                    ConfirmModalController.ConfirmationAction.of(
                            deletePhotoBtnLabel,
                            List.of("c-button", "c-button--danger-outline", "u-title-lg"),
                            this::markDeletePhoto
                    ).withSize(ButtonSizeHelper.Size.MD),
                    ConfirmModalController.ConfirmationAction.of(
                            cancelBtnLabel,
                            List.of("c-button", "c-button--secondary-outline", "u-title-lg"),
                            () -> {} // no pending action
                    ).withSize(ButtonSizeHelper.Size.MD).asCancel()
            );
        } else {
            actions = List.of(
                    ConfirmModalController.ConfirmationAction.of(
                            editPhotoBtnLabel,
                            List.of("c-button", "c-button--secondary-outline", "u-title-lg"),
                            choosePhoto
                    ).withSize(ButtonSizeHelper.Size.MD).asDefault(),
                    ConfirmModalController.ConfirmationAction.of(
                            cancelBtnLabel,
                            List.of("c-button", "c-button--danger-outline", "u-title-lg"),
                            () -> {}
                    ).withSize(ButtonSizeHelper.Size.MD).asCancel()
            );
        }

        confirmModal.configure(
                ViewControllerHelper.getString("edit_identity_settings_modify_profile_picture_title"),
                null,
                null,
                actions
        );
        confirmModal.setBadgeKind(ConfirmModalController.BadgeKind.PRIMARY);
        // The modal is shown by posting it as a notification rather than opening a window here.
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
    }

    private void markDeletePhoto() {
        // The view model records the deletion, and the bubble is cleared right away. The view
        // model's photo path is not touched here.
        viewModel.markDeletePhoto();
        identityProfilePicture.setPhotoUrlRelPath(Optional.empty());
    }

    private void confirmModal(
            String title,
            String description,
            Node icon,
            Runnable onValidCallback,
            Runnable onCancelCallback,
            ConfirmModalController.BadgeKind badge,
            String validBtnLabel,
            String cancelBtnLabel
    ) {
        final ConfirmModalController confirmModal = new ConfirmModalController(450d);
        // The confirm button is primary by default, or danger when the badge is DANGER; the cancel
        // button is always secondary outline.
        String outlineButtonStyles = "c-button--primary";
        if (badge == ConfirmModalController.BadgeKind.DANGER) {
            outlineButtonStyles = "c-button--danger";
        }
        List<ConfirmModalController.ConfirmationAction> actions = List.of(
                ConfirmModalController.ConfirmationAction.of(
                        validBtnLabel,
                        List.of("c-button", outlineButtonStyles, "u-title-lg"),
                        onValidCallback
                ).withSize(ButtonSizeHelper.Size.MD).asDefault(),
                ConfirmModalController.ConfirmationAction.of(
                        cancelBtnLabel,
                        List.of("c-button", "c-button--secondary-outline", "u-title-lg"),
                        onCancelCallback
                ).withSize(ButtonSizeHelper.Size.MD).asCancel()
        );
        confirmModal.configure(
                title,
                description,
                icon,
                actions
        );
        confirmModal.setBadgeKind(badge);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
    }

    /* ======================= UI Of Identity Form ======================= */

    private VBox createField(String labelText, TextField field, String helperText, String promptText, Label mandatoryMessage) {

        field.getStyleClass().add("c-input");

        Label label = new Label(ViewControllerHelper.getString(labelText));
        label.getStyleClass().addAll("u-title-lg");

        VBox box = new VBox(2);
        box.setPrefHeight(50);
        HBox header = new HBox(6);
        header.setPrefWidth(400);
        header.setAlignment(Pos.BASELINE_LEFT);

        if (helperText != null) {
            Label helper = new Label("(" + ViewControllerHelper.getString(helperText) + ")");
            helper.getStyleClass().addAll("u-title-md", "helper-text");
            header.getChildren().addAll(label, helper);
            box.getChildren().add(header);
        } else {
            box.getChildren().add(label);
        }

        if (promptText != null) field.setPromptText(ViewControllerHelper.getString(promptText));

        field.getStyleClass().add("text-field-header-label");
        box.getChildren().add(field);

        if (mandatoryMessage != null) {
            mandatoryMessage.getStyleClass().add("u-text-danger");
            // Hidden but still managed, so the message keeps its space and the layout does not
            // shift when toggleMandatory shows it.
            mandatoryMessage.setVisible(false);
            mandatoryMessage.setManaged(true);
            box.getChildren().add(mandatoryMessage);
        }

        return box;
    }

    /**
     * The live-data listener passes the new value first and the old one second. Either can be
     * null, and the null-safe genId comparison handles that.
     */
    private void onOwnedIdentityLiveDataChange(OwnedIdentityInfo newValue, OwnedIdentityInfo oldValue) {
        Platform.runLater(() -> {
            boolean identityChanged = !Objects.equals(
                    (oldValue == null) ? null : oldValue.genId(),
                    (newValue == null) ? null : newValue.genId()
            );
            // Runs on the first delivery because modelReady is still false, and afterwards only
            // when the identity's genId changes. Other live-data updates for the same identity
            // leave the bubble and snapshot untouched.
            if (!modelReady.get() || identityChanged) {
                BubbleUtils.setBubbleData(newValue, identityProfilePicture);
                captureInitialSnapshot();
                modelReady.set(true);
            }
        });
    }
}
