/*
 * Draws an SVG path string as a JavaFX Group scaled to a requested width and height, with each
 * visual setting exposed as a CSS-styleable property. A transparent background rectangle takes the
 * view box's origin and size and is scaled by width over view-box width and height over view-box
 * height, so it always spans the requested size. The path uses the same two ratios, or the smaller
 * of them on both axes when the ratio is kept, so the shape fits without distortion. The
 * constructor creates the properties, then init sets defaults and wires every binding once. The
 * static metadata maps each property to a -fx- CSS name.
 */
package io.olvid.windows.messenger.fx.custom_components.icon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableBooleanProperty;
import javafx.css.SimpleStyleableDoubleProperty;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.SimpleStyleableStringProperty;
import javafx.css.StyleConverter;
import javafx.css.Styleable;
import javafx.css.StyleableBooleanProperty;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.css.StyleableStringProperty;
import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.StrokeLineJoin;

public class SvgSizeable extends Group {
    /**
     * Holds min(width / view-box width, height / view-box height), used as the uniform path scale
     * when keepRatio is set.
     */
    private final DoubleProperty ratioMin = new SimpleDoubleProperty();
    public static final String RABBIT_PATH = "";

    public SVGPath defaultSVG;

    private final StyleableDoubleProperty width;
    private final StyleableDoubleProperty height;
    public final StyleableStringProperty shape;

    private final StyleableBooleanProperty stroke;
    private final StyleableBooleanProperty keepRatio;
    /**
     * Used as the fill, or as the stroke when stroke is true; the other of the two is made
     * transparent.
     */
    public final StyleableObjectProperty<Paint> paint;
    public final StyleableObjectProperty<FillRule> fillRule;
    /**
     * corresponds to the attribute viewBox in the SVG file
     *
     * it contains 4 parameters <i>X - Y - WIDTH - HEIGHT</i> specifying the rectangle of the view box
     */
    public final StyleableObjectProperty<Number[]> viewBoxSize;
    /**
     * Applied to the path before its scale, so the visible stroke grows and shrinks with the icon.
     */
    public final StyleableObjectProperty<Double> strokeWidth;

    /**
     * Invisible rectangle whose scaled bounds give the Group its size, even where the path draws
     * nothing.
     */
    private Rectangle backgroundRectangle;

    public SvgSizeable() {
        super();

        // The properties must exist before init, which sets and binds them; the static metadata
        // they point to is already in place once the class has loaded.
        width = new SimpleStyleableDoubleProperty(WIDTH_META_DATA, this, "finalWidth");
        height = new SimpleStyleableDoubleProperty(HEIGHT_META_DATA, this, "finalHeight");
        shape = new SimpleStyleableStringProperty(SHAPE_META_DATA, this, "shape");
        stroke = new SimpleStyleableBooleanProperty(STROKE_META_DATA, this, "stroke");
        keepRatio = new SimpleStyleableBooleanProperty(RATIO_META_DATA, this, "ratio");
        paint = new SimpleStyleableObjectProperty<>(COLOR_META_DATA, this, "paint");
        // EVEN_ODD is the starting value, and init does not change it.
        fillRule = new SimpleStyleableObjectProperty(FILL_RULE_META_DATA, this, "fillRule", FillRule.EVEN_ODD);
        viewBoxSize = new SimpleStyleableObjectProperty(VIEW_BOX_META_DATA, this, "viewBoxWidth");
        strokeWidth = new SimpleStyleableObjectProperty(STROKE_WIDTH, this, "strokeWidth");

        init();
    }

    private void init() {
        // Base class for stylesheet rules on this icon; a later setAll on the class list removes
        // it.
        getStyleClass().add("icon");

        defaultSVG = new SVGPath();

        defaultSVG.getStyleClass().add("svg");//default class for css options svg
        defaultSVG.setStrokeLineJoin(StrokeLineJoin.ROUND);
        backgroundRectangle = new Rectangle();
        backgroundRectangle.setFill(Color.TRANSPARENT);
        // The rectangle is added before the path, so the path paints on top of it.
        getChildren().add(backgroundRectangle);
        getChildren().add(defaultSVG);
        // The defaults describe a 20 by 20 icon on a 20 by 20 view box, so every scale starts at
        // 1; the shape starts empty, so nothing is drawn until a path is set.
        height.set(20);
        width.set(20);
        keepRatio.set(true);
        // Integer elements work because the bindings read them through Number.doubleValue.
        viewBoxSize.set(new Integer[]{0, 0, 20, 20});
        shape.set("");
        stroke.set(false);
        paint.set(Color.BLACK);
        strokeWidth.set(1.0);

        // For a width of 40 and a height of 20 on a 20-wide, 20-high view box, the ratios are 2
        // and 1, so ratioMin is 1.
        ratioMin.bind(Bindings.min(width.divide(backgroundRectangle.widthProperty()), height.divide(backgroundRectangle.heightProperty())));

        bind();
    }

