/*
 * Builds JavaFX icon nodes from small glyph descriptions. Each factory method in the glyph region
 * returns a new IconDef naming a shape, an optional path style class and optional paints. icon
 * turns that into SVG path data sized to the view box, styles it through SVGPathBuilder, and wraps
 * it with SVGBuilder at the requested size. The two-size icon overload simply forwards to the
 * four-size one. No mutable state is shared: the only static field is the default stroke paint.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import java.util.Locale;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.SVGPath;

/**
 * The app's icons. A glyph factory returns an {@link IconDef}; {@link #icon} draws it through
 * {@link SVGBuilder} at a target size from a view box.
 * <p>
 * The glyph art is not part of the sources: every glyph is a plain placeholder outline (a square
 * or a circle inset in the caller's view box), so buttons keep their size and stay visible and
 * clickable. The result is a StackPane with style class "fx-icon"; each path has the style class
 * "fx-icon__path", so stylesheets colour the glyphs through the classes callers add.
 */
public final class FxIcons {
    /**
     * Stroke used until a stylesheet sets one.
     */
    private static final Paint DEFAULT_STROKE = Color.web("#8C8C8C");

    /**
     * The class has only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private FxIcons() {
    }

    /**
     * Only two outlines exist; placeholderPath draws ROUND as a circle and any other value, null
     * included, as a square.
     */
    enum Shape { SQUARE, ROUND }

    /**
     * One glyph: its placeholder shape, an optional style class for its path, and optional stroke
     * and fill paints (null keeps the default).
     */
    public record IconDef(Shape shape, Optional<String> pathStyleClass, Paint stroke, Paint fill) {
        /**
         * Shorthand used by most factories: no extra style class, the default stroke and no fill.
         */
        IconDef(Shape shape) {
            // Optional.empty rather than null, because icon calls ifPresent on pathStyleClass, so
            // that component must never be null.
            this(shape, Optional.empty(), null, null);
        }
    }

    /**
     * Square form: the width copies the height and the view-box width copies the view-box height.
     */
    public static Node icon(IconDef def, double size, double viewBox) {
        // For example, icon(def, 24, 16) draws a 24 x 24 node from a 16 x 16 view box.
        return icon(def, size, viewBox, size, viewBox);
    }

    /**
     * Draws def at targetWidth x targetHeight, its path laid out in a viewBoxWidth x viewBoxHeight
     * view box (the argument order of {@link SVGBuilder}).
     */
    public static Node icon(IconDef def, double targetHeight, double viewBoxHeight, double targetWidth, double viewBoxWidth) {
        // The stroke width is one twelfth of the smaller view-box side, so it scales with the
        // outline: a 24 x 16 view box gives 16 / 12 ≈ 1.33.
        SVGPathBuilder path = new SVGPathBuilder(placeholderPath(def.shape(), viewBoxWidth, viewBoxHeight))
                .setStroke(def.stroke() != null ? def.stroke() : DEFAULT_STROKE)
                .setStrokeWidth(Math.min(viewBoxWidth, viewBoxHeight) / 12);
        // setFill is called only when a fill was given, so otherwise the builder keeps its own
        // default.
        if (def.fill() != null) {
            path.setFill(def.fill());
        }
        SVGPath svgPath = path.build();
        // The shared class is added first, so every path carries fx-icon__path and may also carry
        // one caller-chosen class.
        svgPath.getStyleClass().add("fx-icon__path");
        // The method reference is bound to this path's style-class list; the extra class is
        // appended only when present.
        def.pathStyleClass().ifPresent(svgPath.getStyleClass()::add);

        // The height pair comes before the width pair, matching the SVGBuilder constructor's
        // order.
        Node node = new SVGBuilder(targetHeight, viewBoxHeight, targetWidth, viewBoxWidth).addSVGPath(svgPath).build();
        // This class goes on the wrapping node, while the path keeps its own class, so stylesheets
        // can target either level.
        node.getStyleClass().add("fx-icon");
        return node;
    }

    /**
     * A square or circle centred in the view box, inset by 15 % of its smaller side.
     */
    private static String placeholderPath(Shape shape, double vbWidth, double vbHeight) {
        // Worked example for a 24 x 16 view box: side = 16 × 0.7 = 11.2, x0 = (24 − 11.2) / 2 =
        // 6.4, y0 = (16 − 11.2) / 2 = 2.4, which centres the shape on both axes.
        double side = Math.min(vbWidth, vbHeight) * 0.7;
        double x0 = (vbWidth - side) / 2;
        double y0 = (vbHeight - side) / 2;
        // The circle is made of two half arcs, left midpoint to right midpoint and back, because a
        // single SVG arc whose end equals its start draws nothing.
        if (shape == Shape.ROUND) {
            double r = side / 2;
            // Locale.ROOT keeps the decimal separator a dot; a locale that writes commas would
            // produce unreadable path data. Values are written to three decimals.
            return String.format(Locale.ROOT, "M %.3f %.3f A %.3f %.3f 0 1 0 %.3f %.3f A %.3f %.3f 0 1 0 %.3f %.3f Z",
                    x0, y0 + r, r, r, x0 + side, y0 + r, r, r, x0, y0 + r);
        }
        // The path moves to the top-left corner, runs right, down and back left, and Z closes it.
        // With the 24 x 16 example this gives "M 6.400 2.400 H 17.600 V 13.600 H 6.400 Z".
        return String.format(Locale.ROOT, "M %.3f %.3f H %.3f V %.3f H %.3f Z", x0, y0, x0 + side, y0 + side, x0);
    }

