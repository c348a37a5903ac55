/*
 * Builds the first onboarding screen: two wide row buttons, each a label with a chevron at its
 * right edge. Each button pushes the IDENTITY_CREATION flow onto the shared FlowStackContext, one
 * with KNOWN_USER and one with IDENTITY_CREATION as its state. The whole layout is built once in
 * the constructor, and getLayout returns that same VBox each time. The attach and detach hooks do
 * nothing.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class OnBoardingController extends BaseViewController {
    /**
     * Supplies only a title id and a sub-text id; the help prompt, hyperlink text and hyperlink
     * URL are null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_title",
            null,
            "on_boarding_flow_description",
            null, null);

    private final VBox on_boarding_vbox;
    private final FlowStackContext<IdentityManagementFlow> flowContext;

    public OnBoardingController(FlowStackContext<IdentityManagementFlow> context) {
        this.flowContext = context;


        // The 16-pixel bottom margin keeps a gap between this button and the one below it.
        Button already_created = buildRowButton("on_boarding_flow_profile_already_created");
        VBox.setMargin(already_created, new Insets(0, 0, 16, 0));
        already_created.setOnAction(event -> {flowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.KNOWN_USER);});

        Button not_created = buildRowButton("on_boarding_flow_profile_not_created");
        not_created.setOnAction(event -> {
            AppLogger.d("OnBoardingController::handle_new_user()");
            flowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.IDENTITY_CREATION);
        });

        on_boarding_vbox = new VBox(already_created, not_created);
        on_boarding_vbox.setAlignment(Pos.TOP_CENTER);
        on_boarding_vbox.getStyleClass().add("o-container");
    }
    /**
     * Resolves labelKey through ViewControllerHelper.getString. The growing spacer pushes the
     * chevron icon to the right edge. A minimum height of 0 lets the button shrink below its
     * preferred 68 pixels. Mnemonic parsing is off, so underscores in the translated text appear
     * literally.
     */
    private Button buildRowButton(String labelKey) {
        Label label = new Label(ViewControllerHelper.getString(labelKey));

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        HBox hbox = new HBox(
            label,
            spacer,
            FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20)
        );
        hbox.setAlignment(Pos.CENTER);

        Button button = new Button();
        button.setMnemonicParsing(false);
        button.setMinHeight(0);
        button.setPrefHeight(68);
        button.setPrefWidth(375);
        button.setContentDisplay(ContentDisplay.RIGHT);
        button.getStyleClass().addAll("c-button", "c-button--secondary-outline");

        ButtonSizeHelper.applyWithPadding(button, ButtonSizeHelper.Size.LG);

        button.setGraphic(hbox);
        return button;
    }

    @Override
    public Region getLayout() {
        return on_boarding_vbox;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
