/*
 * Wraps an ObvStyledArea in a virtualized scroll pane with both scrollbars turned off, and exposes
 * a small text API that forwards to the inner area. Key presses on the area run through two paths:
 * a filter sends plain Enter to a callback and makes Shift+Enter insert a newline, and a handler
 * copies the selection on Ctrl+C. Instances come only from the two factories. defaultConfig adds a
 * prompt, a height range of 19 to 95 and a focus style class on a parent, while fitConfig keeps
 * the bare setup.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.framework.lib.OlvidBindings;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.EnumSet;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.fxmisc.flowless.VirtualizedScrollPane;

public class ObvScrollableStyledArea extends VirtualizedScrollPane<ObvStyledArea> {

    private final Runnable onEnterPressed;
    /**
     * The inner area's prefRowCount is bound to this property in the constructor, so row-count
     * changes must be made here and not on the area.
     */
    private final DoubleProperty prefRowCount = new SimpleDoubleProperty();

    private ObvScrollableStyledArea(Runnable onEnterPressed, EnumSet<ObvStyledArea.StyleDetection> styleDetections) {
        super(new ObvStyledArea(styleDetections), ScrollPane.ScrollBarPolicy.NEVER, ScrollPane.ScrollBarPolicy.NEVER);
        this.onEnterPressed = onEnterPressed;

        getStylesheets().add("fx/discussions/discussion_view/messages/message_composer/virtualized_scroll_pane.css");

        getContent().prefRowCount.bind(prefRowCount);

        // bind :focused when current focus is focused child
        PseudoClass focused = PseudoClass.getPseudoClass("focused");
        // The inner area takes the focus, not this wrapper, so its focus state is mirrored onto
        // the wrapper as the :focused pseudo-class for CSS.
        getContent().focusedProperty().addListener((obs, oldVal, newVal) -> {
            pseudoClassStateChanged(focused, newVal);
        });

        getContent().setAutoHeight(true);
        getContent().setWrapText(true);
        getContent().getStyleClass().add("text-area");
        // A filter runs before the area's own key handling, so consuming plain Enter stops the
        // area from inserting a line break and the callback sends instead.
        getContent().addEventFilter(KeyEvent.KEY_PRESSED, event -> handleEnter(event));
        // This is registered as a handler rather than a filter, so it runs in the bubbling phase
        // after filters such as the Enter filter above.
        getContent().addEventHandler(KeyEvent.KEY_PRESSED, this::copyShortcutHandler);
    }

    public static ObvScrollableStyledArea defaultConfig(Parent parent, Runnable onEnter, EnumSet<ObvStyledArea.StyleDetection> styleDetections) {
        // create message input
        ObvScrollableStyledArea messageInput = new ObvScrollableStyledArea(onEnter, styleDetections);
        messageInput.getContent().setCursor(Cursor.TEXT);
        messageInput.getContent().promptText.set(ViewControllerHelper.getString("compose_your_message_hint"));
        messageInput.setMinHeight(19);
        messageInput.setMaxHeight(95);

        // initial binding of focus
        handleFocus(messageInput, parent);

        // bind :focused when current focus is focused child
        PseudoClass focused = PseudoClass.getPseudoClass("focused");
        // This also sets :focused when the wrapper itself gains or loses focus, alongside the
        // constructor's listener for the inner area.
        messageInput.focusedProperty().addListener((obs, oldVal, newVal) -> {
            messageInput.pseudoClassStateChanged(focused, newVal);
        });


        messageInput.getContent().setAutoHeight(true);
        messageInput.getContent().setWrapText(true);

        return messageInput;
    }

    public static ObvScrollableStyledArea fitConfig(Runnable onEnter, EnumSet<ObvStyledArea.StyleDetection> styleDetections) {
        ObvScrollableStyledArea messageInput = new ObvScrollableStyledArea(onEnter, styleDetections);
        messageInput.getContent().setCursor(Cursor.TEXT);
        messageInput.getContent().getStyleClass().add("text-area");
        return messageInput;
    }

    private static void handleFocus(ObvScrollableStyledArea messageInput, Parent root) {
        // The parent gets the class input-text-container-focused while either the area or the
        // parent has focus, and an empty string otherwise.
        OlvidBindings.bindClass(root).to((ObservableValue) Bindings.when(messageInput.getContent().focusedProperty().or(root.focusedProperty()))
                .then("input-text-container-focused").otherwise(""));
    }


    private void handleEnter(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            if (event.isShiftDown()) {
                getContent().replaceSelection("\n");
            } else {
                event.consume();
                onEnterPressed.run();
            }
        }

        // This runs for every key press, not just Enter, so each key logs the trimmed text and
        // requests focus back on the area.
        AppLogger.t("MessageComposerController::handleEnter current text : " + getText().trim());
        getContent().requestFocus();
    }


    /**
     * Copies the selected text to the system clipboard on Ctrl+C. The key event is handled at the
     * level of the styled area itself, as the area consumes key events to produce text.
     */
    private void copyShortcutHandler(KeyEvent event) {
        // Nothing happens when the selection is empty, so pressing Ctrl+C with no selection leaves
        // the clipboard as it was.
        if (event.isControlDown() && event.getCode() == KeyCode.C && !getContent().getSelectedText().isEmpty()) {
            AppLogger.t("Ctrl+C handler is triggered");

            Clipboard clipboard = Clipboard.getSystemClipboard();
            ClipboardContent cb = new ClipboardContent();

            // clear clipboard & set text
            cb.putString(getContent().getSelectedText());
            // The clipboard is cleared before the new content is set, so only the plain-string
            // selection remains on it.
            clipboard.clear();
            clipboard.setContent(cb);
        }
    }

    /*
    PUBLIC API
     */
    public String getText() {
        // Text is read through getTextIncludingEmoji, while textProperty below forwards the area's
        // plain text property.
        return getContent().getTextIncludingEmoji();
    }

    public ObservableValue<String> textProperty() {
        return getContent().textProperty();
    }

    public void clear() {
        getContent().clear();
    }

    public void replaceText(String text) {
        getContent().replaceText(text);
    }

    public void appendText(String text) {
        getContent().appendText(text);
    }
}
