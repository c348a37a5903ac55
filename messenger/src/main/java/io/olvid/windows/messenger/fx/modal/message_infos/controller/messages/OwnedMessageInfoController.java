/*
 * Shows the info view for an owned message by reusing the received-message controller with
 * owned-message types and DAOs, a recipient count of 0 and false for the owned-device flag. After
 * the base setup, the constructor appends an explanation banner to the body, with localized text
 * looked up under the message-sent-from-other-device keys. getMetadataKind translates owned
 * metadata kinds into the display kinds used by the timeline.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.controller.messages;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.MetadataKind;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public final class OwnedMessageInfoController
        extends AbstractReceivedMessageInfoController<OwnedMessage, OwnedAttachment, OwnedMessageMetadata> {
    public OwnedMessageInfoController(
            StackContext<InfoController.InfoState> stackContext, Id<OwnedMessage> messageId
    ) {
        super(
                stackContext, 0,
                false, messageId,
                OwnedMessage.class, DbManager.getInstance().getOwnedMessageDao(),
                OwnedMessageMetadata.class, DbManager.getInstance().getOwnedMessageMetadataDao(),
                OwnedAttachment.class, DbManager.getInstance().getOwnedAttachmentDao(),
                InfoData.AttachmentData::of
        );

        // The banner is a row holding an icon and a text column, with 12 of spacing between them
        // and 12 of padding on every side.
        HBox explanationHBox = new HBox(12);
        explanationHBox.setAlignment(Pos.TOP_CENTER);
        explanationHBox.setPadding(new Insets(12));
        explanationHBox.getStyleClass().add("explanation-view");

        SvgSizeable icon = new SvgSizeable();
        // The icon gets its look only from these style classes; no content is set on it here.
        icon.getStyleClass().addAll("svg-error", "icon-medium", "icon-orange-2");
        explanationHBox.getChildren().add(icon);

        VBox explanationVBox = new VBox(7);
        explanationHBox.getChildren().add(explanationVBox);

        Label explanationTitle = new Label();
        explanationTitle.setText(ViewControllerHelper.getString("title_message_sent_from_other_device"));
        explanationTitle.getStyleClass().add("h2");
        explanationVBox.getChildren().add(explanationTitle);

        Label explanation = new Label();
        // Wrapping lets the explanation grow in height instead of being cut off at the available
        // width.
        explanation.setWrapText(true);
        explanation.setText(ViewControllerHelper.getString("explanation_message_sent_from_other_device"));
        explanationVBox.getChildren().add(explanation);

        explanation.getStyleClass().addAll("u-title-lg", "grey-text");

        // This margin takes effect because the banner's parent is the VBox bodyVBox, and it spaces
        // the banner 24 below whatever the body already holds.
        VBox.setMargin(explanationHBox, new Insets(24, 0, 0, 0));

        // Added after the base constructor has run, so the banner comes after the body content
        // present at this point.
        bodyVBox.getChildren().add(explanationHBox);
    }

    @Override
    protected MetadataKind getMetadataKind(OwnedMessageMetadata metadata) {
        // Owned metadata shares WIPED and UNDELIVERED with outbound and UPLOADED and RECEIVED with
        // inbound, and the switch must name every owned kind to compile.
        return switch (metadata.getKind()) {
            case WIPED -> MetadataKind.WIPED;
            case EDITED -> MetadataKind.EDITED;
            case UNDELIVERED -> MetadataKind.UNDELIVERED;
            case UPLOADED -> MetadataKind.UPLOADED;
            case RECEIVED -> MetadataKind.RECEIVED;
            case REMOTE_DELETED -> MetadataKind.REMOTE_DELETED;
            case LOCATION_SHARING_LATEST_UPDATE -> MetadataKind.LOCATION_SHARING_LATEST_UPDATE;
            case LOCATION_SHARING_END -> MetadataKind.LOCATION_SHARING_END;
        };
    }
}
