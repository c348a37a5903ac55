/*
 * Builds the popup where a user sets ephemeral options on the selected discussion's draft:
 * read-once, visibility duration and existence duration. Each duration row is a digit-only text
 * field plus a unit combo box. Any edit to either control runs recompute, which turns count and
 * unit into seconds and passes the result to the view model, where validity is checked. When the
 * view model reports the draft loaded, the controls are enabled and filled from the draft's stored
 * info, with setTimeAndUnit splitting stored seconds into the largest whole unit. The OK button
 * submits the values as a background task only while the view model reports them valid.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.engine.helpers.message.tasks.SetDraftJsonExpirationTask;
import io.olvid.windows.messenger.fx.custom_components.custom_controls.popup.CustomPopup;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.helpers.TextHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.Observable;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class EphemeralSettingsPopupController implements Initializable {

    @FXML
    private VBox ephemeral_settings_global_vbox;
    @FXML
    private VBox default_settings_summary_vbox;
    @FXML
    private Label text_ephemeral_settings_summary;
    @FXML
    private Text default_ephemeral_settings_summary;
    @FXML
    private HBox visible_once_setting_hbox;
    @FXML
    private Label text_visible_once;
    @FXML
    private CheckBox burn_after_reading_checkbox;
    @FXML
    private HBox visible_for_setting_hbox;
    @FXML
    private Label text_visible_for;
    @FXML
    private TextField visible_for_input;
    @FXML
    private ComboBox<String> visible_for_combobox;
    @FXML
    private HBox existence_for_setting_hbox;
    @FXML
    private Label text_existence_for;
    @FXML
    private TextField existence_for_input;
    @FXML
    private ComboBox<String> existence_for_combobox;
    @FXML
    private Button ok_button;

    private static final String FXML_PATH = "fx/discussions/discussion_view/messages/message_composer/ephemeral_settings.fxml";
    /**
     * Built from the selection live data at the moment this controller is created, so
     * getDiscussion stays tied to that discussion, while draft loading inside the view model
     * follows later selection changes.
     */
    private final EphemeralSettingsViewModel ephemeralSettingsViewModel = new EphemeralSettingsViewModel(DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData());

    /**
     * Unit shown for the visibility row; null until a combo selection or setTimeAndUnit assigns
     * it.
     */
    private UNIT visibilityUnit;
    private UNIT existenceUnit;
    private VISEX popupMenuVisex;

    private static final String SECONDS_TEXT_ID = "unit_s_label";
    private static final String MINUTES_TEXT_ID = "unit_m_label";
    private static final String HOURS_TEXT_ID = "unit_h_label";
    private static final String DAYS_TEXT_ID = "unit_d_label";
    private static final String YEARS_TEXT_ID = "unit_y_label";
    /**
     * Localized unit labels, filled in initialize and shared by every instance. The combo handlers
     * match selections against them by equality, so they must be set before any selection fires.
     */
    private static String SECONDS_TEXT;
    private static String MINUTES_TEXT;
    private static String HOURS_TEXT;
    private static String DAYS_TEXT;
    private static String YEARS_TEXT;

    public EphemeralSettingsPopupController() {
        // Passes this instance and the FXML path to the helper; the @FXML fields and initialize
        // rely on that load.
        ViewControllerHelper.loadNodeWithExplicitController(this, FXML_PATH);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        AppLogger.t("EphemeralSettingsPopupController::initialize");
        // Only a user toggle (mouse or keyboard) pushes the checkbox state to the view model.
        // Setting the checkbox from code does not go through here.
        burn_after_reading_checkbox.setOnAction(event -> {
            ephemeralSettingsViewModel.setReadOnce(burn_after_reading_checkbox.isSelected());
        });

        // Each text change reconverts the row with its current unit. The digit-only formatter
        // keeps the text numeric, but an emptied field still reaches recompute and yields null.
        visible_for_input.textProperty().addListener((observable, oldValue, newValue) -> {
            recompute(VISEX.VISIBILITY);
        });
        existence_for_input.textProperty().addListener((observable, oldValue, newValue) -> {
            recompute(VISEX.EXISTENCE);
        });

        // populates comboboxes
        SECONDS_TEXT = ViewControllerHelper.RESOURCE_BUNDLE.getString(SECONDS_TEXT_ID).replace("\n", System.lineSeparator());
        MINUTES_TEXT = ViewControllerHelper.RESOURCE_BUNDLE.getString(MINUTES_TEXT_ID).replace("\n", System.lineSeparator());
        HOURS_TEXT = ViewControllerHelper.RESOURCE_BUNDLE.getString(HOURS_TEXT_ID).replace("\n", System.lineSeparator());
        DAYS_TEXT = ViewControllerHelper.RESOURCE_BUNDLE.getString(DAYS_TEXT_ID).replace("\n", System.lineSeparator());
        YEARS_TEXT = ViewControllerHelper.RESOURCE_BUNDLE.getString(YEARS_TEXT_ID).replace("\n", System.lineSeparator());
        // Both combo boxes share this one list, in ascending unit order; its strings are the same
        // ones the two ...TimeChanged handlers compare against.
        var comboItems = FXCollections.observableArrayList(
                SECONDS_TEXT,
                MINUTES_TEXT,
                HOURS_TEXT,
                DAYS_TEXT,
                YEARS_TEXT);
        visible_for_combobox.setItems(comboItems);
        existence_for_combobox.setItems(comboItems);

        // The inputs are enabled and filled only once the view model reports the draft as loaded;
        // see draftLoadedChanged.
        ephemeralSettingsViewModel.getDraftLoaded().addListener(this::draftLoadedChanged);
        // main input formatters
        visible_for_input.setTextFormatter(TextHelper.getDigitOnlyTextFormatter());
        existence_for_input.setTextFormatter(TextHelper.getDigitOnlyTextFormatter());

        // onValidate gets the MouseEvent so it can act only on the primary button.
        ok_button.setOnMouseClicked(event -> onValidate(event));

        // combobox listeners
        visible_for_combobox.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> visibilityTimeChanged(observable, oldValue, newValue)
        );
        existence_for_combobox.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> existenceTimeChanged(observable, oldValue, newValue)
        );
    }

    /**
     * Maps the selected label back to a UNIT and reconverts the existence row. A null selection or
     * reselecting the same item returns early; a label matching none of the five texts leaves
     * existenceUnit as it was.
     */
    private void existenceTimeChanged(Observable observable, String oldValue, String newValue) {
        if (newValue == null || newValue.equals(oldValue)) {
            return;
        }
        if (newValue.equals(SECONDS_TEXT)) {
            existenceUnit = UNIT.SECONDS;
        } else if (newValue.equals(MINUTES_TEXT)) {
            existenceUnit = UNIT.MINUTES;
        } else if (newValue.equals(HOURS_TEXT)) {
            existenceUnit = UNIT.HOURS;
        } else if (newValue.equals(DAYS_TEXT)) {
            existenceUnit = UNIT.DAYS;
        } else if (newValue.equals(YEARS_TEXT)) {
            existenceUnit = UNIT.YEARS;
        }
        AppLogger.d("Existence unit set to : " + existenceUnit);
        recompute(VISEX.EXISTENCE);
    }

    /**
     * Same mapping as existenceTimeChanged, applied to the visibility row.
     */
    private void visibilityTimeChanged(Observable observable, String oldValue, String newValue) {
        if (newValue == null || newValue.equals(oldValue)) {
            return;
        }
        if (newValue.equals(SECONDS_TEXT)) {
            visibilityUnit = UNIT.SECONDS;
        } else if (newValue.equals(MINUTES_TEXT)) {
            visibilityUnit = UNIT.MINUTES;
        } else if (newValue.equals(HOURS_TEXT)) {
            visibilityUnit = UNIT.HOURS;
        } else if (newValue.equals(DAYS_TEXT)) {
            visibilityUnit = UNIT.DAYS;
        } else if (newValue.equals(YEARS_TEXT)) {
            visibilityUnit = UNIT.YEARS;
        }
        AppLogger.d("Visibility unit set to : " + visibilityUnit);
        recompute(VISEX.VISIBILITY);
    }

    /**
     * Durations are handled in seconds; a year counts as 365 days, 31536000 seconds, both in
     * recompute and in setTimeAndUnit.
     */
    private enum UNIT {
        SECONDS,
        MINUTES,
        HOURS,
        DAYS,
        YEARS
    }

    /**
     * Selects which of the two duration rows an operation reads or writes.
     */
    private enum VISEX {
        VISIBILITY,
        EXISTENCE
    }

    /**
     * Root node of the loaded layout, for the caller to place inside a popup.
     */
    public Node getContainer() {
        return ephemeral_settings_global_vbox;
    }

    /**
     * Reads the chosen row's text and unit, converts them to seconds and hands the result to the
     * matching view model setter, which revalidates. Example: text 3 with HOURS gives 3 × 3600 =
     * 10800.
     */
    private void recompute(VISEX visex) {
        CharSequence count = null;
        UNIT unit = UNIT.MINUTES;
        switch (visex) {
            case VISIBILITY -> {
                count = visible_for_input.getText();
                unit = visibilityUnit;
            }
            case EXISTENCE -> {
                count = existence_for_input.getText();
                unit = existenceUnit;
            }
            default -> {
                AppLogger.w("not handling VISEX : " + visex.name());
            }
        }
        // Stays null when the field is empty or cannot be parsed, which the view model treats as
        // no limit for that duration.
        Long time = null;
        if (count != null) {
            try {
                final var unitTime = Long.parseLong(count.toString());
                time = switch (unit) {
                    case SECONDS -> unitTime;
                    case MINUTES -> unitTime * 60L;
                    case HOURS -> unitTime * 3600L;
                    case DAYS -> unitTime * 86400L;
                    case YEARS -> unitTime * 31536000L;
                };
            } catch (Exception e) {
                // fail silently
            }
        }
        AppLogger.t("Setting visibility time to : " + time + " " + visibilityUnit + "\nFor : " + visex.name());
        AppLogger.t("Setting existence time  to : " + time + " " + existenceUnit + "\nFor : " + visex.name());
        switch (visex) {
            case VISIBILITY -> ephemeralSettingsViewModel.setVisibility(time);
            case EXISTENCE -> ephemeralSettingsViewModel.setExistence(time);
        }
    }

    /**
     * Writes a stored duration back to a row using the largest unit that divides it exactly,
     * trying years, days, hours, minutes, then seconds. Example: 7200 is not a multiple of
     * 31536000 or 86400 but is one of 3600, so the row shows 2 HOURS; 90 falls through to 90
     * SECONDS. An empty optional clears the field and zero shows 0; both get MINUTES for
     * visibility or DAYS for existence.
     */
    private void setTimeAndUnit(Optional<Long> timeOpt, VISEX visex) {
        String value;
        UNIT unit;
        if (timeOpt.isEmpty()) {
            unit = (visex == VISEX.VISIBILITY) ? UNIT.MINUTES : UNIT.DAYS;
            value = null;
        } else {
            long time = timeOpt.get();
            if (time == 0) {
                unit = (visex == VISEX.VISIBILITY) ? UNIT.MINUTES : UNIT.DAYS;
                value = "0";
            } else if (time % (31536000) == 0) {
                unit = UNIT.YEARS;
                value = Long.toString(time / (31536000));
            } else if (time % 86400 == 0) {
                unit = UNIT.DAYS;
                value = Long.toString(time / 86400);
            } else if (time % 3600 == 0) {
                unit = UNIT.HOURS;
                value = Long.toString(time / 3600);
            } else if (time % 60 == 0) {
                unit = UNIT.MINUTES;
                value = Long.toString(time / 60);
            } else {
                unit = UNIT.SECONDS;
                value = Long.toString(time);
            }
        }

        // setText fires the text listener, which runs recompute with the previous unit. The unit
        // is assigned right after and unitChanged recomputes, so the view model ends up with the
        // value in the new unit.
        switch (visex) {
            case VISIBILITY -> {
                visible_for_input.setText(value);
                visibilityUnit = unit;
            }
            case EXISTENCE -> {
                existence_for_input.setText(value);
                existenceUnit = unit;
            }
        }

        unitChanged(visex);
    }

    /**
     * Shows the row's unit in its combo box by looking up the same resource key the labels came
     * from. A changed value also fires the combo handler, which recomputes; the explicit recompute
     * at the end covers an unchanged value, where that handler returns early.
     */
    private void unitChanged(VISEX visex) {
        final var unit = visex == VISEX.VISIBILITY ? visibilityUnit : existenceUnit;
        String text;
        switch (unit) {
            case SECONDS -> text = SECONDS_TEXT_ID;
            case MINUTES -> text = MINUTES_TEXT_ID;
            case HOURS -> text = HOURS_TEXT_ID;
            case DAYS -> text = DAYS_TEXT_ID;
            case YEARS -> text = YEARS_TEXT_ID;
            default -> text = SECONDS_TEXT_ID;
        }

        switch (visex) {
            case VISIBILITY ->
                    visible_for_combobox.setValue(ViewControllerHelper.RESOURCE_BUNDLE.getString(text).replace("\n", System.lineSeparator()));
            case EXISTENCE ->
                    existence_for_combobox.setValue(ViewControllerHelper.RESOURCE_BUNDLE.getString(text).replace("\n", System.lineSeparator()));
        }
        recompute(visex);
    }

    /**
     * Called when the view model's draftLoaded changes. While it is false or null, the inputs stay
     * disabled so nothing is edited against a draft still loading. Once true, the controls are
     * filled from the draft's ephemeral info, or reset to read-once off with empty durations when
     * the draft has none.
     */
    private void draftLoadedChanged(Boolean newValue, Boolean oldValue) {
        if (newValue != null && newValue) {
            burn_after_reading_checkbox.setDisable(false);
            visible_for_input.setDisable(false);
            existence_for_input.setDisable(false);
            existence_for_combobox.setDisable(false);
            visible_for_combobox.setDisable(false);
            final var draftEphemeralInfoOpt = ephemeralSettingsViewModel.getDraftEphemeralInfo();
            if (draftEphemeralInfoOpt.isPresent()) {
                OutboundMessageEphemeralInfo draftEphemeralInfo = draftEphemeralInfoOpt.get();
                burn_after_reading_checkbox.setSelected(draftEphemeralInfo.isReadOnce());
                // setSelected does not fire the action handler, so the view model is updated here
                // explicitly.
                ephemeralSettingsViewModel.setReadOnce(draftEphemeralInfo.isReadOnce());
                // Each call also passes its duration to the view model through recompute, so the
                // valid flag reflects the loaded draft.
                setTimeAndUnit(draftEphemeralInfo.getVisibilityDuration(), VISEX.VISIBILITY);
                setTimeAndUnit(draftEphemeralInfo.getExistenceDuration(), VISEX.EXISTENCE);
            } else {
                burn_after_reading_checkbox.setSelected(false);
                ephemeralSettingsViewModel.setReadOnce(false);
                setTimeAndUnit(Optional.empty(), VISEX.VISIBILITY);
                setTimeAndUnit(Optional.empty(), VISEX.EXISTENCE);
            }
        } else {
            burn_after_reading_checkbox.setDisable(true);
            visible_for_input.setDisable(true);
            existence_for_input.setDisable(true);
            existence_for_combobox.setDisable(true);
            visible_for_combobox.setDisable(true);
        }
    }

    /**
     * Acts only on a primary-button click while the view model's valid flag is true. The getters
     * run inside the submitted lambda, so the task reads the view model when it executes, and the
     * popup is hidden without waiting for it.
     */
    private void onValidate(MouseEvent event) {
        if (event.getButton() == MouseButton.PRIMARY && ephemeralSettingsViewModel.getValid().getValue() != null && ephemeralSettingsViewModel.getValid().getValue()) {
            AsyncTaskExecutor.submitTask(() -> (new SetDraftJsonExpirationTask(
                    ephemeralSettingsViewModel.getDiscussion(),
                    ephemeralSettingsViewModel.isReadOnce(),
                    ephemeralSettingsViewModel.getVisibility(),
                    ephemeralSettingsViewModel.getExistence()
            )).run());
            CustomPopup.getCurrentPopUpRef().hide();
        }
    }

}