    /**
     * Wires a path to this icon's paint, stroke mode, fill rule, stroke width and scale, with its
     * content taken from the given shape property.
     */
    protected void bind(SVGPath svgPath, StyleableStringProperty shape) {
        svgPath.contentProperty().bind(shape);
        // stroke picks outline or solid: when false, paint fills the shape and the stroke is
        // transparent, and when true it is the reverse.
        svgPath.fillProperty().bind(Bindings.when(stroke.not()).then(paint).otherwise(Color.TRANSPARENT));
        svgPath.strokeProperty().bind(Bindings.when(stroke).then(paint).otherwise(Color.TRANSPARENT));
        svgPath.fillRuleProperty().bind(fillRule);
        svgPath.strokeWidthProperty().bind(strokeWidth);
        // scale the path to the requested size, uniformly when the ratio is kept
        svgPath.scaleXProperty().bind(Bindings.when(keepRatio).then(ratioMin).otherwise(width.divide(backgroundRectangle.widthProperty())));
        svgPath.scaleYProperty().bind(Bindings.when(keepRatio).then(ratioMin).otherwise(height.divide(backgroundRectangle.heightProperty())));
    }

    private void bind() {
        bind(defaultSVG, shape);

        // The rectangle always scales per axis, whatever keepRatio says, so the Group's bounds
        // match width by height even when the uniformly scaled path is smaller on one axis.
        backgroundRectangle.scaleXProperty().bind(width.divide(backgroundRectangle.widthProperty()));
        backgroundRectangle.scaleYProperty().bind(height.divide(backgroundRectangle.heightProperty()));

        // The array must hold at least four numbers in X, Y, WIDTH, HEIGHT order; these bindings
        // recompute only when the property is set to a new array, so editing elements in place
        // resizes nothing.
        backgroundRectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> viewBoxSize.get()[3].doubleValue(), viewBoxSize, keepRatio));
        backgroundRectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> viewBoxSize.get()[2].doubleValue(), viewBoxSize, keepRatio));

        // The view box origin becomes the rectangle's layout position.
        backgroundRectangle.layoutXProperty().bind(Bindings.createDoubleBinding(() -> viewBoxSize.get()[0].doubleValue(), viewBoxSize, keepRatio));
        backgroundRectangle.layoutYProperty().bind(Bindings.createDoubleBinding(() -> viewBoxSize.get()[1].doubleValue(), viewBoxSize, keepRatio));
    }


    public Paint getPaint() {
        return paint.get();
    }

    public StyleableObjectProperty<Paint> paintProperty() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint.set(paint);
    }

    public double getWidth() {
        return width.get();
    }

    public StyleableDoubleProperty widthProperty() {
        return width;
    }

    /**
     * A new width rescales both the rectangle and the path through the bindings; the same property
     * also answers to -fx-width in CSS.
     */
    public void setWidth(double width) {
        this.width.set(width);
    }

    public double getHeight() {
        return height.get();
    }

    public StyleableDoubleProperty heightProperty() {
        return height;
    }

    public void setHeight(double height) {
        this.height.set(height);
    }

    public boolean isKeepRatio() {
        return keepRatio.get();
    }

    public StyleableBooleanProperty keepRatioProperty() {
        return keepRatio;
    }

    public void setKeepRatio(boolean keepRatio) {
        this.keepRatio.set(keepRatio);
    }

    public FillRule getFillRule() {
        return fillRule.get();
    }

    public StyleableObjectProperty<FillRule> fillRuleProperty() {
        return fillRule;
    }

    public void setFillRule(FillRule fillRule) {
        this.fillRule.set(fillRule);
    }

    /**
     * isSettable is false while the property is bound, so CSS does not try to override a binding;
     * each metadata entry below follows the same pattern.
     */
    private static final CssMetaData<SvgSizeable, Number> WIDTH_META_DATA = new CssMetaData<>("-fx-width", StyleConverter.getSizeConverter()) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.width.isBound();
        }

        @Override
        public StyleableProperty<Number> getStyleableProperty(SvgSizeable styleable) {
            return styleable.width;
        }
    };

    private static final CssMetaData<SvgSizeable, Number> HEIGHT_META_DATA = new CssMetaData<>("-fx-height", StyleConverter.getSizeConverter()) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.height.isBound();
        }

        @Override
        public StyleableProperty<Number> getStyleableProperty(SvgSizeable styleable) {
            return styleable.height;
        }
    };
    private static final CssMetaData<SvgSizeable, String> SHAPE_META_DATA = new CssMetaData<>("-fx-shape", StyleConverter.getStringConverter()) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.shape.isBound();
        }

        @Override
        public StyleableProperty<String> getStyleableProperty(SvgSizeable styleable) {
            return styleable.shape;
        }
    };
    private static final CssMetaData<SvgSizeable, Boolean> STROKE_META_DATA = new CssMetaData<>("-fx-is-stroke", StyleConverter.getBooleanConverter()) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.stroke.isBound();
        }

        @Override
        public StyleableProperty<Boolean> getStyleableProperty(SvgSizeable styleable) {
            return styleable.stroke;
        }
    };
    private static final CssMetaData<SvgSizeable, Boolean> RATIO_META_DATA = new CssMetaData<>("-fx-ratio", StyleConverter.getBooleanConverter()) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.keepRatio.isBound();
        }

        @Override
        public StyleableProperty<Boolean> getStyleableProperty(SvgSizeable styleable) {
            return styleable.keepRatio;
        }
    };
    private static final CssMetaData<SvgSizeable, Paint> COLOR_META_DATA = new CssMetaData<>("-fx-color", StyleConverter.getPaintConverter()) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.paint.isBound();
        }

        @Override
        public StyleableProperty<Paint> getStyleableProperty(SvgSizeable styleable) {
            return styleable.paint;
        }
    };
    private static final CssMetaData<SvgSizeable, FillRule> FILL_RULE_META_DATA = new CssMetaData<>("-fx-fill-rule", StyleConverter.getEnumConverter(FillRule.class)) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.fillRule.isBound();
        }

        @Override
        public StyleableProperty<FillRule> getStyleableProperty(SvgSizeable styleable) {
            return styleable.fillRule;
        }
    };
    private static final CssMetaData<SvgSizeable, Number[]> VIEW_BOX_META_DATA = new CssMetaData<>("-fx-view-box", new StyleConverter<>() {
    }) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.viewBoxSize.isBound();
        }

        @Override
        public StyleableProperty<Number[]> getStyleableProperty(SvgSizeable styleable) {
            return styleable.viewBoxSize;
        }
    };
    private static final CssMetaData<SvgSizeable, Double> STROKE_WIDTH = new CssMetaData<>("-fx-stroke-width", new StyleConverter<>() {
    }) {
        @Override
        public boolean isSettable(SvgSizeable styleable) {
            return !styleable.strokeWidth.isBound();
        }

        @Override
        public StyleableProperty<Double> getStyleableProperty(SvgSizeable styleable) {
            return styleable.strokeWidth;
        }
    };

    private static final List<CssMetaData<? extends Styleable, ?>> CLASS_CSS_META_DATA;

    static {
        // Group's own CSS properties come first, then the nine added here; the list is built once
        // when the class loads and is unmodifiable.
        List<CssMetaData<? extends Styleable, ?>> parent = Group.getClassCssMetaData();
        List<CssMetaData<? extends Styleable, ?>> additional = Arrays.asList(HEIGHT_META_DATA,
                WIDTH_META_DATA, VIEW_BOX_META_DATA, SHAPE_META_DATA, COLOR_META_DATA, STROKE_META_DATA, RATIO_META_DATA, FILL_RULE_META_DATA, STROKE_WIDTH);
        final List<CssMetaData<? extends Styleable, ?>> own = new ArrayList<>(parent.size() + additional.size());
        own.addAll(parent);
        own.addAll(additional);
        CLASS_CSS_META_DATA = Collections.unmodifiableList(own);
    }

    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return CLASS_CSS_META_DATA;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return getClassCssMetaData();
    }

}
