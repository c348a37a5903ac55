/*
 * Waits for the peer driver to expose a data channel, then builds the WebRTCTransferDelegate over
 * it and stores it in the WebRTC profile. The step succeeds only if the context reports the
 * channel OPEN. prepare does nothing, completion is judged from the driver's dataChannel field,
 * and a recorded async failure is adapted into a fail reason. When the timeout elapses the step
 * fails with WEBRTC_FAIL. Success moves on to DstProcessSrcDiscussionListStep.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import dev.onvoid.webrtc.RTCDataChannelState;

import io.olvid.windows.messenger.history_transfer.WebRTCTransferDelegate;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.EventDrivenStep;

public class DstWaitForDataChannelReadyStep
        extends EventDrivenStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason>
        implements WebRTCBootstrapStep {

    /**
     * Sixty seconds for the channel to appear, returned by absoluteTimeoutMs.
     */
    private static final long DATA_CHANNEL_ARRIVAL_TIMEOUT_MS = 60_000L;

    @Override
    protected long absoluteTimeoutMs() {
        return DATA_CHANNEL_ARRIVAL_TIMEOUT_MS;
    }

    @Override
    protected Result prepare(DstHistoryTransferProtocolCtxt ctx) {
        return Result.SUCCESS;
    }

    @Override
    protected boolean isComplete(DstHistoryTransferProtocolCtxt ctx) {
        // Done as soon as the driver holds any data channel object, whatever its state.
        return ctx.requireWebRTC().getRtcPeerDriver().dataChannel != null;
    }

    @Override
    protected DstHistoryTransferProtocolNC.DHTPFailReason getAsyncFailure(DstHistoryTransferProtocolCtxt ctx) {
        return ctx.getAsyncFailure() == null ? null : DstAsyncFailureAdapter.adapt(ctx.getAsyncFailure());
    }

    @Override
    protected Result finish(DstHistoryTransferProtocolCtxt ctx) {
        TransportProfile.WebRTC rtc = ctx.requireWebRTC();
        // The delegate is installed before the state check, so it stays set even when this step
        // then fails.
        rtc.setDelegate(new WebRTCTransferDelegate(ctx, rtc.getRtcPeerDriver().dataChannel, true));
        // The state is read from the context rather than from the channel object.
        if (ctx.getDataChannelState().get() != RTCDataChannelState.OPEN) {
            logger.error("DstWaitForDataChannelReadyStep: delegate built but channel not OPEN");
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.WEBRTC_FAIL;
            return Result.FAILED;
        }
        return Result.SUCCESS;
    }

    @Override
    protected Result onAbsoluteTimeout(DstHistoryTransferProtocolCtxt ctx) {
        logger.error("DstWaitForDataChannelReadyStep: timeout waiting for data channel");
        this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.WEBRTC_FAIL;
        return Result.FAILED;
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        // Once the channel is usable, the destination begins the discussion exchange.
        return new DstProcessSrcDiscussionListStep();
    }
}
