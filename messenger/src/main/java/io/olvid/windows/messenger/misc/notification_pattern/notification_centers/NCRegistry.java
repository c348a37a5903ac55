/*
 * Keeps at most one notification center per NCTypes value in a static EnumMap, with every access
 * done under the map's own lock. A center exists only after registerNotificationCenter has run for
 * its type; before that, getInstance and the typed getters return null. Building a center creates
 * its worker thread but does not start it, so startCenter must still be called on the returned
 * instance.
 */
package io.olvid.windows.messenger.misc.notification_pattern.notification_centers;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.EnumMap;

public class NCRegistry {

    public enum NCTypes {
        UI_ACTION_NC,
        TCP_SERVER_NC,
        UTILITY_NC,
        TOAST_NC,
    }

    private static final EnumMap<NCTypes, AbstractNotificationCenter> registry = new EnumMap<>(NCTypes.class);

    /**
     * Null is ignored, and a repeated call for a type already present keeps the existing instance.
     * If construction throws, the error is logged and nothing is stored, so a later call tries
     * again.
     */
    public static void registerNotificationCenter(NCTypes notificationCenterType) {
        if (notificationCenterType != null) {
            AppLogger.d("NCRegistry::registerNotificationCenter type : " + notificationCenterType.name());
            synchronized (registry) {
                if (!registry.containsKey(notificationCenterType)) {
                    try {
                        registry.put(notificationCenterType, buildInstance(notificationCenterType));
                    } catch (Exception e) {
                        AppLogger.e("NCRegistry::registerNotificationCenter Couldn't create instance of NC type : " + notificationCenterType.name(), e);
                    }
                }
            }
        }
    }

    public static AbstractNotificationCenter getInstance(NCTypes ncType) {
        AppLogger.t("NCRegistry::getInstance type : " + ncType);
        synchronized (registry) {
            if (registry.containsKey(ncType)) {
                return registry.get(ncType);
            } else return null;
        }
    }

    /**
     * Register the type first, because these getters return null until then, and the fire methods
     * in UIActionNC use the result directly. Each cast holds because buildInstance maps each
     * constant to the class of the same name.
     */
    public static UIActionNC getUIActionNC() {
        AppLogger.t("NCRegistry::getUIActionNC");
        return (UIActionNC) getInstance(NCTypes.UI_ACTION_NC);
    }

    public static TcpServerNC getTCPServerNC() {
        AppLogger.t("NCRegistry::getTCPServerNC");
        return  (TcpServerNC) getInstance(NCTypes.TCP_SERVER_NC);
    }

    public static UtilityNC getUtilityNC() {
        AppLogger.t("NCRegistry::getUtilityNC");
        return  (UtilityNC) getInstance(NCTypes.UTILITY_NC);
    }

    public static ToastNC getToastNC() {
        AppLogger.t("NCRegistry::getToastNC");
        return  (ToastNC) getInstance(NCTypes.TOAST_NC);
    }

    /**
     * Creates a new, unstarted center for the given type. Every current NCTypes constant has a
     * case, so the default branch is reached only if a constant is added without a matching case.
     */
    private static AbstractNotificationCenter buildInstance(NCTypes ncType) {
        switch ( ncType ) {
            case UI_ACTION_NC -> {
                AppLogger.d("NCRegistry::buildInstance building : " + ncType);
                return  new UIActionNC();
            }
            case TCP_SERVER_NC -> {
                AppLogger.d("NCRegistry::buildInstance building : " + ncType);
                return  new TcpServerNC();
            }
            case UTILITY_NC -> {
                AppLogger.d("NCRegistry::buildInstance building : " + ncType);
                return  new UtilityNC();
            }
            case TOAST_NC -> {
                AppLogger.d("NCRegistry::buildInstance building : " + ncType);
                return  new ToastNC();
            }
            default -> {
                AppLogger.w("NCRegistry::buildInstance not handling type : " + ncType);
                return null;
            }
        }
    }

}
