/*
 * Renders one group member as a row with avatar, name, subtitle and status tags, plus a delete
 * button and an admin switch that appear in edit mode. The constructor builds the node tree once
 * and wires bindings between the row's own properties (id, admin, pending, declined, deleted,
 * adminPermissionChange) and shared GroupCardModel state. update() then fills the row for a given
 * MemberInfo, and setting id re-evaluates every binding keyed on it. Edits are not applied here:
 * clicks only add or remove the member's key in the model's admin-change set, or pass it to the
 * model's delete method. dispose() detaches the computed properties when the row is discarded.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.toggle_switch.TSwitch;
import io.olvid.windows.messenger.fx.framework.lib.OlvidBindings;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class GroupMemberCellPanel extends HBox implements DiffUtils.NodeController<GroupCardController.MemberInfo> {

    /**
     * Stays null until the first update call; the admin binding and the delete handler both check
     * for that.
     */
    public GroupCardController.MemberInfo memberInfo;
    protected final BooleanProperty pending = new SimpleBooleanProperty();
    protected final BooleanProperty deleted = new SimpleBooleanProperty();
    /**
     * Key built from the member's identity bytes in update; the admin, adminPermissionChange and
     * deleted bindings list it as a dependency, so assigning a new member recomputes all three.
     */
    protected final ObjectProperty<BytesKey> id = new SimpleObjectProperty<>();
    protected final BooleanProperty admin = new SimpleBooleanProperty();
    /**
     * True while the model's admin-change set holds this member's key, meaning an admin toggle is
     * waiting to be applied.
     */
    protected final BooleanProperty adminPermissionChange = new SimpleBooleanProperty();
    protected final BooleanProperty declined = new SimpleBooleanProperty();
    protected final GroupCardModel groupCardModel;
    protected final BubbleAndDescription bubbleAndDescription;
    protected OlvidBindings.StaticListBindings<String> svgTrashBinding;
    protected OlvidBindings.StaticListBindings<String> contactCellPaneBinding;

    public GroupMemberCellPanel(GroupCardModel groupCardModel) {
        this.groupCardModel = groupCardModel;
        setAlignment(Pos.CENTER_LEFT);
        setPrefHeight(80);
        setPadding(new Insets(12, 0, 12, 0));
        HBox.setHgrow(this, Priority.ALWAYS);

        // === Delete button ===
        Button deleteButton = new Button();
        deleteButton.getStyleClass().addAll("c-button");
        Node trashIcon = FxIcons.icon(FxIcons.TRASH(), 20, 20, 20, 20);
        deleteButton.setGraphic(trashIcon);

        // === Disable on delete container ===
        HBox disableOnDeleteContainer = new HBox();
        disableOnDeleteContainer.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(disableOnDeleteContainer, Priority.ALWAYS);

        // === Spacer ===
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        // === Pending label ===
        Label pendingLabel = new Label();
        pendingLabel.setText(ViewControllerHelper.getString("group_card_members_pending_label"));
        pendingLabel.getStyleClass().addAll("u-title-md", "c-tag", "c-tag--secondary");
        HBox.setHgrow(pendingLabel, Priority.NEVER);

        // === Admin label ===
        Label adminLabel = new Label();
        adminLabel.setText(ViewControllerHelper.getString("group_card_admin_tag"));
        adminLabel.getStyleClass().addAll("u-title-md", "c-tag", "c-tag--primary");
        HBox.setHgrow(adminLabel, Priority.NEVER);

        // === Toggle switch container ===
        VBox toggleContainer = new VBox();
        toggleContainer.setAlignment(Pos.CENTER_RIGHT);

        TSwitch adminSwitch = new TSwitch();
        adminSwitch.getStyleClass().add("c-switch");

        Label adminToggleLabel = new Label();
        adminToggleLabel.getStyleClass().add("u-title-md");

        bubbleAndDescription = new BubbleAndDescription();
        HBox.setHgrow(bubbleAndDescription, Priority.ALWAYS);

        bubbleAndDescription.title.setTextOverrun(OverrunStyle.ELLIPSIS);
        bubbleAndDescription.title.setMinWidth(0);
        HBox.setHgrow(bubbleAndDescription.title, Priority.ALWAYS);

        HBox titleLine = new HBox(8);
        titleLine.setAlignment(Pos.CENTER_LEFT);
        titleLine.getChildren().addAll(bubbleAndDescription.title, pendingLabel, adminLabel);

        bubbleAndDescription.centerVBox.getChildren().remove(bubbleAndDescription.title);
        bubbleAndDescription.centerVBox.getChildren().add(0, titleLine);

        HBox rightBox = new HBox(spacer, toggleContainer);
        rightBox.setAlignment(Pos.CENTER_RIGHT);
        bubbleAndDescription.setRight(rightBox);

        disableOnDeleteContainer.getChildren().addAll(bubbleAndDescription);

        toggleContainer.getChildren().addAll(adminSwitch, adminToggleLabel);
        getChildren().addAll(deleteButton, disableOnDeleteContainer);

        BooleanProperty editMode = new SimpleBooleanProperty();
        // Edit controls show only when the model is in edit mode and the amISamurai flag is also
        // true.
        editMode.bind(groupCardModel.editModeProperty().and(groupCardModel.amISamuraiProperty()));

        adminLabel.managedProperty().bind(adminLabel.visibleProperty());
        // The admin tag appears outside edit mode only, for admins who are neither pending nor
        // declined; binding managed to visible stops hidden tags from taking up row space.
        adminLabel.visibleProperty().bind(admin.and(editMode.not()).and(pending.not()).and(declined.not()));

        pendingLabel.managedProperty().bind(pendingLabel.visibleProperty());
        // Because or is applied last, a declined member keeps this tag even in edit mode, while a
        // plain pending one loses it there; its text switches to the declined string in that case.
        pendingLabel.visibleProperty().bind(pending.and(editMode.not()).or(declined));
        pendingLabel.textProperty().bind(
                Bindings.when(declined)
                        .then(ViewControllerHelper.getString("group_management_pending_declined"))
                        .otherwise(ViewControllerHelper.getString("group_card_members_pending_label"))
        );

        deleteButton.managedProperty().bind(deleteButton.visibleProperty());
        deleteButton.visibleProperty().bind(editMode);
        toggleContainer.managedProperty().bind(toggleContainer.visibleProperty());
        // The admin switch is offered only in edit mode and only when the model's v2 flag is true.
        toggleContainer.visibleProperty().bind(editMode.and(groupCardModel.v2Property()));
        // the switch shows the admin state once the pending change is applied (admin XOR change)
        adminSwitch.selectedProperty().bind(
                Bindings.or(
                        admin.and(adminPermissionChange.not()),
                        admin.not().and(adminPermissionChange)
                )
        );

        // Passing the change collection as a dependency makes any add or remove, from any row,
        // re-evaluate this row.
        adminPermissionChange.bind(Bindings.createBooleanBinding(() -> {
            return groupCardModel.getAdminChange().contains(id.get());
        }, id, groupCardModel.getAdminChange()));

        // remove returns false when the key was absent, so one click queues a change and the next
        // click cancels it instead of adding a duplicate.
        adminSwitch.setOnAction(x -> {
            if (!groupCardModel.getAdminChange().remove(id.get())) {
                groupCardModel.getAdminChange().add(id.get());
            }
            x.consume();
        });

        // For an owned member the admin state follows the amISamurai flag instead of the admin key
        // set; memberInfo itself is not observable, which works because update assigns it before
        // changing id.
        admin.bind(Bindings.createBooleanBinding(() -> {
            if (memberInfo != null && memberInfo.isOwned()) {
                return groupCardModel.amISamuraiProperty().get();
            }
            return groupCardModel.getAdminKeySet().contains(id.get());
        }, groupCardModel.getAdminKeySet(), groupCardModel.amISamuraiProperty(), id));

        adminToggleLabel.textProperty().bind(
                Bindings.when(adminSwitch.selectedProperty())
                        .then(ViewControllerHelper.getString("modal_new_group_parameter_admin_label_admin"))
                        .otherwise(ViewControllerHelper.getString("modal_new_group_parameter_admin_label_not_admin"))
        );

        // Marked deleted while the model's deleted-members collection holds this member's key.
        deleted.bind(Bindings.createBooleanBinding(() -> groupCardModel.getDeletesMembers().contains(id.get()), id, groupCardModel.getDeletesMembers()));

        // Clicks before the first update are ignored, so a null key never reaches the model.
        deleteButton.setOnAction(x -> {
            if (memberInfo == null || id.get() == null) {
                return;
            }
            groupCardModel.delete(id.get());
        });

        // The delete button sits outside this container, so it stays enabled while the rest of a
        // deleted row is disabled.
        disableOnDeleteContainer.disableProperty().bind(deleted);

        contactCellPaneBinding = OlvidBindings.bindClass(this);
        // Adds the light-grey style class to the whole row while it is deleted, and removes it
        // otherwise.
        contactCellPaneBinding.to(Bindings.when(deleted).then("light-grey-pane").otherwise(""));
    }

    @Override
    public GroupCardController.MemberInfo getValue() {
        return memberInfo;
    }

    @Override
    public void update(GroupCardController.MemberInfo value) {
        // memberInfo must be set before id, because setting id triggers the admin binding, which
        // reads memberInfo.
        this.memberInfo = value;
        bubbleAndDescription.title.setText(value.getDisplayName());
        bubbleAndDescription.setSubtitle(Optional.ofNullable(value.getPositionCompany()));
        // The bubble margin is set again on every update because rows are refilled with different
        // members.
        BorderPane.setMargin(bubbleAndDescription.bubble, new Insets(0, 12.0, 0, 4.0));
        id.set(BytesKey.of(value.getBytesContactIdentity()));

        // Contact and owned members are never pending or declined; a pending member takes its
        // declined flag from its pending info, which switches the tag text.
        switch (value) {
            case GroupCardController.MemberInfo.Contact contact -> {
                BubbleUtils.setBubbleData(contact.value(), bubbleAndDescription.bubble);
                declined.set(false);
                pending.set(false);
            }
            case GroupCardController.MemberInfo.Pending pendingMember -> {
                PendingGroupMemberInfo info = pendingMember.value();
                BubbleUtils.setBubbleData(info, bubbleAndDescription.bubble);
                declined.set(info.isDeclined());
                pending.set(true);
            }
            case GroupCardController.MemberInfo.Owned owned -> {
                BubbleUtils.setBubbleData(owned.value(), bubbleAndDescription.bubble);
                declined.set(false);
                pending.set(false);
            }
            default -> throw new MatchException(null, null);
        }
    }

    @Override
    public Node getNode() {
        return this;
    }

    /**
     * Unbinds the class binding and the three computed properties fed by the model's collections,
     * then clears the mouse-click handler; the trash binding is unbound only if it was assigned.
     */
    @Override
    public void dispose() {
        if (this.svgTrashBinding != null) {
            this.svgTrashBinding.unbind();
        }
        this.contactCellPaneBinding.unbind();
        this.admin.unbind();
        this.adminPermissionChange.unbind();
        this.deleted.unbind();
        this.setOnMouseClicked(null);
    }
}
