/*
 * Builds a fixed-width edit dialog with a header (title and close button), a clickable avatar with
 * a camera badge, a main text field, a secondary field that starts hidden, and a cancel and save
 * row. Callers fill it through the setters: titles, label texts, field values, the avatar graphic
 * and Runnable callbacks for close, cancel, save and avatar choice. Values come back through the
 * value getters or the exposed TextFields. Each setOn call replaces the button's earlier handler,
 * and the dialog's maximum height follows the content's height up to a cap of 550.
 */
package io.olvid.windows.messenger.fx.custom_components.cards;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

public class EditInfoModalView extends VBox {

    private final Label titleLabel;
    private final Button closeButton;
    private final VBox avatarBlock;
    private final StackPane avatarWrapper;
    private final Button avatarButton;
    private final StackPane cameraOverlay;
    private final TextFlow avatarLabel;
    private final VBox mainFieldBlock;
    private final TextFlow mainFieldLabel;
    private final TextField mainField;
    private final VBox secondaryFieldBlock;
    private final TextFlow secondaryFieldLabel;
    private final TextField secondaryField;
    private final Button cancelButton;
    private final Button saveButton;
    /**
     * Holds every section below the header, so the height binding in the constructor measures
     * these sections without the header.
     */
    private final VBox contentContainer;

    public EditInfoModalView() {
        // The 16 is the gap between the header and the content container, the only two children
        // added to this box.
        super(16);
        setAlignment(Pos.TOP_CENTER);
        setPadding(new Insets(24));
        // Setting min and max to the same 500 pins the width, so long texts wrap or clip instead
        // of widening the dialog.
        setMinWidth(500);
        setMaxWidth(500);
        getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        // Header
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);

