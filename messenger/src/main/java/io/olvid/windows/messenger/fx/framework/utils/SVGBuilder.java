/*
 * Assembles SVGPath shapes into an icon scaled from its viewBox coordinates to a fixed target
 * size. Paths collect in a list through addSVGPath. build places them in a Group whose scale is
 * the target size divided by the viewBox size, then wraps the group in a StackPane locked to the
 * target size.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.SVGPath;

public class SVGBuilder {
    private final Double targetHeight;
    private final Double viewBoxHeight;
    private final Double targetWidth;
    private final Double viewBoxWidth;
    private final Double viewBoxMinX;
    private final Double viewBoxMinY;
    private final List<SVGPath> pathList;

    /**
     * Square icon: the width and viewBox width copy the height values, and the viewBox origin is
     * 0,0.
     */
    public SVGBuilder(Double targetHeight, Double viewBoxHeight) {
        this.targetHeight = targetHeight;
        this.viewBoxHeight = viewBoxHeight;
        this.targetWidth = targetHeight;
        this.viewBoxWidth = viewBoxHeight;
        this.viewBoxMinX = 0d;
        this.viewBoxMinY = 0d;

        this.pathList = new ArrayList<>();
    }

    public SVGBuilder(Double targetHeight, Double viewBoxHeight, Double targetWidth, Double viewBoxWidth) {
        this.targetHeight = targetHeight;
        this.viewBoxHeight = viewBoxHeight;
        this.targetWidth = targetWidth;
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxMinX = 0d;
        this.viewBoxMinY = 0d;

        this.pathList = new ArrayList<>();
    }

    public SVGBuilder(Double targetHeight, Double viewBoxHeight, Double targetWidth, Double viewBoxWidth, Double viewBoxMinX, Double viewBoxMinY) {
        this.targetHeight = targetHeight;
        this.viewBoxHeight = viewBoxHeight;
        this.targetWidth = targetWidth;
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxMinX = viewBoxMinX;
        this.viewBoxMinY = viewBoxMinY;


        this.pathList = new ArrayList<>();
    }

    public SVGBuilder addSVGPath(SVGPath path) {
        this.pathList.add(path);
        return this;
    }

    public SVGBuilder addSVGPath(SVGPath... paths) {
        this.pathList.addAll(List.of(paths));
        return this;
    }

    /**
     * All size arguments must be non-null, because the divisions unbox them. Example: a target of
     * 24 with a viewBox of 48 gives a scale of 0.5, and a viewBox minimum x of 4 gives a
     * translation of -2, moving the drawing left to offset the viewBox origin.
     */
    public Node build() {
        Group group = new Group();
        group.getChildren().addAll(pathList);

        double scaleX = targetWidth / viewBoxWidth;
        double scaleY = targetHeight / viewBoxHeight;

        group.setScaleX(scaleX);
        group.setScaleY(scaleY);

        group.setTranslateX(-viewBoxMinX * scaleX);
        group.setTranslateY(-viewBoxMinY * scaleY);

        StackPane wrapper = new StackPane(group);

        // Setting equal min, pref and max sizes keeps layout containers from stretching or
        // shrinking the icon.
        wrapper.setMinSize(targetWidth, targetHeight);
        wrapper.setPrefSize(targetWidth, targetHeight);
        wrapper.setMaxSize(targetWidth, targetHeight);

        return wrapper;
    }
}
