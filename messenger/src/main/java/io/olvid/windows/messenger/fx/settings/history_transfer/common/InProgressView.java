/*
 * Shows a history transfer's progress as a centered vertical stack: one row per InProgressStage in
 * enum order, then message and attachment progress bars, then an optional Cancel button. Bars and
 * captions are bound directly to the view model's counters, so they update without extra code. Row
 * opacity and vertical drift are derived from viewModel.currentStage. They are applied once
 * without animation in the constructor and then animated on every change through a weakly
 * registered listener. That listener is kept in a field, so it works only as long as this view is
 * strongly reachable.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.common;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.TextHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferLayout;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Shows the history transfer protocol stages, each with a check badge.
 * The current stage is at full opacity, the others are dimmed and past
 * stages drift upwards. During the transfer stage, message and attachment
 * progress bars are shown below.
 */
public class InProgressView extends VBox {
    /**
     * One duration is shared by every row's opacity and translation key frames, so all rows settle
     * together.
     */
    private static final Duration STAGE_ANIM_DURATION = Duration.millis(280);
    /**
     * Opacity for any row that is not the current stage, past or future alike.
     */
    private static final double DIM_OPACITY = 0.35;
    /**
     * Upward drift per step into the past. For example, when the current stage is TRANSFER, INIT
     * is two steps back and moves to -16 px.
     */
    private static final double PAST_DRIFT_PX = 8.0;
    private static final double CHECK_BADGE_SIZE = 20.0;
    private static final double CHECK_GLYPH_SIZE = 12.0;

    /**
     * A LinkedHashMap keeps the enum's declaration order, so rows are added top to bottom in that
     * order.
     */
    private final Map<HistoryTransferViewModel.InProgressStage, HBox> stageRows = new LinkedHashMap<>();
    /**
     * Kept as a field because it is registered only through a WeakChangeListener; without this
     * strong reference it could be garbage collected and stage changes would stop updating the
     * rows.
     */
    private final ChangeListener<HistoryTransferViewModel.InProgressStage> stageListener;
    /**
     * Read once from the layout, so later layout changes do not resize bars already built.
     */
    private final double progressBarWidth;

    /**
     * Renders the progress view for the given view-model and layout.
     *
     * @param viewModel binds the progress bars and the active stage.
     * @param layout    drives the bar width.
     */
    public InProgressView(HistoryTransferViewModel viewModel,
                          HistoryTransferLayout.Layout layout) {
        // Passes a null callback, so no Cancel button is rendered.
        this(viewModel, layout, null);
    }

    /**
     * Same as
     * {@link #InProgressView(HistoryTransferViewModel, HistoryTransferLayout.Layout)}
     * plus an optional Cancel button. When {@code onCancel} is non-null
     * a secondary-outline Cancel button is rendered below the progress
     * bars and fires the callback on click.
     *
     * @param viewModel  binds the progress bars and the active stage.
     * @param layout     drives the bar width.
     * @param onCancel   optional cancel callback; null = no button rendered.
     */
    public InProgressView(HistoryTransferViewModel viewModel,
                          HistoryTransferLayout.Layout layout,
                          Runnable onCancel) {
        super(16);
        // Must be set before the bars are built below, because buildBar reads this field.
        this.progressBarWidth = layout.progressBarWidth();

        setAlignment(Pos.CENTER);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);

        // ── Protocol steps (init / sync / transfer) ──────────────────
        VBox stagesContainer = new VBox(8);
        stagesContainer.setAlignment(Pos.CENTER);
        // With fillWidth off, each row keeps its preferred width instead of stretching to the
        // container, and the CENTER alignment centers it.
        stagesContainer.setFillWidth(false);
        // stringKey's switch has no default, so a new stage constant also needs a case there.
        for (HistoryTransferViewModel.InProgressStage stage : HistoryTransferViewModel.InProgressStage.values()) {
            Label label = new Label(ViewControllerHelper.getString(stringKey(stage)));
            label.getStyleClass().addAll("u-title-lg", "u-font-bold");
            label.setPadding(Insets.EMPTY);
            // Every row gets its own badge instance, and the badge is always visible; a row's
            // state shows only through opacity and translation.
            HBox row = new HBox(8, buildCheckBadge(), label);
            row.setAlignment(Pos.CENTER_LEFT);
            stageRows.put(stage, row);
        }
        stagesContainer.getChildren().addAll(stageRows.values());

