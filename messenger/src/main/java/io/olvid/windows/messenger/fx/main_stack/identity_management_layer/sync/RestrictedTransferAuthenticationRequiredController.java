/*
 * Builds the screen shown while a restricted profile transfer waits for Keycloak authentication. A
 * validate button calls the model's startProtocol, which flips the model's loading flag. The
 * validate button and a spinner swap on that flag, and the error label follows the model's failed
 * flag and message. While loading, a hyperlink can reveal a field for pasting the redirect URL by
 * hand, and the next button posts that URL as a TCP message notification. destroy hands off to the
 * model first so its pending timeout timer is cancelled.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import javafx.event.ActionEvent;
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
import javafx.scene.text.TextAlignment;

public class RestrictedTransferAuthenticationRequiredController extends BaseViewController  {

    /**
     * Only the first and third text ids are set, and the other three slots are null.
     */
    public static final DisplayTextModel AUTHENTICATION_REQUIRED_DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "onboarding_authentication_required_title",
            null,
            "onboarding_transfer_keycloak_authentication_required",
            null,
            null);

    private final AppLogger logger = new AppLogger(getClass());;

    private final VBox root = new VBox();

    //region UI
    protected final HBox buttonSpinnerContainer = new HBox();
    /**
     * The ring sits in ringContainer and is stacked with the validate button in
     * validateButtonSpinner, so both occupy the same right-aligned spot and only their visibility
     * bindings decide which one shows.
     */
    protected final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    protected final StackPane ringContainer = new StackPane();
    private final StackPane validateButtonSpinner = new StackPane();
    protected final Button validateButton;
    public final TextField input;
    public final Button nextButton = new Button();
    /**
     * The hyperlink is visible until it is clicked, after which the paste field takes its place in
     * the same StackPane.
     */
    public final Hyperlink enableManualRedirectHyperlink = new Hyperlink(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_in_paste_redirect_url_label"));
    private final Label errorLabel = new Label();
    //endregion

    //region MODEL
    final RestrictedTransferAuthenticationRequiredModel localModel;
    //endregion


    public RestrictedTransferAuthenticationRequiredController(IdentityManagementFlowModel identityManagementFlowModel) {

        this.localModel = new RestrictedTransferAuthenticationRequiredModel(identityManagementFlowModel);

        root.setAlignment(Pos.CENTER);
        root.setSpacing(12d);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        errorLabel.getStyleClass().setAll("u-text-danger", "u-title-lg");
        errorLabel.setTextAlignment(TextAlignment.JUSTIFY);
        errorLabel.setAlignment(Pos.CENTER);
        errorLabel.setWrapText(true);

        // The bidirectional binding lets the model clear this field by setting redirectInput to
        // null, as it does on failure and on timeout.
        input = new FxTextFieldBuilder()
                .placeholder(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_link_example"))
                .bindBidirectional(localModel.redirectInput)
                .build();
        var chevronIcon = FxIcons.icon(FxIcons.CHEVRON(), 20, 20);
        chevronIcon.getStyleClass().add("fx-icon--on-primary");
        nextButton.setGraphic(chevronIcon);
        nextButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(nextButton, ButtonSizeHelper.Size.MD);
        nextButton.setAlignment(Pos.CENTER_RIGHT);
        // The next button stays disabled until the field holds at least one character, so clearing
        // redirectInput also disables it again.
        nextButton.disableProperty().bind(input.textProperty().isEmpty());

        // forward the manually pasted redirect URL to the TCP server
        nextButton.setOnMouseClicked(event -> {
            // The pasted text is trimmed, so spaces or a line break picked up while copying are
            // not sent as part of the URL.
            var tcpMessageNotification = new TcpMessageNotification(TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId, input.getText().trim());
            NCRegistry.getTCPServerNC().postNotification(tcpMessageNotification);
        });

        var inputAndButton = new HBox(input, nextButton);
        inputAndButton.setSpacing(12);
        HBox.setHgrow(input, Priority.ALWAYS);
        // The input row and the hyperlink are bound to opposite values of showManualRedirectInput,
        // so exactly one of them is visible inside explanationOrInput.
        inputAndButton.visibleProperty().bind(localModel.showManualRedirectInput);

        enableManualRedirectHyperlink.setOnAction(event -> {
            localModel.showManualRedirectInput.set(true);
        });
        enableManualRedirectHyperlink.getStyleClass().addAll("u-title-lg");
        enableManualRedirectHyperlink.setTextAlignment(TextAlignment.CENTER);
        enableManualRedirectHyperlink.visibleProperty().bind(localModel.showManualRedirectInput.not());

        var explanationOrInput = new StackPane(inputAndButton, enableManualRedirectHyperlink);
        explanationOrInput.setAlignment(Pos.CENTER);

        // The whole paste area appears only during an attempt that has not failed. A failure sets
        // failed to true and loading to false, which hides it, and showManualRedirectInput is
        // reset at the same moment.
        explanationOrInput.visibleProperty().bind(localModel.loading.and(localModel.failed.not()));
        HBox.setHgrow(explanationOrInput, Priority.ALWAYS);

        var svgSizeable = new SvgSizeable();
        svgSizeable.getStyleClass().addAll("icon-white", "icon-large", "svg-arrow-right");

        validateButton = new Button();
        validateButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.MD);
        validateButton.setGraphic(svgSizeable);
        // validateCode is a protected hook, so a subclass can change what the button does without
        // rebuilding this layout.
        validateButton.setOnAction((event) -> {
            validateCode(event);
        });

        // The ring is set to its indeterminate style and a progress of -1 because no completion
        // percentage is available while the protocol runs.
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(8);
        ringProgressIndicator.setRingWidth(2);
        ringContainer.getChildren().add(ringProgressIndicator);

        validateButtonSpinner.getChildren().addAll(
                validateButton,
                ringContainer
        );
        validateButtonSpinner.setAlignment(Pos.CENTER_RIGHT);
        buttonSpinnerContainer.setAlignment(Pos.CENTER_RIGHT);
        buttonSpinnerContainer.setSpacing(8);

        var sep = new Region();

        buttonSpinnerContainer.getChildren().addAll(
                sep,
                validateButtonSpinner
        );

        buttonSpinnerContainer.setPadding(new Insets(12, 12, 12, 12));
        // The empty region grows to take all spare width, which pushes validateButtonSpinner to
        // the right edge of the row.
        HBox.setHgrow(sep, Priority.ALWAYS);

        // orchestrate the UI
        root.getChildren().addAll(explanationOrInput, errorLabel, buttonSpinnerContainer);
        errorLabel.visibleProperty().bind(localModel.failed);
        // The validate button and the ring are bound to opposite values of loading, so pressing
        // validate swaps the button for the spinner until a failure or timeout resets loading.
        validateButton.visibleProperty().bind(localModel.loading.not());
        ringContainer.visibleProperty().bind(localModel.loading);

        // The label shows whatever message the model last set, but it is visible only while failed
        // is true.
        errorLabel.textProperty().bind(localModel.errorLabel);
    }

    protected void validateCode(ActionEvent event) {
        localModel.startProtocol();
    }

    @Override
    public void onLayoutAttached() {
    }

    @Override
    public void onLayoutDetached() {

    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void destroy() {
        // The model is destroyed before the base class so its proof-completion timer cannot fire
        // after the view is torn down.
        localModel.destroy();
        super.destroy();
    }

}
