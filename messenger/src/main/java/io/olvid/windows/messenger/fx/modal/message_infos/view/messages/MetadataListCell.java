/*
 * A list row for one metadata entry or recipient status of a message, drawn as a status icon
 * before a label. update hands the item to the base cell and starts an identity lookup on the
 * item's deleterId. The answer comes back in updateWithIdentityInfo, which reads the base cell's
 * current item to choose the icon and text.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view.messages;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.MetadataKind;
import io.olvid.windows.messenger.fx.modal.message_infos.model.RecipientStatus;
import io.olvid.windows.messenger.fx.modal.message_infos.view.AbstractInfoDataListCell;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.Optional;

import javafx.geometry.Insets;

public final class MetadataListCell extends AbstractInfoDataListCell<InfoData.MetadataOrStatus> {

    public final MessageStatusView statusView;

    public MetadataListCell(StackContext<InfoController.InfoState> stackContext) {
        super(stackContext, true);
        statusView = new MessageStatusView("icon-medium",  4.5);
        label.getStyleClass().add("h2");
        mainHBox.setPadding(new Insets(12.0));
        label.setMinHeight(40.0);
        mainHBox.getChildren().add(0, statusView);
    }

    @Override
    public void update(InfoData.MetadataOrStatus item) {
        super.update(item);

        // No label is set here; it is written once the identity answer reaches
        // updateWithIdentityInfo.
        updateIdentityRefListener(item.deleterId());
    }

    @Override
    protected void updateWithIdentityInfo(Optional<IdentityInfo> identityInfo) {

        // The callback can run while no item is held. Without one there is no kind to draw, so it
        // returns and leaves the row as it is.
        if(current == null) {
            return;
        }

        // update label and icon
        Either<MetadataKind, RecipientStatus> either = current.kind();
        // Left holds a MetadataKind, whose label takes an optional person name. Right holds a
        // RecipientStatus, whose label needs no name.
        if (either.isLeft()) {
            MetadataKind kind = either.getLeft();
            statusView.update(kind.getIcon());

            // The owned identity is named with the localized "you", and a contact by its custom or
            // first-last name. An empty answer, or an identity that is neither, gets the label
            // with no name.
            if (identityInfo.isEmpty()) {
                label.setText(kind.getLabel(Optional.empty()));
            } else if (identityInfo.get().isMe()) {
                label.setText(kind.getLabel(Optional.of(ViewControllerHelper.getString("you"))));
            } else if (identityInfo.get().getContactInfo().isPresent()) {
                var contactInfo = identityInfo.get().getContactInfo().get();
                String contactName = contactInfo.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
                label.setText(kind.getLabel(Optional.of(contactName)));
            } else {
                label.setText(kind.getLabel(Optional.empty()));
            }

        } else {
            // since we are here, there won't be an identityRefId,
            // we can set the label safely, because it won't be overriden anymore
            RecipientStatus recipientStatus = either.getRight();
            statusView.update(recipientStatus.getIcon());
            label.setText(recipientStatus.getLabel());
        }

    }
}
