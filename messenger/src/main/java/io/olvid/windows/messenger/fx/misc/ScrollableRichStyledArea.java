/*
 * Wraps a RichStyledArea in a virtualized scroll pane that never shows a horizontal bar and shows
 * a vertical one only when needed. Text, clipboard and style-detection calls are forwarded to the
 * inner area. A key-pressed filter on the area sends plain Enter to the supplied callback and
 * turns Shift+Enter into an inserted newline.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.EnumSet;

import javafx.css.PseudoClass;
import javafx.scene.Cursor;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.fxmisc.flowless.VirtualizedScrollPane;

/**
 * A {@link VirtualizedScrollPane} ({@link RichStyledArea} content). It adds :
 * <ul>
 *     <li>A call to onEnterPressed handling the Enter key conflict ('\n' vs sending a message).</li>
 * </ul>
 */
public class ScrollableRichStyledArea extends VirtualizedScrollPane<RichStyledArea> {

	private final Runnable onEnterPressed;

	public ScrollableRichStyledArea(Runnable onEnterPressed, EnumSet<RichStyledArea.StyleDetection> styleDetections) {
		super(new RichStyledArea(styleDetections), ScrollPane.ScrollBarPolicy.NEVER, ScrollPane.ScrollBarPolicy.AS_NEEDED);
		this.onEnterPressed = onEnterPressed;
		getStylesheets().add("fx/discussions/discussion_view/messages/message_composer/virtualized_scroll_pane.css");

		// Copies the inner area's focus onto this pane as the focused pseudo-class, so the
		// stylesheet can style the whole wrapper while the user types inside it.
		PseudoClass focused = PseudoClass.getPseudoClass("focused");
		this.getContent().focusedProperty().addListener((obs, oldVal, newVal) -> {
			pseudoClassStateChanged(focused, newVal);
		});
		// A filter runs before the area's own key handlers, so consuming plain Enter here keeps
		// the area from acting on it.
		this.getContent().addEventFilter(KeyEvent.KEY_PRESSED, event -> handleEnter((KeyEvent) event));
		this.getContent().setCursor(Cursor.TEXT);
	}

	private void handleEnter(KeyEvent event) {
		if (event.getCode() == KeyCode.ENTER) {
			if (event.isShiftDown()) {
				this.getContent().replaceSelection("\n");
			} else {
				event.consume();
				onEnterPressed.run();
			}
		}
		// Runs for every key press, not only Enter: it logs the trimmed text and then gives focus
		// back to the area.
		AppLogger.t("MessageComposerController::handleEnter current text : " + getText().trim());
		this.getContent().requestFocus();
	}

	public String getText(){
		return this.getContent().getTextIncludingEmoji();
	}

	public void setClipboardDelegate(ClipboardDelegate pasteDelegate){
		this.getContent().setClipboardDelegate(pasteDelegate);
	}

	public void clear() {
		this.getContent().clear();
	}

	public void replaceText(String replacement){
		this.getContent().replaceText(replacement);
	}

	public void addStyleDetectionListener(RichStyledArea.StyleDetection styleDetection, RichStyledArea.StyleDetectionListener styleDetectionListener) {
		this.getContent().addStyleDetectionListener(styleDetection, styleDetectionListener);
	}

	public void clearWithoutDetections() {
		this.getContent().clearWithoutDetections();
	}
}
