/*
 * Drives the contact list's three-way filter toggle and publishes the chosen tab through an
 * observable property that callers listen to. The constructor loads the FXML view with this
 * instance as controller, and the injected toggles are wired in initialize. The Directory toggle
 * appears only when the selected owned identity is Keycloak-managed and the caller has set
 * Keycloak as available. If it disappears while selected, the selection falls back to Contact.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list.toggle;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.net.URL;
import java.util.HashMap;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Region;

@FXMLView(path = ContactToggleFilterController.FXML_PATH)
public class ContactToggleFilterController extends BaseViewController {
    public static final String FXML_PATH = "fx/generic_types/list_view/filterToggle.fxml";
    /**
     * Holds null until a toggle is selected, because looking up a null toggle in the tab map
     * returns null.
     */
    private final ObjectProperty<ContactTab> tabProperty = new SimpleObjectProperty<>();

    public ContactToggleFilterController() {
        ViewControllerHelper
                .loadNodeWithExplicitController(this, FXML_PATH);
    }

    @FXML
    private ToggleButton contact_toggle, directory_toggle, other_toggle;
    @FXML
    private ToggleGroup contact;
    @FXML
    private Region root;

    // region Keycloak availability management

    private final BooleanProperty currentIdentHasKeycloak = new SimpleBooleanProperty();
    private final BooleanProperty keycloakAvailable = new SimpleBooleanProperty();

    private LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentityLiveDataListener;

    // endregion

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);
        // Must run after FXML injection, since the bindings use the injected toggles and group.
        initBind();
    }

    private void initBind() {
        var tabMap = new HashMap<Toggle, ContactTab>();
        tabMap.put(contact_toggle, ContactTab.CONTACT);
        tabMap.put(other_toggle, ContactTab.OTHER);
        tabMap.put(directory_toggle, ContactTab.DIRECTORY);
        contact
                .selectedToggleProperty()
                .addListener((observable, oldValue, newValue) -> {
                    // Clicking the already selected toggle clears the group selection. Reselecting
                    // the old toggle fires this listener again with a non-null value, so the group
                    // never stays empty.
                    if (newValue == null) {
                        oldValue.setSelected(true);
                    }
                    tabProperty.set(tabMap.get(contact.getSelectedToggle()));
                });
        // Syncs the property with whatever selection the FXML sets, since the listener only fires
        // on later changes.
        tabProperty.set(tabMap.get(contact.getSelectedToggle()));

        // Keycloak availability management
        ownedIdentityLiveDataListener = (newValue, oldValue) ->
                ViewControllerHelper.smartUIUpdate(() ->
                        newValue.ifPresent(it ->
                                currentIdentHasKeycloak.set(it.isKeycloakManaged())
                        )
                );
        // Registers a listener whose callback does nothing for an empty Optional, so the previous
        // Keycloak flag is kept.
        SelectedOwnedIdentitySingleton.getInstance().addListener(ownedIdentityLiveDataListener);
        // Hiding also unmanages the toggle, so it takes no layout space when it is not shown.
        directory_toggle.visibleProperty().bind(directory_toggle.managedProperty());
        directory_toggle.managedProperty().bind(currentIdentHasKeycloak.and(keycloakAvailable));
        directory_toggle.managedProperty().addListener((observable, oldValue, newValue) -> {
            // Selecting Contact fires the group listener, which moves tabProperty off the hidden
            // Directory tab.
            if (!newValue && tabProperty.get() == ContactTab.DIRECTORY) {
                contact_toggle.setSelected(true);
            }
        });
    }

    @Override
    public javafx.scene.layout.Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    public ObjectProperty<ContactTab> getTabProperty() {
        return tabProperty;
    }

    public boolean isKeycloakAvailable() {
        return keycloakAvailable.get();
    }

    public BooleanProperty keycloakAvailableProperty() {
        return keycloakAvailable;
    }

    /**
     * Combined with the identity's Keycloak flag to decide whether the Directory toggle is shown.
     */
    public void setKeycloakAvailable(boolean keycloakAvailable) {
        this.keycloakAvailable.set(keycloakAvailable);
    }

    public void selectContact() {
        contact_toggle.setSelected(true);
    }

    public void selectOther() {
        other_toggle.setSelected(true);
    }

    public void selectDirectory() {
        directory_toggle.setSelected(true);
    }

    private ToggleButton getToggleButtonForTab(ContactTab tab) {
        // Exhaustive over the enum, so every tab maps to one of the three injected buttons.
        return switch (tab) {
            case CONTACT -> contact_toggle;
            case OTHER -> other_toggle;
            case DIRECTORY -> directory_toggle;
        };
    }

    public void addEmptyStyleClass(ContactTab tab) {
        ToggleButton toggleButton = getToggleButtonForTab(tab);
        // The contains check keeps the class from being added twice, because style class lists
        // accept duplicates.
        if (toggleButton != null && !toggleButton.getStyleClass().contains("filter-toggle-empty")) {
            toggleButton.getStyleClass().add("filter-toggle-empty");
        }
    }

    public void removeEmptyStyleClass(ContactTab tab) {
        ToggleButton toggleButton = getToggleButtonForTab(tab);
        if (toggleButton != null) {
            // Removing one occurrence is enough, because addEmptyStyleClass never adds the class
            // twice.
            toggleButton.getStyleClass().remove("filter-toggle-empty");
        }
    }
}
