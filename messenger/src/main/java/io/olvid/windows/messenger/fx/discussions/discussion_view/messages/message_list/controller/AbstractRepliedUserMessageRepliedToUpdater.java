/*
 * Fills the quoted, replied-to preview inside a user message view. Content updates go to the
 * view's reply-to body, while sender, ephemeral info and actions are ignored or left empty.
 * updateMessageContent picks what the preview shows, in this order: a boxed label for boxed
 * inbound messages, the inherited handling for remotely deleted messages, an attachment summary
 * from getAttachmentCountInfo when the body is empty, and otherwise the inherited body handling.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.UserMessageView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

abstract class AbstractRepliedUserMessageRepliedToUpdater<Message extends AbstractUserMessageGenerated<Message>, MessageInterface extends AbstractUserMessageGenerated.Interface<Message>, EphemeralInfo extends AbstractMessageEphemeralInfoGenerated<EphemeralInfo>, MessageMetadata extends AbstractMessageMetadataGenerated<MessageMetadata>> extends ContentMessageViewUpdater<Message, MessageInterface, EphemeralInfo, MessageMetadata, ContactRef, ContactInfoLiveData.ContactInfoState> {

    // region constructor/initialization/dispose

    AbstractRepliedUserMessageRepliedToUpdater(UserMessageView view,
                                               MapLiveData<Id<ContactRef>, ContactInfoLiveData.ContactInfoState> senderObserver,
                                               MapLiveData<Id<Message>, List<MessageMetadata>> messageMetadataDispatcher,
                                               Supplier<CellScope> bindingScope) {
        // No ephemeral-info dispatcher is passed, which matches getEphemeralInfoId returning
        // empty, so the superclass gets no ephemeral info for the preview.
        super(view, senderObserver, Optional.empty(), messageMetadataDispatcher, bindingScope);
    }

    // endregion

    // region update cell content

    @Override
    protected void updateSenderView(ContactInfoLiveData.ContactInfoState state) {
        // nothing to do
    }

    /**
     * Only the body reaches the view; the edited flag and the search switch are dropped, because
     * the reply-to area takes the body alone.
     */
    @Override
    protected void updateContentView(Optional<String> body, boolean edited, boolean enableSearch) {
        view.updateReplyToBody(body);
    }

    /**
     * Builds a short summary of the message's attachments, or returns empty when the total count
     * is zero. Images and other files are counted separately and joined with " + ". For example, 2
     * images and 3 files give the plural image text, then " + ", then the plural attachment text
     * with count 3.
     */
    protected Optional<String> getAttachmentCountInfo() {
        int attachmentCount = currentMessage.getTotalAttachmentCount();
        if (attachmentCount == 0) {
            return Optional.empty();
        }
        int imageCount = currentMessage.getImageCount();
        int fileCount = getFileAttachmentCount();

        StringBuilder sb = new StringBuilder();

        // When the total is non-zero but neither images nor files are counted, the generic
        // attachment text is used with a count of 1.
        if (imageCount == 0 && fileCount == 0) {
            sb.append(StringUtils.localizePlurals("no_attachments_count", "one_attachment_count", "multiple_attachment_count", 1L));
        }
        if (imageCount > 0) {
            sb.append(StringUtils.localizePlurals("no_images_count", "one_image_count", "multiple_images_count", imageCount));
        }
        if (imageCount > 0 && fileCount > 0) {
            sb.append(" + ");
        }
        if (fileCount > 0) {
            sb.append(StringUtils.localizePlurals("no_attachments_count", "one_attachment_count", "multiple_attachment_count", fileCount));
        }

        return Optional.of(sb.toString());
    }

    @Override
    protected void updateMessageContent(Optional<IdentityInfo> remoteDeleter) {
        // Boxed inbound messages are checked first, so their content stays behind the boxed label
        // even if wiped. Search is turned off for that label.
        if (currentMessage instanceof InboundMessageGenerated.Interface inboundMessage && inboundMessage.isBoxed()) {
            updateContentView(Optional.of(ViewControllerHelper.getString("message_content_boxed_label")), MessageHelper.isEdited(currentMessage), false); // no search on boxed message
            return;
        }

        // Remote deletion is handled before the attachment summary, so a deleted message shows the
        // inherited deleted text instead of counts.
        if (currentMessage.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED) {
            super.updateMessageContent(remoteDeleter);
            return;
        }

        Optional<String> attachmentInfo = getAttachmentCountInfo();
        // A message with only attachments shows the summary in place of its empty body. A message
        // with a body, or with no attachments, falls through to the inherited handling.
        if (StringUtils.isEmpty(currentMessage.getBody()) && attachmentInfo.isPresent()) {
            updateContentView(attachmentInfo, MessageHelper.isEdited(currentMessage), false);
            return;
        }

        super.updateMessageContent(remoteDeleter);
    }

    // endregion

    // region ephemeral info

    @Override
    protected Optional<Id<EphemeralInfo>> getEphemeralInfoId() {
        // The preview has no ephemeral info to track.
        return Optional.empty();
    }

    @Override
    protected EnumSet<MessageView.Action> getAvailableActions(Optional<EphemeralInfo> ephemeralInfo) {
        // No actions are offered on the quoted preview.
        return EnumSet.noneOf(MessageView.Action.class);
    }

    // endregion
}
