package io.olvid.windows.messenger.fx.modal.standard_ui.button;

import java.util.function.Consumer;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;

/**
 * Fluent setup of a single button. Every with* returns the configurator, and build() returns the
 * button together with its ModalButtonType.
 */
public interface ButtonConfiguration {
    //the public api
    ButtonBuilder.ButtonData build();

    /**
     * Replaces the mouse-clicked handler instead of adding one, so calling it twice keeps only the
     * last handler.
     */
    ButtonConfiguration withAction(EventHandler<MouseEvent> mouseEvent);
    ButtonConfiguration withGraphic(Node icon);

    /**
     * Allow to apply a style to the button
     * @param buttonStyler You message to style the button
     * @return The button configurator
     */
    ButtonConfiguration withCustomInstance(Consumer<Button> buttonStyler);

    /**
     * You can use this helper to get a standard values
     * @param buttonType The button default stle
     * @return The button configurator
     */
    ButtonConfiguration withStandardButtonDefault(ModalButtonType buttonType);

    /**
     * Binds the disabled state, after which it can no longer be set directly.
     */
    ButtonConfiguration withDisabledProperty(BooleanBinding disabledProperty);

    ButtonConfiguration withText(StringProperty stringProperty);

    ButtonConfiguration withText(String text);
}
