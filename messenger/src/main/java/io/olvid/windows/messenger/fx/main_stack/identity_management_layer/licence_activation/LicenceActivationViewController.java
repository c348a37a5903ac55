package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class LicenceActivationViewController extends BaseViewController {

    /**
     * Displayed when the identity list is shown.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            null,
            null,
            "licence_activation_identity_selection_title",
            null,
            null);

    /**
     * Displayed when no profile exists yet and the user is asked to create one.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL_EMPTY = DisplayTextModel.ofOnlyIds(
            null,
            null,
            "licence_activation_no_identity_subtitle",
            null,
            null);

    // region FX Controls

    private final VBox root;

    // endregion

    // region Instance vars

    private final StandardPanelListController<OwnedIdentityInfo> identityListController;
    private final BorderPane newProfileRow;
    private final IdentityManagementFlowModel flowModel;
    private final FlowStackContext<IdentityManagementFlow> flowContext;
    /**
     * The listener is kept in a field so that addListener and removeListener get the same
     * instance. A fresh method reference is a new object and would not be found for removal.
     */
    private final LiveDataListener<List<OwnedIdentityInfo>> autoSelectListener = this::onOwnedIdentitiesChanged;

    // endregion

    // region Constructor

    public LicenceActivationViewController(IdentityManagementFlowModel flowModel,
                                           FlowStackContext<IdentityManagementFlow> flowContext,
                                           boolean isEmpty) {
        this.flowModel = flowModel;
        this.flowContext = flowContext;

        identityListController = StandardPanelListController.<OwnedIdentityInfo>builder()
                .withLiveData(flowModel.getOwnedIdentities())
                .withDataClass(OwnedIdentityInfo.class)
                .withCellFactory(listView -> new OwnedIdentityChevronCell())
                .withoutBottomMargin()
                .defaultComparator()
                // Only active identities that are not keycloak-managed are listed.
                .setFilter(ownedIdentityInfo -> ownedIdentityInfo.isActive() && !ownedIdentityInfo.isKeycloakManaged())
                .withoutSearch()
                .withoutSelection()
                .withoutButton(this::itemClickedConsumerHandler)
                .build();

        // This must stay equal to the 60 multiplier in the height binding below.
        identityListController.getListView().setFixedCellSize(60.0);
        // The preferred height is rows × 60, which matches the fixed cell size, so the list
        // shrinks to fit its rows. For example, 3 rows give 180. Max height caps it at 250, so 5
        // or more rows (300+) scroll.
        identityListController.getListView().prefHeightProperty().bind(
                Bindings.size(identityListController.getListModel().getList()).multiply(60));
        identityListController.getListView().setMaxHeight(250.0);
        VBox.setMargin(identityListController.getListView(), Insets.EMPTY);
        VBox.setVgrow(identityListController.getListView(), Priority.NEVER);

        ScrollbarOverlayHelper.setupOverlayScrollbar(identityListController.getListView());

        // plus indicator for the "new profile" row
        Node plusIcon = FxIcons.icon(FxIcons.PLUS(), 20, 20, 20, 20);
        StackPane plusContainer = new StackPane(plusIcon);
        plusContainer.setPrefSize(50, 50);
        plusContainer.setAlignment(Pos.CENTER);
        BorderPane.setMargin(plusContainer, new Insets(0, 12, 0, 4));

        Label newProfileLabel = new Label(ViewControllerHelper.getString("licence_activation_new_profile_button"));
        newProfileLabel.getStyleClass().add("u-title-lg");
        BorderPane.setAlignment(newProfileLabel, Pos.CENTER_LEFT);

        // chevron on the far right
        Node chevron = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);
        StackPane chevronContainer = new StackPane(chevron);
        chevronContainer.setAlignment(Pos.CENTER);

        newProfileRow = new BorderPane(newProfileLabel, null, chevronContainer, null, plusContainer);
        newProfileRow.setOnMouseClicked(this::createNewProfileHandler);

        // isEmpty is read only here. When it is true the list is never added to root, so
        // identities that appear later stay hidden in this instance.
        if (isEmpty) {
            // No profile yet: turn the row into a centered primary "Create a new
            // profile" button.
            newProfileLabel.getStyleClass().remove("u-title-lg");
            newProfileRow.setLeft(null);
            newProfileRow.setRight(null);
            BorderPane.setAlignment(newProfileLabel, Pos.CENTER);
            newProfileRow.getStyleClass().addAll("c-button", "c-button--primary", "c-button--md");
            ButtonSizeHelper.applyWithPadding(newProfileRow, ButtonSizeHelper.Size.MD);
            newProfileRow.setPrefWidth(Region.USE_COMPUTED_SIZE);
            // No identity list (empty): a single "Create a new profile" button is
            // the only content and is centered by the root VBox.
            root = new VBox(newProfileRow);
        } else {
            // Identities exist: keep the selectable list above the "new profile" row.
            newProfileRow.getStyleClass().addAll("c-button");
            newProfileRow.setPrefHeight(60);
            newProfileRow.setMinHeight(60);
            VBox.setMargin(newProfileRow, new Insets(0, 14, 0, 0));
            root = new VBox(identityListController.getLayout(), newProfileRow);
        }
        root.setAlignment(Pos.CENTER);

        bindLifecycle();
    }

    // endregion

    // region Handlers

    private void createNewProfileHandler(MouseEvent mouseEvent) {
        // Remember that profile creation was started from the licence activation flow.
        flowModel.getLicenceActivationModel().setReturnToLicenceAfterCreation(true);
        // Hand off to the existing identity creation flow.
        flowContext.pushState(
                IdentityManagementFlow.IDENTITY_CREATION,
                IdentityManagementFlow.IdentityCreationState.IDENTITY_CREATION);
    }

    /**
     * The selection is stored before the state push, so it is already set when LICENCE_DETAILS is
     * entered.
     */
    private void itemClickedConsumerHandler(OwnedIdentityInfo ownedIdentityInfo, Node node) {
        flowModel.getLicenceActivationModel().selectedIdentityProperty().set(ownedIdentityInfo);
        flowContext.pushState(IdentityManagementFlow.LICENCE_ACTIVATION, IdentityManagementFlow.LicenceActivationState.LICENCE_DETAILS);
    }

    /**
     * Listener on ownedIdentities. When the list is emitted and the pending
     * auto-select identity is present, this automatically selects it and
     * navigates to the licence details page.
     * Fires on every emission until the target identity is found, then removes itself.
     */
    private void onOwnedIdentitiesChanged(List<OwnedIdentityInfo> identities, List<OwnedIdentityInfo> old) {
        // Null emissions are ignored and the listener stays registered.
        if (identities == null) {
            return;
        }

        byte[] pendingBytes = flowModel.getLicenceActivationModel().getPendingAutoSelectIdentityBytes();
        // If the pending bytes were cleared elsewhere, this returns without removing the listener.
        // Detach removes it.
        if (pendingBytes == null) {
            return;
        }

        // Matching is by byte content against the unfiltered owned identities. The target can
        // therefore be an inactive or keycloak-managed identity that the list view's filter hides.
        Optional<OwnedIdentityInfo> match = identities.stream()
                .filter(id -> Arrays.equals(id.bytesOwnedIdentity(), pendingBytes))
                .findFirst();

        if (match.isPresent()) {
            // The pending bytes are cleared and the listener removed before navigating, so later
            // emissions cannot push LICENCE_DETAILS a second time.
            flowModel.getLicenceActivationModel().setPendingAutoSelectIdentityBytes(null);
            flowModel.getOwnedIdentities().removeListener(autoSelectListener);

            // navigate on FX thread
            ViewControllerHelper.smartUIUpdate(() -> {
                flowModel.getLicenceActivationModel().selectedIdentityProperty().set(match.get());
                flowContext.pushState(
                        IdentityManagementFlow.LICENCE_ACTIVATION,
                        IdentityManagementFlow.LicenceActivationState.LICENCE_DETAILS);
            });
        }
    }

    // endregion

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // If a pending auto-select identity is set, start listening for when it
        // appears in the identities list.
        if (flowModel.getLicenceActivationModel().getPendingAutoSelectIdentityBytes() != null) {
            // The listener is registered only when bytes are pending at attach time. Bytes set
            // after attach are not watched until the next attach.
            flowModel.getOwnedIdentities().addListener(autoSelectListener);
        }
    }

    @Override
    public void onLayoutDetached() {
        // Safety net: remove the listener if it hasn't fired yet.
        flowModel.getOwnedIdentities().removeListener(autoSelectListener);
    }
}
