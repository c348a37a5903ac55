/*
 * Drives the view of an inbound message that carries ephemeral settings, and keeps its sender,
 * actions, text and status label in step with the message and its ephemeral info. doUpdate runs
 * for each bound message. For a boxed message it shows a placeholder at once when ephemeral info
 * is expected but not yet bound. updateEphemeralInfo, called again when the info arrives, then
 * rewrites the centered text and status label through updateTextAndLabel. Non-boxed messages get
 * search and left alignment back, and the timestamp is hidden when the next message is
 * consecutive.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.InboundMessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.misc.DateUtils;

import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.scene.text.TextAlignment;

public class InboundEphemeralUpdater extends EphemerableMessageUpdater<InboundMessage, InboundMessageGenerated.Interface, InboundMessageEphemeralInfo, ContactRef, ContactInfoLiveData.ContactInfoState, InboundMessageView> {

    public InboundEphemeralUpdater(InboundMessageView view, MapLiveData<Id<InboundMessageEphemeralInfo>, Optional<InboundMessageEphemeralInfo>> ephemeralInfoDispatcher, Supplier<CellScope> bindingScope) {
        // Sender state comes from the shared contact map in the DbCache singleton, and ephemeral
        // info comes from the given dispatcher.
        super(view, DbCache.getInstance().contactRefInfoMapLiveData, Optional.of(ephemeralInfoDispatcher), bindingScope);
    }

    @Override
    protected EnumSet<MessageView.Action> getAvailableActions(Optional<InboundMessageEphemeralInfo> ephemeralInfo) {
        // Delete is the only action, whatever the ephemeral info holds.
        return EnumSet.of(MessageView.Action.DELETE);
    }

    @Override
    protected Optional<Id<InboundMessageEphemeralInfo>> getEphemeralInfoId() {
        return currentMessage.getInboundMessageEphemeralInfoId();
    }

    @Override
    protected void updateSenderView(ContactInfoLiveData.ContactInfoState contactInfoState) {
        ViewControllerHelper.checkUIThread();
        view.updateSenderView(contactInfoState);
    }

    @Override
    protected void updateEphemeralInfo(Optional<InboundMessageEphemeralInfo> inboundMessageEphemeralInfo) {
        // Ephemeral info can arrive while no message is bound, and then there is nothing to
        // update.
        if (currentMessage == null) {
            return;
        }

        updateAvailableActions(inboundMessageEphemeralInfo);

        // Only boxed messages get the ephemeral text and status label here; other content is left
        // to the inherited handling.
        if (currentMessage.isBoxed()) {
            updateTextAndLabel(inboundMessageEphemeralInfo);
        }
        super.updateEphemeralInfo(inboundMessageEphemeralInfo);
    }

    @Override
    protected void doUpdate(Optional<Id<ContactRef>> currentSenderRef) {
        if (currentMessage.isBoxed()) {
            Optional<Id<InboundMessageEphemeralInfo>> messageEphemeralInfoId = getEphemeralInfoId();
            // When the message has an ephemeral info id but none is bound yet, the boxed
            // placeholder text is shown now instead of waiting for the dispatcher.
            if (ephemeralInfoDispatcher.isPresent() && messageEphemeralInfoId.isPresent() && boundEphemeralInfoId.isEmpty()) {
                updateEphemeralInfo(Optional.empty());
            }

            view.setDisableSearch(true);
        } else {
            view.setDisableSearch(false);
            // Undoes the CENTER alignment that updateTextAndLabel may have left on this view from
            // an earlier boxed message.
            view.setTextAlignment(TextAlignment.LEFT);
        }
        super.doUpdate(currentSenderRef);

        // Boxed content ignores mouse input.
        view.setContentMouseTransparent(currentMessage.isBoxed());
        // Read-once is reported in the status label instead of in the ephemeral info view.
        view.ephemeralInfoView.setShowReadOnceStatus(false);

        // A message followed by a consecutive one shows no timestamp.
        if (consecutiveWithNext) {
            view.setTimestamp(Optional.empty());
        } else {
            view.setTimestamp(Optional.of(currentMessage.getTimestamp()));
        }
    }

    /**
     * With no info, shows an empty status label and the unbox prompt. Otherwise the label is
     * chosen from read-once and visibility duration. Both give the formatted visible-read-once
     * text, read-once alone gives the plain read-once text, and duration alone gives the visible
     * text with "u-text-danger". With neither, only a warning is logged and the label keeps its
     * previous value.
     */
    private void updateTextAndLabel(Optional<? extends AbstractMessageEphemeralInfoGenerated<?>> messageEphemeralInfoOpt) {
        if (messageEphemeralInfoOpt.isEmpty()) {
            view.setStatusLabel(Optional.of(""), Optional.empty());
            view.setText(Optional.of(ViewControllerHelper.getString("message_content_boxed_with_unbox_action_label")));
            view.setTextAlignment(TextAlignment.CENTER);
            return;
        }

        AbstractMessageEphemeralInfoGenerated<?> messageEphemeralInfo = messageEphemeralInfoOpt.get();
        boolean isReadOnce = messageEphemeralInfo.isReadOnce();
        Optional<Long> visibilityDuration = messageEphemeralInfo.getVisibilityDuration();

        if (isReadOnce && visibilityDuration.isPresent()) {
            // The duration is formatted by DateUtils and passed as the pattern's first argument.
            MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("content_inbound_ephemeral_cell_visible_read_once"));
            String formatVisibilityDuration = DateUtils.formatDurationUnit(visibilityDuration.get());
            view.setStatusLabel(
                    Optional.of(messageFormat.format(new String[]{formatVisibilityDuration})),
                    Optional.of("read-once-explanation")
            );
        } else if (isReadOnce) {
            view.setStatusLabel(
                    Optional.of(ViewControllerHelper.getString("content_inbound_ephemeral_cell_read_once")),
                    Optional.of("read-once-explanation")
            );
        } else if (visibilityDuration.isPresent()) {
            MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("content_inbound_ephemeral_cell_visible"));
            String formatVisibilityDuration = DateUtils.formatDurationUnit(visibilityDuration.get());
            view.setStatusLabel(
                    Optional.of(messageFormat.format(new String[]{formatVisibilityDuration})),
                    Optional.of("u-text-danger")
            );
        } else {
            logger.warning("Cannot found boxed information for message: " + currentMessage.getItemId());
        }

        // A set visibility timestamp switches the text to the unboxed-by-other-device label;
        // otherwise the unbox prompt is shown.
        if (messageEphemeralInfo.getVisibilityTimestamp().isPresent()) {
            view.setText(Optional.of(ViewControllerHelper.getString("message_content_unbox_by_other_device_action_label")));
        } else {
            view.setText(Optional.of(ViewControllerHelper.getString("message_content_boxed_with_unbox_action_label")));
        }

        view.setTextAlignment(TextAlignment.CENTER);
    }
}
