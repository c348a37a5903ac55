/*
 * Offers two mutually exclusive cards for what a history transfer carries, without attachments or
 * complete, and writes the chosen ContentChoice into viewModel.selectedContent. The ToggleGroup
 * listener is what writes that value here, and the Continue button's disabled state reads it back,
 * so Continue stays off until a card is picked. A choice already in the view model is reselected
 * at construction, so the step keeps its choice when shown again. The two cards are also kept at
 * one shared height, recomputed whenever the view's width changes.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewState;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.HistoryTransferToggleCard;
import io.olvid.windows.messenger.history_transfer.TransferStatsHelper;

import java.text.MessageFormat;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

public class ContentSelectionView extends VBox {

    private final HistoryTransferViewModel viewModel;
    private final HistoryTransferViewState.TransferDirection direction;

    private final ToggleGroup toggleGroup = new ToggleGroup();
    private final ToggleButton noAttachmentsToggle;
    private final ToggleButton completeToggle;
    private final Button continueButton;

    public ContentSelectionView(HistoryTransferViewModel viewModel, HistoryTransferViewState.TransferDirection direction, Runnable onContinue) {
        super(16.0);
        this.viewModel = viewModel;
        this.direction = direction;

        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        noAttachmentsToggle = HistoryTransferToggleCard.build(
                ViewControllerHelper.getString("history_transfer_no_attachments_option_title_label"),
                ViewControllerHelper.getString("history_transfer_no_attachments_option_description_label"),
                null
        );
        // The description is a binding over viewModel.transferSize, so the formatted text is
        // rebuilt with the new value each time that property changes.
        completeToggle = HistoryTransferToggleCard.build(
                ViewControllerHelper.getString("history_transfer_complete_option_title_label"),
                Bindings.createStringBinding(
                        () -> MessageFormat.format(
                                ViewControllerHelper.getString("history_transfer_complete_option_description_label"),
                                viewModel.transferSize.get()
                        ),
                        viewModel.transferSize
                ),
                null
        );

        noAttachmentsToggle.setToggleGroup(toggleGroup);
        completeToggle.setToggleGroup(toggleGroup);
        // The ContentChoice rides on each toggle as user data, so the listener can turn the
        // selected toggle straight back into a view-model value.
        noAttachmentsToggle.setUserData(HistoryTransferViewModel.ContentChoice.NO_ATTACHMENTS);
        completeToggle.setUserData(HistoryTransferViewModel.ContentChoice.COMPLETE);

        // Clicking the card that is already selected makes the ToggleGroup clear its selection and
        // report a null new toggle. Reselecting the old toggle keeps one choice active, so the
        // user cannot reset selectedContent to null.
        toggleGroup.selectedToggleProperty().addListener((obs, oldT, newT) -> {
            if (newT == null) {
                if (oldT != null) {
                    toggleGroup.selectToggle(oldT);
                }
                return;
            }
            viewModel.selectedContent.set((HistoryTransferViewModel.ContentChoice) newT.getUserData());
        });

        // Restore selection if already chosen.
        HistoryTransferViewModel.ContentChoice prior = viewModel.selectedContent.get();
        if (prior != null) {
            for (Toggle t : toggleGroup.getToggles()) {
                // Matching is by identity on the enum constant. Selecting the toggle fires the
                // listener above, which writes the same value back into selectedContent.
                if (t.getUserData() == prior) {
                    toggleGroup.selectToggle(t);
                    break;
                }
            }
        }

        // Kick off the stats walk if needed.
        TransferStatsHelper.triggerStatsWalkIfNeeded(viewModel);

        // A null onContinue becomes a no-op, so the button always has an action to run.
        continueButton = FxButtons.create(onContinue == null ? () -> {} : onContinue)
                .label(ViewControllerHelper.getString("history_transfer_continue_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        continueButton.disableProperty().bind(viewModel.selectedContent.isNull());
        VBox.setMargin(continueButton, new Insets(8, 0, 0, 0));

        getChildren().addAll(noAttachmentsToggle, completeToggle, continueButton);

        // Keep both option cards at the same height, and re-run whenever
        // the width changes (which affects label wrapping).
        widthProperty().addListener((obs, oldW, newW) -> equalizeToggleHeights());
        // The width listener fires only on a change, so a first pass is queued on the FX thread.
        // If the card still has no width then, the early return skips it and a later width change
        // does the work.
        Platform.runLater(this::equalizeToggleHeights);
    }

    /**
     * Gives both cards the taller of their natural heights at the current width. For example, if
     * the cards need 80 and 104 at width w, both get a pref height of 104.
     */
    private void equalizeToggleHeights() {
        double w = noAttachmentsToggle.getWidth();
        // A width of zero or less means the card has not been laid out yet, and heights computed
        // for it would mean nothing.
        if (w <= 0) {
            return;
        }
        // The reset to -1 (computed size) is needed first. Without it, prefHeight(w) would return
        // the height forced on the last pass, and the cards could grow but never shrink after the
        // view widens.
        noAttachmentsToggle.setPrefHeight(-1);
        completeToggle.setPrefHeight(-1);
        double max = Math.max(
                noAttachmentsToggle.prefHeight(w),
                completeToggle.prefHeight(w)
        );
        noAttachmentsToggle.setPrefHeight(max);
        completeToggle.setPrefHeight(max);
    }

    public HistoryTransferViewState.TransferDirection getDirection() {
        return direction;
    }
}
