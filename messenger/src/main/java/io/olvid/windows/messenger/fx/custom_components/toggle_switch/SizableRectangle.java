/*
 * Builds a rectangle whose width and height can be set from CSS through -fx-width and -fx-height,
 * which default to 46 and 24. Every constructor ends in bind. bind adds the style class, sets both
 * styleable values to those CSS defaults, and binds the rectangle's own width and height to them.
 * From then on, the size follows the styleable properties, which a stylesheet or the property
 * accessors can change.
 */
package io.olvid.windows.messenger.fx.custom_components.toggle_switch;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleableProperty;
import javafx.css.StyleablePropertyFactory;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;

public class SizableRectangle extends Rectangle {
    private static final String STYLE_CLASS = "stylable-rectangle";

    /**
     * The factory's metadata list holds Rectangle's class metadata plus HEIGHT and WIDTH, which
     * are created through it; getCssMetaData hands out that list so the CSS engine can see the two
     * new properties.
     */
    private final static StyleablePropertyFactory<SizableRectangle> FACTORY = new StyleablePropertyFactory<>(Rectangle.getClassCssMetaData());

    /**
     * These are non-inherited size properties, so a parent's -fx-height does not flow down to this
     * rectangle.
     */
    private static final CssMetaData<SizableRectangle, Number> HEIGHT = FACTORY.createSizeCssMetaData("-fx-height", s -> s.styleableHeight, 24, false);
    private static final CssMetaData<SizableRectangle, Number> WIDTH = FACTORY.createSizeCssMetaData("-fx-width", s -> s.styleableWidth, 46, false);

    private final StyleableProperty<Number> styleableHeight = new SimpleStyleableObjectProperty<>(HEIGHT, this, "height");
    private final StyleableProperty<Number> styleableWidth = new SimpleStyleableObjectProperty<>(WIDTH, this, "width");

    public SizableRectangle() {
        super();
        bind();
    }

    public SizableRectangle(double width, double height) {
        super(width, height);
        initStyleableSize();
        bind();
    }

    public SizableRectangle(double width, double height, Paint paint) {
        super(width, height, paint);
        initStyleableSize();
        bind();
    }

    public SizableRectangle(double x, double y, double width, double height) {
        super(x, y, width, height);
        initStyleableSize();
        bind();
    }

    private void initStyleableSize() {
        styleableWidth.setValue(getWidth());
        styleableHeight.setValue(getHeight());
    }

    private void bind() {
        this.getStyleClass().add(STYLE_CLASS);

        // These lines reset the size to the CSS defaults (24 high, 46 wide), and the rectangle
        // keeps that size until a stylesheet or setter changes it.
        styleableHeight.setValue(HEIGHT.getInitialValue(this));
        styleableWidth.setValue(WIDTH.getInitialValue(this));

        // Once these bindings exist, widthProperty and heightProperty can no longer be set
        // directly, so size changes have to go through the styleable properties or CSS.
        widthProperty().bind(styleableWidthProperty());
        heightProperty().bind(styleableHeightProperty());
    }

    public Number getStyleableHeight() {
        return styleableHeight.getValue();
    }

    public Number getStyleableWidth() {
        return styleableWidth.getValue();
    }

    /**
     * The cast holds because SimpleStyleableObjectProperty is an ObjectProperty.
     */
    public ObjectProperty<Number> styleableWidthProperty() {
        return (ObjectProperty<Number>) styleableWidth;
    }

    public ObjectProperty<Number> styleableHeightProperty() {
        return (ObjectProperty<Number>) styleableHeight;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return FACTORY.getCssMetaData();
    }
}
