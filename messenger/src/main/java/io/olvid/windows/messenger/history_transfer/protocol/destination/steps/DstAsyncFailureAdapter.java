package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

/**
 * Translates an asynchronously reported {@link ProtocolContext.FailReason} into a
 * {@link DstHistoryTransferProtocolNC.DHTPFailReason}.
 *
 * <p>A {@link DstHistoryTransferProtocolNC.DHTPFailReason} is returned as is, an
 * {@link AbstractHistoryTransferProtocolNC.CommonFailReason} is mapped to its DST counterpart,
 * and anything else becomes {@code GENERAL_ERROR}.
 */
final class DstAsyncFailureAdapter {

    private DstAsyncFailureAdapter() {}

    static DstHistoryTransferProtocolNC.DHTPFailReason adapt(ProtocolContext.FailReason failReason) {
        // A DST reason passes through unchanged. A common reason is mapped one to one, and
        // anything else collapses to GENERAL_ERROR.
        return switch (failReason) {
            case DstHistoryTransferProtocolNC.DHTPFailReason dst -> dst;
            // There is no default branch, so a new CommonFailReason constant does not compile
            // until it is mapped here.
            case AbstractHistoryTransferProtocolNC.CommonFailReason common -> switch (common) {
                case GENERAL_ERROR -> DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR;
                case CONNECTION_LOST -> DstHistoryTransferProtocolNC.DHTPFailReason.CONNECTION_LOST;
                case TIMEOUT -> DstHistoryTransferProtocolNC.DHTPFailReason.TIMEOUT;
                case WEBRTC_FAIL -> DstHistoryTransferProtocolNC.DHTPFailReason.WEBRTC_FAIL;
            };
            // Null is listed explicitly; without it, switching on a null reason would throw
            // instead of returning GENERAL_ERROR.
            case null, default -> DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR;
        };
    }
}
