/*
 * Builds the Keycloak binding screen, where the user either binds a brand new identity or goes on
 * to pick an already owned one. The name, position and company fields are read-only and are
 * bidirectionally bound to the shared IdentityManagementFlowModel, so they show whatever the model
 * holds. Labels for protocol progress, errors and the merge explanation are bound to the model's
 * Keycloak sub-model. bind() runs once in the constructor and again on every attach, after
 * unbind() has cleared the earlier links. The create button hands work to KeycloakManager on a
 * background loader, and the other button pushes a new flow state.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.fx.custom_components.loader.LoadingScreenController;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class KeycloakBindingSelectionController extends BaseViewController {
    /**
     * Text ids for this screen's header; the slots passed as null are left without text.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_keycloak_binding_title",
            null,
            "on_boarding_flow_keycloak_binding_description",
            null,
            null);

    /**
     * Pane that LoadingScreenController covers with its loader while the binding task runs.
     */
    private final Pane parent;

    /**
     * Outer container returned by getLayout(); its height is capped at 450 in the constructor.
     */
    StackPane root = new StackPane();

    public final VBox subContainer;

    public final HBox firstLastNameContainer;
    public final TextField identityFirstNameValue;
    public final TextField identityLastNameValue;
    public final HBox positionCompanyContainer;
    public final TextField identityCompanyValue;
    public final TextField identityPosition;

    public final Label bindExplanationLabel;

    /**
     * Its children only decide whether bindExplanationLabel is shown: the label is visible while
     * the box is non-empty.
     */
    public final VBox ownedIdentitiesListViewContainer;

    public final Button bindNewIdentityButton;
    public final Button selectOwnedIdentityButton;

    public final Label bindingErrorLabel;
    public final Label bindingProgressLabel;

    /**
     * Shared flow state, read by bind() and used to push the next flow state.
     */
    final IdentityManagementFlowModel identityManagementFlowModel;

    public KeycloakBindingSelectionController(FlowStackContext<IdentityManagementFlow> flowContext, IdentityManagementFlowModel identityManagementFlowModel, Pane parent) {
        // final init
        this.bindExplanationLabel = new Label(ViewControllerHelper.getString("on_boarding_flow_keycloak_binding_fusion_explanation"));
        this.ownedIdentitiesListViewContainer = new VBox();
        this.subContainer = new VBox();
        this.firstLastNameContainer = new HBox();
        this.positionCompanyContainer = new HBox();
        this.bindNewIdentityButton = new Button();
        this.selectOwnedIdentityButton = new Button();

        this.bindingErrorLabel = new Label();
        this.bindingProgressLabel = new Label();

        this.identityManagementFlowModel = identityManagementFlowModel;
        this.parent = parent;
        VBox detailsContainer = new VBox();
        detailsContainer.setSpacing(16);


        identityFirstNameValue = new FxTextFieldBuilder().build();
        identityLastNameValue = new FxTextFieldBuilder().build();
        identityCompanyValue = new FxTextFieldBuilder().build();
        identityPosition = new FxTextFieldBuilder().build();

        firstLastNameContainer.setSpacing(16);
        firstLastNameContainer.getChildren().addAll(identityFirstNameValue, identityLastNameValue);
        HBox.setHgrow(identityFirstNameValue, Priority.ALWAYS);
        HBox.setHgrow(identityLastNameValue, Priority.ALWAYS);


        positionCompanyContainer.setSpacing(16);
        positionCompanyContainer.getChildren().addAll(identityPosition, identityCompanyValue);
        HBox.setHgrow(identityPosition, Priority.ALWAYS);
        HBox.setHgrow(identityCompanyValue, Priority.ALWAYS);


        detailsContainer.getChildren().addAll(firstLastNameContainer, positionCompanyContainer);


        VBox buttonContainer = new VBox();
        buttonContainer.getStyleClass().addAll("o-stack", "o-stack--md");
        buttonContainer.setAlignment(Pos.CENTER);



        Region sep = new Region();

        bindNewIdentityButton.setAlignment(Pos.CENTER);
        bindNewIdentityButton.setContentDisplay(ContentDisplay.CENTER);
        bindNewIdentityButton.getStyleClass().addAll("c-button", "c-button--primary", "c-button__md");
        bindNewIdentityButton.setText(ViewControllerHelper.getString("on_boarding_flow_keycloak_binding_create"));
        bindNewIdentityButton.setPadding(new Insets(8, 8, 8, 8));

        selectOwnedIdentityButton.setAlignment(Pos.CENTER);
        selectOwnedIdentityButton.setContentDisplay(ContentDisplay.CENTER);
        selectOwnedIdentityButton.getStyleClass().addAll("c-button", "c-button--secondary-outline", "c-button__md");
        selectOwnedIdentityButton.setText(ViewControllerHelper.getString("on_boarding_flow_keycloak_binding_existing"));
        selectOwnedIdentityButton.setPadding(new Insets(8, 8, 8, 8));

        buttonContainer.getChildren().addAll(bindNewIdentityButton,selectOwnedIdentityButton);


        HBox.setHgrow(sep, Priority.ALWAYS);








        bindExplanationLabel.setTextAlignment(TextAlignment.CENTER);
        bindExplanationLabel.getStyleClass().add("u-title-lg");
        bindExplanationLabel.setWrapText(true);

        bindingProgressLabel.getStyleClass().add("u-title-lg");
        bindingErrorLabel.getStyleClass().addAll("u-text-danger");


        subContainer.setAlignment(Pos.CENTER);

        subContainer.getChildren().addAll(
                detailsContainer,
                bindExplanationLabel, bindingProgressLabel, bindingErrorLabel,
                buttonContainer
        );
        subContainer.setSpacing(12);

        root.getChildren().add(subContainer);
        root.setMaxHeight(450);

        StackPane.setAlignment(subContainer, Pos.CENTER);


        // bind() must run after every node exists, because it binds to the text fields, the labels
        // and firstLastNameContainer's width.
        bind();

        // The fields are display-only: the user cannot type in them, but the bidirectional
        // bindings still copy the model's values into them.
        identityFirstNameValue.setEditable(false);
        identityLastNameValue.setEditable(false);
        identityCompanyValue.setEditable(false);
        identityPosition.setEditable(false);

        // Handlers are wired through lambdas, so the private methods below are the single place to
        // change the button behaviour.
        bindNewIdentityButton.setOnAction(event -> bindNewButtonHandler(event));
        selectOwnedIdentityButton.setOnAction(event -> selectButtonHandler(event));
        bindLifecycle();
    }

    private void bind() {
        identityFirstNameValue.textProperty().bindBidirectional(identityManagementFlowModel.identityFirstNameProperty());
        identityLastNameValue.textProperty().bindBidirectional(identityManagementFlowModel.identityLastNameProperty());
        identityCompanyValue.textProperty().bindBidirectional(identityManagementFlowModel.identityCompanyProperty());
        identityPosition.textProperty().bindBidirectional(identityManagementFlowModel.identityPositionProperty());

        // bind error and progress

        bindingProgressLabel.textProperty().bind(identityManagementFlowModel.getKeycloakModel().keycloakProtocolStateLabel);

        // Tying managed to visible makes the hidden label leave the layout entirely, so no empty
        // gap is left between the progress and error labels.
        bindExplanationLabel.managedProperty().bind(bindExplanationLabel.visibleProperty());
        bindExplanationLabel.visibleProperty().bind(javafx.beans.binding.Bindings.isNotEmpty(ownedIdentitiesListViewContainer.getChildren()));
        // The text is rebuilt only when the company property changes, because that is the one
        // dependency passed to createStringBinding. A null or blank company such as "  " becomes
        // "" before it is handed to String.format as the first argument.
        bindExplanationLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            String companyNameFromModel = identityManagementFlowModel.identityCompanyProperty().get();
            String compagnyNameString = (companyNameFromModel != null && !companyNameFromModel.isBlank())? companyNameFromModel:"";
            return String.format(ViewControllerHelper.getString("on_boarding_flow_keycloak_binding_fusion_explanation"), compagnyNameString);
        }, identityManagementFlowModel.identityCompanyProperty()));


        // The error text and its visibility come from separate model properties, so the label
        // appears only while the model's failed flag is true, whatever its text is.
        bindingErrorLabel.textProperty().bind(identityManagementFlowModel.getKeycloakModel().errorCodeLabel);
        bindingErrorLabel.visibleProperty().bind(identityManagementFlowModel.getKeycloakModel().failed);

        // Both buttons track the width of the first/last name row, so they line up with the fields
        // above them.
        bindNewIdentityButton.minWidthProperty().bind(this.firstLastNameContainer.widthProperty());
        bindNewIdentityButton.setTextAlignment(TextAlignment.CENTER);
        selectOwnedIdentityButton.minWidthProperty().bind(this.firstLastNameContainer.widthProperty());
        selectOwnedIdentityButton.setTextAlignment(TextAlignment.CENTER);


    }

    /**
     * Mirrors bind() for the field and label links. The bidirectional links have to be removed
     * explicitly, because calling bindBidirectional again would add a second link instead of
     * replacing the first.
     */
    private void unbind() {
        identityFirstNameValue.textProperty().unbindBidirectional(identityManagementFlowModel.identityFirstNameProperty());
        identityLastNameValue.textProperty().unbindBidirectional(identityManagementFlowModel.identityLastNameProperty());
        identityCompanyValue.textProperty().unbindBidirectional(identityManagementFlowModel.identityCompanyProperty());
        identityPosition.textProperty().unbindBidirectional(identityManagementFlowModel.identityPositionProperty());

        bindExplanationLabel.textProperty().unbind();

        bindingErrorLabel.visibleProperty().unbind();
        bindingErrorLabel.textProperty().unbind();
        bindingProgressLabel.textProperty().unbind();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // The constructor has already called bind(), so unbinding first keeps exactly one set of
        // bidirectional links per attach.
        unbind();
        bind();
        // Re-enables the create button that bindNewButtonHandler disabled, so returning to this
        // screen allows another attempt.
        bindNewIdentityButton.setDisable(false);
    }

    @Override
    public void onLayoutDetached() {
        unbind();
    }

    private void bindNewButtonHandler(ActionEvent event) {
        // Disabled before the task starts so a second click cannot queue another
        // shareIdentityToBind call; it is re-enabled only on the next attach.
        bindNewIdentityButton.setDisable(true);
        LoadingScreenController.runAsyncTaskWithLoader(() -> {
            // Runs inside the loader task with Optional.empty() rather than a chosen owned
            // identity.
            KeycloakManager.getInstance().shareIdentityToBind(Optional.empty());
        }, parent);
    }

    private void selectButtonHandler(ActionEvent actionEvent) {
        // Navigates forward by pushing the KEYCLOAK_SELECT_IDENTITY state onto the flow's stack,
        // without touching any model data here.
        identityManagementFlowModel.getFlowContext().pushState(IdentityManagementFlow.KEYCLOAK, IdentityManagementFlow.KeycloakState.KEYCLOAK_SELECT_IDENTITY);
    }
}
