/*
 * Builds the multi-step group creation modal. Each step's controller wraps one shared
 * GroupCreationFlowModel and is registered in the given ModalFlowController under a
 * GroupFlowStateId, with forward buttons calling setState and a back target declared per step. The
 * path runs from member selection to discussion type, then to confirmation, passing first through
 * advanced parameters when the type is custom. The confirmation's primary button turns the model's
 * choices into per-contact and owner permission sets, sends the group to the engine API and closes
 * the flow.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.GroupCreationInterface;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.discussions.discussion_modal_new.DiscussionFlowId;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.AdminSelectionController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.AdvanceParametersController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.ConfirmationController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.MemberSelectionController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.TemplateSelectionController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ModalButtonType;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalBuilderInterfaces;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Group creation steps in their go order.
 */
public class FlowConstructor {

    /**
     * Initialize the group modal with a previous step
     *
     * @param groupModalFlow the group modal flow
     * @param previousStepId the previous step id
     */
    public static void initGroupModal(ModalFlowController<DiscussionFlowId> groupModalFlow, DiscussionFlowId previousStepId) {
        // The steps are added only after the shared model exists. This variant gives member
        // selection a back target of previousStepId, so the group flow can be entered from another
        // screen of the same DiscussionFlowId flow.
        GroupCreationFlowModel flowModel = new GroupCreationFlowModel();
        addMemberSelectionModalWithPrevious(groupModalFlow, flowModel, previousStepId);
        addDiscussionTypeModal(groupModalFlow, flowModel);
        addAdvanceParametersModal(groupModalFlow, flowModel);
        addAdminChoiceModal(groupModalFlow, flowModel);
        addConfirmationModal(groupModalFlow, flowModel);
    }

    /**
     * Initialize the group modal
     *
     * @param groupModalFlow the group modal flow
     */
    public static void initGroupModal(ModalFlowController<DiscussionFlowId> groupModalFlow) {
        // Same five steps, but member selection gets no back target, which makes it the starting
        // screen.
        GroupCreationFlowModel flowModel = new GroupCreationFlowModel();
        addMemberSelectionModal(groupModalFlow, flowModel);
        addDiscussionTypeModal(groupModalFlow, flowModel);
        addAdvanceParametersModal(groupModalFlow, flowModel);
        addAdminChoiceModal(groupModalFlow, flowModel);
        addConfirmationModal(groupModalFlow, flowModel);
    }

    /**
     * Add confirmation modal to the group modal flow
     *
     * @param groupModalFlow the group modal flow
     * @param flowModel      the flow model
     */
    private static void addConfirmationModal(ModalFlowController<DiscussionFlowId> groupModalFlow, GroupCreationFlowModel flowModel) {
        // The controller reads the same model, so it shows everything chosen on the earlier steps.
        ConfirmationController groupConfirmation = new ConfirmationController(flowModel);
        ModalFlowController.builder()
                .withInnerNode(groupConfirmation.getLayout())
                .withTitle(ViewControllerHelper.getString("modal_new_group_confirm_title"))
                .withBottomButton(new ButtonBuilder()
                                .withStandardButtonDefault(ModalButtonType.CANCEL)
                                .build(),
                        new ButtonBuilder()
                                .withStandardButtonDefault(ModalButtonType.TEXT_PRIMARY)
                                .withAction(event -> {
                                    // Fills contactPermission and ownedPermission according to the
                                    // chosen type; the default branch leaves both untouched.
                                    switch (flowModel.getDiscussionType()) {
                                        case CUSTOM:
                                            setCustomPermission(flowModel);
                                            break;
                                        case STANDARD:
                                            setPublicPresetPermission(flowModel);
                                            break;
                                        case CONTROLLED:
                                            setPrivatePresetPermission(flowModel);
                                            break;
                                        case READ_ONLY:
                                            setReadOnlyPresetPermission(flowModel);
                                            break;
                                        default:
                                            //this case should be impossible
                                            break;
                                    }
                                    // Must come after the permission step, because createGroup
                                    // reads both permission collections; the flow closes whether
                                    // or not the engine call was made.
                                    createGroup(flowModel);
                                    // Close the modal flow
                                    groupModalFlow.close();
                                })
                                .withText(ViewControllerHelper.getString("modal_new_group_type_save"))
                                .build()
                )
                .<DiscussionFlowId>withPreviousStep(() -> {
                    // Back navigation mirrors the forward path: a custom group came through
                    // advanced parameters, while the presets came straight from discussion type.
                    GroupFlowStateId next = null;
                    switch (flowModel.getDiscussionType()) {
                        case CUSTOM:
                            next = GroupFlowStateId.ADVANCE_PARAMETERS;
                            break;
                        case STANDARD:
                        case CONTROLLED:
                        case READ_ONLY:
                            next = GroupFlowStateId.DISCUSSION_TYPE;
                            break;
                        // Logs the case and leaves next as null, so no previous step is returned.
                        case NONE:
                            //impossible case
                            AppLogger.e("The dicussion type of the group creation is NONE at the creation moment, this should be impossible", new Exception());
                            break;
                    }

                    return next;
                })
                .addInModalStateFlow(GroupFlowStateId.CONFIRMATION, groupModalFlow);
    }

