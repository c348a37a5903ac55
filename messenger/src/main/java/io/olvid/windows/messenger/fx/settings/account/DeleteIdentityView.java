/*
 * Shows the delete-identity pane: a card with a danger icon, a title, a read-only centered
 * description and a full-width danger button. The button only runs the callback given to the
 * constructor. In this package that callback opens the confirmation modal rather than deleting
 * anything.
 */
package io.olvid.windows.messenger.fx.settings.account;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getString;

public class DeleteIdentityView extends VBox {
    public VBox root = new VBox(12);
    private VBox contentBox = new VBox(16);
    private final Runnable callback;

    public DeleteIdentityView(Runnable callback) {
        this.callback = callback;
        // configureContent replaces contentBox with the built card, so it must run before the box
        // is added to the children; otherwise the empty initial VBox would be shown instead.
        configureContent();
        getChildren().addAll(contentBox);
    }

    private void configureContent() {
        String btnLabel = getString("delete_identity_confirm_button");
        Button btn = FxButtons.create(callback)
                .label(btnLabel)
                .fullWidth()
                .addStyleClasses("c-button", "c-button--danger")
                .sizeWithPadding(ButtonSizeHelper.Size.MD)
                .build();

        Node danger = FxIcons.icon(FxIcons.DANGER(), 56, 56, 56, 56);

        contentBox = createCard(danger,
                getString("delete_identity_title"),
                getString("delete_identity_description"),
                btn);
    }

    /**
     * Stacks the icon, title, description and an optional button in a centered, spaced column;
     * with a null button the card has no action. The margins give the icon space above it and give
     * the text and button side insets. The minimum height keeps the card at least 266 tall even
     * when the text is short.
     */
    public VBox createCard(Node icon, String title, String description, Button actionBtn) {
        VBox cardContainer = new VBox();
        Label titleLabel = new Label();

        RichStyledArea descriptionArea = new RichStyledArea(RichStyledConfiguration.style());

        titleLabel.setText(title);
        titleLabel.getStyleClass().addAll("u-title-xl");

        descriptionArea.setMaxWidth(553);
        descriptionArea.replaceText(description);
        descriptionArea.setTextAlignment(TextAlignment.CENTER);
        descriptionArea.setEditable(false);

        cardContainer.getChildren().addAll(icon, titleLabel, descriptionArea);

        if (actionBtn != null) {
            cardContainer.getChildren().add(actionBtn);
            VBox.setMargin(actionBtn, new Insets(0, 32, 32, 32));
        }

        cardContainer.setMaxWidth(Double.MAX_VALUE);
        cardContainer.setMinHeight(266);

        cardContainer.setAlignment(Pos.CENTER);
        cardContainer.setSpacing(16);

        cardContainer.getStyleClass().addAll(
                "o-container",
                "o-container--secondary",
                "o-container--round-sm",
                "o-container--inset-sm"
        );

        VBox.setMargin(icon, new Insets(28, 0, 0, 0));
        VBox.setMargin(titleLabel, new Insets(0, 32, 0, 32));
        VBox.setMargin(descriptionArea, new Insets(0, 32, 0, 32));

        return cardContainer;
    }
}
