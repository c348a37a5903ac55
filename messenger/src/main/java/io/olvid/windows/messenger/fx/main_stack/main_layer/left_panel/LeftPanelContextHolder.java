package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Holds and manages the navigation context for different card states in the left panel.
 * Provides property binding for UI updates when transitioning between card states.
 */
public class LeftPanelContextHolder {
    private final StackContext<LeftPanelCardState> cardStackContext;
    /**
     * Starts false and changes only when the history-empty listener fires.
     */
    private final BooleanProperty previousStateExists = new SimpleBooleanProperty(false);

    /**
     * Mirrors the inverse of the history-empty flag. A null value is ignored, so the last value
     * stays.
     */
    private final LiveDataListener<Boolean> historyEmptyListener = (newValue, oldValue) -> {
        if (null != newValue) {
            ViewControllerHelper.smartUIUpdate(() -> previousStateExists.set(!newValue));
        }
    };

    public LeftPanelContextHolder(StackContext<LeftPanelCardState> cardStackContext) {
        this.cardStackContext = cardStackContext;
        // The listener captures this holder; dispose must remove it, or the context keeps the
        // holder reachable.
        this.cardStackContext.getIsStatesHistoryEmpty().addListener(historyEmptyListener);
    }

    /**
     * Clears all states in the context.
     */
    public void close() {
        // Clears the stack only; the listener stays registered until dispose is called.
        AppLogger.d("LeftPanelContextHolder::close()");
        this.cardStackContext.clearContext();
    }

    /**
     * Navigates back to the previous state in the stack.
     * @return the result of the context's goToPreviousState()
     */
    public boolean goToPrevious() {
        AppLogger.d("LeftPanelContextHolder::goToPrevious()");
        return this.cardStackContext.goToPreviousState();
    }

    public StackContext<LeftPanelCardState> getCardStackContext() {
        return cardStackContext;
    }

    public BooleanProperty previousStateExistsProperty() {
        return previousStateExists;
    }

    /**
     * Reads the mirrored property, not the stack.
     */
    public boolean hasPreviousState() {
        return previousStateExists.get();
    }

    public void dispose() {
        this.cardStackContext.getIsStatesHistoryEmpty().removeListener(historyEmptyListener);
    }
}
