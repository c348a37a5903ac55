/*
 * Holds the state of the ephemeral-message settings modal as JavaFX properties: a read-once flag
 * and optional visibility and existence durations in seconds, both starting at null. The option
 * methods give the preset durations offered for each setting, each ending with a forever entry and
 * a custom entry, and a TimePickerModalModel is kept for the custom picker. applyChanges takes a
 * snapshot of the three values on the calling thread. It then runs a background task that saves
 * them as the discussion's default settings and applies them to the discussion's draft; reset puts
 * all three back to their initial values.
 */
package io.olvid.windows.messenger.fx.modal.ephemeral_message;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.engine.helpers.message.tasks.SetDraftJsonExpirationTask;

import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class EphemeralMessageModalModel {

    private final BooleanProperty readOnce = new SimpleBooleanProperty(false);

    /**
     * Starts at null; applyChanges wraps each duration with Optional.ofNullable, so null is stored
     * as an empty Optional.
     */
    public final ObjectProperty<Long> visibilityDurationSeconds = new SimpleObjectProperty<>(null);
    public final ObjectProperty<Long> existenceDurationSeconds = new SimpleObjectProperty<>(null);

    public TimePickerModalModel timePickerModalModel;

    public EphemeralMessageModalModel() {
        this.timePickerModalModel = new TimePickerModalModel();
    }

    /**
     * A fresh list is built on each call, so every caller gets its own instance; the options run
     * from one hour up to thirty days.
     */
    public final ObservableList<DurationOption> visibilityOptions() {
        return FXCollections.observableArrayList(
                DurationOption.hours(1),
                DurationOption.hours(12),
                DurationOption.days(1),
                DurationOption.days(7),
                DurationOption.days(30),
                DurationOption.forever(),
                DurationOption.customOption()
        );
    }

    public final ObservableList<DurationOption> existenceOptions() {
        return FXCollections.observableArrayList(
                DurationOption.days(1),
                DurationOption.days(7),
                DurationOption.days(30),
                DurationOption.days(90),
                DurationOption.forever(),
                DurationOption.customOption()
        );
    }

    public boolean isReadOnce() {
        return readOnce.get();
    }

    public void setReadOnce(boolean value) {
        readOnce.set(value);
    }

    public BooleanProperty readOnceProperty() {
        return readOnce;
    }

    public ObjectProperty<Long> visibilityDurationSecondsProperty() {
        return visibilityDurationSeconds;
    }

    public ObjectProperty<Long> existenceDurationSecondsProperty() {
        return existenceDurationSeconds;
    }

    public void applyChanges(Discussion discussion, DiscussionCustomization discussionCustomization) {
        // Values are read here, before the task is submitted, so later changes to the properties,
        // such as reset, cannot leak into the background work.
        final var vis = visibilityDurationSeconds.get();
        final var exist = existenceDurationSeconds.get();
        final var ro = isReadOnce();
        AsyncTaskExecutor.submitTask(() -> {
            // store the chosen values as the discussion's default settings
            discussionCustomization.setPrefDefaultSettingExistenceDuration(Optional.ofNullable(exist));
            discussionCustomization.setPrefDefaultSettingVisibilityDuration(Optional.ofNullable(vis));
            discussionCustomization.setPrefDefaultSettingReadOnce(ro);
            // The defaults are written to the database first; the draft is then updated on the
            // same background thread from the same snapshot.
            DbManager.getInstance().getDiscussionCustomizationDao().update(discussionCustomization);
            // apply the expiration settings to the draft
            new SetDraftJsonExpirationTask(discussion, ro, vis, exist).run();
        });

    }

    /**
     * Restores the values set at construction; timePickerModalModel is left as it is.
     */
    public void reset() {
        readOnce.set(false);
        visibilityDurationSeconds.set(null);
        existenceDurationSeconds.set(null);
    }
}
