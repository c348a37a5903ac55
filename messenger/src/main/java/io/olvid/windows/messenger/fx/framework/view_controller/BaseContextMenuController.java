/*
 * Forwards a ContextMenu's showing state to the lifecycle hooks: becoming shown calls
 * onLayoutAttached and becoming hidden calls onLayoutDetached, and both do nothing unless
 * overridden. initialize does nothing here, so bindLifecycle must be called once getContextMenu
 * returns a menu, and destroy detaches the listener again.
 */
package io.olvid.windows.messenger.fx.framework.view_controller;

import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContextMenu;

public abstract class BaseContextMenuController implements ViewControllerLifeCycle{
    /**
     * One listener instance per controller, so destroy removes exactly the one that bindLifecycle
     * added.
     */
    private final ChangeListener<Boolean> showingPropertyListener = new ShowingChangeListener();
    protected final AppLogger logger = new AppLogger(this.getClass());

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    protected abstract ContextMenu getContextMenu();

    @Override
    public void bindLifecycle() {
        getContextMenu().showingProperty().addListener(showingPropertyListener);
    }

    @Override
    public void destroy() {
        getContextMenu().showingProperty().removeListener(showingPropertyListener);
    }

    class ShowingChangeListener implements ChangeListener<Boolean> {
        @Override
        public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
            if (newValue) {
                onLayoutAttached();
            } else {
                onLayoutDetached();
            }
        }
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
