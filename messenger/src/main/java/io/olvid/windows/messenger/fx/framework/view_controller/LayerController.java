/*
 * Requires implementers to expose their layout as a LayerAnchorPane.
 */
package io.olvid.windows.messenger.fx.framework.view_controller;

import io.olvid.windows.messenger.fx.custom_components.layers.LayerAnchorPane;

public interface LayerController {
    LayerAnchorPane getLayout();
}
