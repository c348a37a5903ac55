/*
 * Shows a system message as centered text that ignores the mouse, with no sender, timestamp,
 * status or action row. For a discussion-settings update that carries expiration data,
 * setSystemLabel shows a header and adds a row of chips below the text: one chip each for
 * read-once, visibility duration and existence duration. The view can be reused for another
 * message, so each setSystemLabel call first removes the previous chip row from the bubble. All UI
 * methods check that they run on the JavaFX thread.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.tables.gen.message.SystemMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.textflow.SearchableTextFlow;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.misc.DateUtils;

import java.util.Optional;

import javafx.beans.binding.DoubleExpression;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

/**
 * System message row (centered, without sender, timestamp or status).
 */
public class SystemMessageView extends MessageView<SearchableTextFlow> {


    /** Row containing setting chips when a DISCUSSION_SETTINGS_UPDATE message carries JsonExpiration. */
    private HBox ephemeralSettingsRow;

    public SystemMessageView(DoubleExpression maxWidthBinding, DoubleExpression heightBinding) {
        super(Pos.TOP_CENTER, new MutableLiveData<>(0L), maxWidthBinding, heightBinding);
        getStyleClass().add("message-content-system");
        ViewControllerHelper.checkUIThread();

        // An unmanaged node is skipped by its parent's layout, so the hidden action row takes no
        // space in a system row.
        actionsHBox.setManaged(false);

        hideSenderView();

        // Both values are cleared once here, because system rows never show a timestamp or a
        // delivery status.
        setTimestamp(Optional.empty());
        setStatusLabel(Optional.empty(), Optional.empty());
    }


    @Override
    protected SearchableTextFlow makeTextArea() {
        SearchableTextFlow textFlow = new SearchableTextFlow();
        // Mouse events go to the nodes beneath the text flow, so the text cannot be clicked or
        // selected with the mouse.
        textFlow.setMouseTransparent(true);
        textFlow.setTextAlignment(TextAlignment.CENTER);
        return textFlow;
    }


    /** Must be called on the JavaFX thread. */
    public void setSystemLabel(SystemMessageGenerated.Interface message, Optional<IdentityInfo> identityInfo) {
        ViewControllerHelper.checkUIThread();

        // This runs before the null check, so even a null message removes stale chips, and a
        // reused view never stacks two rows.
        if (ephemeralSettingsRow != null) {
            messageBubbleVBox.getChildren().remove(ephemeralSettingsRow);
            ephemeralSettingsRow = null;
        }

        // A null message leaves the current text unchanged; only the chip row is cleared.
        if (message == null) {
            return;
        }

        // Only a settings update whose expiration is present takes the chip path. A settings
        // update without expiration falls through to the plain text below, like every other
        // category.
        if (message.getCategory() == SystemMessageGenerated.Category.DISCUSSION_SETTINGS_UPDATE) {
            Optional<JsonExpiration> jsonExpirationOpt = SystemMessage.getExpiration(message);
            if (jsonExpirationOpt.isPresent()) {
                setText(Optional.of(SystemMessage.getDiscussionSettingsUpdateHeader(identityInfo)));
                ephemeralSettingsRow = buildEphemeralSettingsRow(jsonExpirationOpt.get());
                messageBubbleVBox.getChildren().add(ephemeralSettingsRow);
                return;
            }
        }

        setText(Optional.of(SystemMessage.getStringContent(message, identityInfo, message.getTimestamp())));
    }

    /** Horizontal row of ephemeral-setting chips (icon + optional label + tooltip). */
    private HBox buildEphemeralSettingsRow(JsonExpiration jsonExpiration) {
        // Chips are 16 px apart and appear in a fixed order: read-once, visibility, existence. If
        // none of the three settings is set, the row is empty but is still added to the bubble.
        HBox row = new HBox(16.0);
        row.setAlignment(Pos.CENTER);
        row.getStyleClass().add("system-message-ephemeral-row");

        // Read-once (Zap)
        if (jsonExpiration.getReadOnce() != null && jsonExpiration.getReadOnce()) {
            // A null read-once flag counts as false. This chip's label is already localized text,
            // and it has no tooltip.
            row.getChildren().add(buildSettingChip(
                    FxIcons.icon(FxIcons.ZAP(), 18.0, 18.0),
                    ViewControllerHelper.getString("ephemeral_read_once_option"),
                    null));
        }

        // Visibility (Eye): show duration compact string
        if (jsonExpiration.getVisibilityDuration() != null) {
            // The duration becomes the visible label, while the tooltip names the option. The
            // tooltip key is passed unresolved and is looked up in buildSettingChip.
            String compact = DateUtils.formatDurationPlainText(jsonExpiration.getVisibilityDuration());
            row.getChildren().add(buildSettingChip(
                    FxIcons.icon(FxIcons.EYE(), 18.0, 20.0),
                    compact,
                    "ephemeral_visibility_duration_option"));
        }

        // Existence (Frame3): show duration compact string
        if (jsonExpiration.getExistenceDuration() != null) {
            String compact = DateUtils.formatDurationPlainText(jsonExpiration.getExistenceDuration());
            row.getChildren().add(buildSettingChip(
                    FxIcons.icon(FxIcons.FRAME3(), 18.0, 20.0),
                    compact,
                    "ephemeral_existence_duration_option"));
        }

        return row;
    }

    /**
     * Builds one setting chip: icon + optional body-3 label + optional tooltip.
     * If {@code labelText} is null, no label is added. If {@code tooltipKey} is null, no tooltip.
     */
    private HBox buildSettingChip(Node icon, String labelText, String tooltipKey) {
        // The style class is added to the node that is passed in, and each call site builds a new
        // icon, so no icon collects duplicate classes.
        icon.getStyleClass().add("fx-icon--text-secondary");

        HBox chip = new HBox(4.0);
        chip.setAlignment(Pos.CENTER);
        chip.getChildren().add(icon);

        if (labelText != null) {
            Label label = new Label(labelText);
            label.getStyleClass().add("body-3");
            chip.getChildren().add(label);
        }

        if (tooltipKey != null) {
            // tooltipKey is a resource key resolved here, unlike labelText, which arrives as
            // display text. The 300 ms delay shortens the tooltip's default wait.
            Tooltip tooltip = new Tooltip(ViewControllerHelper.getString(tooltipKey));
            tooltip.setShowDelay(Duration.millis(300));
            Tooltip.install(chip, tooltip);
        }

        return chip;
    }
}
