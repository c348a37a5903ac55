/*
 * Fills a user message view's text content, adding remote-deletion handling on top of the
 * ephemeral and sender updates inherited from EphemerableMessageUpdater. Each update first shows
 * the text with no deleter known. When the message is remote deleted, a child scope watches its
 * metadata until a remote-deleted entry names a deleter. It then watches that deleter's identity
 * and rewrites the deleted notice with it. Subclasses supply updateContentView, which does the
 * rendering, and clean resets it to empty.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.UserMessageView;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

abstract class ContentMessageViewUpdater<
        Message extends AbstractUserMessageGenerated<Message>,
        MessageInterface extends AbstractUserMessageGenerated.Interface<Message>,
        EphemeralInfo extends AbstractMessageEphemeralInfoGenerated<EphemeralInfo>,
        MessageMetadata extends AbstractMessageMetadataGenerated<MessageMetadata>,
        Sender,
        SenderInfo
        >
        extends EphemerableMessageUpdater<Message, MessageInterface, EphemeralInfo, Sender, SenderInfo, UserMessageView> {

    /**
     * Live metadata lists keyed by message id; here they are read only to find who remote deleted
     * the message.
     */
    private final MapLiveData<Id<Message>, List<MessageMetadata>> messageMetadataDispatcher;

    /**
     * Child of the cell's binding scope that holds the remote-deletion subscriptions. It is
     * recreated when it is disposed or no longer sits under the current parent scope.
     */
    private CellScope remoteDeletionScope = null;

    ContentMessageViewUpdater(
            UserMessageView view,
            MapLiveData<Id<Sender>, SenderInfo> senderDispatcher,
            Optional<MapLiveData<Id<EphemeralInfo>, Optional<EphemeralInfo>>> ephemeralInfoDispatcher,
            MapLiveData<Id<Message>, List<MessageMetadata>> messageMetadataDispatcher,
            Supplier<CellScope> bindingScope
    ) {
        super(view, senderDispatcher, ephemeralInfoDispatcher, bindingScope);
        this.messageMetadataDispatcher = messageMetadataDispatcher;
    }

    /**
     * An empty contentString clears the content. enableSearch is true only for the message's own
     * text.
     */
    protected abstract void updateContentView(Optional<String> contentString, boolean isEdited, boolean enableSearch);


    @Override
    protected void clean(MessageInterface lastMessage) {
        super.clean(lastMessage);
        // Passes empty content, which the contract above defines as clearing, with both the edited
        // flag and search turned off.
        updateContentView(Optional.empty(), false, false);
    }

    @Override
    protected void doUpdate(Optional<Id<Sender>> senderRef) {
        super.doUpdate(senderRef);

        // Shows the plain or remote-deleted text at once; the deleter's identity is filled in
        // later by the watch below, if one is found.
        updateMessageContent(Optional.empty());

        if (currentMessage.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED) {
            var parent = bindingScope.get();
            // Reuses the existing watch while it is still live under the same parent, so repeated
            // updates of one remote-deleted message do not stack subscriptions.
            if (remoteDeletionScope == null || remoteDeletionScope.isDisposed() || !remoteDeletionScope.isChildOf(parent)) {
                remoteDeletionScope = parent.child();
                watchRemoteDeleter(remoteDeletionScope, currentMessage.getItemId());
            }
        }
    }

    private void watchRemoteDeleter(CellScope scope, Id<Message> messageId) {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // still flip the flag. Once it is true, later metadata changes no longer add a second
        // identity subscription.
        final boolean[] deleterSubscribed = {false};

        scope.subscribe(messageMetadataDispatcher, messageId, (newValue, oldValue) -> {
            if (newValue == null || deleterSubscribed[0]) {
                // Nothing to do without metadata, or once the deleter is already subscribed
                return;
            }

            // Find actual remote deleted metadata
            Optional<MessageMetadata> messageMetadata = newValue.stream().filter(this::isRemoteDeleted).findFirst();
            if (messageMetadata.isEmpty()) {
                return;
            }

            var deleterIdOpt = messageMetadata.get().getDeleterId();
            if (deleterIdOpt.isEmpty()) {
                AppLogger.e("Found a remote deleted message metadata without remote deleter");
                return;
            }

            // Remote deleted with a known deleter: watch the deleter's identity
            deleterSubscribed[0] = true;

            scope.subscribe(DbCache.getInstance().identityInfoMapLiveData, deleterIdOpt.get(), (deleter, oldDeleter) -> {
                // Skips repeated identical values, so the text is rebuilt only when the deleter's
                // identity info actually changes.
                if (Objects.equals(deleter, oldDeleter)) return;
                // Update content using the deleter identity
                updateMessageContent(deleter == null ? Optional.empty() : deleter);
            });
        });
    }

    private boolean isRemoteDeleted(MessageMetadata metadata) {
        // Inbound, outbound and owned metadata each expose isRemoteDeleted separately; any other
        // metadata type throws IllegalStateException.
        if (metadata instanceof InboundMessageMetadata inboundMessageMetadata) {
            return inboundMessageMetadata.isRemoteDeleted();
        } else if (metadata instanceof OutboundMessageMetadata outboundMessageMetadata) {
            return outboundMessageMetadata.isRemoteDeleted();
        } else if (metadata instanceof OwnedMessageMetadata ownedMessageMetadata) {
            return ownedMessageMetadata.isRemoteDeleted();
        }
        throw new IllegalStateException();
    }

    /**
     * Does nothing without a current message. Wiped and wipe-on-read messages take the same path
     * as normal ones and show whatever getStringContent returns, with search on. Only
     * REMOTE_DELETED replaces the text, passing the deleter, which may be empty, to
     * getRemoteDeletedString.
     */
    protected void updateMessageContent(Optional<IdentityInfo> remoteDeleterOpt) {
        if (currentMessage == null) {
            return;
        }
        MessageInterface message = currentMessage;


        switch (message.getWipeStatus()) {
            case NONE, WIPE_ON_READ, WIPED -> {
                Optional<String> stringContent = MessageHelper.getStringContent(message);

                updateContentView(stringContent, MessageHelper.isEdited(message), true);
            }
            case REMOTE_DELETED -> {
                // Search and mouse interaction are turned off because the text shown is a
                // generated notice, not message content.
                view.setDisableSearch(true);
                view.setContentMouseTransparent(true);
                updateContentView(Optional.of(MessageHelper.getRemoteDeletedString(remoteDeleterOpt)), false, false);
            }
        }
    }

    /**
     * Counts attachments that are neither images nor the link preview; the subtraction treats a
     * link preview as one item of the total. For example, 5 total, 2 images and a link preview
     * give 5 - 2 - 1 = 2.
     */
    protected int getFileAttachmentCount() {
        int totalAttachmentCount = currentMessage.getTotalAttachmentCount();
        int imageCount = currentMessage.getImageCount();
        boolean hasLinkPreview = currentMessage.getLinkPreviewKind() != AbstractUserMessageGenerated.LinkPreviewKind.NONE;
        return totalAttachmentCount - imageCount - (hasLinkPreview ? 1 : 0);
    }
}
