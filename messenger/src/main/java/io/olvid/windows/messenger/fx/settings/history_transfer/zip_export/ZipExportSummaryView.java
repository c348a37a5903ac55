/*
 * Builds the zip-export summary step and the summary card it shares with the confirm step. The
 * card reads the selected owned identity once for its title. Its size subtitle and stat rows are
 * bound to viewModel.exportStats and selectedContent, and they show a dash until a stats snapshot
 * exists. The constructor adds a create button that stays disabled while exportStats is null, then
 * triggers the stats walk so the rows and the button fill in when the snapshot lands. The optional
 * encryption row follows zipEncryptionEnabled in both its text and its colour classes.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.zip_export;

import com.ibm.icu.text.MessageFormat;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.TextHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.history_transfer.TransferStatsHelper;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ZipExportSummaryView extends VBox {

    @SuppressWarnings("unused")
    private static final AppLogger logger = new AppLogger(ZipExportSummaryView.class);

    /**
     * The header newspaper icon is drawn at 36 and each row icon at 18, and each value is passed
     * for all four size arguments of FxIcons.icon.
     */
    private static final double HEADER_ICON_SIZE = 36;
    private static final double ROW_ICON_SIZE = 18;

    public ZipExportSummaryView(HistoryTransferViewModel viewModel, Runnable onContinue) {
        super(16);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        // Passing false leaves out the encryption row; the confirm step passes true.
        var card = buildSummaryCard(viewModel, false);

        // A null onContinue is replaced with a no-op, so FxButtons always receives a runnable.
        Button createButton = FxButtons.create(onContinue != null ? onContinue : () -> {})
                .label(ViewControllerHelper.getString("history_transfer_zip_summary_create_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        // Disabled until the stats snapshot is ready.
        createButton.disableProperty().bind(viewModel.exportStats.isNull());

        getChildren().addAll(card, createButton);

        // Start the stats walk if it isn't already running or done.
        TransferStatsHelper.triggerStatsWalkIfNeeded(viewModel);
    }

    /**
     * Build the archive-summary card (newspaper icon, profile name, size
     * subtitle, discussions/attachments/file-size rows, and — when
     * {@code includeEncryptionRow} is true — the encryption status row).
     *
     * <p>Used by {@link ZipExportSummaryView} and
     * {@link ZipExportConfirmSummaryView}.
     *
     * <p>The stat bindings subscribe directly to
     * {@link HistoryTransferViewModel#exportStats},
     * {@link HistoryTransferViewModel#zipEncryptionEnabled} and
     * {@link HistoryTransferViewModel#selectedContent}, so the rows update
     * as the data lands.
     */
    public static VBox buildSummaryCard(HistoryTransferViewModel viewModel, boolean includeEncryptionRow) {
        var card = new VBox(8);
        card.setAlignment(Pos.TOP_CENTER);
        card.setFillWidth(true);
        card.getStyleClass().addAll(
                "o-container",
                "o-container--secondary",
                "o-container--round-md",
                "o-container--inset-lg");

        var newspaperIcon = FxIcons.icon(FxIcons.NEWS_PAPER(), HEADER_ICON_SIZE, HEADER_ICON_SIZE, HEADER_ICON_SIZE, HEADER_ICON_SIZE);
        VBox.setMargin(newspaperIcon, new Insets(0, 0, 12, 0));

        // The identity is read once, not bound, so the title keeps the name found at build time
        // even if selectedOwnedIdentity changes later. A null identity and a null display name
        // both give an empty name in the title.
        var info = viewModel.selectedOwnedIdentity.get();
        var profileName = info == null
                ? ""
                : info.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
        // ICU MessageFormat puts the profile name into the localized title pattern.
        var title = new Label(MessageFormat.format(
                ViewControllerHelper.getString("history_transfer_zip_summary_title_label"),
                profileName != null ? profileName : ""));
        title.getStyleClass().addAll("u-title-md", "u-font-bold");
        title.setTextAlignment(TextAlignment.CENTER);
        title.setWrapText(true);

        var sizeSubtitle = new Label();
        sizeSubtitle.getStyleClass().addAll("u-body", "u-text-secondary");
        sizeSubtitle.setTextAlignment(TextAlignment.CENTER);
        // Recomputes whenever exportStats or selectedContent changes. With no snapshot yet it
        // shows an em dash; otherwise it shows the formatted byte total, which is 0 when
        // NO_ATTACHMENTS is selected.
        sizeSubtitle.textProperty().bind(Bindings.createStringBinding(() -> {
            var s = viewModel.exportStats.get();
            if (s == null) return "—";
            return TextHelper.formatBytes(displayTotalBytes(s, viewModel.selectedContent.get()));
        }, viewModel.exportStats, viewModel.selectedContent));

        var separator = new Separator();
        VBox.setMargin(separator, new Insets(8, 0, 8, 0));

        // This row depends only on exportStats, because the discussion and message counts do not
        // change with the content choice. The pattern receives discussionCount first and
        // totalMessages second.
        var discussionsRow = buildStatRow(
                FxIcons.MSG_BUBBLE_LEFT_AND_RIGHT(),
                Bindings.createStringBinding(() -> {
                    var s = viewModel.exportStats.get();
                    if (s == null) return "—";
                    return MessageFormat.format(
                            ViewControllerHelper.getString("history_transfer_zip_summary_discussions_messages_label"),
                            s.discussionCount(), s.totalMessages());
                }, viewModel.exportStats),
                Optional.of("fx-icon--fill--bubbles"),
                Optional.empty());

        // When the user opted to skip attachments, the attachment count and
        // the file size are shown as zero. The snapshot values stay
        // untouched — we just don't display them.
        var attachmentsRow = buildStatRow(
                FxIcons.ATTACH_FILE(),
                Bindings.createStringBinding(() -> {
                    var s = viewModel.exportStats.get();
                    if (s == null) return "—";
                    return MessageFormat.format(
                            ViewControllerHelper.getString("history_transfer_zip_summary_attachments_label"),
                            displayTotalAttachments(s, viewModel.selectedContent.get()));
                }, viewModel.exportStats, viewModel.selectedContent),
                Optional.of("fx-icon--secondary"),
                Optional.empty());

        // Repeats the subtitle's byte total inside the file-size pattern and binds to the same two
        // properties, so the subtitle and this row always agree.
        var sizeRow = buildStatRow(
                FxIcons.RULER(),
                Bindings.createStringBinding(() -> {
                    var s = viewModel.exportStats.get();
                    if (s == null) return "—";
                    return MessageFormat.format(
                            ViewControllerHelper.getString("history_transfer_zip_summary_file_size_label"),
                            TextHelper.formatBytes(displayTotalBytes(s, viewModel.selectedContent.get())));
                }, viewModel.exportStats, viewModel.selectedContent),
                Optional.of("fx-icon--history-transfer"),
                Optional.empty());

        card.getChildren().addAll(newspaperIcon, title, sizeSubtitle, separator, discussionsRow, attachmentsRow, sizeRow);

        // The first colour classes come from the encryption flag as it is at build time. After
        // that, the text binding and the listener below keep the row up to date.
        if (includeEncryptionRow) {
            boolean enc = viewModel.zipEncryptionEnabled.get();
            String iconClass = enc ? "fx-icon--keycloak" : "fx-icon--danger";
            String labelClass = enc ? "u-text-keycloak" : "u-text-danger";
            var encryptionRow = buildStatRow(
                    FxIcons.LOCK_SHIELD(),
                    Bindings.createStringBinding(() -> ViewControllerHelper.getString(
                            viewModel.zipEncryptionEnabled.get() ? "history_transfer_zip_confirm_encryption_yes_label"
                                : "history_transfer_zip_confirm_encryption_no_label"),
                            viewModel.zipEncryptionEnabled),
                    Optional.of(iconClass),
                    Optional.of(labelClass));
            card.getChildren().add(encryptionRow);
            // Swaps the colour classes when the flag changes. It relies on buildStatRow placing
            // the icon at index 0 and the label at index 1. Calling removeAll before add leaves
            // exactly one class from each pair, and Boolean.TRUE.equals treats a null new value as
            // off.
            viewModel.zipEncryptionEnabled.addListener((obs, was, now) -> {
                boolean on = Boolean.TRUE.equals(now);
                var rowIcon = encryptionRow.getChildren().get(0);
                var rowLabel = encryptionRow.getChildren().get(1);
                rowIcon.getStyleClass().removeAll("fx-icon--keycloak", "fx-icon--danger");
                rowIcon.getStyleClass().add(on ? "fx-icon--keycloak" : "fx-icon--danger");
                rowLabel.getStyleClass().removeAll("u-text-keycloak", "u-text-danger");
                rowLabel.getStyleClass().add(on ? "u-text-keycloak" : "u-text-danger");
            });
        }

        return card;
    }

    // With `NO_ATTACHMENTS` selected, the attachment count and total size
    // are displayed as zero; for any other `selectedContent`, the
    // snapshot's totals apply unchanged.

    private static int displayTotalAttachments(TransferStatsHelper.ExportStatsSnapshot s,
                                               HistoryTransferViewModel.ContentChoice choice) {
        // A null choice is not NO_ATTACHMENTS, so it falls through to the snapshot total. For
        // example, totalAttachments 42 shows as 42 for any other choice and as 0 under
        // NO_ATTACHMENTS.
        return choice == HistoryTransferViewModel.ContentChoice.NO_ATTACHMENTS ? 0 : s.totalAttachments();
    }

    private static long displayTotalBytes(TransferStatsHelper.ExportStatsSnapshot s,
                                          HistoryTransferViewModel.ContentChoice choice) {
        // For example, totalBytes 5000000 is passed on to TextHelper.formatBytes unless
        // NO_ATTACHMENTS is chosen, in which case 0 is formatted. The subtitle and the file-size
        // row both go through this method.
        return choice == HistoryTransferViewModel.ContentChoice.NO_ATTACHMENTS ? 0 : s.totalBytes();
    }

    /**
     * A thin wrapper that passes every argument unchanged to buildStatRowInternal.
     */
    private static HBox buildStatRow(FxIcons.IconDef iconDef,
                                     StringBinding textBinding,
                                     Optional<String> iconColor,
                                     Optional<String> labelColor) {
        return buildStatRowInternal(iconDef, textBinding, iconColor, labelColor);
    }

    private static HBox buildStatRowInternal(FxIcons.IconDef iconDef,
                                             StringBinding textBinding,
                                             Optional<String> iconColor,
                                             Optional<String> labelColor) {
        var icon = FxIcons.icon(iconDef, ROW_ICON_SIZE, ROW_ICON_SIZE, ROW_ICON_SIZE, ROW_ICON_SIZE);
        iconColor.ifPresent(s -> icon.getStyleClass().add(s));

        var label = new Label();
        // A label colour is paired with u-text-md, and a missing one falls back to u-body. Only
        // the encryption row passes a label colour, so it is the only row that uses the medium
        // text style.
        labelColor.ifPresentOrElse(
                s -> {
                    label.getStyleClass().add(s);
                    label.getStyleClass().add("u-text-md");
                },
                () -> label.getStyleClass().add("u-body"));
        // The label text follows the caller's StringBinding, so the row updates on its own when
        // the bound view-model properties change.
        label.textProperty().bind(textBinding);

        // The icon is child 0 and the label is child 1. The encryption listener in
        // buildSummaryCard looks them up by these indices, so changing this order would break its
        // colour swap.
        var row = new HBox(12, icon, label);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setMaxWidth(Double.MAX_VALUE);
        return row;
    }
}
