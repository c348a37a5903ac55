/*
 * Holds the poll's answer rows as an observable model list and mirrors that list, in the same
 * order, as the children of one VBox. The "none of the above" row is kept last. Removal never
 * takes the user rows below MIN_ANSWERS. The text and focus callbacks keep a blank last user row
 * while the count is under MAX_ANSWERS. Structure and answer changes are reported through two
 * replaceable callbacks, and the package-level index and clamp helpers give the drag-and-drop
 * controller its limits while it edits the live row list.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * "Answers" section of the poll edit modal: the ordered list of {@link PollAnswerRow}, the
 * empty trailing "add" row, the pinned "none of the above" row, the dividers and the
 * drag-and-drop wiring.
 */
public final class PollAnswersSection {

    /**
     * Model order: row i's root is child i of answersBox, except during a drag.
     */
    private final ObservableList<PollAnswerRow> rows = FXCollections.observableArrayList();
    private final VBox answersBox = new VBox(0);
    private final PollAnswersDnDController dnd;

    /**
     * No-op defaults let the callbacks run without a null check.
     */
    private Runnable onAnyAnswerChanged = () -> {};
    private Runnable onAnyStructureChanged = () -> {};

    public PollAnswersSection(PollAnswersDnDController dndController) {
        this.dnd = dndController;

        answersBox.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");
        dnd.attachToAnswersBox(answersBox, this);
    }

    public Node getView() {
        return answersBox;
    }

    /** Unmodifiable view of the current rows, in order (includes the "none of the above" row). */
    public List<PollAnswerRow> getRows() {
        // A read-only view, so it follows later changes but callers cannot edit through it.
        return Collections.unmodifiableList(rows);
    }

    public void setOnAnyAnswerChanged(Runnable r) {
        // A null argument resets the callback to a no-op.
        this.onAnyAnswerChanged = (r != null) ? r : () -> {};
    }

    public void setOnAnyStructureChanged(Runnable r) {
        this.onAnyStructureChanged = (r != null) ? r : () -> {};
    }

    /**
     * adds a row to the bottom of the "answers" part of the list.
     * IMPORTANT: the "none of the above" row must stay last, so the new row is inserted BEFORE it.
     */
    public void addAnswerRow(boolean focus) {
        // The limit counts every non-pinned row, the blank trailing row included.
        if (countUserRows() >= PollUiConstants.MAX_ANSWERS)
            return;

        PollAnswerRow row = new PollAnswerRow(false);
        dnd.wireRowDnD(row);
        wireRow(row);

        // If a none-of-the-above row exists, insert the new answer BEFORE it
        // (so the pinned row stays last).
        int noneIdx = indexOfNoneOfAbove();
        // Example: rows [A, B, none] give noneIdx 2, so the new row goes to index 2 and the list
        // becomes [A, B, new, none]; without a pinned row it is appended.
        int insertIdx = (noneIdx >= 0) ? noneIdx : rows.size();
        rows.add(insertIdx, row);

        // The same index works in the box because the box mirrors the model order.
        answersBox.getChildren().add(insertIdx, row.getRoot());
        refreshDividers();
        onAnyStructureChanged.run();

        if (focus) {
            // Focus is requested later on the FX thread, after the row has been added to the box.
            Platform.runLater(row::requestFocus);
        }
    }

    /**
     * Appends the pinned "none of the above" row at the very end if missing.
     */
    public void ensureNoneOfAboveRow() {
        if (indexOfNoneOfAbove() >= 0)
            return;
        // No pinned row exists at this point, so the size check counts only user rows.
        if (rows.size() >= PollUiConstants.MAX_ANSWERS_WITH_NONE)
            return;

        // The pinned row is given neither drag handlers nor the text, Enter and focus callbacks.
        PollAnswerRow none = new PollAnswerRow(true);

        rows.add(none);
        answersBox.getChildren().add(none.getRoot());
        refreshDividers();
        onAnyStructureChanged.run();
    }

