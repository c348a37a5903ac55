/*
 * Blocks until the remote answer SDP appears in the WebRTC profile, then applies it to the peer
 * driver as the remote description. The step only reads getRemoteSdp, which is filled from outside
 * this class; if it is still null when executeWait returns, the step fails with TIMEOUT, otherwise
 * it continues to ShareIceCandidate.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;

/**
 * Source-side WebRTC answer wait step. Waits until the remote SDP
 * ({@code context.requireWebRTC().getRemoteSdp()}) is set, applies it as
 * the remote description, then hands off to {@link ShareIceCandidate}.
 */
public class WaitingForAnswerStep extends WaitingStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> implements WebRTCBootstrapStep {

    SrcHistoryTransferProtocolCtxt context;

    @Override
    public Result execute(SrcHistoryTransferProtocolCtxt protocolContext) {
        this.context = protocolContext;
        TransportProfile.WebRTC rtc = context.requireWebRTC();
        // Waits while the remote SDP reference is null; the check below repeats the test because
        // the wait can end without an answer.
        executeWait(() -> rtc.getRemoteSdp().get() == null);
        logger.info("WaitingForAnswerStep::onReceived setting remote description");
        if (rtc.getRemoteSdp().get() != null) {
            rtc.getRtcPeerDriver().setRemoteDescription(rtc.getRemoteSdp().get());
            return Result.SUCCESS;
        }
        failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.TIMEOUT;
        return Result.FAILED;
    }

    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> getNextStep() {
        return new ShareIceCandidate();
    }
}
