/*
 * Shows a message's reactions as one row of emoji views, each followed by a count label when more
 * than one reaction uses that emoji. update rebuilds every child from a reaction list, skips the
 * rebuild when DiffUtils finds the same content as the list stored after the last rebuild, and
 * empties the row on null or empty input. setOnClickCallback installs a mouse handler that runs
 * the stored callback on primary-button clicks only.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.reaction;

import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;

public class ReactionsHBox extends HBox {
    /**
     * List shown by the last rebuild; reset to null on empty input so the next non-empty list
     * always rebuilds.
     */
    private List<? extends Diffable> previousReactions = null;
    private Runnable onClickCallback;


    public ReactionsHBox() {
        getStyleClass().addAll("c-surface-button", "c-surface-button--primary", "c-surface-button--shadow-sm", "c-surface-button--round-lg");
        ButtonSizeHelper.apply(this, ButtonSizeHelper.Size.XS);
        ButtonSizeHelper.applyPadding(this, ButtonSizeHelper.INSET_XS);

        setPickOnBounds(true);
    }

    public <Reaction extends AbstractReactionGenerated<?>> void update(List<Reaction> reactions) {
        if (reactions == null || reactions.isEmpty()) {
            previousReactions = null;
            getChildren().clear();
            return;
        }

        if (DiffUtils.areContentTheSame(previousReactions, reactions)) {
            return;
        }

        getChildren().clear();

        HashMap<String, Integer> map = new HashMap<>();
        for (Reaction reaction : reactions) {
            Optional<String> emoji = reaction.getEmoji();
            if (emoji.isEmpty()) {
                continue;
            }

            // computeIfAbsent yields 0 for a new emoji and put stores the incremented count, so
            // reactions A, A, B give {A=2, B=1}; reactions without an emoji are not counted.
            int currentCount = map.computeIfAbsent(emoji.get(), (k) -> 0);
            map.put(emoji.get(), currentCount + 1);
        }

        // HashMap order is unspecified, so keys are sorted to keep the emoji order stable between
        // rebuilds.
        List<String> sortedEmojis = new ArrayList<>(map.keySet());
        sortedEmojis.sort(Comparator.naturalOrder());

        SimpleDoubleProperty emojiSize = new SimpleDoubleProperty(14);
        for (String emoji : sortedEmojis) {
            EmojiHelper.EmojiView emojiView = new EmojiHelper.EmojiView(emoji);
            emojiView.configure(emojiSize);
            getChildren().add(emojiView);
            int count = map.get(emoji);
            // A count of 1 shows the emoji alone; a count of 2 shows the emoji then a label
            // reading 2.
            if (count > 1) {
                Label label = new Label();
                label.getStyleClass().add("reaction-count");
                label.setText(Integer.toString(count));
                getChildren().add(label);
            }
        }
        // Stored only after a full rebuild, so an early return leaves the earlier list in place.
        previousReactions = reactions;
    }

    public void setOnClickCallback(Runnable callback) {
        this.onClickCallback = callback;
        // Replaces any earlier mouse-click handler; a null callback leaves a handler that does
        // nothing.
        this.setOnMouseClicked(e -> {
            if (e.getButton() == MouseButton.PRIMARY) {
                if (onClickCallback != null) {
                    onClickCallback.run();
                }
            }
        });
    }
}
