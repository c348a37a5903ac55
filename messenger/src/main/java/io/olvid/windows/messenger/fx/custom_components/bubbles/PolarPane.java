/*
 * Lays out each managed child at a polar coordinate around the pane's center, with a radius and an
 * angle in degrees stored in the child's properties map by the static setters. Positive angles
 * turn clockwise on screen because y grows downward. When adaptive, the minimum and preferred size
 * are just large enough to hold every child symmetrically around the center, equal in both
 * directions when square is set; otherwise Pane's own sizing applies.
 */
package io.olvid.windows.messenger.fx.custom_components.bubbles;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class PolarPane extends Pane {
    /**
     * Keys under which the coordinates are stored in each child's properties map.
     */
    private static final String RADIUS = "polar-pane-radius";
    private static final String ANGLE = "polar-pane-angle";
    private boolean square = true;
    private boolean adaptive = true;

    public PolarPane(boolean square, boolean adaptive) {
        this();
        this.square = square;
        this.adaptive = adaptive;
    }

    public PolarPane() {
        getStyleClass().add("polar-pane");
    }

    public static void setRadius(Node child, Number radius) {
        setConstraint(child, RADIUS, radius);
    }

    public static void setAngle(Node child, Number angle) {
        setConstraint(child, ANGLE, angle);
    }

    /**
     * Each setter requests a layout of the child's current parent, if it has one.
     */
    public static void setCoordinate(Node child, Number radius, Number angle) {
        setRadius(child, radius);
        setAngle(child, angle);
    }

    /**
     * A missing or non-numeric constraint reads as 0, so an unpositioned child sits at the center.
     */
    public static Double getRadius(Node child) {
        Object constraint = getConstraint(child, RADIUS);
        if (constraint instanceof Number radius) {
            return radius.doubleValue();
        }
        return 0d;
    }

    public static Double getAngle(Node child) {
        Object constraint = getConstraint(child, ANGLE);
        if (constraint instanceof Number angle) {
            return angle.doubleValue();
        }
        return 0d;
    }

    @Override
    protected void layoutChildren() {
        List<Node> children = getManagedChildren();
        children.forEach(child -> {
            double radius = getRadius(child);
            double angle = getAngle(child);
            // Centers the child on its polar point: radius 28 at 48 degrees lands about 18.7 right
            // and 20.8 down from the pane center, and half the child's preferred size is
            // subtracted to get its top-left corner.
            double x = (getWidth() / 2.d) + radius * Math.cos(Math.toRadians(angle)) - child.prefWidth(-1) / 2;
            double y = (getHeight() / 2.d) + radius * Math.sin(Math.toRadians(angle)) - child.prefHeight(-1) / 2;
            // Each child is laid out at its preferred size, centered in that area with a zero
            // baseline offset.
            layoutInArea(child, x, y, child.prefWidth(-1), child.prefHeight(-1), 0, HPos.CENTER, VPos.CENTER);
        });
    }

    @Override
    protected double computeMinWidth(double height) {
        if (!adaptive) {
            return super.computeMinWidth(height);
        }
        // Square mode uses the larger of the two extents for both dimensions.
        if (square) {
            return Math.max(computeInnerWidth(), computeInnerHeight());
        }
        return computeInnerWidth();
    }

    @Override
    protected double computeMinHeight(double width) {
        if (!adaptive) {
            return super.computeMinHeight(width);
        }
        if (square) {
            return Math.max(computeInnerWidth(), computeInnerHeight());
        }
        return computeInnerHeight();
    }

    @Override
    protected double computePrefWidth(double height) {
        if (!adaptive) {
            return super.computePrefWidth(height);
        }
        // In adaptive mode the preferred size is the minimum size.
        return computeMinWidth(height);
    }

    @Override
    protected double computePrefHeight(double width) {
        if (!adaptive) {
            return super.computePrefHeight(width);
        }
        return computeMinHeight(width);
    }

    private double computeInnerWidth() {
        List<Node> children = getManagedChildren();
        double max = children.stream().map(child -> {
                    Double radius = getRadius(child);
                    Double angle = getAngle(child);
                    // Horizontal reach of a child from the center: a 20-wide child at radius 28
                    // and 48 degrees reaches about 18.7 + 10 = 28.7. The largest reach is doubled
                    // so the pane is symmetric about its center, then insets are added; with no
                    // managed children only the insets remain.
                    return Math.abs(radius * Math.cos(Math.toRadians(angle))) + child.prefWidth(-1) / 2;
                })
                .reduce(0d, Math::max) * 2;
        Insets insets = getInsets();
        return insets.getLeft() + max + insets.getRight();
    }

    private double computeInnerHeight() {
        List<Node> children = getManagedChildren();
        double max = children.stream().map(child -> {
                    Double radius = getRadius(child);
                    Double angle = getAngle(child);
                    // Same as computeInnerWidth but vertical, using the sine and half the
                    // preferred height.
                    return Math.abs(radius * Math.sin(Math.toRadians(angle))) + child.prefHeight(-1) / 2;
                })
                .reduce(0d, Math::max) * 2;
        Insets insets = getInsets();
        return insets.getTop() + max + insets.getBottom();
    }

    public boolean isSquare() {
        return square;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    /**
     * A null value removes the constraint, so later reads fall back to 0.
     */
    private static void setConstraint(Node node, Object key, Object value) {
        if (value == null) {
            node.getProperties().remove(key);
        } else {
            node.getProperties().put(key, value);
        }
        if (node.getParent() != null) {
            node.getParent().requestLayout();
        }
    }

    private static Object getConstraint(Node node, Object key) {
        // hasProperties lets a node that never had a properties map return null without one being
        // created.
        if (node.hasProperties()) {
            return node.getProperties().get(key);
        }
        return null;
    }
}
