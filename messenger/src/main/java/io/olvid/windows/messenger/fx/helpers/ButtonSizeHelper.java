package io.olvid.windows.messenger.fx.helpers;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * Applies one of a small set of fixed heights / sizes and paddings to
 * buttons and other regions.
 *
 * <p>Explicit sizes are applied through
 * {@code setMinHeight}/{@code setPrefHeight}/{@code setMaxHeight}
 * (and the width equivalents for square sizes), or bound to an
 * observable value.
 */
public final class ButtonSizeHelper {

    /**
     * Each size gives a fixed edge length, a padding for rectangular use and a padding for square
     * (circle) use. A null padding keeps the node's current padding. SM and DEFAULT hold identical
     * values.
     */
    public enum Size {
        /** 25 px height. */
        XS(25, new Insets(0, 3, 0, 3), null),
        /** 30 px height. */
        SM(30, new Insets(0, 3, 0, 3), new Insets(3)),
        /** 30 px height, wider padding. */
        SM_WIDE(30, new Insets(8, 16, 8, 16), null),
        /** 30 px height. */
        DEFAULT(30, new Insets(0, 3, 0, 3), new Insets(3)),
        /** 40 px height. */
        MD(40, new Insets(0, 12, 0, 12), new Insets(8)),
        /** 50 px height. */
        MEDIUM_LARGE(50, new Insets(8, 16, 8, 16), null),
        /** 56 px height. */
        LG(56, new Insets(0, 16, 0, 16), null),
        /** 80 px height. */
        XL(80, new Insets(0, 16, 0, 16), null);

        private final double px;
        private final Insets rectPadding;   // null = no padding applied
        private final Insets circlePadding; // null = no padding applied

        Size(double px, Insets rectPadding, Insets circlePadding) {
            this.px = px;
            this.rectPadding = rectPadding;
            this.circlePadding = circlePadding;
        }

        public double px() {
            return px;
        }

        public Insets rectPadding() {
            return rectPadding;
        }

        public Insets circlePadding() {
            return circlePadding;
        }
    }

    /** 4 px padding on all sides. */
    public static final Insets INSET_XS = new Insets(4);
    /** 8 px padding on all sides. */
    public static final Insets INSET_SM = new Insets(8);
    /** 12 px padding on all sides. */
    public static final Insets INSET_MD = new Insets(12);
    /** 20 px padding on all sides. */
    public static final Insets INSET_LG = new Insets(20);

    private ButtonSizeHelper() { }

    public static void apply(Region button, Size size) {
        // A null node or null size makes every helper here a no-op.
        if (button == null || size == null) return;
        double px = size.px();
        // Setting min, pref and max to one value pins the height, so the parent can neither
        // stretch nor shrink it. For example, MD gives exactly 40 px. The width stays free.
        button.setMinHeight(px);
        button.setPrefHeight(px);
        button.setMaxHeight(px);
    }

    /**
     * Pins the width too. For example, LG gives a fixed 56 × 56 box.
     */
    public static void applySquare(Region button, Size size) {
        if (button == null || size == null) return;
        double px = size.px();
        button.setMinHeight(px);
        button.setPrefHeight(px);
        button.setMaxHeight(px);
        button.setMinWidth(px);
        button.setPrefWidth(px);
        button.setMaxWidth(px);
    }

    /**
     * Sets only the minimum, so the region may still grow taller.
     */
    public static void applyMinHeight(Region region, Size size) {
        if (region == null || size == null) return;
        region.setMinHeight(size.px());
    }

    /**
     * This overload and the Size overload differ only in the second parameter type. A bare null
     * literal as the second argument would therefore be ambiguous at compile time.
     */
    public static void applyPadding(Region button, Insets padding) {
        if (button == null || padding == null) return;
        button.setPadding(padding);
    }

    public static void applyWithPadding(Region button, Size size) {
        if (button == null || size == null) return;
        apply(button, size);
        Insets p = size.rectPadding();
        // A null rectPadding leaves the existing padding in place rather than clearing it.
        if (p != null) button.setPadding(p);
    }

    public static void applySquareWithPadding(Region button, Size size) {
        if (button == null || size == null) return;
        applySquare(button, size);
        Insets p = size.circlePadding();
        // XS, SM_WIDE, MEDIUM_LARGE, LG and XL have no circle padding, so only their size is
        // applied here.
        if (p != null) button.setPadding(p);
    }

    /**
     * Applies only the rect padding of a Size without touching the
     * explicit height/width.
     */
    public static void applyPadding(Region button, Size size) {
        if (button == null || size == null) return;
        Insets p = size.rectPadding();
        if (p != null) button.setPadding(p);
    }

    /**
     * Binds instead of setting, so the size follows the observable. Once a property is bound,
     * JavaFX refuses to set it, so calling a Size overload on the same node throws until it is
     * unbound.
     */
    public static void apply(Region button, ObservableValue<? extends Number> heightBinding) {
        if (button == null || heightBinding == null) return;
        button.minHeightProperty().bind(heightBinding);
        button.prefHeightProperty().bind(heightBinding);
        button.maxHeightProperty().bind(heightBinding);
    }

    public static void applySquare(Region button, ObservableValue<? extends Number> sizeBinding) {
        if (button == null || sizeBinding == null) return;
        button.minHeightProperty().bind(sizeBinding);
        button.prefHeightProperty().bind(sizeBinding);
        button.maxHeightProperty().bind(sizeBinding);
        button.minWidthProperty().bind(sizeBinding);
        button.prefWidthProperty().bind(sizeBinding);
        button.maxWidthProperty().bind(sizeBinding);
    }

    // ------------------------------------------------------------------
    // Static property setter/getter pairs, usable as FXML static
    // properties on nodes.
    // ------------------------------------------------------------------

    /** Property setter: applies height only. No-op for non-Region. */
    public static void setSize(Node node, Size size) {
        if (node instanceof Region r) apply(r, size);
    }

    /** Getter always returns null — the property is write-only. */
    public static Size getSize(Node node) { return null; }

    /** Property setter: applies height + width (square). */
    public static void setSquareSize(Node node, Size size) {
        if (node instanceof Region r) applySquare(r, size);
    }

    /**
     * Write-only like getSize. It exists only to pair with its setter.
     */
    public static Size getSquareSize(Node node) { return null; }

    /** Property setter: applies the given padding. */
    public static void setPadding(Node node, Insets padding) {
        if (node instanceof Region r) applyPadding(r, padding);
    }

    public static Insets getPadding(Node node) { return null; }

    /** Property setter: height + rect padding in one shot. */
    public static void setSizeWithPadding(Node node, Size size) {
        if (node instanceof Region r) applyWithPadding(r, size);
    }

    public static Size getSizeWithPadding(Node node) { return null; }

    /** Property setter: height + width (square) + circle padding in one shot. */
    public static void setSquareSizeWithPadding(Node node, Size size) {
        if (node instanceof Region r) applySquareWithPadding(r, size);
    }

    public static Size getSquareSizeWithPadding(Node node) { return null; }

    /** Property setter: rect padding only, taken from the Size. */
    public static void setPaddingFromSize(Node node, Size size) {
        if (node instanceof Region r) applyPadding(r, size);
    }

    public static Size getPaddingFromSize(Node node) { return null; }
}
