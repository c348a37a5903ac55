/*
 * Holds shared layout and limit values for the poll modal in one class; the private constructor
 * keeps it from being instantiated. Answer counts, drag deadzone fractions, row and handle sizes
 * and ghost dimensions are plain constants read elsewhere.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import javafx.geometry.Insets;

public final class PollUiConstants {

    private PollUiConstants() {
    }

    public static final Insets HEADER_PADDING = new Insets(14, 16, 10, 16);
    public static final Insets BODY_PADDING = new Insets(18, 24, 18, 24);
    public static final Insets FOOTER_PADDING = new Insets(0, 24, 24, 24);
    public static final Insets ROOT_PADDING = new Insets(6);

    public static final int MIN_ANSWERS = 2;
    /**
     * The plain answer limit is one less than the with-none limit just below it.
     */
    public static final int MAX_ANSWERS = 12;
    public static final int MAX_ANSWERS_WITH_NONE = 13;

    public static final double DRAG_DEADZONE_LOW = 0.3;
    public static final double DRAG_DEADZONE_HIGH = 0.7;

    public static final double ANSWER_ROW_HEIGHT = 48.0;
    public static final double DRAG_HANDLE_BOX_SIZE = 34.0;

    public static final int GHOST_MIN_HEIGHT = 44;
    public static final int GHOST_PREF_WIDTH = 300;
}
