/*
 * Holds the state shared by the group-creation screens: chosen members, chosen admins, read-only
 * and delete-permission settings, name, description and photo path. Most values are JavaFX
 * properties, so screen controllers bind to them instead of copying them. The member selection
 * model is not created here. MemberSelectionController injects it through setSelectedModelContact,
 * and it stays null until then. Every controller that reads it while being built must therefore be
 * created after that call. The reachable-contact list is derived once, when the model is built.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation;

import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public class GroupCreationFlowModel {
    public enum DeletePermission {
        ADMIN_ONLY,
        NO_ONE,
        EVERY_ONE
    }

    /**
     * Observable so that views can react when an entry is added or removed; it maps each contact
     * to a set of strings.
     */
    private final ObservableMap<ContactInfo, Set<String>> contactPermission = FXCollections.observableHashMap();
    private final Set<String> ownedPermission = new HashSet<>();
    /**
     * Admin picks live in their own selection model, separate from the member selection.
     * AdminSelectionController and its cells therefore share one set of chosen admins.
     */
    private final ListPanelSelectModel<ContactInfo> adminSelectModel = new ListPanelSelectModel<>(true, false);
    /**
     * Not final and null until setSelectedModelContact is called.
     */
    private ListPanelSelectModel<ContactInfo> selectedModelContact;
    /**
     * AdvanceParametersController binds this to its toggle, so it cannot be set directly after
     * that.
     */
    private final BooleanProperty readOnly = new SimpleBooleanProperty();
    /**
     * The default matches the combo's initial selection in AdvanceParametersController. That
     * controller binds this property, which makes any later direct set fail.
     */
    private final ObjectProperty<DeletePermission> deletePermission = new SimpleObjectProperty<>(DeletePermission.ADMIN_ONLY);
    /**
     * Has no initial value, so getDiscussionType returns null until it is set.
     */
    private final ObjectProperty<GroupType> discussionType = new SimpleObjectProperty<>();
    /**
     * Absolute path of the processed photo, or null until ConfirmationController finishes encoding
     * one.
     */
    private String absPhotoPath = null;
    /**
     * Starts empty. ConfirmationController binds it two-way to its text field, so it takes the
     * field's text at that moment.
     */
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty description = new SimpleStringProperty("");

    /**
     * The field initializer reads the singleton when the model is built. The list then keeps only
     * contacts for which isReachable is true.
     */
    private final LiveData<List<ContactInfo>> contacts= ListLiveData.filter(SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity, ContactInfo::isReachable);


    public GroupCreationFlowModel() {
    }

    public ListPanelSelectModel<ContactInfo> getSelectedModelContact() {
        return selectedModelContact;
    }

    /**
     * Called by MemberSelectionController; the later screens dereference this value without a null
     * check.
     */
    public void setSelectedModelContact(ListPanelSelectModel<ContactInfo> selectedModelContact) {
        this.selectedModelContact = selectedModelContact;
    }

    public LiveData<List<ContactInfo>> getContacts() {
        return contacts;
    }

    public ObservableMap<ContactInfo, Set<String>> getContactPermission() {
        return contactPermission;
    }

    public Set<String> getOwnedPermission() {
        return ownedPermission;
    }

    public boolean isReadOnly() {
        return readOnly.get();
    }

    public BooleanProperty readOnlyProperty() {
        return readOnly;
    }

    public ListPanelSelectModel<ContactInfo> getAdminSelectModel() {
        return adminSelectModel;
    }

    public DeletePermission getDeletePermission() {
        return deletePermission.get();
    }

    public ObjectProperty<DeletePermission> deletePermissionProperty() {
        return deletePermission;
    }

    public GroupType getDiscussionType() {
        return discussionType.get();
    }

    public ObjectProperty<GroupType> discussionTypeProperty() {
        return discussionType;
    }

    public String getAbsPhotoPath() {
        return absPhotoPath;
    }

    public void setAbsPhotoPath(String absPhotoPath) {
        this.absPhotoPath = absPhotoPath;
    }

    public String getName() {
        return name.get();
    }

    public StringProperty nameProperty() {
        return name;
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getDescription() {
        return description.get();
    }

    public StringProperty descriptionProperty() {
        return description;
    }

    public void setDescription(String description) {
        this.description.set(description);
    }
}
