/*
 * A modal lets the user edit a group's name and photo, plus its description in SHARED mode. The
 * constructor fills an EditInfoModalView from the group and wires its buttons. The photo being
 * edited lives in two temp path fields, which the avatar menu, the file chooser, photo deletion,
 * refreshBubble and saveChanges all share. On save, the edited values are compared with the stored
 * ones. LOCAL changes go to GroupHelper.updateLocalGroupInfo, while SHARED changes are packed into
 * a GroupUpdateInput for the group API, and both run as background tasks.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.GroupUpdateInput;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.custom_components.bubbles.GroupCompositeBubble;
import io.olvid.windows.messenger.fx.custom_components.cards.EditInfoModalView;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * Edits are held only in the view and the temp photo fields until Save, so Close, Cancel and
 * Escape discard them.
 */
public class EditGroupInfoModalController extends BaseModalController {
    /**
     * LOCAL edits the custom name and photo with no description field. SHARED edits the group's
     * own name, description and photo through the engine group API.
     */
    public enum Mode { LOCAL, SHARED }

    private final Group group;
    private final List<GroupCardController.MemberInfo> members;
    /**
     * Always the size of the copied member list, pending members included; it picks the bubble
     * constructor and is passed to setMembers as the full count.
     */
    private final int totalMembers;
    private final Mode mode;

    private final EditInfoModalView root;
    private final GroupCompositeBubble bubble;

    /**
     * The photo pending in this modal, with null meaning no photo. The relative path feeds the
     * bubble and the LOCAL update; the absolute path is compared with the stored photo in
     * saveChanges and sent as-is in SHARED mode.
     */
    private String tempPhotoAbsolutePath;
    private String tempPhotoRelativePath;

    public EditGroupInfoModalController(Group group, List<GroupCardController.MemberInfo> members, Mode mode) {
        this.group = group;
        // A null list becomes empty so the stream in refreshBubble never needs a null check;
        // List.copyOf throws if any element is null.
        this.members = members == null ? List.of() : List.copyOf(members);
        this.totalMembers = this.members.size();
        this.mode = mode;
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);

        root = new EditInfoModalView();
        root.setTitle(ViewControllerHelper.getString("edit_group_info_title"));
        root.setCancelText(ViewControllerHelper.getString("cancel"));
        root.setSaveText(ViewControllerHelper.getString("contact_card_save"));

        // Avatar bubble
        bubble = totalMembers > 1 ? new io.olvid.windows.messenger.fx.custom_components.bubbles.GroupCompositeBubble(41.0, 20.0) : new io.olvid.windows.messenger.fx.custom_components.bubbles.GroupCompositeBubble();
        bubble.setOpacity(0.6);

        // Init temp photo
        if (mode == Mode.LOCAL) {
            // Seeded from the same getter saveChanges compares against, so an untouched photo
            // counts as unchanged on save.
            this.tempPhotoRelativePath = group.getCustomPhotoUrlOrPhotoUrl().orElse(null);
            this.tempPhotoAbsolutePath = this.tempPhotoRelativePath == null ? null : FileApi.absolutePathFromRelative(this.tempPhotoRelativePath);
        } else {
            this.tempPhotoRelativePath = group.getPhotoUrl().orElse(null);
            this.tempPhotoAbsolutePath = this.tempPhotoRelativePath == null ? null : FileApi.absolutePathFromRelative(this.tempPhotoRelativePath);
        }

        // Must run after the bubble, members and temp paths are all set, since it reads each of
        // them.
        refreshBubble();

        // One hint text serves the avatar, the name and, in SHARED mode, the description.
        String hintKey = mode == Mode.SHARED ? "edit_group_hint_shared" : "edit_group_hint_locale";

        // Main field values
        root.setAvatarNode(bubble);
        root.setAvatarTexts(ViewControllerHelper.getString("edit_group_photo_main"), ViewControllerHelper.getString(hintKey));
        root.setMainFieldTexts(ViewControllerHelper.getString("edit_group_name_main"), ViewControllerHelper.getString(hintKey));
        if (mode == Mode.LOCAL) {
            root.setMainFieldValue(group.getCustomName().orElse(""));
        } else {
            root.setMainFieldValue(group.getName().orElse(""));
        }

        // Secondary field
        boolean shared = mode == Mode.SHARED;
        // In LOCAL mode the secondary field stays hidden, and saveChanges never reads it.
        root.setSecondaryFieldVisible(shared);
        if (shared) {
            root.setSecondaryFieldTexts(ViewControllerHelper.getString("group_description"), ViewControllerHelper.getString(hintKey));
            root.setSecondaryFieldValue(group.getDescription().orElse(""));
        }

