package io.olvid.windows.messenger.fx.settings;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.custom_components.toggle_switch.TSwitch;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.misc.SimpleOptionalProperty;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class SettingListCell extends AbstractListCell<Settings> {
    private final VBox globalContainer = new VBox();
    private final HBox cellDataContainer = new HBox();
    private final VBox labelsContainer = new VBox();
    private final SvgSizeable icon = new SvgSizeable();
    private final Label title = new Label();
    private final Label subtitle = new Label();
    private final Label badge = new Label();
    private final Region separator = new Region();
    private final TSwitch toggleButton = new TSwitch();
    private final SvgSizeable chevron = new SvgSizeable();
    private final ComboBox<Settings.ComboItem> comboBox = new ComboBox<>();

    private final SettingsTabModel model;

    private final HBox textFieldAndVerify = new HBox();
    private final TextField textField = new TextField();
    private final Button verify = new Button();

    private SimpleOptionalProperty<Settings.Field> observedField;
    private SimpleOptionalProperty<Settings.Combo> observedCombo;
    private final ChangeListener<Optional<Settings.Field>> fieldListener = (observable, oldValue, newValue) -> updateField(newValue);
    private final ChangeListener<Optional<Settings.Combo>> comboListener = (observable, oldValue, newValue) -> {
        comboBox.setValue(null);
        comboBox.setItems(newValue.map(Settings.Combo::items).orElse(FXCollections.emptyObservableList()));
        comboBox.setValue(newValue.flatMap(Settings.Combo::current).orElse(null));
    };

    protected SettingListCell(SettingsTabModel model) {
        this.model = model;

        title.getStyleClass().add("body-1");
        title.setWrapText(true);

        subtitle.getStyleClass().add("body-2");
        subtitle.managedProperty().bind(subtitle.visibleProperty());
        subtitle.visibleProperty().bind(subtitle.textProperty().isEmpty().not());
        subtitle.setWrapText(true);

        badge.getStyleClass().add("notification-number");
        badge.managedProperty().bind(badge.visibleProperty());

        labelsContainer.getChildren().addAll(title, subtitle);
        labelsContainer.setAlignment(Pos.CENTER_LEFT);
        labelsContainer.setMinHeight(61);
        labelsContainer.setPadding(new Insets(0, 0, 0, 8));

        comboBox.setMinWidth(100);
        comboBox.managedProperty().bind(comboBox.visibleProperty());
        comboBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(Settings.ComboItem object) {
                return object == null ? "" : object.title();
            }

            @Override
            public Settings.ComboItem fromString(String string) {
                throw new IllegalStateException();
            }
        });

        toggleButton.managedProperty().bind(toggleButton.visibleProperty());
        toggleButton.setDisable(true);

        chevron.getStyleClass().addAll("svg-chevron", "icon-medium", "icon-grey");
        chevron.managedProperty().bind(chevron.visibleProperty());

        HBox.setHgrow(labelsContainer, Priority.ALWAYS);
        cellDataContainer.getChildren().addAll(icon, labelsContainer, badge, toggleButton, comboBox, chevron);
        cellDataContainer.setAlignment(Pos.CENTER_LEFT);

        separator.managedProperty().bind(separator.visibleProperty());
        separator.getStyleClass().add("sep-light-grey");

        textFieldAndVerify.getChildren().addAll(textField, verify);
        textFieldAndVerify.managedProperty().bind(textFieldAndVerify.visibleProperty());
        textFieldAndVerify.setAlignment(Pos.CENTER_LEFT);
        textFieldAndVerify.setSpacing(8);
        HBox.setHgrow(textField, Priority.ALWAYS);
        VBox.setMargin(textFieldAndVerify, new Insets(0, 0, 8, 0));

        this.globalContainer.setAlignment(Pos.CENTER_LEFT);
        this.globalContainer.getChildren().add(cellDataContainer);
        this.globalContainer.getChildren().add(textFieldAndVerify);
        this.globalContainer.getChildren().add(separator);
        this.globalContainer.setPadding(new Insets(0, 0, 0, 12));
        VBox.setVgrow(cellDataContainer, Priority.ALWAYS);


        this.comboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                logger.trace("combo box selection listener null");
                return;
            }
            logger.trace("combo box selection listener : " + newValue);
            newValue.update();
        });

        this.textField.textProperty().addListener((observable, oldValue, newValue) -> {
            ObservableList<String> styleClass = textField.getStyleClass();
            styleClass.remove("text-field-invalid");
            styleClass.remove("text-field-valid");
        });
    }

    @Override
    protected void updateItem(Settings value, boolean empty) {
        super.updateItem(value, empty);
        if (observedField != null) {
            observedField.removeListener(fieldListener);
            observedField = null;
        }
        if (observedCombo != null) {
            observedCombo.removeListener(comboListener);
            observedCombo = null;
        }
        if ((value != null) && (!empty)) {
            title.textProperty().bind(value.title);
            badge.textProperty().bind(value.count.map(String::valueOf));
            badge.visibleProperty().bind(value.count.isNotEqualTo(0));
            subtitle.textProperty().bind(value.subtitle.orElse2(null));
            icon.getStyleClass().setAll(value.getIcon());
            icon.managedProperty().bind(icon.visibleProperty());
            icon.visibleProperty().bind(Bindings.isEmpty(icon.getStyleClass()).not());
            separator.setVisible(value.showSeparatorBelow());
            chevron.setVisible(!value.getItems().isEmpty());

            this.textFieldAndVerify.visibleProperty().bind(value.field.isEmptyProperty().not());
            // the field is not bound, so keep it updated by hand
            updateField(value.field.get());
            observedField = value.field;
            observedField.addListener(fieldListener);

            SimpleOptionalProperty<Boolean> toggleOpt = value.toggle;

            toggleButton.visibleProperty().bind(toggleOpt.isEmptyProperty().not());

            // set the initial state without animation before binding
            ObservableValue<Boolean> toggle = toggleOpt.orElse2(false);
            toggleButton.selectedProperty().unbind();
            toggleButton.setSelectedWithoutAnimation(toggle.getValue());
            toggleButton.selectedProperty().bind(toggle);

            SimpleOptionalProperty<Settings.Combo> combo = value.combo;

            comboBox.visibleProperty().bind(combo.isEmptyProperty().not());
            comboBox.setItems(combo.get().map(Settings.Combo::items).orElse(FXCollections.emptyObservableList()));
            comboBox.setValue(combo.get().flatMap(Settings.Combo::current).orElse(null));
            observedCombo = combo;
            observedCombo.addListener(comboListener);

            globalContainer.setOnMouseClicked(event -> {
                AsyncTaskExecutor.submitTask(() -> {
                    Optional<Runnable> actionOpt = value.action();
                    if (actionOpt.isPresent()) {
                        Runnable action = actionOpt.get();
                        AsyncTaskExecutor.submitTask(action);
                    } else if (!value.getItems().isEmpty()) {
                        model.stackContext.pushState(value);
                    }
                });
            });
            setGraphic(globalContainer);
        } else {
            icon.getStyleClass().clear();
            title.textProperty().unbind();
            title.setText(null);
            subtitle.textProperty().unbind();
            subtitle.setText(null);
            setText(null);
            setGraphic(null);
        }
    }

    private void updateField(Optional<Settings.Field> fieldOpt) {
        if (fieldOpt.isEmpty()) {
            this.verify.setText(null);
            this.textField.setText(null);
            this.verify.setOnMouseClicked(null);
        } else {
            Settings.Field field = fieldOpt.get();
            this.verify.setText(field.button());
            this.verify.setOnMouseClicked(event -> {
                boolean isValid = field.check().test(textField.getText());

                ObservableList<String> styleClass = textField.getStyleClass();
                styleClass.removeAll("text-field-invalid", "text-field-valid");
                if (isValid) {
                    styleClass.add("text-field-valid");
                } else {
                    styleClass.add("text-field-invalid");
                }
            });

        }
    }
}
