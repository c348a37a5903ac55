package io.olvid.windows.messenger.fx.modal.standard_ui.button;

import java.util.function.Consumer;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;

/**
 * Factory to build customized {@link javafx.scene.control.Button} to be added to
 * {@link io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalBuilder}<br>
 * To have a standard behavior open, use {@link ButtonBuilder#withStandardButtonDefault(ModalButtonType)} with
 * <ul>
 *     <li>{@link ModalButtonType#NEXT_ARROW} for a next button</li>
 *     <li>{@link ModalButtonType#NEXT_ARROW_SQUARE} for a floating square next button</li>
 *     <li>{@link ModalButtonType#CANCEL} for a cancel button</li>
 *     <li>{@link ModalButtonType#TEXT_PRIMARY} for a wider button</li>
 * </ul>
 * To set the on action method of your button, prefer the
 * {@link ButtonBuilder#withAction(EventHandler)} instead of
 * {@link Button#addEventHandler(EventType, EventHandler)}.<br>
 * You can use {@link ButtonBuilder#withCustomInstance(Consumer)} if we don't provide the needed customization.
 */
@Deprecated
public class ButtonBuilder implements ButtonConfiguration {
    /**
     * One Button instance per builder. Every with* call changes it, and build() hands out this
     * same instance, so configuring after build() still changes the returned button.
     */
    Button button = new Button();
    /**
     * Stays NONE unless withStandardButtonDefault is called. The modal wrapper reads this type to
     * wire cancel buttons and to decide whether the button stretches.
     */
    private ModalButtonType type = ModalButtonType.NONE;

    /**
     * The button configurator.<br>
     * To have a standard behavior open, use {@link ButtonBuilder#withStandardButtonDefault(ModalButtonType)} with
     * <ul>
     *     <li>{@link ModalButtonType#NEXT_ARROW} for a next button</li>
     *     <li>{@link ModalButtonType#NEXT_ARROW_SQUARE} for a floating square next button</li>
     *     <li>{@link ModalButtonType#CANCEL} for a cancel button</li>
     *     <li>{@link ModalButtonType#TEXT_PRIMARY} for a wider button</li>
     * </ul>
     */
    @Override
    public ButtonData build() {
        // The record pairs the live button with its type. Nothing is copied, so later changes to
        // the button show up in every holder of this record.
        return new ButtonData(button, type);
    }

    /**
     * The button with it's type
     * @param button The button instance
     * @param type The type of the button
     */
    public record ButtonData(Button button, ModalButtonType type) {
    }


    /*Actions*/

    /**
     * Set the action to execute when the button is clicked
     * @param mouseEvent The function to execute when the button is clicked
     * @return The button configurator
     */
    @Override
    public ButtonConfiguration withAction(EventHandler<MouseEvent> mouseEvent) {
        // setOnMouseClicked replaces any earlier handler, so only the last withAction call takes
        // effect. The button's onAction is left untouched.
        button.setOnMouseClicked(mouseEvent);
        return this;
    }

    @Override
    public ButtonConfiguration withGraphic(Node graphic) {
        button.setGraphic(graphic);
        return this;
    }

    @Override
    public ButtonConfiguration withCustomInstance(Consumer<Button> buttonStyler) {
        buttonStyler.accept(button);
        return this;
    }

    /**
     * You can use this helper to get a standard values
     * @param buttonType The button default stle
     * @return The button configurator
     */
    @Override
    public ButtonConfiguration withStandardButtonDefault(ModalButtonType buttonType) {
        // The type is recorded before styling so build() reports the type that was applied. Style
        // classes are appended each call, so a second call keeps the first call's classes.
        this.type = buttonType;
        ModalButtonType.adaptButton(buttonType, button);
        return this;
    }

    @Override
    public ButtonConfiguration withDisabledProperty(BooleanBinding disabledProperty) {
        // Once bound, setting the disable state directly on the button throws. The binding must be
        // the only source of the disabled state.
        button.disableProperty().bind(disabledProperty);
        return this;
    }

    @Override
    public ButtonConfiguration withText(StringProperty stringProperty) {
        // After this binding a later withText(String) throws, because a bound property cannot be
        // set.
        button.textProperty().bind(stringProperty);
        return this;
    }

    @Override
    public ButtonConfiguration withText(String text) {
        // NEXT_ARROW and NEXT_ARROW_SQUARE clear the text, so text set before
        // withStandardButtonDefault with those types is lost.
        button.setText(text);
        return this;
    }
}
