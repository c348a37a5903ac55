package io.olvid.windows.messenger.fx.framework.view_controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

/**
 * Extends Initializable so FXMLLoader calls initialize once the FXML fields are injected. The base
 * classes drive the attach and detach hooks.
 */
public interface ViewControllerLifeCycle extends Initializable {
    @Override
    void initialize(URL url, ResourceBundle resourceBundle);

    /** Listeners JavaFX sur les nodes du layout */
    void bindLifecycle();

    /** Node attaché à une Scene. */
    void onLayoutAttached();

    /** Node détaché. */
    void onLayoutDetached();

    /** Cleanup explicite. */
    default void destroy() {}
}
