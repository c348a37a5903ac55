/*
 * Receives the engine's connectivity notifications, dispatches each by name to a handler, and
 * turns them into application notifications through UtilityNC. Websocket state is kept in static
 * fields shared by every instance, so only moves into or out of the connected state are forwarded.
 * A successful well-known download forwards the desktop version info; the failure, ping and
 * ping-lost handlers only log or do nothing.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.HashMap;
import java.util.Map;

public class ConnectivityNotificationListener extends AbstractNotificationListener {
    /**
     * Keys read from the "app_info" map; a missing key is treated as version 0.
     */
    public static final String LATEST_DESKTOP = "latest_desktop";
    public static final String MIN_DESKTOP = "min_desktop";

    /**
     * Static, so every instance shares the restart timestamp and last state; starting at 0 lets
     * the first connection pass the 5000 ms check.
     */
    private static long latestNetworkRestart = 0;
    /**
     * Starts at 0, which counts as not connected, so the first connected state fires a change.
     */
    private static int latestState = 0;

    /**
     * Any state value other than 2 is handled as disconnected.
     */
    private static final int WEBSOCKET_CONNECTED = 2;

    // region listened notification names
    static final String[] notificationsToSubscribe = new String[]{
            "engine_notification_websocket_connection_state_changed",
            "engine_notification_ping_received",
            "engine_notification_ping_lost",
            "engine_notification_well_known_download_success",
            "engine_notification_well_known_download_failed"
    };
    // endregion

    public ConnectivityNotificationListener(Engine engine) {
        // Passes the listed names to the superclass for subscription.
        super(engine, notificationsToSubscribe);
    }

    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        logger.trace("ConnectivityNotificationListener: notification received : " + notificationName);

        //region mapping and dispatching the notifications
        try {
            switch (notificationName) {
                case "engine_notification_websocket_connection_state_changed": {
                    webSocketConnectionChanged(userInfo); break;
                }
                case "engine_notification_ping_received": {
                    pingReceivedHandler(userInfo); break;
                }
                case "engine_notification_ping_lost": {
                    pingLostHandler(userInfo); break;
                }

                case "engine_notification_well_known_download_success": {
                    wellKnownDownloaded(userInfo); break;
                }
                case "engine_notification_well_known_download_failed": {
                    wellKnownDownloadFailed(userInfo); break;
                }

                default : {
                    logger.error("Invalid notification name: " + notificationName);
                    break;
                }
            }
        } catch (Exception e) {
            // Failed casts or unboxing of a missing key end up here and are logged rather than
            // propagated to the engine.
            logger.error("ConnectivityNotificationListener::callback: Something went wrong handling notification " + notificationName, e);
        }
        //endregion
    }

    private void wellKnownDownloadFailed(HashMap<String, Object> userInfo) {
        logger.debug("ConnectivityNotificationListener::wellKnownDownloadFailed");
    }

    private void wellKnownDownloaded(HashMap<String, Object> userInfo) {
        logger.debug("ConnectivityNotificationListener::wellKnownDownloaded");
        Map<String, Integer> appInfo = (Map<String, Integer>) userInfo.get("app_info");
        // Unboxing throws NullPointerException if "updated" is absent, which callback catches and
        // logs.
        boolean updated = (Boolean) userInfo.get("updated");
        logger.debug("ConnectivityNotificationListener::wellKnownDownloaded updated state : %s", updated);


        if (appInfo != null) {
            // A null entry falls back to 0 so the version event is still fired.
            int latest = appInfo.get(LATEST_DESKTOP) == null ? 0 : appInfo.get(LATEST_DESKTOP);
            int min = appInfo.get(MIN_DESKTOP) == null ? 0 : appInfo.get(MIN_DESKTOP);
            UtilityNC.fireNewerVersionDetectedNotification(latest, min, updated);
        }
    }

    // region notification handlers

    //region web socket connection state changed

    private void webSocketConnectionChanged(HashMap<String, Object> userInfo) {
        int newState = (Integer) userInfo.get("state");

        logger.debug(String.format("ConnectivityNotificationListener::webSocketConnectionChanged new state --> %d", newState));

        // restarts are only taken into account if the previous one is more than 5 seconds old
        if (latestState != newState &&
                newState == WEBSOCKET_CONNECTED &&
                latestNetworkRestart + 5000L < System.currentTimeMillis()){
            logger.trace(("ConnectivityNotificationListener::webSocketConnectionChanged state changed to connected, launching tasks accordingly"));
            // Only the timestamp is recorded; for example, after a restart at 10000 ms a connect
            // at 13000 ms is not recorded, since 10000 + 5000 is not below 13000.
            latestNetworkRestart = System.currentTimeMillis();
        }

        if (latestState != newState){
            boolean newStateIsConnected = (newState == WEBSOCKET_CONNECTED);
            boolean latestStateIsConnected = (latestState == WEBSOCKET_CONNECTED);

            // Compares connected-ness, not raw values: a move from 1 to 0 fires nothing, while 1
            // to 2 fires true and 2 to 1 fires false.
            if (newStateIsConnected != latestStateIsConnected){
                // we just got connected or disconnected from websocket
                UtilityNC.fireWebSocketConnectivityChanged(newStateIsConnected);
            }
        }

        // Updated after the comparisons so the next call compares against this state.
        latestState = newState;
    }

    //endregion

    private void pingReceivedHandler(HashMap<String, Object> userInfo) {

    }

    /**
     * Ping loss is received but produces no effect.
     */
    private void pingLostHandler(HashMap<String, Object> userInfo) {

    }

    // endregion

}
