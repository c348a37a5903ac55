package io.olvid.windows.messenger.fx.custom_components;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

/**
 * An HBox whose child alignment is fixed at construction, TOP_CENTER when no position is given.
 */
public class AlignableContainer extends HBox {

    /**
     * init AlignableContainer with preferred align
     *
     * @param alignmentPosition align value
     */
    public AlignableContainer(Pos alignmentPosition) {
        super();
        setAlignment(alignmentPosition);

    }

    /**
     * init HBox with default align TOP_CENTER
     */
    public AlignableContainer() {
        super();
        setAlignment(Pos.TOP_CENTER);
    }
}
