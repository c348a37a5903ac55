/*
 * Builds a disclaimer panel for identity sync with two headed paragraphs of localized text and a
 * right-aligned arrow button. Clicking the button pushes the SHOW_CODE state of the sync-source
 * flow onto the model's context. The whole node tree is built once in the constructor and returned
 * by getLayout, and the attach and detach hooks do nothing. A title-only DisplayTextModel is
 * exposed as a static constant.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.modal.confirmation.keycloak.KeycloakAuthenticationConfirmationModalModel;
import io.olvid.windows.messenger.logger.AppLogger;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public class TransferRestrictedDisclaimerController extends BaseViewController {

    private final AppLogger logger = new AppLogger(KeycloakAuthenticationConfirmationModalModel.class);
    
    /**
     * Used only in proceedHandler to reach its context, so the context must be non-null by the
     * time the button is clicked.
     */
    private final IdentitySyncModel model;

    /**
     * Root returned by getLayout; the constructor adds all children to it.
     */
    public final VBox explanationContainer = new VBox();
    public final Label importantLabel = new Label(ViewControllerHelper.getString("on_boarding_restricted_transfer_disclaimer_important_label"));
    public final Text importantText = new Text(ViewControllerHelper.getString("on_boarding_restricted_transfer_disclaimer_important_text"));
    public final Label whyLabel = new Label(ViewControllerHelper.getString("on_boarding_restricted_transfer_disclaimer_why_label"));
    public final Text whyText = new Text(ViewControllerHelper.getString("on_boarding_restricted_transfer_disclaimer_why_text"));
    /**
     * Protected and assigned in the constructor; it carries no text, only the arrow icon as its
     * graphic.
     */
    protected final Button validateButton;

    /**
     * Only the title string id is given; the other four arguments are null.
     */
    public static final DisplayTextModel RESTRICTED_DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("on_boarding_restricted_transfer_disclaimer_title_label", null, null, null, null);

    public TransferRestrictedDisclaimerController(IdentitySyncModel identitySyncModel) {
        this.model = identitySyncModel;

        explanationContainer.setAlignment(Pos.CENTER_LEFT);
        explanationContainer.setSpacing(12);
        explanationContainer.getStyleClass().add("modal-contextual-background");

        importantLabel.setAlignment(Pos.CENTER_LEFT);
        importantLabel.getStyleClass().add("h1");
        importantLabel.setWrapText(true);

        importantText.setTextAlignment(TextAlignment.LEFT);
        importantText.getStyleClass().add("u-body");
        // Text nodes do not wrap on their own, so a wrapping width of 500 breaks long paragraphs
        // into lines, while the Labels rely on setWrapText instead.
        importantText.setWrappingWidth(500);

        whyLabel.setAlignment(Pos.CENTER_LEFT);
        whyLabel.getStyleClass().add("h1");
        whyLabel.setWrapText(true);
        // This top padding of 8 adds to the container spacing of 12, giving a 20 px gap between
        // the first paragraph and the second heading.
        whyLabel.setPadding(new Insets(8, 0, 0, 0));

        whyText.setTextAlignment(TextAlignment.LEFT);
        whyText.getStyleClass().add("u-body");
        whyText.setWrappingWidth(500);

        // Arrow icon used as the button graphic; its colour, size and shape come only from these
        // CSS style classes.
        SvgSizeable svgSizeable = new SvgSizeable();
        svgSizeable.getStyleClass().addAll("icon-white", "icon-large", "svg-arrow-right");


        // add a separating hbox for right justification
        HBox buttonContainer = new HBox();
        // The spacer grows to take all free width in the row, which pushes the button to the right
        // edge.
        Region sep = new Region();
        buttonContainer.getChildren().add(sep);
        HBox.setHgrow(sep, Priority.ALWAYS);

        this.validateButton = new Button();
        this.validateButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.apply(this.validateButton, ButtonSizeHelper.Size.MD);
        this.validateButton.setGraphic(svgSizeable);


        // The event argument is passed on but not used by the handler.
        this.validateButton.setOnAction(actionEvent -> proceedHandler(actionEvent));
        this.validateButton.setAlignment(Pos.CENTER_RIGHT);
        this.validateButton.setPadding(new Insets(8, 8, 8, 8));

        // Added after the spacer so it sits to the spacer's right.
        buttonContainer.getChildren().add(this.validateButton);

        // The order of this call is the vertical order on screen.
        explanationContainer.getChildren().addAll(importantLabel, importantText, whyLabel, whyText, buttonContainer);
    }

    //region handlers
    private void proceedHandler(ActionEvent actionEvent) {
        // Each click calls pushState again to move the sync-source flow to the step that shows the
        // code.
        model.context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.SHOW_CODE);
    }
    // endregion
    //region override region onLayoutAttached and onLayoutDetached as the viewController only defines the layout of the view
    @Override
    public Region getLayout() {
        // Returns the same container instance on every call.
        return explanationContainer;
    }

    /**
     * There are no listeners or resources to register here or to release on detach.
     */
    @Override
    public void onLayoutAttached() { }

    @Override
    public void onLayoutDetached() { }
    //endregion
}
