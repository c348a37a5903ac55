/*
 * Builds the entries of the ephemeral-duration dropdowns, each pairing a localized label with a
 * length in seconds. A null length means no limit, and the custom entry carries Long.MIN_VALUE
 * with isCustom set. For example, hours(2) yields 7200 seconds and days(7) yields 604800.
 */
package io.olvid.windows.messenger.fx.modal.ephemeral_message;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

public record DurationOption(String label, Long seconds, boolean isCustom) {

    public static DurationOption forever() {
        return new DurationOption(ViewControllerHelper.getString("ephemeral_delay_ever_option"), null, false);
    }

    public static DurationOption hours(long h) {
        return new DurationOption(plural(h, "unit_time_hour", "unit_time_hour_plural"), h * 3600L, false);
    }

    public static DurationOption days(long d) {
        return new DurationOption(plural(d, "unit_time_day", "unit_time_day_plural"), d * 24L * 3600L, false);
    }

    public static DurationOption customOption() {
        return new DurationOption(ViewControllerHelper.getString("ephemeral_delay_custom_option"), Long.MIN_VALUE, true);
    }

    private static String plural(long value, String unit, String unitPlural) {
        // Only values above 1 use the plural key, so 0 and 1 both take the singular.
        String unitStr = ViewControllerHelper.getString(value > 1 ? unitPlural : unit);
        return value + " " + unitStr;
    }
}
