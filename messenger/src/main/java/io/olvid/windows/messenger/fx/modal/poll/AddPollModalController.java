/*
 * Builds a self-sized modal where the user types a poll question, edits answer rows and sets three
 * toggles (multiple answers, a none-of-the-above row, and expiration with an end date and time)
 * before sending. The constructor builds every node first and only then attaches listeners,
 * because those listeners reference the nodes. Each input change copies its value into a
 * PollDraftModel and reruns validate, which shows the first failing rule's message under the
 * answers and gates the Send button through formValid. On send, the end date-time and the current
 * answer rows are written into the draft, which creates the poll asynchronously for the
 * discussion, and the modal closes. A Pane stacked above the form is shared with the drag-and-drop
 * controller to draw dragged rows over the content.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.CloseGuard;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.modal.CloseableModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.settings.components.ToggleSettingItemView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class AddPollModalController extends CloseableModalController {

    /**
     * Stacks the form wrapper under the drag ghost layer, so anything drawn in that layer appears
     * above the form.
     */
    private final StackPane root = new StackPane();

    /**
     * Each of these three flags is bound both ways to a toggle, so flipping the switch and setting
     * the property stay in sync; bind() pushes changes into the draft.
     */
    private final BooleanProperty allowMultipleAnswers = new SimpleBooleanProperty(false);
    private final BooleanProperty addNoneOfAbove = new SimpleBooleanProperty(false);
    private final BooleanProperty enableExpiration = new SimpleBooleanProperty(false);

    /**
     * True only when computeValidity returns a blank message; Send is disabled whenever this is
     * false, and it starts false so Send is off until the first validation runs.
     */
    private final BooleanProperty formValid = new SimpleBooleanProperty(false);

    private RichStyledArea questionField;
    private Label answersErrorLabel;

    private ToggleSettingItemView allowMultipleToggle;
    private ToggleSettingItemView noneOfAboveToggle;
    private ToggleSettingItemView expirationToggle;

    private Button sendBtn;

    private final PollDraftModel draft = new PollDraftModel();
    private final Id<Discussion> discussionId;

    /**
     * Field initializers run in textual order, so the ghost layer exists before the controller
     * that draws into it, and the controller exists before the answers section that uses it.
     */
    private final Pane dragGhostLayer = new Pane();
    private final PollAnswersDnDController dndController = new PollAnswersDnDController(dragGhostLayer);
    private final PollAnswersSection answersSection = new PollAnswersSection(dndController);

    private PollExpirationSection expirationSection;

    @Override
    protected CloseGuard getActiveCloseGuard() {
        return null;
    }

    /**
     * initializeLayout must run before bind, because bind attaches listeners to questionField,
     * sendBtn and expirationSection, which are only assigned during layout; swapping the calls
     * would throw a NullPointerException.
     */
    public AddPollModalController(Id<Discussion> discussionId) {
        this.discussionId = discussionId;
        initializeLayout();
        bind();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    private void initializeLayout() {
        // Size comes from the content, within the 555 by 665 caps set on root further down.
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);

        BorderPane wrapper = new BorderPane();
        wrapper.getStyleClass().add("poll-modal");

        // Header
        Label title = new Label(ViewControllerHelper.getString("poll_modal_title"));
        title.getStyleClass().add("u-title-xl");

        Region headerSpacer = new Region();
        HBox.setHgrow(headerSpacer, Priority.ALWAYS);

        Button closeButton = new Button("", FxIcons.icon(FxIcons.CLOSE(), 20d, 20d, 20d, 20d));
        closeButton.getStyleClass().add("c-button");
        closeButton.setOnAction(event -> closeModalDelegate.run());

        HBox header = new HBox(12d, title, headerSpacer, closeButton);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setPadding(PollUiConstants.HEADER_PADDING);

        // Body
        VBox body = new VBox(14d);
        body.setPadding(PollUiConstants.BODY_PADDING);
        body.setFillWidth(true);
        body.setMinHeight(Region.USE_PREF_SIZE);

        // Question
        Label questionLabel = new Label(ViewControllerHelper.getString("poll_modal_question_label"));
        questionLabel.getStyleClass().addAll("u-title-md", "u-text-secondary");

        questionField = new RichStyledArea(RichStyledConfiguration.style());
        questionField.getStyleClass().addAll("c-input__field");
        Text placeholder = new Text(ViewControllerHelper.getString("poll_modal_question_placeholder"));
        questionField.setPlaceholder(placeholder, Pos.CENTER_LEFT);

        HBox questionFieldWrapper = new HBox(questionField);
        questionFieldWrapper.getStyleClass().add("c-input");
        questionFieldWrapper.setAlignment(Pos.CENTER_LEFT);
        questionFieldWrapper.setFillHeight(false);
        HBox.setHgrow(questionField, Priority.ALWAYS);

        VBox questionBlock = new VBox(8d, questionLabel, questionFieldWrapper);

        // Answers
        Label answersLabel = new Label(ViewControllerHelper.getString("poll_modal_answers_label"));
        answersLabel.getStyleClass().addAll("u-title-md", "u-text-secondary");

        answersErrorLabel = new Label();
        answersErrorLabel.getStyleClass().addAll("u-title-md", "u-text-danger");
        // Unmanaged and hidden, the error label takes no space until validate finds an error and
        // turns both flags on.
        answersErrorLabel.setManaged(false);
        answersErrorLabel.setVisible(false);

        // The form opens with two empty, non-special answer rows.
        answersSection.addAnswerRow(false);
        answersSection.addAnswerRow(false);
        VBox answersBlock = new VBox(8d, answersLabel, answersSection.getView(), answersErrorLabel);

        // Toggles
        allowMultipleToggle = new ToggleSettingItemView();
        allowMultipleToggle.twitch.selectedProperty().bindBidirectional(allowMultipleAnswers);
        HBox allowMultipleRow = toggleRow(ViewControllerHelper.getString("poll_modal_allow_multiple"), allowMultipleToggle);
        // The 50 top inset separates the first toggle row from the answers block above it.
        allowMultipleRow.setPadding(new Insets(50, 12, 12, 12));

        noneOfAboveToggle = new ToggleSettingItemView();
        noneOfAboveToggle.twitch.selectedProperty().bindBidirectional(addNoneOfAbove);
        HBox noneOfAboveRow = toggleRow(ViewControllerHelper.getString("poll_modal_none_of_above"), noneOfAboveToggle);
        noneOfAboveRow.setPadding(new Insets(12, 12, 12, 12));

        expirationToggle = new ToggleSettingItemView();
        expirationToggle.twitch.selectedProperty().bindBidirectional(enableExpiration);
        // Passing false skips the card styling on this row because the enclosing expirationBlock
        // carries that styling; the bottom gap of 12 below the row is added only while the details
        // card is shown.
        HBox expirationToggleRow = toggleRow(ViewControllerHelper.getString("poll_modal_enable_expiration"), expirationToggle, false);
        expirationToggleRow.paddingProperty().bind(
                Bindings.when(enableExpiration)
                        .then(new Insets(0, 0, 12, 0))
                        .otherwise(Insets.EMPTY)
        );

        expirationSection = new PollExpirationSection(enableExpiration);
        VBox expirationDetailsCard = expirationSection.getDetailsCard();
        // Binding managed as well as visible means the hidden details card also gives up its
        // layout space.
        expirationDetailsCard.managedProperty().bind(enableExpiration);
        expirationDetailsCard.visibleProperty().bind(enableExpiration);

        VBox expirationBlock = new VBox(0d, expirationToggleRow, expirationDetailsCard);
        expirationBlock.getStyleClass().addAll(
                "o-container",
                "o-container--inset-md",
                "o-container--round-md",
                "o-container--secondary"
        );

        VBox togglesBlock = new VBox(10d, allowMultipleRow, noneOfAboveRow, expirationBlock);
        body.getChildren().addAll(questionBlock, answersBlock, togglesBlock);

        // Footer
        sendBtn = FxButtons.create(this::onSend)
                .label(ViewControllerHelper.getString("button_label_send"))
                .addStyleClasses("c-button", "c-button--primary", "c-button--md")
                .addLabelStyleClasses("white-text")
                .fullWidth()
                .build();

        // Cancel only closes the modal; nothing from the draft is sent.
        Button cancelBtn = FxButtons.create(() -> closeModalDelegate.run())
                .label(ViewControllerHelper.getString("cancel"))
                .addStyleClasses("c-button", "c-button--md", "c-button--secondary-outline")
                .fullWidth()
                .build();

        VBox footer = new VBox(12d, sendBtn, cancelBtn);
        footer.setPadding(PollUiConstants.FOOTER_PADDING);
        footer.setAlignment(Pos.CENTER_RIGHT);

        // Layout
        wrapper.setTop(header);

        ScrollPane bodyScroll = new ScrollPane(body);
        bodyScroll.setFitToWidth(true);
        bodyScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        bodyScroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        bodyScroll.getStyleClass().add("c-scroll-pane");
        // A min height of 0 lets the BorderPane shrink the center when the root hits its 665 max
        // height, so the header and footer stay visible and the body scrolls instead.
        bodyScroll.setMinHeight(0);
        bodyScroll.setPrefHeight(Region.USE_COMPUTED_SIZE);
        wrapper.setCenter(bodyScroll);

        wrapper.setBottom(footer);

        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        root.setMaxWidth(555);
        root.setMaxHeight(665);
        root.setPadding(PollUiConstants.ROOT_PADDING);

        // The ghost layer is added after the wrapper, which puts it on top in the stack's z-order.
        root.getChildren().setAll(wrapper, dragGhostLayer);
        // Divider refresh is deferred to a later pulse on the FX thread, after construction has
        // returned.
        Platform.runLater(answersSection::refreshDividers);
    }

    private void bind() {
        // Toggling none-of-the-above adds or removes the special row, then revalidates because the
        // answer list changed.
        addNoneOfAbove.addListener((obs, oldV, newV) -> {
            draft.setNoneOfAboveEnabled(newV);
            if (newV) {
                answersSection.ensureNoneOfAboveRow();
            } else {
                answersSection.removeNoneOfAboveRow();
            }
            validate();
        });

        // The draft stores the plain text, while computeValidity reads getText on the same field.
        questionField.textProperty().addListener((obs, ov, nv) -> {
            draft.setQuestion(questionField.getPlainText());
            validate();
        });

        answersSection.setOnAnyAnswerChanged(this::validate);
        // Structural changes (rows added, removed or reordered) redraw the dividers before
        // validating, so separators match the new row order.
        answersSection.setOnAnyStructureChanged(() -> {
            answersSection.refreshDividers();
            validate();
        });

        // Allowing multiple answers does not affect validity, so this listener only updates the
        // draft.
        allowMultipleAnswers.addListener((obs, ov, nv) -> draft.setAllowMultipleAnswers(nv));
        enableExpiration.addListener((obs, ov, nv) -> {
            draft.setExpirationEnabled(nv);
            validate();
        });
        // The end date and time are required only while expiration is on, so any change to either
        // one reruns validation.
        expirationSection.getEndDatePicker().valueProperty().addListener((obs, ov, nv) -> validate());
        expirationSection.getEndTimeCombo().valueProperty().addListener((obs, ov, nv) -> validate());

        sendBtn.disableProperty().bind(formValid.not());

        // Deferred like the divider refresh; until it runs, formValid keeps its initial false and
        // Send stays disabled.
        Platform.runLater(this::validate);
    }

    private HBox toggleRow(String labelText, ToggleSettingItemView toggle, boolean addRowStyle) {
        Label label = new Label(labelText);
        label.getStyleClass().add("u-title-md");
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        HBox row = new HBox(10d, label, spacer, toggle);
        if (addRowStyle) {
            row.getStyleClass().addAll("o-container", "o-container--inset-md", "o-container--round-md", "o-container--secondary");
        }
        row.setAlignment(Pos.CENTER_LEFT);
        return row;
    }

    private HBox toggleRow(String labelText, ToggleSettingItemView toggle) {
        return toggleRow(labelText, toggle, true);
    }

    /**
     * A blank message means valid. For example, with an empty question the required-question
     * message is shown, the label is made visible and managed, and formValid becomes false, which
     * disables Send.
     */
    private void validate() {
        String error = computeValidity();
        boolean hasError = !error.isBlank();
        answersErrorLabel.setText(error);
        answersErrorLabel.setVisible(hasError);
        answersErrorLabel.setManaged(hasError);
        formValid.set(!hasError);
    }

    /**
     * Checks run in a fixed order and the first failure wins: question, minimum answer count,
     * duplicates, then the end date and time when expiration is on. The answers come from the
     * section's normalized list, not the raw row text.
     */
    private String computeValidity() {
        String q = questionField.getText();
        if (q == null || q.trim().isEmpty()) {
            return ViewControllerHelper.getString("poll_modal_error_question_required");
        }
        List<String> answers = answersSection.getUserAnswersNormalized();
        if (answers.size() < PollUiConstants.MIN_ANSWERS) {
            return ViewControllerHelper.getString("poll_modal_error_min_answers");
        }
        // Duplicates are found case-insensitively: answers "Yes" and "yes" lowercase to one set
        // entry, and 1 differs from the list size of 2, so the duplicate error is returned.
        Set<String> uniq = new HashSet<>(answers.stream().map(String::toLowerCase).toList());
        if (uniq.size() != answers.size()) {
            return ViewControllerHelper.getString("poll_modal_error_duplicate_answer");
        }
        if (enableExpiration.get()) {
            if (expirationSection.getEndDatePicker().getValue() == null || expirationSection.getEndTimeCombo().getValue() == null) {
                return ViewControllerHelper.getString("poll_modal_error_end_required");
            }
        }
        return "";
    }

    /**
     * When expiration is on and both parts are present, the picker's date is combined with the
     * combo's time into one date-time. Otherwise the end is reset to null, so an end chosen
     * earlier is dropped if expiration was switched off.
     */
    private void onSend() {
        if (enableExpiration.get()
                && expirationSection.getEndDatePicker().getValue() != null
                && expirationSection.getEndTimeCombo().getValue() != null) {
            draft.setEndDateTime(expirationSection.getEndDatePicker().getValue().atTime(expirationSection.getEndTimeCombo().getValue()));
        } else {
            draft.setEndDateTime(null);
        }

        // Answers are rebuilt from scratch from every row the section returns, in its order,
        // including the none-of-the-above row, using each row's raw text rather than the
        // normalized list that was validated.
        draft.getAnswers().clear();
        for (PollAnswerRow r : answersSection.getRows()) {
            PollAnswerDraftModel a = new PollAnswerDraftModel();
            a.setNoneOfAbove(r.isNoneOfAbove());
            a.setText(r.getText());
            draft.getAnswers().add(a);
        }
        // Creation is asynchronous and the modal closes right away without waiting for it to
        // finish.
        draft.createPollAsync(discussionId);
        closeModalDelegate.run();
    }
}
