package io.olvid.windows.messenger.history_transfer.protocol.common;

import com.fasterxml.jackson.databind.ObjectMapper;

import dev.onvoid.webrtc.RTCDataChannelState;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileOutputStream;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.tasks.CompleteLinkedAttachmentsTask;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.files.SizeAndSha256;
import io.olvid.windows.messenger.history_transfer.AbstractZipTransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.AttachmentTransferListener;
import io.olvid.windows.messenger.history_transfer.TransferAbort;
import io.olvid.windows.messenger.history_transfer.TransferListener;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.TransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.WebRTCTransferDelegate;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.EventSignaling;
import io.olvid.windows.messenger.keycloak.protocol.step.MonitorEventSignaling;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.rtc.TransferAttachmentInfo;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/// The shared mutable state held inside an [AbstractHistoryTransferProtocol].
/// Notable fields are `ownedIdentityBytes`, `ownedDeviceUid`
/// and `profile`.
///
/// Attachment I/O
///
/// While transfer is active, attachment payload bytes are streamed straight
/// to per-sha256 [SecureFileOutputStream]s inside `transferTmpDir` instead
/// of being buffered in memory.
/// On completion, the file's SHA-256 is verified, the file is
/// moved to the fyles directory, and a [CompleteLinkedAttachmentsTask]
/// is run for the matching fyle.
public abstract class AbstractHistoryTransferProtocolCtxt implements ProtocolContext,
        TransferListener,
        EventSignaling {

    protected final AppLogger logger = new AppLogger(this.getClass());
    public final ObjectMapper objMapper = new ObjectMapper();

    // -- Protocol slot ----------------------------------------------------------------------------------------------------
    private static final AtomicReference<AbstractHistoryTransferProtocolCtxt> SLOT_OWNER = new AtomicReference<>();

    // Acquire the transfer slot. Returns true if this ctxt is now the slot owner. Returns false
    // if another ctxt already holds it -- the caller MUST return without dispatching further work.
    static boolean tryAcquireSlot(AbstractHistoryTransferProtocolCtxt transferCtxt) {
        // The compare-and-set from null lets only one of several concurrent callers win. Only the
        // winner fires the started notification.
        if (!SLOT_OWNER.compareAndSet(null, transferCtxt)) {
            return false;
        }
        UtilityNC.fireHistoryTransferStarted();
        return true;
    }

    // Release the slot if the passed transfer ctxt still owns it. Idempotent: calling it from a
    // ctxt that isn't the current owner is a no-op.
    static void releaseSlot(AbstractHistoryTransferProtocolCtxt transferCtxt) {
        // The compare-and-set against this exact context stops a stale context from freeing a slot
        // another transfer now holds. It also makes the ended notification fire once per
        // acquisition.
        if (SLOT_OWNER.compareAndSet(transferCtxt, null)) {
            UtilityNC.fireHistoryTransferEnded();
        }
    }

    // True when a transfer protocol currently owns the history-transfer slot.
    public static boolean isTransferRunning() {
        // This is a snapshot only; the slot may be taken or freed right after the read.
        return SLOT_OWNER.get() != null;
    }

    /// Event signal used to wake threads waiting in [EventSignaling.awaitWhile].
    private final MonitorEventSignaling eventSignaling = new MonitorEventSignaling();

    @Override
    public void signalEvent() {
        eventSignaling.signalEvent();
    }

    @Override
    public void awaitWhile(BooleanSupplier keepWaiting, long timeoutMs) throws InterruptedException {
        eventSignaling.awaitWhile(keepWaiting, timeoutMs);
    }


    // Main info to enable secure communication : the owner identity and device uid
    protected byte[] ownedIdentityBytes;
    protected final byte[] ownedDeviceUid;
    // DB access
    protected final OwnedIdentity ownedIdentity;

    // Transport abstraction
    protected final TransportProfile profile;

    // Output streams of in-flight attachments, by sha256
    protected final Map<BytesKey, SecureFileOutputStream> fileOutputStreams = new HashMap<>();

    // Abort state of the transfer; attachment events are ignored once aborted
    protected TransferAbort aborted = TransferAbort.NONE;
    // Temporary directory for file transfer
    protected final File transferTmpDir = new File(AppRuntimeHelper.computeDataDir(), "transfer_tmp_dir");
    protected final AtomicBoolean transferFinished = new AtomicBoolean(false);
    private final AtomicReference<ProtocolContext.FailReason> asyncFailureRef = new AtomicReference<>();
    protected volatile AbstractHistoryTransferProtocolNC notifCenter;

    /// Records the first asynchronous failure and wakes up waiting threads.
    /// Later failures and `null` are ignored.
    public void fail(ProtocolContext.FailReason reason) {
        if (reason == null) return;

        // Only the first failure is kept. The signal wakes threads in awaitWhile so they re-check
        // their condition.
        if (asyncFailureRef.compareAndSet(null, reason)) {
            logger.warning("AbstractHistoryTransferProtocolCtxt: protocol failed asynchronously -- %s", reason);
            signalEvent();
        }
    }

    public ProtocolContext.FailReason getAsyncFailure() {
        return asyncFailureRef.get();
    }

    public void setNotifCenter(AbstractHistoryTransferProtocolNC notifCenter) {
        this.notifCenter = notifCenter; }

    /// Minimum interval between two posts of
    /// [AbstractHistoryTransferProtocolNC.ProgressUpdated].
    private static final long PROGRESS_TICK_INTERVAL_NS = 100_000_000L;
    private final AtomicLong lastProgressTickNanos = new AtomicLong(0L);

    /// Posts a [AbstractHistoryTransferProtocolNC.ProgressUpdated] snapshot to
    /// the registered notification center, throttled to at most one post per
    /// [#PROGRESS_TICK_INTERVAL_NS]. No-op if no
    /// notification center is registered yet.
    public void postProgressTick() {
        // The volatile field is read once so the null check and the post use the same notification
        // center.
        AbstractHistoryTransferProtocolNC nc = this.notifCenter;
        if (nc == null) return;
        long now = System.nanoTime();
        long prev = lastProgressTickNanos.get();
        // Comparing the difference of nanoTime values stays correct across overflow. The interval
        // of 100_000_000 ns is 100 ms, so there are at most 10 posts per second.
        if (now - prev < PROGRESS_TICK_INTERVAL_NS) return;
        // If another thread moved the timestamp between the get and this CAS, this caller drops
        // its tick, so two posts never land in the same window.
        if (!lastProgressTickNanos.compareAndSet(prev, now)) return;
        nc.postNotification(new AbstractHistoryTransferProtocolNC.ProgressUpdated());
    }

    /// Total byte count and message count of the transfer. `0` until known.
    public volatile long totalBytes = 0L;
    public volatile int totalMessageCount = 0;


    protected AbstractHistoryTransferProtocolCtxt(Id<OwnedIdentity> itemId,
                                                  byte[] ownedIdentityBytes,
                                                  byte[] ownedDeviceUid,
                                                  TransportProfile profile) {
        this.ownedIdentityBytes = ownedIdentityBytes;
        this.ownedDeviceUid = ownedDeviceUid;
        // The owned identity is loaded from the database once, at construction.
        this.ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(itemId);
        // A null profile throws here, so every later profile() and delegate access can assume one
        // is present.
        this.profile = Objects.requireNonNull(profile);
        // Attach this context to the profile
        this.profile.onContextAttached(this);
    }


    @Override
    public void clear() {
        // Profile-specific cleanup
        try { this.profile.cleanup(); }
        catch (Exception e) {
            logger.error("AbstractHistoryTransferProtocolCtxt::clear profile.cleanup threw", e);
        }
        // Release the transfer slot; no-op if this context doesn't hold it
        releaseSlot(this);
    }

    /// Best-effort "give up" signal to the peer: posts a `REJECT_TRANSFER`
    /// history-transfer control message to the owned device.
    ///
    /// No-op once the transfer is finished, or before a transfer id is known.
    /// Exceptions are logged, never propagated.
    public void sendAbortToPeer() {
        // A finished transfer sends nothing, so a completed peer never receives a reject.
        if (transferFinished.get()) return;
        // Only the WebRTC profile has a peer to notify, identified by the cached transferId
        if (profile instanceof TransportProfile.WebRTC webRTC) {
            String transferId = webRTC.getTransferId().get();
            if (transferId == null) {
                logger.info("AbstractHistoryTransferProtocolCtxt::sendAbortToPeer no transferId yet, skipping");
                return;
            }
            try {
                JsonWebrtcHistoryTransferControl abort = new JsonWebrtcHistoryTransferControl();
                abort.transferId = transferId;
                abort.type = JsonWebrtcHistoryTransferControl.TransferControlMessageType.REJECT_TRANSFER;

                JsonPayload payload = new JsonPayload();
                payload.setJsonHistoryTransferMessageControl(abort);

                byte[] contentBytes = objMapper.writeValueAsBytes(payload);
                // The message goes to this identity's own device (ownedDeviceUid), with the owned
                // identity as both recipient and sender.
                Api.getMessageApi().postToSpecificDevices(
                        contentBytes,
                        List.of(ownedIdentityBytes),
                        List.of(ownedDeviceUid),
                        ownedIdentityBytes,
                        false,
                        false);
            } catch (Exception exception) {
                logger.error("AbstractHistoryTransferProtocolCtxt::sendAbortToPeer failed to post REJECT/ABORT control message", exception);
            }
            // For the ZIP profile this method does nothing.
            return;
        }
    }

    // This method is called when a message is received
    @Override
    abstract public void onJsonMessage(TransferMessageType messageType, ByteArray jsonBytes);
    protected abstract long lookupExpectedAttachmentSize(byte[] sha256);

    public TransportProfile profile() {
        return profile;
    }

    /// Convenience accessor for code paths that compile against the WebRTC profile specifically
    public TransportProfile.WebRTC requireWebRTC() {
        // The switch has no default branch, so a new TransportProfile subtype needs a case here
        // before this compiles.
        return switch (profile) {
            case TransportProfile.WebRTC w -> w;
            case TransportProfile.Zip z -> throw new IllegalStateException(
                    "WebRTC operation invoked on a ZIP-mode transfer context");
        };
    }

    public TransferTransportDelegate getTransferTransportDelegate() { return profile.delegate(); }

    public AtomicReference<RTCDataChannelState> getDataChannelState() {
        // A missing or ZIP delegate yields a fresh reference holding null on each call. Setting
        // that reference has no effect on any transfer.
        return switch (profile.delegate()) {
            case null -> new AtomicReference<>(null);
            case WebRTCTransferDelegate webrtc -> webrtc.getDataChannelState();
            case AbstractZipTransferTransportDelegate zip -> new AtomicReference<>(null);
        };
    }

    public byte[] getOwnedIdentityBytes() {
        return ownedIdentityBytes;
    }

    public byte[] getOwnedDeviceUid() {
        return ownedDeviceUid;
    }

    public OwnedIdentity getOwnedIdentity() {
        return ownedIdentity;
    }

    // Callback called with the bytes of the owned identity found during the transfer
    @Override
    public void onOwnedIdentityFound(ByteArray peerIdentityBytes) {
        // This replaces the identity given at construction. sendAbortToPeer then uses the new
        // bytes.
        this.ownedIdentityBytes = peerIdentityBytes.byteArray();
    }


    /**
     * Each range is [first, last], inclusive at both ends; for example, [5, 9] counts 5 messages.
     * Each range is cast to int and the total is summed as an int.
     */
    public int countMessagesInRanges(Map<ObvBytesKey, Map<UUID, List<List<Long>>>> rangesByThreadAndSender) {
        return rangesByThreadAndSender.values()
                      .stream()
                      .flatMap(m -> m.values().stream())
                      .flatMap(List::stream)
                      .mapToInt(range -> (int)(range.get(1) - range.getFirst() + 1))
                      .sum();
    }

    /// Opens a streaming sink in the temporary directory for a new incoming attachment
    @Override
    public TransferAttachmentInfo onNewAttachment(ByteArray sha256) {
        // Once the transfer is aborted, no new sink is opened and callers receive null.
        if (aborted != TransferAbort.NONE) return null;
        SecureFileOutputStream fos;
        synchronized (fileOutputStreams) {
            BytesKey sha256Key = new BytesKey(sha256.byteArray());
            // A repeated sha256 closes the earlier stream before the same file is truncated and
            // reopened.
            OutputStream oldStream = fileOutputStreams.get(sha256Key);
            if (oldStream != null) {
                try {
                    oldStream.close();
                } catch (IOException exception) {
                    Logger.x(exception);
                }
            }
            String localAttachmentFileName = getHistTransFilename(sha256);
            if (!transferTmpDir.exists()) {
                if (!transferTmpDir.mkdirs()) {
                    logger.error("onNewAttachment: Unable to create tmp dir, skipping");
                    return null;
                }
            }
            SecureFile tmpFile = new SecureFile(transferTmpDir.getAbsolutePath(), localAttachmentFileName);
            try {
                // TRUNCATE discards any partial data left in the file by an earlier attempt.
                fos = new SecureFileOutputStream(tmpFile, SecureFileOutputStream.AccessMode.TRUNCATE, 0);
                fileOutputStreams.put(sha256Key, fos);
            } catch (IOException e) {
                logger.error("Error while writing new attachment file", e);
                return null;
            }
        }

        // The expected size is looked up outside the lock so the database read does not block
        // other attachments.
        long size = this.lookupExpectedAttachmentSize(sha256.byteArray());
        return new TransferAttachmentInfo(fos, size, new AttachmentTransferListener() {
            private long transferredCount = 0L;

            @Override
            public void bytesTransferred(long count) {

                // All updates run on the delegate's single-thread executor, so transferredCount
                // changes in order without any lock.
                profile.delegate().singleThreadExecutor().execute(() -> {
                    // This clamps the count to the bytes still expected. With size 1000, 900
                    // already counted and count 250, only 100 is added. A size of 0 or less leaves
                    // counts unclamped.
                    long safeCount = size > 0L ? Math.min(count, size - transferredCount) : count;
                    transferredCount += safeCount;
                    onAttachmentBytesTransferred(sha256.byteArray(), safeCount);
                    postProgressTick();
                });
            }
        });
    }

    /// Hook called each time attachment bytes are transferred.
    /// Default no-op.
    protected void onAttachmentBytesTransferred(byte[] sha256, long count) { }

    /// Records attachment bytes received outside the listener created by `onNewAttachment`.
    /// Emits the same signal as `onAttachmentBytesTransferred` and posts a throttled
    /// [AbstractHistoryTransferProtocolNC.ProgressUpdated] tick.
    public void recordReceivedAttachmentBytes(byte[] sha256, long count) {
        onAttachmentBytesTransferred(sha256, count);
        postProgressTick();
    }

    /// Hook called when the sha256 of a received attachment doesn't match.
    /// Default no-op.
    protected void onAttachmentVerificationFailed(byte[] sha256) { }

    /// Closes the sink, then verifies the sha256 of the temporary file: on mismatch the file is deleted.
    /// Else the transfer is finalized (fyle moved, linked attachments completed).
    @Override
    public void onAttachmentCompleted(ByteArray sha256) {
        BytesKey sha256Key = new BytesKey(sha256.byteArray());
        synchronized (fileOutputStreams) {
            OutputStream fos = fileOutputStreams.get(sha256Key);
            // An unknown or already completed sha256 is ignored. Removing the entry under the lock
            // makes a second completion a no-op.
            if (fos == null) return;
            fileOutputStreams.remove(sha256Key);
            try {
                fos.close();
            } catch (IOException exception) {
                Logger.x(exception);
            }
        }
        // After an abort the stream is still closed, but the file is neither verified nor moved.
        if (aborted != TransferAbort.NONE) {
            return;
        }
        // Hashing and moving the file run off the calling thread.
        AsyncTaskExecutor.submitTask(() -> {
            SecureFile tmpFile = new SecureFile(transferTmpDir.getAbsolutePath(), getHistTransFilename(sha256));
            SizeAndSha256 result = FileApi._computeSHA256FromSecureFile(tmpFile);
            // A missing hash result counts as a mismatch, so the temporary file is deleted and the
            // hook is called.
            if (result == null || result.sha256 == null || !Arrays.equals(result.sha256, sha256.byteArray())) {
                logger.error("onAttachmentCompleted::sha256 verification failed for %s", Logger.toHexString(sha256.byteArray()));
                    try {
                        boolean deletionResult = tmpFile.delete();
                        if (!deletionResult) {
                            logger.error("onAttachmentCompleted::bad sha256, tried to delete tmp file but failed....");
                        }
                    } catch (IOException exception) {
                        logger.error("onAttachmentCompleted::bad sha256, tried to delete tmp file but failed....");
                    }

                onAttachmentVerificationFailed(sha256.byteArray());
                return;
            }
            String lockKey = Fyle.buildRelativeFylePath(sha256.byteArray());
            try {
                // The lock is keyed by the relative fyle path, which serializes this with other
                // work on the same fyle.
                FileApi._acquireLock(lockKey);
                // Look up the Fyle entity matching this hash
                Fyle fyle = DbManager.getInstance().getFyleDao().getFromHash(sha256.byteArray());
                if (fyle != null) {
                    // This relative path names the temporary file written above: transferTmpDir
                    // plus the hex sha256.
                    String newFilenameIfNeeded = "transfer_tmp_dir" + File.separator + Logger.toHexString(sha256.byteArray());
                    fyle.moveToFyleDirectory(newFilenameIfNeeded);
                    DbManager.getInstance().getFyleDao().update(fyle);
                    // Creating & running a specific CompleteLinkedAttachmentsTask for this completion
                    new CompleteLinkedAttachmentsTask(this.ownedIdentity, fyle, result.fileSize).run();
                } else {
                    // With no matching Fyle row, the verified file has nowhere to go, so it is
                    // discarded.
                    tmpFile.delete();
                }
            } catch (Exception exception) {
                logger.error("onAttachmentCompleted::callback failed", exception);
            } finally {
                // The lock is released even when the move or the task throws.
                FileApi._releaseLock(lockKey);
            }
        });
    }

    // region file tools

    private String getHistTransFilename(ByteArray sha256) { return Logger.toHexString(sha256.byteArray()); }

    // endregion
}
