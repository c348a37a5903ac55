/*
 * Builds one answer line of the poll form as an HBox with a rich text field and, for ordinary
 * rows, a fixed-size drag-handle box on the right. A row built as none-of-the-above shows a fixed
 * placeholder, has its field disabled, is tagged through user data, and gets no click, key, text,
 * focus or drag handlers. The owner wires behavior through callback setters and setDnDHandlers,
 * and each event runs its callback only once it has been set. The handle appears only when the
 * field holds non-blank text and the row is not the trailing add row.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

public final class PollAnswerRow {
    /**
     * Set as user data on the root, so code that holds only the node can still recognize the
     * none-of-the-above row.
     */
    public static final String USERDATA_NONE_OF_ABOVE = "NONE_OF_ABOVE";

    private final HBox root;
    private final RichStyledArea field;
    private final boolean noneOfAbove;

    private final Node dragHandle = FxIcons.icon(FxIcons.MENU(Color.GRAY, null), 14, 14);
    private final StackPane dragBox = new StackPane(dragHandle);

    /**
     * Every callback is null until the owner sets it, and each event handler checks for null
     * before calling it.
     */
    private Runnable onEnterPressed;
    private Consumer<String> onTextChanged;
    private Runnable onFocusLost;
    private Runnable onRemoveRequested;

    private Runnable onStartDragRequested;
    private Consumer<PollAnswerRow> onDroppedOnRow;
    private Runnable onDragDone;

    public PollAnswerRow(boolean noneOfAbove) {
        this.noneOfAbove = noneOfAbove;

        this.field = new RichStyledArea(RichStyledConfiguration.style());
        this.field.getStyleClass().add("c-input__field");
        this.field.setMaxWidth(Double.MAX_VALUE);

        HBox fieldWrapper = new HBox(field);
        HBox.setHgrow(field, Priority.ALWAYS);
        // The default placeholder is set first; the none-of-the-above branch below replaces it
        // with its own text.
        Text defaultPlaceholder = new Text(ViewControllerHelper.getString("poll_modal_answer_placeholder"));
        field.setPlaceholder(defaultPlaceholder, Pos.CENTER_LEFT);
        fieldWrapper.setAlignment(Pos.CENTER_LEFT);
        fieldWrapper.setFillHeight(false);
        HBox.setHgrow(fieldWrapper, Priority.ALWAYS);

        if (noneOfAbove) {
            this.root = new HBox(10d, fieldWrapper);
            Text placeholder = new Text(ViewControllerHelper.getString("poll_modal_none_of_above_text"));
            field.setPlaceholder(placeholder, Pos.CENTER_LEFT);
            field.setDisable(true);
            root.setUserData(USERDATA_NONE_OF_ABOVE);
        } else {
            // Min, pref and max are all set to the same value to force a fixed square that the
            // HBox cannot stretch or shrink.
            dragBox.setMinSize(PollUiConstants.DRAG_HANDLE_BOX_SIZE, PollUiConstants.DRAG_HANDLE_BOX_SIZE);
            dragBox.setPrefSize(PollUiConstants.DRAG_HANDLE_BOX_SIZE, PollUiConstants.DRAG_HANDLE_BOX_SIZE);
            dragBox.setMaxSize(PollUiConstants.DRAG_HANDLE_BOX_SIZE, PollUiConstants.DRAG_HANDLE_BOX_SIZE);
            dragBox.setAlignment(Pos.CENTER);
            this.root = new HBox(10d, fieldWrapper, dragBox);
        }

        root.getStyleClass().addAll("c-surface-button", "o-container");
        ButtonSizeHelper.applyPadding(fieldWrapper, new Insets(0d, 0d, 0d, 12d));
        root.setAlignment(Pos.CENTER_LEFT);
        root.setPrefHeight(PollUiConstants.ANSWER_ROW_HEIGHT);
        root.setMaxHeight(PollUiConstants.ANSWER_ROW_HEIGHT);

        installBehaviors();
        // Runs last so the handle starts hidden, because the new field is still empty.
        updateDragHandleVisibility(false);
    }

    public HBox getRoot() { return root; }
    public RichStyledArea getField() { return field; }
    public boolean isNoneOfAbove() { return noneOfAbove; }

    public String getText() { return field.getPlainText(); }

    public void requestFocus() { field.requestFocus(); }

    public void setOnEnterPressed(Runnable r) { this.onEnterPressed = r; }
    public void setOnTextChanged(Consumer<String> c) { this.onTextChanged = c; }
    public void setOnFocusLost(Runnable r) { this.onFocusLost = r; }
    public void setOnRemoveRequested(Runnable r) { this.onRemoveRequested = r; }

    /**
     * Stores the three callbacks and installs the drag handlers. For none-of-the-above rows the
     * callbacks are stored but no handlers are installed.
     */
    public void setDnDHandlers(Runnable onStartDragRequested,
                               Consumer<PollAnswerRow> onDroppedOnRow,
                               Runnable onDragDone) {
        this.onStartDragRequested = onStartDragRequested;
        this.onDroppedOnRow = onDroppedOnRow;
        this.onDragDone = onDragDone;
        installDnD();
    }

    /**
     * A mouse-transparent row lets pointer and drag events pass through to the nodes beneath it
     * while it is being dragged.
     */
    public void setDraggingVisual(boolean dragging) {
        root.setMouseTransparent(dragging);
        root.setOpacity(1.0);
    }

    /**
     * Only a non-blank row that is not the trailing add row shows its handle. For example, text "
     * " trims to empty and hides it, while "Blue" shows it unless isTrailingAddRow is true.
     * Managed follows visible, so a hidden handle takes no room.
     */
    public void updateDragHandleVisibility(boolean isTrailingAddRow) {
        if (noneOfAbove) {
            dragBox.setVisible(false);
            dragBox.setManaged(false);
            return;
        }
        String t = field.getText();
        boolean hasText = t != null && !t.trim().isEmpty();
        boolean show = hasText && !isTrailingAddRow;
        dragBox.setVisible(show);
        dragBox.setManaged(show);
    }

    private void installBehaviors() {
        if (noneOfAbove) return;

        // clicks anywhere on the row focus the field, except on the drag handle
        root.setOnMouseClicked(e -> {
            // Walks up from the clicked node toward the root; if the walk passes through the drag
            // box, the click is ignored and focus stays where it is.
            Node src = (Node) e.getTarget();
            while (src != null && src != root) {
                if (src == dragBox) return;
                src = src.getParent();
            }
            field.requestFocus();
        });

        // Enter is consumed even when no callback is set, so the key event is not passed on to
        // other handlers.
        field.setOnKeyPressed(e -> {
            if (e.getCode() != KeyCode.ENTER) return;
            if (onEnterPressed != null) onEnterPressed.run();
            e.consume();
        });

        field.textProperty().addListener((obs, ov, nv) -> {
            if (onTextChanged != null) onTextChanged.accept(nv);
        });

        // Fires only when focus goes from true to false, not when the field gains focus.
        field.focusedProperty().addListener((obs, was, isNow) -> {
            if (was && !isNow && onFocusLost != null) {
                onFocusLost.run();
            }
        });
    }

    private void installDnD() {
        if (noneOfAbove) return;

        root.setOnDragEntered(e -> {
            // Highlights the row as a drop target only for drags whose dragboard carries a string.
            if (!e.getDragboard().hasString()) return;
            root.getStyleClass().add("drop-target");
        });

        root.setOnDragExited(e -> root.getStyleClass().remove("drop-target"));

        dragBox.setOnDragDetected(e -> {
            if (onStartDragRequested != null) onStartDragRequested.run();
            e.consume();
        });

        // The drop is reported as completed even if no drop callback has been set.
        root.setOnDragDropped(e -> {
            if (onDroppedOnRow != null) onDroppedOnRow.accept(this);
            e.setDropCompleted(true);
            e.consume();
        });

        root.setOnDragDone(e -> {
            if (onDragDone != null) onDragDone.run();
        });
    }
}