    /**
     * Removes the pinned "none of the above" row from UI/model if present.
     */
    public void removeNoneOfAboveRow() {
        // The matches are collected first so the model is not changed while being streamed; the
        // structure callback runs even when nothing was removed.
        List<PollAnswerRow> toRemove = rows.stream().filter(PollAnswerRow::isNoneOfAbove).toList();
        for (PollAnswerRow r : toRemove) {
            answersBox.getChildren().remove(r.getRoot());
            rows.remove(r);
        }
        refreshDividers();
        onAnyStructureChanged.run();
    }

    /**
     * Removes a row.
     * Guard: keep at least 2 user answers.
     */
    public void removeAnswerRow(PollAnswerRow row) {
        if (row == null || row.isNoneOfAbove()) return;

        // Guard: keep at least 2 user answers.
        if (countUserRows() <= PollUiConstants.MIN_ANSWERS) return;

        int idx = rows.indexOf(row);
        if (idx < 0) return;

        rows.remove(idx);
        answersBox.getChildren().remove(row.getRoot());

        // If the removed row was the blank trailing row and the new last row has text, a fresh
        // blank row is added here.
        ensureTrailingEmptyUserRow();
        refreshDividers();
        onAnyStructureChanged.run();
        onAnyAnswerChanged.run();
    }

    /**
     * Enforces the trailing empty row.
     */
    public void ensureTrailingEmptyUserRow() {
        // At the cap no blank row is added, so every row can hold an answer; with no user rows
        // nothing is added.
        if (countUserRows() >= PollUiConstants.MAX_ANSWERS) return;

        PollAnswerRow last = getLastUserRow();
        if (last == null) return;

        String t = last.getText();
        boolean lastIsEmpty = (t == null || t.trim().isEmpty());
        if (!lastIsEmpty) {
            addAnswerRow(false);
        }
    }

    /**
     * The blank trailing row is counted too.
     */
    public int countUserRows() {
        return (int) rows.stream().filter(r -> !r.isNoneOfAbove()).count();
    }

    /**
     * Trimmed texts of the user rows in order, with blanks dropped and duplicates kept.
     */
    public List<String> getUserAnswersNormalized() {
        return rows.stream()
                .filter(r -> !r.isNoneOfAbove())
                .map(r -> r.getText() == null ? "" : r.getText().trim())
                .filter(s -> !s.isEmpty())
                .toList();
    }

    public void refreshDividers() {
        // Skipped during a drag, because the controller refreshes once the drag ends.
        if (dnd.isDragging())
            return;

        int size = answersBox.getChildren().size();
        for (int i = 0; i < size; i++) {
            Node node = answersBox.getChildren().get(i);
            // Only HBox children are styled; any other child still counts toward the first and
            // last positions.
            if (!(node instanceof HBox hbox))
                continue;

            // Old classes are cleared first, so a row that changed position does not keep its
            // previous corners or divider.
            hbox.getStyleClass().removeAll("u-cr--md", "u-cr--t-md", "u-cr--b-md", "o-container--borderred-bottom");

            boolean isFirst = (i == 0);
            boolean isLast = (i == size - 1);

            // A lone child gets all corners rounded; the top child gets top corners and a divider
            // below it, middle children get a divider, and the bottom child gets bottom corners.
            if (isFirst && isLast) {
                hbox.getStyleClass().add("u-cr--md");
                hbox.setPadding(Insets.EMPTY);
            } else if (isFirst) {
                hbox.getStyleClass().addAll("u-cr--t-md", "o-container--borderred-bottom");
                hbox.setPadding(Insets.EMPTY);
            } else if (isLast) {
                hbox.getStyleClass().add("u-cr--b-md");
            } else {
                hbox.getStyleClass().add("o-container--borderred-bottom");
            }
        }
    }

