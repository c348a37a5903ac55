/*
 * Builds the admin-choice screen. It shows a list of the contacts already chosen as members, each
 * with a switch that tells whether that contact is an admin, and a "select everything" switch
 * above the list. The list items come from the member selection set, turned into an
 * ObservableList. Admin picks go into the flow model's separate admin selection model. The
 * constructor dereferences the member selection model, so this controller must be built after
 * MemberSelectionController has set it.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation.controller;

import io.olvid.windows.messenger.fx.contacts.contacts_list.ContactListCell;
import io.olvid.windows.messenger.fx.custom_components.toggle_switch.TSwitch;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.StandardListViewController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BindingUtils;
import io.olvid.windows.messenger.livedata.info.ContactInfo;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class AdminSelectionController {
    private final GroupCreationFlowModel model;
    private final VBox root;


    public AdminSelectionController(GroupCreationFlowModel flowModel) {
        root = new VBox();
        this.model = flowModel;
        // The member selection is a set, and BindingUtils.of turns it into the list form a
        // ListView needs.
        ObservableSet<ContactInfo> contactListSet = model.getSelectedModelContact().getSelectedItems();
        ObservableList<ContactInfo> contactList = BindingUtils.of(contactListSet);
        // Every cell comes from ContactParameterListCell, and the list shares the flow model's
        // admin selection model, so a click on a row changes the admin set.
        StandardListViewController<ContactInfo> standardListView = new StandardListViewController<>(listView -> new ContactParameterListCell(), contactList, model.getAdminSelectModel(), (contact, thisNode) -> {
        });
        // A fixed row height of 70 lets the ListView lay out rows without measuring each cell.
        standardListView.getListView().setFixedCellSize(70);
        standardListView.getListView().getStyleClass().addAll("c-list", "c-scroll-pane", "hoverable-list");
        HBox allHBox = createSelectAllHBox(contactList);
        root.setPadding(new Insets(32, 0, 0, 0));
        root.getChildren().addAll(allHBox, standardListView.getListView());
    }

    private HBox createSelectAllHBox(ObservableList<ContactInfo> contactList) {
        Label label = new Label(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal_new_group_parameter_select_everything"));
        label.getStyleClass().add("u-title-lg");
        Region filler = new Region();
        HBox.setHgrow(filler, Priority.ALWAYS);
        TSwitch toggle = new TSwitch();
        toggle.getStyleClass().add("c-switch");
        // Turns the switch on only when every listed member is an admin. For example, with 3
        // members and 3 admins the sizes match and it is on; removing one admin gives 2 ≠ 3 and
        // turns it off. It is only recomputed when the admin set changes.
        SetChangeListener<ContactInfo> selectAdminListener = change -> {
            toggle.setSelected(change.getSet().size() == contactList.size());
        };
        ObservableSet<ContactInfo> selectedAdmin = model.getAdminSelectModel().getSelectedItems();
        selectedAdmin.addListener(selectAdminListener);
        // Adds or removes every current member to or from the admin set. Each change fires the set
        // listener above, which recomputes the switch state.
        toggle.setOnAction(event -> {
            if (toggle.isSelected()) {
                model.getSelectedModelContact().getSelectedItems().forEach(model.getAdminSelectModel()::selectItem);
            } else {
                model.getSelectedModelContact().getSelectedItems().forEach(model.getAdminSelectModel()::unselectItem);
            }
        });
        return new HBox(label, filler, toggle);
    }

    public Node getRoot() {
        return root;
    }

    /**
     * Reuses ContactListCell but replaces its checkbox area with an admin switch and a text label,
     * both driven by the inherited select value.
     */
    private class ContactParameterListCell extends ContactListCell {
        private final ObjectProperty<ContactInfo> contactProperty = new SimpleObjectProperty<>();

        public ContactParameterListCell() {
            super(false);
            // Wires the cell to the admin selection model before the switch and label bind to
            // select.
            setSelectModel(model.getAdminSelectModel());
            installAdminSwitch();
        }

        @Override
        public void updateItem(ContactInfo contact, boolean empty) {
            super.updateItem(contact, empty);
            // All content is in the graphic, so any text set by the parent cell is cleared.
            setText(null);
            if (contact == null || empty) {
                setGraphic(null);
            } else {
                contactProperty.set(contact);
            }
        }


        private void installAdminSwitch() {
            Label adminLabel = createAdminNode();
            TSwitch tSwitch = new TSwitch();
            tSwitch.getStyleClass().add("c-switch");
            // Clicks pass through to the cell, which updates the admin selection. The switch only
            // mirrors select through its binding, and it cannot be set directly.
            tSwitch.setMouseTransparent(true);
            tSwitch.selectedProperty().bind(select);
            VBox vBox = new VBox(tSwitch, adminLabel);
            vBox.setAlignment(Pos.CENTER_RIGHT);
            // setAll replaces whatever the parent cell had put in that container.
            getCheckBoxParent().getChildren().setAll(vBox);
        }

        private Label createAdminNode() {
            Label label = new Label();
            // The label text follows select, switching between the admin and not-admin strings.
            label.textProperty().bind(Bindings.when(select)
                    .then(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal_new_group_parameter_admin_label_admin"))
                    .otherwise(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal_new_group_parameter_admin_label_not_admin")));
            label.getStyleClass().add("u-title-lg");
            return label;
        }
    }
}
