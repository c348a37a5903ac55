/*
 * Lets the user type an amount and pick a unit (seconds, minutes, hours or days), then writes the
 * total in seconds into a property supplied by the caller. The constructor builds the layout
 * before wiring behavior, because initializeBehavior uses the field and dropdown that
 * initializeLayout creates. The property's current value is split into its largest whole unit to
 * prefill the inputs. Each edit of the text or unit is then checked against that unit's maximum,
 * and the confirm button is enabled only while the input is valid. Confirm converts to seconds,
 * sets the property and closes; cancel closes without touching it.
 */
package io.olvid.windows.messenger.fx.modal.ephemeral_message;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javafx.beans.property.ObjectProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class TimePickerModalController extends BaseModalController {

    private final TimePickerModalModel model;
    private final ObjectProperty<Long> selectedDurationSecondsProperty;

    /**
     * delayLabel is a resource key looked up for the title, not display text.
     */
    public TimePickerModalController(TimePickerModalModel model, ObjectProperty<Long> selectedDurationSecondsProperty, String delayLabel) {
        this.model = Objects.requireNonNull(model);
        this.selectedDurationSecondsProperty = Objects.requireNonNull(selectedDurationSecondsProperty);
        // Assigned before initializeLayout, which styles this label and places it in the row.
        this.titleLabel = new Label(ViewControllerHelper.getString(delayLabel));
        initializeLayout();
        initializeBehavior();
    }


    /**
     * CSS pseudo-class toggled on amountField by validateAndUpdateUI so stylesheets can mark
     * invalid input.
     */
    private static final PseudoClass INVALID = PseudoClass.getPseudoClass("invalid");

    private VBox root;

    private Label titleLabel;

    private TextField amountField;
    private ComboBox<TimeUnitOption> unitCombo;

    private Button confirmButton;
    private Button cancelButton;

    private Label errorLabel;

    @Override
    public Region getLayout() {
        return root;
    }


    private void initializeLayout() {

        setSize(ModalConfiguration.ModalSize.SELF_SIZE);

        titleLabel.getStyleClass().addAll("u-title-md");

        amountField = new FxTextFieldBuilder()
                .styleClasses("c-input--xs")
                .maxWidth(64)
                .build();

        unitCombo = new ComboBox<>(model.getOptions());
        unitCombo.getStyleClass().add("c-dropdown");
        unitCombo.setMinWidth(100);
        unitCombo.setMaxWidth(Double.MAX_VALUE);

        unitCombo.setCellFactory(lv -> new ListCell<>() {
            @Override protected void updateItem(TimeUnitOption item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.label());
            }
        });

        // The button cell needs its own rendering too; without it, the selected item would be
        // shown through the record's toString rather than its label.
        unitCombo.setButtonCell(new ListCell<>() {
            @Override protected void updateItem(TimeUnitOption item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.label());
            }
        });


        confirmButton = FxButtons.create(
                () -> {
                        // Null means the input failed validation; the button is disabled in that
                        // state, so this branch only guards against a click that gets through
                        // anyway.
                        var s = parseUserInputToSeconds();
                        if (s == null) {
                            markWithDangerBorder(amountField);
                            amountField.requestFocus();
                            return;
                        }
                        // The caller's property gets the total in seconds, for example 2 hours
                        // becomes 7200.
                        selectedDurationSecondsProperty.set(s);
                        closeModalDelegate.run();
                })
                .label(ViewControllerHelper.getString("button_label_validate"))
                .addStyleClasses("c-button", "c-button--primary")
                .sizeWithPadding(ButtonSizeHelper.Size.SM)
                .addLabelStyleClasses("u-title-md")
                .fullWidth()
                .build();

        cancelButton = FxButtons.create(
                () -> {
                    closeModalDelegate.run();
                })
                .label(ViewControllerHelper.getString("cancel"))
                .addStyleClasses("c-button", "c-button--secondary-outline")
                .sizeWithPadding(ButtonSizeHelper.Size.SM)
                .addLabelStyleClasses("u-title-md")
                .fullWidth()
                .build();

        errorLabel = new Label();
        errorLabel.getStyleClass().addAll("u-text-danger");
        errorLabel.setVisible(false);
        // Kept managed while invisible so the label keeps its space and the layout does not shift
        // when an error appears.
        errorLabel.setManaged(true);

        HBox container = new HBox(12, titleLabel, amountField, unitCombo, cancelButton, confirmButton);
        container.setPadding(new Insets(20, 0.0, 0.0, 0.0));
        container.setAlignment(Pos.CENTER_LEFT);

        root = new VBox(6, container, errorLabel);
        root.setAlignment(Pos.CENTER_LEFT);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        root.setMaxWidth(564);
        root.setMaxHeight(80 * 1.0);
    }

    private void initializeBehavior() {
        // Returning null vetoes an edit, so the field can only ever hold zero to three digits: it
        // may be empty, but it never holds signs, letters or values above 999.
        amountField.setTextFormatter(new TextFormatter<>(change -> {
            String n = change.getControlNewText();
            return n.matches("\\d{0,3}") ? change : null;
        }));

        // Prefilled before the listeners are attached, so this setup does not trigger clamping;
        // validation is then run once by hand at the end.
        prefillFromSeconds(selectedDurationSecondsProperty.get());

        amountField.textProperty().addListener((obs, oldText, newText) -> validateAndUpdateUI());
        unitCombo.valueProperty().addListener((obs, oldU, newU) -> {
            // Clamping runs first. Switching from 100 days to hours, for example, sets the text to
            // 23, which also fires the text listener.
            clampToUnitRange();
            validateAndUpdateUI();
        });

        validateAndUpdateUI();
    }


    /**
     * Blank text, a missing unit, zero and values above the unit's maximum are all invalid; the
     * catch also covers text that parseLong rejects.
     */
    private boolean isValueValid(String text, TimeUnit unit) {
        if (unit == null || text == null || text.isBlank()) return false;
        final long min = 1L;
        final long max = maxFor(unit);
        try {
            long v = Long.parseLong(text);
            return v >= min && v <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Limits are 59 for seconds and minutes, 23 for hours and 364 for days. Other TimeUnit values
     * are not offered by the dropdown, so the largest accepted input is 364 days, which is
     * 31,449,600 seconds.
     */
    private long maxFor(TimeUnit unit) {
        return switch (unit) {
            case SECONDS, MINUTES -> 59L;
            case HOURS -> 23L;
            case DAYS -> 364L;
            default -> Long.MAX_VALUE;
        };
    }

    private String constraintMessage(TimeUnit unit) {
        if (unit == null) return ViewControllerHelper.getString("time_picker_invalid");
        return switch (unit) {
            case SECONDS -> ViewControllerHelper.getString("time_picker_invalid_seconds");
            case MINUTES -> ViewControllerHelper.getString("time_picker_invalid_minutes");
            case HOURS -> ViewControllerHelper.getString("time_picker_invalid_hours");
            case DAYS -> ViewControllerHelper.getString("time_picker_invalid_days");
            default -> ViewControllerHelper.getString("time_picker_invalid");
        };
    }

    /**
     * Only a parsable number outside the range is rewritten, for example 0 becomes 1; blank or
     * unparsable text is left for validation to flag.
     */
    private void clampToUnitRange() {
        String t = amountField.getText();
        if (t == null || t.isBlank() || unitCombo.getValue() == null) return;
        long v;
        try {
            v = Long.parseLong(t);
        } catch (NumberFormatException e) {
            return;
        }
        final long min = 1L;
        final long max = maxFor(unitCombo.getValue().timeUnit());
        if (v < min) {
            amountField.setText(String.valueOf(min));
        } else if (v > max) {
            amountField.setText(String.valueOf(max));
        }
    }

    private void validateAndUpdateUI() {
        // With no unit selected, the unit is null and the input always counts as invalid.
        TimeUnit unit = unitCombo.getValue() == null ? null : unitCombo.getValue().timeUnit();
        String txt = amountField.getText();
        boolean valid = isValueValid(txt, unit);

        confirmButton.setDisable(!valid);
        amountField.pseudoClassStateChanged(INVALID, !valid);
        amountField.setTooltip(valid ? null : new Tooltip(constraintMessage(unit)));
        // The message is refreshed even when the input is valid; visibility alone decides whether
        // it shows.
        errorLabel.setText(constraintMessage(unit));
        errorLabel.setManaged(true);
        errorLabel.setVisible(!valid);
    }

    /**
     * Picks the largest unit that divides the value exactly, for example 7200 gives 2 hours. A
     * value of 90 gives 90 seconds, because 90 is not a multiple of 60, and that is then shown as
     * invalid. Zero lands in days with 0, which is also invalid, and null falls back to 1 hour.
     */
    private void prefillFromSeconds(Long seconds) {
        if (seconds == null) {
            // Selection works with a freshly built option because record equality compares the
            // label and unit, so it matches the item already in the list.
            unitCombo.getSelectionModel().select(TimeUnitOption.hours());
            amountField.setText("1");
            return;
        }
        if (seconds % java.util.concurrent.TimeUnit.DAYS.toSeconds(1) == 0) {
            unitCombo.getSelectionModel().select(TimeUnitOption.days());
            amountField.setText(String.valueOf(seconds / java.util.concurrent.TimeUnit.DAYS.toSeconds(1)));
        } else if (seconds % java.util.concurrent.TimeUnit.HOURS.toSeconds(1) == 0) {
            unitCombo.getSelectionModel().select(TimeUnitOption.hours());
            amountField.setText(String.valueOf(seconds / java.util.concurrent.TimeUnit.HOURS.toSeconds(1)));
        } else if (seconds % java.util.concurrent.TimeUnit.MINUTES.toSeconds(1) == 0) {
            unitCombo.getSelectionModel().select(TimeUnitOption.minutes());
            amountField.setText(String.valueOf(seconds / java.util.concurrent.TimeUnit.MINUTES.toSeconds(1)));
        } else {
            unitCombo.getSelectionModel().select(TimeUnitOption.seconds());
            amountField.setText(String.valueOf(seconds));
        }
    }

    private Long parseUserInputToSeconds() {
        String amt = amountField.getText();
        TimeUnitOption opt = unitCombo.getValue();
        // Checking validity first means parseLong below cannot fail and the unit is not null.
        if (!isValueValid(amt, opt == null ? null : opt.timeUnit())) return null;

        long value = Long.parseLong(amt.trim());
        long factor = switch (opt.timeUnit()) {
            case SECONDS -> 1L;
            case MINUTES -> java.util.concurrent.TimeUnit.MINUTES.toSeconds(1);
            case HOURS -> java.util.concurrent.TimeUnit.HOURS.toSeconds(1);
            case DAYS -> java.util.concurrent.TimeUnit.DAYS.toSeconds(1);
            default -> 1L;
        };
        // multiplyExact would throw on overflow, but with the per-unit maximums the product stays
        // far inside the range of a long.
        return Math.multiplyExact(value, factor);
    }

    private void markWithDangerBorder(Node n) {
        // Sets an inline style on the node, which takes precedence over the stylesheet border for
        // that node.
        n.setStyle("-fx-border-color: -fx-danger; -fx-border-radius: 4;");
    }
}
