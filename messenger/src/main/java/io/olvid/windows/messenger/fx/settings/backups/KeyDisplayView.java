/*
 * Builds the body of the key-display modal as one vertical stack. The stack holds a header row
 * with a title and a close icon, an upper card with a key icon, a title and a centred explanation,
 * and a lower card with the key text and a right-aligned copy link. A full-width confirm button
 * sits at the bottom. All members are public so the owning controller can bind the key text and
 * attach click handlers. The view itself attaches no behaviour.
 */
package io.olvid.windows.messenger.fx.settings.backups;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.settings.components.KeyTextInputField;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * The header, both cards, the link row and the button share a maximum width of 491, so they line
 * up as one column. If you change one of these widths, change the others to match.
 */
public class KeyDisplayView extends VBox {
    public final HBox header = new HBox();
    public final Label headerTitle = new Label();
    /**
     * This empty region grows to take the spare width in the header. That pushes the close icon to
     * the far right, away from the title.
     */
    public final Region sep = new Region();
    public final StackPane closeIconContainer = new StackPane();

    public final VBox upperContainer = new VBox();
    public final SvgSizeable keyIcon =  new SvgSizeable();
    public final StackPane keyIconContainer = new StackPane();
    public final Label yourKeyLabel = new Label();
    /**
     * The description is a styled text area rather than a Label, and its text is set with
     * replaceText below.
     */
    public final RichStyledArea description = new RichStyledArea(RichStyledConfiguration.style());

    public final VBox lowerContainer = new VBox();
    /**
     * The key field is narrower (400) than the card around it, and it wraps its text. A long key
     * therefore breaks across lines inside the 32-pixel margins instead of widening the card.
     */
    public final KeyTextInputField key = new KeyTextInputField(false);
    public final HBox hyperLinkContainer = new HBox();
    public final Hyperlink copyHyperlink = new Hyperlink();

    public final Button doneButton = new Button();

    public KeyDisplayView() {
        super();

        headerTitle.setText(ViewControllerHelper.getString("your_backup_key_label"));

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 12, 12, 12, 12);
        closeIconContainer.getChildren().addAll(
                closeIcon
        );

        headerTitle.getStyleClass().addAll("u-title-xl");

        HBox.setHgrow(sep, Priority.ALWAYS);

        header.setPrefHeight(86);
        header.setMaxWidth(491.);

        header.getChildren().addAll(
                headerTitle,
                sep,
                closeIconContainer
        );

        keyIcon.getStyleClass().addAll("icon-key", "icon-large", "icon-pink-backup-key");

        keyIconContainer.getChildren().addAll(
                keyIcon
        );

        yourKeyLabel.setText(ViewControllerHelper.getString("your_key_label"));
        yourKeyLabel.getStyleClass().addAll("u-title-xl");

        description.setMaxWidth(491.);
        description.replaceText(ViewControllerHelper.getString("display_key_explanation"));
        description.setTextAlignment(TextAlignment.CENTER);

        upperContainer.getChildren().addAll(
                keyIconContainer,
                yourKeyLabel,
                description
        );

        upperContainer.setMaxWidth(491.);
        upperContainer.setMinHeight(225.);
        upperContainer.setSpacing(16);
        upperContainer.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");
        upperContainer.setAlignment(Pos.TOP_CENTER);
        // The top margin of 28 spaces the icon from the card's top edge. The 32-pixel side margins
        // below keep the title and the centred description off the card's sides.
        VBox.setMargin(keyIconContainer, new Insets(28, 0, 0, 0));

        VBox.setMargin(yourKeyLabel, new Insets(0, 32, 0, 32));
        VBox.setMargin(description, new Insets(0, 32, 32, 32));

        key.setMaxWidth(400);
        key.setWrapText(true);

        key.getStyleClass().addAll("u-title-xl");


        VBox.setMargin(key, new Insets(32, 32, 32, 32));

        copyHyperlink.getStyleClass().addAll("u-body");
        copyHyperlink.setText(ViewControllerHelper.getString("copy_your_key_hyperlink_label"));

        // Right alignment inside a row capped at 491 puts the copy link under the key's right
        // edge.
        hyperLinkContainer.setAlignment(Pos.CENTER_RIGHT);
        hyperLinkContainer.getChildren().addAll(
                copyHyperlink
        );

        hyperLinkContainer.setMaxWidth(491.);

        lowerContainer.setMinHeight(160.);
        lowerContainer.setMaxWidth(491.);
        lowerContainer.setAlignment(Pos.CENTER);

        lowerContainer.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");

        lowerContainer.getChildren().addAll(
                key,
                hyperLinkContainer
        );

        doneButton.setText(ViewControllerHelper.getString("display_key_noted_button_label"));
        doneButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");

        // This applies the large button size together with its padding, matching the title-large
        // label style.
        ButtonSizeHelper.applyWithPadding(doneButton, ButtonSizeHelper.Size.LG);

        doneButton.setMaxWidth(491);
        doneButton.setAlignment(Pos.CENTER);


        setAlignment(Pos.TOP_CENTER);
        getStyleClass().addAll("o-stack", "o-stack--lg");
        getChildren().addAll(
                header,
                upperContainer,
                lowerContainer,
                doneButton
        );
    }
}
