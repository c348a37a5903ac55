/*
 * Wraps one SVGPath whose content is set up front, exposes chained setters for its fill and stroke
 * styling, and returns that same instance from build.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;

public class SVGPathBuilder {
    private SVGPath svgPath;

    public SVGPathBuilder(String content) {
        this.svgPath = new SVGPath();
        svgPath.setContent(content);

        // The defaults suit outline icons, with no fill and rounded line caps and joins, so
        // visible lines depend on a stroke being set later.
        setFill(Color.TRANSPARENT);
        setStrokeLineCap(StrokeLineCap.ROUND);
        setStrokeLineJoin(StrokeLineJoin.ROUND);
    }

    public SVGPathBuilder setFill(Paint fill) {
        this.svgPath.setFill(fill);
        return this;
    }

    public SVGPathBuilder setStroke(Paint stroke) {
        this.svgPath.setStroke(stroke);
        return this;
    }

    public SVGPathBuilder setStrokeWidth(double strokeWidth) {
        this.svgPath.setStrokeWidth(strokeWidth);
        return this;
    }

    public SVGPathBuilder setStrokeLineCap(StrokeLineCap strokeLineCap) {
        this.svgPath.setStrokeLineCap(strokeLineCap);
        return this;
    }

    public SVGPathBuilder setStrokeLineJoin(StrokeLineJoin strokeLineJoin) {
        this.svgPath.setStrokeLineJoin(strokeLineJoin);
        return this;
    }

    public SVGPathBuilder setFillRule(FillRule fillRule) {
        this.svgPath.setFillRule(fillRule);
        return this;
    }

    /**
     * Returns the builder's own SVGPath rather than a copy, so setters called after build still
     * change that path.
     */
    public SVGPath build() {
        return this.svgPath;
    }
}
