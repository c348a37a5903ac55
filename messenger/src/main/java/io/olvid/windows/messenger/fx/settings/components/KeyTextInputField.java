package io.olvid.windows.messenger.fx.settings.components;

import java.util.Locale;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextFormatter;

public class KeyTextInputField extends TextArea {
    /**
     * Matches any character that is not an ASCII letter or digit.
     */
    public static final String NO_ALPHA_NUM = "[^A-Za-z0-9]";

    public KeyTextInputField(boolean editable) {
        this.setEditable(editable);

        UnaryOperator<TextFormatter.Change> separatorFormatter = change -> {
            if (!change.isContentChange()) {
                return change;
            }

            // Deleting a lone space also deletes the character before it, so the grouping is
            // rebuilt from there.
            if (change.getControlText().substring(change.getRangeStart(), change.getRangeEnd()).equals(" ")) {
                // user is deleting a space
                // move start range by 1 to also remove the alphanumerical character before the space
                change.setRange(change.getRangeStart() - 1, change.getRangeEnd());
            }

            // Root locale keeps upper-casing independent of the user's language settings.
            String newTextBeforeSpace = change.getText().replaceAll(NO_ALPHA_NUM, "").toUpperCase(Locale.ROOT);
            int start = change.getRangeStart();

            // insert spaces in new text
            String rangeText = createStringWithSpace(newTextBeforeSpace, start);
            // The caret goes right after the inserted text, spaces included.
            int newCaretPosition = start + rangeText.length();

            if (change.getRangeEnd() == change.getControlText().length()) {
                // master caret is at the end of text, so no need to take into account what's after caret
                change.setText(rangeText);
                change.setCaretPosition(newCaretPosition);
                change.setAnchor(newCaretPosition);
                return change;
            }

            // we have a master caret in middle of input text, we need to process text after caret and set
            String newTextAfter = change.getControlText().substring(change.getRangeEnd()).replaceAll(NO_ALPHA_NUM, "");
            String afterText = createStringWithSpace(newTextAfter, newCaretPosition);
            change.setText(rangeText + afterText);
            // The change replaces everything through the end of the field.
            change.setRange(start, change.getControlText().length());
            change.setCaretPosition(newCaretPosition);
            change.setAnchor(newCaretPosition);
            return change;
        };

        // The Formatter from the TextFormatter
        this.setTextFormatter(new TextFormatter<>(separatorFormatter));
    }

    private static String createStringWithSpace(String newTextBeforeSpace, int start) {
        StringBuilder textWithSpaceBuilder = new StringBuilder();
        for (int i = 0; i < newTextBeforeSpace.length(); i++) {
            // A space goes at every index where (index + 1) is a multiple of 5 (4, 9, 14...),
            // giving groups of four. For example, "ABCDEFGH" from start 0 becomes "ABCD EFGH".
            if (0 == (start + 1 + textWithSpaceBuilder.length()) % 5) {
                textWithSpaceBuilder.append(" ");
            }
            textWithSpaceBuilder.append(newTextBeforeSpace.charAt(i));
        }
        return textWithSpaceBuilder.toString();
    }
}
