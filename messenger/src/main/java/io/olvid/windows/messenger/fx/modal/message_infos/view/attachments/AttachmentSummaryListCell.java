/*
 * A list row summing up a message's attachments: a fixed localized title followed by a grey count.
 * The chevron is always visible and the title is set once in the constructor, so update only
 * rewrites the count after passing the item to the base cell.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view.attachments;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.view.AbstractInfoDataListCell;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import javafx.geometry.Insets;
import javafx.scene.control.Label;

public final class AttachmentSummaryListCell extends AbstractInfoDataListCell<InfoData.AttachmentsSummaryData> {

    private final Label count;

    public AttachmentSummaryListCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext, false);
        count = new Label();
        chevron.setVisible(true);
        label.getStyleClass().add("h2");
        mainHBox.setPadding(new Insets(12.0));
        label.setMinHeight(40.0);
        label.setText(ViewControllerHelper.getString("text_attachments"));
        count.getStyleClass().addAll("h2", "grey-text");

        var siblings = mainHBox.getChildren();
        var indexOfLabel = siblings.indexOf(label);
        // The count goes right after wherever the base cell placed the label, so it stays beside
        // the title. If indexOf returned -1, adding 1 gives 0 and the count would go first.
        mainHBox.getChildren().add(indexOfLabel + 1, count);
    }

    @Override
    public void update(InfoData.AttachmentsSummaryData item) {
        super.update(item);
        // With a count of 3 this gives " (3)"; the leading space separates the number from the
        // title label.
        count.setText(String.format(" (%d)", item.count()));
    }



}
