/*
 * Horizontal row used as the content of custom menu items: a label on the left, a growing spacer,
 * and an optional icon pushed to the right edge. Row style classes come from the caller; the label
 * always gets "u-title-lg" plus an optional extra class. It also declares a CSS-styleable shape
 * property under "-fx-shape". getScreenBounds gives ContextMenuFactory the row's screen rectangle
 * for placing a flyout beside it.
 */
package io.olvid.windows.messenger.fx.custom_components.custom_context_menu;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.css.converter.ShapeConverter;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.shape.Shape;

public class ContextMenuItemView extends HBox {

    private static final List<CssMetaData<? extends Styleable, ?>> CLASS_CSS_META_DATA;

    /**
     * Styleable shape that CSS may set only while the property is not bound, as isSettable checks.
     */
    private final StyleableObjectProperty<Shape> shapeProperty = new SimpleStyleableObjectProperty<>(SHAPE_META_DATA, this, "shape");
    private static final CssMetaData<ContextMenuItemView, Shape> SHAPE_META_DATA =
            new CssMetaData<>("-fx-shape", ShapeConverter.getInstance()) {
                @Override
                public boolean isSettable(ContextMenuItemView menu) {
                    return !menu.shapeProperty.isBound();
                }
                @Override
                public StyleableProperty<Shape> getStyleableProperty(ContextMenuItemView menu) {
                    return menu.shapeProperty;
                }
            };

    static {
        // The class metadata list is HBox's list followed by the "-fx-shape" entry, wrapped so it
        // cannot be modified.
        List<CssMetaData<? extends Styleable, ?>> parent = HBox.getClassCssMetaData();
        List<CssMetaData<? extends Styleable, ?>> additional = List.of(SHAPE_META_DATA);
        List<CssMetaData<? extends Styleable, ?>> own = new ArrayList<>(parent.size() + additional.size());
        own.addAll(parent);
        own.addAll(additional);
        CLASS_CSS_META_DATA = Collections.unmodifiableList(own);
    }

    private boolean iconAdded = false;

    public ContextMenuItemView(String labelText, Optional<String> labelStyle, List<String> classes, double prefWidth) {
        this(labelText, labelStyle, classes, prefWidth, Optional.empty());
    }

    public ContextMenuItemView(String labelText, Optional<String> labelStyle, List<String> classes, double prefWidth, FxIcons.IconDef iconDef) {
        this(labelText, labelStyle, classes, prefWidth, Optional.of(iconDef));
    }

    /**
     * Fixed 28 px height and 8 px side padding; the width comes from the caller so all rows of one
     * menu can match.
     */
    public ContextMenuItemView(String labelText, Optional<String> labelStyle, List<String> classes, double prefWidth, Optional<FxIcons.IconDef> iconDef) {
        setAlignment(Pos.CENTER);
        setPrefWidth(prefWidth);
        setPrefHeight(28);
        setPadding(new Insets(0,8,0,8));
        Label label = new Label();
        this.getStyleClass().addAll(classes);
        label.setText(labelText);
        label.getStyleClass().add("u-title-lg");

        labelStyle.ifPresent(label.getStyleClass()::add);
        getChildren().add(label);
        Region spacer = new Region();
        getChildren().add(spacer);
        // The spacer takes all free width, which keeps the label at the left and the icon at the
        // right.
        HBox.setHgrow(spacer, Priority.ALWAYS);
        iconDef.ifPresent(def-> {
            // Icon sized by FxIcons from 16 to 20 in each dimension.
            Node icon = FxIcons.icon(def, 16, 20, 16, 20);
            getChildren().add(icon);
        });
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return HBox.getClassCssMetaData();
    }

    public Bounds getScreenBounds() {
        // Converts local bounds to screen coordinates; the result is null when the row is not in a
        // shown window, and ContextMenuFactory handles that case.
        return localToScreen(getBoundsInLocal());
    }
}
