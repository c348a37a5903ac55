/*
 * Base for engine notification listeners: the constructor subscribes the instance to a list of
 * notification names, and subclasses implement callback to handle them. It stores the registration
 * number the engine assigns and offers helpers to add or remove subscriptions later through
 * EngineWrapper.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.HashMap;

public abstract class AbstractNotificationListener implements EngineNotificationListener {

    /**
     * Boxed so that null can mean the engine has not assigned a number yet.
     */
    private Long registrationNumber;

    protected AppLogger logger;

    @Override
    public abstract void callback(String notificationName, HashMap<String, Object> userInfo);

    /**
     * Subscribes once per given name, each on the engine passed in, and only then creates the
     * logger.
     */
    public AbstractNotificationListener(
            Engine engine,
            String[] notificationsToSubscribe
    ) {
        for (String notificationName : notificationsToSubscribe) {
            engine.addNotificationListener(notificationName, this);
        }
        this.logger = new AppLogger(this.getClass());
    }

    @Override
    public void setEngineNotificationListenerRegistrationNumber(long registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    @Override
    public long getEngineNotificationListenerRegistrationNumber() {
        // Unboxing a null Long throws, so call this only once
        // hasEngineNotificationListenerRegistrationNumber returns true.
        return registrationNumber;
    }

    @Override
    public boolean hasEngineNotificationListenerRegistrationNumber() {
        return registrationNumber != null;
    }

    /**
     * Both helpers go through EngineWrapper's engine, not the engine given to the constructor.
     */
    protected void unRegisterListener(String[] notificationNames) {
        for (String notification : notificationNames) {
            EngineWrapper.getInstance().removeNotificationListener(notification, this);
        }
    }

    protected void registerListener(String[] notificationNames) {
        for (String notification : notificationNames) {
            EngineWrapper.getInstance().addNotificationListener(notification, this);
        }
    }
}
