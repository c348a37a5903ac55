/*
 * A title-and-subtitle row with a radio button on the left, inside a margined container, and a
 * wrapping plain Label subtitle held at 420 pixels wide.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.misc.textflow.EmojiTextFlow;
import io.olvid.windows.messenger.misc.Either;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

public class RadioAndDescription extends TitleAndSubtitle {
    public final RadioButton radio;
    public final StackPane radioContainer = new StackPane();

    public RadioAndDescription() {
        radio = new RadioButton();
        radio.getStyleClass().add("c-radio-butto");
        radio.setMnemonicParsing(false);
        radioContainer.getChildren().add(radio);

        BorderPane.setMargin(radioContainer, new Insets(0, 16, 0, 4));
        setLeft(radioContainer);

        setSubtitlePrefWidth(420);
        setSubtitleMaxWidth(420);
    }

    /**
     * Called from the TitleAndSubtitle constructor before this class's fields such as radio are
     * assigned, so it must not touch them; it swaps the default emoji text flow for a wrapping
     * Label.
     */
    @Override
    protected Either<EmojiTextFlow, Label> makeSubtitle() {
        final var label = new Label();
        label.setWrapText(true);
        return Either.right(label);
    }
}
