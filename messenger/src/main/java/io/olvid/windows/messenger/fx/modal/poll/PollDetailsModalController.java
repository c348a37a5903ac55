/*
 * Shows a poll's results in a modal with two views that share one scrollable content box: a
 * summary (donut chart, question, one row per choice, CSV export link and a list of members who
 * have not voted) and a detail view listing the voters of one choice. Clicking a choice row that
 * has votes opens its detail view, and the back button returns to the summary. All counts, voters
 * and identities come from the latest PollDetailsState published by PollDetailsModel. A listener
 * on that state rebuilds whichever view is showing, tracked by displayedChoiceId. dispose detaches
 * the listener and disposes the model, and runs both on close and when the layout is detached.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DateUtils;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Arc;
import javafx.scene.shape.ArcType;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

public class PollDetailsModalController extends BaseModalController {
    private final PollMessage pollMessage;
    private final PollDetailsModel model;
    /**
     * Last snapshot that was rendered. Every build method reads from it, and it is replaced only
     * in onStateChanged when a different snapshot arrives.
     */
    private PollDetailsState state;
    /**
     * Held in a field so that dispose can remove the exact listener instance that was added.
     */
    private final LiveDataListener<PollDetailsState> stateListener = this::onStateChanged;

    private final VBox root = new VBox(12);
    private final VBox content = new VBox(12);
    private final Button backButton = new Button();
    private final Button closeButton = new Button();
    private final Label titleLabel = new Label();
    /**
     * Null while the summary is shown. Otherwise it holds the id of the choice whose voters are
     * listed, so renderCurrent can rebuild the same view after a state change.
     */
    private Id<PollMessageChoice> displayedChoiceId;

    public PollDetailsModalController(PollMessage pollMessage,
                                      Id<Discussion> discussionId,
                                      MapLiveData<Id<PollMessage>, List<PollMessageVote>> pollVotesLiveData) {
        this.pollMessage = pollMessage;
        this.model = new PollDetailsModel(pollMessage, discussionId, pollVotesLiveData);
        // Read before the first render because renderSummary and its helpers dereference state
        // right away, so the model must already hold a value here.
        this.state = model.getState().getValue();

        buildUI();
        renderSummary();
        // Registered only after the first render. Later snapshots reach the view through
        // onStateChanged.
        model.getState().addListener(stateListener);
    }

    /**
     * Null snapshots are ignored. The equality check runs inside the update block, so it compares
     * against the snapshot rendered when the block runs. An equal snapshot leaves the current
     * view, its hover state and its scroll content untouched instead of rebuilding it.
     */
    private void onStateChanged(PollDetailsState newState, PollDetailsState oldState) {
        if (newState == null) {
            return;
        }
        ViewControllerHelper.smartUIUpdate(() -> {
            if (newState.equals(this.state)) {
                return;
            }
            this.state = newState;
            renderCurrent();
        });
    }

    @Override
    public ModalConfiguration.ModalSize getSize() {
        // The root fixes its own width at 470 and caps its height at 680, so the modal takes its
        // size from the layout.
        return ModalConfiguration.ModalSize.SELF_SIZE;
    }

    @Override
    public Region getLayout() {
        return root;
    }

    /**
     * Runs once. The header and scroll pane persist, and only the children of content are swapped
     * by renderSummary and renderChoiceDetails.
     */
    private void buildUI() {
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");
        root.setMinWidth(470);
        root.setMaxWidth(470);
        root.setMaxHeight(680);

        HBox header = new HBox(8);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setPadding(new Insets(16, 16, 0, 16));

        backButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        backButton.setGraphic(FxIcons.icon(FxIcons.ARROW_LEFT(), 20, 20, 20, 20));
        // Hidden at first because the summary is the first view. renderChoiceDetails shows the
        // button and renderSummary hides it again.
        backButton.setOnAction(_ -> renderSummary());
        ViewControllerHelper.hideNode(backButton);

        titleLabel.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        // The growing spacer pushes the close button to the right edge whatever the title length.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        closeButton.getStyleClass().addAll("c-button", "c-button--circle-sm");
        closeButton.setGraphic(FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20));
        closeButton.setOnAction(_ -> close());

        header.getChildren().addAll(backButton, titleLabel, spacer, closeButton);

        content.setPadding(new Insets(8, 16, 16, 16));
        ScrollPane scrollPane = new ScrollPane(content);
        // Fitting to width stretches rows across the viewport, so wrapping labels and spacers lay
        // out against the visible width.
        scrollPane.setFitToWidth(true);
        scrollPane.getStyleClass().add("c-scroll-pane");
        // The scroll pane fills the height left under the header, up to the root's 680 cap, and
        // scrolls beyond that.
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        root.getChildren().addAll(header, scrollPane);
    }

    /**
     * Clearing displayedChoiceId marks the summary as current, so state updates rebuild this view.
     * Children are added in order: donut (if any), question, answer count, choice rows, export
     * link, waiting list.
     */
    private void renderSummary() {
        displayedChoiceId = null;
        titleLabel.setText(ViewControllerHelper.getString("modal_poll_details_title"));
        ViewControllerHelper.hideNode(backButton);
        content.getChildren().clear();

        Node donutSection = buildDonutSection();

        Label question = new Label(pollMessage.getQuestion());
        question.setWrapText(true);
        question.getStyleClass().add("u-title-md");
        VBox questionBox = new VBox(question);
        questionBox.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");
        questionBox.setPadding(new Insets(16));

        Label answersTitle = new Label(ViewControllerHelper.getString("poll_details_answers_title", state.totalVotes()));
        answersTitle.getStyleClass().add("u-body");

        VBox choicesBox = new VBox();
        choicesBox.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");

        List<PollMessageChoice> choices = getChoices();
        // A separator goes only between rows. Three choices give row, separator, row, separator,
        // row: five children.
        for (int i = 0; i < choices.size(); i++) {
            var choice = choices.get(i);
            // The first and last flags pick rounded-corner classes, so a clickable row's
            // background follows the container's corners.
            boolean isFirst = i == 0;
            boolean isLast = i == choices.size() - 1;
            choicesBox.getChildren().add(buildChoiceRow(choice, isFirst, isLast));
            if (i < choices.size() - 1) {
                choicesBox.getChildren().add(separator());
            }
        }
        // Reached only when the poll has no choices. A placeholder label keeps the container from
        // being empty.
        if (choices.isEmpty()) {
            var emptyLabel = new Label(ViewControllerHelper.getString("poll_no_options"));
            emptyLabel.getStyleClass().add("u-body");
            emptyLabel.setPadding(new Insets(16));
            choicesBox.getChildren().add(emptyLabel);
        }

        // Null when no vote counts toward a listed choice, in which case the chart is skipped.
        if (donutSection != null) {
            var donutWrapper = new StackPane(donutSection);
            donutWrapper.setAlignment(Pos.CENTER);
            donutWrapper.setMaxWidth(Double.MAX_VALUE);
            content.getChildren().add(donutWrapper);
        }
        content.getChildren().addAll(questionBox, answersTitle, choicesBox);

        var downloadIcon = FxIcons.icon(FxIcons.DOWNLOAD(), 16, 20, 16, 20);
        downloadIcon.getStyleClass().add("fx-icon--primary");
        var exportLink = new Label(ViewControllerHelper.getString("poll_details_export_csv"), downloadIcon);
        exportLink.setGraphicTextGap(6);
        exportLink.getStyleClass().add("u-link");
        exportLink.setCursor(Cursor.HAND);
        exportLink.setOnMouseClicked(_ -> exportVotesToCsv());
        var exportRow = new HBox(exportLink);
        exportRow.setAlignment(Pos.CENTER_RIGHT);
        exportRow.setPadding(new Insets(4, 4, 0, 4));
        content.getChildren().add(exportRow);

        Node waitingSection = buildWaitingSection();
        if (waitingSection != null) {
            content.getChildren().add(waitingSection);
        }
    }

    /**
     * Returns null when the total is zero or no listed choice has a vote. Otherwise it builds one
     * arc and one legend item per choice with at least one vote, in choice order, and wires them
     * so hovering either one highlights the pair.
     */
    private Node buildDonutSection() {
        final int total = state.totalVotes();
        if (total == 0) {
            return null;
        }

        // Local record pairing a choice with its vote count, so zero-vote choices can be filtered
        // out once and both loops share the result.
        record ChoiceCount(PollMessageChoice choice, int count) {}
        List<ChoiceCount> ordered = new ArrayList<>();
        for (var choice : getChoices()) {
            // A choice missing from votesByChoice counts as zero votes and gets no slice.
            int count = state.votesByChoice().getOrDefault(choice.getItemId(), List.of()).size();
            if (count > 0) {
                ordered.add(new ChoiceCount(choice, count));
            }
        }
        // Possible when total is positive but none of its votes sit under a choice of this poll.
        if (ordered.isEmpty()) {
            return null;
        }

        // The pane is 156 by 156 with the centre at (78, 78). The hole leaves a ring 28 wide.
        final double outerRadius = 78;
        final double innerRadius = 50;
        final double diameter = outerRadius * 2;
        final double cx = outerRadius;
        final double cy = outerRadius;

        var donutPane = new Pane();
        donutPane.setPrefSize(diameter, diameter);
        donutPane.setMinSize(diameter, diameter);
        donutPane.setMaxSize(diameter, diameter);

        List<Arc> sliceArcs = new ArrayList<>();
        List<HBox> legendItems = new ArrayList<>();
        // JavaFX measures angles counterclockwise from three o'clock, so 90 starts at twelve
        // o'clock and negative sweeps run clockwise. With total 4 and counts 3 and 1, the first
        // arc starts at 90 and sweeps -270, leaving the cursor at -180. The second sweeps -90 from
        // there. The sweeps close the circle only when the counted votes add up to total.
        double angleCursor = 90;
        for (var entry : ordered) {
            int count = entry.count;
            double sweep = 360.0 * count / total;
            int colorIndex = state.choiceColorIndexById().getOrDefault(entry.choice.getItemId(), 0);
            // The colour index wraps over 13 style classes: 0 gives chart-slice-1, 12 gives
            // chart-slice-13, 13 gives chart-slice-1 again. A choice with no index uses 0.
            String colorClass = "chart-slice-" + ((colorIndex % 13) + 1);
            var arc = new Arc(cx, cy, outerRadius, outerRadius, angleCursor, -sweep);
            // ROUND closes each arc through the centre into a pie wedge. The hole drawn on top
            // turns the wedges into a ring.
            arc.setType(ArcType.ROUND);
            arc.getStyleClass().add(colorClass);
            arc.setCursor(Cursor.HAND);
            donutPane.getChildren().add(arc);
            sliceArcs.add(arc);
            angleCursor -= sweep;
        }

        // Added after the arcs so it is drawn above them.
        var hole = new javafx.scene.shape.Circle(cx, cy, innerRadius);
        hole.getStyleClass().add("o-donut-hole");
        donutPane.getChildren().add(hole);

        // By default the centre shows the total. highlightDonutSlice swaps in a percentage and
        // choice label, and resetDonutHighlight restores these texts.
        var centerBig = new Label(String.valueOf(total));
        centerBig.getStyleClass().add("u-title-lg");
        var centerSmall = new Label(ViewControllerHelper.getString("modal_poll_details_title"));
        centerSmall.getStyleClass().add("u-body");
        centerSmall.setWrapText(true);
        centerSmall.setTextAlignment(TextAlignment.CENTER);
        centerSmall.setAlignment(Pos.CENTER);
        // Limits the text to 75 wide so wrapped lines stay inside the 100-wide hole.
        centerSmall.setMaxWidth(innerRadius * 1.5);
        var centerBox = new VBox(1, centerBig, centerSmall);
        centerBox.setAlignment(Pos.CENTER);
        centerBox.setPadding(new Insets(6));
        // The box is fixed to the hole's 100 by 100 size and clipped to a circle of the same
        // radius, so no text shows over the ring.
        centerBox.setPrefSize(innerRadius * 2, innerRadius * 2);
        centerBox.setMinSize(innerRadius * 2, innerRadius * 2);
        centerBox.setMaxSize(innerRadius * 2, innerRadius * 2);
        // Mouse transparent so hovering over the centre text does not stop events from reaching
        // the donut shapes beneath it.
        centerBox.setMouseTransparent(true);
        centerBox.setClip(new javafx.scene.shape.Circle(innerRadius, innerRadius, innerRadius));

        var donutWrapper = new StackPane(donutPane, centerBox);
        donutWrapper.setAlignment(Pos.CENTER);
        StackPane.setAlignment(centerBox, Pos.CENTER);
        donutWrapper.setMaxWidth(Double.MAX_VALUE);

        // Legend items flow with 24 between columns and 8 between rows, wrapping onto new lines
        // when they do not fit the width.
        var legend = new FlowPane(24, 8);
        legend.setAlignment(Pos.CENTER);
        legend.setPadding(new Insets(12, 0, 0, 0));
        for (var entry : ordered) {
            int colorIndex = state.choiceColorIndexById().getOrDefault(entry.choice.getItemId(), 0);
            String colorClass = "chart-slice-" + ((colorIndex % 13) + 1);
            // Rounded independently per choice, so the shown percentages may not add to 100. Three
            // choices with one vote each all show 33%.
            long percent = Math.round(100.0 * entry.count / total);

            var dot = new javafx.scene.shape.Circle(6);
            dot.getStyleClass().add(colorClass);
            var label = new Label(getChoiceLabel(entry.choice) + " (" + percent + "%)");
            label.getStyleClass().add("u-body");
            label.setMaxWidth(130);
            label.setTextOverrun(OverrunStyle.ELLIPSIS);
            var item = new HBox(6, dot, label);
            item.setAlignment(Pos.CENTER_LEFT);
            item.setPadding(new Insets(4, 8, 4, 8));
            item.setCursor(Cursor.HAND);
            item.getStyleClass().add("c-donut-legend-item");
            legend.getChildren().add(item);
            legendItems.add(item);
        }

        // Index i matches the same choice in sliceArcs and legendItems because both lists were
        // filled in the order of ordered. The same two handlers go on the arc and on its legend
        // item.
        for (int i = 0; i < ordered.size(); i++) {
            final int idx = i;
            final var entry = ordered.get(i);
            final long percent = Math.round(100.0 * entry.count / total);
            final String choiceLabel = getChoiceLabel(entry.choice);
            final javafx.event.EventHandler<javafx.scene.input.MouseEvent> onEnter = _ -> highlightDonutSlice(sliceArcs, legendItems, idx, centerBig, centerSmall, percent, choiceLabel);
            // Leaving any slice or legend item resets every arc and legend item, not just the one
            // left.
            final javafx.event.EventHandler<javafx.scene.input.MouseEvent> onExit = _ -> resetDonutHighlight(sliceArcs, legendItems, centerBig, centerSmall, total);
            sliceArcs.get(i).setOnMouseEntered(onEnter);
            sliceArcs.get(i).setOnMouseExited(onExit);
            legendItems.get(i).setOnMouseEntered(onEnter);
            legendItems.get(i).setOnMouseExited(onExit);
        }

        var section = new VBox(0, donutWrapper, legend);
        section.setAlignment(Pos.CENTER);
        section.getStyleClass().add("o-donut-chart");
        return section;
    }

    /**
     * A cancelled save dialog returns null, and nothing is written. The CSV text is built from the
     * current snapshot before the task is submitted. Only the file write and the resulting toast
     * run on the executor.
     */
    private void exportVotesToCsv() {
        var chooser = new javafx.stage.FileChooser();
        chooser.setInitialFileName("poll.csv");
        chooser.getExtensionFilters().add(new javafx.stage.FileChooser.ExtensionFilter("CSV", "*.csv"));
        java.io.File file = chooser.showSaveDialog(ViewControllerHelper.MAIN_STAGE);
        if (file == null) {
            return;
        }

        // Starts with a byte order mark so readers can detect the UTF-8 encoding. Fields are
        // separated by semicolons and lines end in CRLF.
        StringBuilder csv = new StringBuilder("\uFEFF");
        csv.append(csv(ViewControllerHelper.getString("poll_csv_participant"))).append(';')
                .append(csv(ViewControllerHelper.getString("poll_csv_answer"))).append(';')
                .append(csv(ViewControllerHelper.getString("poll_csv_date"))).append("\r\n");
        // Rows are grouped by choice in poll order, then in the order of each choice's vote list.
        // Votes filed under ids that are not listed choices are not exported.
        for (var choice : getChoices()) {
            for (PollDetailsVoteInfo vote : state.votesByChoice().getOrDefault(choice.getItemId(), List.of())) {
                csv.append(csv(getSenderName(vote.identityRefId()))).append(';')
                        .append(csv(getChoiceLabel(choice))).append(';')
                        .append(csv(formatTimestamp(vote.timestamp()))).append("\r\n");
            }
        }

        AsyncTaskExecutor.submitTask(() -> {
            try {
                // Files.writeString with default options creates the file or truncates an existing
                // one before writing.
                java.nio.file.Files.writeString(file.toPath(), csv, java.nio.charset.StandardCharsets.UTF_8);
                Toast.success(ViewControllerHelper.getString("poll_csv_export_success_title"),
                        ViewControllerHelper.getString("poll_csv_export_success_message"));
            } catch (IOException e) {
                AppLogger.e("PollDetailsModalController::exportVotesToCsv failed to write CSV", e);
                Toast.error(ViewControllerHelper.getString("poll_csv_export_error_title"),
                        ViewControllerHelper.getString("poll_csv_export_error_message"));
            }
        });
    }

    /**
     * Wraps the value in double quotes and doubles any quote inside it, so a"b becomes "a""b". The
     * separators and line breaks inside a field then stay part of the field. The value must be
     * non-null.
     */
    private String csv(String value) {
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    /**
     * Returns null when no one is waiting, so the summary ends with the export link.
     */
    private Node buildWaitingSection() {
        List<Id<IdentityRef>> waitingIdentityRefIds = state.waitingIdentityRefIds();
        if (waitingIdentityRefIds.isEmpty()) {
            return null;
        }

        var title = new Label(ViewControllerHelper.getString("poll_details_waiting_title", waitingIdentityRefIds.size()));
        title.getStyleClass().add("u-body");

        VBox rowsBox = new VBox();
        rowsBox.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");
        for (int i = 0; i < waitingIdentityRefIds.size(); i++) {
            rowsBox.getChildren().add(buildWaitingRow(waitingIdentityRefIds.get(i)));
            if (i < waitingIdentityRefIds.size() - 1) {
                rowsBox.getChildren().add(separator());
            }
        }

        return new VBox(8, title, rowsBox);
    }

    /**
     * If the identity has no entry in identityInfos, the bubble stays unset and the name falls
     * back to the unknown-sender text.
     */
    private Node buildWaitingRow(Id<IdentityRef> identityRefId) {
        var row = new HBox(12);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setPadding(new Insets(12, 16, 12, 16));

        var bubble = new IdentityBubble(16);
        var identityInfo = state.identityInfos().get(identityRefId);
        if (identityInfo != null) {
            BubbleUtils.setBubbleData(identityInfo, bubble);
        }

        var sender = new Label(getSenderName(identityRefId));
        sender.getStyleClass().add("u-title-lg");

        row.getChildren().addAll(bubble, sender);
        return row;
    }

    /**
     * The hovered arc goes to full opacity and grows by 4%. Every other arc fades to 35%, and only
     * the matching legend item keeps the active class. The centre labels then show that choice's
     * rounded percentage and label.
     */
    private void highlightDonutSlice(List<Arc> arcs, List<HBox> legendItems, int index, Label centerBig, Label centerSmall, long percent, String choiceLabel) {
        for (int i = 0; i < arcs.size(); i++) {
            boolean active = (i == index);
            animateArc(arcs.get(i), active ? 1.0 : 0.35, active ? 1.04 : 1.0);
            if (active) {
                legendItems.get(i).getStyleClass().add("c-donut-legend-item--active");
            } else {
                legendItems.get(i).getStyleClass().remove("c-donut-legend-item--active");
            }
        }
        centerBig.setText(percent + "%");
        centerSmall.setText(choiceLabel);
    }

    /**
     * Returns every arc to full opacity and normal scale, clears all active classes and restores
     * the total and title in the centre.
     */
    private void resetDonutHighlight(List<Arc> arcs, List<HBox> legendItems, Label centerBig, Label centerSmall, int total) {
        for (int i = 0; i < arcs.size(); i++) {
            animateArc(arcs.get(i), 1.0, 1.0);
            legendItems.get(i).getStyleClass().remove("c-donut-legend-item--active");
        }
        centerBig.setText(String.valueOf(total));
        centerSmall.setText(ViewControllerHelper.getString("modal_poll_details_title"));
    }

    /**
     * Fresh transitions are created on every call and animate from the arc's current values, so an
     * interrupted hover continues from where it stopped. ScaleTransition scales around the arc's
     * own bounds centre, not the donut centre.
     */
    private void animateArc(Arc arc, double targetOpacity, double targetScale) {
        var fade = new FadeTransition(Duration.millis(150), arc);
        fade.setToValue(targetOpacity);
        var scale = new ScaleTransition(Duration.millis(150), arc);
        scale.setToX(targetScale);
        scale.setToY(targetScale);
        new ParallelTransition(fade, scale).play();
    }

    /**
     * Only rows with votes are clickable and get hover styling and rounded corners. A single row
     * gets all corners rounded, the first only its top and the last only its bottom. Labels longer
     * than 24 characters wrap and take the spare width; shorter ones sit left with a spacer
     * pushing the count right.
     */
    private Node buildChoiceRow(PollMessageChoice choice, boolean isFirst, boolean isLast) {
        var choiceVotes = state.votesByChoice().getOrDefault(choice.getItemId(), List.of());
        boolean hasVotes = !choiceVotes.isEmpty();
        var row = new HBox(14);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setPadding(new Insets(12, 16, 12, 16));
        row.setMinHeight(56);
        if (hasVotes) {
            row.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
            row.setCursor(Cursor.HAND);
            row.setOnMouseClicked(_ -> renderChoiceDetails(choice));
            if (isFirst && isLast) {
                row.getStyleClass().add("u-cr--md");
            } else if (isFirst) {
                row.getStyleClass().add("u-cr--t-md");
            } else if (isLast) {
                row.getStyleClass().add("u-cr--b-md");
            }
        }

        String choiceText = getChoiceLabel(choice);
        boolean isLong = choiceText.length() > 24;
        var label = new Label(choiceText);
        label.getStyleClass().add("u-title-md");

        // my vote indicator
        var myVote = choiceVotes.stream()
                .map(v -> state.identityInfos().get(v.identityRefId()))
                .filter(Objects::nonNull)
                .filter(IdentityInfo::isMe)
                .findFirst();
        // Stays empty unless the local user's vote is in this choice's list. Then it holds that
        // user's bubble.
        var votersPreview = new HBox();
        myVote.ifPresent(identityInfo -> {
            var bubble = new IdentityBubble(14);
            BubbleUtils.setBubbleData(identityInfo, bubble);
            votersPreview.getChildren().add(bubble);
        });

        var count = new Label(ViewControllerHelper.getString("poll_details_answer_count", choiceVotes.size()));
        count.getStyleClass().add("u-body");
        // Keeps the count at its preferred width so a growing, wrapped label cannot truncate it.
        count.setMinWidth(javafx.scene.layout.Region.USE_PREF_SIZE);

        // Rows without votes get a 20 by 20 empty region instead of the chevron, so counts line up
        // across all rows.
        Node chevronOrPlaceholder;
        if (hasVotes) {
            chevronOrPlaceholder = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);
        } else {
            var chevronPlaceholder = new javafx.scene.layout.Region();
            chevronPlaceholder.setPrefSize(20, 20);
            chevronPlaceholder.setMinSize(20, 20);
            chevronPlaceholder.setMaxSize(20, 20);
            chevronOrPlaceholder = chevronPlaceholder;
        }

        if (isLong) {
            label.setWrapText(true);
            label.setPadding(new Insets(0, 10, 0, 0));
            HBox.setHgrow(label, Priority.ALWAYS);
            row.getChildren().addAll(label, votersPreview, count, chevronOrPlaceholder);
        } else {
            Region spacer = new Region();
            HBox.setHgrow(spacer, Priority.ALWAYS);
            row.getChildren().addAll(label, votersPreview, spacer, count, chevronOrPlaceholder);
        }
        return row;
    }

    /**
     * Setting displayedChoiceId keeps this view across state updates. The empty branch is reached
     * when an update leaves the displayed choice with no votes.
     */
    private void renderChoiceDetails(PollMessageChoice choice) {
        displayedChoiceId = choice.getItemId();
        titleLabel.setText(getChoiceLabel(choice));
        ViewControllerHelper.showNode(backButton);
        content.getChildren().clear();

        var choiceVotes = state.votesByChoice().getOrDefault(choice.getItemId(), List.of());
        var answersTitle = new Label(ViewControllerHelper.getString("poll_details_answer_count", choiceVotes.size()));
        answersTitle.getStyleClass().add("u-body");

        VBox rowsBox = new VBox();
        rowsBox.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");

        if (choiceVotes.isEmpty()) {
            var emptyLabel = new Label(ViewControllerHelper.getString("poll_details_no_answer"));
            emptyLabel.getStyleClass().add("u-body");
            emptyLabel.setPadding(new Insets(16));
            rowsBox.getChildren().add(emptyLabel);
        } else {
            for (int i = 0; i < choiceVotes.size(); i++) {
                rowsBox.getChildren().add(buildVoteRow(choiceVotes.get(i)));
                if (i < choiceVotes.size() - 1) {
                    rowsBox.getChildren().add(separator());
                }
            }
        }

        content.getChildren().addAll(answersTitle, rowsBox);
    }

    /**
     * Identity lookup falls back as in buildWaitingRow. The timestamp is pushed to the right edge
     * by the spacer.
     */
    private Node buildVoteRow(PollDetailsVoteInfo voteInfo) {
        var row = new HBox(12);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setPadding(new Insets(12, 16, 12, 16));

        var bubble = new IdentityBubble(16);
        var identityInfo = state.identityInfos().get(voteInfo.identityRefId());
        if (identityInfo != null) {
            BubbleUtils.setBubbleData(identityInfo, bubble);
        }

        var sender = new Label(getSenderName(voteInfo.identityRefId()));
        sender.getStyleClass().add("u-title-lg");
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        var timestamp = new Label(formatTimestamp(voteInfo.timestamp()));
        timestamp.getStyleClass().add("u-body");

        row.getChildren().addAll(bubble, sender, spacer, timestamp);
        return row;
    }

    /**
     * Rebuilds the view the user is on. It falls back to the summary when the displayed choice no
     * longer appears in the latest snapshot's choicesById.
     */
    private void renderCurrent() {
        if (displayedChoiceId == null) {
            renderSummary();
            return;
        }
        var choice = state.choicesById().get(displayedChoiceId);
        if (choice == null) {
            renderSummary();
            return;
        }
        renderChoiceDetails(choice);
    }

    /**
     * A poll whose choices list is null is treated as having none, so callers can loop without a
     * null check.
     */
    private List<PollMessageChoice> getChoices() {
        if (pollMessage.choices == null) {
            return List.of();
        }
        return pollMessage.choices;
    }

    /**
     * The choice PollDetailsModel flags as nil shows a localized label in place of its own label.
     */
    private String getChoiceLabel(PollMessageChoice choice) {
        if (PollDetailsModel.isNilChoice(choice)) {
            return ViewControllerHelper.getString("poll_none_of_these_answers");
        }
        return choice.getLabel();
    }

    /**
     * Missing identity info and an empty display name both give the unknown-sender text. The local
     * user's name gets a localized "you" suffix.
     */
    private String getSenderName(Id<IdentityRef> identityRefId) {
        var identityInfo = state.identityInfos().get(identityRefId);
        if (identityInfo == null) {
            return ViewControllerHelper.getString("reactions_details_unknown_sender");
        }
        var displayName = identityInfo.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
        var senderName = displayName.orElse(ViewControllerHelper.getString("reactions_details_unknown_sender"));
        if (identityInfo.isMe()) {
            return senderName + " (" + ViewControllerHelper.getString("reactions_details_you") + ")";
        }
        return senderName;
    }

    /**
     * Combines DateUtils' relative date with a 24-hour time such as 09:05 through a localized
     * template.
     */
    private String formatTimestamp(long timestamp) {
        LocalDateTime tsDateTime = DateUtils.of(timestamp);
        String dateStr = DateUtils.formatRelativeDate(tsDateTime);
        String timeStr = tsDateTime.format(DateTimeFormatter.ofPattern("HH:mm"));
        return ViewControllerHelper.getString("reactions_details_controller_timestamp", dateStr, timeStr);
    }

    /**
     * A new region on each call, since a JavaFX node can only have one parent.
     */
    private Region separator() {
        Region separator = new Region();
        separator.getStyleClass().addAll("u-line", "u-line--primary");
        return separator;
    }

    /**
     * Disposes before the close delegate runs, so the listener is removed before the modal goes
     * away.
     */
    private void close() {
        dispose();
        getCloseModalDelegate().run();
    }

    /**
     * Removing the listener stops later snapshots from rebuilding a modal that is no longer shown.
     */
    private void dispose() {
        model.getState().removeListener(stateListener);
        model.dispose();
    }

    /**
     * Covers a modal removed without the close button, so the listener and model are released
     * there too.
     */
    @Override
    public void onLayoutDetached() {
        dispose();
        super.onLayoutDetached();
    }
}
