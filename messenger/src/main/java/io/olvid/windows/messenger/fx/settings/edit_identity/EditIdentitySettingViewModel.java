package io.olvid.windows.messenger.fx.settings.edit_identity;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Form state of the "edit my profile" settings page: nickname, names, company, position and
 * photo of the owned identity shown in the settings. Nothing reaches the engine before save():
 * a chosen photo is only resized into an encrypted preview copy, a photo removal is only marked.
 * Keycloak-managed identities keep their details read-only (editableProperty false); their
 * nickname and photo stay editable.
 */
public class EditIdentitySettingViewModel {
    /**
     * Bound by the view: true while the form differs from its last baseline.
     */
    public final BooleanProperty hasChanges = new SimpleBooleanProperty(false);
    /**
     * Bound by the view: while true, updates of the same identity do not overwrite the fields.
     */
    public final BooleanProperty suppressExternalUpdates = new SimpleBooleanProperty(false);

    public final StringProperty nicknameProperty = new SimpleStringProperty();
    public final StringProperty firstNameProperty = new SimpleStringProperty();
    public final StringProperty lastNameProperty = new SimpleStringProperty();
    public final StringProperty companyProperty = new SimpleStringProperty();
    public final StringProperty jobTitleProperty = new SimpleStringProperty();
    public final BooleanProperty editableProperty = new SimpleBooleanProperty(true);
    /**
     * Relative path of the photo shown: the stored photo, a preview of a chosen one, or null.
     */
    public final StringProperty photoUrlRelPathProperty = new SimpleStringProperty();
    public final ObjectProperty<OwnedIdentityInfo> ownedIdentityInfoProperty = new SimpleObjectProperty<>();
    public final LiveData<OwnedIdentityInfo> ownedIdentityLiveData;

    private final LiveDataListener<OwnedIdentityInfo> ownedIdentityListener = this::onOwnedIdentityChanged;
    /** Absolute path of the photo chosen by the user, published on save. */
    private String chosenPhotoPath;
    /** Encrypted, resized copy of the chosen photo, shown until the saved photo comes back. */
    private String previewPhotoRelPath;
    private boolean deletePhoto;

    public EditIdentitySettingViewModel(LiveData<OwnedIdentityInfo> ownedIdentityLiveData) {
        this.ownedIdentityLiveData = ownedIdentityLiveData;
    }

    public void initialize() {
        ownedIdentityLiveData.addListener(ownedIdentityListener);
    }

    public void dispose() {
        ownedIdentityLiveData.removeListener(ownedIdentityListener);
    }

    private void onOwnedIdentityChanged(OwnedIdentityInfo newValue, OwnedIdentityInfo oldValue) {
        if (newValue == null) {
            return;
        }
        ViewControllerHelper.smartUIUpdate(() -> {
            OwnedIdentityInfo current = ownedIdentityInfoProperty.get();
            boolean sameIdentity = current != null && current.genId().equals(newValue.genId());
            editableProperty.set(!newValue.isKeycloakManaged());
            // Pending edits of this identity are kept; another identity always reloads the form.
            if (!sameIdentity || !suppressExternalUpdates.get()) {
                fill(newValue);
            }
            ownedIdentityInfoProperty.set(newValue);
        });
    }

    private void fill(OwnedIdentityInfo info) {
        IdentityDetailsInfo details = info.detailsInfo();
        nicknameProperty.set(info.nickname().orElse(null));
        firstNameProperty.set(details.firstName().orElse(null));
        lastNameProperty.set(details.lastName().orElse(null));
        companyProperty.set(details.company().orElse(null));
        jobTitleProperty.set(details.position().orElse(null));
        discardPendingPhoto();
        photoUrlRelPathProperty.set(details.photoUrl().orElse(null));
    }

