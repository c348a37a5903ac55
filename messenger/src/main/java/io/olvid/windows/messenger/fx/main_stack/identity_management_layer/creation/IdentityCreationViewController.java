/*
 * Builds the profile-creation form of the identity management flow: four text fields bound both
 * ways to the shared flow model, a link that opens manual keycloak configuration, and a create
 * button that stays disabled while the first name is empty. Pressing the button copies the field
 * texts on the UI thread, creates the identity on a background task, then returns to the UI thread
 * to pick the next flow state. On failure it pushes the creation state again with the typed values
 * kept. On success it returns to licence activation, returns to invitation-link identity
 * selection, or makes the new identity current and shows the main layer, and it clears the fields
 * and the flow stack in all three cases.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.creation;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class IdentityCreationViewController extends BaseModalController {

    /**
     * Only the title id is given; the other four display text slots are left null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_identity_creation_title",
            null,
            null,
            null,
            null);

    // region attributes
    private final VBox identity_creation_vbox;
    /**
     * These fields mirror the flow model's properties through the bidirectional bindings set in
     * bind(), so a value typed here survives navigation and clearing a field also clears the
     * model.
     */
    private final TextField identity_first_name;
    private final TextField identity_last_name;
    private final TextField identity_company;
    private final TextField identity_position;

    private final IdentityManagementFlowModel identityManagementFlowModel;
    private final FlowStackContext<IdentityManagementFlow> flowContext;
    // endregion

    public IdentityCreationViewController(FlowStackContext<IdentityManagementFlow> flowContext, IdentityManagementFlowModel identityManagementFlowModel) {
        this.flowContext = flowContext;
        this.identityManagementFlowModel = identityManagementFlowModel;

        // Margins space the form: 40 above the first field, 16 between fields, and 48 below the
        // last one before the organisation row.
        this.identity_first_name = buildTextField("on_boarding_flow_identity_creation_first_name",
                new Insets(40, 0, 16, 0));
        this.identity_last_name = buildTextField("on_boarding_flow_identity_creation_last_name",
                new Insets(0, 0, 16, 0));
        this.identity_position = buildTextField("on_boarding_flow_identity_creation_position",
                new Insets(0, 0, 16, 0));
        this.identity_company = buildTextField("on_boarding_flow_identity_creation_company",
                new Insets(0, 0, 48, 0));

        Label keycloakLabel = new Label(ViewControllerHelper.getString("on_boarding_flow_identity_creation_organisation_profile"));
        keycloakLabel.getStyleClass().add("u-title-lg");
        Hyperlink keycloak_hyperlink = new Hyperlink(ViewControllerHelper.getString("on_boarding_flow_identity_creation_sign_up"));
        keycloak_hyperlink.getStyleClass().addAll("u-link");

        // Leaves the form for manual keycloak configuration by pushing that state on the flow
        // stack, without reading or clearing any field.
        keycloak_hyperlink.setOnAction(event -> {
            AppLogger.d("IdentityCreationViewController::handleImportKeycloakConfigurationButton()");
            flowContext.pushState(IdentityManagementFlow.KEYCLOAK, IdentityManagementFlow.KeycloakState.KEYCLOAK_CONFIGURATION_MANUAL);
        });
        HBox keycloakRow = new HBox(keycloakLabel, keycloak_hyperlink);
        keycloakRow.setAlignment(Pos.CENTER);
        VBox.setMargin(keycloakRow, new Insets(0, 0, 40, 0));

        Button identity_create_button = new Button(ViewControllerHelper.getString("on_boarding_flow_identity_creation_create"));
        identity_create_button.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(identity_create_button, ButtonSizeHelper.Size.MD);

        identity_create_button.setOnAction(event -> handleIdentityCreationButton());

        // The visual order puts position above company, which differs from the declaration order
        // of the fields.
        this.identity_creation_vbox = new VBox(identity_first_name, identity_last_name, identity_position, identity_company, keycloakRow,
                identity_create_button);
        this.identity_creation_vbox.setAlignment(Pos.TOP_CENTER);
        this.identity_creation_vbox.setPrefWidth(375);
        this.identity_creation_vbox.getStyleClass().addAll("identity-creation-vbox", "modal-contextual-background");

        // Must run after all four fields exist, because bind() dereferences each of them.
        bind(identity_create_button);
    }

    /**
     * Each field gets a localized placeholder, is allowed to grow vertically and takes the given
     * margin inside the VBox.
     */
    private TextField buildTextField(String key, Insets margin) {
        TextField field = new FxTextFieldBuilder()
                .placeholder(ViewControllerHelper.getString(key))
                .build();
        VBox.setVgrow(field, Priority.ALWAYS);
        VBox.setMargin(field, margin);
        return field;
    }

    private void bind(Button identity_create_button) {
        // bindBidirectional first copies the model value into the field, so text already held by
        // the model appears when the form is built.
        identity_first_name.textProperty().bindBidirectional(identityManagementFlowModel.identityFirstNameProperty());
        identity_last_name.textProperty().bindBidirectional(identityManagementFlowModel.identityLastNameProperty());
        identity_company.textProperty().bindBidirectional(identityManagementFlowModel.identityCompanyProperty());
        identity_position.textProperty().bindBidirectional(identityManagementFlowModel.identityPositionProperty());

        // Only the first name is required; a null or empty string disables the button, while a
        // whitespace-only name still enables it.
        identity_create_button.disableProperty()
                .bind(identityManagementFlowModel.identityFirstNameProperty().isEmpty());
    }

    private void handleIdentityCreationButton() {
        // The fields are read here, on the UI thread; the result is applied back on it.
        String firstName = identity_first_name.getText(), lastName = identity_last_name.getText(), company = identity_company.getText(), position = identity_position.getText();
        // The identity creation runs on a background task; the UI changes it triggers are sent
        // back through smartUIUpdate.
        AsyncTaskExecutor.submitTask(() -> {
            OwnedIdentity createdOwnedIdentity = OwnedIdentityApi.createIdentitySync(null, null,
                    firstName, lastName, company, position, null);

            ViewControllerHelper.smartUIUpdate(() -> {
                // A null result means creation failed: the identity management layer and the
                // creation state are pushed again, and the fields are not reset, so the user can
                // retry.
                if (createdOwnedIdentity == null) {
                    // could not create, go back to identity creation state
                    MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT));
                    flowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.IDENTITY_CREATION);
                } else {
                    // The licence flag is checked before the invitation flag, so if both are set
                    // only the licence flag is cleared. Clearing it keeps a later creation from
                    // redirecting again, and the pending bytes let licence identity selection
                    // preselect the new identity.
                    if (identityManagementFlowModel.getLicenceActivationModel().isReturnToLicenceAfterCreation()) {
                        identityManagementFlowModel.getLicenceActivationModel().setReturnToLicenceAfterCreation(false);
                        identityManagementFlowModel.getLicenceActivationModel().setPendingAutoSelectIdentityBytes(createdOwnedIdentity.getBytesOwnedIdentity());
                        resetFields();
                        // The stack is cleared before the push, so the new state becomes the only
                        // entry and going back cannot reach this form.
                        flowContext.clearContext();
                        flowContext.pushState(IdentityManagementFlow.LICENCE_ACTIVATION, IdentityManagementFlow.LicenceActivationState.IDENTITY_SELECTION);
                    } else if (identityManagementFlowModel.isReturnToInvitationAfterCreation()) {
                        identityManagementFlowModel.setReturnToInvitationAfterCreation(false);
                        resetFields();
                        flowContext.clearContext();
                        flowContext.pushState(IdentityManagementFlow.INVITATION_LINK, IdentityManagementFlow.InvitationLinkState.IDENTITY_SELECTION);
                    } else {
                        // Default path: show the main layer, select the new identity, then reset
                        // the flow to the onboarding state for the next time this layer opens.
                        MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));
                        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(createdOwnedIdentity);
                        resetFields();
                        flowContext.clearContext();
                        flowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
                    }
                }
            });
        });
    }

    /**
     * Setting empty text also empties the bound model properties, which disables the create button
     * again through its binding.
     */
    private void resetFields() {
        identity_first_name.setText("");
        identity_last_name.setText("");
        identity_company.setText("");
        identity_position.setText("");
    }

    @Override
    public Region getLayout() {
        return this.identity_creation_vbox;
    }

    /**
     * No work is needed on attach, since the bindings already keep the fields in step with the
     * model.
     */
    @Override
    public void onLayoutAttached() {

    }

}
