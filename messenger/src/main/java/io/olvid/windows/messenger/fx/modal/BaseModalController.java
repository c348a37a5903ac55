package io.olvid.windows.messenger.fx.modal;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.CloseGuard;
import io.olvid.windows.messenger.fx.helpers.SizeObserver;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Base for modal content: holds the size class and the two close callbacks that the modal's owner
 * sets.
 */
public abstract class BaseModalController extends BaseViewController {
    /**
     * SMALL unless setSize is called; subclasses may override getSize and ignore this field.
     */
    private ModalConfiguration.ModalSize size = ModalConfiguration.ModalSize.SMALL;

    /**
     * Sets the size class for this modal content.
     */
    public void setSize(ModalConfiguration.ModalSize size) {
        this.size = size;
    }

    /**
     * Return preferred size class for this modal content.
     */
    public ModalConfiguration.ModalSize getSize() {
        return this.size;
    }

    protected Runnable closeModalDelegate;

    /**
     * Sets the callback the modal runs to request its closure.
     */
    public void setCloseModalDelegate(Runnable runnable) {
        this.closeModalDelegate = runnable;
    }

    /**
     * Fetch the delegate
     */
    public Runnable getCloseModalDelegate() {
        return closeModalDelegate;
    }

    /**
     * Hook: subclasses can return a CloseGuard if they have unsaved-changes logic.
     * If null => no unsaved-changes protection.
     */
    protected CloseGuard getActiveCloseGuard() {
        return null;
    }

    protected SimpleDoubleProperty getModalHeight() {
        // The height and width properties come from SizeObserver for the current size class.
        return SizeObserver.getModalHeight(getSize());
    }

    protected SimpleDoubleProperty getModalWidth() {
        return SizeObserver.getModalWidth(getSize());
    }

    /**
     * Closes this modal through the close delegate.
     */
    protected void attemptClose() {
        // The close delegate must be set before this is called.
        this.closeModalDelegate.run();
    }

    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        // By default no key handler is offered for closing.
        return Optional.empty();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        super.initialize(url, rb);
    }

    @Override
    public void onLayoutAttached() {
        // override if needed
    }

    @Override
    public void onLayoutDetached() {
        // override if needed
    }

    protected Runnable closeTopModalDelegate;

    /**
     * Sets the callback the modal runs to close only the top modal.
     */
    public void setCloseTopModalDelegate(Runnable runnable) {
        this.closeTopModalDelegate = runnable;
    }

    /**
     * Fetch the delegate
     */
    public Runnable getCloseTopModalDelegate() {
        return closeTopModalDelegate;
    }

    /**
     * Closes only the top modal, falling back to the close delegate when none is set.
     */
    protected void attemptCloseTopOnly() {
        if (this.closeTopModalDelegate != null) {
            this.closeTopModalDelegate.run();
        } else if (this.closeModalDelegate != null) {
            this.closeModalDelegate.run();
        }
    }
}
