/*
 * Shows a poll inside a message bubble: the question, one row per choice with a checkbox, a
 * percentage and an animated bar, a details button, and an optional countdown to expiration.
 * showPoll either writes new vote counts and selections into the existing choice objects or
 * rebuilds the whole node tree. The in-place path is taken when the same poll returns with the
 * same number of choices, and it works because buildUI binds every row to the PollMessageChoice
 * instances held in displayedChoices. A shared ticker LiveData drives expiration: each tick
 * re-evaluates pollDisabled and the remaining-time text. Clicks go to callbacks set by the owner,
 * and reset detaches the ticker and hides the view so it can show another message.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.fx.custom_components.OlvidCheckBoxSkin;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableNumberValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Duration;

public class PollMessageView extends VBox {

    private final LiveData<Long> tickerLiveData;
    /**
     * A choice whose external identifier equals this constant is shown as the "none of these
     * answers" option and gets the exclusive-selection handling in buildUI.
     */
    private static final UUID UUID_NIL = new UUID(0L, 0L);
    /**
     * Length of each progress-bar transition when a choice's share of the votes changes.
     */
    private static final Duration POLL_PROGRESS_ANIMATION_DURATION = Duration.millis(500);
    /**
     * Read at every vote change, so toggling it affects the next bar update; when false, bars jump
     * straight to the new value.
     */
    private boolean enableAnimation = true;
    private BiConsumer<PollMessage, PollMessageChoice> onChoiceClicked;
    private Consumer<PollMessage> onDetailsClicked;

    /**
     * Holds the same PollMessageChoice objects the row controls are bound to. updateVotes writes
     * into these objects, so replacing this list without rebuilding would leave the rows showing
     * stale choices.
     */
    private List<PollMessageChoice> displayedChoices = new ArrayList<>();
    /**
     * Poll whose rows are currently built; null after reset, which forces the next showPoll to
     * rebuild.
     */
    private Id<PollMessage> displayedPollId;
    /**
     * Expiration time compared directly against ticker values; empty or non-positive means the
     * poll never expires.
     */
    private Optional<Long> displayedPollExpiration = Optional.empty();
    private PollMessage currentPollMessage;

    /**
     * Kept in a field so plugTicker and unplugTicker add and remove the same listener instance.
     */
    private final LiveDataListener<Long> pollTickerListener = this::onTick;
    /**
     * Stops the listener from being registered twice or removed when it was never added.
     */
    private boolean tickerPlugged = false;

    /**
     * True once the expiration time is reached. Every checkbox binds its disable state to it, and
     * handleChoiceClicked ignores clicks while it is set.
     */
    private final BooleanProperty pollDisabled = new SimpleBooleanProperty(false);
    private final BooleanProperty hasExpiration = new SimpleBooleanProperty(false);
    private final BooleanProperty hasMultipleChoices = new SimpleBooleanProperty(false);
    private Label expirationLabel;
    private final Pos alignment;

    private CheckBox nilCheckBox;
    /**
     * Set while the nil choice is selected in a multiple-choice poll; it disables every other
     * checkbox.
     */
    private final BooleanProperty nilLockActive = new SimpleBooleanProperty(false);
    /**
     * When false, every checkbox is disabled regardless of expiration; showPoll sets it on each
     * call.
     */
    private final BooleanProperty userIsActiveProperty = new SimpleBooleanProperty(true);
    /**
     * Fixed outer width; buildUI subtracts the padding and row gaps from it to size the labels and
     * bars.
     */
    private static final double MAX_POLL_WIDTH = 380;

    public PollMessageView(LiveData<Long> tickerLiveData, Pos alignment) {
        this.tickerLiveData = tickerLiveData;
        this.alignment = alignment;
        initialize();
    }


    private void initialize() {
        setId("pollMessageVBox");
        getStyleClass().setAll("body");
        setSpacing(4);
        setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));
        setPadding(new Insets(12, 12, 12, 12));
        setAlignment(Pos.CENTER_LEFT);
        setPrefWidth(MAX_POLL_WIDTH);
        setMaxWidth(MAX_POLL_WIDTH);
        // Starts hidden; showPoll reveals the view once it has content.
        ViewControllerHelper.hideNode(this);
    }

    public void setOnChoiceClicked(BiConsumer<PollMessage, PollMessageChoice> onChoiceClicked) {
        this.onChoiceClicked = onChoiceClicked;
    }

    public void setOnDetailsClicked(Consumer<PollMessage> onDetailsClicked) {
        this.onDetailsClicked = onDetailsClicked;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    public void showPoll(PollMessage pollMessage, boolean userIsActive) {
        this.currentPollMessage = pollMessage;
        userIsActiveProperty.set(userIsActive);
        // A null choices list counts as zero choices. For example, if three choices are shown and
        // the same poll arrives with three, only the counts are updated; if it arrives with four,
        // the tree is rebuilt.
        int newSize = currentPollMessage.choices == null ? 0 : currentPollMessage.choices.size();
        Id<PollMessage> pollId = currentPollMessage.getItemId();
        boolean samePollSameLayout = displayedPollId != null
                && displayedPollId.equals(pollId)
                && displayedChoices.size() == newSize;
        if (samePollSameLayout) {
            // Same poll and same number of options: update in place without rebuilding UI
            List<PollMessageChoice> updated = currentPollMessage.choices == null
                    ? Collections.emptyList()
                    : currentPollMessage.choices;
            updateVotes(updated);
            ViewControllerHelper.showNode(this);
            return;
        }

        unplugTicker();
        // Unplugging first means the listener ends up registered exactly once, whatever state the
        // previous poll left.
        plugTicker();

        this.displayedPollId = pollId;
        // Keep the SAME choice instances for in-place updates (updateVotes mutates displayedChoices)
        this.displayedChoices = currentPollMessage.choices == null
                ? new ArrayList<>()
                : new ArrayList<>(currentPollMessage.choices);

        // Sets the expiration and multiple-choice flags and the initial disabled state for the
        // poll about to be built.
        configureExpiration(currentPollMessage);

        getChildren().clear();

        buildUI();

        // The label is refreshed again after buildUI because configureExpiration ran before the
        // new label existed. Wall-clock time is used if the ticker has not produced a value yet.
        Long labelNow = tickerLiveData.getValue();
        updateExpirationLabel(labelNow == null ? System.currentTimeMillis() : labelNow);

        ViewControllerHelper.showNode(this);
    }

    /**
     * Matches choices by item id. Updated choices that are not displayed are ignored, and
     * displayed choices absent from the update keep their values. A new vote count recomputes the
     * total and per-row bindings, which animate the bars. A new selected flag reaches the checkbox
     * through its bidirectional binding. When nothing is displayed, the method does nothing.
     */
    public void updateVotes(List<PollMessageChoice> updatedChoices) {
        if (displayedChoices == null || displayedChoices.isEmpty()) {
            return;
        }

        Map<Id<PollMessageChoice>, PollMessageChoice> byId = new HashMap<>();
        for (PollMessageChoice existing : displayedChoices) {
            byId.put(existing.getItemId(), existing);
        }

        for (PollMessageChoice updated : updatedChoices) {
            PollMessageChoice existing = byId.get(updated.getItemId());
            if (existing != null) {
                existing.setVoteCount(updated.getVoteCount());
                existing.setSelected(updated.isSelected());
            }
        }
    }

    public void reset() {
        this.displayedPollId = null;
        // Clears the list in place, but any rows still bound to it would have been removed by the
        // getChildren().clear() below.
        this.displayedChoices.clear();

        unplugTicker();

        this.displayedPollExpiration = Optional.empty();

        this.pollDisabled.unbind();
        this.pollDisabled.set(false);
        this.hasExpiration.set(false);

        this.nilCheckBox = null;
        this.nilLockActive.set(false);

        if (expirationLabel != null) {
            this.expirationLabel.textProperty().unbind();
            this.expirationLabel = null;
        }
        getChildren().clear();
        ViewControllerHelper.hideNode(this);
    }



    private void plugTicker() {
        if (!tickerPlugged) {
            tickerLiveData.addListener(pollTickerListener);
            tickerPlugged = true;
        }
    }

    private void unplugTicker() {
        if (tickerPlugged) {
            tickerLiveData.removeListener(pollTickerListener);
            tickerPlugged = false;
        }
    }

    /**
     * Sizes come from the outer width. With 12 px padding on each side, the inner width is 356.
     * Choice labels get 356 - 20 - 10 - 35 - 8 = 283, and bars prefer 356 - 20 - 10 = 326.
     */
    private void buildUI() {
        double innerWidth = MAX_POLL_WIDTH
                - getPadding().getLeft()
                - getPadding().getRight();
        RichStyledArea questionArea = new RichStyledArea(RichStyledConfiguration.style());
        questionArea.setEditable(false);
        questionArea.replaceText(currentPollMessage.getQuestion());
        questionArea.getStyleClass().addAll("u-title-lg", "u-text-left");
        questionArea.setPrefWidth(innerWidth);
        questionArea.setMaxWidth(innerWidth);
        Label hintLabel = new Label(ViewControllerHelper.getString("poll_choose_multiple_answers"));
        hintLabel.getStyleClass().add("u-text-muted");
        hintLabel.visibleProperty().bind(hasMultipleChoices);
        hintLabel.managedProperty().bind(hasMultipleChoices);
        VBox choicesContainer = new VBox(10);
        choicesContainer.setPadding(new Insets(16, 0, 16, 0));
        // display choices
        if (currentPollMessage.choices == null || currentPollMessage.choices.isEmpty()) {
            Label emptyLabel = new Label(ViewControllerHelper.getString("poll_no_options"));
            choicesContainer.getChildren().add(emptyLabel);
        } else {
            // Every choice's vote count is a dependency, so the total recomputes when any single
            // count changes.
            Observable[] voteDeps = displayedChoices.stream()
                    .map(PollMessageChoice::voteCountProperty)
                    .toArray(Observable[]::new);
            IntegerBinding totalVotesBinding = Bindings.createIntegerBinding(
                    () -> displayedChoices.stream().mapToInt(PollMessageChoice::getVoteCount).sum(), voteDeps);
            boolean multiple = currentPollMessage.isMultipleChoice();
            nilCheckBox = null;
            final double CHECKBOX_AREA = 35;
            final double LINE_GAP_INSETS = 10 + 10;
            final double GAP_LABEL_PERCENT = 8;
            double choiceLabelMaxWidth = innerWidth - LINE_GAP_INSETS - 10 - CHECKBOX_AREA - GAP_LABEL_PERCENT;
            for (int i = 0; i < displayedChoices.size(); i++) {
                PollMessageChoice choice = displayedChoices.get(i);
                CheckBox checkBox = new CheckBox();
                checkBox.getStyleClass().addAll("c-checkbox", "c-checkbox--rounded");
                checkBox.setSkin(new OlvidCheckBoxSkin(checkBox));
                if (alignment.getHpos() == HPos.RIGHT) {
                    checkBox.getStyleClass().add("c-checkbox--on-primary");
                }
                checkBox.selectedProperty().bindBidirectional(choice.selectedProperty());
                checkBox.setOnAction(e -> handleChoiceClicked(choice));
                checkBox.setAlignment(Pos.CENTER);
                // In multiple-choice polls, non-nil boxes are also locked by nilLockActive, while
                // the nil box stays enabled so it can be unticked; single-choice polls never use
                // the lock.
                if (multiple) {
                    if (isNilChoice(choice)) {
                        checkBox.disableProperty().bind(pollDisabled.or(userIsActiveProperty.not()));
                        nilCheckBox = checkBox;
                    } else {
                        checkBox.disableProperty().bind(pollDisabled.or(nilLockActive).or(userIsActiveProperty.not()));
                    }
                } else {
                    checkBox.disableProperty().bind(pollDisabled.or(userIsActiveProperty.not()));
                }
                String displayedLabel;
                if (isNilChoice(choice)) {
                    displayedLabel = ViewControllerHelper.getString("poll_none_of_these_answers");
                } else {
                    displayedLabel = choice.getLabel();
                }
                RichStyledArea choiceLabel = new RichStyledArea(RichStyledConfiguration.style());
                choiceLabel.setEditable(false);
                choiceLabel.setMouseTransparent(true);
                choiceLabel.replaceText(displayedLabel);
                choiceLabel.getStyleClass().addAll("u-title-lg", "u-text-left");
                choiceLabel.setPrefWidth(choiceLabelMaxWidth);
                choiceLabel.setMaxWidth(choiceLabelMaxWidth);
                Label percentLabel = new Label();
                percentLabel.getStyleClass().add("u-title-md");
                percentLabel.setMinWidth(50);
                // Example: counts 1 and 3 give a total of 4, so the second row is 0.75 and shows
                // "75%". When every count is zero, each row shows 0 instead of dividing by zero.
                DoubleBinding progressBinding = Bindings.createDoubleBinding(
                        () -> {
                            int total = totalVotesBinding.get();
                            return total == 0 ? 0.0 : (double) choice.getVoteCount() / total;
                        },
                        totalVotesBinding, choice.voteCountProperty()
                );
                percentLabel.textProperty().bind(
                        progressBinding.multiply(100).asString("%.0f%%")
                );
                HBox labelAndPercentHBox = new HBox(8, choiceLabel, percentLabel);
                labelAndPercentHBox.setAlignment(Pos.TOP_LEFT);
                ProgressBar progressBar = new ProgressBar();
                // Right-aligned polls use the secondary colour variants of the indexed bar styles
                if (alignment.getHpos() == HPos.RIGHT) {
                    progressBar.getStyleClass().add("progress-bar-secondary");
                    progressBar.getStyleClass().add("progress-bar-secondary-" + (i + 1));
                } else {
                    // Style indices start at 1, so the first row gets progress-bar-1.
                    progressBar.getStyleClass().add("progress-bar-" + (i + 1));
                }
                bindAnimatedProgress(progressBar, progressBinding, "poll=" + displayedPollId + " idx=" + i);
                progressBar.setPrefWidth(innerWidth - LINE_GAP_INSETS - 10);
                progressBar.setMaxWidth(Double.MAX_VALUE);
                VBox labelAndProgressBarContainer = new VBox(4, labelAndPercentHBox, progressBar);
                HBox lineHBox = new HBox(10, checkBox, labelAndProgressBarContainer);
                lineHBox.setAlignment(Pos.TOP_LEFT);
                choicesContainer.getChildren().add(lineHBox);
            }
            // The lock starts from the nil choice's loaded selection, because the listener below
            // only reacts to later changes.
            nilLockActive.set(multiple && nilCheckBox != null && nilCheckBox.isSelected());
            if (multiple && nilCheckBox != null) {
                // Selecting the nil option deselects every other choice; deselecting it only lifts
                // the lock and restores no earlier selection.
                nilCheckBox.selectedProperty().addListener((obs, wasSelected, isSelected) -> {
                    if (isSelected) {
                        nilLockActive.set(true);
                        for (PollMessageChoice c : displayedChoices) {
                            if (!isNilChoice(c)) {
                                c.setSelected(false);
                            }
                        }
                    } else {
                        nilLockActive.set(false);
                    }
                });
            }
        }
        // expiration label
        this.expirationLabel = new Label("");
        expirationLabel.getStyleClass().add("grey-text");
        Node icon = FxIcons.icon(FxIcons.FRAME3(), 12, 12, 12, 12);
        if (alignment.getHpos() == HPos.RIGHT) {
            icon.getStyleClass().add("fx-icon--on-chat-bubble-out");
        } else {
            icon.getStyleClass().add("fx-icon--on-chat-bubble-in");
        }
        HBox expirationContainer = new HBox(10);
        expirationContainer.setAlignment(Pos.CENTER_LEFT);
        expirationContainer.setPadding(new Insets(8, 0, 0, 0));
        expirationContainer.visibleProperty().bind(hasExpiration);
        expirationContainer.managedProperty().bind(hasExpiration);
        expirationContainer.getChildren().addAll(icon, expirationLabel);
        Button detailsButton = new Button(ViewControllerHelper.getString("modal_poll_see_details_button"));
        detailsButton.getStyleClass().addAll("c-button", "c-button--sm");
        detailsButton.setOnAction(e -> handleDetailsClicked());
        HBox detailsContainer = new HBox(detailsButton);
        // The details button sits on the same side as the bubble's alignment.
        detailsContainer.setAlignment(alignment.getHpos() == HPos.RIGHT ? Pos.CENTER_RIGHT : Pos.CENTER_LEFT);
        VBox.setMargin(choicesContainer, new Insets(0, 0, 8, 0));
        getChildren().addAll(questionArea, hintLabel, choicesContainer, detailsContainer, expirationContainer);
        // Logs the vote counts and the identity of the first choice object, which shows which
        // instances the new rows are bound to.
        AppLogger.i("[POLL-INSTR] buildUI-bind poll=" + displayedPollId
                + " boundCounts=" + countsOf(displayedChoices)
                + " choice0Identity=" + (displayedChoices.isEmpty() ? -1 : System.identityHashCode(displayedChoices.get(0)))
                + " thread=" + Thread.currentThread().getName());
    }

    /**
     * Formats vote counts in display order, for example "[2,0,5]", for log lines; a null list
     * gives "[]".
     */
    private static String countsOf(List<PollMessageChoice> choices) {
        if (choices == null) return "[]";
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < choices.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append(choices.get(i).getVoteCount());
        }
        return sb.append("]").toString();
    }

    private boolean isNilChoice(PollMessageChoice choice) {
        return UUID_NIL.equals(choice.getExternalIdentifier());
    }

    /**
     * By the time this runs, the checkbox has already changed the choice's selected flag through
     * its binding; the click is forwarded only if the poll has not expired.
     */
    private void handleChoiceClicked(PollMessageChoice choice) {
        if (pollDisabled.get()) {
            return;
        }
        if (onChoiceClicked != null && currentPollMessage != null) {
            onChoiceClicked.accept(currentPollMessage, choice);
        }
    }

    /**
     * Each tick refreshes both the disabled flag and the countdown text, inside
     * ViewControllerHelper.smartUIUpdate.
     */
    private void onTick(Long now, Long oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            updateControlsDisabled(now);
            updateExpirationLabel(now);
        });
    }

    private void updateControlsDisabled(Long now) {
        if (displayedPollExpiration.isEmpty()) {
            pollDisabled.set(false);
            return;
        }
        long exp = displayedPollExpiration.get();

        if (exp <= 0) {
            pollDisabled.set(false);
            return;
        }

        // The poll becomes disabled at the exact expiration time: with an expiration of 1000, a
        // tick at 999 leaves it enabled and a tick at 1000 disables it.
        pollDisabled.set(now >= exp);
    }

    private void updateExpirationLabel(Long now) {
        if (expirationLabel == null) {
            return;
        }
        if (!hasExpiration.get() || displayedPollExpiration.isEmpty()) {
            // Logic handled by hasExpiration binding for visibility
            return;
        }
        long exp = displayedPollExpiration.get();
        // Remaining time is truncated to whole seconds for the formatter, so 90500 ms shows as 90
        // seconds, and under one second still shows as "ends in" rather than "ended".
        long remainingMs = exp - now;
        if (remainingMs <= 0) {
            expirationLabel.setText(ViewControllerHelper.getString("poll_ended"));
            return;
        }
        expirationLabel.setText(ViewControllerHelper.getString("poll_ends_in", DateUtils.formatDurationPlainText(remainingMs / 1000)));
    }

    private void configureExpiration(PollMessage pollMessage) {
        displayedPollExpiration = pollMessage.getExpiration();
        // Update visibility binding
        hasExpiration.set(displayedPollExpiration.isPresent() && displayedPollExpiration.get() > 0);
        hasMultipleChoices.set(pollMessage.isMultipleChoice());
        Long now = tickerLiveData.getValue();
        if (now == null) now = System.currentTimeMillis();
        updateControlsDisabled(now);
        updateExpirationLabel(now);
    }

    /**
     * The bar follows a private property instead of the binding, so changes can be tweened. The
     * first value is applied immediately without animation.
     */
    private void bindAnimatedProgress(ProgressBar progressBar,
                                      ObservableNumberValue targetProgress, String barTag) {
        SimpleDoubleProperty animatedProgress =
            new SimpleDoubleProperty(0d);
        progressBar.progressProperty().bind(animatedProgress);
        animatedProgress.set(clamp(targetProgress.doubleValue(), 0d, 1d));

        targetProgress.addListener((observable, oldValue, newValue) -> {
            AppLogger.i("[POLL-INSTR] bar-anim " + barTag + " " + oldValue + "->" + newValue
                    + " thread=" + Thread.currentThread().getName());
            double start = animatedProgress.get();
            double end = clamp(newValue.doubleValue(), 0d, 1d);
            // The running timeline is stored in the bar's properties map so the next change can
            // stop it. The new animation then starts from wherever the previous one had reached.
            Timeline previousTimeline =
                (Timeline) progressBar.getProperties().get("pollProgressTimeline");
            if (previousTimeline != null) {
                previousTimeline.stop();
            }

            if (!enableAnimation) {
                animatedProgress.set(end);
                return;
            }

            // Changes smaller than 0.001 are applied directly instead of starting a timeline.
            if (Math.abs(end - start) < 0.001d) {
                animatedProgress.set(end);
                return;
            }

            Timeline timeline = new Timeline(
                new KeyFrame(Duration.ZERO,
                    new KeyValue(animatedProgress, start)),
                new KeyFrame(POLL_PROGRESS_ANIMATION_DURATION,
                    new KeyValue(animatedProgress, end, Interpolator.EASE_BOTH))
            );
            progressBar.getProperties().put("pollProgressTimeline", timeline);
            timeline.play();
        });
    }

    /**
     * Keeps bar progress within the range the ProgressBar displays, 0 to 1.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * The callback only fires when both it and a poll are set; before the first showPoll, the
     * click is ignored.
     */
    private void handleDetailsClicked() {
        if (onDetailsClicked != null && currentPollMessage != null) {
            onDetailsClicked.accept(currentPollMessage);
        }
    }
}
