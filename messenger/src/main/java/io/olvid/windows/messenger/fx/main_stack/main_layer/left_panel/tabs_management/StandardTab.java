/*
 * Builds a navigation tab panel: a header row holding a title label, a secondary label beside it,
 * a stretching spacer and a round settings button sits above a content box that takes the
 * remaining height, while a round primary button floats over the bottom-right corner. The
 * constructor creates every node once, and callers then fill it through the setters or by binding
 * `titleProperty` and `titleRetreatProperty`. Until then the labels show the placeholders "Title"
 * and "(1)".
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management;

import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class StandardTab extends StackPane {
    
    private final Label title_label;
    private final Label title_retreat;
    private final VBox container;
    private final Button round_button;
    private final Button parameter_button;
    
    public StandardTab() {
        setPrefWidth(159.0);
        
        // Mnemonic parsing is off, so an underscore in any text given to this button is shown as
        // is.
        parameter_button = new Button();
        parameter_button.setMnemonicParsing(false);
        
        parameter_button.getStyleClass().addAll("c-button", "c-button--circle");
        ButtonSizeHelper.applySquareWithPadding(parameter_button, ButtonSizeHelper.Size.MD);

        title_label = new Label("Title");
        title_label.getStyleClass().add("u-title-xl");
        
        // Prepare the retreat 
        title_retreat = new Label("(1)");
        title_retreat.getStyleClass().addAll("u-text-lg","u-text-secondary");

        // Insert a spacer to push the parameter button to the right
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        // The wrapper's preferred height follows the title label's height, so the smaller
        // secondary label stays vertically centred against the larger title.
        StackPane retreatWrapper = new StackPane(title_retreat);
        retreatWrapper.prefHeightProperty().bind(title_label.heightProperty());
        StackPane.setAlignment(title_retreat, Pos.CENTER);

        // The child order is title, secondary label, spacer, parameter button, so a node inserted
        // at index 0 appears before the title.
        title_hbox = new HBox(4.0, title_label, retreatWrapper,spacer, parameter_button);
        title_hbox.setAlignment(Pos.CENTER_LEFT);
        title_hbox.setPrefHeight(70.0);
        title_hbox.setPadding(new Insets(0.0, 12.0, 0.0, 12.0));

        container = new VBox();
        VBox.setVgrow(container, Priority.ALWAYS);

        VBox inner = new VBox(title_hbox, container);
        inner.setPrefWidth(111.0);

        round_button = new Button();
        round_button.setMnemonicParsing(false);
        round_button.getStyleClass().addAll("c-button", "c-button--primary", "c-button--circle");
        ButtonSizeHelper.applySquareWithPadding(round_button, ButtonSizeHelper.Size.MD);
        StackPane.setAlignment(round_button, Pos.BOTTOM_RIGHT);
        StackPane.setMargin(round_button, new Insets(0.0, 12.0, 12.0, 0.0));

        // `inner` is added first and `round_button` last, so the button is drawn above the content
        // it floats over.
        getChildren().addAll(inner, round_button);
    }

    /**
     * Public so callers can add nodes to the header directly, for example a back button at index
     * 0.
     */
    public HBox title_hbox;
    
    /**
     * This replaces the whole content; each element gets Vgrow ALWAYS so they share extra height,
     * and an empty call clears the box.
     */
    public void setChildren(Node... elements) {
        for (Node element : elements) {
            VBox.setVgrow(element, Priority.ALWAYS);
        }
        container.getChildren().setAll(elements);
    }
    
    /**
     * The handler is attached to mouse clicks only, not to the button's action event.
     */
    public void setRoundHandler(EventHandler<MouseEvent> eventHandler) {
        round_button.setOnMouseClicked(eventHandler);
    }
    
    public void setParameterHandler(EventHandler<MouseEvent> eventHandler) {
        parameter_button.setOnMouseClicked(eventHandler);
    }
    
    public void hideParameterButton() {
        ViewControllerHelper.hideNode(parameter_button);
    }
    
    public void setTitle(String title) {
        title_label.textProperty().set(title);
    }

    public void setTitleRetreat(String title) {
        title_retreat.textProperty().set(title);
    }

    /**
     * Exposing the label's own property lets callers bind it; once it is bound, calling `setTitle`
     * throws because a bound JavaFX property cannot be set.
     */
    public StringProperty titleProperty() { return title_label.textProperty(); }

    public StringProperty titleRetreatProperty() { return title_retreat.textProperty(); }

    public void setRoundButtonIcon(Node node) {
        round_button.setGraphic(node);
    }
    
    public void disableFloatingButton() {ViewControllerHelper.hideNode(round_button);}
    
    public void setParameterIcon(Node node) {
        parameter_button.setGraphic(node);
    }

    public Node getParameterButton ()
    {
        return parameter_button;
    }
}
