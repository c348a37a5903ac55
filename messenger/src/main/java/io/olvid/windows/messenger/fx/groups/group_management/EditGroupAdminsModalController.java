/*
 * Shows a fixed-size modal for picking which group members are admins, and saves the choice by
 * switching the group to the controlled type. The layout has a header, a select-all switch, a list
 * of members each with its own admin switch, and Cancel and Save buttons. Every switch reads and
 * writes the same observable set, selectedAdmins, which starts as a copy of preselectedAdmins.
 * Listeners on that set keep the select-all switch and every visible cell in step with it. Save
 * snapshots the set and, off the FX thread, either closes at once when nothing changed or sends
 * the engine a change set with the controlled group type and the recomputed permissions.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.contacts.contacts_list.ContactListCell;
import io.olvid.windows.messenger.fx.custom_components.toggle_switch.TSwitch;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.ModalHeaderFactory;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class EditGroupAdminsModalController extends BaseModalController {
    private final Group group;
    private final List<ContactInfo> members;
    /**
     * Used twice: to seed selectedAdmins when the modal opens, and to tell on save whether
     * anything changed.
     */
    private final Set<ContactInfo> preselectedAdmins;

    private final StackPane root = new StackPane();
    private final VBox container = new VBox(16);
    private final ObservableList<ContactInfo> memberItems = FXCollections.observableArrayList();
    /**
     * The single source of the admin choice; the list cells, the select-all switch and the save
     * all work from this set.
     */
    private final ObservableSet<ContactInfo> selectedAdmins = FXCollections.observableSet(new HashSet<>());

    public EditGroupAdminsModalController(Group group, List<ContactInfo> members, Set<ContactInfo> preselectedAdmins) {
        this.group = Objects.requireNonNull(group);
        this.members = Objects.requireNonNull(members);
        this.preselectedAdmins = Objects.requireNonNull(preselectedAdmins);
        // buildUi must run first. When the select-all switch is built, memberItems is still empty,
        // so the switch starts off. Its listener then reacts to initData filling selectedAdmins
        // and sets the correct state.
        buildUi();
        initData();
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
    }

    private void buildUi() {
        double fixedWidth = 520;
        double fixedHeight = 600;
        // Equal min, pref and max sizes keep the modal at exactly 520 by 600, whatever the number
        // of members.
        root.setMinSize(fixedWidth, fixedHeight);
        root.setPrefSize(fixedWidth, fixedHeight);
        root.setMaxSize(fixedWidth, fixedHeight);

        container.setAlignment(Pos.TOP_CENTER);
        container.setPadding(new Insets(20));
        container.setFillWidth(true);
        container.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        HBox header = ModalHeaderFactory.create(
                ViewControllerHelper.getString("modal_new_group_admin_title"),
                this::attemptCloseTopOnly,
                this::closeModalIfPossible
        );

        HBox selectAllRow = buildSelectAllRow();

        ListView<ContactInfo> listView = new ListView<>(memberItems);
        listView.setCellFactory(list -> new AdminCell());
        // A fixed cell height lets the list skip measuring each cell, which fits the rebuilt
        // switch content in every cell.
        listView.setFixedCellSize(70);
        listView.getStyleClass().addAll("c-list", "c-scroll-pane", "hoverable-list");
        listView.setMaxWidth(Double.MAX_VALUE);

        HBox buttons = new HBox(12);
        buttons.setAlignment(Pos.CENTER);
        Button cancel = new Button(ViewControllerHelper.getString("cancel"));
        cancel.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancel, ButtonSizeHelper.Size.MD);
        cancel.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(cancel, Priority.ALWAYS);
        // Cancel discards the selection; no change reaches the engine.
        cancel.setOnAction(e -> attemptCloseTopOnly());

        Button save = new Button(ViewControllerHelper.getString("contact_card_save"));
        save.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(save, ButtonSizeHelper.Size.MD);
        save.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(save, Priority.ALWAYS);
        save.setOnAction(e -> saveControlledType());
        buttons.getChildren().addAll(cancel, save);

        container.getChildren().addAll(header, selectAllRow, listView, buttons);
        root.getChildren().add(container);
    }

    private void initData() {
        // memberItems is filled before selectedAdmins, so the select-all listener compares against
        // the full member count. For example, with 3 members and 3 preselected admins, it turns
        // the switch on.
        memberItems.setAll(members);
        selectedAdmins.addAll(preselectedAdmins);
    }

    private HBox buildSelectAllRow() {
        HBox row = new HBox();
        row.setAlignment(Pos.CENTER_LEFT);
        Label label = new Label(ViewControllerHelper.getString("modal_new_group_parameter_select_everything"));
        label.getStyleClass().add("u-title-md");
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        TSwitch toggle = new TSwitch();
        toggle.getStyleClass().add("c-switch");
        // An empty member list keeps the switch off, even though both sizes are 0.
        toggle.setSelected(!memberItems.isEmpty() && selectedAdmins.size() == memberItems.size());
        selectedAdmins.addListener((SetChangeListener<ContactInfo>) change ->
                toggle.setSelected(!memberItems.isEmpty() && selectedAdmins.size() == memberItems.size()));
        // Turning the switch on makes every listed member an admin. Turning it off clears the
        // whole set, preselected admins included.
        toggle.setOnAction(e -> {
            if (toggle.isSelected()) {
                selectedAdmins.addAll(memberItems);
            } else {
                selectedAdmins.clear();
            }
        });
        row.getChildren().addAll(label, spacer, toggle);
        return row;
    }

    private void saveControlledType() {
        // Set.copyOf takes an immutable copy on the FX thread, so later toggles cannot change what
        // is saved.
        java.util.Set<ContactInfo> selectedAdminsSnapshot = Set.copyOf(selectedAdmins);
        AsyncTaskExecutor.submitTask(() -> {
            try {
                // Compares set contents only. If the final choice equals the starting admins, even
                // after toggling back and forth, the modal closes without contacting the engine.
                if (selectedAdminsSnapshot.equals(preselectedAdmins)) {
                    Platform.runLater(this::closeModalIfPossible);
                    return;
                }
                OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(group.getOwnedIdentityId());
                // If the owned identity is missing, the save stops and the modal stays open.
                if (ownedIdentity == null) return;

                // The controlled type is always sent as not read-only, with remote deletion
                // limited to admins, whatever the group's earlier settings.
                Optional<String> serializedGroupTypeOpt = GroupHelper.getObvSerializedGroupType(
                        GroupType.CONTROLLED,
                        false,
                        GroupCreationFlowModel.DeletePermission.ADMIN_ONLY
                );
                if (serializedGroupTypeOpt.isEmpty()) {
                    return;
                }

                // An empty admin choice is refused with only a warning in the log; the modal stays
                // open and nothing is sent.
                if (selectedAdminsSnapshot.isEmpty()) {
                    AppLogger.w("Cannot switch group to controlled without at least one admin");
                    return;
                }

                List<GroupMemberPermissions> knownPermissions = DbManager.getInstance().getGroupMemberPermissionsDao()
                        .getMemberPermissionsFromGroup(group);

                ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
                changeSet.updatedJsonGroupType = serializedGroupTypeOpt.get();
                // GroupHelper works out the per-identity changes from the stored permissions and
                // the chosen admins. The resulting map is keyed by identity bytes.
                java.util.Map<BytesKey, java.util.Set<String>> permissionChanges = GroupHelper.buildPermissionsChangePerIdentityBytes(
                        knownPermissions,
                        List.copyOf(selectedAdminsSnapshot),
                        List.of()
                );
                for (java.util.Map.Entry<BytesKey, java.util.Set<String>> entry : permissionChanges.entrySet()) {
                    // Converts each entry to the engine's types: the BytesKey bytes become an
                    // ObvBytesKey, and the permission strings become GroupV2 permissions.
                    changeSet.permissionChanges.put(new ObvBytesKey(entry.getKey().bytes),
                            GroupV2.Permission.fromStrings(entry.getValue()));
                }

                EngineWrapper.getInstance().initiateGroupV2Update(
                        ownedIdentity.getBytesOwnedIdentity(),
                        group.getBytesGroupIdentifier(),
                        changeSet
                );

                Platform.runLater(this::closeModalIfPossible);
            } catch (Exception e) {
                // Failures are only logged, and the modal stays open.
                AppLogger.e("Failed to update controlled group admins", e);
            }
        });
    }

    /**
     * Does nothing when no close delegate has been set.
     */
    private void closeModalIfPossible() {
        if (getCloseModalDelegate() != null) {
            getCloseModalDelegate().run();
        }
    }

    @Override
    public Region getLayout() {
        return root;
    }

    // List cell showing a contact with an admin toggle kept in sync with selectedAdmins
    private class AdminCell extends ContactListCell {
        /**
         * The listener for the item this cell shows now. It is removed on every updateItem, so
         * reused cells don't pile listeners onto the shared set.
         */
        private SetChangeListener<ContactInfo> selectedAdminsListener;
        /**
         * Read by the switch handler and the listener, so both act on the contact the cell
         * currently shows, not on the one it was first built for.
         */
        private ContactInfo currentContact;

        public AdminCell() {
            super(false);

            listViewProperty().addListener((obs, oldLV, newLV) -> {
                if (newLV != null) {
                    // Sizes the cell to the list's width minus 20 once the cell is attached to a
                    // list.
                    prefWidthProperty().bind(newLV.widthProperty().subtract(20));
                }
            });
        }

        @Override
        public void updateItem(ContactInfo contact, boolean empty) {
            super.updateItem(contact, empty);
            setText(null);
            setPadding(Insets.EMPTY);
            getCheckBoxParent().setPadding(Insets.EMPTY);

            // The old listener must be removed before the empty check; otherwise a cell that
            // becomes empty would keep reacting to set changes.
            if (selectedAdminsListener != null) {
                selectedAdmins.removeListener(selectedAdminsListener);
                selectedAdminsListener = null;
            }

            // An empty cell clears its graphic and its switch area, so no switch from an earlier
            // item stays visible.
            if (empty || contact == null) {
                currentContact = null;
                setGraphic(null);
                getCheckBoxParent().getChildren().clear();
                return;
            }

            currentContact = contact;

            TSwitch toggle = new TSwitch();
            toggle.getStyleClass().add("c-switch");
            Label state = new Label();
            state.getStyleClass().add("u-body");
            state.setTextOverrun(OverrunStyle.CLIP);
            state.setMaxWidth(Double.MAX_VALUE);

            boolean isAdmin = selectedAdmins.contains(contact);
            toggle.setSelected(isAdmin);
            state.setText(isAdmin
                    ? ViewControllerHelper.getString("modal_new_group_parameter_admin_label_admin")
                    : ViewControllerHelper.getString("modal_new_group_parameter_admin_label_not_admin"));

            // The switch changes only the shared set. The set's listeners, this cell's and the
            // select-all switch's, then update the display.
            toggle.setOnAction(e -> {
                if (toggle.isSelected()) {
                    selectedAdmins.add(currentContact);
                } else {
                    selectedAdmins.remove(currentContact);
                }
            });

            // Runs on any change to the set, such as select-all, and recomputes this cell's switch
            // and label from the set.
            selectedAdminsListener = change -> {
                if (currentContact == null) {
                    return;
                }
                boolean admin = selectedAdmins.contains(currentContact);
                toggle.setSelected(admin);
                state.setText(admin
                        ? ViewControllerHelper.getString("modal_new_group_parameter_admin_label_admin")
                        : ViewControllerHelper.getString("modal_new_group_parameter_admin_label_not_admin"));
            };
            selectedAdmins.addListener(selectedAdminsListener);

            VBox rightBox = new VBox(toggle, state);
            rightBox.setAlignment(Pos.CENTER_RIGHT);
            rightBox.setSpacing(4);
            rightBox.setMaxWidth(Double.MAX_VALUE);

            setMaxWidth(Double.MAX_VALUE);
            getCheckBoxParent().setMaxWidth(Region.USE_PREF_SIZE);
            // Replaces the switch area's contents, so a reused cell shows only the switch and
            // label for its current contact.
            getCheckBoxParent().getChildren().setAll(rightBox);
        }

        @Override
        protected void layoutChildren() {
            super.layoutChildren();
            // Resets the cell's maximum width to unbounded after every layout pass.
            setMaxWidth(Double.MAX_VALUE);
        }
    }
}