    // region glyphs
    public static IconDef ADD_CONTACT() { return new IconDef(Shape.SQUARE); }
    /**
     * Every factory returns a new immutable record, so callers may keep or reuse the result, and
     * each call to icon builds a fresh node from it.
     */
    public static IconDef ARROW_DOWN() { return new IconDef(Shape.SQUARE); }
    public static IconDef ARROW_FORWARD() { return new IconDef(Shape.SQUARE); }
    public static IconDef ARROW_LEFT() { return new IconDef(Shape.SQUARE); }
    public static IconDef ATTACH_FILE() { return new IconDef(Shape.SQUARE); }
    public static IconDef AVG_PACE() { return new IconDef(Shape.ROUND); }
    public static IconDef BAN() { return new IconDef(Shape.ROUND); }
    public static IconDef BELL() { return new IconDef(Shape.SQUARE); }
    public static IconDef BELL_OFF() { return new IconDef(Shape.SQUARE); }
    public static IconDef CAMERA() { return new IconDef(Shape.SQUARE); }
    public static IconDef CANCEL_CIRCLE() { return new IconDef(Shape.ROUND); }
    public static IconDef CHART_PIE() { return new IconDef(Shape.SQUARE); }
    public static IconDef CHECK() { return new IconDef(Shape.SQUARE); }
    /**
     * This overload lets a caller add its own style class to the path while keeping the default
     * stroke and no fill.
     */
    public static IconDef CHECK(Optional<String> pathStyleClass) { return new IconDef(Shape.SQUARE, pathStyleClass, null, null); }
    public static IconDef CHECK_CIRCLE() { return new IconDef(Shape.ROUND); }
    public static IconDef CHEVRON() { return new IconDef(Shape.SQUARE); }
    public static IconDef CHEVRON_DOWN() { return new IconDef(Shape.SQUARE); }
    public static IconDef CHEVRON_UP() { return new IconDef(Shape.SQUARE); }
    public static IconDef CLOSE() { return new IconDef(Shape.SQUARE); }
    public static IconDef CLOSE_SMALL() { return new IconDef(Shape.SQUARE); }
    public static IconDef CONTACT() { return new IconDef(Shape.ROUND); }
    public static IconDef CONTACT_TAB() { return new IconDef(Shape.ROUND); }
    public static IconDef COPY() { return new IconDef(Shape.SQUARE); }
    public static IconDef CUT() { return new IconDef(Shape.SQUARE); }
    public static IconDef DANGER() { return new IconDef(Shape.SQUARE); }
    public static IconDef DATABASE() { return new IconDef(Shape.SQUARE); }
    public static IconDef DIRECT_USER() { return new IconDef(Shape.ROUND); }
    public static IconDef DOWNLOAD() { return new IconDef(Shape.SQUARE); }
    public static IconDef EDIT() { return new IconDef(Shape.SQUARE); }
    public static IconDef EXCLAMATION() { return new IconDef(Shape.SQUARE); }
    public static IconDef EYE() { return new IconDef(Shape.SQUARE); }
    public static IconDef EYELASH() { return new IconDef(Shape.SQUARE); }
    public static IconDef FORWARD() { return new IconDef(Shape.SQUARE); }
    public static IconDef FRAME3() { return new IconDef(Shape.SQUARE); }
    public static IconDef FULL_SCREEN() { return new IconDef(Shape.SQUARE); }
    public static IconDef FULL_SCREEN_EXIT() { return new IconDef(Shape.SQUARE); }
    public static IconDef GROUP() { return new IconDef(Shape.SQUARE); }
    public static IconDef GROUPS() { return new IconDef(Shape.SQUARE); }
    public static IconDef GROUP_DUAL() { return new IconDef(Shape.SQUARE); }
    public static IconDef GROUP_V2() { return new IconDef(Shape.SQUARE); }
    public static IconDef HISTORY_TRANSFER_ARROWS() { return new IconDef(Shape.SQUARE); }
    public static IconDef HISTORY_TRANSFER_ARROWS_IN_CERCLE() { return new IconDef(Shape.ROUND); }
    public static IconDef IMAGE() { return new IconDef(Shape.SQUARE); }
    public static IconDef INACTIVE_USER() { return new IconDef(Shape.ROUND); }
    public static IconDef INFO() { return new IconDef(Shape.ROUND); }
    public static IconDef KEY() { return new IconDef(Shape.SQUARE); }
    public static IconDef LOCKED() { return new IconDef(Shape.SQUARE); }
    public static IconDef LOCK_SHIELD() { return new IconDef(Shape.SQUARE); }
    /**
     * The paints pass straight through: a null stroke falls back to DEFAULT_STROKE in icon, and a
     * null fill leaves the fill unset.
     */
    public static IconDef MENU(Paint stroke, Paint fill) { return new IconDef(Shape.SQUARE, Optional.empty(), stroke, fill); }
    public static IconDef MESSAGE() { return new IconDef(Shape.SQUARE); }
    public static IconDef MESSSAGE_BADGE() { return new IconDef(Shape.SQUARE); }
    public static IconDef MINIMIZE() { return new IconDef(Shape.SQUARE); }
    public static IconDef MONITOR() { return new IconDef(Shape.SQUARE); }
    public static IconDef MONITOR_DESKTOP() { return new IconDef(Shape.SQUARE); }
    public static IconDef MORE_VERTICAL() { return new IconDef(Shape.SQUARE); }
    public static IconDef MSG_BUBBLE_LEFT_AND_RIGHT() { return new IconDef(Shape.SQUARE); }
    public static IconDef NEWS_PAPER() { return new IconDef(Shape.SQUARE); }
    public static IconDef PASTE() { return new IconDef(Shape.SQUARE); }
    public static IconDef PERSONLINES() { return new IconDef(Shape.SQUARE); }
    public static IconDef PERSON_CHECK() { return new IconDef(Shape.SQUARE); }
    public static IconDef PHONE() { return new IconDef(Shape.SQUARE); }
    public static IconDef PHONE_CALL() { return new IconDef(Shape.SQUARE); }
    public static IconDef PHONE_RECEIVED() { return new IconDef(Shape.SQUARE); }
    public static IconDef PLAY_CIRCLE() { return new IconDef(Shape.ROUND); }
    public static IconDef PLUS() { return new IconDef(Shape.SQUARE); }
    /**
     * Unlike the other style-class overloads, this one uses the round outline.
     */
    public static IconDef POWER(Optional<String> pathStyleClass) { return new IconDef(Shape.ROUND, pathStyleClass, null, null); }
    public static IconDef REACT() { return new IconDef(Shape.ROUND); }
    public static IconDef REACT_DETAILS() { return new IconDef(Shape.SQUARE); }
    public static IconDef REDO() { return new IconDef(Shape.SQUARE); }
    public static IconDef REMOVE_CONTACT() { return new IconDef(Shape.SQUARE); }
    public static IconDef REPLY() { return new IconDef(Shape.SQUARE); }
    public static IconDef ROTATE_CW() { return new IconDef(Shape.ROUND); }
    public static IconDef RULER() { return new IconDef(Shape.SQUARE); }
    public static IconDef SAVE() { return new IconDef(Shape.SQUARE); }
    public static IconDef SEARCH() { return new IconDef(Shape.ROUND); }
    public static IconDef SEARCH_BIS() { return new IconDef(Shape.ROUND); }
    public static IconDef SELECT_ALL() { return new IconDef(Shape.SQUARE); }
    public static IconDef SEND() { return new IconDef(Shape.SQUARE); }
    public static IconDef SEND(Optional<String> pathStyleClass) { return new IconDef(Shape.SQUARE, pathStyleClass, null, null); }
    public static IconDef SERVER() { return new IconDef(Shape.SQUARE); }
    public static IconDef SETTINGS() { return new IconDef(Shape.SQUARE); }
    public static IconDef SETTING_CATEGORY() { return new IconDef(Shape.SQUARE); }
    public static IconDef SHIELD() { return new IconDef(Shape.SQUARE); }
    /**
     * The paints are handled as in MENU: a null stroke falls back to DEFAULT_STROKE and a null
     * fill is skipped.
     */
    public static IconDef SHIELD_BACKGROUND(Paint stroke, Paint fill) { return new IconDef(Shape.SQUARE, Optional.empty(), stroke, fill); }
    public static IconDef SMILEY() { return new IconDef(Shape.ROUND); }
    public static IconDef SQUARE_AND_ARROW_DOWN() { return new IconDef(Shape.SQUARE); }
    public static IconDef SQUARE_AND_ARROW_UP() { return new IconDef(Shape.SQUARE); }
    public static IconDef STAR() { return new IconDef(Shape.SQUARE); }
    public static IconDef TRASH() { return new IconDef(Shape.SQUARE); }
    public static IconDef UNDO() { return new IconDef(Shape.SQUARE); }
    public static IconDef USER() { return new IconDef(Shape.ROUND); }
    /**
     * The style class given here is added after fx-icon__path, so rules for either class apply to
     * the same path.
     */
    public static IconDef WIFI(Optional<String> pathStyleClass) { return new IconDef(Shape.SQUARE, pathStyleClass, null, null); }
    public static IconDef ZAP() { return new IconDef(Shape.SQUARE); }
    public static IconDef ZIP() { return new IconDef(Shape.SQUARE); }
    // endregion
}
