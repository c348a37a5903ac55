/*
 * Shows a message sent by the local user, aligned top right, with a sent icon added to the status
 * row. setStatus remembers the last status so repeated calls do nothing, and only SENT shows the
 * icon. Available actions are narrowed to those whose showButtonInOutboundMessages returns true.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.fx.custom_components.file.HighDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.LowDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;

public class OwnedMessageView extends UserMessageView {
    // region Member variables
    private OwnedMessageGenerated.Status currentStatus = null;
    protected final SvgSizeable sentSvg = new SvgSizeable();
    // endregion

    public OwnedMessageView(LiveData<Long> tickerLiveData, StringProperty searchText, DoubleExpression maxWidthBinding, DoubleExpression heightBinding, LowDefLinkPreview.Outbound lowDefLinkPreview, HighDefLinkPreview.Outbound highDefLinkPreview) {
        super(Pos.TOP_RIGHT, tickerLiveData, searchText, maxWidthBinding, heightBinding, lowDefLinkPreview, highDefLinkPreview);
        // Checks the caller is on the UI thread, as setStatus also does, before any node is
        // changed.
        ViewControllerHelper.checkUIThread();
        this.getStyleClass().add("message-content-outbound");

        statusLabel.getStyleClass().add("return-receipt");

        this.statusHBox.getChildren().add(sentSvg);

        // setAll replaces every style class the icon had with these three.
        sentSvg.getStyleClass().setAll(List.of("svg-sent-from-other-device", "icon-medium", "icon-dark-grey"));
    }

    public void setStatus(OwnedMessageGenerated.Status status) {
        ViewControllerHelper.checkUIThread();
        if (status == currentStatus) { return; }
        // Only SENT shows the icon; other statuses leave its visibility as it was, and nothing
        // here hides it again.
        switch (status) {
            case SENT -> {
                ViewControllerHelper.showNode(sentSvg);
            }
            default -> {
            }
        }
        currentStatus = status;
    }

    @Override
    public void setAvailableActions(Set<MessageView.Action> availableActions) {
        super.setAvailableActions(availableActions.stream().filter(MessageView.Action::showButtonInOutboundMessages).collect(Collectors.toSet()));
    }
}
