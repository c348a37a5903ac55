/*
 * Links a controller's onLayoutAttached and onLayoutDetached hooks to whether its layout belongs
 * to a Scene, and can load FXML from the path given by the FXMLView annotation. FXMLLoader calls
 * initialize after injecting fields, and initialize registers the scene listener, so getLayout
 * must return a non-null node by then; destroy removes that same listener instance.
 */
package io.olvid.windows.messenger.fx.framework.view_controller;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;
import javafx.scene.layout.Region;

public abstract class BaseViewController implements ViewControllerLifeCycle {

    private final ChangeListener<Scene> sceneChangeListener = new SceneChangeListener();
    protected final AppLogger logger = new AppLogger(this.getClass());
    /**
     * Set by the first detach and cleared by each attach, so repeated detaches call
     * onLayoutDetached once. Attaches are never filtered, including a move straight from one scene
     * to another.
     */
    private boolean detachDispatched = false;

    public abstract Region getLayout();

    protected void loadFxml() {
        String fxmlPathFromAnnotation = getFxmlPathFromAnnotation();
        ViewControllerHelper.loadNodeWithExplicitController(this, fxmlPathFromAnnotation);
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        bindLifecycle();
    }

    @Override
    public void bindLifecycle() {
        getLayout().sceneProperty().addListener(sceneChangeListener);
    }

    /**
     * Logs a warning and returns null when the class lacks FXMLView, and loadFxml then passes that
     * null path on.
     */
    private String getFxmlPathFromAnnotation() {
        if (this.getClass().isAnnotationPresent(FXMLView.class)) {
            return this.getClass().getAnnotation(FXMLView.class).path();
        }
        logger.warning("Can't find annotation to get associated fxml path....class in fault : " + this.getClass().getSimpleName());
        return null;
    }

    @Override
    public void destroy() {
        getLayout().sceneProperty().removeListener(sceneChangeListener);
    }

    public final void dispatchLayoutDetached() {
        if (detachDispatched) {
            return;
        }
        detachDispatched = true;
        onLayoutDetached();
    }

    public final void dispatchLayoutAttached() {
        detachDispatched = false;
        onLayoutAttached();
    }

    class SceneChangeListener implements ChangeListener<Scene> {
        @Override
        public void changed(ObservableValue<? extends Scene> observableValue, Scene old, Scene current) {
            if (current == null) {
                dispatchLayoutDetached();
            } else {
                dispatchLayoutAttached();
            }
        }
    }
}
