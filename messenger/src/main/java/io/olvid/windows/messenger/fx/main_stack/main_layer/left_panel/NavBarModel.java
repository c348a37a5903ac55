/*
 * Connects a caller-supplied listener to the shared selected-identity singleton and reads the
 * current selection from that same singleton. The listener is registered once, in the constructor.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel;

import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.Optional;

public class NavBarModel {

    // the listener is notified whenever the selected owned identity changes
    public NavBarModel(LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentityLiveDataListener) {
        SelectedOwnedIdentitySingleton.getInstance().addListener(ownedIdentityLiveDataListener);
    }

    /**
     * Delegates to the singleton on each call instead of caching, so the result reflects the
     * selection at call time.
     */
    public Optional<OwnedIdentityInfo> getCurrentOwnedIdentityInfo() {
        return SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
    }

}