        // Events
        root.setOnChooseAvatar(this::chooseNewAvatar);
        root.setOnClose(() -> getCloseModalDelegate().run());
        root.setOnCancel(() -> getCloseModalDelegate().run());
        // The modal closes right after saveChanges returns, even when it returned early with
        // nothing to save; any submitted task keeps running after the close.
        root.setOnSave(() -> {
            saveChanges();
            getCloseModalDelegate().run();
        });
    }

    /**
     * Opens a confirm modal on top of this one; the chosen action then runs openFileChooser or
     * deletePhoto, or does nothing for cancel.
     */
    private void chooseNewAvatar() {
        // Badge confirm modal for choosing action, after user clicks on the avatar bubble
        ConfirmModalController confirmModal = new ConfirmModalController(450);
        String editPhotoBtnLabel = ViewControllerHelper.getString("edit_identity_settings_modify_profile_picture");
        String deletePhotoBtnLabel = ViewControllerHelper.getString("edit_identity_settings_delete_profile_picture");
        String cancelBtnLabel = ViewControllerHelper.getString("modal.cancel");

        List<ConfirmModalController.ConfirmationAction> actions;
        // An empty path counts as no photo, so the delete action is offered only when a photo is
        // actually pending.
        boolean hasPhoto = this.tempPhotoAbsolutePath != null && !this.tempPhotoAbsolutePath.isEmpty();

        if (hasPhoto) {
            actions = List.of(
                    ConfirmModalController.ConfirmationAction.of(editPhotoBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), this::openFileChooser)
                            .withSize(ButtonSizeHelper.Size.MD)
                            .asDefault(),
                    ConfirmModalController.ConfirmationAction.of(deletePhotoBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), this::deletePhoto)
                            .withSize(ButtonSizeHelper.Size.MD),
                    ConfirmModalController.ConfirmationAction.of(cancelBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), () -> {})
                            .withSize(ButtonSizeHelper.Size.MD)
                            .asCancel()
            );
        } else {
            actions = List.of(
                    ConfirmModalController.ConfirmationAction.of(editPhotoBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), this::openFileChooser)
                            .withSize(ButtonSizeHelper.Size.MD)
                            .asDefault(),
                    ConfirmModalController.ConfirmationAction.of(cancelBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), () -> {})
                            .withSize(ButtonSizeHelper.Size.MD)
                            .asCancel()
            );
        }

        confirmModal.configure(
                ViewControllerHelper.getString("edit_identity_settings_modify_profile_picture"),
                null,
                null,
                actions
        );
        confirmModal.setBadgeKind(ConfirmModalController.BadgeKind.PRIMARY);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
    }

    /**
     * Starts in the user's home directory if it exists. The chosen image is resized, compressed
     * and encrypted in a background task before it replaces the pending photo.
     */
    private void openFileChooser() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("photo_chooser_title"));
        String homePath = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH;
        File homeFile = homePath == null ? null : new File(homePath);
        if (homeFile != null && homeFile.exists()) {
            fileChooser.setInitialDirectory(homeFile);
        }

        // The file dialog is parented to the main stage, which shows every modal.
        Window window = ViewControllerHelper.MAIN_STAGE;
        File photo = fileChooser.showOpenDialog(window);
        // showOpenDialog returns null when the dialog is dismissed, and the pending photo is then
        // left unchanged.
        if (photo == null || photo.getAbsolutePath().isEmpty()) {
            return;
        }
        // The image work is submitted off the calling thread. Its callback goes through
        // smartUIUpdate because it writes the temp fields and the bubble.
        AsyncTaskExecutor.submitTask(() -> {
            FileApi._resizeCompressAndEncryptImageTask(
                    photo.getAbsolutePath(),
                    1080,
                    1080,
                    relativePath -> ViewControllerHelper.smartUIUpdate(() -> {
                        this.tempPhotoRelativePath = relativePath;
                        // A null relative path from the task clears the pending photo instead of
                        // leaving stale paths behind.
                        this.tempPhotoAbsolutePath = relativePath == null ? null : FileApi.absolutePathFromRelative(relativePath);
                        refreshBubble();
                    }),
                    error -> AppLogger.e("Error occured while resizing image", error)
            );
        });
    }

    /**
     * Only the pending state is cleared; nothing is stored until Save, where the null absolute
     * path is seen as a photo change.
     */
    private void deletePhoto() {
        this.tempPhotoAbsolutePath = null;
        this.tempPhotoRelativePath = null;
        refreshBubble();
    }

    private void saveChanges() {
        // Newlines become spaces after trimming, so "  Team\nA " turns into "Team A". Blank input
        // becomes an empty Optional.
        String newName = root.getMainFieldValue() == null ? "" : root.getMainFieldValue().trim().replace("\n", " ");
        Optional<String> nameOpt = newName.isBlank() ? Optional.empty() : Optional.of(newName);
        Optional<String> currentPhoto = Optional.ofNullable(tempPhotoAbsolutePath);

        if (mode == Mode.LOCAL) {
            String currentName = group.getCustomName().orElse("");
            Optional<String> currentPhotoStored = group.getCustomPhotoUrlOrPhotoUrl().map(FileApi::absolutePathFromRelative);

            // Both sides default to "", so leaving the name blank when there is no custom name is
            // not a change.
            boolean nameChanged = !Objects.equals(nameOpt.orElse(""), currentName);
            // The comparison is made on absolute paths because tempPhotoAbsolutePath is the only
            // pending value kept in absolute form.
            boolean photoChanged = !currentPhoto.equals(currentPhotoStored);

            if (!nameChanged && !photoChanged) {
                return;
            }
            Optional<String> photoUpdate = Optional.empty();
            if (photoChanged) {
                // The LOCAL update carries the relative path of the newly chosen photo.
                photoUpdate = currentPhoto.isEmpty() ? Optional.empty() : Optional.ofNullable(tempPhotoRelativePath);
            }
            // An effectively final copy is needed for the lambda below.
            Optional<String> finalPhotoUpdate = photoUpdate;
            AsyncTaskExecutor.submitTask(() -> GroupHelper.updateLocalGroupInfo(group, nameOpt, finalPhotoUpdate));
        } else {
            String newDescription = root.getSecondaryFieldValue() == null ? "" : root.getSecondaryFieldValue().trim().replace("\n", " ");
            Optional<String> descriptionOpt = newDescription.isBlank() ? Optional.empty() : Optional.of(newDescription);

            // Stored values are trimmed and blank ones dropped, the same way the input is
            // normalised, so " Team " stored against "Team" typed is not a change.
            Optional<String> currentSharedName = group.getName().map(String::trim).filter(s -> !s.isBlank());
            Optional<String> currentSharedDescription = group.getDescription().map(String::trim).filter(s -> !s.isBlank());
            Optional<String> currentSharedPhoto = group.getPhotoUrl().map(FileApi::absolutePathFromRelative);

            boolean nameChanged = !Objects.equals(nameOpt, currentSharedName);
            boolean descriptionChanged = !Objects.equals(descriptionOpt, currentSharedDescription);
            boolean photoChanged = !currentPhoto.equals(currentSharedPhoto);

            if (!nameChanged && !descriptionChanged && !photoChanged) {
                return;
            }

            // With no selected owned identity, nothing is sent and the method returns without
            // notice.
            if (SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty()) {
                return;
            }

            Optional<String> photoUpdate = Optional.empty();
            if (photoChanged) {
                // Removal is sent as Optional.of(""), and a new photo as its absolute path; an
                // empty Optional leaves the photo as it is.
                photoUpdate = currentPhoto.isEmpty() ? Optional.of("") : currentPhoto;
            }

            Optional<String> finalPhotoUpdate = photoUpdate;
            byte[] bytesOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity();
            byte[] bytesGroupIdentifier = group.getBytesGroupIdentifier();
            // Only VERSION_2 groups are marked as updating before the send. That mark is undone
            // through consumeUpdate when updateGroup returns false.
            boolean waitEngineValidation = group.getVersion() == GroupGenerated.Version.VERSION_2;
            if (waitEngineValidation) {
                GroupToastState.markUpdating(bytesOwnedIdentity, bytesGroupIdentifier);
            }

            // Show info toast on save: group update
            String groupName = group.getDisplayName().orElse("");
            // groupName is read before the task, so the toast names the group as it was when Save
            // was pressed.
            AsyncTaskExecutor.submitTask(() -> {
                // Only the name, description and photo slots carry values here; the remaining
                // slots are empty.
                GroupUpdateInput update = new GroupUpdateInput(
                        bytesOwnedIdentity,
                        bytesGroupIdentifier,
                        nameOpt,
                        descriptionOpt,
                        Optional.empty(),
                        finalPhotoUpdate,
                        Set.of(),
                        Map.of(),
                        Map.of()
                );
                // A neutral "sending" toast appears only when updateGroup returns true.
                boolean sent = Api.getGroupApi(group.getVersion()).updateGroup(update);
                if (sent) {
                    ViewControllerHelper.smartUIUpdate(() -> Toast.neutral(
                            ViewControllerHelper.getString("toast_group_update_sending_title"),
                            ViewControllerHelper.getString("toast_group_update_sending_message", groupName))
                    );
                } else if (waitEngineValidation) {
                    GroupToastState.consumeUpdate(bytesOwnedIdentity, bytesGroupIdentifier);
                }
            });
        }
    }

    /**
     * A non-blank photo path shows the photo. Otherwise the bubble shows up to three non-pending
     * members, shifted 5 px left when there are exactly three; for example, five members with two
     * pending show three members at -5.
     */
    private void refreshBubble() {
        if (tempPhotoRelativePath != null && !tempPhotoRelativePath.isBlank()) {
            bubble.setTranslateX(0);
            bubble.setGroupPhoto(tempPhotoRelativePath);
        } else {
            bubble.setGroupPhoto(null);
            List<GroupCardController.MemberInfo> memberPhotos = members.stream().filter(m -> !m.isPending()).limit(3).toList();
            bubble.setTranslateX(memberPhotos.size() == 3 ? -5 : 0);
            bubble.setMembers(memberPhotos, totalMembers);
        }
    }

    private void handleCancel() {
        getCloseModalDelegate().run();
    }

    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        // Escape closes without saving and is consumed so it goes no further; other keys pass
        // through.
        return Optional.of(event -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                handleCancel();
                event.consume();
            }
        });
    }

    @Override
    public Region getLayout() {
        // Returns the same view built in the constructor every time.
        return root;
    }
}
