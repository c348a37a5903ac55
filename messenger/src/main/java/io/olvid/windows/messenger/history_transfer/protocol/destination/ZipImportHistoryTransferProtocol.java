package io.olvid.windows.messenger.history_transfer.protocol.destination;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.history_transfer.ZipImportTransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocol;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.destination.steps.DstProcessSrcDiscussionListStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.steps.DstProcessSrcDiscussionRangesStep;
import io.olvid.windows.messenger.keycloak.protocol.StepsExecutor;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

import java.io.File;
import java.util.Optional;

/**
 * {@link AbstractHistoryTransferProtocol} subclass for ZIP import. Uses
 * {@link DstProcessSrcDiscussionListStep} as the entry step: the discussion list is read
 * from the ZIP, with no {@code REQUEST_TRANSFER}/{@code ACCEPT_TRANSFER} exchange.
 */
public class ZipImportHistoryTransferProtocol extends AbstractHistoryTransferProtocol
        <DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> {

    final DstHistoryTransferProtocolNC notifCenter;

    @Override
    public DstHistoryTransferProtocolNC getNotifCenter() {
        return notifCenter;
    }

    public ZipImportHistoryTransferProtocol(Id<OwnedIdentity> ownedIdentityId,
                                            byte[] ownedIdentityBytes,
                                            File zipFile,
                                            Optional<String> optionalPassword) {
        // Created before the context because the context is handed this same center at the
        // setNotifCenter call below.
        this.notifCenter = new DstHistoryTransferProtocolNC();
        TransportProfile.Zip profile = new TransportProfile.Zip();
        // ZIP has no device to address, so an empty device UID is passed.
        this.context = new DstHistoryTransferProtocolCtxt(
                ownedIdentityId,
                ownedIdentityBytes,
                new byte[0], // ZIP has no ownedDeviceUid
                profile);
        // The context needs the center before any step runs, because steps and the delegate report
        // through the context.
        this.context.setNotifCenter(notifCenter);
        // zip-specific : build the delegate, bind to protocol context, set on profile
        ZipImportTransferTransportDelegate delegate =
                new ZipImportTransferTransportDelegate(this.context, ownedIdentityBytes, zipFile, optionalPassword);
        // The profile is the same object already held by the context, so setting the delegate here
        // makes it visible through the context as well.
        profile.setDelegate(delegate);
        // first step differs from webrtc : process SRC_DISCUSSION_LIST directly
        this.stepsExecutor = new StepsExecutor<>(this.context, new DstProcessSrcDiscussionListStep(), this);
    }

    @Override
    public void notifyProtocolStarted() {
        // The flow starts the center once it has subscribed, so a first step that fails at once
        // still reaches it.
    }

    @Override
    public void postStepNotification(AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> completedStep) {
        // AllRangesNegotiated is posted only after the ranges step, when the total message count
        // in the context has been filled in.
        if (completedStep instanceof DstProcessSrcDiscussionRangesStep) {
            this.notifCenter.postNotification(new DstHistoryTransferProtocolNC.AllRangesNegotiated(this.context.totalMessageCount));
        }
    }

    @Override
    public void stepFailed(AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> failedStep) {
        // The failure notification carries the reason recorded by the step that failed.
        this.notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferFailure(failedStep.getFailReason()));
    }

    @Override
    public void protocolSucceeded() {
        this.notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferSuccess());
    }
}
