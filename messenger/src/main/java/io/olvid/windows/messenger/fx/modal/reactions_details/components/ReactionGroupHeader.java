/*
 * Builds a horizontal header row with a count label followed by the emoji drawn at size 20, with 6
 * pixels between them and 8 pixels of vertical padding; updateCount only rewrites the label's
 * text, so the emoji chosen at construction stays fixed.
 */
package io.olvid.windows.messenger.fx.modal.reactions_details.components;

import io.olvid.windows.messenger.fx.misc.EmojiHelper;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class ReactionGroupHeader extends HBox {
    private final Label countLabel;
    private final EmojiHelper.EmojiView emojiView;

    public ReactionGroupHeader(String emoji, int count) {
        super(6);
        setAlignment(Pos.CENTER_LEFT);
        setPadding(new Insets(8, 0, 8, 0));

        countLabel = new Label(String.valueOf(count));
        countLabel.getStyleClass().add("u-title-md");

        emojiView = new EmojiHelper.EmojiView(emoji);
        emojiView.configure(new SimpleDoubleProperty(20));

        getChildren().addAll(countLabel, emojiView);
    }

    public void updateCount(int newCount) {
        countLabel.setText(String.valueOf(newCount));
    }
}
