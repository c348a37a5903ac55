/*
 * Builds a rounded modal panel that stacks a header (title, stretching filler, close button), an
 * optional description, a caller-supplied list node and a forward-arrow validate button in one
 * vertical column. Callers set the texts and attach button actions through the public fields after
 * construction, since the view wires no handlers itself.
 */
package io.olvid.windows.messenger.fx.modal.standard_ui.state_builder;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ModalButtonType;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ModalListSelectionView extends StackPane {

    public final VBox contentContainer;
    public final HBox header;
    public final Label title;
    public final Label description;
    public final SvgSizeable closeIcon;

    public final Button closeButton;
    public final Button validateButton;

    public ModalListSelectionView(Node listViewContainer) {
        this.contentContainer = new VBox();
        this.header = new HBox();
        // title
        this.title = new Label();
        this.setAlignment(Pos.TOP_CENTER);
        this.title.getStyleClass().add("u-title-xl");

        // description
        this.description = new Label();
        this.description.getStyleClass().add("u-title-lg");
        // Together with the next line, an empty description is hidden and also takes no space in
        // the column.
        this.description.managedProperty().bind(this.description.visibleProperty());
        this.description.visibleProperty().bind(this.description.textProperty().isNotEmpty());
        // close button in header
        var filler = new Region();
        // The filler absorbs spare width, pushing the close button to the header's right edge.
        HBox.setHgrow(filler, Priority.ALWAYS);

        this.closeIcon = new SvgSizeable();
        this.closeIcon.getStyleClass().addAll("svg-close", "icon-black", "icon-large");
        this.closeButton = new Button();
        this.closeButton.setGraphic(this.closeIcon);
        // As the cancel button, it is fired when Escape is pressed in the scene.
        this.closeButton.setCancelButton(true);
        this.closeButton.getStyleClass().add("c-button");

        this.header.getChildren().addAll(title, filler, closeButton);
        this.header.setPadding(new Insets(0, 0, 12, 8));
        this.header.setAlignment(Pos.CENTER);

        this.contentContainer.getChildren().addAll(header, description, listViewContainer);
        this.contentContainer.setPadding(new Insets(12, 12, 18, 12));

        // validate button
        this.validateButton = new Button();
        ModalButtonType.adaptButton(ModalButtonType.NEXT_ARROW, validateButton);
        VBox.setMargin(this.validateButton, new Insets(12, 0, 0, 0));
        // This centres the button's own content, not the button's position in the column.
        this.validateButton.setAlignment(Pos.CENTER);
        // Right alignment places children narrower than the column, such as the validate button,
        // at its right edge.
        this.contentContainer.setAlignment(Pos.TOP_RIGHT);
        this.contentContainer.getChildren().add(validateButton);

        this.getChildren().add(contentContainer);
        this.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");


    }
}
