/*
 * Shared base for rows naming a recipient that a message has not reached yet. Each row has an
 * identity bubble in front, the name in the label, and an info button at the end whose tooltip
 * explains the situation. Subclasses choose which lookup to start in their update. The answer
 * arrives through updateWithContactInfo or updateWithPendingMemberInfo, and every branch of both
 * sets label, bubble and tooltip together, so the three stay in step.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view.messages;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.view.AbstractInfoDataListCell;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

public abstract class AbstractNotSentYetInfoListCell<T extends InfoData> extends AbstractInfoDataListCell<T> {

    /**
     * Filled or reset by the two lookup callbacks; protected so subclasses can reach it.
     */
    protected final IdentityBubble bubble = new IdentityBubble(20.0);

    /**
     * Tooltip of the info button. Its text is set to null whenever no name is known, leaving no
     * explanation to show.
     */
    protected final Tooltip tooltip = new Tooltip();


    public AbstractNotSentYetInfoListCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext, true);

        label.getStyleClass().add("h2");
        mainHBox.setPadding(new Insets(12.0));
        label.setMinHeight(40.0);
        // addFirst places the bubble before the label and any other child the base cell created.
        mainHBox.getChildren().addFirst(bubble);

        var infoIcon = new SvgSizeable();
        infoIcon.getStyleClass().addAll("svg-info", "icon-medium", "icon-grey");
        var infoButton = new Button();
        infoButton.getStyleClass().add("empty-button-no-hover");
        infoButton.setGraphic(infoIcon);
        // A zero show delay makes the explanation appear as soon as the pointer rests on the icon,
        // instead of after the JavaFX default delay.
        tooltip.setShowDelay(Duration.ZERO);
        infoButton.setTooltip(tooltip);
        // Appended last, so the info button ends the row after the label.
        mainHBox.getChildren().add(infoButton);

    }

    @Override
    public void update(final T item) {
        /*
         *  Nothing to do here. This is only a base class.
         */
    }


    @Override
    protected void updateWithContactInfo(ContactInfoLiveData.ContactInfoState contactInfoState) {
        // Computing blanks label, bubble and tooltip while the lookup is pending. Deleted shows a
        // localized placeholder with no bubble or tooltip. Present shows the contact's custom or
        // first-last display name.
        switch (contactInfoState) {
            case ContactInfoLiveData.ContactInfoState.Computing _ -> {
                label.setText(null);
                BubbleUtils.resetBubbleData(bubble);
                tooltip.setText(null);
            }
            case ContactInfoLiveData.ContactInfoState.Deleted _ -> {
                label.setText(ViewControllerHelper.getString("deleted_contact"));
                BubbleUtils.resetBubbleData(bubble);
                tooltip.setText(null);
            }
            case ContactInfoLiveData.ContactInfoState.Present present -> {
                var contactInfo = present.info();
                var contactName = contactInfo.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
                label.setText(contactName);
                BubbleUtils.setBubbleData(contactInfo, bubble);
                // The same name is fed into a localized template, so the tooltip names the contact
                // the message is waiting for.
                tooltip.setText(ViewControllerHelper.getString("tooltip_not_send_yet_canal", contactName));
            }
        }
    }


    @Override
    protected void updateWithPendingMemberInfo(Optional<PendingGroupMemberInfo> pendingGroupMemberInfoOpt) {
        // An empty Optional blanks label, bubble and tooltip, the same as the Computing case for
        // contacts.
        if (pendingGroupMemberInfoOpt.isPresent()) {
            var pendingGroupMemberInfo = pendingGroupMemberInfoOpt.get();
            // Pending members are named with getDisplayName from their details, not a custom name
            // as contacts are.
            var pendingMemberName = pendingGroupMemberInfo.detailsInfo().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
            label.setText(pendingMemberName);
            BubbleUtils.setBubbleData(pendingGroupMemberInfo, bubble);
            tooltip.setText(ViewControllerHelper.getString("tooltip_not_send_yet_pending_message", pendingMemberName));
        } else {
            label.setText(null);
            BubbleUtils.resetBubbleData(bubble);
            tooltip.setText(null);
        }

    }

}
