/*
 * Runs the destination side of a history transfer as a chain of steps and turns their outcomes
 * into notifications. The constructor builds a context from the owned identity, the device and a
 * WebRTC transport profile derived from the incoming control message. It gives that context the
 * same notification center this class exposes. It then hands a StepsExecutor the context,
 * AcceptTransferRequestStep as the first step, and this object as the listener whose overrides
 * below post start, step, failure and success events on that shared center.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination;

import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocol;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.destination.steps.AcceptTransferRequestStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.steps.DstProcessSrcDiscussionRangesStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.steps.DstWaitForDataChannelReadyStep;
import io.olvid.windows.messenger.keycloak.protocol.StepsExecutor;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

public class DstHistoryTransferProtocol extends AbstractHistoryTransferProtocol<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> {

    /**
     * Created with the field so it already exists when the constructor runs; one instance is
     * shared by the context and getNotifCenter, so posts from steps and from this class reach the
     * same listeners.
     */
    final DstHistoryTransferProtocolNC notifCenter = new DstHistoryTransferProtocolNC();

    @Override
    public DstHistoryTransferProtocolNC getNotifCenter() {
        return notifCenter;
    }

    /**
     * @param itemId            the database id of the owned identity running this protocol
     * @param ownedIdentityBytes the raw bytes of the owned identity
     * @param ownedDeviceUid    the raw bytes of the local owned device uid
     * @param ctrlMessage       the WebRTC history-transfer-control message that initiated this destination-side transfer
     */
    public DstHistoryTransferProtocol(Id<OwnedIdentity> itemId, byte[] ownedIdentityBytes, byte[] ownedDeviceUid, JsonWebrtcHistoryTransferControl ctrlMessage) {
        super();
        // The context must be assigned before setNotifCenter and before the executor is built,
        // since both use it.
        context = new DstHistoryTransferProtocolCtxt(itemId, ownedIdentityBytes, ownedDeviceUid, TransportProfile.WebRTC.forDestination(ctrlMessage));
        this.context.setNotifCenter(notifCenter);
        this.stepsExecutor = new StepsExecutor<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason>(
                context,
                new AcceptTransferRequestStep(),
                this
        );
    }

    @Override
    public void notifyProtocolStarted() {
        // The center is only started here, not at construction.
        this.notifCenter.startCenter();
    }

    @Override
    public void postStepNotification(AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> processedStep) {
        // Only these two step types produce a notification from this method; any other completed
        // step posts nothing. The message total is read from the context at the moment the ranges
        // step completes.
        if (processedStep instanceof DstWaitForDataChannelReadyStep) {
            notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferDataChannelOpen());
        } else if (processedStep instanceof DstProcessSrcDiscussionRangesStep) {
            notifCenter.postNotification(new DstHistoryTransferProtocolNC.AllRangesNegotiated(context.totalMessageCount));
        }
    }

    @Override
    public void stepFailed(AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> processedStep) {
        // Wraps whatever fail reason the failed step reports, so that reason reaches listeners
        // unchanged.
        notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferFailure(processedStep.getFailReason()));
    }

    @Override
    public void protocolSucceeded() {
        notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferSuccess());
    }
}
