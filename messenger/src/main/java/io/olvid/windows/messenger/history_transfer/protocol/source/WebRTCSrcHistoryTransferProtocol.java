/*
 * Runs the sending side of a history transfer using the WebRTC transport profile for the source.
 * The constructor builds one notification center and attaches it to the transfer context. It then
 * hands both the context and this object to a step executor. The executor reports back through the
 * overridden callbacks, and each callback turns step progress, failure or success into a
 * notification on the shared center.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.source.steps.RequestTransferMessageStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.steps.SrcSendDiscussionListStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.steps.WaitForDataChannelReady;
import io.olvid.windows.messenger.keycloak.protocol.StepsExecutor;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

/**
 * Source protocol over WebRTC. The executor starts at RequestTransferMessageStep.
 */
public class WebRTCSrcHistoryTransferProtocol extends AbstractSrcHistoryTransferProtocol {
    /**
     * One instance, created in the constructor, is both attached to the context and returned by
     * getNotifCenter, so listeners obtained through the getter receive whatever the context posts
     * too.
     */
    final HistoryTransferProtocolNC notifCenter;

    @Override
    public HistoryTransferProtocolNC getNotifCenter() {
        return notifCenter;
    }

    public WebRTCSrcHistoryTransferProtocol(Id<OwnedIdentity> ownedIdentityId, byte[] ownedIdentityBytes, byte[] remoteDeviceUid, boolean includeAttachments) {
        this.notifCenter = new HistoryTransferProtocolNC();
        // The context and its notification center must exist before the executor, which receives
        // the context.
        this.context = new SrcHistoryTransferProtocolCtxt(ownedIdentityId, ownedIdentityBytes, remoteDeviceUid, TransportProfile.WebRTC.forSource(), includeAttachments);
        this.context.setNotifCenter(notifCenter);
        // Passing this object as the third argument routes the executor's step, failure and
        // success callbacks to the overrides below.
        this.stepsExecutor = new StepsExecutor<>(this.context, new RequestTransferMessageStep(), this);
    }

    @Override
    public void notifyProtocolStarted() {
        // The center is started here rather than in the constructor, so starting it waits for the
        // protocol-start callback.
        this.notifCenter.startCenter();
    }

    @Override
    public void postStepNotification(AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> step) {
        // These posts carry an empty transferId and zero counts, so listeners cannot read real
        // values from them. Other steps post nothing here.
        if (step instanceof RequestTransferMessageStep) {
            this.notifCenter.postNotification(new HistoryTransferProtocolNC.TransferRequestAccepted(""));
        } else if (step instanceof WaitForDataChannelReady) {
            this.notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferDataChannelOpen());
        } else if (step instanceof SrcSendDiscussionListStep) {
            this.notifCenter.postNotification(new HistoryTransferProtocolNC.ReadyToSendMessages(0,0));
        }
    }

    @Override
    public void stepFailed(AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> step) {
        // The failure reason is read from the step that failed and forwarded unchanged to
        // listeners.
        this.notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferFailure(step.getFailReason()));
    }

    @Override
    public void protocolSucceeded() {
        // Carries no data.
        this.notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferSuccess());
    }

}
