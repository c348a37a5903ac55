/*
 * Shows the zip-export step that asks whether the archive should be encrypted, with the shared key
 * badge, a title, a description and two full-width buttons. Each button writes the choice into the
 * view model before it calls the matching callback. Later steps therefore read
 * zipEncryptionEnabled, and on skip an emptied zipPassword, instead of any state held in this
 * view.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.zip_export;

import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;

import java.util.List;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ZipExportEncryptionChoiceView extends VBox {

    /**
     * These are the same badge and glyph sizes the password view uses, so the key badge looks the
     * same on both steps.
     */
    private static final double BADGE_SIZE = 36;
    private static final double GLYPH_SIZE = 32;

    public ZipExportEncryptionChoiceView(HistoryTransferViewModel viewModel,
                                         Runnable onEncryptChosen,
                                         Runnable onSkipChosen) {
        super(16);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        var badge = ZipExportBadges.encryptKey(BADGE_SIZE, GLYPH_SIZE);

        var title = new Label(ViewControllerHelper.getString("history_transfer_zip_encrypt_choice_title_label"));
        title.getStyleClass().addAll("u-title-lg", "u-font-bold");
        title.setTextAlignment(TextAlignment.CENTER);
        title.setWrapText(true);
        title.setMaxWidth(Double.MAX_VALUE);
        title.setAlignment(Pos.CENTER);

        var description = new Label(ViewControllerHelper.getString("history_transfer_zip_encrypt_choice_description_label"));
        description.getStyleClass().addAll("u-body", "u-text-secondary");
        description.setTextAlignment(TextAlignment.CENTER);
        description.setWrapText(true);
        description.setMaxWidth(Double.MAX_VALUE);
        // Using USE_PREF_SIZE as the minimum height stops the wrapped description from being
        // squeezed and clipped when the column is short.
        description.setMinHeight(Region.USE_PREF_SIZE);
        description.setAlignment(Pos.CENTER);

        var encryptButton = buildActionButton(
                ViewControllerHelper.getString("history_transfer_zip_encrypt_choice_encrypt_label"),
                List.of("c-button", "c-button--primary", "u-title-lg"),
                () -> {
                    // The flag is set before the callback runs so the next step already sees
                    // encryption as enabled.
                    viewModel.zipEncryptionEnabled.set(true);
                    if (onEncryptChosen != null) onEncryptChosen.run();
                });

        var skipButton = buildActionButton(
                ViewControllerHelper.getString("history_transfer_zip_encrypt_choice_skip_label"),
                List.of("c-button", "c-button--danger-outline", "u-text-danger", "u-title-lg"),
                () -> {
                    viewModel.zipEncryptionEnabled.set(false);
                    // Drops any password already stored on the view model, so choosing skip never
                    // leaves a password behind from an earlier visit to the password step.
                    viewModel.zipPassword = Optional.empty();
                    if (onSkipChosen != null) onSkipChosen.run();
                });

        var actions = new VBox(8, encryptButton, skipButton);
        actions.setFillWidth(true);
        actions.setMaxWidth(Double.MAX_VALUE);
        VBox.setMargin(actions, new Insets(8, 0, 0, 0));

        getChildren().addAll(badge, title, description, actions);
    }

    /**
     * Builds a full-width button with the given style classes and MD sizing. The handler ignores a
     * null onAction. It catches any Throwable from the callback and prints its stack trace, so a
     * failing callback does not escape the event handler.
     */
    private static Button buildActionButton(String label, List<String> styleClasses, Runnable onAction) {
        var b = new Button(label);
        b.getStyleClass().addAll(styleClasses);
        ButtonSizeHelper.applyWithPadding(b, ButtonSizeHelper.Size.MD);
        b.setMaxWidth(Double.MAX_VALUE);
        b.setOnAction(ev -> {
            if (onAction != null) {
                try {
                    onAction.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        return b;
    }
}
