/*
 * Moves answer rows inside the answers VBox by drag and drop, and keeps the section's row list and
 * the box's children in the same order. A row callback starts the drag: it pulls the row's node
 * out of the box and puts a placeholder of the same height in its slot. Drag-over events on the
 * box then move that placeholder. The drop either swaps the model row with a target row or
 * reinserts the row where the placeholder sits. Every index limit comes from the section's clamp
 * helpers, so no row lands after the pinned "none of the above" row or the trailing empty row, and
 * the section must be attached before any row is dragged.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Owns all drag-and-drop logic for the answers section.
 * The list keeps a trailing empty
 * "add" row — it is NEVER eligible for dragging and rows can NEVER be moved below it.
 */
public final class PollAnswersDnDController {

    /**
     * Hidden, unmanaged layer used only to lay out and snapshot the drag image.
     */
    private final Pane dragGhostLayer;

    /**
     * Row being dragged; null means no drag is in progress, and the handlers return early in that
     * case.
     */
    private PollAnswerRow draggedRow;
    /**
     * Model index of the dragged row when the drag began, or -1.
     */
    private int draggedFromIndex = -1;
    /**
     * Index of the dragged row's node among the box children when the drag began, or -1; a
     * cancelled drag uses it to put the node back.
     */
    private int draggedFromUiIndex = -1;
    /**
     * The section reads this to hold back divider refreshes and its text and focus reactions while
     * the placeholder is in the box.
     */
    private boolean dragging = false;

    /**
     * Takes the place of the dragged row's node in the box for the length of the drag.
     */
    private Region dragPlaceholder;
    /**
     * Box and section pair set by attachToAnswersBox; the drag handlers and helpers dereference
     * it, so it must be set first.
     */
    private VBoxDragContext ctx;

