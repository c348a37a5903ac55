/*
 * Holds the shared state of a group creation flow: a filtered list of reachable contacts,
 * per-contact permission sets, the owned identity's permissions, an admin selection model, and the
 * group's name, description, photo path, delete policy and discussion template. Most values are
 * JavaFX properties or an observable map, so views can bind to them and react to edits. The photo
 * path and the selected-contact model are plain fields, and changing them notifies no listener. No
 * logic runs here beyond the contact filter. Getters hand out the same mutable objects the model
 * holds, so callers edit the state in place.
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

public class GroupFlowModel {

	/**
	 * Keyed by ContactInfo, so entries depend on ContactInfo equality; puts and removals fire map
	 * change listeners.
	 */
	private final ObservableMap<ContactInfo, Set<String>> contactPermission = FXCollections.observableHashMap();
	/**
	 * A plain set, not observable: adding or removing permissions here notifies no one.
	 */
	private final Set<String> ownedPermission = new HashSet<>();
	private final ListPanelSelectModel<ContactInfo> adminSelectModel = new ListPanelSelectModel<>(true, true);
	private final LiveData<List<ContactInfo>> contacts;
	private final BooleanProperty readOnly = new SimpleBooleanProperty();
	/**
	 * Starts at ADMIN_ONLY, while discussionType has no initial value, so getDiscussionType
	 * returns null until a template is set.
	 */
	private final ObjectProperty<DeletePermission> deletePermission = new SimpleObjectProperty<>(DeletePermission.ADMIN_ONLY);
	private final ObjectProperty<DiscussionTemplate> discussionType = new SimpleObjectProperty<>();
	/**
	 * Name and description start as empty strings rather than null.
	 */
	private final StringProperty name = new SimpleStringProperty("");
	private final StringProperty description = new SimpleStringProperty("");
	/**
	 * Null until setSelectedModelContact is called, so getSelectedModelContact returns null before
	 * that.
	 */
	private ListPanelSelectModel<ContactInfo> selectedModelContact;
	private String absPhotoPath = null;

	public GroupFlowModel() {
		// Only reachable contacts (with a channel or a prekey) are offered. An unreachable contact
		// is filtered out and reappears once it becomes reachable.
		this.contacts = ListLiveData.filter(SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity,
				ContactInfo::isReachable);
	}

	public ListPanelSelectModel<ContactInfo> getSelectedModelContact() {
		return selectedModelContact;
	}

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

	/**
	 * Three delete policies; deletePermission defaults to ADMIN_ONLY.
	 */
	public enum DeletePermission {
		ADMIN_ONLY,
		NO_ONE,
		EVERY_ONE;
	}

	public DeletePermission getDeletePermission() {
		return deletePermission.get();
	}

	public ObjectProperty<DeletePermission> deletePermissionProperty() {
		return deletePermission;
	}

	public DiscussionTemplate getDiscussionType() {
		return discussionType.get();
	}

	public ObjectProperty<DiscussionTemplate> discussionTypeProperty() {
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
