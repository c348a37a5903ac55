/*
 * Destination-side ICE candidate exchange: the shared logic lives in
 * AbstractShareIceCandidateStep, and this class only supplies the fail reason and the next step.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.common.steps.AbstractShareIceCandidateStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

public class DstShareIceCandidateStep extends AbstractShareIceCandidateStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> implements WebRTCBootstrapStep {

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        // The data channel wait follows the candidate exchange.
        return new DstWaitForDataChannelReadyStep();
    }

    @Override
    protected DstHistoryTransferProtocolNC.DHTPFailReason webrtcFailReason() {
        // Any WebRTC failure in the shared logic is reported as WEBRTC_FAIL.
        return DstHistoryTransferProtocolNC.DHTPFailReason.WEBRTC_FAIL;
    }
}
