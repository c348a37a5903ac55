/*
 * Builds the authentication step of backup restoration as a JavaFX view whose state all comes from
 * the shared BackupRestorationViewModel. Pressing the validate button calls
 * startAuthenticationProtocol. While the model's loading flag is true, a spinner replaces the
 * button, and, unless fetchFailed is set, a hyperlink is offered that reveals a manual redirect
 * field. Text submitted from that field is posted as a TCP server notification rather than written
 * to the model directly. Detaching the layout stops the protocol.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class BackupRestorationKeycloakAuthenticationController extends BaseViewController {
    private final AppLogger logger = new AppLogger(getClass());
    //region toolTip text model
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel
            .ofOnlyIds(
                    "onboarding_authentication_required_title",
                    null,
                    "on_boarding_restricted_transfer_disclaimer_important_text",
                    null,
                    null
            );
    /**
     * Right-aligned row at the bottom that holds the validate button or its spinner.
     */
    protected final HBox buttonSpinnerContainer;
    protected final RingProgressIndicator ringProgressIndicator;
    protected final StackPane ringContainer;
    /**
     * Stacks validateButton and ringContainer in the same spot; the complementary loading bindings
     * make exactly one of them visible.
     */
    private final StackPane validateButtonSpinner;
    protected final Button validateButton;


    /**
     * Bidirectionally bound to localModel.redirectInput, so the model sees each edit and can also
     * set or clear the field.
     */
    public final TextField input;
    public final Button nextButton = new Button();
    public final Hyperlink enableManualRedirectHyperlink = new Hyperlink(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_in_paste_redirect_url_label"));

    private final VBox root = new VBox();
    private final Label errorLabel = new Label();

    private final BackupRestorationViewModel localModel;
    public BackupRestorationKeycloakAuthenticationController(BackupRestorationViewModel model) {
        this.buttonSpinnerContainer = new HBox();
        this.localModel = model;

        root.setAlignment(Pos.CENTER);
        root.setSpacing(12);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");
        errorLabel.getStyleClass().setAll("u-text-danger");
        errorLabel.setTextAlignment(TextAlignment.JUSTIFY);
        errorLabel.setAlignment(Pos.CENTER);
        errorLabel.setWrapText(true);


        this.input = new FxTextFieldBuilder()
                .placeholder(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_link_example"))
                .bindBidirectional(localModel.redirectInput).build();

        Node chevronIcon = FxIcons.icon(FxIcons.CHEVRON(), 20, 20);
        chevronIcon.getStyleClass().add("fx-icon--on-primary");
        nextButton.setGraphic(chevronIcon);

        nextButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(nextButton, ButtonSizeHelper.Size.MD);

        nextButton.setAlignment(Pos.CENTER_RIGHT);

        // Enabled as soon as the field holds any character, so text of only spaces enables the
        // button and is then sent trimmed to an empty string.
        nextButton.disableProperty().bind(input.textProperty().isEmpty());
        // A mouse-click handler, so keyboard activation of the button does not send anything. The
        // redirect URI goes out through the TCP server notification center, tagged with the
        // KEYCLOAK_AUTHENTICATION_REDIRECT_URI message id, instead of through the model.
        nextButton.setOnMouseClicked(event -> {
            // trigger notification to send message
            TcpMessageNotification tcpMessageNotification =
                    new TcpMessageNotification(
                            TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId,
                            input.getText().trim()
                    );
            NCRegistry.getTCPServerNC()
                    .postNotification(tcpMessageNotification);
        });

        HBox inputAndButton = new HBox(input, nextButton);
        inputAndButton.setSpacing(12);
        HBox.setHgrow(input, Priority.ALWAYS);
        // The input row stays hidden until the user asks for manual redirect entry.
        inputAndButton.visibleProperty()
                .bind(localModel.showManualRedirectInput);


        // Setting the flag hides this hyperlink, whose visibility is bound to the negation, and
        // reveals the input row. Nothing in this view sets the flag back to false.
        enableManualRedirectHyperlink.setOnAction(event -> localModel.showManualRedirectInput.set(true));
        // style the Hyperlink to look like a standard text node
        enableManualRedirectHyperlink.getStyleClass()
                .addAll("u-body");
        enableManualRedirectHyperlink.setTextAlignment(TextAlignment.CENTER);
        enableManualRedirectHyperlink.visibleProperty()
                .bind(localModel.showManualRedirectInput.not());

        // Both children overlap in one StackPane; their visibility bindings are complementary, so
        // the hyperlink and the input row swap in place.
        StackPane explanationOrInput = new StackPane(inputAndButton, enableManualRedirectHyperlink);
        explanationOrInput.setAlignment(Pos.CENTER);
        // Manual redirect entry is offered only while authentication is in progress and has not
        // failed. Once fetchFailed is true, the error label shows instead.
        explanationOrInput.visibleProperty()
                .bind(localModel.loading.and(localModel.fetchFailed.not()));

        HBox.setHgrow(explanationOrInput, Priority.ALWAYS);

        SvgSizeable svgSizeable = new SvgSizeable();
        svgSizeable.getStyleClass()
                .addAll("icon-white", "icon-large", "svg-arrow-right");

        validateButton = new Button();
        validateButton.getStyleClass()
                .addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.MD);
        validateButton.setGraphic(svgSizeable);
        validateButton.setOnAction(this::validate);
        ringProgressIndicator = new RingProgressIndicator();
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(8);
        ringProgressIndicator.setRingWidth(2);
        ringContainer = new StackPane();
        ringContainer.getChildren().add(ringProgressIndicator);

        validateButtonSpinner = new StackPane();
        validateButtonSpinner.getChildren().addAll(validateButton, ringContainer);
        validateButtonSpinner.setAlignment(Pos.CENTER_RIGHT);

        buttonSpinnerContainer.setAlignment(Pos.CENTER_RIGHT);
        buttonSpinnerContainer.setSpacing(8);

        // Growing spacer that pushes the validate button and spinner to the right edge.
        Region sep = new Region();
        buttonSpinnerContainer.getChildren().addAll(sep, validateButtonSpinner);
        buttonSpinnerContainer.setPadding(new Insets(12, 12, 12, 12));
        HBox.setHgrow(sep, Priority.ALWAYS);


        // Only visibility is bound, not managed, so hidden children such as the error label keep
        // their layout space and nothing shifts when they appear.
        root.getChildren().addAll(explanationOrInput, errorLabel, buttonSpinnerContainer);
        errorLabel.textProperty().bind(localModel.errorText);
        errorLabel.visibleProperty().bind(localModel.fetchFailed);
        // When loading is true, the button hides and the ring shows in its place; when it is
        // false, the reverse.
        validateButton.visibleProperty().bind(localModel.loading.not());
        ringContainer.visibleProperty().bind(localModel.loading);

        // bind the error message label to the model
        errorLabel.textProperty().bind(localModel.errorText);
        // Called last, once the root returned by getLayout is fully assembled.
        bindLifecycle();

    }

    /**
     * Only delegates to the model; what this view shows afterwards follows from the model's
     * loading, fetchFailed and errorText properties.
     */
    private void validate(ActionEvent actionEvent) {
        localModel.startAuthenticationProtocol();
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
        // Leaving the screen stops the protocol. Since onLayoutAttached does nothing, coming back
        // does not restart it, and the user must press validate again.
        localModel.stopAuthenticationProtocol();
    }
}
