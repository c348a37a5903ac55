/*
 * Builds the first screen of a zip history import: an icon, a title, a description naming the
 * selected profile, a choose-file button and a read-error label. The button and the label share
 * the caller's readErrorVisible flag. Clicking the button clears the flag before running the
 * caller's onChooseFile callback, and the label is shown and laid out only while the flag is true.
 * So the caller reports a failed read by setting it back to true. The profile name is read once,
 * when the view is built, so a later change of selected identity does not update the description.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.zip_import;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.text.MessageFormat;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ZipImportFilePickerView extends VBox {
    /**
     * Used both as the icon's size and as the fixed size of the box that holds it.
     */
    private static final double GLYPH_SIZE = 75.0;

    public ZipImportFilePickerView(HistoryTransferViewModel viewModel, Runnable onChooseFile, BooleanProperty readErrorVisible) {
        super(16);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        Node zipIcon = FxIcons.icon(FxIcons.ZIP(), GLYPH_SIZE, 22, GLYPH_SIZE, 17);
        zipIcon.getStyleClass().add("fx-icon--history-transfer");
        StackPane iconHolder = new StackPane(zipIcon);
        iconHolder.setAlignment(Pos.CENTER);
        // Min, pref and max are all pinned, so the icon area stays 75 by 75 whatever space the
        // parent VBox offers.
        iconHolder.setMinSize(GLYPH_SIZE, GLYPH_SIZE);
        iconHolder.setPrefSize(GLYPH_SIZE, GLYPH_SIZE);
        iconHolder.setMaxSize(GLYPH_SIZE, GLYPH_SIZE);

        Label title = new Label(ViewControllerHelper.getString("history_transfer_zip_import_screen_title_label"));
        title.getStyleClass().addAll("u-title-lg", "u-font-bold");
        title.setTextAlignment(TextAlignment.CENTER);
        title.setWrapText(true);
        title.setMaxWidth(Double.MAX_VALUE);
        title.setAlignment(Pos.CENTER);

        OwnedIdentityInfo info = viewModel.selectedOwnedIdentity.get();
        // A missing identity yields an empty name instead of a failure.
        String profileName = info == null ? "" : info.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
        Label description = new Label(MessageFormat.format(
                ViewControllerHelper.getString("history_transfer_zip_import_screen_description_label"),
                profileName == null ? "" : profileName));
        description.getStyleClass().addAll("u-body", "u-text-secondary");
        description.setTextAlignment(TextAlignment.CENTER);
        description.setWrapText(true);
        description.setMaxWidth(Double.MAX_VALUE);
        // Keeps the wrapped description at its full preferred height, so the VBox cannot squeeze
        // it into a truncated line when vertical space is short.
        description.setMinHeight(Region.USE_PREF_SIZE);
        description.setAlignment(Pos.CENTER);

        Button chooseButton = FxButtons.create(() -> {
            // The error is hidden before the callback runs, so each new attempt starts clean and
            // the callback can set the flag again if this read also fails.
            if (readErrorVisible != null) {
                readErrorVisible.set(false);
            }
            if (onChooseFile != null) {
                onChooseFile.run();
            }
        })
                .label(ViewControllerHelper.getString("history_transfer_zip_import_choose_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();

        Label readError = new Label(ViewControllerHelper.getString("history_transfer_zip_import_read_error_label"));
        readError.getStyleClass().addAll("u-body", "u-text-danger");
        readError.setTextAlignment(TextAlignment.CENTER);
        readError.setWrapText(true);
        readError.setMaxWidth(Double.MAX_VALUE);
        readError.setAlignment(Pos.CENTER);
        // Binding managed as well as visible makes the hidden label take no space. Without a flag
        // the label stays hidden and collapsed for good.
        if (readErrorVisible != null) {
            readError.visibleProperty().bind(readErrorVisible);
            readError.managedProperty().bind(readErrorVisible);
        } else {
            readError.setVisible(false);
            readError.setManaged(false);
        }

        VBox actions = new VBox(8, chooseButton, readError);
        actions.setFillWidth(true);
        actions.setMaxWidth(Double.MAX_VALUE);
        VBox.setMargin(actions, new Insets(8, 0, 0, 0));

        getChildren().addAll(iconHolder, title, description, actions);
    }
}
