package io.olvid.windows.messenger.fx.settings.history_transfer;

/**
 * Centralized sizing tokens for the history transfer views.
 */
public final class HistoryTransferLayout {

    /** Nominal modal width. */
    public static final double MODAL_WIDTH = 555.0;
    /** Narrower modal width. */
    public static final double DESTINATION_MODAL_WIDTH = 420.0;


    /** Fraction of the host width used by progress bars in the in-progress views. */
    public static final double PROGRESS_BAR_FRACTION = 0.4;

    public static final Layout SOURCE = new Layout(MODAL_WIDTH);
    public static final Layout DESTINATION = new Layout(DESTINATION_MODAL_WIDTH);

    /** Derived sizes for a given host width. */
    public record Layout(double hostWidth) {
        /**
         * For example, SOURCE gives 555 * 0.4 = 222 and DESTINATION gives 420 * 0.4 = 168.
         */
        public double progressBarWidth() { return hostWidth * PROGRESS_BAR_FRACTION; }
    }

    /**
     * Holds constants only and is never instantiated.
     */
    private HistoryTransferLayout() { }
}
