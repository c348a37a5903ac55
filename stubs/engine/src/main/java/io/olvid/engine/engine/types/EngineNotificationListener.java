/*
 * Stand-in for the engine library's notification listener: the Engine calls callback(name, userInfo)
 * for each notification name the listener was registered for, after giving it a registration number.
 */
package io.olvid.engine.engine.types;

import java.util.HashMap;

public interface EngineNotificationListener {
    void callback(String notificationName, HashMap<String, Object> userInfo);

    void setEngineNotificationListenerRegistrationNumber(long registrationNumber);

    long getEngineNotificationListenerRegistrationNumber();

    boolean hasEngineNotificationListenerRegistrationNumber();
}
