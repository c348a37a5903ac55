/*
 * Runs the source side of the ICE candidate exchange. The exchange logic is inherited from
 * AbstractShareIceCandidateStep, and this class fills in only what belongs to the source:
 * WaitForDataChannelReady as the following step and the source enum's WEBRTC_FAIL value, which
 * webrtcFailReason returns.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.common.steps.AbstractShareIceCandidateStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

public class ShareIceCandidate extends AbstractShareIceCandidateStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason>
        implements WebRTCBootstrapStep {

    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> getNextStep() {
        return new WaitForDataChannelReady();
    }

    @Override
    protected HistoryTransferProtocolNC.HTPFailReason webrtcFailReason() {
        // This returns the source-specific enum constant, not the common one, so it matches the
        // step's declared fail-reason type.
        return HistoryTransferProtocolNC.HTPFailReason.WEBRTC_FAIL;
    }
}
