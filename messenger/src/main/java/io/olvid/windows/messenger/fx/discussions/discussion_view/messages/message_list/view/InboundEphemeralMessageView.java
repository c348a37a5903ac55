/*
 * Shows a received ephemeral message as a boxed placeholder: the text area holds an unbox or
 * already-unboxed label instead of content, and the status label describes the read-once and
 * visibility rules. The constructor starts with no ephemeral info, and each updateEphemeralInfo
 * call lets the base class run first and then rebuilds label and text from the same info.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.SearchableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.misc.DateUtils;

import java.text.MessageFormat;
import java.util.Optional;

import javafx.beans.binding.DoubleExpression;
import javafx.geometry.Pos;

public class InboundEphemeralMessageView extends MessageView<SearchableStyledArea> {
    public InboundEphemeralMessageView(LiveData<Long> tickerLiveData, DoubleExpression maxWidthBinding, DoubleExpression heightBinding) {
        super(Pos.CENTER_LEFT, tickerLiveData, maxWidthBinding, heightBinding);
        // The read-once flag appears in the status label built by updateTextAndLabel, not on the
        // ephemeral info view.
        this.ephemeralInfoView.setShowReadOnceStatus(false);
        this.getStyleClass().add("message-content-inbound-ephemeral");
        // Before any info arrives there is no status label and the text is the unbox action label.
        updateTextAndLabel(Optional.empty());
    }

    @Override
    protected SearchableStyledArea makeTextArea() {
        SearchableStyledArea richStyledArea = new SearchableStyledArea(RichStyledConfiguration.empty());
        // Disable actions on the RichArea
        richStyledArea.setEditable(false);
        // A mouse-transparent node receives no mouse events; together with setEditable(false) the
        // label text cannot be selected or edited.
        richStyledArea.setMouseTransparent(true);
        return richStyledArea;
    }

    @Override
    public void updateEphemeralInfo(long timestamp, Optional<? extends AbstractMessageEphemeralInfoGenerated<?>> messageEphemeralInfoOpt) {
        super.updateEphemeralInfo(timestamp, messageEphemeralInfoOpt);
        updateTextAndLabel(messageEphemeralInfoOpt);
    }

    private void updateTextAndLabel(Optional<? extends AbstractMessageEphemeralInfoGenerated<?>> messageEphemeralInfoOpt) {
        // With no info the view returns to the constructor's state: no label and the unbox action
        // text.
        if (messageEphemeralInfoOpt.isEmpty()) {
            this.setStatusLabel(Optional.empty(), Optional.empty());
            this.setText(Optional.of(ViewControllerHelper.getString("message_content_boxed_with_unbox_action_label")));
            return;
        }
        AbstractMessageEphemeralInfoGenerated<?> messageEphemeralInfo = messageEphemeralInfoOpt.get();
        boolean readOnce = messageEphemeralInfo.isReadOnce();
        Optional<Long> visibilityDurationOpt = messageEphemeralInfo.getVisibilityDuration();
        // Four cases: read-once with a duration gives the visible-read-once pattern with tag-red,
        // read-once alone gives a fixed red-tag text, a duration alone gives the visible pattern
        // with danger-text, neither clears the label. Each pattern gets the duration from
        // DateUtils.formatDurationUnit as argument 0 of its MessageFormat.
        if (readOnce && visibilityDurationOpt.isPresent()) {
            MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("content_inbound_ephemeral_cell_visible_read_once"));
            String prettyDuration = DateUtils.formatDurationUnit(visibilityDurationOpt.get());
            setStatusLabel(Optional.of(messageFormat.format(new String[]{prettyDuration})), Optional.of("tag-red"));
        } else if (readOnce) {
            setStatusLabel(Optional.of(ViewControllerHelper.getString("content_inbound_ephemeral_cell_read_once")), Optional.of("tag-red"));
        } else if (visibilityDurationOpt.isPresent()) {
            MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("content_inbound_ephemeral_cell_visible"));
            String prettyDuration = DateUtils.formatDurationUnit(visibilityDurationOpt.get());
            setStatusLabel(Optional.of(messageFormat.format(new String[]{prettyDuration})), Optional.of("danger-text"));
        } else {
            this.setStatusLabel(Optional.empty(), Optional.empty());
        }

        // A visibility timestamp switches the text to the label for a message unboxed on another
        // device; otherwise the unbox action label is shown.
        if (messageEphemeralInfo.getVisibilityTimestamp().isPresent()) {
            this.setText(Optional.of(ViewControllerHelper.getString("message_content_unbox_by_other_device_action_label")));
        } else {
            this.setText(Optional.of(ViewControllerHelper.getString("message_content_boxed_with_unbox_action_label")));
        }
    }
}
