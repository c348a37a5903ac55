/*
 * Compact row showing one earlier status of a recipient, used inside the collapsible list of
 * RecipientInfoListCell. It styles the base label as a large black title. On each update it passes
 * the item to the base cell, then writes the status's label text.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view.messages;

import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.view.AbstractInfoDataListCell;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import javafx.geometry.Insets;

public final class PreviousRecipientInfoListCell extends AbstractInfoDataListCell<InfoData.PreviousRecipientInfo> {

    public PreviousRecipientInfoListCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext, false);
        // TODO not a label, something custom
        label.getStyleClass().addAll("u-title-lg", "black-text");
        // The insets are top 4, right 12, bottom 8 and left 0. The zero left side leaves
        // horizontal alignment to the padding of the enclosing list.
        mainHBox.setPadding(new Insets(4.0, 12.0, 8.0, 0.0));
    }

    @Override
    public void update(InfoData.PreviousRecipientInfo item) {
        super.update(item);

        // update label
        label.setText(item.status().getLabel());
    }

}
