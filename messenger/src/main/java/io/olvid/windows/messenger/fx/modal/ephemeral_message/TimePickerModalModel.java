/*
 * Gives the four unit choices, from seconds to days, as a new observable list on each call; the
 * time picker uses it for its unit dropdown.
 */
package io.olvid.windows.messenger.fx.modal.ephemeral_message;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TimePickerModalModel {

    public ObservableList<TimeUnitOption> getOptions() {
        return FXCollections.observableArrayList(
                TimeUnitOption.seconds(),
                TimeUnitOption.minutes(),
                TimeUnitOption.hours(),
                TimeUnitOption.days()
        );
    }

}