    /**
     * Add admin choice modal to the group modal flow
     *
     * @param groupModalFlow the group modal flow
     * @param flowModel      the flow model
     */
    private static void addAdminChoiceModal(ModalFlowController<DiscussionFlowId> groupModalFlow, GroupCreationFlowModel flowModel) {
        // No bottom buttons are shown, and the back target is advanced parameters.
        AdminSelectionController adminSelectionController = new AdminSelectionController(flowModel);
        ModalFlowController.builder()
                .withInnerNode(adminSelectionController.getRoot())
                .withTitle(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal_new_group_admin_title"))
                .withoutButton()
                .<DiscussionFlowId>withPreviousStep(GroupFlowStateId.ADVANCE_PARAMETERS)
                .addInModalStateFlow(GroupFlowStateId.ADMIN_CHOICE, groupModalFlow);
    }

    /**
     * Add advance parameters modal to the group modal flow
     *
     * @param groupModalFlow the group modal flow
     * @param flowModel      the flow model
     */
    private static void addAdvanceParametersModal(ModalFlowController<DiscussionFlowId> groupModalFlow, GroupCreationFlowModel flowModel) {
        // Unlike the other controllers, this one also receives the flow controller.
        AdvanceParametersController advanceParametersController = new AdvanceParametersController(flowModel, groupModalFlow);
        ModalFlowController.builder()
                .withInnerNode(advanceParametersController.getLayout())
                .withTitle(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal.new_group.type.parameters.title"))
                .withBottomButton(
                        new ButtonBuilder()
                                .withStandardButtonDefault(ModalButtonType.CANCEL)
                                .build(),
                        new ButtonBuilder()
                                .withStandardButtonDefault(ModalButtonType.TEXT_PRIMARY)
                                .withCustomInstance(button -> {
                                    button.setText(ViewControllerHelper.getString("modal_new_group_type_save"));
                                    // Moves on to confirmation, whose back button returns here
                                    // because the type is CUSTOM on this path.
                                    button.setOnAction(event1 -> {
                                        groupModalFlow.setState(GroupFlowStateId.CONFIRMATION);
                                    });
                                })
                                .build()
                )
                .<DiscussionFlowId>withPreviousStep(GroupFlowStateId.DISCUSSION_TYPE)
                .addInModalStateFlow(GroupFlowStateId.ADVANCE_PARAMETERS, groupModalFlow);
    }

    /**
     * Add discussion type modal to the group modal flow
     *
     * @param groupModalFlow the group modal flow
     * @param flowModel      the flow model
     */
    private static void addDiscussionTypeModal(ModalFlowController<DiscussionFlowId> groupModalFlow, GroupCreationFlowModel flowModel) {
        TemplateSelectionController discussionTypeController = new TemplateSelectionController(flowModel);

        // The next button is disabled while the controller's selection is NONE, so the switch
        // below only sees one of the four named types.
        ModalFlowController.builder()
                .withInnerNode(discussionTypeController.getLayout())
                .withTitle(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal.new_group.type.title"))
                .withBottomButton(new ButtonBuilder()
                                .withStandardButtonDefault(ModalButtonType.NEXT_ARROW_SQUARE)
                                .withCustomInstance(
                                        button -> button.
                                                disableProperty().
                                                bind(discussionTypeController.selectedStateProperty().isEqualTo(GroupType.NONE))
                                )
                                .withAction(actionEvent -> {
                                    // CUSTOM needs the advanced parameters step; the three presets
                                    // have fixed permissions and go straight to confirmation.
                                    switch (discussionTypeController.getSelectedState()) {
                                        case CUSTOM:
                                            groupModalFlow.setState(GroupFlowStateId.ADVANCE_PARAMETERS);
                                            break;
                                        case STANDARD:
                                        case CONTROLLED:
                                        case READ_ONLY:
                                            groupModalFlow.setState(GroupFlowStateId.CONFIRMATION);
                                            break;
                                    }
                                }).build())
                .<DiscussionFlowId>withPreviousStep(GroupFlowStateId.MEMBER_SELECTION)

                .addInModalStateFlow(GroupFlowStateId.DISCUSSION_TYPE, groupModalFlow);
    }

    /**
     * Add member selection modal to the group modal flow
     *
     * @param groupModalFlow the group modal flow
     * @param flowModel      the flow model
     */
    private static void addMemberSelectionModal(ModalFlowController<DiscussionFlowId> groupModalFlow, GroupCreationFlowModel flowModel) {
        // The floating next button always moves to discussion type, and no back target is set on
        // this step.
        final MemberSelectionController chooseMember = new MemberSelectionController(flowModel);

        ModalFlowController.builder()
                .withInnerNode(chooseMember.getRoot())
                .withTitle(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal.new_group.title"))
                .withFloatingButton(
                        new ButtonBuilder()
                                .withStandardButtonDefault(ModalButtonType.NEXT_ARROW)
                                .withAction(actionEvent -> {
                                    groupModalFlow.setState(GroupFlowStateId.DISCUSSION_TYPE);
                                })
                                .build().button()
                )
                .addInModalStateFlow(GroupFlowStateId.MEMBER_SELECTION, groupModalFlow);
    }

    /**
     * Add member selection modal to the group modal flow with a previous step
     *
     * @param groupModalFlow  the group modal flow
     * @param flowModel       the flow model
     * @param previousStepId the previous step id
     */
    private static void addMemberSelectionModalWithPrevious(ModalFlowController<DiscussionFlowId> groupModalFlow,
                                                     GroupCreationFlowModel flowModel, DiscussionFlowId previousStepId) {
        // Reuses the shared member selection builder and only adds the back target before
        // registering under the same MEMBER_SELECTION id.
        getBootstrappedMemberSelectionBuilder(groupModalFlow, flowModel)
                .withPreviousStep(previousStepId)
                .addInModalStateFlow(GroupFlowStateId.MEMBER_SELECTION, groupModalFlow);
    }

    /**
     * Bootstrap the member selection builder
     *
     * @param groupModalFlow the group modal flow
     * @param flowModel      the flow model
     * @return the bootstrapped member selection builder
     */
    private static ModalBuilderInterfaces.AllBuilder getBootstrappedMemberSelectionBuilder(
            ModalFlowController<DiscussionFlowId> groupModalFlow,
            GroupCreationFlowModel flowModel
    ) {
        // create the base controller for the modal
        final MemberSelectionController chooseMember = new MemberSelectionController(flowModel);

        // Returned before any previous step or registration is set, so the caller decides both.
        return ModalFlowController.builder()
                .withInnerNode(chooseMember.getRoot())
                .withTitle(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal.new_group.title"))
                .withFloatingButton(
                        new ButtonBuilder()
                                .withStandardButtonDefault(ModalButtonType.NEXT_ARROW)
                                .withAction(actionEvent -> {
                                    groupModalFlow.setState(GroupFlowStateId.DISCUSSION_TYPE);
                                })
                                .build().button()
                );
    }

    /**
     * Set the group permission for the flow
     *
     * @param flowModel the flow model
     */
    private static void setCustomPermission(GroupCreationFlowModel flowModel) {
        // Members may send messages and edit or delete their own unless the model is read-only, in
        // which case they start with no permissions.
        Set<String> memberSet = new HashSet<>();
        if (!flowModel.isReadOnly()) {
            memberSet.add(GroupV2.Permission.SEND_MESSAGE.getString());
            memberSet.add(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES.getString());
        }
        // Admins start from the read-only admin permission set, whatever the read-only flag says.
        final Set<String> adminSet = GroupHelper.getReadOnlyAdminPermissionsAsString();

        // ADMIN_ONLY lets admins delete any message, EVERY_ONE grants that right to admins and
        // members alike, and any other value adds nothing to either set.
        switch (flowModel.getDeletePermission()) {
            case ADMIN_ONLY -> adminSet.add(GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString());
            case EVERY_ONE -> {
                adminSet.add(GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString());
                memberSet.add(GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString());
            }
        }
        // Admin status comes from the admin selection model, matched against the selected members
        // by ContactInfo equality.
        Set<ContactInfo> admins = flowModel.getAdminSelectModel().getSelectedItems();

        // Each selected contact gets one of the two set instances, so all admins share adminSet
        // and all members share memberSet; put replaces any earlier entry for that contact.
        flowModel.getSelectedModelContact().getSelectedItems().forEach(contact -> {
            if (admins.contains(contact)) {
                flowModel.getContactPermission().put(contact, adminSet);
            } else {
                flowModel.getContactPermission().put(contact, memberSet);
            }
        });

        // The creator receives the admin permissions, added to whatever the owned set already
        // holds.
        flowModel.getOwnedPermission().addAll(adminSet);
    }

    /**
     * Set the private preset permission for the flow
     *
     * @param flowModel the flow model
     */
    private static void setPrivatePresetPermission(GroupCreationFlowModel flowModel) {
        // Clearing first drops entries for contacts no longer selected; each member then gets the
        // default member permissions.
        flowModel.getContactPermission().clear();
        flowModel.getSelectedModelContact()
                .getSelectedItems()
                .forEach(contactInfo -> flowModel.getContactPermission()
                        .put(contactInfo, GroupHelper.getDefaultMemberPermissionsAsString()));

        flowModel.getOwnedPermission().addAll(GroupHelper.getDefaultAdminPermissionsAsString());
    }

    /**
     * Set the public preset permission for the flow
     *
     * @param flowModel the flow model
     */
    private static void setPublicPresetPermission(GroupCreationFlowModel flowModel) {
        // In this preset every member gets the default admin permissions, the same as the creator.
        flowModel.getContactPermission().clear();
        flowModel.getSelectedModelContact()
                .getSelectedItems()
                .forEach(contactInfo -> flowModel.getContactPermission()
                        .put(contactInfo, GroupHelper.getDefaultAdminPermissionsAsString()));

        flowModel.getOwnedPermission().addAll(GroupHelper.getDefaultAdminPermissionsAsString());
    }

    /**
     * Set the read-only preset permission for the flow
     *
     * @param flowModel the flow model
     */
    private static void setReadOnlyPresetPermission(GroupCreationFlowModel flowModel) {
        // Members get an empty set, so only the creator holds any permission.
        flowModel.getContactPermission().clear();
        flowModel.getSelectedModelContact()
                .getSelectedItems()
                .forEach(contactInfo -> flowModel.getContactPermission()
                        .put(contactInfo, Collections.emptySet()));

        flowModel.getOwnedPermission().addAll(GroupHelper.getDefaultAdminPermissionsAsString());
    }

    /**
     * Create the group with the given flow model
     *
     * @param model the flow model
     */
    private static void createGroup(GroupCreationFlowModel model) {
        // Group version 2 creation API; a null result means no group is created.
        GroupCreationInterface apiImpl = Api.getGroupCreationApi(GroupGenerated.Version.VERSION_2);
        Map<BytesKey, Set<String>> groupMemberPermission = new HashMap<>();

        // Keys use BytesKey so identities compare by content; a contact with no permission entry
        // maps to null.
        model.getSelectedModelContact().getSelectedItems().forEach(
                contactInfo -> groupMemberPermission.put(
                        BytesKey.of(contactInfo.bytesContactIdentity()),
                        model.getContactPermission().get(contactInfo)
                )
        );

        Optional<OwnedIdentityInfo> ownedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        // With no selected owned identity or no API instance, the method returns without creating
        // anything and without logging.
        if (ownedIdentity.isPresent() && apiImpl != null) {
            // An empty name becomes null and is then sent as Optional.empty().
            String name = !Objects.equals(model.getName(), "") ? model.getName() : null;

            // The serialized type is derived from the discussion type, the read-only flag and the
            // delete permission; an empty result skips creation and only logs a warning.
            Optional<String> serializedObvGroupType = GroupHelper.getObvSerializedGroupType(
                    model.discussionTypeProperty().get(),
                    model.isReadOnly(),
                    model.deletePermissionProperty().get());

            // Optional.of throws on a null description, so the model must hold a non-null one at
            // this point.
            serializedObvGroupType.ifPresentOrElse(
                    s -> apiImpl.createGroup(
                            ownedIdentity.get().bytesOwnedIdentity(),
                            Optional.ofNullable(name),
                            Optional.of(model.getDescription()),
                            Optional.ofNullable(model.getAbsPhotoPath()),
                            model.getOwnedPermission(),
                            groupMemberPermission,
                            s
                    ),
                    () -> AppLogger.w("GroupCreationFlow::createGroup couldn't compute serialized group type")
            );
        }
    }


    /**
     * Group flow state ID
     */
    public enum GroupFlowStateId implements DiscussionFlowId {
        /**
         * Implementing DiscussionFlowId lets these ids share one ModalFlowController with the
         * other discussion steps.
         */
        MEMBER_SELECTION, // Choose the member's group
        DISCUSSION_TYPE, // Choose the type of discussion
        ADVANCE_PARAMETERS, // Set the avance parameters
        EPHEMERAL_PARAMETERS, // Duration ephemeral message
        CONFIRMATION, // Confirmation of the group creation
        ADMIN_CHOICE
    }
}
