/*
 * Holds string and text helpers: measuring the rendered width of text, joining optional name and
 * position fields, formatting byte counts with decimal units, and building a formatter that
 * accepts only digits. Width measurement reuses one shared static Text node and resets its
 * wrapping, spacing and text to the captured defaults after each call.
 */
package io.olvid.windows.messenger.fx.helpers;

import java.util.Locale;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;

public class TextHelper {
    /**
     * Shared by every call to computeTextWidth, so measurements must not overlap.
     */
    static final Text helper = new Text();

    static final double DEFAULT_WRAPPING_WIDTH = helper.getWrappingWidth();
    static final double DEFAULT_LINE_SPACING = helper.getLineSpacing();
    static final String DEFAULT_TEXT = helper.getText();
    static final TextBoundsType DEFAULT_BOUNDS_TYPE = helper.getBoundsType();


    // Public Static Methods
    public static double computeTextWidth(Font font, String text, double maxWidth) {
        // The measurement first takes the unwrapped preferred width and caps it at maxWidth. It
        // then wraps the text to that width and returns the ceiling of the resulting layout width.
        // The font is not reset afterwards.
        helper.setText(text);
        helper.setFont(font);
        helper.setWrappingWidth(0.0D);
        helper.setLineSpacing(0.0D);
        double width = Math.min(helper.prefWidth(-1.0D), maxWidth);
        helper.setWrappingWidth((int) Math.ceil(width));
        width = Math.ceil(helper.getLayoutBounds().getWidth());

        // Restore the shared helper's defaults
        helper.setWrappingWidth(DEFAULT_WRAPPING_WIDTH);
        helper.setLineSpacing(DEFAULT_LINE_SPACING);
        helper.setText(DEFAULT_TEXT);

        return width;
    }


    public static String getFirstNameAndLastNameFormatted(String firstName, String lastName) {
        String textFormatted;
        // An empty or null first name yields lastName unchanged, which may itself be null or
        // empty; for example, (null, "") returns "".
        if (firstName == null || firstName.isEmpty()) {
            textFormatted = lastName;
        } else if (lastName == null || lastName.isEmpty()) {
            textFormatted = firstName;
        } else {
            textFormatted = firstName + " " + lastName;
        }

        return textFormatted;
    }

    public static String getPositionAndCompanyFormatted(String position, String company) {
        String textFormatted;
        if (position == null || position.isEmpty()) {
            textFormatted = company;
        } else if (company == null || company.isEmpty()) {
            textFormatted = position;
        } else {
            textFormatted = position + " @ " + company;
        }

        return textFormatted;
    }

    /**
     * Uses decimal steps of 1000, and Locale.ROOT keeps "." as the decimal separator. For example,
     * 1_500_000 gives 1500.0 kB, then 1.5 MB. Values past TB stay in TB, so 5e15 gives "5000.0
     * TB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 0) bytes = 0;
        if (bytes < 1_000) return bytes + " B";

        final String[] units = {"kB", "MB", "GB", "TB"};
        double value = bytes / 1000.0;
        int unitIdx = 0;

        while (value >= 1_000 && unitIdx < units.length - 1) {
            value /= 1000.0;
            unitIdx++;
        }

        return String.format(Locale.ROOT, "%.1f %s", value, units[unitIdx]);
    }

    public static TextFormatter<String> getDigitOnlyTextFormatter() {
        UnaryOperator<TextFormatter.Change> numberValidationFormatter = change -> {
            // Deletions carry empty text and pass through. An insertion with any non-digit is
            // dropped whole, so pasting "12a" inserts nothing.
            if (!change.getText().isEmpty() && !change.getText().matches("\\d+")) {
                change.setText("");
            }
            return change;
        };

        return new TextFormatter<>(numberValidationFormatter);
    }
}
