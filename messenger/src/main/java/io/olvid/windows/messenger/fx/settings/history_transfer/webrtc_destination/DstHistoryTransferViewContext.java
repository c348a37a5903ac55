/*
 * State-pattern context whose states are limited to the destination transfer screen states.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_destination;

import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;

public class DstHistoryTransferViewContext extends SimpleContext<DstHistoryTransferViewStateInterface> {
}