    /**
     * Sends the edits of the identity being edited: nickname (synced to the other devices),
     * details (unless keycloak-managed, and only if a name remains) and photo.
     */
    public void save() {
        OwnedIdentityInfo info = ownedIdentityInfoProperty.get();
        if (info == null) {
            return;
        }
        byte[] bytesOwnedIdentity = info.bytesOwnedIdentity();

        Optional<String> nickname = Optional.of(trim(nicknameProperty.get())).filter(s -> !s.isEmpty());
        if (!nickname.equals(info.nickname())) {
            AsyncTaskExecutor.submitTask(() -> AtomTasks.updateOwnedIdentityNickname(info.genId(), nickname, true));
        }

        String first = trim(firstNameProperty.get());
        String last = trim(lastNameProperty.get());
        String company = trim(companyProperty.get());
        String position = trim(jobTitleProperty.get());
        IdentityDetailsInfo details = info.detailsInfo();
        boolean detailsChanged = !Objects.equals(first, details.firstName().orElse(""))
                || !Objects.equals(last, details.lastName().orElse(""))
                || !Objects.equals(company, details.company().orElse(""))
                || !Objects.equals(position, details.position().orElse(""));
        if (!info.isKeycloakManaged() && detailsChanged && !(first.isEmpty() && last.isEmpty())) {
            AsyncTaskExecutor.submitTask(() -> {
                if (!OwnedIdentityApi.modifyOwnedIdentityDetails(bytesOwnedIdentity, first, last, company, position)) {
                    AppLogger.e("EditIdentitySettingViewModel: unable to modify the owned identity details");
                }
            });
        }

        if (chosenPhotoPath != null) {
            // The preview copy is dropped once the published photo has been imported.
            String preview = previewPhotoRelPath;
            OwnedIdentityApi.importAndUpdateOwnedIdentityPhoto(bytesOwnedIdentity, chosenPhotoPath,
                    () -> deletePreview(preview), () -> deletePreview(preview));
            chosenPhotoPath = null;
            previewPhotoRelPath = null;
        } else if (deletePhoto && details.photoUrl().isPresent()) {
            AsyncTaskExecutor.submitTask(() -> OwnedIdentityApi.removeOwnedIdentityPhoto(bytesOwnedIdentity));
        }
        deletePhoto = false;
    }

    /**
     * Puts the form back to the identity's stored values.
     */
    public void cancel() {
        OwnedIdentityInfo info = ownedIdentityInfoProperty.get();
        if (info != null) {
            fill(info);
        } else {
            discardPendingPhoto();
        }
    }

    /**
     * Prepares a preview of the photo at absolutePath (resized to at most 1080 px); it is
     * published on save.
     */
    public void onEditPhotoChosen(String absolutePath) {
        discardPendingPhoto();
        chosenPhotoPath = absolutePath;
        AsyncTaskExecutor.submitTask(() -> FileApi._resizeCompressAndEncryptImageTask(absolutePath, 1080, 1080,
                relativePath -> ViewControllerHelper.smartUIUpdate(() -> {
                    // A later choice, a cancel or a save made this preview useless.
                    if (!absolutePath.equals(chosenPhotoPath)) {
                        deletePreview(relativePath);
                        return;
                    }
                    previewPhotoRelPath = relativePath;
                    photoUrlRelPathProperty.set(relativePath);
                }),
                error -> AppLogger.e("EditIdentitySettingViewModel: unable to prepare the chosen photo", error)));
    }

    /**
     * Marks the photo for removal on save.
     */
    public void markDeletePhoto() {
        discardPendingPhoto();
        deletePhoto = true;
        photoUrlRelPathProperty.set(null);
    }

    private void discardPendingPhoto() {
        deletePreview(previewPhotoRelPath);
        previewPhotoRelPath = null;
        chosenPhotoPath = null;
        deletePhoto = false;
    }

    private static void deletePreview(String relativePath) {
        if (relativePath != null) {
            AsyncTaskExecutor.submitTask(() -> FileApi._deleteCustomImageTask(relativePath));
        }
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
