/*
 * Builds the ephemeral-message settings modal: a read-once toggle and two duration dropdowns, one
 * for visibility and one for existence, each tied to a property of EphemeralMessageModalModel. The
 * model is filled from the selected discussion's DiscussionCustomization, asynchronously at
 * construction and synchronously when the selection changes while the layout is attached. Choosing
 * the custom entry posts a TimePickerModalController that receives the same property, and
 * listeners on that property keep the dropdown's entries and selection in step. Save passes the
 * current discussion and its customization to model.applyChanges and closes; Cancel and the close
 * button only close.
 */
package io.olvid.windows.messenger.fx.modal.ephemeral_message;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.CloseGuard;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.CloseableModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.settings.components.ToggleSettingItemView;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class EphemeralMessageModalController extends CloseableModalController {

    private static final Insets ROW_SIDE_PADDING   = new Insets(0, 24, 0, 24);
    private static final Insets HEADER_PADDING     = new Insets(14, 16, 10, 16);
    private static final Insets BODY_PADDING       = new Insets(24, 0, 24, 0);
    private static final Insets FOOTER_PADDING     = new Insets(0, 24, 24, 24);
    private static final Insets ROOT_PADDING       = new Insets(6);
    private final EphemeralMessageModalModel model;
    private final StackPane root = new StackPane();
    /**
     * These two fields are the target of applyChanges on save. discussionCustomization stays null
     * until the asynchronous load finishes, and also when the database holds none for the
     * discussion.
     */
    private Discussion discussion;
    private DiscussionCustomization discussionCustomization;

    /**
     * Kept in a field so that the instance registered in onLayoutAttached is the same one removed
     * in onLayoutDetached; a fresh method reference would not match it.
     */
    private final LiveDataListener<Discussion> discussionListener = this::onCurrentDiscussionChanged;

    public EphemeralMessageModalController(EphemeralMessageModalModel model) {
        this.model = model;

        // The load is only queued here, so buildComboRow may still read the model's earlier
        // values; the later property writes reach the dropdowns through the sync listener in
        // buildComboRow.
        final var cur = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
        if (cur != null) {
            initDiscussionState(cur);
        } else {
            // With no selected discussion the model is reset and discussion stays null, which is
            // then what Save passes to applyChanges.
            model.reset();
        }

        initializeLayout();
        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // Selection changes are followed only while the layout is attached.
        DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().addListener(discussionListener);
    }

    @Override
    public void onLayoutDetached() {
        DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().removeListener(discussionListener);
    }

    private void initializeLayout() {
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        var visibilityOptions = model.visibilityOptions();
        var existenceOptions = model.existenceOptions();

        final BorderPane wrapper = new BorderPane();
        wrapper.getStyleClass().add("ephemeral-modal");

        final Label title = new Label(ViewControllerHelper.getString("ephemeral_messages_modal_title"));
        title.getStyleClass().add("u-title-xl");

        final Region headerSpacer = new Region();
        HBox.setHgrow(headerSpacer, Priority.ALWAYS);

        final Button closeButton = new Button();
        closeButton.getStyleClass().addAll("c-button");
        closeButton.setFocusTraversable(false);
        closeButton.setTooltip(new Tooltip("Fermer"));
        final Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 12, 12);
        closeButton.setGraphic(closeIcon);
        closeButton.setOnAction(e -> closeModalDelegate.run());

        final HBox header = new HBox(12, title, headerSpacer, closeButton);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setPadding(HEADER_PADDING);

        // discussionCustomization may still be null here if the load has not completed or none
        // exists.
        final Button validBtn = FxButtons.create(() -> {
            this.model.applyChanges(this.discussion, this.discussionCustomization);
            closeModalDelegate.run();
        }).label(ViewControllerHelper.getString("save_button_label"))
                .addStyleClasses("c-button", "c-button--primary", "c-button-md")
                .addLabelStyleClasses("white-text")
                .fullWidth()
                .build();

        final Button cancelBtn = FxButtons.create(() -> closeModalDelegate.run())
                .label(ViewControllerHelper.getString("cancel"))
                .addStyleClasses("c-button", "c-button--secondary-outline", "c-button-md")
                .fullWidth()
                .build();

        final VBox footer = new VBox(12, validBtn, cancelBtn);
        footer.setPadding(FOOTER_PADDING);
        footer.setAlignment(Pos.CENTER_RIGHT);

        final VBox body = new VBox(14);
        // The toggle is bound both ways, so loading a discussion moves it and clicking it writes
        // readOnce in the model.
        final HBox rowReadOnce = this.buildToggleRow(ViewControllerHelper.getString("ephemeral_read_once_option"), model.readOnceProperty());
        final HBox rowVisibility = this.buildComboRow(
                FxIcons.EYE(),
                ViewControllerHelper.getString("ephemeral_visibility_duration_option"),
                model.visibilityDurationSecondsProperty(),
                visibilityOptions,
                // Ouvrir le sélecteur custom AVANT que ComboBox pousse la nouvelle valeur dans le model.
                () -> showCustomDurationDialog(model.visibilityDurationSecondsProperty(), "ephemeral_visibility_duration_option")
        );
        final HBox rowLifetime = this.buildComboRow(
                FxIcons.FRAME3(),
                ViewControllerHelper.getString("ephemeral_existence_duration_option"),
                model.existenceDurationSecondsProperty(),
                existenceOptions,
                () -> showCustomDurationDialog(model.existenceDurationSecondsProperty(), "ephemeral_existence_duration_option")
        );

        final Region s1 = this.buildSeparator();
        final Region s2 = this.buildSeparator();

        // Replaces the 16-pixel side padding set by row() with 24 pixels.
        rowReadOnce.setPadding(ROW_SIDE_PADDING);
        rowVisibility.setPadding(ROW_SIDE_PADDING);
        rowLifetime.setPadding(ROW_SIDE_PADDING);

        body.setPadding(BODY_PADDING);
        body.getChildren().addAll(rowReadOnce, s1, rowVisibility, s2, rowLifetime);

        wrapper.setTop(header);
        wrapper.setCenter(body);
        wrapper.setBottom(footer);

        root.getStyleClass().addAll(
                "o-container", "o-container--primary",
                "o-container--round-md",
                "o-container--inset-md"
        );
        root.getChildren().setAll(wrapper);

        root.setMaxWidth(400);
        root.setMaxHeight(289);
        root.setPadding(ROOT_PADDING);
    }

    private Region buildSeparator() {
        final Region separator = new Region();
        separator.getStyleClass().addAll("u-line", "u-line--primary");
        return separator;
    }

    private void initDiscussionState(Discussion newDiscussion) {
        this.discussion = newDiscussion;
        // discussion is set before the query so that the UI callback can tell whether another
        // discussion was selected in the meantime.
        AsyncTaskExecutor.submitTask(() -> {
            DiscussionCustomization dc = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(newDiscussion.getItemId());

            ViewControllerHelper.smartUIUpdate(() -> {
                // A result for a discussion that is no longer the current one is dropped.
                if (!Objects.equals(this.discussion, newDiscussion)) return;
                this.discussionCustomization = dc;

                if (dc == null) {
                    model.reset();
                    return;
                }

                model.setReadOnce(dc.isPrefDefaultSettingReadOnce());
                // An empty Optional becomes null, which the dropdown shows as its null-seconds
                // option when the list has one.
                model.visibilityDurationSecondsProperty().set(dc.getPrefDefaultSettingVisibilityDuration().orElse(null));
                model.existenceDurationSecondsProperty().set(dc.getPrefDefaultSettingExistenceDuration().orElse(null));
            });
        });
    }

    private void onCurrentDiscussionChanged(Discussion newDiscussion, Discussion oldDiscussion) {
        // A cleared selection keeps the previous discussion's values. Reselecting the same
        // discussion is ignored, so edits already made in the model are not overwritten by a
        // reload.
        if (newDiscussion == null) return;
        if (Objects.equals(newDiscussion, this.discussion)) return;

        this.discussion = newDiscussion;
        // Unlike initDiscussionState, this query runs on the thread that calls the listener.
        // Replacing this.discussion first also makes a pending asynchronous result for an earlier
        // discussion fail its equality check and be dropped.
        this.discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao()
                .getDiscussionCustomization(this.discussion.getItemId());
        if (this.discussionCustomization == null) {
            this.model.reset();
            return;
        }

        this.model.setReadOnce(this.discussionCustomization.isPrefDefaultSettingReadOnce());
        this.model.visibilityDurationSeconds.set(this.discussionCustomization.getPrefDefaultSettingVisibilityDuration().orElse(null));
        this.model.existenceDurationSeconds.set(this.discussionCustomization.getPrefDefaultSettingExistenceDuration().orElse(null));
    }

    /**
     * The picker gets the dropdown's own property, so its chosen value is written straight into
     * the model, and the one-shot listener in buildComboRow then updates the dropdown.
     */
    private void showCustomDurationDialog(ObjectProperty<Long> delayProperty, String delayLabel) {
        // ouvre le sélecteur de durée dans une nouvelle modal
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(
                new TimePickerModalController(
                        this.model.timePickerModalModel,
                        delayProperty,
                        delayLabel
                ),
                false
        ));
    }

    private HBox buildToggleRow(String labelText, BooleanProperty boundProperty) {
        final ToggleSettingItemView toggleItem = new ToggleSettingItemView();
        toggleItem.twitch.selectedProperty().bindBidirectional(boundProperty);
        final Label label = new Label(labelText);
        label.getStyleClass().add("u-title-md");
        final Node icon = FxIcons.icon(FxIcons.ZAP(), 16.667, 15);
        return this.row(icon, label, toggleItem);
    }

    private HBox buildComboRow(FxIcons.IconDef iconDef,
                               String labelText,
                               ObjectProperty<Long> boundSeconds,
                               ObservableList<DurationOption> options,
                               Runnable onCustomize) {
        final Label label = new Label(labelText);
        label.getStyleClass().add("u-title-md");

        final ComboBox<DurationOption> combo = new ComboBox<>(options);
        combo.getStyleClass().add("c-dropdown");
        combo.setMaxWidth(Double.MAX_VALUE);

        // Snapshot taken before any extra entry is inserted, so setAll(baseOptions) later removes
        // such an entry. options is the caller's list itself, so the inserts below change that
        // list.
        List<DurationOption> baseOptions = new ArrayList<>(options);
        // The popup cells and the button cell each need their own factory to show label();
        // otherwise the ComboBox would display the record's toString().
        combo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(DurationOption item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.label());
            }
        });
        combo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(DurationOption item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.label());
            }
        });

        //on selectionne l'option correspondante, sinon on en ajoute une (ou la première si null)
        final Long current = boundSeconds == null ? null : boundSeconds.get();
        // If current is null and no option has null seconds, options must not be empty or getFirst
        // throws. Example: current 5400 with no 5400-second option inserts a "90 minutes" entry at
        // the top and selects it.
        DurationOption initial = options.stream()
                .filter(o -> Objects.equals(o.seconds(), current))
                .findFirst()
                .orElse(null);
        if (initial == null) {
            if (current != null) {
                DurationOption display = new DurationOption(formatDurationLabel(current), current, false);
                options.addFirst(display);
                initial = display;
            } else {
                initial = options.getFirst();
            }
        }
        combo.getSelectionModel().select(initial);

        combo.valueProperty().addListener((obs, oldVal, newVal) -> {
            if (newVal == null) return;
            if (newVal.isCustom()) {
                //fonction apellé une seule fois
                ChangeListener<Long> oneShot = new ChangeListener<>() {
                    @Override
                    public void changed(ObservableValue<? extends Long> o, Long oldS, Long newS) {
                        boundSeconds.removeListener(this);
                        if (newS == null) {
                            // Cancel : revenir à une autre option
                            DurationOption forever = baseOptions.stream()
                                    .filter(opt -> opt.seconds() == null && !opt.isCustom())
                                    .findFirst().orElse(null);
                            // If no base option has null seconds, nothing is selected here and
                            // only the base list is restored.
                            if (forever != null) {
                                combo.getSelectionModel().select(forever);
                            }

                            options.setAll(baseOptions); //enleve la custom
                            return;
                        }
                        // Example: a picked 2700 s with no matching base option becomes a "45
                        // minutes" entry at the top, while a value equal to a base option just
                        // selects that option.
                        DurationOption match = baseOptions.stream()
                                .filter(opt -> Objects.equals(opt.seconds(), newS))
                                .findFirst().orElse(null);
                        if (match != null) {
                            // Le custom tombe sur une option existante --> on ne garde que les valeurs de base
                            options.setAll(baseOptions);
                            combo.getSelectionModel().select(match);
                            return;
                        }
                        // si il match pas selectionner on ajoute l'option custom si elle existe pas
                        List<DurationOption> fresh = new ArrayList<>(baseOptions);
                        DurationOption display = new DurationOption(formatDurationLabel(newS), newS, false);
                        fresh.addFirst(display);
                        options.setAll(fresh);
                        combo.getSelectionModel().select(display);
                    }
                };
                // Registered before onCustomize runs, so it is in place for the picker's write to
                // the property.
                if (boundSeconds != null) boundSeconds.addListener(oneShot);
                if (onCustomize != null) onCustomize.run();
                // Remet le combo sur l'ancienne sélection.
                combo.getSelectionModel().select(oldVal);
                return;
            }
            // A normal choice writes its seconds straight to the model; an option with null
            // seconds writes null.
            if (boundSeconds != null) boundSeconds.set(newVal.seconds());
        });

        // Keeps the combo in step when the model changes outside the combo, such as after a load.
        if (boundSeconds != null) {
            // It returns early when the combo already shows the value. This stops the cycle when
            // the combo's own listener wrote the property. A null value with no null-seconds base
            // option leaves the combo untouched.
            boundSeconds.addListener((obs, oldS, newS) -> {
                DurationOption selected = combo.getValue();
                if (selected != null && !selected.isCustom() && Objects.equals(selected.seconds(), newS)) return;
                DurationOption match = baseOptions.stream()
                        .filter(opt -> Objects.equals(opt.seconds(), newS) && !opt.isCustom())
                        .findFirst().orElse(null);
                if (match == null && newS == null) return;
                // The fresh list is always rebuilt from baseOptions, so at most one inserted entry
                // exists at a time.
                if (match == null) {
                    List<DurationOption> fresh = new ArrayList<>(baseOptions);
                    match = new DurationOption(formatDurationLabel(newS), newS, false);
                    fresh.addFirst(match);
                    options.setAll(fresh);
                } else {
                    options.setAll(baseOptions);
                }
                combo.getSelectionModel().select(match);
            });
        }

        final Node icon = FxIcons.icon(iconDef, 20, 20);
        combo.setMinWidth(130);

        return this.row(icon, label, combo);
    }

    /**
     * Picks the largest unit that divides the value exactly. For example, 90000 s is not whole
     * days but gives "25 hours", and 150 s gives "150 seconds". A value of 0 takes the day branch
     * and gives 0 with the singular day unit.
     */
    private static String formatDurationLabel(Long seconds) {
        if (seconds == null) return ViewControllerHelper.getString("ephemeral_delay_ever_option");
        long s = seconds;
        if (s % (24L * 3600L) == 0) return plural(s / (24L * 3600L), "unit_time_day", "unit_time_day_plural");
        if (s % 3600L == 0) return plural(s / 3600L, "unit_time_hour", "unit_time_hour_plural");
        if (s % 60L == 0) return plural(s / 60L, "unit_time_minute", "unit_time_minute_plural");
        return plural(s, "unit_time_second", "unit_time_second_plural");
    }

    /**
     * Same rule as in DurationOption: only values above 1 take the plural key.
     */
    private static String plural(long value, String unit, String unitPlural) {
        String unitStr = ViewControllerHelper.getString(value > 1 ? unitPlural : unit);
        return value + " " + unitStr;
    }

    private HBox row(Node icon, Label label, Node rightControl) {
        label.getStyleClass().add("row-label");

        final Region spacer = new Region();
        // The growing spacer pushes the right-hand control to the row's far edge, whatever the
        // label width.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        final HBox row = new HBox(12, icon, label, spacer, rightControl);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setMinHeight(44);
        row.setPadding(new Insets(0, 16, 0, 16));
        return row;
    }

    @Override
    protected CloseGuard getActiveCloseGuard() {
        return null;
    }
}
