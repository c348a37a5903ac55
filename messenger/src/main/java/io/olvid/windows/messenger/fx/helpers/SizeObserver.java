/*
 * Exposes modal dialog sizes as observable properties derived from the main stage's width and
 * height, plus helpers that derive observable sizes from any property. The stage size listeners in
 * the static block recompute the six modal properties on every resize. Callers bind to these
 * properties through the getters. Because the fields read MAIN_STAGE during class initialization,
 * the stage must exist before this class is first used. The percent helpers each return a new
 * property that tracks its source through a listener, applying the scale and then any clamp.
 */
package io.olvid.windows.messenger.fx.helpers;

import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.MAIN_STAGE;

public class SizeObserver {
    /**
     * Public and non-final, so reassigning these fields would not move the listeners installed in
     * the static block, which attach to the original properties.
     */
    public static ReadOnlyDoubleProperty stageHeight = MAIN_STAGE.heightProperty();
    public static ReadOnlyDoubleProperty stageWidth = MAIN_STAGE.widthProperty();

    // Private Properties
    private static SimpleDoubleProperty smallModalHeight = new SimpleDoubleProperty(computeSmallModalHeight(MAIN_STAGE.getHeight()));
    private static SimpleDoubleProperty smallModalWidth = new SimpleDoubleProperty(computeSmallModalWidth(MAIN_STAGE.getWidth()));
    private static SimpleDoubleProperty mediumModalHeight = new SimpleDoubleProperty(computeMediumModalHeight(MAIN_STAGE.getHeight()));
    private static SimpleDoubleProperty mediumModalWidth = new SimpleDoubleProperty(computeMediumModalWidth(MAIN_STAGE.getWidth()));
    private static SimpleDoubleProperty bigModalHeight = new SimpleDoubleProperty(computeBigModalHeight(MAIN_STAGE.getHeight()));
    private static SimpleDoubleProperty bigModalWidth = new SimpleDoubleProperty(computeBigModalWidth(MAIN_STAGE.getWidth()));



    static {
        // Each resize recomputes all three heights (or widths) from the new value, so the
        // properties read at class load stay current.
        stageHeight.addListener((observable, oldValue, newValue) -> {
            smallModalHeight.set(computeSmallModalHeight((double) newValue));
            mediumModalHeight.set(computeMediumModalHeight((double) newValue));
            bigModalHeight.set(computeBigModalHeight((double) newValue));
        });

        stageWidth.addListener((observable, oldValue, newValue) -> {
            smallModalWidth.set(computeSmallModalWidth((double) newValue));
            mediumModalWidth.set(computeMediumModalWidth((double) newValue));
            bigModalWidth.set(computeBigModalWidth((double) newValue));
        });
    }



    /**
     * The result is three fifths of the stage height with a floor of 400; for example, 800 gives
     * 480 and 600 gives 360, raised to 400.
     */
    private static double computeSmallModalHeight(double stageHeight) {
        return Math.max((stageHeight*3.0)/5.0, 400.0);
    }

    /**
     * The result is a quarter of the stage width with a floor of 300; for example, 1600 gives 400
     * and 1000 gives 250, raised to 300.
     */
    private static double computeSmallModalWidth(double stageWidth) {
        return Math.max((stageWidth*1.0)/4.0, 300.0);
    }

    private static double computeMediumModalHeight(double stageHeight) {
        return Math.max((stageHeight*3.0)/5.0, 400.0);
    }

    /**
     * Uses the same quarter ratio as the small width but a floor of 400, so for stage widths up to
     * 1600 the medium width stays at 400.
     */
    private static double computeMediumModalWidth(double stageWidth) {
        return Math.max((stageWidth*1.0)/4.0, 400.0);
    }

    /**
     * For example, a height of 800 gives 640, while 500 gives 400, raised to the 500 floor.
     */
    private static double computeBigModalHeight(double stageHeight) {
        return Math.max((stageHeight*4.0)/5.0, 500.0);
    }

    private static double computeBigModalWidth(double stageWidth) {
        return Math.max((stageWidth*1.0)/2.0, 400.0);
    }



    public static ReadOnlyDoubleProperty getSmallModalHeight() {
        return smallModalHeight;
    }
    public static ReadOnlyDoubleProperty getSmallModalWidth(){
        return smallModalWidth;
    }
    public static ReadOnlyDoubleProperty getMediumModalHeight(){
        return mediumModalHeight;
    }
    public static ReadOnlyDoubleProperty getMediumModalWidth(){
        return mediumModalWidth;
    }
    public static ReadOnlyDoubleProperty getBigModalHeight(){
        return bigModalHeight;
    }
    public static ReadOnlyDoubleProperty getBigModalWidth(){
        return bigModalWidth;
    }

