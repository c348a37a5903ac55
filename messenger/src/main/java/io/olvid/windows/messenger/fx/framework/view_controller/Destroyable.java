/*
 * Declares a single cleanup hook, onDestroy, for implementers.
 */
package io.olvid.windows.messenger.fx.framework.view_controller;

public interface Destroyable {
    void onDestroy();
}
