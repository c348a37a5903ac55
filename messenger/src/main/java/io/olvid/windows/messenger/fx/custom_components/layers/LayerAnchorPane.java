/*
 * A StackPane that holds one hide callback and one show callback and runs the matching one when
 * the layer lifecycle methods fire.
 */
package io.olvid.windows.messenger.fx.custom_components.layers;

import javafx.scene.layout.StackPane;

public class LayerAnchorPane  extends StackPane implements LayerLifeCycleListener {
    private Runnable onHide;
    private Runnable onShow;

    @Override
    public void onHideLayer() {
      // With no callback set, nothing happens; setting a new callback replaces the old one.
      if (onHide != null) {
          onHide.run();
      }
    }

    @Override
    public void onShowLayer() {
      if (onShow != null) {
          onShow.run();
      }
    }

    @Override
    public void setOnHideAction(Runnable behaviour) {
        onHide = behaviour;
    }

    @Override
    public void setOnShowAction(Runnable behaviour) {
        onShow = behaviour;
    }
}
