/*
 * Adds mouse and keyboard text selection to a text flow whose children are Text nodes and emoji
 * views, where each emoji counts as one position. Clicks, drags and double-clicks turn hit-test
 * results into anchor and caret moves through selectRange or doSelectRange, which clamp both ends
 * and store the normalized range. A listener on that range refreshes selectedText and requests a
 * layout, and layoutChildren then redraws the highlight paths. The highlight group must stay child
 * 0, which clear relies on. Losing focus empties the selection, and the Copy key or shortcut+C
 * puts the selected text on the system clipboard.
 */
package io.olvid.windows.messenger.fx.misc.textflow;

import io.olvid.windows.messenger.fx.misc.EmojiHelper;

import java.text.BreakIterator;

import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.geometry.Point2D;
import javafx.scene.AccessibleAttribute;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.IndexRange;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.text.HitInfo;
import javafx.scene.text.Text;

public class SelectableTextFlow extends EmojiTextFlow {

    /**
     * Kept normalized (start not after end) and within 0..getLength() by doSelectRange; its
     * listener keeps selectedText and the highlight in step.
     */
    private final ReadOnlyObjectWrapper<IndexRange> selection = new ReadOnlyObjectWrapper<>(this, "selection", new IndexRange(0, 0));

    public final IndexRange getSelection() {
        return selection.getValue();
    }


    /**
     * The fixed end of the selection: shift-clicks and drags move only the caret, so the range
     * grows or shrinks from this point.
     */
    private final ReadOnlyIntegerWrapper anchor = new ReadOnlyIntegerWrapper(this, "anchor", 0);

    public final int getAnchor() {
        return anchor.get();
    }


    private final ReadOnlyIntegerWrapper caretPosition = new ReadOnlyIntegerWrapper(this, "caretPosition", 0);

    public final int getCaretPosition() {
        return caretPosition.get();
    }


    /**
     * Derived from selection by updateSelectedText; it is null until the first selection change,
     * and copy allows for that.
     */
    private final ReadOnlyStringWrapper selectedText = new ReadOnlyStringWrapper(this, "selectedText");

    public final String getSelectedText() {
        return selectedText.get();
    }



    /**
     * Holds one highlight Path for each child node that the selection touches; it is emptied and
     * refilled on every layout pass.
     */
    private final Group selectionHighlightGroup = new Group();