    private void wireRow(PollAnswerRow row) {
        row.setOnEnterPressed(() -> {
            // Pressing Enter on the last user row opens a new row and focuses it.
            if (isLastUserRow(row) && countUserRows() < PollUiConstants.MAX_ANSWERS) {
                addAnswerRow(true);
            }
        });

        row.setOnTextChanged(newV -> {
            // Handle visibility follows whether the row is the trailing add row, even during a
            // drag.
            row.updateDragHandleVisibility(isTrailingAddRow(row));

            if (dnd.isDragging()) {
                return;
            }

            boolean nowHasText = (newV != null && !newV.trim().isEmpty());
            // Typing into the blank last row creates the next blank row, so a free row stays below
            // the answers.
            if (nowHasText && isLastUserRow(row) && countUserRows() < PollUiConstants.MAX_ANSWERS) {
                addAnswerRow(false);
                refreshDividers();
            }
            onAnyAnswerChanged.run();
        });

        row.setOnFocusLost(() -> {
            if (dnd.isDragging())
                return;

            String t = row.getText();
            boolean empty = (t == null || t.trim().isEmpty());

            // If the user leaves an empty row, remove it (when above the min)
            if (empty && countUserRows() > PollUiConstants.MIN_ANSWERS) {
                removeAnswerRow(row);
                return;
            }
            // Otherwise the list is made to end with a blank row again.
            ensureTrailingEmptyUserRow();
        });
    }

    /**
     * Model index of the first pinned row, or -1.
     */
    int indexOfNoneOfAbove() {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isNoneOfAbove())
                return i;
        }
        return -1;
    }

    /**
     * Last non-pinned row in model order, or null when there are none.
     */
    PollAnswerRow getLastUserRow() {
        PollAnswerRow last = null;
        for (PollAnswerRow r : rows) {
            if (!r.isNoneOfAbove())
                last = r;
        }
        return last;
    }

    boolean isLastUserRow(PollAnswerRow r) {
        return r != null && r == getLastUserRow();
    }

    /**
     * Returns true if this row is currently acting as the trailing empty "add" row.
     */
    boolean isTrailingAddRow(PollAnswerRow r) {
        // At most one row qualifies: the last user row, and only while its text is blank.
        if (r == null)
            return false;
        if (r.isNoneOfAbove())
            return false;
        if (!isLastUserRow(r))
            return false;
        String t = r.getText();
        return (t == null || t.trim().isEmpty());
    }

    /**
     * Box index of the trailing add row, or -1 when the last user row has text or there are no
     * user rows.
     */
    int indexOfTrailingAddRowInBox() {
        PollAnswerRow last = getLastUserRow();
        if (!isTrailingAddRow(last))
            return -1;
        return answersBox.getChildren().indexOf(last.getRoot());
    }

    int indexOfTrailingAddRowInModel() {
        PollAnswerRow last = getLastUserRow();
        if (!isTrailingAddRow(last))
            return -1;
        return rows.indexOf(last);
    }

    /**
     * The upper limit is the lowest of the list size, the pinned row's index and the trailing add
     * row's index. Example: rows [A, B, add, none] give min(4, 3, 2) = 2, so 5 becomes 2 and -1
     * becomes 0.
     */
    int clampModelInsertIndex(int wanted) {
        int max = rows.size();
        int noneIdx = indexOfNoneOfAbove();
        if (noneIdx >= 0)
            max = Math.min(max, noneIdx);

        int addIdx = indexOfTrailingAddRowInModel();
        if (addIdx >= 0)
            max = Math.min(max, addIdx);
        return Math.max(0, Math.min(wanted, max));
    }

    /**
     * Applies the same limit to the box children; the given placeholder is skipped when the pinned
     * row is searched for, and a null placeholder skips nothing.
     */
    int clampUiInsertIndexNoPlaceholder(int wanted, Node placeholder) {
        int max = answersBox.getChildren().size();

        for (int i = 0; i < answersBox.getChildren().size(); i++) {
            Node n = answersBox.getChildren().get(i);
            if (n == placeholder)
                continue;
            if (PollAnswerRow.USERDATA_NONE_OF_ABOVE.equals(n.getUserData())) {
                max = Math.min(max, i);
                break;
            }
        }

        int addIdx = indexOfTrailingAddRowInBox();
        if (addIdx >= 0)
            max = Math.min(max, addIdx);
        return Math.max(0, Math.min(wanted, max));
    }

    /**
     * Model index of the row whose root is n, matched by identity, or -1.
     */
    int answerIndexForNode(Node n) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getRoot() == n)
                return i;
        }
        return -1;
    }

    /**
     * A live list: callers that change it must update answersBox to match.
     */
    ObservableList<PollAnswerRow> mutableRows() { return rows; }
    VBox answersBox() { return answersBox; }
}
