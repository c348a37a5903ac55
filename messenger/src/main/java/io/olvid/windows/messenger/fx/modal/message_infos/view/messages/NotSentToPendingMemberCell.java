/*
 * Row for a pending group member that the message has not been sent to yet. Each update passes the
 * item up and starts a pending-member lookup on its recipientId; the base class's
 * updateWithPendingMemberInfo turns the answer into name, bubble and tooltip.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view.messages;

import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.Optional;

public class NotSentToPendingMemberCell extends AbstractNotSentYetInfoListCell<InfoData.NotSentToPendingMemberInfo> {

    public NotSentToPendingMemberCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext);
    }

    @Override
    public void update(InfoData.NotSentToPendingMemberInfo item) {
        super.update(item);
        updatePendingMemberListener(Optional.of(item.recipientId()));
    }
}
