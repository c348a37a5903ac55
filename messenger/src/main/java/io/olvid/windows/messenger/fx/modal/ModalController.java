package io.olvid.windows.messenger.fx.modal;

import javafx.scene.Node;

/**
 * Contract for a modal container: its node, its size class and the callback that closes it.
 */
public interface ModalController {
    /**
     * Configure sizing and behavior.
     */
    void setModalBehaviour();

    /**
     * Returns the container of the modal.
     *
     * @return Node
     */
    Node getContainer();

    /**
     * Sets the size of modal
     *
     * @param size ModalSize
     */
    void setSize(ModalConfiguration.ModalSize size);

    /**
     * Returns the size configuration of the modal
     *
     * @return ModalSize
     */
    ModalConfiguration.ModalSize getSize();

    /**
     * Register a callback to close/dismiss the modal.
     */
    void setCloseModalDelegate(Runnable runnable);
}
