/*
 * Extends the chevron row with a progress ring that occupies the chevron's place: showing the ring
 * hides the chevron, hiding it brings the chevron back. Callers toggle only the ring's visibility.
 */
package io.olvid.windows.messenger.fx.settings.components;

import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;

public class ButtonSettingItemWithLoaderView extends ButtonSettingItemView {

    public final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();


    public ButtonSettingItemWithLoaderView(String labelId) {
        super(labelId);

        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        // negative progress means indeterminate
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(7);
        ringProgressIndicator.setRingWidth(2);
        // Starts hidden, so the chevron shows first.
        ringProgressIndicator.visibleProperty().setValue(false);
        // Bound, so the chevron's visibility must be driven through the ring, never set directly.
        chevron.visibleProperty().bind(ringProgressIndicator.visibleProperty().not());


        // Chevron and ring share one StackPane, so they overlap instead of sitting side by side.
        chevronContainer.getChildren().addAll(ringProgressIndicator);
        // Pinning the container at 20 by 20 keeps the row's layout unchanged when the ring
        // replaces the chevron.
        chevronContainer.setMinSize(20, 20);
        chevronContainer.setPrefSize(20, 20);
        chevronContainer.setMaxSize(20, 20);
    }

}
