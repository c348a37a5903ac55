package io.olvid.windows.messenger.fx.custom_components;

import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Builds a selectable card: a left icon, title + description,
 * and a trailing radio.
 */
public final class SelectableToggleCard {

    /**
     * Applied to the card content by the listener at the end of build.
     */
    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");

    private SelectableToggleCard() {
    }

    /**
     * Creates a selectable card containing a left icon (or null), a title and a
     * description, with a trailing radio button reflecting the toggle state.
     */
    public static ToggleButton build(String title, String subtitle, Node leftIcon) {
        // A fixed subtitle is wrapped in a property so both overloads share one build path.
        return build(title, new SimpleStringProperty(subtitle), leftIcon);
    }

    /**
     * Creates a selectable card containing a left icon (or null), a title and a
     * dynamic description, with a trailing radio button reflecting the toggle state.
     */
    public static ToggleButton build(String title, ObservableValue<String> subtitle, Node leftIcon) {
        Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("u-title-md");

        Label subtitleLabel = new Label();
        // Bound, so the subtitle updates live. Setting the label's text directly afterwards would
        // throw.
        subtitleLabel.textProperty().bind(subtitle);
        subtitleLabel.getStyleClass().addAll("u-body", "u-text-secondary");
        subtitleLabel.setWrapText(true);
        // Keeps wrapped subtitle lines from being cut off when the card is squeezed vertically.
        subtitleLabel.setMinHeight(Region.USE_PREF_SIZE);

        VBox center = new VBox(titleLabel, subtitleLabel);
        center.setAlignment(javafx.geometry.Pos.CENTER_LEFT);

        RadioButton radio = new RadioButton();
        // The radio only displays state. The toggle drives it through the binding below, and
        // clicks pass through to the toggle.
        radio.setFocusTraversable(false);
        radio.setMouseTransparent(true);

        BorderPane content = new BorderPane();
        content.getStyleClass().addAll("c-choice-card", "c-surface-button", "c-surface-button--accent", "u-cr--md");
        ButtonSizeHelper.applyMinHeight(content, ButtonSizeHelper.Size.XL);
        content.setPadding(new Insets(16, 16, 16, 16));
        // With a null icon the left slot stays empty and no margin is set.
        if (leftIcon != null) {
            BorderPane.setAlignment(leftIcon, javafx.geometry.Pos.CENTER_LEFT);
            BorderPane.setMargin(leftIcon, new Insets(0, 16, 0, 0));
            content.setLeft(leftIcon);
        }
        BorderPane.setAlignment(radio, javafx.geometry.Pos.CENTER_RIGHT);
        content.setCenter(center);
        content.setRight(radio);
        // The card is rendered inside the toggle button — never let the inner nodes
        // swallow the click.
        content.setMouseTransparent(true);

        ToggleButton toggle = new ToggleButton();
        // Lets the toggle stretch to the full width of its container.
        toggle.setMaxWidth(Double.MAX_VALUE);
        toggle.setFocusTraversable(false);
        toggle.getStyleClass().add("c-button--bare");
        toggle.setGraphic(content);
        toggle.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        // One-way binding: the radio follows the toggle and cannot be selected any other way.
        radio.selectedProperty().bind(toggle.selectedProperty());
        // Updated only on change. That is enough at creation because a new ToggleButton starts
        // unselected.
        toggle.selectedProperty().addListener((obs, oldVal, newVal) ->
                content.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, newVal));
        return toggle;
    }
}