        // ── Progress bars ────────────────────────────────────────────
        VBox progressContainer = new VBox(8);
        progressContainer.setAlignment(Pos.CENTER);

        ProgressBar messagesBar = buildBar(viewModel.messageProgress);
        // The caption is recomputed whenever either count changes, because both properties are
        // listed as dependencies of the binding.
        Label messagesCaption = buildCaption(
                Bindings.createStringBinding(
                        () -> ViewControllerHelper.getString(
                                "history_transfer_in_progress_messages_caption",
                                viewModel.messagesTransferred.get(),
                                viewModel.totalMessages.get()
                        ),
                        viewModel.messagesTransferred, viewModel.totalMessages));
        VBox messagesGroup = new VBox(2, messagesBar, messagesCaption);
        messagesGroup.setAlignment(Pos.CENTER);

        ProgressBar attachmentsBar = buildBar(viewModel.attachmentProgress);
        // Byte totals go through TextHelper.formatBytes before being inserted into the localized
        // caption.
        Label attachmentsCaption = buildCaption(
                Bindings.createStringBinding(
                        () -> ViewControllerHelper.getString(
                                "history_transfer_in_progress_attachments_caption",
                                TextHelper.formatBytes(viewModel.attachmentBytesTransferred.get()),
                                TextHelper.formatBytes(viewModel.totalAttachmentBytes.get())),
                        viewModel.attachmentBytesTransferred, viewModel.totalAttachmentBytes));
        VBox attachmentsGroup = new VBox(2, attachmentsBar, attachmentsCaption);
        attachmentsGroup.setAlignment(Pos.CENTER);

        progressContainer.getChildren().addAll(messagesGroup, attachmentsGroup);

        // The messages group shows only in the TRANSFER stage with a positive total; binding
        // managed to visible makes a hidden group take no layout space.
        messagesGroup.visibleProperty().bind(
                viewModel.currentStage.isEqualTo(HistoryTransferViewModel.InProgressStage.TRANSFER)
                        .and(viewModel.totalMessages.greaterThan(0)));
        messagesGroup.managedProperty().bind(messagesGroup.visibleProperty());
        messagesCaption.visibleProperty().bind(viewModel.totalMessages.greaterThan(0));
        // Same rule for attachments, comparing the long byte total against 0L.
        attachmentsGroup.visibleProperty().bind(
                viewModel.currentStage.isEqualTo(HistoryTransferViewModel.InProgressStage.TRANSFER)
                        .and(viewModel.totalAttachmentBytes.greaterThan(0L)));
        attachmentsGroup.managedProperty().bind(attachmentsGroup.visibleProperty());
        attachmentsCaption.visibleProperty().bind(viewModel.totalAttachmentBytes.greaterThan(0L));

        getChildren().addAll(stagesContainer, progressContainer);

        // The button exists only when a callback was given; there is no disabled placeholder.
        if (onCancel != null) {
            Button cancelButton = new Button(ViewControllerHelper.getString("history_transfer_destination_cancel_button"));
            cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
            ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MEDIUM_LARGE);
            cancelButton.setMaxWidth(Double.MAX_VALUE);
            // Catch and log anything the callback throws so it doesn't
            // propagate through the JavaFX event dispatcher.
            cancelButton.setOnAction(e -> {
                try {
                    onCancel.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            });
            VBox.setMargin(cancelButton, new Insets(8, 0, 0, 0));
            getChildren().add(cancelButton);
        }