        titleLabel = new Label();
        titleLabel.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20);
        closeButton = new Button("", closeIcon);
        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);
        header.getChildren().addAll(titleLabel, spacer, closeButton);

        // Sections dynamiques
        avatarBlock = new VBox(10);
        avatarBlock.setAlignment(Pos.CENTER);

        avatarWrapper = new StackPane();
        avatarButton = new Button();
        // setAll drops the Button's default "button" style class, so only the c-profile-button
        // styling applies to the avatar.
        avatarButton.getStyleClass().setAll("c-profile-button");

        cameraOverlay = new StackPane();

        Circle cameraCircle = new Circle(12);
        cameraCircle.getStyleClass().addAll("c-shape", "c-shape--primary");

        Node cameraIcon = FxIcons.icon(FxIcons.CAMERA(), 10, 10, 10, 10);
        cameraIcon.getStyleClass().add("fx-icon--on-primary");

        cameraOverlay.getChildren().addAll(cameraCircle, cameraIcon);
        // Clicks pass through the badge to avatarButton underneath, so clicking on the camera
        // still fires the choose-avatar action.
        cameraOverlay.setMouseTransparent(true);

        avatarWrapper.getChildren().addAll(avatarButton, cameraOverlay);
        StackPane.setAlignment(cameraOverlay, Pos.CENTER);

        avatarLabel = new TextFlow();
        avatarLabel.setTextAlignment(TextAlignment.CENTER);

        avatarBlock.getChildren().addAll(avatarWrapper, avatarLabel);

        mainFieldBlock = new VBox(8);
        mainFieldBlock.setMaxWidth(Double.MAX_VALUE);

        mainFieldLabel = new TextFlow();
        mainFieldLabel.setTextAlignment(TextAlignment.LEFT);

        mainField = new TextField();
        mainField.setMaxWidth(Double.MAX_VALUE);
        mainField.getStyleClass().add("c-input");

        mainFieldBlock.getChildren().addAll(mainFieldLabel, mainField);

        secondaryFieldBlock = new VBox(8);
        secondaryFieldBlock.setMaxWidth(Double.MAX_VALUE);

        secondaryFieldLabel = new TextFlow();
        secondaryFieldLabel.setTextAlignment(TextAlignment.LEFT);

        secondaryField = new TextField();
        secondaryField.setMaxWidth(Double.MAX_VALUE);
        secondaryField.getStyleClass().add("c-input");

        secondaryFieldBlock.getChildren().addAll(secondaryFieldLabel, secondaryField);
        // Starts hidden and takes no space until a caller passes true to setSecondaryFieldVisible.
        setSecondaryFieldVisible(false);

        HBox buttons = new HBox(12);
        buttons.setAlignment(Pos.CENTER);
        buttons.setFillHeight(true);
        buttons.setMaxWidth(Double.MAX_VALUE);
        buttons.setPrefWidth(Double.MAX_VALUE);
        VBox.setVgrow(buttons, Priority.NEVER);

        cancelButton = new Button();
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MD);
        cancelButton.setPrefHeight(44);
        cancelButton.setMaxWidth(Double.MAX_VALUE);
        // Both buttons grow with ALWAYS and have an unbounded max width, so together they take up
        // the row's spare width instead of keeping their preferred size.
        HBox.setHgrow(cancelButton, Priority.ALWAYS);

        saveButton = new Button();
        saveButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(saveButton, ButtonSizeHelper.Size.MD);
        saveButton.setPrefHeight(44);
        saveButton.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(saveButton, Priority.ALWAYS);

        buttons.getChildren().addAll(cancelButton, saveButton);

        contentContainer = new VBox(16);
        contentContainer.getChildren().addAll(avatarBlock, mainFieldBlock, secondaryFieldBlock, buttons);

        // Recomputed whenever the content height changes. For example, content 400 high gives a
        // max of 475, while content 520 high gives 595, which is capped to 550.
        maxHeightProperty().bind(
                Bindings.createDoubleBinding(
                        () -> Math.min(contentContainer.getHeight() + 75, 550),
                        contentContainer.heightProperty()
                )
        );

        getChildren().addAll(header, contentContainer);
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setAvatarNode(Node node) {
        avatarButton.setGraphic(node);
    }

    public void setAvatarTexts(String mainText, String hintText) {
        // setAll replaces the flow's earlier children, so repeated calls swap the text instead of
        // appending more.
        avatarLabel.getChildren().setAll(buildPrimarySecondaryText(mainText, hintText));
    }

    public void setMainFieldTexts(String mainText, String hintText) {
        mainFieldLabel.getChildren().setAll(buildPrimarySecondaryText(mainText, hintText));
    }

    public void setSecondaryFieldTexts(String mainText, String hintText) {
        secondaryFieldLabel.getChildren().setAll(buildPrimarySecondaryText(mainText, hintText));
    }

    public void setMainFieldValue(String value) {
        mainField.setText(value);
    }

    public void setSecondaryFieldValue(String value) {
        secondaryField.setText(value);
    }

    public String getMainFieldValue() {
        return mainField.getText();
    }

    public String getSecondaryFieldValue() {
        return secondaryField.getText();
    }

    /**
     * Returns the live control, so callers can add listeners or request focus, and any edit they
     * make shows in the dialog.
     */
    public TextField getMainField() {
        return mainField;
    }

    public TextField getSecondaryField() {
        return secondaryField;
    }

    /**
     * Clearing managed as well as visible takes the block out of layout, so no blank slot or extra
     * 16-pixel gap is left where it was.
     */
    public void setSecondaryFieldVisible(boolean visible) {
        secondaryFieldBlock.setVisible(visible);
        secondaryFieldBlock.setManaged(visible);
    }

    public void setOnChooseAvatar(Runnable action) {
        // The action is captured by the lambda; a null action fails with a NullPointerException
        // only when the button is clicked, not here.
        avatarButton.setOnAction(event -> action.run());
    }

    public void setOnClose(Runnable action) {
        closeButton.setOnAction(event -> action.run());
    }

    public void setOnCancel(Runnable action) {
        cancelButton.setOnAction(event -> action.run());
    }

    public void setOnSave(Runnable action) {
        saveButton.setOnAction(event -> action.run());
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setSaveText(String text) {
        saveButton.setText(text);
    }

    /**
     * Null texts become empty strings. The single space between the main text and the hint is
     * always added, even when the hint is empty, and only the hint gets the secondary style.
     */
    private Node[] buildPrimarySecondaryText(String mainText, String hintText) {
        Text main = new Text(mainText == null ? "" : mainText);
        main.getStyleClass().add("u-text-primary");

        Text space = new Text(" ");

        Text hint = new Text(hintText == null ? "" : hintText);
        hint.getStyleClass().add("u-text-secondary");

        return new Node[]{main, space, hint};
    }
}
