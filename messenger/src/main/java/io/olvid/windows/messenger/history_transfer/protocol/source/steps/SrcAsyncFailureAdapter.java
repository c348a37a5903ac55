/*
 * Turns a generic protocol fail reason into the source protocol's HTPFailReason. Source reasons
 * pass through unchanged, each common reason maps to the source constant of the same name, and
 * everything else falls back to GENERAL_ERROR.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

final class SrcAsyncFailureAdapter {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * the static adapt.
     */
    private SrcAsyncFailureAdapter() {}

    /**
     * map a {@link AbstractHistoryTransferProtocolNC.CommonFailReason common fail reason}
     * to a {@link HistoryTransferProtocolNC.HTPFailReason source fail reason}.
     * any other reason becomes GENERAL_ERROR.
     */
    static HistoryTransferProtocolNC.HTPFailReason adapt(ProtocolContext.FailReason reason) {
        if (reason instanceof HistoryTransferProtocolNC.HTPFailReason r) return r;
        if (reason instanceof AbstractHistoryTransferProtocolNC.CommonFailReason c) {
            // Because this switch expression has no default, every CommonFailReason constant must
            // be named here or it will not compile.
            return switch (c) {
                case GENERAL_ERROR -> HistoryTransferProtocolNC.HTPFailReason.GENERAL_ERROR;
                case CONNECTION_LOST -> HistoryTransferProtocolNC.HTPFailReason.CONNECTION_LOST;
                case TIMEOUT -> HistoryTransferProtocolNC.HTPFailReason.TIMEOUT;
                case WEBRTC_FAIL -> HistoryTransferProtocolNC.HTPFailReason.WEBRTC_FAIL;
            };
        }
        // A null reason matches neither instanceof test, so it also ends up here as GENERAL_ERROR.
        return HistoryTransferProtocolNC.HTPFailReason.GENERAL_ERROR;
    }
}