    public SelectableTextFlow() {
        super();
        selectionHighlightGroup.setId("selectionHighlightGroup");
        // Unmanaged, so the flow's own layout does not place it among the text lines; it stays
        // hidden until layoutSelection finds a node that overlaps the selection.
        selectionHighlightGroup.setManaged(false);
        selectionHighlightGroup.setVisible(false);
        // Added before any content, so it is child 0; clear depends on this index.
        getChildren().add(selectionHighlightGroup);

        addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            mousePressed(event);
            // Consumed so that ancestors do not also handle presses made inside the text.
            event.consume();
        });
        addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {
            mouseReleased(event);
            event.consume();
        });
        addEventHandler(MouseEvent.MOUSE_DRAGGED, event -> {
            mouseDragged(event);
            event.consume();
        });

        // Only requests a layout here, because the highlight shapes depend on line positions that
        // are final only inside layoutChildren.
        selection.addListener((ob,o,n) -> {
            updateSelectedText();
            requestLayout();
        });

        addEventHandler(KeyEvent.KEY_PRESSED, evt-> {
            if (evt.getCode() == KeyCode.COPY || (evt.isShortcutDown() && evt.getCode() == KeyCode.C)) {
                copy();
            }
        });

        focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                // Collapses the selection to position 0 when focus leaves, so at most one focused
                // flow shows a highlight and copy never acts on a stale range.
                selectRange(0, 0);
            }
        });
    }

    @Override
    public void clear() {
        // keep selectionHighlightGroup (the first item)
        getChildren().subList(1, getChildren().size()).clear();
    }

    public void copy() {
        String selectedText = getSelectedText();
        if (selectedText != null && !selectedText.isEmpty()) {
            ClipboardContent content = new ClipboardContent();
            content.putString(selectedText);

            Clipboard.getSystemClipboard().setContent(content);
        }
    }

    /**
     * Walks the children while keeping a running text offset, gives each overlapping Text its
     * local selection, and adds a flow-wide highlight path to g. Example: "ab", an emoji and "cd"
     * occupy 0..2, 2..3 and 3..5; selection 1..4 gives "ab" local 1..2, the emoji range 2..3, and
     * "cd" local 0..1.
     */
    protected void layoutSelection(Group g, int start, int end) {
        int index = 0;
        for (int i = 0, max = getChildren().size(); i < max; i++) {
            Node paragraphNode = getChildren().get(i);

            int paragraphStart = index;
            int paragraphLength;
            if (paragraphNode instanceof Text textNode) {
                paragraphLength = textNode.getText().length();
            } else if (paragraphNode instanceof EmojiHelper.EmojiView) {
                paragraphLength = 1;
            } else {
                // other nodes take no text positions
                continue;
            }
            int paragraphEnd = index + paragraphLength;
            index += paragraphLength;

            // Both bounds are inclusive, so a node that only touches the selection still matches.
            // For example, selection 0..0 matches the first node and adds an empty path.
            if (end >= paragraphStart && start <= paragraphEnd) {
                int rangeStart = Math.max(start, paragraphStart);
                int rangeEnd = Math.min(end, paragraphEnd);

                if (paragraphNode instanceof Text textNode) {
                    // Converts flow offsets to node-local offsets, because a Text node indexes
                    // only its own string.
                    textNode.setSelectionStart(rangeStart - paragraphStart);
                    textNode.setSelectionEnd(rangeEnd - paragraphStart);
                }

                Path path = new Path();
                path.getStyleClass().add("main-selection");
                path.setManaged(false);
                path.setStroke(null);

                // rangeShape takes flow-wide indices, which is why rangeStart and rangeEnd are
                // passed before the local conversion.
                PathElement[] selectionShape = rangeShape(rangeStart, rangeEnd);
                if (selectionShape != null) path.getElements().addAll(selectionShape);
                g.getChildren().add(path);
                g.setVisible(true);
            } else if (paragraphNode instanceof Text textNode) {
                // Setting -1 clears any selection left on this node by an earlier pass.
                textNode.setSelectionStart(-1);
                textNode.setSelectionEnd(-1);
            }
        }
    }
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The selection listener only requests a layout; the actual redraw happens here. Each
        // layout pass may reflow the lines, so the highlight is rebuilt every time.
        IndexRange selection = getSelection();
        // Removes the previous paths first; otherwise every layout pass would stack another copy.
        selectionHighlightGroup.getChildren().clear();
        int selectionStart = selection.getStart();
        int selectionEnd = selection.getEnd();
        layoutSelection(selectionHighlightGroup, selectionStart, selectionEnd);
    }

    public HitInfo getIndex(double x, double y) {
        Point2D p = new Point2D(x, y);
        // x and y are in this node's local coordinates, which is what the mouse handlers pass from
        // the event's getX and getY.
        return hitTest(p);
    }

    public void selectPositionCaret(int pos) {
        // Keeps the current anchor and moves only the caret, which extends or shrinks the
        // selection.
        selectRange(getAnchor(), clamp(0, pos, getLength()));
    }

    public void selectRange(int anchor, int caretPosition) {
        caretPosition = clamp(0, caretPosition, getLength());
        anchor = clamp(0, anchor, getLength());
        doSelectRange(anchor, caretPosition);
    }

    private void doSelectRange(int anchor, int caretPosition) {
        this.caretPosition.set(clamp(0, caretPosition, getLength()));
        this.anchor.set(clamp(0, anchor, getLength()));
        // normalize orders the two ends. For example, anchor 7 and caret 3 give the range 3..7
        // while the caret stays at 3.
        this.selection.set(IndexRange.normalize(getAnchor(), getCaretPosition()));
        notifyAccessibleAttributeChanged(AccessibleAttribute.SELECTION_START);
    }

    private void updateSelectedText() {
        String txt = getText();
        IndexRange sel = this.selection.get();
        if (txt == null || sel == null) {
            // With no text or no range, the selected text becomes empty rather than null.
            selectedText.set("");
        } else {
            int start = sel.getStart();
            int end = sel.getEnd();
            selectedText.set(getText(start, end));
        }
    }

    public void positionCaret(int pos) {
        int p = clamp(0, pos, getLength());
        selectRange(p, p);
    }

    public void positionCaret(HitInfo hit, boolean select) {
        positionCaret(hit.getInsertionIndex(), hit.isLeading(), select);
    }

    private void positionCaret(int pos, boolean leading, boolean select) {
        // A hit on the trailing side of a newline is moved back before it, so the caret stays at
        // the end of that line. For "ab\ncd", a trailing hit with index 3 becomes 2.
        boolean isNewLine = pos > 0 && pos <= getLength() && getText().codePointAt(pos - 1) == '\n';
        if (!leading && isNewLine) {
            --pos;
        }
        if (select) {
            selectPositionCaret(pos);
        } else {
            positionCaret(pos);
        }
    }

    /**
     * Created on the first double-click and reused for later ones, with setText rebinding it each
     * time.
     */
    private BreakIterator wordIterator;

    public void selectCurrentWord() {
        int caretPosition = getCaretPosition();
        int cur = 0;
        Text textNode = null;

        for (Node child : getChildren()) {
            if (child instanceof Text) {
                Text childText = (Text) child;
                String text = childText.getText();
                int len = text.length();

                // Finds the Text node that contains the caret, with cur holding the flow offset
                // where that node starts; other kinds of nodes add nothing to the offset.
                if (cur + len > caretPosition) {
                    textNode = childText;
                    break;
                }
                cur += len;
            } else if (child instanceof EmojiHelper.EmojiView) {
                if (cur + 1 > caretPosition) {
                    // An emoji under the caret is selected as its single position, and no word
                    // search is run.
                    doSelectRange(cur, cur + 1);
                    return;
                } else {
                    cur += 1;
                }
            }
        }

        // The caret sits after all the text, for example at the very end, so there is no word to
        // select.
        if (textNode == null) {
            return;
        }

        String text = textNode.getText();
        int relativeCaret = caretPosition - cur;

        if (wordIterator == null) {
            wordIterator = BreakIterator.getWordInstance();
        }
        wordIterator.setText(text);

        int caretIndex = clamp(0, relativeCaret, text.length());
        // Steps back to a boundary whose character is a letter or digit. For "hi there" with the
        // caret at 5, the start is 3 and the end is 8, which selects "there". With the caret on
        // the space at 2, the start steps back to 0 and the end is 2, which selects "hi".
        int start = wordIterator.isBoundary(caretIndex) ? caretIndex : wordIterator.preceding(caretIndex);
        while (start != BreakIterator.DONE && !isLetterOrDigit(text, start)) {
            start = wordIterator.preceding(clamp(0, start, text.length()));
        }
        if (start == BreakIterator.DONE) {
            start = 0;
        }
        // The end is the next boundary after start, in local offsets; cur turns both into flow
        // offsets.
        int end = wordIterator.following(clamp(0, start, text.length()));
        doSelectRange(cur + start, cur + end);
    }

    public void end() {
        int textLength = getLength();
        // Empty text leaves the current selection as it is.
        if (textLength > 0) {
            selectRange(textLength, textLength);
        }
    }

    private static boolean isLetterOrDigit(String text, int ix) {
        // Out-of-range indexes, including BreakIterator.DONE (-1), count as not a letter, so the
        // check never throws.
        if (ix < 0) {
            return false;
        }
        if (ix >= text.length()) {
            return false;
        }
        int c = Character.codePointAt(text, ix);
        return Character.isLetterOrDigit(c);
    }

    private boolean isMouseEnable() {
        return !isDisabled() && !isMouseTransparent();
    }

    /**
     * State carried from a press to its release: deferClick delays caret placement, and shiftDown
     * records whether the delayed placement should extend the selection.
     */
    private boolean shiftDown = false;
    private boolean deferClick = false;

    public void mousePressed(MouseEvent e) {
        if (isMouseEnable()) {
            if (e.getButton() == MouseButton.PRIMARY && !e.isMiddleButtonDown() && !e.isSecondaryButtonDown()) {

                HitInfo hit = getIndex(e.getX(), e.getY());
                int i = hit.getInsertionIndex();
                int anchor = getAnchor();
                int caretPosition = getCaretPosition();
                // A single click that is synthesized, or that lands strictly inside a non-empty
                // selection, is not applied now. The release applies it, unless a drag has cleared
                // deferClick first.
                if (e.getClickCount() < 2 &&
                        (e.isSynthesized() ||
                                (anchor != caretPosition && ((i > anchor && i < caretPosition) || (i < anchor && i > caretPosition))))) {
                    deferClick = true;
                } else if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() &&
                        !e.isMetaDown() && !e.isShortcutDown()) {
                    // Without modifiers, one click collapses the caret at the hit, two clicks
                    // select the word, and higher counts do nothing.
                    switch (e.getClickCount()) {
                        case 1:
                            positionCaret(hit, false);
                            break;
                        case 2:
                            mouseDoubleClick();
                            break;
                        default:
                            break;
                    }
                } else if (e.isShiftDown() && !e.isControlDown() && !e.isAltDown() && !e.isMetaDown() &&
                        !e.isShortcutDown() && e.getClickCount() == 1) {
                    // A shift-click moves only the caret, so it extends the selection from the
                    // existing anchor.
                    shiftDown = true;
                    positionCaret(hit, true);
                }
            }
            // Focus is needed for the copy key handler, and it keeps the focus listener from
            // clearing the new selection.
            requestFocus();
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (isMouseEnable()) {
            // Synthesized drags are ignored, as are drags with a modifier key held.
            if (!e.isSynthesized()) {
                if (e.getButton() == MouseButton.PRIMARY && !e.isMiddleButtonDown() && !e.isSecondaryButtonDown() &&
                        !e.isControlDown() && !e.isAltDown() && !e.isShiftDown() &&
                        !e.isMetaDown()) {
                    HitInfo index = getIndex(e.getX(), e.getY());
                    positionCaret(index, true);
                }
            }
            requestFocus();
        }
        // Any drag cancels a pending deferred click, so the release does not reset the selection
        // the drag has made.
        deferClick = false;
    }

    public void mouseReleased(MouseEvent e) {
        if (isMouseEnable()) {
            if (deferClick) {
                deferClick = false;
                // Applies the deferred click at the release point, extending the selection only if
                // shiftDown is set.
                positionCaret(getIndex(e.getX(), e.getY()), shiftDown);
                shiftDown = false;
            }
            requestFocus();
        }
    }

    protected void mouseDoubleClick() {
        selectCurrentWord();
        requestFocus();
    }

    /**
     * Limits value to min..max. For example, clamp(0, 12, 10) gives 10 and clamp(0, -3, 10) gives
     * 0.
     */
    public static int clamp(final int min, final int value, final int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

}
