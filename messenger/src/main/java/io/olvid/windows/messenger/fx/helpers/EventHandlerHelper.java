package io.olvid.windows.messenger.fx.helpers;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Keyboard shortcuts for forms.
 */
public final class EventHandlerHelper {
    private EventHandlerHelper() {
    }

    /**
     * On ENTER, acts as a click on target (unless the event is already consumed or the button is
     * disabled). The buttons of the forms use mouse-click handlers, so a synthetic primary click
     * is sent to a button that has one; otherwise the button is fired (onAction).
     */
    public static void enterKeyCallBack(KeyEvent event, Button target) {
        if (event.isConsumed() || event.getCode() != KeyCode.ENTER || target == null || target.isDisabled()) {
            return;
        }
        event.consume();
        if (target.getOnMouseClicked() != null) {
            Event.fireEvent(target, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, true, null));
        } else {
            target.fire();
        }
    }
}
