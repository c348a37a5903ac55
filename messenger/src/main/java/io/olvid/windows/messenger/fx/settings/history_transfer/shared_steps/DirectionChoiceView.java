/*
 * Shows the two entry points of history transfer, importing here and exporting to another device,
 * as full-width accent buttons with an icon and a chevron. A click on either button runs the
 * procedure passed to the constructor for that direction.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;

/**
 * "Export or Import History" choice page: two buttons stacked vertically,
 * each running the procedure for its direction.
 */
public class DirectionChoiceView extends VBox {

    /**
     * Both buttons are public, so the code that builds this view can reach them afterwards.
     */
    public final Button exporthistory;
    public final Button importhistory;

    public DirectionChoiceView(Runnable exportProcedure, Runnable importProcedure) {
        super(12.0);

        Node exportIcon = FxIcons.icon(FxIcons.SQUARE_AND_ARROW_UP(), 18, 19, 15, 15);
        Node importIcon = FxIcons.icon(FxIcons.SQUARE_AND_ARROW_DOWN(), 17, 17, 14, 14);

        // Both icons get the same extra style class, so the history-transfer icon styling applies
        // to each.
        exportIcon.getStyleClass().add("fx-icon--history-transfer");
        importIcon.getStyleClass().add("fx-icon--history-transfer");

        importhistory = FxButtons.create(importProcedure)
                .label(ViewControllerHelper.getString("history_transfer_import_here_button_label"))
                .leftNode(importIcon)
                .addLabelStyleClasses("u-title-md")
                .addStyleClasses("c-surface-button", "c-surface-button--accent", "u-cr--md")
                .chevron(true)
                .fullWidth()
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .build();

        exporthistory = FxButtons.create(exportProcedure)
                .label(ViewControllerHelper.getString("history_transfer_export_on_another_device"))
                .leftNode(exportIcon)
                .addLabelStyleClasses("u-title-md")
                .addStyleClasses("c-surface-button", "c-surface-button--accent", "u-cr--md")
                .chevron(true)
                .fullWidth()
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .build();

        // The import button is added first, so it sits above the export button whatever order they
        // were built in.
        getChildren().addAll(importhistory, exporthistory);
    }
}
