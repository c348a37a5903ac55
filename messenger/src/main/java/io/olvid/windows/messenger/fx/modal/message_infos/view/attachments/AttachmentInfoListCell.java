/*
 * A list row describing one attachment of a message, with a status icon placed before the base
 * cell's label. Each update first hands the item to the base cell. It then writes the attachment's
 * name, shows the chevron only when the item offers a next state, and refreshes the status icon
 * from the item's icon.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view.attachments;

import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.view.AbstractInfoDataListCell;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import javafx.geometry.Insets;

public class AttachmentInfoListCell <Attachment extends AbstractAttachmentGenerated<Attachment>>
        extends AbstractInfoDataListCell<InfoData.AttachmentData<Attachment>> {

    private final MessageStatusView statusView;

    public AttachmentInfoListCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext, true);
        statusView = new MessageStatusView("icon-medium", 4.5);
        label.getStyleClass().add("h2");
        mainHBox.setPadding(new Insets(12.0));
        label.setMinHeight(40.0);
        // Index 0 puts the status icon ahead of every child the base cell already added to
        // mainHBox, including the label, so the icon leads the row.
        mainHBox.getChildren().add(0, statusView);
    }

    @Override
    public void update(InfoData.AttachmentData<Attachment> item) {
        super.update(item);

        // update label
        label.setText(item.name());
        // update chevron
        chevron.setVisible(item.getNextState().isPresent());

        // update status
        statusView.update(item.icon());
    }
}
