/*
 * Fills an inbound message cell by handing the shared user-message updater the inbound live-data
 * maps, previews and attachment types, and by replacing the body of a boxed message with a
 * centred, non-searchable prompt and an ephemeral status label. The latest ephemeral info is
 * cached in currentEphemeralInfo: updateEphemeralInfo stores it, doUpdate and updateMessageContent
 * reuse it, and clean empties it when the updater leaves a message. A boxed message only offers
 * DELETE; otherwise the injected actions function decides from the message and the cached
 * ephemeral info.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.ImagePreview;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.PreviewAttachmentController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageListCellModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.InboundMessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.misc.DateUtils;

import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.scene.text.TextAlignment;

/**
 * Concrete updater for inbound messages. Builds on the shared
 * {@link UserMessageViewUpdater} infrastructure and adds the inbound-specific
 * concerns: boxed content rendering with read-once / visibility status labels,
 * and the available-action filter.
 */
public final class InboundMessageViewUpdater
        extends UserMessageViewUpdater<
        InboundMessage,
        InboundMessageGenerated.Interface,
        InboundMessageEphemeralInfo,
        InboundMessageMetadata,
        InboundAttachment,
        InboundMessageReaction> {

    private final MessageListCellModel model;
    private final InboundMessageView inboundView;
    /**
     * Only consulted for non-boxed messages; getAvailableActions returns before calling it when
     * the message is boxed or absent.
     */
    private final java.util.function.BiFunction<InboundMessageGenerated.Interface, Optional<InboundMessageEphemeralInfo>, EnumSet<MessageView.Action>> actions;

    /**
     * Last ephemeral info received, kept so actions and boxed content can be
     * recomputed without a new ephemeral info update.
     */
    private Optional<InboundMessageEphemeralInfo> currentEphemeralInfo = Optional.empty();

    public InboundMessageViewUpdater(MessageListCellModel model,
                                     InboundMessageView view,
                                     CellScope cellScope,
                                     Supplier<CellScope> bindingScope,
                                     java.util.function.BiFunction<InboundMessageGenerated.Interface, Optional<InboundMessageEphemeralInfo>, EnumSet<MessageView.Action>> actions) {
        // Every per-message live-data map comes from the cell model, while sender info is observed
        // through the global contact map in DbCache.
        super(
                model,
                view,
                DbCache.getInstance().contactRefInfoMapLiveData,
                model.getInboundMessageEphemeralInfoPerMessageId(),
                model.getInboundMessageMetadataLiveDataPerMessage(),
                model.getInboundAttachmentLiveDataPerMessage(),
                model.getReactionsLiveDataPerInboundMessage(),
                cellScope,
                bindingScope
        );
        this.model = model;
        this.inboundView = view;
        this.actions = actions;
    }

    /** Inbound content is hidden in the base payload when the message is boxed. */
    @Override
    protected boolean isContentHidden(InboundMessageGenerated.Interface message) {
        return message.isBoxed();
    }

    /**
     * After the base updater finished laying out common state, resets the
     * read-once status flag and recomputes actions when the message is boxed
     * or has ephemeral info.
     */
    @Override
    protected void doUpdate(Optional<Id<ContactRef>> senderRef) {
        ViewControllerHelper.checkUIThread();
        super.doUpdate(senderRef);
        // Cleared on every update after the base pass, so the flag ends up false whatever that
        // pass did.
        inboundView.ephemeralInfoView.setShowReadOnceStatus(false);
        // Re-applies the DELETE-only set for boxed messages and lets the actions function see the
        // cached ephemeral info without waiting for a new ephemeral update; plain messages with no
        // info skip this.
        if (currentMessage.isBoxed() || currentEphemeralInfo.isPresent()) {
            updateAvailableActions(currentEphemeralInfo);
        }
    }

    @Override
    protected void clean(InboundMessageGenerated.Interface lastMessage) {
        super.clean(lastMessage);
        // Without this reset, the next message given to this updater would be rendered and
        // filtered with the previous message's ephemeral state.
        currentEphemeralInfo = Optional.empty();
    }

    @Override
    protected void updateEphemeralInfo(Optional<InboundMessageEphemeralInfo> ephemeralInfo) {
        // Stored before the base call so that anything reading the cache during it, and later
        // doUpdate or updateMessageContent calls, see this value.
        currentEphemeralInfo = ephemeralInfo;
        super.updateEphemeralInfo(ephemeralInfo);
        // Boxed messages render their "visible-for N" or "read once" message themselves, so we must handle it here.
        if (currentMessage != null && currentMessage.isBoxed()) {
            updateBoxedContent(ephemeralInfo);
        }
    }

    @Override
    protected void updateMessageContent(Optional<IdentityInfo> remoteDeleterOpt) {
        // Null before the first update and after clean, for example when a live-data callback
        // arrives late.
        if (currentMessage == null) {
            return;
        }
        // The boxed rendering replaces the base content entirely, so remoteDeleterOpt is ignored
        // here.
        if (currentMessage.isBoxed()) {
            updateBoxedContent(currentEphemeralInfo);
            return;
        }
        // Reset the overrides (mouse-transparency, alignment, status label)
        // that the boxed branch sets.
        inboundView.setTextAlignment(TextAlignment.LEFT);
        inboundView.setStatusLabel(Optional.empty(), Optional.empty());
        inboundView.setDisableSearch(false);
        inboundView.setContentMouseTransparent(false);
        super.updateMessageContent(remoteDeleterOpt);
    }

    @Override
    protected EnumSet<MessageView.Action> getAvailableActions(Optional<InboundMessageEphemeralInfo> ephemeralInfo) {
        if (currentMessage == null) {
            // No message yet or already cleaned: nothing can be offered.
            return EnumSet.noneOf(MessageView.Action.class);
        }
        if (currentMessage.isBoxed()) {
            // Boxed content may only be deleted, whatever the ephemeral info says.
            return EnumSet.of(MessageView.Action.DELETE);
        }
        return actions.apply(currentMessage, ephemeralInfo);
    }

    /**
     * Inbound boxed-state content rendering. Disables search / text
     * interaction on the cell body, then shows a read-once / visibility
     * status label depending on the ephemeral info, and the unbox prompt.
     */
    private void updateBoxedContent(Optional<InboundMessageEphemeralInfo> ephemeralInfoOpt) {
        // The non-boxed branch of updateMessageContent undoes the search, mouse-transparency,
        // alignment and status-label overrides; the edited flag is not restored there.
        inboundView.setDisableSearch(true);
        inboundView.setContentMouseTransparent(true);
        inboundView.setEdited(false);
        inboundView.setTextAlignment(TextAlignment.CENTER);

        // No ephemeral info known yet: an empty status label with no style class and the generic
        // unbox prompt.
        if (ephemeralInfoOpt.isEmpty()) {
            inboundView.setStatusLabel(Optional.of(""), Optional.empty());
            inboundView.setText(Optional.of(ViewControllerHelper.getString("message_content_boxed_with_unbox_action_label")));
            return;
        }

        InboundMessageEphemeralInfo ephemeralInfo = ephemeralInfoOpt.get();
        boolean isReadOnce = ephemeralInfo.isReadOnce();
        Optional<Long> visibilityDuration = ephemeralInfo.getVisibilityDuration();

        // Branch choice, for example: read-once with a duration takes this branch; read-once alone
        // takes the next; a duration alone gets the visible label in the danger style; neither
        // logs a warning and leaves the status label as it was.
        if (isReadOnce && visibilityDuration.isPresent()) {
            MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("content_inbound_ephemeral_cell_visible_read_once"));
            String formatVisibilityDuration = DateUtils.formatDurationUnit(visibilityDuration.get());
            // The pattern's {0} is replaced by the formatted duration, the only element of the
            // argument array.
            inboundView.setStatusLabel(Optional.of(messageFormat.format(new String[]{formatVisibilityDuration})), Optional.of("read-once-explanation"));
        } else if (isReadOnce) {
            inboundView.setStatusLabel(Optional.of(ViewControllerHelper.getString("content_inbound_ephemeral_cell_read_once")), Optional.of("read-once-explanation"));
        } else if (visibilityDuration.isPresent()) {
            MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("content_inbound_ephemeral_cell_visible"));
            String formatVisibilityDuration = DateUtils.formatDurationUnit(visibilityDuration.get());
            inboundView.setStatusLabel(Optional.of(messageFormat.format(new String[]{formatVisibilityDuration})), Optional.of("u-text-danger"));
        } else {
            logger.warning("Cannot found boxed information for message: " + currentMessage.getItemId());
        }

        // The prompt is chosen separately from the label branches above, so it is still set when
        // the warning was logged.
        if (ephemeralInfo.getVisibilityTimestamp().isPresent()) {
            // Already unboxed on another device.
            inboundView.setText(Optional.of(ViewControllerHelper.getString("message_content_unbox_by_other_device_action_label")));
        } else {
            inboundView.setText(Optional.of(ViewControllerHelper.getString("message_content_boxed_with_unbox_action_label")));
        }
    }

    // ─── Hook implementations ─────────────────────────────────────────────────

    @Override
    protected <P extends PreviewUtils.Preview> PreviewAttachmentController<InboundAttachment, P, ?> makePreviewAttachment(P preview) {
        // Each preview is wrapped in the inbound variant of the attachment preview controller.
        return new PreviewAttachmentController.Inbound<>(preview);
    }

    @Override
    protected ImagePreview makeImagePreview() {
        // Both preview components are supplied by the cell model rather than created here.
        return model.getImagePreview();
    }

    @Override
    protected FilePreview.FileAttachmentPreview makeFileAttachmentPreview() {
        return model.getInboundFilePreview();
    }

    @Override
    protected Id<InboundMessage> getMessageId(InboundAttachment inboundAttachment) {
        // Lets the base updater link each attachment to the message it belongs to.
        return inboundAttachment.getMessageId();
    }

    @Override
    protected Class<InboundMessage> getClazz() {
        return InboundMessage.class;
    }

    @Override
    protected Optional<Id<InboundMessageEphemeralInfo>> getEphemeralInfoId() {
        // Assumes a message is set: currentMessage is dereferenced with no null check.
        return currentMessage.getInboundMessageEphemeralInfoId();
    }

    /**
     * Overridden with an empty body, so when the base updater binds an empty sender (consecutive
     * message or no sender) it does not hide the view's sender slot from here.
     */
    @Override
    protected void hideSenderView() {
        // Intentionally left empty.
    }
}