    public PollAnswersDnDController(Pane dragGhostLayer) {
        // The layer stays hidden and outside layout until createDragImage briefly uses it.
        this.dragGhostLayer = dragGhostLayer;
        this.dragGhostLayer.setManaged(false);
        this.dragGhostLayer.setVisible(false);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void attachToAnswersBox(VBox answersBox, PollAnswersSection section) {
        // The section calls this from its own constructor, so its row list is still empty here.
        this.ctx = new VBoxDragContext(answersBox, section);
        setupAnswersBoxDnD();
    }

    public void wireRowDnD(PollAnswerRow row) {
        // The pinned row gets no handlers, so it can never start a drag or act as a target for a
        // drop on a row.
        if (row.isNoneOfAbove())
            return;

        // The third callback cancels the drag; it does nothing if a drop has already ended it.
        row.setDnDHandlers(
                () -> startDrag(row),
                this::dropOnRow,
                () -> finishDrag(false)
        );
    }

    private void startDrag(PollAnswerRow row) {
        // A drag starts only for a row that is not pinned, not the trailing add row, not blank,
        // and present in the model.
        if (row.isNoneOfAbove())
            return;

        // The trailing empty "add" row can never be dragged.
        if (ctx.section.isTrailingAddRow(row))
            return;

        String t = row.getText();
        if (t == null || t.trim().isEmpty())
            return;

        draggedRow = row;
        draggedFromIndex = ctx.section.mutableRows().indexOf(row);
        if (draggedFromIndex < 0)
            return;

        Dragboard db = row.getRoot().startDragAndDrop(TransferMode.MOVE);

        ClipboardContent content = new ClipboardContent();
        // The model index is stored as a string, and the box handlers only react while the
        // dragboard holds a string.
        content.putString(Integer.toString(draggedFromIndex));
        db.setContent(content);

        String text = row.getText();
        if (text == null || text.isBlank())
            text = row.getField().getText();
        WritableImage img = createDragImage(text);
        db.setDragView(img);

        dragPlaceholder = new Region();
        dragPlaceholder.getStyleClass().addAll("o-container", "o-container--inset-md", "o-container--round-md", "o-container--secondary");
        // The placeholder is as tall as the row, but never less than GHOST_MIN_HEIGHT, so it fills
        // the gap the row leaves.
        double h = Math.max(row.getRoot().getHeight(), PollUiConstants.GHOST_MIN_HEIGHT);
        dragPlaceholder.setMinHeight(h);
        dragPlaceholder.setPrefHeight(h);
        dragPlaceholder.setMaxHeight(h);

        draggedFromUiIndex = ctx.answersBox.getChildren().indexOf(row.getRoot());
        // If the row's node is not in the box, the placeholder goes to the top.
        int placeholderIndex = Math.max(draggedFromUiIndex, 0);

        // The node is removed before the placeholder is inserted at the same index, so the
        // placeholder takes exactly the row's slot.
        ctx.answersBox.getChildren().remove(row.getRoot());
        ctx.answersBox.getChildren().add(placeholderIndex, dragPlaceholder);

        row.setDraggingVisual(true);
        dragging = true;
    }

    /**
     * Called when the row is dropped straight onto another row; the guards leave out the dragged
     * row itself, the pinned row and the trailing add row, and any other target is swapped.
     */
    private void dropOnRow(PollAnswerRow target) {
        if (draggedRow == null || target == null)
            return;
        if (target == draggedRow)
            return;
        // Never drop on the pinned "none of the above" row.
        if (target.isNoneOfAbove())
            return;
        // Never swap with the trailing empty "add" row.
        if (ctx.section.isTrailingAddRow(target))
            return;
        swapUsingPlaceholder(target);
    }

    /**
     * Example: with rows [A, B, C, add, none] and A dropped on C, from is 0 and to is 2; the clamp
     * limit is min(5, 4, 3) = 3, so both indices pass and the list becomes [C, B, A, add, none].
     */
    private void swapUsingPlaceholder(PollAnswerRow target) {
        int from = draggedFromIndex;
        int to = ctx.section.mutableRows().indexOf(target);
        if (from < 0 || to < 0 || from == to)
            return;

        // An index equal to its clamped value lies before both the trailing add row and the pinned
        // row; any index past them refuses the swap.
        if (ctx.section.clampModelInsertIndex(from) != from)
            return;
        if (ctx.section.clampModelInsertIndex(to) != to)
            return;

        if (dragPlaceholder != null)
            ctx.answersBox.getChildren().remove(dragPlaceholder);

        ObservableList<PollAnswerRow> rows = ctx.section.mutableRows();
        PollAnswerRow a = rows.get(from);
        PollAnswerRow b = rows.get(to);
        rows.set(from, b);
        rows.set(to, a);

        // The drag state is cleared here, so the later cancel callback and the box drop handler
        // find no drag and do nothing.
        draggedRow.setDraggingVisual(false);

        dragPlaceholder = null;
        draggedRow = null;
        draggedFromIndex = -1;
        draggedFromUiIndex = -1;
        dragging = false;

        // Rebuilding from the model also restores the dragged row's node, which has been out of
        // the box since the drag began.
        rebuildAnswersBoxFromModel();

        // Deferred onto the FX thread's queue instead of running now.
        Platform.runLater(ctx.section::refreshDividers);
    }

    private void rebuildAnswersBoxFromModel() {
        ctx.answersBox.getChildren().setAll(ctx.section.mutableRows().stream().map(PollAnswerRow::getRoot).toList());
    }

    private void setupAnswersBoxDnD() {
        // Handles drags that do not end on a row: drag-over moves the placeholder, and drop
        // commits or cancels.
        ctx.answersBox.setOnDragOver((DragEvent e) -> {
            if (draggedRow == null)
                return;
            if (!e.getDragboard().hasString())
                return;

            e.acceptTransferModes(TransferMode.MOVE);

            // Climbs from the picked node to the box child under the pointer, or to null when
            // nothing is picked.
            Node hit = (e.getPickResult() != null) ? e.getPickResult().getIntersectedNode() : null;
            while (hit != null && hit.getParent() != ctx.answersBox) {
                hit = hit.getParent();
            }

            if (hit != null && hit != dragPlaceholder) {
                // pinned "none of the above" row: always after regular rows.
                if (PollAnswerRow.USERDATA_NONE_OF_ABOVE.equals(hit.getUserData())) {
                    // Integer.MAX_VALUE is cut back by the clamp to just before the pinned row or
                    // the trailing add row.
                    movePlaceholderTo(Integer.MAX_VALUE);
                    e.consume();
                    return;
                }

                // Hovering the trailing "add" row: keep the placeholder just above it.
                int trailingAddIdx = ctx.section.indexOfTrailingAddRowInBox();
                int targetIndex = ctx.answersBox.getChildren().indexOf(hit);
                if (trailingAddIdx >= 0 && targetIndex == trailingAddIdx) {
                    movePlaceholderTo(targetIndex);
                    e.consume();
                    return;
                }

                // The event's Y and the child's bounds are both in box coordinates, so localY is
                // the offset from the child's top; the max with 1 avoids dividing by a zero
                // height.
                Bounds b = hit.getBoundsInParent();
                double localY = e.getY() - b.getMinY();
                double ratio = localY / Math.max(1, b.getHeight());

                // deadzone: avoid flickering when hovering the middle
                if (ratio > PollUiConstants.DRAG_DEADZONE_LOW && ratio < PollUiConstants.DRAG_DEADZONE_HIGH) {
                    e.consume();
                    return;
                }

                boolean after = (ratio >= PollUiConstants.DRAG_DEADZONE_HIGH);
                // Below the dead zone the placeholder goes before the child, and above it after
                // the child.
                int insertIndex = after ? (targetIndex + 1) : targetIndex;

                int ph = ctx.answersBox.getChildren().indexOf(dragPlaceholder);
                // The placeholder is removed before it is reinserted, so any index past it shifts
                // up by one: with the placeholder at 1 and the lower part of child 3 hovered, 4
                // becomes 3.
                if (ph >= 0 && ph < insertIndex) {
                    insertIndex -= 1;
                }

                movePlaceholderTo(insertIndex);
                e.consume();
                return;
            }

            // No usable child was hit (a gap, or the placeholder itself), so the pointer is
            // compared with the first and last eligible rows instead.
            double y = e.getY();
            Node first = null;
            Node last = null;
            int trailingAddIdx = ctx.section.indexOfTrailingAddRowInBox();
            for (int i = 0; i < ctx.answersBox.getChildren().size(); i++) {
                Node child = ctx.answersBox.getChildren().get(i);
                if (child == dragPlaceholder)
                    continue;
                if (PollAnswerRow.USERDATA_NONE_OF_ABOVE.equals(child.getUserData()))
                    break; // never go past the pinned row
                if (trailingAddIdx >= 0 && child == ctx.answersBox.getChildren().get(trailingAddIdx))
                    continue; // the trailing add row is not a drop target
                if (first == null)
                    first = child;
                last = child;
            }

            // Above the first eligible row the placeholder moves to the top; between rows it stays
            // where it is.
            if (first != null && y < first.getBoundsInParent().getMinY()) {
                movePlaceholderTo(0);
                e.consume();
                return;
            }
            if (last != null && y > last.getBoundsInParent().getMaxY()) {
                // clamped so it never moves after the trailing add row
                movePlaceholderTo(Integer.MAX_VALUE);
                e.consume();
                return;
            }

            e.consume();
        });

        ctx.answersBox.setOnDragDropped((DragEvent e) -> {
            if (draggedRow == null)
                return;
            if (!e.getDragboard().hasString())
                return;

            // Never allow dropping below the trailing add row.
            int addUi = ctx.section.indexOfTrailingAddRowInBox();
            if (addUi >= 0) {
                Node addNode = ctx.answersBox.getChildren().get(addUi);
                double addMaxY = addNode.getBoundsInParent().getMaxY();
                if (e.getY() > addMaxY) {
                    finishDrag(false);
                    e.setDropCompleted(false);
                    e.consume();
                    return;
                }
            }

            // Any other drop places the row where the placeholder is.
            finishDrag(true);
            e.setDropCompleted(true);
            e.consume();
        });
    }

    private void movePlaceholderTo(int wantedIndex) {
        if (dragPlaceholder == null)
            return;
        int current = ctx.answersBox.getChildren().indexOf(dragPlaceholder);
        if (current < 0)
            return;

        // The placeholder is taken out first, so the clamp, which also looks up the trailing add
        // row's index, sees the children without it.
        ctx.answersBox.getChildren().remove(dragPlaceholder);

        int safeIndex = ctx.section.clampUiInsertIndexNoPlaceholder(wantedIndex, dragPlaceholder);

        // Both branches insert at the clamped index, since that index never exceeds the child
        // count; Math.min only guards the end of the list.
        if (safeIndex == current) {
            ctx.answersBox.getChildren().add(Math.min(current, ctx.answersBox.getChildren().size()), dragPlaceholder);
            return;
        }
        ctx.answersBox.getChildren().add(safeIndex, dragPlaceholder);
    }

    private void finishDrag(boolean dropped) {
        // Does nothing when a swap or an earlier call has already ended the drag.
        if (draggedRow == null)
            return;

        // The finally block clears the drag state on every path, the early returns included.
        try {
            draggedRow.setDraggingVisual(false);
            if (dragPlaceholder == null)
                return;

            int placeholderIndex = ctx.answersBox.getChildren().indexOf(dragPlaceholder);
            if (placeholderIndex < 0)
                placeholderIndex = ctx.answersBox.getChildren().size();

            // The child right after the placeholder marks the drop point, and its model index
            // becomes the insert position.
            Node nextNode = null;
            if (placeholderIndex + 1 < ctx.answersBox.getChildren().size()) {
                nextNode = ctx.answersBox.getChildren().get(placeholderIndex + 1);
            }

            ctx.answersBox.getChildren().remove(dragPlaceholder);

            // Cancelled or inconsistent drag: put the row back where it came from.
            if (!dropped || draggedFromIndex < 0 || draggedFromIndex >= ctx.section.mutableRows().size() || draggedFromUiIndex < 0) {
                int restoreUi = ctx.section.clampUiInsertIndexNoPlaceholder(draggedFromUiIndex >= 0 ? draggedFromUiIndex : placeholderIndex, null);
                ctx.answersBox.getChildren().add(restoreUi, draggedRow.getRoot());
                ctx.section.refreshDividers();
                return;
            }

            int from = draggedFromIndex;
            int to;
            // With no next node, or one that is not a model row, the end of the list is used, and
            // the clamp then pulls it back.
            if (nextNode == null) {
                to = ctx.section.mutableRows().size();
            } else {
                to = ctx.section.answerIndexForNode(nextNode);
                if (to < 0)
                    to = ctx.section.mutableRows().size();
            }

            to = ctx.section.clampModelInsertIndex(to);

            // If the row has left the model during the drag, only its node is put back.
            if (from >= ctx.section.mutableRows().size() || !ctx.section.mutableRows().contains(draggedRow)) {
                int uiIndex = ctx.section.clampUiInsertIndexNoPlaceholder(placeholderIndex, null);
                ctx.answersBox.getChildren().add(uiIndex, draggedRow.getRoot());
                ctx.section.refreshDividers();
                return;
            }

            // Example: with rows [A, B, C, D, add, none] and A dropped before D, to starts at 3;
            // removing A shifts D to 2, so A is inserted at 2, giving [B, C, A, D, add, none].
            PollAnswerRow row = ctx.section.mutableRows().remove(from);
            if (from < to)
                to -= 1;

            // Clamped again because the removal moved the pinned row and the trailing add row up
            // by one.
            to = ctx.section.clampModelInsertIndex(to);
            ctx.section.mutableRows().add(to, row);

            // The box has not held the row's node since the drag began, so the placeholder's old
            // index is also the row's slot in the box.
            int uiIndex = ctx.section.clampUiInsertIndexNoPlaceholder(placeholderIndex, null);
            ctx.answersBox.getChildren().add(uiIndex, row.getRoot());
            Platform.runLater(ctx.section::refreshDividers);
        } finally {
            dragPlaceholder = null;
            draggedRow = null;
            draggedFromIndex = -1;
            draggedFromUiIndex = -1;
            dragging = false;
        }
    }

    /**
     * Builds a styled label with the row text and snapshots it as the drag image.
     */
    private WritableImage createDragImage(String text) {
        Label l = new Label(text);
        l.getStyleClass().add("u-title-md");

        HBox ghost = new HBox(10, l);
        ghost.getStyleClass().addAll("o-container", "o-container--inset-md", "o-container--round-md", "o-container--accent");
        ghost.setAlignment(Pos.CENTER_LEFT);
        ghost.setPadding(new Insets(10, 12, 10, 12));
        ghost.setMinHeight(PollUiConstants.GHOST_MIN_HEIGHT);
        ghost.setPrefHeight(44);
        ghost.setPrefWidth(PollUiConstants.GHOST_PREF_WIDTH);

        // The ghost goes into the layer, visible but fully transparent, so CSS and layout can size
        // it before the snapshot without it showing on screen.
        dragGhostLayer.setVisible(true);
        dragGhostLayer.setOpacity(0);
        dragGhostLayer.getChildren().setAll(ghost);

        dragGhostLayer.applyCss();
        dragGhostLayer.layout();

        SnapshotParameters sp = new SnapshotParameters();
        // A transparent fill leaves the area outside the rounded container see-through.
        sp.setFill(Color.TRANSPARENT);

        WritableImage img = ghost.snapshot(sp, null);

        // The layer returns to its hidden state, with opacity reset for the next drag.
        dragGhostLayer.getChildren().clear();
        dragGhostLayer.setVisible(false);
        dragGhostLayer.setOpacity(1);

        return img;
    }

    private record VBoxDragContext(VBox answersBox, PollAnswersSection section) {}
}
