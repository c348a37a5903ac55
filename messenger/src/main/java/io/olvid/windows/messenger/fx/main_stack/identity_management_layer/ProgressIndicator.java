/*
 * Draws a step indicator as a row of rounded rectangles, one per step, inside an HBox whose
 * children mirror rectangleList. Listeners on currentStep and nbStep drive all visual changes. A
 * new current step widens from 33 to 57 and gains the primary style, while the previous one
 * reverts. Lowering nbStep shrinks the extra rectangles to 0 and removes them once each animation
 * ends; raising it grows new ones from 0 to 33. The row is hidden and takes no layout space while
 * nbStep is not positive.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer;

import io.olvid.windows.messenger.fx.framework.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.FillTransition;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class ProgressIndicator {
    // region constants
    public static final int SPACING = 4;
    public static final int RECTANGLE_HEIGHT = 4;
    /**
     * Width of every rectangle that is not the current step; new rectangles grow to this width.
     */
    public static final int RECTANGLE_NORMAL_WIDTH = 33;
    public static final Duration ANIMATION_DURATION = Duration.millis(300);
    /**
     * Width of the current-step rectangle; the current step is animated between 33 and 57.
     */
    public static final int CURRENT_RECTANGLE_WIDTH = 57;
    // endregion

    // region fields
    HBox root = new HBox();

    /**
     * Source of truth for the rectangles. root's children are bound to this list, so add and
     * remove here, not on the children.
     */
    ObservableList<Rectangle> rectangleList = FXCollections.observableArrayList();

    /**
     * A value of -1 means no current step or no steps; both listeners ignore negative and
     * out-of-range values.
     */
    IntegerProperty currentStep = new SimpleIntegerProperty(-1);
    IntegerProperty nbStep = new SimpleIntegerProperty(-1);

    // endregion

    // region constructors
    public ProgressIndicator(int nb, int step) {
        root.setSpacing(SPACING);
        root.setAlignment(Pos.CENTER);

        // Bound before anything is added, so root.getChildren().size() always equals the list
        // size, which the listeners use as their bound.
        Bindings.bindContent(this.root.getChildren(), this.rectangleList);

        // Listeners are installed before the properties are set, so setting currentStep below
        // highlights the initial step.
        this.bind();

        // Create rectangles
        for (int i = 0; i < nb; i++) {
            Rectangle rectangle = new Rectangle(RECTANGLE_NORMAL_WIDTH, RECTANGLE_HEIGHT);
            rectangle.getStyleClass().addAll("c-shape", "c-shape--arc-md");
            rectangleList.add(rectangle);
        }

        // Example: new ProgressIndicator(4, 1) changes currentStep from -1 to 1; the listener
        // widens rectangle 1 to 57 and skips the old value -1.
        this.currentStep.set(step);
        // The change from -1 to nb only makes the row visible when nb is greater than 0. The
        // listener adds and removes nothing, because nb already equals the list size.
        this.nbStep.set(nb);
    }

    public ProgressIndicator() {
        root.setSpacing(SPACING);
        root.setAlignment(Pos.CENTER);

        Bindings.bindContent(this.root.getChildren(), this.rectangleList);

        this.bind();

        // Assign default values
        this.currentStep.set(-1);
        // Setting -1 on a property already at -1 fires no listener, so the row stays hidden until
        // setNbStep receives a positive count.
        this.nbStep.set(-1);
    }
    // endregion

    // region private methods
    private void bind() {

        // Update animation
        currentStep.addListener((observable, oldValue, newValue) -> {

            // Make new current step rectangle large and primary color
            if ((newValue.intValue() >= 0) && (newValue.intValue() < root.getChildren().size())) {
                Rectangle rectangle = rectangleList.get(newValue.intValue());

                FillTransition fillTransition = new FillTransition(ANIMATION_DURATION);
                // The colour change comes from this style class; the FillTransition is given only
                // a duration and the shape.
                rectangle.getStyleClass().add("c-shape--primary");
                fillTransition.setShape(rectangle);
                fillTransition.play();

                // The width always animates from 33 to 57, whatever the rectangle's current width
                // is.
                AnimationUtils.SizeTransition sizeTransition = new AnimationUtils.SizeTransition(ANIMATION_DURATION, RECTANGLE_NORMAL_WIDTH, CURRENT_RECTANGLE_WIDTH, rectangle);
                sizeTransition.play();
            }

            // Make old current step rectangle small and normal color
            if ((oldValue.intValue() >= 0) && (oldValue.intValue() < root.getChildren().size())) {
                // The old step is restored after the new one is styled. If the value did not
                // change, the listener is not called at all.
                Rectangle rectangle = rectangleList.get(oldValue.intValue());

                FillTransition fillTransition = new FillTransition(ANIMATION_DURATION);
                rectangle.getStyleClass().remove("c-shape--primary");
                fillTransition.setShape(rectangle);
                fillTransition.play();

                AnimationUtils.SizeTransition sizeTransition = new AnimationUtils.SizeTransition(ANIMATION_DURATION, CURRENT_RECTANGLE_WIDTH, RECTANGLE_NORMAL_WIDTH, rectangle);
                sizeTransition.play();
            }
        });

        // Update animation
        nbStep.addListener((observable, oldValue, newValue) -> {

            // Shrink non ending rectangles
            if ((newValue.intValue() >= 0) && (newValue.intValue() < root.getChildren().size())) {
                // Runs when the new count is below the current size, including 0. Example: with 5
                // rectangles and a new count of 3, rectangles 3 and 4 shrink from their current
                // width to 0.
                List<Rectangle> toRemove = new ArrayList<>();

                for (int i = newValue.intValue(); i < this.rectangleList.size(); i++) {
                    toRemove.add(rectangleList.get(i));
                }

                toRemove.forEach(rectangle -> {
                    AnimationUtils.SizeTransition sizeTransition = new AnimationUtils.SizeTransition(ANIMATION_DURATION, rectangle.getWidth(), 0, rectangle);

                    // Removal waits until the 300 ms shrink ends, so for that time the list, and
                    // so the children, still hold the old count.
                    sizeTransition.setOnFinished(event -> rectangleList.remove(rectangle));

                    sizeTransition.play();
                });

            }

            // Add new rectangles
            if ((newValue.intValue() >= 0) && newValue.intValue() > root.getChildren().size()) {

                // Starts at the current child count. Example: going from 2 to 5 creates rectangles
                // 2, 3 and 4, each growing from width 0 to 33.
                for (int i = root.getChildren().size(); i < newValue.intValue(); i++) {
                    Rectangle rectangle = new Rectangle(0, RECTANGLE_HEIGHT);

                    AnimationUtils.SizeTransition sizeTransition = new AnimationUtils.SizeTransition(ANIMATION_DURATION, 0, RECTANGLE_NORMAL_WIDTH, rectangle);

                    // Set default shape
                    rectangle.getStyleClass().clear();
                    rectangle.getStyleClass().addAll("c-shape", "c-shape--arc-md");
                    rectangleList.add(rectangle);
                    sizeTransition.play();
                }
            }
        });

        // Tying managed to visible means the hidden row takes no space. It is visible only while
        // nbStep is greater than 0.
        root.managedProperty().bind(root.visibleProperty());
        root.visibleProperty().bind(nbStep.greaterThan(0));
    }
    // endregion

    // region public methods
    public Node getRoot() {
        return this.root;
    }

    /**
     * An out-of-range step is still stored. It returns the previous step to normal but highlights
     * nothing.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep.set(currentStep);
    }

    public void setNbStep(int nbStep) {
        this.nbStep.set(nbStep);
    }
    // endregion
}
