/*
 * A settings row whose right-hand control is a button showing either a text label or a spinning
 * progress ring in the same spot. Callers flip the ring's visibility to switch between them, since
 * the label's visibility is bound to the opposite of the ring's. Both the title and the button
 * text are looked up from string ids at construction.
 */
package io.olvid.windows.messenger.fx.settings.components;

import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class ButtonActionSettingItemView extends AbstractSettingItemView {

    public final Button actionButton = new Button();
    public final Label actionLabel = new Label();
    public final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();


    public ButtonActionSettingItemView(String titleLabelId, String actionLabelId) {
        // Both ids are resolved through ViewControllerHelper.getString, so callers pass keys
        // rather than display text.
        this.settingLabel.setText(ViewControllerHelper.getString(titleLabelId));

        actionLabel.setText(ViewControllerHelper.getString(actionLabelId));
        actionLabel.getStyleClass().add("u-title-lg");

        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        // negative progress means indeterminate
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(7);
        ringProgressIndicator.setRingWidth(2);
        // Starts hidden, so the button first shows its label.
        ringProgressIndicator.setVisible(false);
        // Bound, so callers must toggle the ring rather than set the label's visibility, which
        // would throw while bound.
        actionLabel.visibleProperty().bind(ringProgressIndicator.visibleProperty().not());


        // Stacking places label and ring over each other, so switching between them keeps the
        // button's size.
        StackPane content = new StackPane(actionLabel, ringProgressIndicator);
        content.setAlignment(Pos.CENTER);

        actionButton.setGraphic(content);
        // Only the graphic is drawn, so the button's own text property is never shown.
        actionButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        actionButton.setAlignment(Pos.CENTER);
        actionButton.getStyleClass().addAll("c-surface-button", "c-surface-button--dropdown", "c-surface-button--round-md");
        ButtonSizeHelper.applyWithPadding(actionButton, ButtonSizeHelper.Size.SM_WIDE);
        // Added after the inherited gap, so the button sits at the right end of the row.
        this.getChildren().add(actionButton);
    }

}
