package io.olvid.windows.messenger.fx.notifications;

import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

/**
 * Static helpers to request a toast notification from anywhere in the application.
 * The actual rendering/animation is handled by {@link NotificationLayerController}, which is subscribed
 * to {@link io.olvid.windows.messenger.misc.notification_pattern.notification_centers.ToastNC}.
 */
public final class Toast {
    /**
     * Static helpers only; never instantiated.
     */
    private Toast() {
    }

    /**
     * Only posts to ToastNC. A NotificationLayerController displays the toast while its layout is
     * attached and subscribed.
     */
    public static void success(String title, String message) {
        NCRegistry.getToastNC().success(title, message);
    }

    public static void error(String title, String message) {
        NCRegistry.getToastNC().error(title, message);
    }

    public static void neutral(String title, String message) {
        NCRegistry.getToastNC().neutral(title, message);
    }
}
