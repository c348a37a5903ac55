/*
 * Shows a fixed-size modal that switches an existing group among the templates offered by
 * TemplateSelectionView. The constructor builds the layout and ticks the toggle for the current
 * type, and Save reads the toggles back to decide what to do. Standard and read-only choices are
 * serialized through GroupHelper and sent to the engine as a group-v2 change set on a background
 * task, and the modal is closed on the FX thread afterwards. Controlled and custom choices instead
 * load members and admins from the database in the background and open a follow-up modal. Failures
 * are reported by posting an error modal from the FX thread.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.ContactGroupJoinGenerated;
import io.olvid.windows.messenger.database.tables.gen.GroupMemberPermissionsGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.groups.group_management.creation.controller.TemplateSelectionView;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ErrorModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class EditGroupTypeModalController extends BaseModalController {

    /**
     * Used by every save path for its owned identity id, group identifier and item id, so the
     * constructor rejects null.
     */
    private final Group group;
    /**
     * Compared by identity in handleSave to spot a save that changes nothing; may be null, in
     * which case no toggle is preselected.
     */
    private final GroupType initialGroupType;
    private final StackPane root = new StackPane();
    private final VBox container = new VBox(16);
    /**
     * Holds the only selection state: preselectCurrentType writes its toggles and getSelectedType
     * reads them back.
     */
    private final TemplateSelectionView templateSelectionView = new TemplateSelectionView();

    public EditGroupTypeModalController(Group group, GroupType currentGroupType) {
        this.group = Objects.requireNonNull(group);
        this.initialGroupType = currentGroupType;

        buildUi();
        preselectCurrentType(currentGroupType);
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
    }

    private void buildUi() {
        // Binding min, pref and max to the same constants keeps root at exactly 520 by 600
        // whatever the content asks for.
        double fixedWidth = 520;
        double fixedHeight = 600;

        DoubleBinding w = Bindings.createDoubleBinding(() -> fixedWidth);
        DoubleBinding h = Bindings.createDoubleBinding(() -> fixedHeight);

        root.minWidthProperty().bind(w);
        root.prefWidthProperty().bind(w);
        root.maxWidthProperty().bind(w);

        root.minHeightProperty().bind(h);
        root.prefHeightProperty().bind(h);
        root.maxHeightProperty().bind(h);

        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        // Header
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);

        Label title = new Label(ViewControllerHelper.getString("edit_group_type_title"));
        title.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20);
        Button closeButton = new Button("", closeIcon);
        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);
        // Closing from the header discards the current toggle choice; nothing is sent to the
        // engine.
        closeButton.setOnAction(e -> getCloseModalDelegate().run());

        header.getChildren().addAll(title, spacer, closeButton);
        container.setAlignment(Pos.CENTER);
        container.setPadding(new Insets(20));
        container.setFillWidth(true);

        HBox buttons = new HBox(12);
        buttons.setAlignment(Pos.CENTER);

        buttons.setFillHeight(true);
        buttons.setMaxWidth(Double.MAX_VALUE);
        VBox.setVgrow(buttons, Priority.NEVER);

        // With both buttons set to grow and to an unbounded max width, cancel and save stretch to
        // share the whole row.
        buttons.setPrefWidth(Double.MAX_VALUE);

        Button cancel = new Button(ViewControllerHelper.getString("cancel"));
        cancel.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancel, ButtonSizeHelper.Size.MD);
        cancel.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(cancel, Priority.ALWAYS);
        cancel.setOnAction(e -> getCloseModalDelegate().run());

        Button save = new Button(ViewControllerHelper.getString("contact_card_save"));
        save.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(save, ButtonSizeHelper.Size.MD);
        save.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(save, Priority.ALWAYS);
        // All saving goes through handleSave; cancel, the close icon and Escape only close.
        save.setOnAction(e -> handleSave());

        buttons.getChildren().addAll(cancel, save);

        // Child order gives the vertical layout: header on top, template choice in the middle,
        // action buttons at the bottom.
        container.getChildren().addAll(header, templateSelectionView, buttons);

        root.getChildren().add(container);
    }

    private void handleSave() {
        GroupType selected = getSelectedType();
        // Picking the type the group already has just closes the modal, so no needless engine
        // update is started.
        if (selected == initialGroupType) {
            if (getCloseModalDelegate() != null) {
                getCloseModalDelegate().run();
            }
            return;
        }

        // getSelectedType returns NONE rather than null, so this switch never sees null. Only the
        // standard and read-only branches save here; controlled and custom open another modal and
        // leave this one open.
        switch (selected) {
            case STANDARD: {
                // Standard maps to not read-only with admin-only deletion; read-only below differs
                // only in the flag.
                saveSimpleType(GroupType.STANDARD, false, GroupCreationFlowModel.DeletePermission.ADMIN_ONLY);
                break;
            }
            case READ_ONLY: {
                saveSimpleType(GroupType.READ_ONLY, true, GroupCreationFlowModel.DeletePermission.ADMIN_ONLY);
                break;
            }
            case CONTROLLED: {
                openAdminSelectionModal();
                break;
            }
            case CUSTOM: {
                openAdvancedParametersModal();
                break;
            }
            // With nothing selected, Save does nothing and the modal stays open.
            case NONE:
            default:
                break;
        }
    }

    private void saveSimpleType(GroupType selectedType, boolean readOnly, GroupCreationFlowModel.DeletePermission deletePermission) {
        // Database and engine calls run on the background executor; anything touching the UI is
        // pushed back with Platform.runLater.
        AsyncTaskExecutor.submitTask(() -> {
            try {
                OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(group.getOwnedIdentityId());
                // A group whose owned identity row is gone cannot be updated, so the user gets an
                // error and the engine is never called.
                if (ownedIdentity == null) {
                    showErrorModal("generic_error_title", "edit_group_type_error_owned_identity_not_found");
                    return;
                }

                Optional<String> serializedGroupTypeOpt = GroupHelper.getObvSerializedGroupType(selectedType, readOnly, deletePermission);
                // An empty result means GroupHelper produced no serialized type for this
                // combination; the update is abandoned with an error.
                if (serializedGroupTypeOpt.isEmpty()) {
                    showErrorModal("generic_error_title", "edit_group_type_error_invalid_group_type");
                    return;
                }

                // Only the group type is set on the change set; its other fields stay at their
                // defaults.
                ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
                changeSet.updatedJsonGroupType = serializedGroupTypeOpt.get();

                EngineWrapper.getInstance().initiateGroupV2Update(
                        ownedIdentity.getBytesOwnedIdentity(),
                        group.getBytesGroupIdentifier(),
                        changeSet);

                // Closing waits until initiateGroupV2Update has returned without throwing, and is
                // done on the FX thread.
                Platform.runLater(() -> {
                    if (getCloseModalDelegate() != null) {
                        getCloseModalDelegate().run();
                    }
                });
            } catch (Exception e) {
                AppLogger.e("Failed to update group type", e);
                showErrorModal("generic_error_title", "edit_group_type_error_update_failed");
            }
        });
    }

    private void preselectCurrentType(GroupType currentGroupType) {
        // With a null type no toggle is set, and getSelectedType returns NONE until the user picks
        // one.
        if (currentGroupType == null) {
            return;
        }

        switch (currentGroupType) {
            case STANDARD -> templateSelectionView.toggleStandard.setSelected(true);
            case READ_ONLY -> templateSelectionView.toggleReadOnly.setSelected(true);
            case CONTROLLED -> templateSelectionView.toggleControlled.setSelected(true);
            case CUSTOM -> templateSelectionView.toggleAdvanced.setSelected(true);
            default -> {
            }
        }
    }

    /**
     * Toggles are checked in this fixed order, so if more than one reads as selected the earliest
     * wins.
     */
    private GroupType getSelectedType() {
        if (templateSelectionView.toggleStandard.isSelected()) {
            return GroupType.STANDARD;
        }
        if (templateSelectionView.toggleReadOnly.isSelected()) {
            return GroupType.READ_ONLY;
        }
        if (templateSelectionView.toggleControlled.isSelected()) {
            return GroupType.CONTROLLED;
        }
        if (templateSelectionView.toggleAdvanced.isSelected()) {
            return GroupType.CUSTOM;
        }
        return GroupType.NONE;
    }

    private void handleCancel() {
        getCloseModalDelegate().run();
    }

    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        // Only Escape is handled and consumed; other keys pass through untouched.
        return Optional.of(e -> {
            if (e.getCode() == KeyCode.ESCAPE) {
                handleCancel();
                e.consume();
            }
        });
    }

    @Override
    public Region getLayout() {
        return root;
    }

    private void openAdminSelectionModal(){
        // Members and admins are read once off the FX thread and handed, with the group, to the
        // admin-editing modal built on the FX thread.
        AsyncTaskExecutor.submitTask(() -> {
            List<ContactInfo> members = getCurrentGroupMembers();
            Set<ContactInfo> admins = getCurrentGroupAdmins(members);

            Platform.runLater(() -> {
                EditGroupAdminsModalController modal =
                        new EditGroupAdminsModalController(group, members, admins);
                NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
            });
        });
    }

    private void openAdvancedParametersModal() {
        AsyncTaskExecutor.submitTask(() -> {
            // The prefilled model is built off the FX thread because it queries the database for
            // members and permissions.
            GroupCreationFlowModel model = buildCurrentAdvancedModel();

            Platform.runLater(() -> {
                EditAdvancedGroupParametersModalController modal =
                        new EditAdvancedGroupParametersModalController(group, model);
                NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
            });
        });
    }

    private List<ContactInfo> getCurrentGroupMembers() {
        List<ContactInfo> members = DbManager.getInstance().getContactDao()
                .getSortedGroupMemberInfos(group.getItemId());
        // A null result from the DAO becomes an empty list, so callers can iterate without checks.
        return members == null ? List.of() : members;
    }

    private Set<ContactInfo> getCurrentGroupAdmins(List<ContactInfo> members) {
        List<GroupMemberPermissions> permissions =
                DbManager.getInstance().getGroupMemberPermissionsDao().getMemberPermissionsFromGroup(group);

        // No permission rows means no admins, and the database lookups below are skipped.
        if (permissions == null || permissions.isEmpty()) {
            return Set.of();
        }

        // Each admin permission is followed to its contact-group join row and then to the contact
        // id; rows with no join id, or whose join row is missing, are dropped.
        Set<Id<Contact>> adminIds = permissions.stream()
                .filter(GroupMemberPermissionsGenerated::hasPermissionAdmin)
                .map(GroupMemberPermissionsGenerated::getContactGroupJoinId)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(contactGroupJoinId -> DbManager.getInstance().getContactGroupJoinDao().get(contactGroupJoinId))
                .filter(Objects::nonNull)
                .map(ContactGroupJoinGenerated::getContactId)
                .collect(Collectors.toSet());

        // Admins are taken from the members list, so each returned ContactInfo is one of those
        // instances, and an admin id with no matching member is dropped. For example, members A,
        // B, C with admin ids for B and D yield just B.
        return members.stream()
                .filter(contactInfo -> adminIds.contains(contactInfo.genId()))
                .collect(Collectors.toSet());
    }

    /**
     * Prefills the model with the group's current members and admins so the advanced modal opens
     * on the present state.
     */
    private GroupCreationFlowModel buildCurrentAdvancedModel() {
        GroupCreationFlowModel model = new GroupCreationFlowModel();

        List<ContactInfo> members = getCurrentGroupMembers();
        Set<ContactInfo> admins = getCurrentGroupAdmins(members);

        ListPanelSelectModel<ContactInfo> selectedContacts = new ListPanelSelectModel<>(true, false);
        model.setSelectedModelContact(selectedContacts);

        // Members go into the contact selection and admins into the admin selection, which
        // GroupCreationFlowModel provides.
        for (ContactInfo member : members) {
            selectedContacts.selectItem(member);
        }
        for (ContactInfo admin : admins) {
            model.getAdminSelectModel().selectItem(admin);
        }

        // These three settings are fixed starting values, not read from the group's stored type.
        model.discussionTypeProperty().set(GroupType.CUSTOM);
        model.readOnlyProperty().set(false);
        model.deletePermissionProperty().set(GroupCreationFlowModel.DeletePermission.ADMIN_ONLY);

        return model;
    }

    /**
     * Wraps everything in Platform.runLater so the background tasks above can call it directly;
     * the keys are resolved through ViewControllerHelper.getString.
     */
    private void showErrorModal(String titleKey, String descriptionKey) {
        Platform.runLater(() -> {
            Node icon = FxIcons.icon(FxIcons.DANGER(), 48d, 48d, 48d, 48d);
            icon.getStyleClass().add("fx-icon--danger");

            ErrorModalController modal = new ErrorModalController(
                    icon,
                    ViewControllerHelper.getString(titleKey),
                    ViewControllerHelper.getString(descriptionKey));
            NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, false));
        });
    }
}
