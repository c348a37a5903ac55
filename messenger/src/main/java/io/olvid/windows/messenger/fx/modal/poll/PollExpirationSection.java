/*
 * Builds the poll end row: a date picker defaulting to tomorrow and a dropdown of quarter-hour
 * times defaulting to about an hour from now, rounded up to a quarter. Both sit under a one-pixel
 * separator in a card. The card's visible and managed properties are bound to the caller's
 * expiration toggle, so when the toggle is off the card hides and takes no layout space. Callers
 * read the values through the picker and combo getters; this class never combines them into a
 * date-time.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.beans.property.BooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/** Poll end date and time inputs, shown while expiration is enabled. */
public final class PollExpirationSection {

    private final VBox detailsCard;
    private final VBox block;
    private final HBox expirationRow;
    private final DatePicker endDatePicker;
    private final ComboBox<LocalTime> endTimeCombo;

    public PollExpirationSection(BooleanProperty enabledProperty) {
        Label endLabel = new Label(ViewControllerHelper.getString("poll_modal_end_label"));
        endLabel.getStyleClass().add("u-title-md");
        endDatePicker = new DatePicker(LocalDate.now().plusDays(1));
        endDatePicker.setShowWeekNumbers(false);
        endTimeCombo = new ComboBox<>(buildTimes());
        endTimeCombo.getStyleClass().addAll("c-dropdown");
        // Example: at 10:07 the default is 11:15, and at 10:15 it stays 11:15. Near midnight it
        // wraps: at 23:50 it becomes 01:00.
        endTimeCombo.setValue(roundToNextQuarter(LocalTime.now().plusHours(1)));
        // Must run after both controls are constructed, since it configures them.
        setupExpirationInputs();
        // Equal min, pref and max fix the date pill at 145 wide.
        endDatePicker.setMinWidth(145);
        endDatePicker.setPrefWidth(145);
        endDatePicker.setMaxWidth(145);
        // The growing spacer pushes date and time to the right while the label stays left.
        Region expSpacer = new Region();
        HBox.setHgrow(expSpacer, Priority.ALWAYS);
        StackPane dateWrap = new StackPane(endDatePicker);
        dateWrap.getStyleClass().add("pill-wrap");
        // A press anywhere on the wrapper opens the popup if it is closed, and the press is
        // consumed so it goes no further.
        dateWrap.setOnMousePressed(e -> {
            if (!endDatePicker.isShowing()) endDatePicker.show();
            e.consume();
        });
        expirationRow = new HBox(10, endLabel, expSpacer, dateWrap, endTimeCombo);
        expirationRow.setAlignment(Pos.CENTER_LEFT);
        expirationRow.getStyleClass().add("toggle-body-row");
        expirationRow.setPadding(new Insets(12, 0, 0, 0));
        // A one-pixel line, inset 12 on each side by its StackPane, separates the row from the
        // content above.
        Region separatorLine = new Region();
        separatorLine.getStyleClass().add("row-separator-line");
        separatorLine.setMinHeight(1);
        separatorLine.setPrefHeight(1);
        separatorLine.setMaxHeight(1);
        StackPane separator = new StackPane(separatorLine);
        separator.setPadding(new Insets(0, 12, 0, 12));
        separator.setMinHeight(1);
        separator.setPrefHeight(1);
        separator.setMaxHeight(1);
        detailsCard = new VBox(0, separator, expirationRow);
        detailsCard.visibleProperty().bind(enabledProperty);
        detailsCard.managedProperty().bind(enabledProperty);
        // block and detailsCard are the same node, so both getters return the card.
        this.block = detailsCard;
    }

    public VBox getDetailsCard() { return detailsCard; }

    public VBox getBlock() { return block; }

    public DatePicker getEndDatePicker() { return endDatePicker; }

    public ComboBox<LocalTime> getEndTimeCombo() { return endTimeCombo; }

    private void setupExpirationInputs() {
        // Not editable, so the text comes only from the converter; fromString parses with the same
        // day, short-month, year pattern and gives null on blank input.
        endDatePicker.setEditable(false);
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault());
        endDatePicker.setConverter(new StringConverter<>() {
            @Override public String toString(LocalDate d) { return d == null ? "" : fmt.format(d); }
            @Override public LocalDate fromString(String s) { return (s == null || s.isBlank()) ? null : LocalDate.parse(s, fmt); }
        });
        endDatePicker.setDayCellFactory(dp -> new DateCell() {
            @Override public void updateItem(LocalDate item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) return;
                // Days before today are disabled, judged at each cell update; today stays
                // selectable.
                setDisable(item.isBefore(LocalDate.now()));
            }
        });
        endDatePicker.getStyleClass().add("pill-date-picker");
        endTimeCombo.getStyleClass().add("pill-combo");
        // The editor field gets the same open-on-press handling as the wrapper.
        endDatePicker.getEditor().setOnMousePressed(e -> {
            if (!endDatePicker.isShowing()) endDatePicker.show();
            e.consume();
        });
    }

    private static ObservableList<LocalTime> buildTimes() {
        List<LocalTime> times = new ArrayList<>();
        LocalTime t = LocalTime.of(0, 0);
        // 96 slots of 15 minutes cover 00:00 to 23:45, stopping before wrapping to midnight.
        for (int i = 0; i < 96; i++) {
            times.add(t);
            t = t.plusMinutes(15);
        }
        return FXCollections.observableArrayList(times);
    }

    private static LocalTime roundToNextQuarter(LocalTime time) {
        int m = time.getMinute();
        // Minutes to the next multiple of 15; the outer modulo turns 15 into 0 when already on a
        // quarter (m=7 gives 8, m=0 gives 0). Seconds and nanos are then cleared so the result
        // equals one of the combo's entries.
        int add = (15 - (m % 15)) % 15;
        return time.plusMinutes(add).withSecond(0).withNano(0);
    }
}
