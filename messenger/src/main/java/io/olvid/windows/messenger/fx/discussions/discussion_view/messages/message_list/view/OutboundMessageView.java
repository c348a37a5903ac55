/*
 * Renders a message sent by the current user as a right-aligned bubble built on UserMessageView,
 * and adds a status icon next to the inherited status label. Two setStatus overloads drive the
 * display. One handles outbound delivery states and can also show an unsent or undelivered text.
 * The other handles messages owned but sent from another device, and always shows the same icon.
 * Each overload records its own last status and clears the other's, so switching between the two
 * kinds always repaints. Action buttons are limited to those allowed on outbound messages.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.fx.custom_components.file.HighDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.LowDefLinkPreview;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.livedata.LiveData;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class OutboundMessageView extends UserMessageView {
    /**
     * Last status applied by each overload. Each call leaves at most one of these non-null, and
     * passing the same value again returns early without touching the UI.
     */
    private OutboundMessageGenerated.Status currentOutboundStatus = null;
    private OwnedMessageGenerated.Status currentOwnedStatus = null;

    private final MessageStatusView statusView = new MessageStatusView("icon-xxsmall", 2.7);

    public OutboundMessageView(LiveData<Long> tickerLiveData, StringProperty searchText, DoubleExpression maxWidthBinding, DoubleExpression heightBinding, LowDefLinkPreview.Outbound lowDefLinkPreview, HighDefLinkPreview.Outbound highDefLinkPreview) {
        super(Pos.TOP_RIGHT, tickerLiveData, searchText, maxWidthBinding, heightBinding, lowDefLinkPreview, highDefLinkPreview);
        ViewControllerHelper.checkUIThread();

        getStyleClass().add("message-content-outbound");

        statusLabel.getStyleClass().add("return-receipt");

        HBox.setMargin(statusView, new Insets(0,0,0,4));
        statusHBox.getChildren().add(statusView);
    }

    public synchronized void setStatus(OutboundMessageGenerated.Status status) {
        ViewControllerHelper.checkUIThread();
        if (status == currentOutboundStatus)
            return;

        // Only FAILED and UNDELIVERED get a text label; every other status clears the label and
        // relies on the icon alone.
        if (status == OutboundMessageGenerated.Status.FAILED) {
            setStatusLabel(Optional.of(ViewControllerHelper.getString("message_view_message_status_unsent")), Optional.empty());
        } else if (status == OutboundMessageGenerated.Status.UNDELIVERED) {
            setStatusLabel(Optional.of(ViewControllerHelper.getString("message_view_message_status_undelivered")), Optional.empty());
        } else {
            setStatusLabel(Optional.empty(), Optional.empty());
        }
        statusView.update(status);
        this.currentOutboundStatus = status;
        // Clearing the owned status lets a later owned-status call repaint, even if it passes the
        // value it saw before.
        this.currentOwnedStatus = null;
    }

    public synchronized void setStatus(OwnedMessageGenerated.Status status) {
        ViewControllerHelper.checkUIThread();

        if (status == currentOwnedStatus)
            return;

        // The status value does not choose the icon; it is kept only so repeated calls can be
        // skipped.
        statusView.update(MessageStatusView.Icon.SENT_FROM_OTHER_DEVICE);
        this.currentOwnedStatus = status;
        this.currentOutboundStatus = null;
    }


    @Override
    public void setAvailableActions(Set<Action> actions) {
        // The actions are filtered before delegating, so the parent only receives actions meant to
        // appear on outbound messages.
        super.setAvailableActions(actions.stream().filter(Action::showButtonInOutboundMessages).collect(Collectors.toSet()));
    }
}
