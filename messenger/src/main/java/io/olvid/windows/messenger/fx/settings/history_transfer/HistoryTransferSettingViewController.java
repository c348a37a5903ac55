/*
 * Builds the settings pane that introduces history transfer. An icon, a title, read-only
 * explanation text and a start button sit in a rounded card, centered at the top of a StackPane.
 * Clicking start posts a modal notification carrying a newly built HistoryTransferFlowController
 * to the UI action notification center. Each time the layout is attached, the header title
 * property passed in by the caller is set to the category name.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer;

import io.olvid.windows.messenger.fx.css.ViewCss;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class HistoryTransferSettingViewController extends BaseViewController {

    public final StackPane root;
    public final Node transferIcon;
    public final Label title;
    public final RichStyledArea explanationTextArea;
    public final Button startButton;
    public final VBox contentBackground;
    /**
     * Supplied by the caller and written only in onLayoutAttached, so the shared header names this
     * pane while it is shown.
     */
    public final StringProperty headerTitleProperty;


    public HistoryTransferSettingViewController(StringProperty headerTitleProperty) {
        this.root = new StackPane();
        this.transferIcon = FxIcons.icon(FxIcons.HISTORY_TRANSFER_ARROWS_IN_CERCLE(), 75.0, 64.0, 75.0, 64.0);
        this.title = new Label(ViewControllerHelper.getString("history_transfer_category_name_label"));
        this.explanationTextArea = new RichStyledArea(RichStyledConfiguration.style());
        this.contentBackground = new VBox(12.0);
        this.headerTitleProperty = headerTitleProperty;

        // Attaches the history transfer stylesheet to root, where the style classes set on the
        // child nodes below are applied.
        AppRuntimeHelper.viewRuntime.attachStyles(this.root, ViewCss.HISTORY_TRANSFER.path);

        contentBackground.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md", "o-container--inset-lg");

        // Reuses the source layout width (555) as the card's max width, so the card is as wide as
        // the source-side modal. Its height is capped at 325.
        contentBackground.setMaxWidth(HistoryTransferLayout.SOURCE.hostWidth());
        contentBackground.setMaxHeight(325.0);

        title.getStyleClass().addAll("u-title-xl");
        VBox.setMargin(title, new Insets(0.0, 0.0, 4.0, 0.0));

        explanationTextArea.replaceText(ViewControllerHelper.getString("history_transfer_explanation_text"));
        explanationTextArea.setTextAlignment(TextAlignment.CENTER);
        explanationTextArea.getStyleClass().addAll("c-input__field");
        explanationTextArea.setWrapText(true);
        // Not editable and, on the next line, mouse transparent: the area only displays text, and
        // clicks pass through without placing a caret or selecting.
        explanationTextArea.setEditable(false);
        explanationTextArea.setMouseTransparent(true);
        // Keeps at least 60 px for the explanation text when the card is squeezed.
        explanationTextArea.setMinHeight(60.0);

        startButton = FxButtons.create()
                .fullWidth()
                .addStyleClasses("c-button", "c-button--primary")
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .onClick(() -> {
                    logger.debug("History transfer start");
                    // Builds a new flow controller on every click and hands it to the notification
                    // center. This pane keeps no reference to it.
                    NCRegistry.getUIActionNC().postNotification(
                            ModalNotification.of(new HistoryTransferFlowController(), false)
                    );
                })
                .label(ViewControllerHelper.getString("history_transfer_start_button_label"))
                .build();

        VBox.setMargin(startButton, new Insets(19.0, 0.0, 0.0, 0.0));

        contentBackground.setAlignment(Pos.TOP_CENTER);
        contentBackground.getChildren().addAll(transferIcon, title, explanationTextArea, startButton);

        root.setAlignment(Pos.TOP_CENTER);
        root.getChildren().addAll(contentBackground);

        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // Set on every attach, so the header shows the category name even if another view changed
        // the shared property earlier.
        this.headerTitleProperty.set(ViewControllerHelper.getString("history_transfer_category_name_label"));
    }

    @Override
    public void onLayoutDetached() {

    }
}
