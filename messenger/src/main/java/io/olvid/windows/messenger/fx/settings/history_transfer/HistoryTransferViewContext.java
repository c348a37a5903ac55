package io.olvid.windows.messenger.fx.settings.history_transfer;

import io.olvid.windows.messenger.misc.state_pattern.StackContext;

/**
 * Typed stack context for the history transfer flow.
 */
public class HistoryTransferViewContext extends StackContext<HistoryTransferViewStateInterface> {
}
