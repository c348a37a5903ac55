/*
 * Keeps a rich styled area to a single line of text. Enter presses are swallowed, and whitespace
 * in inserted text is turned into plain spaces.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;

import org.fxmisc.wellbehaved.event.EventPattern;
import org.fxmisc.wellbehaved.event.InputMap;
import org.fxmisc.wellbehaved.event.Nodes;

public class TextFieldStyledArea extends RichStyledArea {

    public TextFieldStyledArea() {
        super(RichStyledConfiguration.empty());
        // Consumes Enter whether or not Shortcut or Shift is held, so no key press can split the
        // text into paragraphs.
        final var map = InputMap.consume(EventPattern.anyOf(
                EventPattern.keyPressed(KeyCode.ENTER, KeyCombination.SHORTCUT_ANY, KeyCombination.SHIFT_ANY)
        ));
        Nodes.addInputMap(this, map);
        setEditable(true);
    }

    @Override
    public void replaceSelection(String replacement) {
        if (replacement != null) {
            // Each whitespace character becomes one space, so pasted "a\tb\nc" is inserted as "a b
            // c".
            replacement = replacement.replaceAll("\\s", " ");
            super.replaceSelection(replacement); // call the RichStyledArea version
        } else {
            super.replaceSelection(replacement);
        }
    }
}
