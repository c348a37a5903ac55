/*
 * Keeps a static record of the current main view and its controller, and can replay that view on
 * demand. refreshView passes the recorded currentView back to switchToView, and does nothing while
 * no view has been recorded. startListeningForCurrentOwnedIdentity registers onChange with the
 * selected-owned-identity singleton, so each change of the selected identity ends in refreshView.
 */
package io.olvid.windows.messenger.fx.helpers;

import io.olvid.windows.messenger.fx.framework.view_controller.Destroyable;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;

import javafx.scene.Node;

public class ViewSwitcher {

    /**
     * Guards startListeningForCurrentOwnedIdentity so that repeated calls register onChange with
     * the singleton only once.
     */
    private static boolean observingCurrentIdentity = false;

    public static ViewSwitcherState currentView = null;

    public enum ViewSwitcherState {
        DISCUSSION_VIEW,
        INVITATION_VIEW,
        IDENTITY_VIEW,
        CONTACT_TAB,
        GROUP_TAB;
    }

    public static Destroyable currentController = null;


    public static void refreshView() {
        if (currentView == null) {
            AppLogger.d("ViewSwitcher: Not refreshing, no current view");
            return;
        }
        AppLogger.d("ViewSwitcher: refreshing: " + currentView.name());
        switchToView(currentView);
    }


    public static void switchToView(ViewSwitcherState newState) {

    }


    public static void switchToView(ViewSwitcherState newState, Destroyable controller) {


    }

    private static void attachView(Node root, ViewSwitcherState newState, Destroyable controller) {


    }


    public static void startListeningForCurrentOwnedIdentity() {
        if (!observingCurrentIdentity) {
            SelectedOwnedIdentitySingleton.getInstance().addListener(ViewSwitcher::onChange);
            observingCurrentIdentity = !observingCurrentIdentity;
        }
    }

    /**
     * Both values are ignored, so any identity change, including a change to empty, just replays
     * the current view.
     */
    public static void onChange(Optional<OwnedIdentityInfo> newValue, Optional<OwnedIdentityInfo> oldValue) {
        refreshView();
    }
}
