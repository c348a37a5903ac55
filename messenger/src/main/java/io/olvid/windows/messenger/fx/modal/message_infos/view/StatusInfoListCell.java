/*
 * A status row in the message-info list. A MessageStatusView icon sits before the label. On each
 * update, the base class sets the date, then the label shows the status description and the icon
 * is updated with the same status.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view;

import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import javafx.geometry.Insets;

public class StatusInfoListCell extends AbstractInfoDataListCell<InfoData.StatusInfoData> {

    private final MessageStatusView statusView;

    public StatusInfoListCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext, true);
        this.statusView = new MessageStatusView("icon-medium", 4.5);

        this.mainHBox.setPadding(new Insets(12.0));
        this.label.getStyleClass().add("h2");
        this.label.setMinHeight(20.0);

        // Index 0 puts the icon ahead of the label, which the base constructor had already placed
        // first in mainHBox.
        this.mainHBox.getChildren().add(0, this.statusView);
    }

    @Override
    public void update(InfoData.StatusInfoData item) {
        super.update(item);
        this.label.setText(MessageStatusView.getDescription(item.status()));
        this.statusView.update(item.status());
    }
}
