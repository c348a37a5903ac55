/*
 * Builds a note-editing dialog with a header (title and close button), a wrapping description, a
 * growing text area, and a cancel and save row. No text or handler is set here. Callers reach each
 * control through the getters to fill in texts and attach actions, so behaviour lives entirely in
 * whoever creates the view.
 */
package io.olvid.windows.messenger.fx.custom_components.cards;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class NoteModalView extends VBox {

    private final Label titleLabel;
    private final Label descriptionLabel;
    private final TextArea noteTextArea;
    private final Button closeButton;
    private final Button cancelButton;
    private final Button saveButton;

    public NoteModalView() {
        setAlignment(Pos.TOP_LEFT);
        setPadding(new Insets(24));
        setSpacing(24);
        setMinWidth(500);
        // The 400 minimum height can exceed what the children need, and the text area's vertical
        // grow absorbs the difference.
        setMinHeight(400);
        getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);
        header.setSpacing(16);

        titleLabel = new Label();
        titleLabel.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20);
        closeButton = new Button("", closeIcon);
        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);
        header.getChildren().addAll(titleLabel, spacer, closeButton);

        descriptionLabel = new Label();
        descriptionLabel.getStyleClass().add("u-text-primary");
        descriptionLabel.setWrapText(true);
        // With the box's 24 spacing, the -12 top margin leaves an effective 12-pixel gap between
        // the header and the description.
        VBox.setMargin(descriptionLabel, new Insets(-12, 0, 0, 0));

        noteTextArea = new TextArea();
        noteTextArea.setWrapText(true);
        // Ten rows sets only the preferred height; Vgrow ALWAYS then lets the area take any extra
        // height the dialog gives it.
        noteTextArea.setPrefRowCount(10);
        VBox.setVgrow(noteTextArea, Priority.ALWAYS);

        HBox buttonBox = new HBox(12);
        buttonBox.setAlignment(Pos.CENTER);
        buttonBox.setFillHeight(true);
        buttonBox.setMaxWidth(Double.MAX_VALUE);
        buttonBox.setPrefWidth(Double.MAX_VALUE);
        VBox.setVgrow(buttonBox, Priority.NEVER);

        cancelButton = new Button();
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MD);
        cancelButton.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(cancelButton, Priority.ALWAYS);

        saveButton = new Button();
        saveButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(saveButton, ButtonSizeHelper.Size.MD);
        // Enter triggers the save button's action when the focused control does not consume the
        // key itself.
        saveButton.setDefaultButton(true);
        saveButton.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(saveButton, Priority.ALWAYS);

        buttonBox.getChildren().addAll(cancelButton, saveButton);

        getChildren().addAll(header, descriptionLabel, noteTextArea, buttonBox);
    }

    /**
     * The getters return the live nodes, so changes callers make to them appear directly in the
     * dialog.
     */
    public Label getTitleLabel() {
        return titleLabel;
    }

    public Label getDescriptionLabel() {
        return descriptionLabel;
    }

    public TextArea getNoteTextArea() {
        return noteTextArea;
    }

    public Button getCloseButton() {
        return closeButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getSaveButton() {
        return saveButton;
    }
}
