/*
 * Builds the member-selection list from the flow model's reachable contacts. It then places that
 * list's selection model into the flow model, where the later screens read it as the member set.
 * This controller must therefore be built before the admin, advanced-settings and confirmation
 * controllers.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation.controller;

import io.olvid.windows.messenger.fx.contacts.contacts_list.toggle.ContactToggledList;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;

import java.util.Optional;

import javafx.scene.layout.VBox;

public class MemberSelectionController {
    private final VBox listViewContainer;

    public MemberSelectionController(GroupCreationFlowModel flowModel) {
        ContactToggledList contactToggledList = new ContactToggledList(Optional.of(ContactToggledList.BOTTOM_MARGIN), false, false);
        contactToggledList.createContactListView(null, true, flowModel.getContacts(), true);
        contactToggledList.setHoverable(true);
        contactToggledList.init();
        this.listViewContainer = contactToggledList.getLayout();


        // Fixes the list's preferred height at 475.
        contactToggledList.getLayout().setPrefHeight(475);
        // This call is the only place in the flow where the member selection model is set.
        flowModel.setSelectedModelContact(contactToggledList.getContactSelectModel());
    }

    public VBox getRoot() {
        return listViewContainer;
    }

}
