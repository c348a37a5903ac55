/*
 * A list row for one recipient of a message: identity bubble, name, and a list of that recipient's
 * earlier statuses that clicks show and hide. update starts an identity lookup on the recipientId
 * and refills the nested list. The lookup's answer arrives in updateWithIdentityInfo, which sets
 * the name and bubble. The nested list is built from PreviousRecipientInfoListCell rows that share
 * this row's stack context.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view.messages;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.messages.AbstractMessageInfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.view.AbstractInfoDataListCell;
import io.olvid.windows.messenger.fx.modal.message_infos.view.VBoxList;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.scene.layout.HBox;

public final class RecipientInfoListCell extends AbstractInfoDataListCell<InfoData.RecipientInfo> {

    private final IdentityBubble bubble;
    private final VBoxList<InfoData.PreviousRecipientInfo, PreviousRecipientInfoListCell> previousInfoList;
    /**
     * Flipped by each mouse click on the row. It starts false, so earlier statuses begin hidden.
     */
    private final BooleanProperty showPreviousInfos;


    public RecipientInfoListCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext, true);
        bubble = new IdentityBubble(20.0);
        showPreviousInfos = new SimpleBooleanProperty(false);
        label.getStyleClass().add("h2");
        mainHBox.setPadding(new Insets(12.0));
        label.setMinHeight(40.0);
        mainHBox.getChildren().add(0, bubble);

        // Prepare the list of previous infos
        previousInfoList = AbstractMessageInfoController.makeVBoxList(
                this,
                PreviousRecipientInfoListCell.class,
                () -> new PreviousRecipientInfoListCell(stackContext),
                Optional.empty()
        );

        // The nested list is visible only while the flag is on and it has children, so clicking a
        // recipient with no earlier statuses reveals nothing.
        previousInfoList.visibleProperty().bind(showPreviousInfos.and(Bindings.isEmpty(previousInfoList.getChildren()).not()));

        // The left padding is the label's x position minus its left margin. For example, a label
        // at x 52 with an 8 margin gives 44, so nested rows begin where the label's margin starts.
        // The binding recomputes whenever the label moves.
        previousInfoList.paddingProperty().bind(
                Bindings.createObjectBinding(() ->
                        new Insets(0.0,0.0,16.0, label.getLayoutX() - HBox.getMargin(label).getLeft()),
                        label.layoutXProperty()
                )
        );

        // Each click flips the flag, so a second click hides the list again.
        setOnMouseClicked(e -> showPreviousInfos.set(!showPreviousInfos.get()));
    }

    @Override
    public void update(InfoData.RecipientInfo item) {
        super.update(item);

        // register listen changes for the current identityId
        // The identity lookup answers in updateWithIdentityInfo, which sets the label and bubble.
        updateIdentityRefListener(Optional.of(item.recipientId()));

        // update the list of previous infos
        previousInfoList.update(item.previousRecipientInfos());
    }

    @Override
    protected void updateWithIdentityInfo(Optional<IdentityInfo> identityInfo) {

        // update label and bubble
        if (identityInfo.isEmpty()) {
            label.setText(null);
            BubbleUtils.resetBubbleData(bubble);
        } else if (identityInfo.get().isMe()) {
            label.setText(ViewControllerHelper.getString("you"));
            BubbleUtils.setBubbleData(identityInfo.get().getOwnedIdentityInfo(), bubble);
        } else if (identityInfo.get().getContactInfo().isPresent()) {
            var contactInfo = identityInfo.get().getContactInfo().get();
            label.setText(contactInfo.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
            BubbleUtils.setBubbleData(contactInfo, bubble);
        } else {
            label.setText(null);
            BubbleUtils.resetBubbleData(bubble);
        }
    }
}
