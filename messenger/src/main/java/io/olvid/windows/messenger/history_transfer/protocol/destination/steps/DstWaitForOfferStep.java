/*
 * Waits up to sixty seconds for the source's SDP offer to appear as the WebRTC profile's remote
 * SDP. It then applies that offer as the peer driver's remote description. A recorded async
 * failure is adapted into a fail reason, and a timeout fails with OFFER_NEVER_RECEIVED. Success
 * moves on to DstSendAnswerStep.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import dev.onvoid.webrtc.RTCSessionDescription;

import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.EventDrivenStep;

public class DstWaitForOfferStep
        extends EventDrivenStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason>
        implements WebRTCBootstrapStep {

    /**
     * Sixty seconds, returned by absoluteTimeoutMs.
     */
    private static final long OFFER_WAIT_TIMEOUT_MS = 60_000L;

    @Override
    protected long absoluteTimeoutMs() {
        return OFFER_WAIT_TIMEOUT_MS;
    }

    @Override
    protected Result prepare(DstHistoryTransferProtocolCtxt ctx) {
        return Result.SUCCESS;
    }

    @Override
    protected boolean isComplete(DstHistoryTransferProtocolCtxt ctx) {
        // Done once a remote SDP is present.
        return ctx.requireWebRTC().getRemoteSdp().get() != null;
    }

    @Override
    protected DstHistoryTransferProtocolNC.DHTPFailReason getAsyncFailure(DstHistoryTransferProtocolCtxt ctx) {
        return ctx.getAsyncFailure() == null ? null : DstAsyncFailureAdapter.adapt(ctx.getAsyncFailure());
    }

    @Override
    protected Result finish(DstHistoryTransferProtocolCtxt ctx) {
        TransportProfile.WebRTC rtc = ctx.requireWebRTC();
        // The remote description must be set before DstSendAnswerStep asks the driver for an
        // answer.
        rtc.getRtcPeerDriver().setRemoteDescription(rtc.getRemoteSdp().get());
        return Result.SUCCESS;
    }

    @Override
    protected Result onAbsoluteTimeout(DstHistoryTransferProtocolCtxt ctx) {
        logger.error("DstWaitForOfferStep: timeout waiting for SDP offer");
        // This reason, not WEBRTC_FAIL, marks that no offer arrived at all.
        this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.OFFER_NEVER_RECEIVED;
        return Result.FAILED;
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        // Answering the offer is the next step.
        return new DstSendAnswerStep();
    }
}
