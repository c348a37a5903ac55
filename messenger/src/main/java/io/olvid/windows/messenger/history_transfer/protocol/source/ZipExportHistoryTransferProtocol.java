package io.olvid.windows.messenger.history_transfer.protocol.source;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.history_transfer.ZipExportTransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.source.steps.SrcSendDiscussionListStep;
import io.olvid.windows.messenger.keycloak.protocol.StepsExecutor;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;

import java.io.OutputStream;
import java.util.Optional;

/**
 * Protocol that exports the history to a ZIP file instead of sending it to another device.
 * The transport writes the data to a ZIP output stream.
 */
public class ZipExportHistoryTransferProtocol
        extends AbstractSrcHistoryTransferProtocol {

    /**
     * Created at the field declaration, so it already exists when the constructor body passes it
     * to the context.
     */
    final HistoryTransferProtocolNC notifCenter = new HistoryTransferProtocolNC();

    @Override
    public HistoryTransferProtocolNC getNotifCenter() {
        return this.notifCenter;
    }

    /**
     * The profile, context and delegate depend on each other: the context needs the profile and
     * the delegate needs the context. The delegate is therefore built last and attached to the
     * profile through a setter.
     */
    public ZipExportHistoryTransferProtocol(Id<OwnedIdentity> ownedIdentityId, byte[] bytesOwnedIdentity,
                                            byte[] bytesDeviceUid, OutputStream outputStream,
                                            Optional<String> password, boolean includeAttachments) {
        TransportProfile.Zip zipProfile = new TransportProfile.Zip();
        this.context = new SrcHistoryTransferProtocolCtxt(ownedIdentityId, bytesOwnedIdentity, bytesDeviceUid, zipProfile,
                includeAttachments);
        this.context.setNotifCenter(this.notifCenter);
        ZipExportTransferTransportDelegate transportDelegate =
                new ZipExportTransferTransportDelegate(this.context, bytesOwnedIdentity, outputStream, password);
        zipProfile.setDelegate(transportDelegate);
        // Only the first step is given here. Execution starts by writing the discussion list.
        this.stepsExecutor = new StepsExecutor<>(
                this.context,
                new SrcSendDiscussionListStep(),
                this);
    }

    @Override
    public void notifyProtocolStarted() {
        // The flow starts the center once it has subscribed, so a first step that fails at once
        // (no discussion to export) still reaches it.
    }

    @Override
    public void postStepNotification(AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> step) {
        // Only the discussion list step posts a notification here. Other steps finish without one
        // from this method.
        if (step instanceof SrcSendDiscussionListStep) {
            // In ZIP mode, go straight to message sending once the discussion list is written
            this.notifCenter.postNotification(new HistoryTransferProtocolNC.ReadyToSendMessages(0, 0L));
        }
    }

    @Override
    public void stepFailed(AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> step) {
        // The failure reason is taken from the step that failed, not decided by the protocol.
        this.notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferFailure(step.getFailReason()));
    }

    @Override
    public void protocolSucceeded() {
        this.notifCenter.postNotification(new AbstractHistoryTransferProtocolNC.TransferSuccess());
    }
}
