/*
 * Base layout for a single settings row: a left column holding a wrapping title and an optional
 * explanation, then a fixed minimum gap, after which subclasses append their own control. Children
 * are added in order, so anything a subclass adds lands to the right of the gap. The explanation
 * shows itself only when it has text, and its wrapping follows the column's width.
 */
package io.olvid.windows.messenger.fx.settings.components;

import io.olvid.windows.messenger.logger.AppLogger;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public abstract class AbstractSettingItemView extends HBox {

    protected AppLogger logger = new AppLogger(this.getClass());
    public final Label settingLabel = new Label();
    public final Text settingExplanation = new Text();
    public final VBox labelContainer = new VBox();

    public final Region hSep = new Region();

    public AbstractSettingItemView() {
        settingLabel.setTextAlignment(TextAlignment.LEFT);
        settingLabel.getStyleClass().addAll("u-title-lg");
        settingLabel.setWrapText(true);
        settingLabel.setMinWidth(0);

        settingExplanation.setTextAlignment(TextAlignment.LEFT);
        settingExplanation.getStyleClass().add("u-body");
        // An empty explanation is hidden, and unmanaged as well, so it takes no vertical space in
        // the column.
        settingExplanation.visibleProperty().bind(settingExplanation.textProperty().isNotEmpty());
        settingExplanation.managedProperty().bind(settingExplanation.visibleProperty());


        labelContainer.setAlignment(Pos.CENTER_LEFT);
        labelContainer.setMinWidth(0);
        labelContainer.getChildren().addAll(settingLabel, settingExplanation);
        // The label column takes all spare width, which pushes the gap and the control to the
        // right edge.
        HBox.setHgrow(labelContainer, Priority.ALWAYS);
        // Wrapping tracks the column width, floored at 1 so a zero width at first layout never
        // yields a non-positive wrapping width.
        settingExplanation.wrappingWidthProperty().bind(Bindings.max(labelContainer.widthProperty(), 1.0));

        // Keeps at least 16 pixels between the text column and whatever control follows.
        hSep.setMinWidth(16);
        this.setAlignment(Pos.CENTER_LEFT);
        this.getChildren().addAll(labelContainer, hSep);
    }

    /**
     * Appends after the gap, so it must be called after this constructor has run; each call adds
     * another child rather than replacing one.
     */
    protected void setSettingControl(Control settingInputControl) {
        this.getChildren().add(settingInputControl);
    }
}
