/*
 * Lets a layer register hide and show callbacks, which are triggered by onHideLayer and
 * onShowLayer.
 */
package io.olvid.windows.messenger.fx.custom_components.layers;

public interface LayerLifeCycleListener {
    public void setOnHideAction(Runnable behaviour);
    public void setOnShowAction(Runnable behaviour);
    public void onHideLayer();
    public void onShowLayer();
}
