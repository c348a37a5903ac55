/*
 * Binds the shared protocol base to the source context and the source failure reasons, and narrows
 * getNotifCenter's return type to HistoryTransferProtocolNC.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source;

import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocol;

public abstract class AbstractSrcHistoryTransferProtocol extends AbstractHistoryTransferProtocol<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> {

    @Override
    public abstract HistoryTransferProtocolNC getNotifCenter();
}
