/*
 * Holds the shared, observable state of the history transfer flow. This covers the user's choices
 * (profile, device, transport, content, zip options), handles to running protocols and progress
 * counters. Views can bind to the JavaFX properties, and derived bindings turn export stats into a
 * size string and the counters into fractions. Changing the selected profile clears the export
 * stats, so a size computed for one profile is not shown for another.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.history_transfer.TransferStatsHelper;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class HistoryTransferViewModel {

    public final StringProperty stateTitle = new SimpleStringProperty();
    public final ObjectProperty<OwnedIdentityInfo> selectedOwnedIdentity = new SimpleObjectProperty<>();
    public final ObjectProperty<OwnedDevice> selectedOwnedDevice = new SimpleObjectProperty<>();


    public enum TransportChoice {
        WEBRTC,
        ZIP,
    }

    public final ObjectProperty<TransportChoice> selectedTransport = new SimpleObjectProperty<>();

    public enum ContentChoice {
        NO_ATTACHMENTS,
        COMPLETE,
    }

    public final ObjectProperty<ContentChoice> selectedContent = new SimpleObjectProperty<>();

    public final ObjectProperty<TransferStatsHelper.ExportStatsSnapshot> exportStats = new SimpleObjectProperty<>();

    /** Formats {@link #exportStats} into human-readable bytes. */
    public final StringBinding transferSize = Bindings.createStringBinding(
            () -> {
                TransferStatsHelper.ExportStatsSnapshot s = exportStats.get();
                // A null snapshot, as at start or after a profile change, yields a dash
                // placeholder instead of a byte count.
                if (s == null) return "—";
                return io.olvid.windows.messenger.fx.helpers.TextHelper.formatBytes(s.totalBytes());
            },
            exportStats);

    /** User's "protect with a password?" answer for the Zip flow. */
    public final BooleanProperty zipEncryptionEnabled = new SimpleBooleanProperty(false);

    /** Password for the Zip export, if any. */
    public java.util.Optional<String> zipPassword = java.util.Optional.empty();

    /** Target file of the Zip export. */
    public java.io.File zipExportTargetFile;

    /** Phase of the zip transfer as perceived by the user. */
    public enum ZipTransferPhase { MESSAGES, ATTACHMENTS, FINALIZING }
    /**
     * Starts at MESSAGES until the flow moves it on.
     */
    public final ObjectProperty<ZipTransferPhase> zipTransferPhase = new SimpleObjectProperty<>(ZipTransferPhase.MESSAGES);

    /** Running protocol handles. */
    public io.olvid.windows.messenger.history_transfer.protocol.source.AbstractSrcHistoryTransferProtocol activeSourceProtocol;
    /**
     * Like activeSourceProtocol, a plain field that stays null until a protocol is started and
     * stored here.
     */
    public io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocol activeDestinationProtocol;

    /** ZIP file chosen for the Zip import. */
    public java.io.File zipImportSourceFile;
    /** Password for the ZIP to import, if any. */
    public java.util.Optional<String> zipImportPassword = java.util.Optional.empty();
    /** Running import protocol handle for the Zip flow. */
    public io.olvid.windows.messenger.history_transfer.protocol.destination.ZipImportHistoryTransferProtocol activeDestinationProtocolForImport;

    public enum InProgressStage { INIT, SYNC, TRANSFER }
    /**
     * Starts at INIT until the flow moves it on.
     */
    public final ObjectProperty<InProgressStage> currentStage = new SimpleObjectProperty<>(InProgressStage.INIT);

    public final IntegerProperty messagesTransferred  = new SimpleIntegerProperty(0);
    public final IntegerProperty totalMessages        = new SimpleIntegerProperty(0);
    public final LongProperty    attachmentBytesTransferred = new SimpleLongProperty(0L);
    public final LongProperty    totalAttachmentBytes       = new SimpleLongProperty(0L);

    /**
     * Fraction of messages done. Math.max(total, 1) avoids dividing by zero while total is still
     * 0, so progress then reads 0.0. For example, 25 of 100 gives 0.25.
     */
    public final DoubleBinding messageProgress =
            Bindings.createDoubleBinding(() -> (double) messagesTransferred.get() / Math.max(totalMessages.get(), 1), messagesTransferred, totalMessages);

    /**
     * Same scheme for attachment bytes, using long values. For example, 512 of 2048 bytes gives
     * 0.25, and a total of 0 reads as 0.0.
     */
    public final DoubleBinding attachmentProgress =
            Bindings.createDoubleBinding(() -> (double) attachmentBytesTransferred.get() / Math.max(totalAttachmentBytes.get(), 1L), attachmentBytesTransferred, totalAttachmentBytes);

    public HistoryTransferViewModel() {
        // Reset statistics when user changes profile
        selectedOwnedIdentity.addListener((obs, oldId, newId) -> {
            // Clearing exportStats sends transferSize back to the dash until new stats are set for
            // the new profile.
            if (oldId != newId) {
                exportStats.set(null);
            }
        });
    }

}
