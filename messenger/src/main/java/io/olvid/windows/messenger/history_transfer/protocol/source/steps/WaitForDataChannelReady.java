/*
 * Holds the source-side protocol until the WebRTC data channel reports OPEN, using
 * EventDrivenStep's hooks. prepare starts nothing, isComplete reads the context's data channel
 * state, an asynchronous failure recorded on the context is translated by SrcAsyncFailureAdapter,
 * and after the 30-second budget the step fails with WEBRTC_FAIL. Once the channel is open,
 * control passes to SrcSendDiscussionListStep.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import dev.onvoid.webrtc.RTCDataChannelState;

import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.EventDrivenStep;

/**
 * Event-driven step: waits for the WebRTC data channel to reach
 * {@link RTCDataChannelState#OPEN} on the source side before sending the
 * discussion list.
 */
public class WaitForDataChannelReady
        extends EventDrivenStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason>
        implements WebRTCBootstrapStep {

    /**
     * Budget for the source-side WebRTC handshake to bring the data
     * channel online.
     */
    private static final long DATA_CHANNEL_OPEN_TIMEOUT_MS = 30_000L;

    @Override
    protected long absoluteTimeoutMs() {
        return DATA_CHANNEL_OPEN_TIMEOUT_MS;
    }

    @Override
    protected Result prepare(SrcHistoryTransferProtocolCtxt ctx) {
        return Result.SUCCESS;
    }

    @Override
    protected boolean isComplete(SrcHistoryTransferProtocolCtxt ctx) {
        // Identity comparison is enough because RTCDataChannelState is an enum; any other state,
        // such as CONNECTING, keeps the step waiting.
        return ctx.getDataChannelState().get() == RTCDataChannelState.OPEN;
    }

    @Override
    protected HistoryTransferProtocolNC.HTPFailReason getAsyncFailure(SrcHistoryTransferProtocolCtxt ctx) {
        // A null context failure means none occurred, so null is returned directly rather than
        // passed to the adapter.
        return ctx.getAsyncFailure() == null ? null : SrcAsyncFailureAdapter.adapt(ctx.getAsyncFailure());
    }

    @Override
    protected Result onAbsoluteTimeout(SrcHistoryTransferProtocolCtxt ctx) {
        this.failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.WEBRTC_FAIL;
        return Result.FAILED;
    }

    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> getNextStep() {
        return new SrcSendDiscussionListStep();
    }
}
