/*
 * Turns epoch-millisecond timestamps into local date-times and formats them for display, either as
 * relative labels or as compact list dates. It also renders durations in their largest whole unit
 * through localized message patterns. All formatters are built once when the class loads: the
 * weekday ones are bound to the app locale from getLocale, while the today, yesterday and unit
 * texts come from getString. Relative choices compare calendar days against the current clock,
 * which is read on each call.
 */
package io.olvid.windows.messenger.misc;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getLocale;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getString;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;

public final class DateUtils {

    private DateUtils(){

    }

    /**
     * Derives a day-month pattern from the default locale's date pattern of the given style by
     * deleting each year letter together with at most one character on either side. For example,
     * dd/MM/yyyy first loses "/yy" and then "yy", which leaves dd/MM.
     */
    private static DateTimeFormatter withoutYear(int format){
        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance(format);
        String pattern = df.toLocalizedPattern().replaceAll(".?[Yy].?", "");
        return DateTimeFormatter.ofPattern(pattern);
    }

    private static final DateTimeFormatter fullDayMonthFormatter = withoutYear(DateFormat.FULL);
    private static final DateTimeFormatter fullDayMonthYearFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL);

    /**
     * Weekday-name formatters: the full name is used by formatRelativeDate and the abbreviated
     * name by formatTimeOrDate.
     */
    private static final DateTimeFormatter dayFormatter = new DateTimeFormatterBuilder()
            .appendPattern("EEEE")
            .toFormatter(getLocale());

    private static final DateTimeFormatter shortDayFormatter = new DateTimeFormatterBuilder()
            .appendPattern("EEE")
            .toFormatter(getLocale());

    private static final DateTimeFormatter dayMonthFormatter = withoutYear(DateFormat.SHORT);
    private static final DateTimeFormatter dayMonthYearFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
    private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);

    /**
     * Reads the timestamp as milliseconds since the epoch and shows it as wall-clock time in the
     * system default zone.
     */
    public static LocalDateTime of( long timestamp) {
        Instant instant = Instant.ofEpochMilli(timestamp);
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }

    public static String formatRelativeDateAndTime(LocalDateTime time) {
        StringBuilder date = new StringBuilder();
        date.append(formatRelativeDate(time));
        date.append(" ");
        date.append(formatTime(time));
        return date.toString();
    }

    public static String formatTime(LocalDateTime dateTime) {
        return dateTime.format(timeFormatter);
    }


    /**
     * Compares calendar days rather than elapsed time, so 23:59 on the previous day is still
     * "yesterday" when checked at 00:01.
     */
    public static String formatRelativeDate(LocalDateTime dateTime) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime day = dateTime.truncatedTo(ChronoUnit.DAYS);
        LocalDateTime dayNow = now.truncatedTo(ChronoUnit.DAYS);
        if(day.equals(dayNow)) {
            return getString("today");
        }
        if(day.equals(dayNow.minusDays(1))) {
            return getString("yesterday");
        }
        // Because both values are truncated to midnight, this covers two to six days ago, while
        // exactly seven days ago falls through. For example, on a Monday the Tuesday before shows
        // its weekday, but the previous Monday shows day and month. Later days than today also
        // land here.
        if(day.isAfter(dayNow.minusDays(7))) {
            return dateTime.format(dayFormatter);
        }
        if(day.getYear() == dayNow.getYear()) {
            return dateTime.format(fullDayMonthFormatter);
        }
        return dateTime.format(fullDayMonthYearFormatter);
    }

    /**
     * Compact variant: time of day for today, abbreviated weekday for the previous six days
     * including yesterday, then short day-month within the current year, otherwise the short full
     * date.
     */
    public static String formatTimeOrDate(LocalDateTime dateTime) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime day = dateTime.truncatedTo(ChronoUnit.DAYS);
        LocalDateTime dayNow = now.truncatedTo(ChronoUnit.DAYS);
        if(day.equals(dayNow)) {
            return formatTime(dateTime);
        }
        if(day.isAfter(dayNow.minusDays(7))) {
            return dateTime.format(shortDayFormatter);
        }
        if(day.getYear() == dayNow.getYear()) {
            return dateTime.format(dayMonthFormatter);
        }
        return dateTime.format(dayMonthYearFormatter);
    }

    /**
     * Each constant loads three localized message patterns while the enum initializes; the count
     * is passed as argument {0}.
     */
    enum TimeUnit {
        YEAR("year_unit", "year_text_singular", "year_text_plural"),
        DAY("day_unit", "day_text_singular", "day_text_plural"),
        HOUR("hour_unit", "hour_text_singular", "hour_text_plural"),
        MINUTE("minute_unit", "minute_text_singular", "minute_text_plural"),
        SECOND("second_unit", "second_text_singular", "second_text_plural"),

        INSTANT("instant_unit", "instant", "instant");

        private final MessageFormat unit;
        private final MessageFormat singular;
        private final MessageFormat plural;

        TimeUnit(String formatUnit, String formatSingular, String formatPlural){
            this.unit = new MessageFormat(getString(formatUnit));
            this.singular = new MessageFormat(getString(formatSingular));
            this.plural = new MessageFormat(getString(formatPlural));
        }

        public String getUnit(Number nb) {
            return unit.format(new String[]{nb.toString()});
        }

        public String getPlainText(Number nb) {
            // The plural pattern is used only above 1, so both 0 and 1 take the singular form.
            MessageFormat format = nb.longValue() > 1 ? plural : singular;
            return format.format(new String[]{nb.toString()});
        }

        public String getText(Number nb, boolean unit) {
            return unit ? getUnit(nb) : getPlainText(nb);
        }
    }

    public static String formatDurationUnit(long durationInSeconds){
        return formatDuration(durationInSeconds, true);
    }

    public static String formatDurationPlainText(long durationInSeconds){
        return formatDuration(durationInSeconds, false);
    }

    /**
     * Picks the largest whole unit and truncates the rest. For example, 90000 s is 25 hours, so it
     * shows 1 day and drops the extra hour, and 800 days shows 2 years, since each year counts as
     * 365 days.
     */
    private static String formatDuration(long durationInSeconds, boolean unit) {
        Duration duration = Duration.ofSeconds(durationInSeconds);
        long days = duration.toDays();
        if(days >= 365) {
            return TimeUnit.YEAR.getText(days / 365, unit);
        }
        if(days > 0) {
            return TimeUnit.DAY.getText(days, unit);
        }
        long hours = duration.toHours();
        if(hours > 0) {
            return TimeUnit.HOUR.getText(hours, unit);
        }
        long minutes = duration.toMinutes();
        if(minutes > 0) {
            return TimeUnit.MINUTE.getText(minutes, unit);
        }
        long seconds = duration.toSeconds();
        if(seconds > 0) {
            return TimeUnit.SECOND.getText(seconds, unit);
        }
        // Zero and negative durations both end here, because every unit count above is not
        // positive.
        return TimeUnit.INSTANT.getText(0, unit);
    }
}
