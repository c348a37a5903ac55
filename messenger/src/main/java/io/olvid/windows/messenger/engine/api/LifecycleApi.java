/*
 * Controls for starting and stopping engine notifications and network processing.
 */
package io.olvid.windows.messenger.engine.api;

public interface LifecycleApi {
    void startSendingNotifications();

    void stopSendingNotifications();

    void startNetworkJobsCoordinators();

    void stopEngine();

}
