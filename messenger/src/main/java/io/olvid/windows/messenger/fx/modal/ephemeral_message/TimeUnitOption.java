/*
 * Pairs a display label, looked up by resource key, with a TimeUnit, and provides one factory per
 * supported unit. Being a record, two options are equal when both label and unit match, which lets
 * freshly built instances select list items.
 */
package io.olvid.windows.messenger.fx.modal.ephemeral_message;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.util.concurrent.TimeUnit;

public record TimeUnitOption(String label, TimeUnit timeUnit) {
    static TimeUnitOption seconds() { return new TimeUnitOption(ViewControllerHelper.getString("unit_time_second"), TimeUnit.SECONDS); }
    static TimeUnitOption minutes() { return new TimeUnitOption(ViewControllerHelper.getString("unit_time_minute"), TimeUnit.MINUTES); }
    static TimeUnitOption hours() { return new TimeUnitOption(ViewControllerHelper.getString("unit_time_hour"), TimeUnit.HOURS); }
    static TimeUnitOption days() { return new TimeUnitOption(ViewControllerHelper.getString("unit_time_day"), TimeUnit.DAYS); }
}