    /**
     * Returns the writable property, unlike the read-only getters above; if no case matches, the
     * result is null, and a null size throws NullPointerException at the switch.
     */
    public static SimpleDoubleProperty getModalHeight(ModalConfiguration.ModalSize size){
        switch (size) {
            case SMALL -> {
                return smallModalHeight;
            }
            case MEDIUM -> {
                return mediumModalHeight;
            }
            case BIG -> {
                return bigModalHeight;
            }
        }

        return null;
    }

    public static SimpleDoubleProperty getModalWidth(ModalConfiguration.ModalSize size){
        switch (size) {
            case SMALL -> {
                return smallModalWidth;
            }
            case MEDIUM -> {
                return mediumModalWidth;
            }
            case BIG -> {
                return bigModalWidth;
            }
        }

        return null;
    }



    /**
     * Each call creates a new property and adds a listener to the source, so repeated calls
     * accumulate listeners; percent/100.0 is a double division, so for example 900 at 50 percent
     * gives 450.0, not an integer-truncated value.
     */
    public static ReadOnlyDoubleProperty getObservableSizePercent(ReadOnlyDoubleProperty originalProperty, int percent) {
        SimpleDoubleProperty property = new SimpleDoubleProperty(originalProperty.getValue()*percent/100.0);

        originalProperty.addListener((observable, oldValue, newValue) -> {
            property.set(originalProperty.getValue()*percent/100.0);
        });

        return property;
    }

    /**
     * The floor is applied after scaling; for example, 900 at 50 percent with a min of 500 gives
     * 500.
     */
    public static ReadOnlyDoubleProperty getObservableSizePercentWithMin(ReadOnlyDoubleProperty originalProperty, int percent, double min) {
        SimpleDoubleProperty property = new SimpleDoubleProperty(Math.max(originalProperty.getValue()*percent/100.0, min));

        originalProperty.addListener((observable, oldValue, newValue) -> {
            property.set(Math.max(originalProperty.getValue()*percent/100.0, min));
        });

        return property;
    }

    public static ReadOnlyDoubleProperty getObservableSizePercentWithMax(ReadOnlyDoubleProperty originalProperty, int percent, double max) {
        SimpleDoubleProperty property = new SimpleDoubleProperty(Math.min(originalProperty.getValue()*percent/100.0, max));

        originalProperty.addListener((observable, oldValue, newValue) -> {
            property.set(Math.min(originalProperty.getValue()*percent/100.0, max));
        });

        return property;
    }

    /**
     * max is applied last, so if min exceeds max the result is always max.
     */
    public static ReadOnlyDoubleProperty getObservableSizePercentWithMinAndMax(ReadOnlyDoubleProperty originalProperty, int percent, double min, double max) {
        SimpleDoubleProperty property = new SimpleDoubleProperty(Math.min(Math.max(originalProperty.getValue()*percent/100.0, min), max));

        originalProperty.addListener((observable, oldValue, newValue) -> {
            property.set(Math.min(Math.max(originalProperty.getValue()*percent/100.0, min), max));
        });

        return property;
    }

    /**
     * The transform runs on every source change before clamping, so it must accept any value the
     * source can take and must not return null, since unboxing a null would throw.
     */
    public static ReadOnlyDoubleProperty getCustomObservableSizeWithMinAndMax(ReadOnlyDoubleProperty originalProperty, Function<Double, Double> transformationFunc, double min, double max) {
        SimpleDoubleProperty property = new SimpleDoubleProperty(Math.min(Math.max(transformationFunc.apply(originalProperty.getValue()), min), max));

        originalProperty.addListener((observable, oldValue, newValue) -> {
            property.set(Math.min(Math.max(transformationFunc.apply(originalProperty.getValue()), min), max));
        });

        return property;
    }



    /**
     * Sums the children present at call time, each tracked through its layoutBounds; children
     * added or removed later are not reflected, and an empty pane yields 0.
     */
    public static ReadOnlyDoubleProperty getObservableSumHeightOfChildren(Pane pane) {
        SimpleDoubleProperty property = new SimpleDoubleProperty();

        // Each add returns a new expression, so the loop builds a chain of bindings in which each
        // one depends on the previous total.
        DoubleExpression sum = new SimpleDoubleProperty();
        for (Node child : pane.getChildren()) {
            sum = sum.add(Bindings.createDoubleBinding(() -> child.getLayoutBounds().getHeight(), child.layoutBoundsProperty()));
        }
        property.bind(sum);

        return property;
    }
}
