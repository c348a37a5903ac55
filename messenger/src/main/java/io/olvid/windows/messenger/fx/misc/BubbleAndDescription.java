/*
 * Shows a title and subtitle with an identity bubble of size 25 in the left slot and a
 * line-limited text flow as the subtitle.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.misc.textflow.EmojiTextFlow;
import io.olvid.windows.messenger.fx.misc.textflow.LineLimitedTextFlow;
import io.olvid.windows.messenger.misc.Either;

import javafx.scene.control.Label;

/**
 * {@link BubbleAndDescription} extends {@link TitleAndSubtitle} by adding an {@link IdentityBubble} on the left side.
 */
public class BubbleAndDescription extends TitleAndSubtitle {
    public final IdentityBubble bubble = new IdentityBubble(25.);

    public BubbleAndDescription() {
        this.setLeft(bubble);

        // The subtitle's maximum width follows the centre box width, so its line limit applies at
        // the column's actual width.
        this.subtitleMaxWidthProperty().bind(this.centerVBox.widthProperty());
    }

    @Override
    protected Either<EmojiTextFlow, Label> makeSubtitle() {
        return Either.left(new LineLimitedTextFlow());
    }
}
