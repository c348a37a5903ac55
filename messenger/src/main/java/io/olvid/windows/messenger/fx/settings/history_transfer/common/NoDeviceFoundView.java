package io.olvid.windows.messenger.fx.settings.history_transfer.common;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

/**
 * Renders the "No device found" state.
 *
 * <p>Stacked bits: 55px {@code fx-icon--secondary} search glyph →
 * centered {@code u-title-lg u-font-bold} title → centered
 * secondary-color explanation → full-width primary button to export to
 * a zip file instead.</p>
 */
public class NoDeviceFoundView extends VBox {
    /**
     * Used for all four size arguments, which gives a square 55px glyph.
     */
    private static final double GLYPH_SIZE = 55;

    /**
     * Builds the no-device-found view.
     *
     * @param onExportZip called when the "Export to zip file" button is
     *                    clicked; may be null, in which case the button
     *                    does nothing.
     */
    public NoDeviceFoundView(Runnable onExportZip) {
        super(12);
        setAlignment(Pos.CENTER);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);

        Node icon = FxIcons.icon(FxIcons.SEARCH_BIS(), GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE);
        icon.getStyleClass().add("fx-icon--secondary");

        Label title = new Label(ViewControllerHelper.getString("history_transfer_connect_both_no_device_found"));
        title.getStyleClass().addAll("u-title-lg", "u-font-bold");
        title.setTextAlignment(TextAlignment.CENTER);
        // Wrapping lets a long localized title break across lines. The centered alignment then
        // applies to every line.
        title.setWrapText(true);

        Text explanationText = new Text(ViewControllerHelper.getString("history_transfer_connect_both_no_device_found_explanation"));
        explanationText.getStyleClass().addAll("u-body", "u-text-secondary");
        // A TextFlow wraps the explanation within the available width and centers each line.
        TextFlow explanation = new TextFlow(explanationText);
        explanation.setTextAlignment(TextAlignment.CENTER);

        // A null callback is replaced with a no-op, so the button always has an action to run.
        Button exportButton = FxButtons.create(onExportZip == null ? () -> {} : onExportZip)
                .label(ViewControllerHelper.getString("history_transfer_zip_export_option_title_label"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        // This margin adds to the VBox spacing of 12, leaving 24px above the button.
        VBox.setMargin(exportButton, new Insets(12, 0, 0, 0));

        getChildren().addAll(icon, title, explanation, exportButton);
    }
}
