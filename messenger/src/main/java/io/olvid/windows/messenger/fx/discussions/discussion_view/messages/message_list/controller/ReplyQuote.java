/*
 * Renders the reply quote of one message cell from live data. bind is the entry point: it opens a
 * reply scope as a child of the caller's binding scope and listens for the referenced message's
 * MessageRefInfo. Each change in content calls render, which replaces a quoted-message child scope
 * and picks the sender line and body for an inbound, outbound or owned quote, or a
 * deleted/not-received placeholder. showBody writes the body text and, for remote-deleted quotes,
 * chains a metadata subscription into a deleter-identity subscription that rewrites the body.
 * refScope, quotedScope and boundRef are shared by these callbacks, and bind runs only after the
 * UI-thread check.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated.Interface;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated.LinkPreviewKind;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated.WipeStatus;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageListCellModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.UserMessageView;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Owns the reply quote ("in reply to …") region of one user message cell: which quoted message is
 * shown, its subscriptions and its rendering.
 */
public final class ReplyQuote {
    private final UserMessageView view;
    private final MessageListCellModel model;

    /**
     * Subscription scope for the current reply reference.
     */
    private CellScope refScope = null;
    /** The currently bound reply reference id, or EMPTY if bound to "no reply". */
    private Optional<Id<MessageRef>> boundRef = Optional.empty();

    /**
     * Subscription scope for the currently rendered quoted message.
     */
    private CellScope quotedScope = null;

