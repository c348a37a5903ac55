/*
 * Builds the screen shown when a profile already exists: two row buttons and a keycloak link row
 * below them. Each control pushes a different flow onto the shared FlowStackContext: SYNC_TARGET
 * with CHOOSE_NAME, BACKUP with ENTER_KEY, or KEYCLOAK with KEYCLOAK_CONFIGURATION_MANUAL. The
 * layout is built once in the constructor, and getLayout returns it each time. The attach and
 * detach hooks do nothing.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class RestaureProfileController extends BaseViewController {
    /**
     * Supplies only a title id; every other text and the hyperlink URL are null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_restaure_profile_existe_title",
            null,
            null,
            null, null);

    private final VBox on_boarding_vbox;
    private final FlowStackContext<IdentityManagementFlow> flowContext;

    public RestaureProfileController(FlowStackContext<IdentityManagementFlow> context) {
        this.flowContext = context;

        // This buildRowButton takes text that is already resolved, so each caller translates its
        // key through getString first.
        Button activate_on_my_device = buildRowButton(ViewControllerHelper.getString("on_boarding_flow_restaure_profile_existe_activate_on_my_device"));
        VBox.setMargin(activate_on_my_device, new Insets(0, 0, 16, 0));
        activate_on_my_device.setOnAction(event -> activateOnMyDevice());

        Button restaure_backup = buildRowButton(ViewControllerHelper.getString("on_boarding_flow_restaure_profile_existe_activate_restaure_backup"));
        restaure_backup.setOnAction(event -> restoreLocalBackUp());

        Label keycloakDesc = new Label(ViewControllerHelper.getString("on_boarding_flow_restaure_profile_existe_keycloak_description"));
        keycloakDesc.getStyleClass().add("u-body");

        // Clicking the link starts the manual keycloak configuration rather than opening a URL.
        Hyperlink keycloak_hyperlink = new Hyperlink(ViewControllerHelper.getString("on_boarding_flow_restaure_profile_link_keycloak"));
        keycloak_hyperlink.setOnAction(event -> handleImportKeycloakConfigurationButton());
        keycloak_hyperlink.getStyleClass().add("u-link");

        HBox keycloakRow = new HBox(keycloakDesc, keycloak_hyperlink);
        keycloakRow.setAlignment(Pos.CENTER);
        // The 48-pixel top margin separates the keycloak row from the two buttons above it.
        VBox.setMargin(keycloakRow, new Insets(48, 0, 0, 0));

        // Children appear top to bottom in this order: device activation, backup restore, then the
        // keycloak row.
        on_boarding_vbox = new VBox(activate_on_my_device, restaure_backup, keycloakRow);
        on_boarding_vbox.setAlignment(Pos.TOP_CENTER);
    }
    /**
     * Uses labelText as shown, with no lookup. The spacer pushes the chevron to the right edge. A
     * minimum height of 0 lets the button shrink below 68 pixels, and mnemonic parsing is off, so
     * underscores show literally.
     */
    private Button buildRowButton(String labelText) {
        Label label = new Label(labelText);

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

    /**
     * Moves to the SYNC_TARGET flow, starting at its CHOOSE_NAME state.
     */
    private void activateOnMyDevice() {
        flowContext.pushState(IdentityManagementFlow.SYNC_TARGET, IdentityManagementFlow.SyncTargetState.CHOOSE_NAME);
    }

    private void restoreLocalBackUp() {
        // Opens the BACKUP flow at ENTER_KEY.
        flowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.ENTER_KEY);
    }

    private void handleImportKeycloakConfigurationButton() {
        // Opens the KEYCLOAK flow at its manual configuration state.
        flowContext.pushState(IdentityManagementFlow.KEYCLOAK, IdentityManagementFlow.KeycloakState.KEYCLOAK_CONFIGURATION_MANUAL);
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
