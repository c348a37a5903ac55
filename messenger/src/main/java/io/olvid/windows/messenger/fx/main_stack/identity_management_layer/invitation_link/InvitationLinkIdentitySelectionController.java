/*
 * Lets the user choose which owned identity answers an invitation link, or offers to create a
 * profile when the caller says none is eligible. The list takes active owned identities from the
 * model's live data and leaves out any whose bytes equal the invited identity. Clicking one stores
 * it in the model and pushes the contact summary state. The create button sets the model's
 * return-to-invitation flag before pushing identity creation, and the creation screen reads that
 * flag after success to come back to this selection. The caller's isEmpty value picks both the
 * display text and which layout is shown.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.invitation_link;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.OwnedIdentityChevronCell;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.Arrays;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class InvitationLinkIdentitySelectionController extends BaseViewController {

    /**
     * With no eligible identity and a known invited contact, a subtitle is added that takes the
     * contact's display name as its parameter. Otherwise the fixed title-only model is returned.
     */
    public static DisplayTextModel buildDisplayTextModel(IdentityManagementFlowModel model, boolean isEmpty) {
        if (isEmpty && model.getInvitationLinkIdentity() != null) {
            String contactName = model.getInvitationLinkIdentity().displayName;
            return DisplayTextModel.withSubTextParams("invitation_link_identity_selection_title", null,
                    "invitation_link_no_identity_subtitle",
                    new SimpleObjectProperty<>(new Object[]{contactName}), null, null);
        }
        return DISPLAY_TEXT_MODEL;
    }

    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "invitation_link_identity_selection_title",
            null,
            null,
            null,
            null);

    // region attributes
    private final VBox root;
    private final StandardPanelListController<OwnedIdentityInfo> identityListController;
    private final IdentityManagementFlowModel model;
    private final FlowStackContext<IdentityManagementFlow> flowContext;
    // endregion

    public InvitationLinkIdentitySelectionController(IdentityManagementFlowModel model,
                                                     FlowStackContext<IdentityManagementFlow> flowContext,
                                                     boolean isEmpty) {
        this.model = model;
        this.flowContext = flowContext;

        // Null when the link carries no identity; the filter then keeps every active identity.
        byte[] invitationIdentityBytes = model.getInvitationLinkIdentity() != null ?
                model.getInvitationLinkIdentity().getBytesIdentity() : null;

        this.identityListController = StandardPanelListController.builder()
                .withLiveData(model.getOwnedIdentities())
                .withDataClass(OwnedIdentityInfo.class)
                .withCellFactory(listView -> new OwnedIdentityChevronCell())
                .withoutBottomMargin()
                .defaultComparator()
                .setFilter(id -> id.isActive() &&
                        (invitationIdentityBytes == null || !Arrays.equals(id.bytesOwnedIdentity(), invitationIdentityBytes)))
                .withoutSearch()
                .withoutSelection()
                .withoutButton(this::itemClickedHandler)
                .build();

        // Each row is fixed at 60, and the preferred height is the row count times 60, capped at
        // 250. For example, 3 rows give 180, while 5 rows would give 300 and are capped to 250,
        // with the overlay scrollbar handling the overflow.
        this.identityListController.getListView().setFixedCellSize(60);
        this.identityListController.getListView().prefHeightProperty().bind(Bindings.size(identityListController.getListModel().getList())
                .multiply(60));
        this.identityListController.getListView().setMaxHeight(250);
        VBox.setMargin(identityListController.getListView(), Insets.EMPTY);
        VBox.setVgrow(identityListController.getListView(), Priority.NEVER);
        ScrollbarOverlayHelper.setupOverlayScrollbar(identityListController.getListView());

        // The layout is chosen once at construction from isEmpty; it does not switch later if the
        // live data gains or loses identities.
        if (isEmpty) {
            // no eligible identity: show profile creation button
            Button createProfileButton = new Button(ViewControllerHelper.getString("invitation_link_create_profile_button"));
            createProfileButton.getStyleClass().addAll("c-button", "c-button--primary", "c-button--md");
            ButtonSizeHelper.applyWithPadding(createProfileButton, ButtonSizeHelper.Size.MD);
            createProfileButton.setAlignment(Pos.CENTER);
            createProfileButton.setOnMouseClicked(this::createNewProfileHandler);
            root = new VBox(createProfileButton);
        } else {
            // eligible identities: show list
            root = new VBox(identityListController.getLayout());
        }
        root.setAlignment(Pos.CENTER);

        bindLifecycle();
    }

    private void itemClickedHandler(OwnedIdentityInfo ownedIdentityInfo, Node node) {
        // The choice is stored before the push, so the contact summary reads it when its layout is
        // attached.
        model.invitationLinkSelectedIdentityProperty().set(ownedIdentityInfo);
        flowContext.pushState(IdentityManagementFlow.INVITATION_LINK, IdentityManagementFlow.InvitationLinkState.CONTACT_SUMMARY);
    }

    private void createNewProfileHandler(MouseEvent event) {
        // Setting this flag makes the creation screen return to this invitation selection instead
        // of the main view once the profile exists.
        model.setReturnToInvitationAfterCreation(true);
        flowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.IDENTITY_CREATION);
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
