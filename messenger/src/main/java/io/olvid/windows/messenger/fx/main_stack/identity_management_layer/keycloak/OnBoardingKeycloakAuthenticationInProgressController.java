/*
 * Builds the progress screen shown while a Keycloak enrollment runs, as a vertical stack: spinner,
 * subtitle, manual-redirect area, state and error labels, and a retry button. The view keeps no
 * state of its own, since every visibility and both label texts are bound to the KeycloakModel
 * passed in, so it changes only when the model's booleans and strings change. User actions flow
 * back the other way: the hyperlink sets manualRedirectInputEnabled, the arrow button sends the
 * pasted redirect URI through the model, and the retry button starts the enrollment protocol
 * again. The attach and detach hooks do nothing.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

/**
 * OnBoarding flow for keycloak-based identity
 */
public class OnBoardingKeycloakAuthenticationInProgressController extends BaseViewController {
    public final static DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            null,
            null,
            "",
            null,
            null
    );

    public final VBox root = new VBox();

    public final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    // Keycloak oriented label
    public final Text subtitle = new Text(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_in_progress_subtitle"));
    // Keycloak protocol specific label
    public final Label protocolStateLabel;
    // error label to show error returned during keycloak enrollment protocol
    public final Label errorLabel;

    public final HBox inputRedirectContainer = new HBox();
    public final Hyperlink enableManualRedirectHyperlink = new Hyperlink(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_in_paste_redirect_url_label"));
    public final TextField input;
    public final Button nextButton = new Button();
    protected final Button retryButton = new Button();

    public OnBoardingKeycloakAuthenticationInProgressController(KeycloakModel keycloakModel) {
        // Progress indicator component===========================================================================
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(14);
        ringProgressIndicator.setRingWidth(2);
        // visibility is based on a single boolean
        ringProgressIndicator.visibleProperty().bind(keycloakModel.authenticationInProgress);
        var ringContainer = new StackPane(ringProgressIndicator);
        ringContainer.setPadding(new Insets(0, 0, 8, 0));

        // Subtitle text component===========================================================================
        subtitle.setTextAlignment(TextAlignment.CENTER);

        subtitle.getStyleClass().add("h2");
        // Explanations component or manual redirect input===========================================================================
        inputRedirectContainer.setSpacing(12f);
        inputRedirectContainer.setAlignment(Pos.CENTER);

        // The bidirectional binding makes the typed text the same value sendRedirectInput reads
        // and trims, and any value the model writes shows up in the field.
        input = new FxTextFieldBuilder()
                .placeholder(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_link_example"))
                .styleClasses("c-input--md")
                .bindBidirectional(keycloakModel.redirectUserInput)
                .build();

        var chevronIcon = FxIcons.icon(FxIcons.CHEVRON(), 20, 20);
        chevronIcon.getStyleClass().add("fx-icon--on-primary");

        // Input validation: disable button when input is empty
        nextButton.disableProperty().bind(input.textProperty().isEmpty());
        // Only the mouse-click handler is attached here, and it sends whatever the model currently
        // holds in redirectUserInput.
        nextButton.setOnMouseClicked(event -> keycloakModel.sendRedirectInput());

        // Nothing in this view sets the flag back to false, so once the field is revealed it stays
        // until the model changes it.
        enableManualRedirectHyperlink.setOnAction(event -> {
            keycloakModel.manualRedirectInputEnabled.set(true);
        });
        enableManualRedirectHyperlink.setTextAlignment(TextAlignment.CENTER);
        enableManualRedirectHyperlink.getStyleClass().addAll("u-title-xl-size");

        nextButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applySquareWithPadding(nextButton, ButtonSizeHelper.Size.MEDIUM_LARGE);

        nextButton.setMnemonicParsing(false);
        nextButton.setGraphic(chevronIcon);

        // visibility is based on failed and manualRedirectInputEnabled booleans
        HBox inputAndButton = new HBox(input, nextButton);
        inputAndButton.setAlignment(Pos.CENTER);
        inputAndButton.setSpacing(12f);

        HBox.setHgrow(input, Priority.ALWAYS);

        // The input row and the hyperlink share one slot. The bindings below make at most one of
        // them visible: with failed false, manualRedirectInputEnabled true shows the input and
        // false shows the hyperlink; with failed true, both are hidden.
        StackPane explanationOrInput = new StackPane(inputAndButton, enableManualRedirectHyperlink);
        explanationOrInput.setAlignment(Pos.CENTER);
        // Error labels component
        protocolStateLabel = new Label();
        protocolStateLabel.getStyleClass().add("u-title-xl");
        // visibility is based on failed boolean

        errorLabel = new Label();
        errorLabel.getStyleClass().add("u-text-danger");
        errorLabel.setWrapText(true);
        errorLabel.setTextAlignment(TextAlignment.CENTER);
        // visibility is based on failed boolean

        // retry button component===========================================================================
        var chevronIconRetry = FxIcons.icon(FxIcons.CHEVRON(), 20, 20);
        chevronIconRetry.getStyleClass().add("fx-icon--on-primary");

        retryButton.setGraphic(chevronIconRetry);
        // visibility is based on failed and inProgress booleans
        retryButton.visibleProperty().bind(keycloakModel.failed.and(keycloakModel.authenticationInProgress.not()));

        retryButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(retryButton, ButtonSizeHelper.Size.MD);

        retryButton.setMnemonicParsing(false);
        // The handler changes no flag itself; the spinner, labels and this button update only when
        // the model's failed and authenticationInProgress values change.
        retryButton.setOnMouseClicked(event -> keycloakModel.startEnrollementProtocol());

        // we need HBox for horizontal centering with padding
        HBox retryButtonHbox = new HBox();
        retryButtonHbox.setAlignment(Pos.CENTER);

        // for centering we need to separate the button with a region which will grow to occupy all available space
        Region sep = new Region();
        retryButtonHbox.getChildren().addAll(sep, retryButton);
        HBox.setHgrow(sep, Priority.ALWAYS);

        // Children are added in display order from top to bottom, and the spacing of 12 applies
        // between each of them.
        root.setAlignment(Pos.TOP_CENTER);
        root.setSpacing(12f);
        root.getChildren().addAll(
                ringContainer,
                subtitle,
                explanationOrInput,
                protocolStateLabel,
                errorLabel,
                retryButtonHbox
        );

        // visibility mapping
        protocolStateLabel.visibleProperty().bind(keycloakModel.failed);
        errorLabel.textProperty().bind(keycloakModel.errorCodeLabel);
        errorLabel.visibleProperty().bind(keycloakModel.failed);
        inputAndButton.visibleProperty().bind(keycloakModel.manualRedirectInputEnabled.and(keycloakModel.failed.not()));
        enableManualRedirectHyperlink.visibleProperty().bind(keycloakModel.manualRedirectInputEnabled.not().and(keycloakModel.failed.not()));
        // The protocol state label follows the model's current state label, even while that label
        // is still empty. The subtitle keeps the resource string given at construction.
        protocolStateLabel.textProperty().bind(keycloakModel.keycloakProtocolStateLabel);
    }

    @Override
    public Region getLayout() {
        // The same root built in the constructor is returned every time; no nodes are created
        // later.
        return root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
