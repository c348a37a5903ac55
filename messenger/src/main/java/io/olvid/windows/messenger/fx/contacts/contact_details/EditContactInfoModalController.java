/*
 * Builds a modal where the user sets a local nickname and a custom photo for one contact, and
 * persists only the values that changed once Save is pressed. The constructor fills an
 * EditInfoModalView and an IdentityBubble from the ContactInfo and wires the close, cancel and
 * save callbacks. The avatar action opens a confirmation modal whose buttons either run a file
 * chooser, whose image is resized in the background and then stored, or clear the pending photo.
 * tempPhotoPath is the pending photo state shared by these paths, and saveChanges compares it and
 * the edited nickname with the contact's current values, submitting one background write for each
 * that differs.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.custom_components.cards.EditInfoModalView;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.layout.Region;
import javafx.stage.FileChooser;

public class EditContactInfoModalController extends BaseModalController {

    private final ContactInfo contactInfo;
    private final EditInfoModalView root;
    private final IdentityBubble bubble;
    /**
     * Pending photo path shown in the bubble: null when the contact had no photo at opening, ""
     * after deletePhoto, otherwise the contact's own path or one produced by the resize task;
     * nothing is stored until saveChanges.
     */
    private String tempPhotoPath;

    public EditContactInfoModalController(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;

        setSize(ModalConfiguration.ModalSize.SELF_SIZE);

        root = new EditInfoModalView();
        root.setTitle(ViewControllerHelper.getString("edit_contact_info_title"));
        root.setCancelText(ViewControllerHelper.getString("cancel"));
        root.setSaveText(ViewControllerHelper.getString("contact_card_save"));

        bubble = new IdentityBubble(44.0);
        bubble.setGroup(false);
        bubble.setOpacity(0.6);
        BubbleUtils.setBubbleData(contactInfo, bubble);
        // Read through the same getter that saveChanges compares against, so a photo left
        // untouched compares equal and causes no database write.
        tempPhotoPath = contactInfo.getCustomPhotoUrlOrPhotoUrl().orElse(null);
        bubble.setPhotoUrlRelPath(Optional.ofNullable(tempPhotoPath));

        root.setAvatarNode(bubble);
        root.setAvatarTexts(ViewControllerHelper.getString("edit_contact_photo_main"), ViewControllerHelper.getString("edit_contact_photo_hint"));
        root.setMainFieldTexts(ViewControllerHelper.getString("edit_contact_nickname_main"), ViewControllerHelper.getString("edit_contact_nickname_hint"));
        root.setMainFieldValue(contactInfo.customDisplayName().orElse(""));
        root.setSecondaryFieldVisible(false);

        root.setOnChooseAvatar(this::chooseNewAvatar);
        root.setOnClose(() -> getCloseModalDelegate().run());
        root.setOnCancel(() -> getCloseModalDelegate().run());
        // saveChanges only submits background tasks, so the modal closes straight away without
        // waiting for the writes to finish.
        root.setOnSave(() -> {
            saveChanges();
            getCloseModalDelegate().run();
        });
    }

    private void chooseNewAvatar() {
        ConfirmModalController confirmModal = new ConfirmModalController(450);

        String editPhotoBtnLabel = ViewControllerHelper.getString("edit_identity_settings_modify_profile_picture");
        String deletePhotoBtnLabel = ViewControllerHelper.getString("edit_identity_settings_delete_profile_picture");
        String cancelBtnLabel = ViewControllerHelper.getString("modal.cancel");

        List<ConfirmModalController.ConfirmationAction> actions;
        // An empty string left by deletePhoto counts as no photo, so after a delete only the
        // modify and cancel buttons are offered.
        boolean hasPhoto = tempPhotoPath != null && !tempPhotoPath.isEmpty();
        if (hasPhoto) {
            actions = List.of(
                    ConfirmModalController.ConfirmationAction.of(editPhotoBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), this::openFileChooser)
                            .withSize(ButtonSizeHelper.Size.MD)
                            .asDefault(),
                    ConfirmModalController.ConfirmationAction.of(deletePhotoBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), this::deletePhoto)
                            .withSize(ButtonSizeHelper.Size.MD),
                    ConfirmModalController.ConfirmationAction.of(cancelBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), () -> {
                    }).withSize(ButtonSizeHelper.Size.MD).asCancel()
            );
        } else {
            actions = List.of(
                    ConfirmModalController.ConfirmationAction.of(editPhotoBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), this::openFileChooser)
                            .withSize(ButtonSizeHelper.Size.MD)
                            .asDefault(),
                    ConfirmModalController.ConfirmationAction.of(cancelBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), () -> {
                    }).withSize(ButtonSizeHelper.Size.MD).asCancel()
            );
        }

        confirmModal.configure(ViewControllerHelper.getString("edit_identity_settings_modify_profile_picture"), null, null, actions);
        confirmModal.setBadgeKind(ConfirmModalController.BadgeKind.PRIMARY);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
    }

    private void openFileChooser() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("photo_chooser_title"));

        String homePath = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH;
        // The configured home directory may be null or absent on disk; in that case no initial
        // directory is set and the chooser opens at its default location.
        File homeFile = (homePath == null) ? null : new File(homePath);
        if (homeFile != null && homeFile.exists()) {
            fileChooser.setInitialDirectory(homeFile);
        }

        File photo = fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE);
        // A null result means the dialog was dismissed, and the pending photo stays as it was.
        if (photo == null || photo.getAbsolutePath().isEmpty()) {
            return;
        }

        // Resizing runs on the task executor with a 1080 by 1080 bound. The success callback goes
        // back through smartUIUpdate before touching tempPhotoPath and the bubble, which belong to
        // the JavaFX scene. On failure only a log entry is written and the previous pending photo
        // stays. A Save pressed before the callback runs compares the previous value.
        AsyncTaskExecutor.submitTask(() -> {
            FileApi._resizeCompressAndEncryptImageTask(
                    photo.getAbsolutePath(),
                    1080,
                    1080,
                    newTempPath -> ViewControllerHelper.smartUIUpdate(() -> {
                        tempPhotoPath = newTempPath;
                        bubble.setPhotoUrlRelPath(Optional.ofNullable(tempPhotoPath));
                    }),
                    (error) -> AppLogger.e("Error occured while resizing image", error)
            );
        });
    }

    /**
     * Only clears the pending photo. Storage changes on Save, when an empty custom URL is written
     * if a photo path existed before, so the contact's own published photo is hidden too.
     */
    private void deletePhoto() {
        tempPhotoPath = "";
        bubble.setPhotoUrlRelPath(Optional.empty());
    }

    private void saveChanges() {
        // The text is trimmed first and inner newlines then become spaces, so "  Bob\nSmith "
        // becomes "Bob Smith". A null field value counts as "".
        String newNickname = root.getMainFieldValue() == null ? "" : root.getMainFieldValue().trim().replace("\n", " ");
        String currentNickname = contactInfo.customDisplayName().orElse("");
        if (!Objects.equals(newNickname, currentNickname)) {
            // A blank nickname is passed as Optional.empty, which clears the custom name rather
            // than storing an empty one.
            AsyncTaskExecutor.submitTask(() -> ContactApi.editContactNicknameDbTask(contactInfo.genId(), newNickname.isBlank() ? Optional.empty() : Optional.of(newNickname)));
        }

        String currentPhoto = contactInfo.getCustomPhotoUrlOrPhotoUrl().orElse(null);
        // Objects.equals tolerates null on either side. If the contact opened with no photo and
        // nothing was chosen, null equals null and no write happens. If it opened with photo "p"
        // and the user deleted it, "" differs from "p", so "" is written as the custom URL.
        if (!Objects.equals(tempPhotoPath, currentPhoto)) {
            AsyncTaskExecutor.submitTask(() -> DbManager.getInstance().getContactDao().updateContactCustomUrl(contactInfo.genId(), tempPhotoPath));
        }
    }

    @Override
    public Region getLayout() {
        return root;
    }
}
