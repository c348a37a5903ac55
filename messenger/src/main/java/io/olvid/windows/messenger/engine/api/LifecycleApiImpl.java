/*
 * Each lifecycle call fetches the engine from the EngineWrapper singleton and forwards to it, with
 * no exception handling, so engine errors reach the caller. stopEngine leaves the engine running.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.Engine;
import io.olvid.windows.messenger.engine.EngineWrapper;

public class LifecycleApiImpl implements LifecycleApi {
    @Override
    public void startSendingNotifications() {
        Engine engine = EngineWrapper.getInstance()
                                     .getEngineInstance();
        engine.startSendingNotifications();
    }

    @Override
    public void stopSendingNotifications() {
        Engine engine = EngineWrapper.getInstance()
                                     .getEngineInstance();
        engine.stopSendingNotifications();
    }

    @Override
    public void startNetworkJobsCoordinators() {
        Engine engine = EngineWrapper.getInstance()
                                     .getEngineInstance();
        // Network job coordinators are started through the engine's startProcessing call.
        engine.startProcessing();
    }

    @Override
    public void stopEngine() {
        // intentionally does nothing
    }
}
