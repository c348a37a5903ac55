/*
 * Displays one reaction as a list row: the reactor's identity bubble and name, a relative date
 * with a time, and the reaction emoji, with a growing spacer pushing the timestamp and emoji to
 * the right edge. As a DiffUtils.NodeController it is built from a ReactionDetailsInfo, filled by
 * one update call during construction, and refreshed by later update calls that rewrite the labels
 * and swap the emoji view in place. getValue returns the last value passed to update.
 */
package io.olvid.windows.messenger.fx.modal.reactions_details.components;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.modal.reactions_details.ReactionDetailsInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.misc.DateUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

public class ReactionInfoRow extends HBox implements DiffUtils.NodeController<ReactionDetailsInfo> {
    /**
     * Starts with the unknown-sender text, which stays visible when update returns early on a null
     * value or a null reaction.
     */
    final Label sender = new Label(ViewControllerHelper.getString("reactions_details_unknown_sender"));
    final IdentityBubble identityBubble = new IdentityBubble(16);
    final Region spacer = new Region();
    final Label timestamp = new Label();
    /**
     * Set once from the constructor argument; when it is null, every update call returns early and
     * the row keeps its initial contents.
     */
    final ReactionDetailsInfo reaction;

    private int index;

    /**
     * Empty placeholder that holds the last child slot until the first full update swaps in a real
     * emoji view.
     */
    EmojiHelper.EmojiView emojiView = new EmojiHelper.EmojiView("");
    protected ReactionDetailsInfo currentValue;


    public ReactionInfoRow(ReactionDetailsInfo reaction) {
        super(12);

        this.reaction = reaction;
        setPadding(new Insets(8, 12, 8, 12));
        setAlignment(Pos.CENTER_LEFT);
        sender.getStyleClass().add("u-title-lg");
        HBox.setHgrow(spacer, Priority.ALWAYS);
        timestamp.getStyleClass().add("u-body");


        getChildren().addAll(identityBubble, sender, spacer, timestamp, emojiView);

        update(reaction);
    }


    public static ReactionInfoRow of(ReactionDetailsInfo reactionDetails) {
        return new ReactionInfoRow(reactionDetails);
    }

    @Override
    public ReactionDetailsInfo getValue() {
        return currentValue;
    }

    @Override
    public Node getNode() {
        return this;
    }

    /**
     * The sender, bubble, timestamp and emoji all come from value. With a null value or
     * reaction, value is only recorded and the
     * labels keep their previous text.
     */
    @Override
    public void update(ReactionDetailsInfo value) {
        // Set sender
        if (value == null || reaction == null) {
            currentValue = value;
            return;
        }
        // The user's own identity shows its name, or the unknown-sender text, followed by the
        // localized you marker in parentheses.
        if (value.identityInfo().isMe()) {
            this.sender.setText(value.identityInfo().getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST).orElse(ViewControllerHelper.getString("reactions_details_unknown_sender")) + " (" + ViewControllerHelper.getString("reactions_details_you") + ")");
        } else {
            // For other identities the fallback is the deleted-contact text when getContactInfo()
            // is empty and the unknown-sender text otherwise; a display name, when present, wins
            // over both.
            String fallback = value.identityInfo().getContactInfo().isEmpty()
                    ? ViewControllerHelper.getString("deleted_contact")
                    : ViewControllerHelper.getString("reactions_details_unknown_sender");

            this.sender.setText(value.identityInfo().getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)
                    .orElse(fallback));
        }


        // Use IdentityBubble component
        if (!value.identityInfo().areContentTheSame(currentValue))
            BubbleUtils.setBubbleData(value.identityInfo(), identityBubble);

        // Using DateUtils.formatRelativeDate for date part and HH:mm for time part
        LocalDateTime tsDateTime = DateUtils.of(value.timestamp());
        // The date part comes from DateUtils.formatRelativeDate and the time part uses the 24-hour
        // HH:mm pattern, so 9:05 in the evening becomes 21:05; both go in as the two arguments of
        // the timestamp resource string.
        String dateStr = DateUtils.formatRelativeDate(tsDateTime);
        String timeStr = tsDateTime.format(DateTimeFormatter.ofPattern("HH:mm"));
        timestamp.setText(ViewControllerHelper.getString("reactions_details_controller_timestamp", dateStr, timeStr));

        // Build the emoji view and put it in place of the current one
        EmojiHelper.EmojiView newEmojiView = new EmojiHelper.EmojiView(value.reaction());
        newEmojiView.configure(new SimpleDoubleProperty(20));
        newEmojiView.getStyleClass().add("reaction-emoji");
        // The new view takes the old one's index, so the emoji stays the last child; if the old
        // view is not found (index -1), the new one is still stored but is not shown.
        int emojiIndex = getChildren().indexOf(emojiView);
        if (emojiIndex >= 0) {
            getChildren().set(emojiIndex, newEmojiView);
        }
        emojiView = newEmojiView;

        // Assigned last, so throughout this call currentValue still refers to the previous value
        // used by the bubble comparison above.
        currentValue = value;
    }

    @Override
    public void dispose() {
        // nothing to dispose
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
