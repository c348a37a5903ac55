package io.olvid.windows.messenger.fx.settings.history_transfer.common;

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
import javafx.scene.layout.VBox;

/**
 * Toggle-button-shaped card used to pick between history transfer options.
 *
 * <p>Visual: optional icon on the left, title + subtitle in the center, a
 * {@link RadioButton} on the right. The radio's selection state is bound
 * 1:1 to the underlying {@link ToggleButton}, and the card gets the
 * {@code :selected} pseudo-class while the toggle is selected.</p>
 */
public final class HistoryTransferToggleCard {
    /**
     * Shared by every card. It is toggled on the inner content pane rather than the ToggleButton,
     * so stylesheets can target the history-transfer-card surface directly.
     */
    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");

    private HistoryTransferToggleCard() {
    }

    /**
     * Builds a {@code ToggleButton} styled as a full-width selectable
     * card. The caller owns any surrounding toggle group and picks which
     * instance starts selected.
     *
     * @param title      headline (e.g. "Communicate via the file")
     * @param subtitle   body text under the title
     * @param leftIcon   optional pictogram; may be null
     */
    public static ToggleButton build(String title, String subtitle, Node leftIcon) {
        // Wraps the fixed string in a property so both overloads share one build path. The
        // subtitle then never changes.
        return build(title, new SimpleStringProperty(subtitle), leftIcon);
    }

    /**
     * Builds a {@code ToggleButton} styled as a full-width selectable
     * card with a live subtitle. The subtitle binds to {@code subtitle}
     * and follows whatever value it holds at any time.
     *
     * @param title      headline (e.g. "Communicate via the file")
     * @param subtitle   live {@code ObservableValue<String>} driving the body text
     * @param leftIcon   optional pictogram; may be null
     */
    public static ToggleButton build(String title,
                                     ObservableValue<String> subtitle,
                                     Node leftIcon) {
        Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("u-title-md");

        Label subtitleLabel = new Label();
        // The text is bound, so calling setText on this label later would throw. Change the source
        // observable instead.
        subtitleLabel.textProperty().bind(subtitle);
        subtitleLabel.getStyleClass().addAll("u-body", "u-text-secondary");
        subtitleLabel.setWrapText(true);
        // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE. The label's minimum height then
        // follows its wrapped preferred height, so a long subtitle grows the card instead of
        // collapsing to an ellipsis.
        subtitleLabel.setMinHeight(Double.NEGATIVE_INFINITY);

        VBox titleStack = new VBox(titleLabel, subtitleLabel);
        titleStack.setAlignment(Pos.CENTER_LEFT);

        RadioButton radio = new RadioButton();
        // Kept out of keyboard focus so focus never lands on the decorative radio.
        radio.setFocusTraversable(false);
        // The radio is purely visual; selection is driven by the parent
        // ToggleButton via {selectedProperty} binding below. Make it
        // not-pickable so a click on the radio reaches the toggle.
        radio.setMouseTransparent(true);

        BorderPane content = new BorderPane();
        content.getStyleClass().addAll("history-transfer-card", "c-surface-button", "c-surface-button--accent", "u-cr--md");
        ButtonSizeHelper.applyMinHeight(content, ButtonSizeHelper.Size.XL);
        content.setPadding(new Insets(16, 16, 16, 16));
        if (leftIcon != null) {
            BorderPane.setAlignment(leftIcon, Pos.CENTER_LEFT);
            BorderPane.setMargin(leftIcon, new Insets(0, 16, 0, 0));
            content.setLeft(leftIcon);
        }
        BorderPane.setAlignment(radio, Pos.CENTER_RIGHT);
        content.setCenter(titleStack);
        content.setRight(radio);

        // Mouse-transparent so the card's contents don't steal the click
        // from the toggle.
        content.setMouseTransparent(true);

        ToggleButton toggle = new ToggleButton();
        // Lets the toggle stretch to the full width of its container, which makes the card
        // full-width.
        toggle.setMaxWidth(Double.MAX_VALUE);
        toggle.setFocusTraversable(false);
        toggle.getStyleClass().add("c-button--bare");
        toggle.setGraphic(content);
        // The toggle has no text; only the card graphic is shown.
        toggle.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

        // One-way binding: the radio follows the toggle. Calling setSelected on the radio would
        // throw, and the radio belongs to no toggle group.
        radio.selectedProperty().bind(toggle.selectedProperty());
        // The toggle starts unselected, so no initial pseudo-class call is needed. Every later
        // change, including the caller's first selection, passes through this listener.
        toggle.selectedProperty().addListener((obs, oldV, newV) ->
                content.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, newV));

        return toggle;
    }
}
