/*
 * Builds a stateless, centered column showing the given identity's name and a subtitle, followed
 * by Start and Cancel buttons. The buttons run the caller's onAccept and onCancel runnables on
 * click, and nothing here tracks which one was pressed. The final class has a package-private
 * constructor, so only code in this package can create it.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_destination;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Identity-aware prompt: display name + descriptive subtitle, plus "Start" (primary) and "Cancel"
 * (secondary) buttons.
 */
final class DestinationPromptView extends VBox {

    DestinationPromptView(OwnedIdentityInfo ownedIdentityInfo, Runnable onAccept, Runnable onCancel) {
        // Children are 8px apart; with the start button's 16px top margin the gap above it is
        // 24px.
        super(8);
        this.setAlignment(Pos.CENTER);
        this.setMaxWidth(Double.MAX_VALUE);
        this.setFillWidth(true);

        // Display name (u-title-lg + u-font-bold).
        String displayName = ownedIdentityInfo.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
        // The custom name is preferred, in first-last order, and a null result becomes an empty
        // label.
        Label nameLabel = new Label(displayName != null ? displayName : "");
        nameLabel.getStyleClass().addAll("u-title-lg", "u-font-bold");
        nameLabel.setTextAlignment(TextAlignment.CENTER);

        // Subtitle (u-title-md + u-text-secondary).
        Label subtitle = new Label(ViewControllerHelper.getString("history_transfer_destination_request_subtitle_label"));
        subtitle.getStyleClass().addAll("u-title-md", "u-text-secondary");
        subtitle.setTextAlignment(TextAlignment.CENTER);
        // Wrapping lets a long subtitle break over several lines within the column width.
        subtitle.setWrapText(true);

        Button startButton = FxButtons.create(onAccept)
                .label(ViewControllerHelper.getString("history_transfer_destination_start_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new javafx.geometry.Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        // 16px above the primary action.
        VBox.setMargin(startButton, new javafx.geometry.Insets(16, 0, 0, 0));

        // The outline style sets Cancel apart from the primary Start button above it.
        Button cancelButton = FxButtons.create(onCancel)
                .label(ViewControllerHelper.getString("history_transfer_destination_cancel_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new javafx.geometry.Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--secondary-outline")
                .build();

        // Order fixes the layout from top to bottom: name, subtitle, Start, Cancel.
        this.getChildren().addAll(nameLabel, subtitle, startButton, cancelButton);
    }
}
