/*
 * Shows a message's ephemerality as an icon plus an optional countdown label, and keeps both
 * current from a shared ticker. updateEphemeralInfo stores the message info and picks the icon. It
 * subscribes to the ticker only while an expiration timestamp exists. Each tick then runs
 * updateTimer through ViewControllerHelper.smartUIUpdate, which recomputes the remaining seconds
 * and the color. The icon type, color and timer value are JavaFX properties, and the constructor
 * binds style classes, visibility and text to them, so the methods only set properties and never
 * touch the child nodes directly.
 */
package io.olvid.windows.messenger.fx.custom_components.ephemerality;

import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BindingUtils;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.DateUtils;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public final class EphemeralInfoView extends HBox {
    /**
     * Icon.NONE hides the whole view through the visibility binding; since it is the starting
     * value, a fresh view stays invisible until updateEphemeralInfo runs.
     */
    private final ObjectProperty<Icon> iconType = new SimpleObjectProperty<>(Icon.NONE);
    private final ObjectProperty<Color> iconColor = new SimpleObjectProperty<>(Color.NONE);

    /**
     * Remaining seconds shown by the timer label; 0 hides the label and blanks its text.
     */
    private final LongProperty timerValue = new SimpleLongProperty(0);

    private final LiveData<Long> tickerLiveData;
    private boolean showReadOnceStatus;
    /**
     * Kept in a field so addListener and removeListener receive the same object; a new
     * this::tickerListener reference would be a different instance and would not match on removal.
     */
    private final LiveDataListener<Long> tickerListener = this::tickerListener;

    private final SvgSizeable icon = new SvgSizeable();
    private final ObservableList<String> iconStyles;
    private final Label timer = new Label();
    private final ObservableList<String> timerStyles;

    /**
     * Guards plugTimer and unplugTimer so the listener is registered at most once and is only
     * removed when it is registered.
     */
    private boolean viewIsListeningToTickerListener = false;

    /**
     * Read by updateTimer on every tick; it stays null until the first updateEphemeralInfo call,
     * which sets it before plugging the ticker.
     */
    private Optional<? extends AbstractMessageEphemeralInfoGenerated<?>> currentMessageEphemeralInfoOpt;

    public EphemeralInfoView(LiveData<Long> tickerLiveData) {
        // design layout
        setAlignment(Pos.CENTER);
        this.showReadOnceStatus = true;
        this.tickerLiveData = tickerLiveData;
        this.getChildren().addAll(icon, timer);
        setSpacing(4.0);

        // design styles
        var listBuilder = BindingUtils.<String>listBuilder();
        // The icon carries a fixed size class plus the glyph class mapped from iconType and the
        // color class mapped from iconColor, so changing either property restyles the icon.
        listBuilder.add("icon-medium").add(iconType.map(Icon::getStyle)).add(iconColor.map(Color::getIconStyle));
        iconStyles = listBuilder.build();
        Bindings.bindContent(icon.getStyleClass(), iconStyles);

        listBuilder = BindingUtils.listBuilder();
        listBuilder.add("u-title-xl-size").add(iconColor.map(Color::getTextStyle));
        timerStyles = listBuilder.build();
        Bindings.bindContent(timer.getStyleClass(), timerStyles);

        // define conditions for a visible view
        visibleProperty().bind(iconType.isNotEqualTo(Icon.NONE));
        // Managed follows visible so a hidden view leaves no gap in its parent's layout.
        managedProperty().bind(visibleProperty());
        // The timer appears only when an icon is shown and a non-zero value is set, so a read-once
        // flame with no expiration shows no number.
        timer.visibleProperty().bind(iconType.isNotEqualTo(Icon.NONE)
                .and(timerValue.isNotEqualTo(0)));
        // A hidden timer takes no space; the text binding below renders 0 as an empty string and
        // any other value through DateUtils.formatDurationUnit.
        timer.managedProperty().bind(timer.visibleProperty());

        // bind data
        timer.textProperty().bind(timerValue.map(t -> t.intValue() == 0 ? "" : DateUtils.formatDurationUnit(t.intValue())));
    }

    /**
     * Each icon maps to a CSS glyph class; NONE carries an empty class and goes with a hidden
     * view.
     */
    enum Icon {
        READ_ONCE("svg-flame"),
        EXISTENCE("svg-clock"),
        VISIBILITY("svg-eye"),
        NONE("");

        final private String style;

        Icon(String cssStyle){
            this.style = cssStyle;
        }

        public String getStyle() {
            return this.style;
        }
    }

    /**
     * Each color carries one class for the icon and one for the timer text, so both change
     * together.
     */
    enum Color {
        NEUTRAL("icon-primary", "blue-text"),
        ACCENTUATED("icon-red", "u-text-danger"),
        HIGHLIGHT("icon-red", "tag-red"),
        NONE("", "");

        final private String iconStyle;
        final private String textStyle;

        Color (String iconStyle, String textStyle){
            this.iconStyle = iconStyle;
            this.textStyle = textStyle;
        }

        public String getTextStyle() {
            return this.textStyle;
        }

        public String getIconStyle() {
            return this.iconStyle;
        }
    }

    /**
     * Only read by the next updateEphemeralInfo call or tick; the current display is not refreshed
     * here.
     */
    public void setShowReadOnceStatus(boolean showReadOnceStatus) {
        this.showReadOnceStatus = showReadOnceStatus;
    }

    /**
     * synchronized together with unplugTimer so the flag check and the listener change happen as
     * one step.
     */
    private synchronized void plugTimer() {
        if (!viewIsListeningToTickerListener) {
            tickerLiveData.addListener(tickerListener);
            viewIsListeningToTickerListener = true;
        }
    }

    private synchronized void unplugTimer() {
        if (viewIsListeningToTickerListener) {
            tickerLiveData.removeListener(tickerListener);
            viewIsListeningToTickerListener = false;
        }
    }

    /**
     * Update the ephemeral status (icon status + timer)
     * @param messageEphemeralInfoOpt ephemeral status
     */
    public void updateEphemeralInfo(long currentTimeMillis, Optional<? extends AbstractMessageEphemeralInfoGenerated<?>> messageEphemeralInfoOpt) {
        // Stored before any early return so later ticks and the empty check in updateTimer see the
        // latest info.
        this.currentMessageEphemeralInfoOpt = messageEphemeralInfoOpt;
        if (messageEphemeralInfoOpt.isEmpty()) {
            // Resetting to 0 hides the timer label, and removing the listener stops ticks from
            // reaching this view.
            this.setTimer(Optional.empty());
            // hide info
            iconType.set(Icon.NONE);
            unplugTimer();
            return;
        }

        var messageEphemeralInfo = messageEphemeralInfoOpt.get();
        var isReadOnce = messageEphemeralInfo.isReadOnce();
        // The existence and visibility timestamps are combined by OptionalUtils.longMin; when no
        // value results, the message has no pending expiration.
        var nextExpirationOpt = OptionalUtils.longMin(messageEphemeralInfo.getExistenceTimestamp(), messageEphemeralInfo.getVisibilityTimestamp());

        if (nextExpirationOpt.isPresent()) {
            // having next expiration date
            var isVisibilityExpiration = nextExpirationOpt.equals(messageEphemeralInfo.getVisibilityTimestamp());
            // Read-once takes priority over the expiration kind; otherwise the eye is chosen when
            // the combined value equals the visibility timestamp, and the clock in the other
            // cases.
            plugTimer(); // activate the timer listener
            // update icon
            if (isReadOnce & showReadOnceStatus) {
                this.iconType.set(Icon.READ_ONCE);
            }else if (isVisibilityExpiration) {
                this.iconType.set(Icon.VISIBILITY);
            } else {
                this.iconType.set(Icon.EXISTENCE);
            }
            // update timer
            this.updateTimer(currentTimeMillis);
        } else {
            // not having next expiration date
            this.setTimer(Optional.empty());
            // With no expiration the ticker is not needed; a read-once message still shows the
            // flame in HIGHLIGHT, and any other message hides the view.
            unplugTimer(); // no need to display a timer
            if (isReadOnce && showReadOnceStatus) {
                // display the flame
                this.iconType.set(Icon.READ_ONCE);
                this.iconColor.set(Color.HIGHLIGHT);
            } else {
                // hide icon
                this.iconType.set(Icon.NONE);
            }
        }
    }

    /**
     * Called from updateEphemeralInfo and from every tick, so it recomputes everything from
     * currentMessageEphemeralInfoOpt instead of keeping its own countdown.
     */
    private void updateTimer(long currentTimeMillis) {
        if (currentMessageEphemeralInfoOpt.isEmpty()) {
            return;
        }
        var messageEphemeralInfo = currentMessageEphemeralInfoOpt.get();
        var isReadOnce =  messageEphemeralInfo.isReadOnce();
        var nextExpirationOpt = OptionalUtils.longMin(
                messageEphemeralInfo.getExistenceTimestamp(),
                messageEphemeralInfo.getVisibilityTimestamp()
        );
        if (nextExpirationOpt.isPresent()) {
            // display timer
            long expirationTimestamp = nextExpirationOpt.get();
            // Milliseconds are clamped at 0 before integer division, so an expired message shows 0
            // and hides the timer; e.g. 125,400 ms left gives 125 s, which falls under 3600 and is
            // ACCENTUATED.
            long remainingSeconds = Math.max(expirationTimestamp - currentTimeMillis, 0) / 1000;
            // Decide the color according to timer
            if (isReadOnce && showReadOnceStatus) {
                // A displayed read-once flame is HIGHLIGHT; otherwise under 60 s is HIGHLIGHT,
                // under 3600 s ACCENTUATED, and anything longer NEUTRAL.
                iconColor.set(Color.HIGHLIGHT);
            } else if (remainingSeconds < 60) {
                iconColor.set(Color.HIGHLIGHT);
            } else if (remainingSeconds < 3600) {
                iconColor.set(Color.ACCENTUATED);
            } else if (remainingSeconds < 86400) {
                iconColor.set(Color.NEUTRAL);
            } else {
                iconColor.set(Color.NEUTRAL);
            }
            this.setTimer(Optional.of(remainingSeconds));
        }else {
            // don't display timer
            // display flame or hide icon according to isReadOnce
            if (isReadOnce && showReadOnceStatus) {
                // Reached when the combined expiration is no longer present; only the icon and
                // color are changed here.
                this.iconType.set(Icon.READ_ONCE);
                this.iconColor.set(Color.HIGHLIGHT);
            } else {
                this.iconType.set(Icon.NONE);
            }
        }
    }

    /**
     * Set the timer value in seconds
     * @param remainingSeconds remaining seconds as an Optional
     */
    public void setTimer(Optional<Long> remainingSeconds) {
        // An empty value becomes 0, which the bindings render as no timer.
        this.timerValue.set(remainingSeconds.orElse(0L));
    }

    /**
     * The ticker's new value is used as the current time; the previous value is ignored.
     */
    private void tickerListener(Long currentTime, Long oldTime) {
        ViewControllerHelper.smartUIUpdate(() -> {
            updateTimer(currentTime);
        });
    }
}
