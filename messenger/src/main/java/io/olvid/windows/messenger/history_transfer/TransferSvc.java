/*
 * Starts the three kinds of history transfer: a WebRTC send to one of the user's own devices, a
 * ZIP export to a stream, and a ZIP import from a file. Each factory builds the matching protocol,
 * calls tryStart, and returns the started protocol, or null when tryStart reports false. Callers
 * must therefore check for null before using the result. The factories are static and do not touch
 * the instance state.
 */
package io.olvid.windows.messenger.history_transfer;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.history_transfer.protocol.destination.ZipImportHistoryTransferProtocol;
import io.olvid.windows.messenger.history_transfer.protocol.source.WebRTCSrcHistoryTransferProtocol;
import io.olvid.windows.messenger.history_transfer.protocol.source.ZipExportHistoryTransferProtocol;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.File;
import java.io.OutputStream;
import java.util.Optional;

/**
 * Service facade for history transfer.
 *
 * <p>Static factories: {@link #startWebrtcTransfer}, {@link #startZipExport},
 * {@link #startZipImport} — each starts the matching protocol and returns it,
 * or {@code null} if it could not be started.
 */
public class TransferSvc {

    /**
     * Lifecycle state of a {@code TransferSvc} instance.
     */
    public enum TransferServiceState {
        INITIALIZING,
        PLAYING,
        STOPPING,
        /** Initial state. */
        STOPPED
    }

    /**
     * Starts as STOPPED and, in this class, is only read through getState.
     */
    private TransferServiceState state = TransferServiceState.STOPPED;

    public void startSvc() {
        // no-op
    }

    public void stopSvc() {
        // no-op
    }

    public TransferServiceState getState() {
        return state;
    }

    // =====================================================================
    // Factories
    // =====================================================================

    public static WebRTCSrcHistoryTransferProtocol startWebrtcTransfer(
            Id<OwnedIdentity> itemId,
            byte[] ownedIdentityBytes,
            OwnedDevice targetDevice,
            boolean includeAttachments
    ) {

        // Only this factory catches RuntimeException. It logs the exception and returns null, so a
        // failure while building or starting the protocol ends in the same null result as a false
        // tryStart.
        try {
            // Only the target device's UID is taken from targetDevice. A null targetDevice throws
            // NullPointerException, which the catch below turns into null.
            WebRTCSrcHistoryTransferProtocol proto = new WebRTCSrcHistoryTransferProtocol(
                    itemId,
                    ownedIdentityBytes,
                    targetDevice.getBytesDeviceUid(),
                    includeAttachments);
            boolean status = proto.tryStart();
            if (status == false) {
                return null;
            }
            return proto;
        } catch (RuntimeException e) {
            AppLogger.e("TransferSvc::startWebrtcTransfer failed to start" + e.getMessage());
        }
        return null;
    }

    public static ZipExportHistoryTransferProtocol startZipExport(
            Id<OwnedIdentity> itemId,
            byte[] ownedIdentityBytes,
            byte[] deviceUid,
            OutputStream zipOutputStream,
            Optional<String> optionalPassword,
            boolean includeAttachments
    ) {
        // The stream goes straight to the protocol. If tryStart returns false, this method returns
        // null and leaves the stream with the caller.
        ZipExportHistoryTransferProtocol proto = new ZipExportHistoryTransferProtocol(
                itemId,
                ownedIdentityBytes,
                deviceUid,
                zipOutputStream,
                optionalPassword,
                includeAttachments);
        // Unlike the WebRTC factory, exceptions from the constructor or tryStart reach the caller
        // here.
        boolean status = proto.tryStart();
        if (status == false) {
            return null;
        }
        return proto;
    }

    public static ZipImportHistoryTransferProtocol startZipImport(
            Id<OwnedIdentity> itemId,
            byte[] ownedIdentityBytes,
            File zipFile,
            Optional<String> optionalPassword
    ) {
        // The password Optional is passed through as given; this method does not check it against
        // the archive.
        ZipImportHistoryTransferProtocol proto = new ZipImportHistoryTransferProtocol(
                itemId,
                ownedIdentityBytes,
                zipFile,
                optionalPassword);
        // As in the export factory, false yields null, and exceptions propagate to the caller.
        boolean status = proto.tryStart();
        if (status == false) {
            return null;
        }
        return proto;
    }
}
