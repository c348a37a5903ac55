/*
 * Configures and produces a JavaFX TextField through chained setters that only record values;
 * build then applies them all to the single TextField created in the constructor. Besides sizing,
 * prompt text, style classes and visibility, build can bind the field's text and editable state
 * two-way to caller properties and attach a custom right-click menu. The menu items are created
 * once per build, but their enabled states are recalculated from the field's selection, text and
 * undo history each time the menu is requested, so the menu always matches the field's current
 * state.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuItem;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;

public class FxTextFieldBuilder {

    private String placeholder = "";
    private String text = "";

    private double minWidth = 0;
    private double maxWidth = Double.MAX_VALUE;
    private double prefWidth = Region.USE_COMPUTED_SIZE;

    private boolean fullWidth = false;

    private double minHeight = 0;
    /**
     * A null prefHeight leaves the TextField's own preferred height untouched, because build
     * applies it only when non-null.
     */
    private Double prefHeight = 50.0;
    private final List<String> styleClasses = new ArrayList<>();

    private boolean visible = false;
    private boolean managed = true;

    private boolean useContextMenu = true;

    private StringProperty boundProperty = null;
    private BooleanProperty editableProperty = null;

    private TextField input;

    /**
     * After construction the effective defaults are minHeight 44, prefHeight 50 and visible true,
     * overriding the field initializers; the TextField made here is the one build configures and
     * returns.
     */
    public FxTextFieldBuilder() {
        this.minHeight = 44;
        this.prefHeight = 50.0;
        this.input = new TextField();
        this.visible = true;
    }

    /**
     * A null placeholder is stored as an empty string, and text does the same, so build never
     * passes null to the field.
     */
    public FxTextFieldBuilder placeholder(String placeholder) {
        this.placeholder = placeholder != null ? placeholder : "";
        return this;
    }

    public FxTextFieldBuilder text(String text) {
        this.text = text != null ? text : "";
        return this;
    }

    public FxTextFieldBuilder minWidth(double value) {
        this.minWidth = value;
        return this;
    }

    public FxTextFieldBuilder maxWidth(double value) {
        this.maxWidth = value;
        return this;
    }

    public FxTextFieldBuilder prefWidth(double value) {
        this.prefWidth = value;
        return this;
    }

    public FxTextFieldBuilder fullWidth(boolean value) {
        this.fullWidth = value;
        return this;
    }

    public FxTextFieldBuilder minHeight(double value) {
        this.minHeight = value;
        return this;
    }

    public FxTextFieldBuilder prefHeight(Double value) {
        this.prefHeight = value;
        return this;
    }

    public FxTextFieldBuilder visible(boolean value) {
        this.visible = value;
        return this;
    }

    public FxTextFieldBuilder managed(boolean value) {
        this.managed = value;
        return this;
    }

    public FxTextFieldBuilder useContextMenu(boolean value) {
        this.useContextMenu = value;
        return this;
    }

    /**
     * The binding is only recorded here and is made in build.
     */
    public FxTextFieldBuilder bindBidirectional(StringProperty property) {
        this.boundProperty = property;
        return this;
    }

    public FxTextFieldBuilder editableProperty(BooleanProperty property) {
        this.editableProperty = property;
        return this;
    }

    /**
     * Classes accumulate across calls rather than replacing earlier ones; List.of throws a
     * NullPointerException on a null entry.
     */
    public FxTextFieldBuilder styleClasses(String...classes) {
        this.styleClasses.addAll(List.of(classes));
        return this;
    }

    public TextField build() {
        input.getStyleClass().add("c-input");
        input.setPromptText(placeholder);
        input.setText(text);

        input.setMinWidth(minWidth);
        input.setMaxWidth(maxWidth);
        // The default USE_COMPUTED_SIZE lets the skin compute the width.
        input.setPrefWidth(prefWidth);

        // fullWidth takes precedence over maxWidth: when it is set, any earlier maxWidth value is
        // replaced so the field can grow to fill its container.
        if (fullWidth) {
            input.setMaxWidth(Double.MAX_VALUE);
        }

        input.setMinHeight(minHeight);
        if (prefHeight != null) {
            input.setPrefHeight(prefHeight);
        }

        if (!styleClasses.isEmpty()) {
            input.getStyleClass().addAll(styleClasses);
        }

        if (useContextMenu) {
            buildContextMenu(input);
        }

        // Binding happens after setText, and bindBidirectional first copies the property's value
        // into the field, so a bound property's value replaces any text given through text().
        if (boundProperty != null) {
            input.textProperty().bindBidirectional(boundProperty);
        }

        if (editableProperty != null) {
            input.editableProperty().bindBidirectional(editableProperty);
        }

        input.setVisible(visible);
        input.setManaged(managed);

        return input;
    }


    /**
     * Builds the six menu items, each wired to the matching TextField editing method, and installs
     * a handler that shows them at the pointer's screen position.
     */
    private void buildContextMenu(TextField input) {
        ContextMenuItem cut = new ContextMenuItem(ViewControllerHelper.getString("text_field.contextual_menu.cut"), Optional.empty(), input::cut, Collections.emptyList(), 250.0, FxIcons.CUT());
        ContextMenuItem copy = new ContextMenuItem(ViewControllerHelper.getString("text_field.contextual_menu.copy"), Optional.empty(), input::copy, Collections.emptyList(), 250.0, FxIcons.COPY());
        ContextMenuItem paste = new ContextMenuItem(ViewControllerHelper.getString("text_field.contextual_menu.paste"), Optional.empty(), input::paste, Collections.emptyList(), 250.0, FxIcons.PASTE());
        ContextMenuItem selectAll = new ContextMenuItem(ViewControllerHelper.getString("text_field.contextual_menu.select_all"), Optional.empty(), input::selectAll, Collections.emptyList(), 250.0, FxIcons.SELECT_ALL());
        ContextMenuItem undo = new ContextMenuItem(ViewControllerHelper.getString("text_field.contextual_menu.undo"), Optional.empty(), input::undo, Collections.emptyList(), 250.0, FxIcons.UNDO());
        ContextMenuItem redo = new ContextMenuItem(ViewControllerHelper.getString("text_field.contextual_menu.redo"), Optional.empty(), input::redo, Collections.emptyList(), 250.0, FxIcons.REDO());


        cut.setOnAction(e -> input.cut());
        copy.setOnAction(e -> input.copy());
        paste.setOnAction(e -> input.paste());
        selectAll.setOnAction(e -> input.selectAll());
        undo.setOnAction(e -> input.undo());
        redo.setOnAction(e -> input.redo());

        List.of(cut, copy, paste, selectAll, undo, redo).forEach(item -> item.getStyleClass().add("c-menu-item"));

        input.setOnContextMenuRequested(event -> {
            // Editability and the disabled flag are read at request time, so a field that later
            // becomes read-only or disabled stops offering the menu.
            var isEditable = input.isEditable() && !input.isDisabled();

            // No context menu on read-only or disabled fields
            if (!isEditable) {
                // Consuming the event stops it from propagating further.
                event.consume();
                return;
            }

            // Example: in a field holding "abc" with nothing selected, the selected text is empty,
            // so cut and copy are disabled while select all stays enabled; paste is never disabled
            // here.
            boolean hasSelection = input.getSelectedText() != null && !input.getSelectedText().isEmpty();
            boolean hasText = input.getText() != null && !input.getText().isEmpty();

            cut.setDisable(!hasSelection);
            copy.setDisable(!hasSelection);
            selectAll.setDisable(!hasText);
            // Undo and redo follow the field's own edit history.
            undo.setDisable(!input.isUndoable());
            redo.setDisable(!input.isRedoable());

            ContextMenuFactory.loadContextMenuWithScreenCoordinates(
                    event.getScreenX(),
                    event.getScreenY(),
                    List.of(cut, copy, paste, selectAll, undo, redo));
        });
    }
}
