/*
 * Shows a two-step modal for editing an existing group's advanced parameters and saves the result
 * as a custom group type. The constructor registers a parameters step with Cancel and Save and an
 * admin-choice step that leads back to it. It then loads the group's members and current admins in
 * the background and selects them in the shared GroupCreationFlowModel on the FX thread. Save
 * copies the model's selections, works out a permission set for each selected contact off the FX
 * thread, and sends a change set to the engine. Once that call returns without an exception, it
 * writes the computed permissions back into the model and closes the modal.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.ContactGroupJoinGenerated;
import io.olvid.windows.messenger.database.tables.gen.GroupMemberPermissionsGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.discussions.discussion_modal_new.DiscussionFlowId;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.FlowConstructor;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.AdminSelectionController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.AdvanceParametersController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ModalButtonType;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javafx.application.Platform;
import javafx.scene.layout.Region;

public class EditAdvancedGroupParametersModalController extends BaseModalController {
    private final Group group;
    /**
     * Holds both steps, keyed by their state ids; getLayout returns this flow's layout, so it is
     * the whole content of the modal.
     */
    private final ModalFlowController<DiscussionFlowId> flow = new ModalFlowController<>();

    /**
     * buildFlow hands the model to the step controllers before initModelFromGroup fills it. The
     * member and admin selections arrive later, through Platform.runLater, after the database
     * reads finish.
     */
    public EditAdvancedGroupParametersModalController(Group group, GroupCreationFlowModel model) {
        this.group = Objects.requireNonNull(group);
        Objects.requireNonNull(model);
        buildFlow(model);
        initModelFromGroup(model);
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
    }

    private void buildFlow(GroupCreationFlowModel model) {
        AdvanceParametersController advanceParametersController = new AdvanceParametersController(model, flow);
        ModalFlowController.builder()
                .withInnerNode(advanceParametersController.getLayout())
                .withTitle(ViewControllerHelper.getString("modal.new_group.type.parameters.title"))
                .withBottomButton(new ButtonBuilder().withStandardButtonDefault(ModalButtonType.CANCEL).build(),
                        new ButtonBuilder().withStandardButtonDefault(ModalButtonType.TEXT_PRIMARY)
                                .withCustomInstance(btn -> {
                                    btn.setText(ViewControllerHelper.getString("contact_card_save"));
                                    // The handler reads the model only when the button is clicked,
                                    // so the save uses whatever the user selected in both steps.
                                    btn.setOnAction(e -> saveAdvancedType(model));
                                }).build())
                .addInModalStateFlow(FlowConstructor.GroupFlowStateId.ADVANCE_PARAMETERS, flow);

        AdminSelectionController adminSelectionController = new AdminSelectionController(model);
        ModalFlowController.builder()
                .withInnerNode(adminSelectionController.getRoot())
                .withTitle(ViewControllerHelper.getString("modal_new_group_admin_title"))
                .withoutButton()
                .<DiscussionFlowId>withPreviousStep(FlowConstructor.GroupFlowStateId.ADVANCE_PARAMETERS)
                .addInModalStateFlow(FlowConstructor.GroupFlowStateId.ADMIN_CHOICE, flow);

        // The modal always opens on the parameters step.
        flow.setState(FlowConstructor.GroupFlowStateId.ADVANCE_PARAMETERS);
    }

    private void saveAdvancedType(GroupCreationFlowModel model) {
        // Both selections are copied on the calling FX thread, so the background task works on
        // fixed snapshots rather than on lists the UI may still change.
        List<ContactInfo> selectedContacts = new ArrayList<>(model.getSelectedModelContact().getSelectedItems());
        java.util.Set<ContactInfo> selectedAdmins = new java.util.HashSet<>(model.getAdminSelectModel().getSelectedItems());

        AsyncTaskExecutor.submitTask(() -> {
            try {
                OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(group.getOwnedIdentityId());
                // If the owned identity row is missing, nothing is sent and the modal stays open.
                if (ownedIdentity == null) return;

                Map<ContactInfo, java.util.Set<String>> contactPermissions = new java.util.HashMap<>();
                // Fills contactPermissions as a side effect; the returned admin set is kept only
                // for the model's owned permissions and is not put into the change set.
                java.util.Set<String> ownedPermissions = buildOwnedPermissions(model, selectedContacts, selectedAdmins, contactPermissions);

                Optional<String> serializedGroupTypeOpt = GroupHelper.getObvSerializedGroupType(
                        GroupType.CUSTOM,
                        model.isReadOnly(),
                        model.getDeletePermission()
                );
                // If the group type cannot be serialized, the save stops silently and the modal
                // stays open.
                if (serializedGroupTypeOpt.isEmpty()) {
                    return;
                }

                ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
                changeSet.updatedJsonGroupType = serializedGroupTypeOpt.get();
                // Each selected contact's set is keyed by its identity bytes; a contact with no
                // entry in contactPermissions is left out of the change set.
                selectedContacts.forEach(contact -> {
                    java.util.Set<String> perms = contactPermissions.get(contact);
                    if (perms != null) {
                        changeSet.permissionChanges.put(new ObvBytesKey(contact.bytesContactIdentity()), io.olvid.engine.datatypes.containers.GroupV2.Permission.fromStrings(perms));
                    }
                });

                EngineWrapper.getInstance().initiateGroupV2Update(
                        ownedIdentity.getBytesOwnedIdentity(),
                        group.getBytesGroupIdentifier(),
                        changeSet
                );

                // Runs only after initiateGroupV2Update returns without throwing. The model's
                // permission collections are replaced on the FX thread, not merged with the old
                // ones.
                Platform.runLater(() -> {
                    model.getContactPermission().clear();
                    model.getContactPermission().putAll(contactPermissions);
                    model.getOwnedPermission().clear();
                    model.getOwnedPermission().addAll(ownedPermissions);

                    if (getCloseModalDelegate() != null) {
                        getCloseModalDelegate().run();
                    }
                });
            } catch (Exception e) {
                // Any failure, in the database reads or in the engine call, is only logged, and
                // the modal stays open.
                io.olvid.windows.messenger.logger.AppLogger.e("Failed to update advanced group parameters", e);
            }
        });
    }

    // Fills contactPermissions for every selected contact and returns the admin permission set, used for the owned identity
    private java.util.Set<String> buildOwnedPermissions(GroupCreationFlowModel model, List<ContactInfo> selectedContacts, java.util.Set<ContactInfo> selectedAdmins, Map<ContactInfo, java.util.Set<String>> contactPermissions) {
        // Members get SEND_MESSAGE and EDIT_OR_REMOTE_DELETE_OWN_MESSAGES unless the group is
        // read-only. For example, a read-only group with delete permission EVERY_ONE gives members
        // only REMOTE_DELETE_ANYTHING. Admins get GroupHelper's read-only admin set plus
        // REMOTE_DELETE_ANYTHING.
        java.util.Set<String> membersBase = new java.util.HashSet<>();
        if (!model.isReadOnly()) {
            membersBase.add(io.olvid.engine.datatypes.containers.GroupV2.Permission.SEND_MESSAGE.getString());
            membersBase.add(io.olvid.engine.datatypes.containers.GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES.getString());
        }
        java.util.Set<String> adminBase = new java.util.HashSet<>(GroupHelper.getReadOnlyAdminPermissionsAsString());
        switch (model.getDeletePermission()) {
            case ADMIN_ONLY -> {
                adminBase.add(io.olvid.engine.datatypes.containers.GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString());
            }
            case EVERY_ONE -> {
                adminBase.add(io.olvid.engine.datatypes.containers.GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString());
                membersBase.add(io.olvid.engine.datatypes.containers.GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString());
            }
            // Any other delete-permission value adds no delete right to either set.
            default -> {
            }
        }
        // Each contact gets its own copy of the base set, so changing one contact's set later
        // cannot change another's.
        selectedContacts.forEach(contact -> {
            if (selectedAdmins.contains(contact)) {
                contactPermissions.put(contact, new java.util.HashSet<>(adminBase));
            } else {
                contactPermissions.put(contact, new java.util.HashSet<>(membersBase));
            }
        });
        return adminBase;
    }

    @Override
    public Region getLayout() {
        return flow.getLayout();
    }

    /**
     * The members are the group's sorted contacts, looked up in DbCache; a contact missing from
     * the cache is dropped from the list.
     */
    private void initModelFromGroup(GroupCreationFlowModel model) {
        AsyncTaskExecutor.submitTask(() -> {
            DbManager db = DbManager.getInstance();
            List<ContactInfo> members = db.getContactDao().getSortedGroupMembers(group.getItemId()).stream()
                    .map(AbstractTableGenerated::getItemId)
                    .map(id -> io.olvid.windows.messenger.livedata.cache.DbCache.getInstance().getContactInfo(id))
                    .flatMap(Optional::stream)
                    .toList();

            // The admins are the other members' permission rows that carry the admin flag and
            // point to an existing contact-group join row, resolved to their contact and then to
            // DbCache.
            List<ContactInfo> admins = db.getGroupMemberPermissionsDao().getAllOthersPermissionsForGroup(group.getItemId()).stream()
                    .filter(GroupMemberPermissionsGenerated::hasPermissionAdmin)
                    .filter(p -> p.getContactGroupJoinId().isPresent())
                    .map(p -> db.getContactGroupJoinDao().get(p.getContactGroupJoinId().get()))
                    .filter(Objects::nonNull)
                    .map(ContactGroupJoinGenerated::getContactId)
                    .map(id -> io.olvid.windows.messenger.livedata.cache.DbCache.getInstance().getContactInfo(id))
                    .flatMap(Optional::stream)
                    .toList();

            Platform.runLater(() -> {
                ListPanelSelectModel<ContactInfo> contactSelection = model.getSelectedModelContact();
                // Creates and attaches a contact selection model when the flow model has none yet,
                // so the selections below have somewhere to go.
                if (contactSelection == null) {
                    contactSelection = new ListPanelSelectModel<>(true, false);
                    model.setSelectedModelContact(contactSelection);
                }
                // Both selections are cleared first, so the database state replaces any selection
                // made before this load finished.
                contactSelection.clearSelection();
                model.getAdminSelectModel().clearSelection();
                members.forEach(contactSelection::selectItem);
                admins.forEach(model.getAdminSelectModel()::selectItem);
            });
        });
    }

    @Override
    public void setCloseModalDelegate(Runnable closeModalDelegate) {
        super.setCloseModalDelegate(closeModalDelegate);
        // Also given to the flow, so the flow's Cancel button can close the modal as well.
        flow.setCloseModalDelegate(closeModalDelegate);
    }
}