        // Places the rows in their correct state right away, without animation. A null stage
        // returns early and leaves every row at full opacity with no drift.
        applyStageVisuals(viewModel.currentStage.get(), false);
        this.stageListener = (obs, prev, next) ->
                applyStageVisuals(next, true);
        // The weak wrapper keeps the view model from holding this view alive.
        viewModel.currentStage.addListener(new WeakChangeListener<>(stageListener));
    }

    /** Inline 12px white check inside a 20px primary pill. */
    private static StackPane buildCheckBadge() {
        // Min, pref and max are all set to the same size, so the pill stays a fixed 20×20 square
        // whatever the row's layout.
        Node check = FxIcons.icon(
                FxIcons.CHECK(Optional.of("fx-icon--stroke-iso-white")),
                CHECK_GLYPH_SIZE, CHECK_GLYPH_SIZE, CHECK_GLYPH_SIZE, CHECK_GLYPH_SIZE);
        StackPane badge = new StackPane(check);
        badge.getStyleClass().addAll("o-pill", "o-pill--primary");
        badge.setAlignment(Pos.CENTER);
        badge.setMinSize(CHECK_BADGE_SIZE, CHECK_BADGE_SIZE);
        badge.setPrefSize(CHECK_BADGE_SIZE, CHECK_BADGE_SIZE);
        badge.setMaxSize(CHECK_BADGE_SIZE, CHECK_BADGE_SIZE);
        return badge;
    }

    /**
     * Equal min, pref and max widths pin the bar to exactly progressBarWidth.
     */
    private ProgressBar buildBar(ObservableValue<? extends Number> progress) {
        ProgressBar bar = new ProgressBar();
        bar.setPrefWidth(progressBarWidth);
        bar.setMinWidth(progressBarWidth);
        bar.setMaxWidth(progressBarWidth);
        bar.getStyleClass().addAll("progress-bar--thin", "progress-bar--primary");
        bar.progressProperty().bind(progress);
        return bar;
    }

    private static Label buildCaption(StringBinding text) {
        Label label = new Label();
        label.getStyleClass().add("u-caption");
        label.textProperty().bind(text);
        return label;
    }

    /**
     * Compares each row's ordinal with the current one. For example, when the current stage is
     * SYNC, INIT gets offset -1 (opacity 0.35, translateY -8), SYNC gets 0 (opacity 1.0,
     * translateY 0) and TRANSFER gets +1 (opacity 0.35, translateY 0). Future rows never drift.
     */
    private void applyStageVisuals(HistoryTransferViewModel.InProgressStage current, boolean animate) {
        if (current == null) {
            return;
        }
        // When animating, all rows share one Timeline with one key frame per row. Each tween
        // starts from the row's current property values.
        Timeline timeline = animate ? new Timeline() : null;
        for (Map.Entry<HistoryTransferViewModel.InProgressStage, HBox> entry : stageRows.entrySet()) {
            HBox row = entry.getValue();
            int offset = entry.getKey().ordinal() - current.ordinal();   // < 0 past, 0 current, > 0 future
            double targetOpacity = offset == 0 ? 1.0 : DIM_OPACITY;
            double targetTranslateY = offset < 0 ? PAST_DRIFT_PX * offset : 0.0;
            if (animate) {
                timeline.getKeyFrames().add(new KeyFrame(STAGE_ANIM_DURATION,
                        new KeyValue(row.opacityProperty(), targetOpacity, Interpolator.EASE_OUT),
                        new KeyValue(row.translateYProperty(), targetTranslateY, Interpolator.EASE_OUT)));
            } else {
                row.setOpacity(targetOpacity);
                row.setTranslateY(targetTranslateY);
            }
        }
        if (timeline != null) {
            timeline.play();
        }
    }

    /**
     * Maps each stage to its label's resource key.
     */
    private static String stringKey(HistoryTransferViewModel.InProgressStage stage) {
        return switch (stage) {
            case INIT -> "history_transfer_protocol_step_init_label";
            case SYNC -> "history_transfer_protocol_step_sync_label";
            case TRANSFER -> "history_transfer_protocol_step_transfer_label";
        };
    }
}
