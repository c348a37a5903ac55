/*
 * Displays a message received from another user, aligned to the top left and marked with an
 * inbound style class. It passes its ticker, search, size bindings and inbound link previews to
 * UserMessageView, and restricts the actions it offers to those meant for inbound messages.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.fx.custom_components.file.HighDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.LowDefLinkPreview;
import io.olvid.windows.messenger.livedata.LiveData;

import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;

public class InboundMessageView extends UserMessageView {

    public InboundMessageView(LiveData<Long> tickerLiveData,
                              StringProperty searchText,
                              DoubleExpression maxWidthBinding,
                              DoubleExpression heightBinding,
                              LowDefLinkPreview.Inbound lowDefLinkPreview,
                              HighDefLinkPreview.Inbound highDefLinkPreview) {
        super(Pos.TOP_LEFT, tickerLiveData, searchText, maxWidthBinding, heightBinding, lowDefLinkPreview, highDefLinkPreview);
        getStyleClass().add("message-content-inbound");
    }

    @Override
    public void setAvailableActions(Set<io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView.Action> availableActions) {
        // Only actions whose showButtonInInboundMessages returns true reach the superclass. They
        // are collected into a new set, so the caller's set is left unchanged.
        super.setAvailableActions(availableActions.stream().filter(MessageView.Action::showButtonInInboundMessages).collect(Collectors.toSet()));
    }
}