    public ReplyQuote(UserMessageView view, MessageListCellModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * (Re)binds the reply quote for the item of the given binding scope and quoted reference.
     *
     * @param bindingScope the binding's reply scope
     * @param replyTo the quoted reference, EMPTY when there is no reply quote
     */
    public void bind(CellScope bindingScope, Optional<Id<MessageRef>> replyTo) {
        // The scope fields and boundRef are read and written here and in the subscription
        // callbacks without locking, so the UI-thread check guards every later step.
        ViewControllerHelper.checkUIThread();
        // Rebinding keeps the existing subscriptions and rendered quote only when the old scope is
        // alive, still belongs to this binding scope, and the reply id is equal; a new binding
        // scope or a different id falls through and rebuilds everything.
        if (refScope != null && !refScope.isDisposed() && refScope.isChildOf(bindingScope) && replyTo.equals(boundRef)) {
            // same item, tracked value unchanged
            return;
        }
        // The old scope is disposed first so its listener on the previous reference can no longer
        // call render into this cell.
        if (refScope != null) {
            refScope.dispose();
        }
        refScope = bindingScope.child();
        // The old quotedScope was a child of the scope just disposed, so it is dropped rather than
        // disposed again by the next render.
        quotedScope = null;
        boundRef = replyTo;
        if (replyTo.isEmpty()) {
            // no reply quote
            view.removeReplyTo();
            return;
        }
        // Show an empty quote until the referenced message is resolved
        view.showEmptyReplyTo();

        Id<MessageRef> refId = replyTo.get();
        // The callback captures this bind's scope in a local variable, so render always builds
        // children under the scope that was current when the listener was registered.
        CellScope scope = refScope;
        scope.<Optional<MessageRefInfo>>subscribe(
                listener -> model.addMessageRefListener(refId, listener),
                listener -> model.removeMessageRefListener(refId, listener),
                (newValue, oldValue) -> {
                    // A null value is ignored, which leaves the empty quote from showEmptyReplyTo
                    // on screen.
                    if (newValue == null) {
                        return;
                    }
                    // Identical content does not re-render, so repeated notifications don't tear
                    // down and recreate the sender and metadata subscriptions.
                    if (!DiffUtils.areContentTheSame(newValue, oldValue)) {
                        render(scope, newValue);
                    }
                }
        );
    }

    /**
     * Renders the resolved quoted message reference, subscribing on a child scope to the quoted
     * sender and, for remote-deleted quotes, to the deleter identity.
     */
    private void render(CellScope scope, Optional<MessageRefInfo> refInfo) {
        // Each render replaces the child scope that holds the sender, metadata and deleter
        // subscriptions of the previous quoted message.
        if (quotedScope != null) {
            quotedScope.dispose();
        }
        quotedScope = scope.child();

        // An empty resolved reference removes the quote entirely, unlike a present reference
        // without a message, which shows a placeholder.
        if (refInfo.isEmpty()) {
            view.removeReplyTo();
            return;
        }
        MessageRefInfo ref = refInfo.get();

        // Inbound is checked before outbound and owned, and only inbound quotes show a contact
        // name; the other two show the owned identity name.
        if (ref.inboundMessage().isPresent()) {
            InboundMessage quoted = ref.inboundMessage().get();
            Optional<Id<ContactRef>> contactId = quoted.getSenderId();

            if (contactId.isPresent()) {
                quotedScope.subscribe(
                        DbCache.getInstance().contactRefInfoMapLiveData, contactId.get(),
                        (contactRefInfo, oldValue) -> {
                            // Null or unchanged contact info leaves the displayed name as it is.
                            if (contactRefInfo != null && !Objects.equals(contactRefInfo, oldValue)) {
                                view.showReplyToContactName(contactRefInfo);
                            }
                        });
            } else {
                // An inbound message without a sender id gets no sender line but still shows its
                // body.
                view.hideReplyToSenderName();
            }
            // Each branch passes the metadata map for its own message kind, so showBody can find
            // the deleter in the right table.
            showBody(quotedScope, quoted, quoted.getItemId(), model.getInboundMessageMetadataLiveDataPerMessage());
        } else if (ref.outboundMessage().isPresent()) {
            view.showReplyToOwnedIdentityName();
            showBody(quotedScope, ref.outboundMessage().get(), ref.outboundMessage().get().getItemId(), model.getOutboundMessageMetadataLiveDataPerMessage());
        } else if (ref.ownedMessage().isPresent()) {
            view.showReplyToOwnedIdentityName();
            showBody(quotedScope, ref.ownedMessage().get(), ref.ownedMessage().get().getItemId(), model.getOwnedMessageMetadataLiveDataPerMessage());
        } else {
            // When no message of any kind is present, the placeholder only distinguishes whether
            // the message was ever received.
            view.updateReplyToToDeletedOrNotReceived(ref.messageHasBeenReceived());
        }
    }

    /**
     * Shows the body of the quoted message and, when the quote is remote-deleted, subscribes to the
     * deleter identity found in the message metadata to update the body with the deleter.
     */
    private <M extends AbstractUserMessageGenerated<M>, MD extends AbstractMessageMetadataGenerated<MD>> void showBody(CellScope scope, Interface<M> quoted, Id<M> quotedId, MapLiveData<Id<M>, List<MD>> metadata) {
        // The body is shown at once without deleter info; for remote-deleted quotes it is
        // rewritten once the deleter identity is known.
        view.updateReplyToBody(bodyOf(quoted, Optional.empty()));
        if (quoted.getWipeStatus() != WipeStatus.REMOTE_DELETED) {
            return;
        }
        // A one-element array serves as a mutable flag inside the lambda, so the deleter
        // subscription is added at most once however often the metadata list changes.
        boolean[] deleterSubscribed = {false};
        scope.subscribe(
                metadata, quotedId, (newMetadata, oldValue) -> {
                    if (newMetadata == null || deleterSubscribed[0]) {
                        return;
                    }
                    // Only the first metadata entry that isRemoteDeleted accepts is used to find
                    // the deleter.
                    Optional<MD> quotedMetadata = newMetadata.stream()
                            .filter(ReplyQuote::isRemoteDeleted)
                            .findFirst();
                    if (quotedMetadata.isEmpty()) {
                        return;
                    }
                    Optional<Id<IdentityRef>> quotedDeleter = quotedMetadata.get().getDeleterId();
                    // The flag stays false here, so a later metadata update that carries the
                    // deleter can still subscribe.
                    if (quotedDeleter.isEmpty()) {
                        AppLogger.e("Found a remote deleted message metadata without remote deleter");
                        return;
                    }
                    deleterSubscribed[0] = true;
                    scope.subscribe(
                            DbCache.getInstance().identityInfoMapLiveData, quotedDeleter.get(), (quotedDeleterInfo, oldQuotedDeleterInfo) -> {
                                if (!Objects.equals(quotedDeleterInfo, oldQuotedDeleterInfo)) {
                                    // A null identity value becomes an empty Optional, so the
                                    // remote-deleted text is built without a deleter.
                                    view.updateReplyToBody(bodyOf(quoted, quotedDeleterInfo == null ? Optional.empty() : quotedDeleterInfo));
                                }
                            }
                    );
                }
        );
    }

    // region body resolution helpers

    /**
     * Resolves the body text of a quoted message for reply quotes: boxed messages, remote-deleted
     * messages, then attachment count when there is no body, then content.
     */
    private Optional<String> bodyOf(Interface<?> quoted, Optional<IdentityInfo> quotedDeleterInfo) {
        // Order of precedence: boxed inbound label, then remote-deleted text, then the attachment
        // summary only when the body is empty, then the regular content.
        if (quoted instanceof InboundMessageGenerated.Interface inboundQuoted && inboundQuoted.isBoxed()) {
            return Optional.of(ViewControllerHelper.getString("message_content_boxed_label"));
        }
        if (quoted.getWipeStatus() == WipeStatus.REMOTE_DELETED) {
            return Optional.of(MessageHelper.getRemoteDeletedString(quotedDeleterInfo));
        }
        Optional<String> attachmentsInfo = attachmentCountInfo(quoted);
        // A non-empty body wins over attachments, so a captioned image quotes its caption.
        if (StringUtils.isEmpty(quoted.getBody()) && attachmentsInfo.isPresent()) {
            return attachmentsInfo;
        }
        return MessageHelper.getStringContent(quoted);
    }

    private static Optional<String> attachmentCountInfo(Interface<?> quoted) {
        int attachmentCount = quoted.getTotalAttachmentCount();
        // Zero attachments yields empty, which sends bodyOf on to the regular content.
        if (attachmentCount == 0) {
            return Optional.empty();
        }
        int imageCount = quoted.getImageCount();
        boolean hasLinkPreview = quoted.getLinkPreviewKind() != LinkPreviewKind.NONE;
        // Files are whatever remains after images and one slot for a link preview; for example 4
        // attachments with 2 images and a preview give fileCount 1, producing the image plural for
        // 2, then " + ", then the attachment plural for 1.
        int fileCount = attachmentCount - imageCount - (hasLinkPreview ? 1 : 0);

        StringBuilder sb = new StringBuilder();
        // If the only counted attachment is a link preview (total 1, no images), both counts are 0
        // and the singular attachment label for a count of 1 is used.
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

    /**
     * Each concrete metadata type reports its own remote-deleted flag; any other metadata type
     * counts as not deleted.
     */
    private static boolean isRemoteDeleted(AbstractMessageMetadataGenerated<?> metadata) {
        if (metadata instanceof InboundMessageMetadata inboundMetadata) {
            return inboundMetadata.isRemoteDeleted();
        }
        if (metadata instanceof OutboundMessageMetadata outboundMetadata) {
            return outboundMetadata.isRemoteDeleted();
        }
        if (metadata instanceof OwnedMessageMetadata ownedMetadata) {
            return ownedMetadata.isRemoteDeleted();
        }
        return false;
    }
    // endregion
}
