/*
 * Wraps an EditableStyledArea in a virtualized scroll pane that never shows a horizontal scrollbar
 * and shows a vertical one only as needed. It mirrors the area's focus onto the wrapper's
 * "focused" pseudo-class. It keeps the caret in view by batching caret moves into one deferred
 * requestFollowCaret call. The public methods forward to the wrapped area.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.fx.misc.ClipboardDelegate;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.css.PseudoClass;
import javafx.scene.Cursor;
import javafx.scene.control.ScrollPane;

import org.fxmisc.flowless.VirtualizedScrollPane;

public class ScrollableEditableStyledArea extends VirtualizedScrollPane<EditableStyledArea> {
    /**
     * Set to true while a follow-caret request is queued, so later caret moves before it runs do
     * not queue another.
     */
    private boolean followCaretPending = false;

    public ScrollableEditableStyledArea(RichStyledConfiguration configuration) {
        super(new EditableStyledArea(configuration), ScrollPane.ScrollBarPolicy.NEVER, ScrollPane.ScrollBarPolicy.AS_NEEDED);

        final PseudoClass focused = PseudoClass.getPseudoClass("focused");

        getContent().focusedProperty().addListener((obs, oldVal, newVal) -> pseudoClassStateChanged(focused, newVal));
        getContent().setCursor(Cursor.TEXT);


        // Several caret changes in a row lead to a single requestFollowCaret on the FX thread. The
        // flag is cleared inside the runnable, so a move after it runs schedules a new request.
        getContent().caretPositionProperty().addListener((obs, oldPos, newPos) -> {
            if (followCaretPending) {
                return;
            }
            followCaretPending = true;
            Platform.runLater(() -> {
                followCaretPending = false;
                getContent().requestFollowCaret();
            });
        });
    }


    @Override
    public void requestFocus() {
        getContent().requestFocus();
    }

    public String getText() {
        return getContent().getTextWithDelimiter();
    }

    public EditableStyledArea.MappedSource getMappedText() {
        return getContent().getMappedTextWithDelimiter();
    }
    public void setText(String text) {
        getContent().setText(text);
    }

    public ObjectProperty<EditableStyledArea.Mode> mode() {
        return getContent().mode;
    }

    public void setClipboardDelegate(ClipboardDelegate pasteDelegate) {
        getContent().setClipboardDelegate(pasteDelegate);
    }

    public void clear() {
        getContent().clear();
    }

    public void replaceText(String text) {
        getContent().replaceText(text);
    }

    public void clearWithoutDetections() {
        getContent().clearWithoutDetections();
    }

    public BooleanBinding isEmpty() {
        // Returns a new binding on each call, true exactly when the area's length is 0.
        return Bindings.createBooleanBinding(() -> getContent().lengthProperty().getValue() == 0, getContent().lengthProperty());
    }

    public StringBinding plainTextProperty() {
        return getContent().plainTextProperty();
    }

}
