/*
 * Replays a ZIP archive, with or without a password, as if it were a live history source: it
 * builds protocol messages for transferListener and reads the destination's answers in
 * writeMessage. The constructor queues the first task. That task opens the archive, checks which
 * identity exported it, forwards the discussion list and announces, for each discussion, the
 * sequence-number ranges it holds. Answers only record state in the concurrent fields below and
 * queue more work: sendMessages is queued once, after every listed discussion has its expected
 * ranges, and each attachment request or refusal is queued on its own. SRC_TRANSFER_DONE goes out
 * once, after the messages are sent and the expected hash set is known and emptied, and the
 * archive is then closed.
 */
package io.olvid.windows.messenger.history_transfer;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDiscussionExpectedRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDoNotRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstExpectedSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonMessageInThread;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionDone;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionList;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcMessages;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcTransferDone;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.zip.JsonZipDiscussion;
import io.olvid.windows.messenger.history_transfer.protocol.zip.JsonZipMessages;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.rtc.TransferAttachmentInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * Destination side of a history import from a ZIP archive written by
 * {@link ZipExportTransferTransportDelegate}. This delegate plays the source: it replays the
 * discussion list and the ranges of the messages found in the archive, then sends the messages
 * the destination says it lacks, the attachments it requests, and finally SRC_TRANSFER_DONE once
 * every expected attachment was sent or declined. All the archive reading runs on the delegate's
 * single thread.
 */
public final class ZipImportTransferTransportDelegate extends AbstractZipTransferTransportDelegate {
    /**
     * Messages delivered per SRC_MESSAGES, and number of undigested batches above which reading
     * pauses, so that the archive is not loaded into memory faster than it is stored.
     */
    private static final int MESSAGE_BATCH_SIZE = 100;
    /**
     * sendBatch waits while the context holds this many batches or more. With 100 messages per
     * batch, about 400 messages sit undigested at most when this delegate is the only sender.
     */
    private static final int MAX_PENDING_BATCHES = 4;

    private final AppLogger logger = new AppLogger(ZipImportTransferTransportDelegate.class);
    private final DstHistoryTransferProtocolCtxt ctx;
    private final byte[] ownedIdentity;
    private final File file;
    /**
     * Null when the Optional is empty or holds an empty string, so an empty password is treated as
     * no password at all.
     */
    private final char[] password;
    /**
     * Null until the first queued task opens the archive. Later tasks read from it, and
     * closeZipFile closes it.
     */
    private ZipFile zipFile;

    /**
     * Null until the archive's list is parsed. Its index i also selects the archive directory
     * discussionDirectory(i). It is volatile because writeMessage reads it on the caller's thread.
     */
    private volatile List<JsonDiscussionIdentifier> discussions;
    /**
     * For each discussion the destination answered, the ranges it still expects, as sender, then
     * thread, then inclusive [first, last] pairs.
     */
    private final Map<JsonDiscussionIdentifier, Map<ObvBytesKey, Map<UUID, List<List<Long>>>>> expectedRanges = new ConcurrentHashMap<>();
    /**
     * Hashes the destination expects that were neither sent nor declined yet; SRC_TRANSFER_DONE
     * waits until this set is empty.
     */
    private final Set<ObvBytesKey> pendingSha256 = ConcurrentHashMap.newKeySet();
    /**
     * Without this flag, the set above would be empty before DST_EXPECTED_SHA256 arrives and would
     * end the transfer too early.
     */
    private volatile boolean expectedSha256Known = false;
    private volatile boolean messagesSent = false;
    /**
     * Set by compareAndSet so that repeated range answers queue sendMessages only once.
     */
    private final AtomicBoolean messagesStarted = new AtomicBoolean(false);
    /**
     * Makes SRC_TRANSFER_DONE, and the close that follows it, happen once even when several tasks
     * pass the check.
     */
    private final AtomicBoolean transferDoneSent = new AtomicBoolean(false);

    public ZipImportTransferTransportDelegate(DstHistoryTransferProtocolCtxt ctx, byte[] ownedIdentity, File file, Optional<String> password) {
        super(ctx, "App-HistoryTransfer-ZipImport");
        this.ctx = ctx;
        this.ownedIdentity = ownedIdentity;
        this.file = file;
        this.password = password.filter(p -> !p.isEmpty()).map(String::toCharArray).orElse(null);
        // The constructor returns at once; opening and reading the archive happen later, on the
        // executor.
        submit(this::sendDiscussionListAndRanges);
    }

    /**
     * Receives the destination's answers.
     */
    @Override
    public void writeMessage(TransferMessageType messageType, ByteArray jsonPayload) {
        // Answers that arrive after an abort are dropped, before any parsing.
        if (isAborted()) {
            return;
        }
        try {
            switch (messageType) {
                case DST_EXPECTED_SHA256 -> {
                    DstExpectedSha256 expected = objectMapper.readValue(jsonPayload.byteArray(), DstExpectedSha256.class);
                    // A missing map still marks the expected set as known, so a transfer without
                    // attachments can finish.
                    if (expected.getExpectedSha256s() != null) {
                        pendingSha256.addAll(expected.getExpectedSha256s().keySet());
                    }
                    expectedSha256Known = true;
                    // Queued rather than called here, so the check and the archive close it may
                    // trigger run among the archive tasks.
                    submit(this::sendTransferDoneIfComplete);
                }
                case DST_DISCUSSION_EXPECTED_RANGES -> {
                    DstDiscussionExpectedRanges ranges = objectMapper.readValue(jsonPayload.byteArray(), DstDiscussionExpectedRanges.class);
                    // An answer without a discussion is ignored and does not count toward starting
                    // sendMessages.
                    if (ranges.getDiscussion() == null) {
                        return;
                    }
                    Map<ObvBytesKey, Map<UUID, List<List<Long>>>> typed = ranges.getRangesByThreadAndSenderTyped();
                    // Null ranges are stored as an empty map, so the discussion still counts as
                    // answered.
                    expectedRanges.put(ranges.getDiscussion(), typed == null ? Map.of() : typed);
                    List<JsonDiscussionIdentifier> known = discussions;
                    // Example: with three listed discussions, the third distinct answer makes
                    // containsAll true and queues sendMessages. A later duplicate answer fails the
                    // compareAndSet. While the list is still null, nothing can start.
                    if (known != null && expectedRanges.keySet().containsAll(known) && messagesStarted.compareAndSet(false, true)) {
                        submit(this::sendMessages);
                    }
                }
                case DST_REQUEST_SHA256 -> {
                    byte[] sha256 = objectMapper.readValue(jsonPayload.byteArray(), DstRequestSha256.class).getSha256();
                    if (sha256 != null) {
                        // sendAttachment itself ignores hashes that are not pending, so an
                        // unexpected or repeated request does nothing.
                        submit(() -> sendAttachment(sha256));
                    }
                }
                case DST_DO_NOT_REQUEST_SHA256 -> {
                    byte[] sha256 = objectMapper.readValue(jsonPayload.byteArray(), DstDoNotRequestSha256.class).getSha256();
                    if (sha256 != null) {
                        // The removal is queued too, so it runs in order with the attachment tasks
                        // before the done check.
                        submit(() -> {
                            pendingSha256.remove(new ObvBytesKey(sha256));
                            sendTransferDoneIfComplete();
                        });
                    }
                }
                default -> {}
            }
        } catch (IOException e) {
            logger.error("ZipImportTransferTransportDelegate: couldn't read " + messageType, e);
        }
    }

    /**
     * The destination never sends attachments.
     */
    @Override
    public void writeAttachment(ByteArray sha256, long length, InputStream data, Optional<AttachmentTransferListener> listener) {
    }

    @Override
    protected void doCleanup() {
        // After shutdown, submit is rejected and its task is dropped with a debug log.
        executor.shutdown();
        // Closing here can make a running task fail; that task reports the failure only if the
        // delegate is not aborted.
        closeZipFile();
    }

    /**
     * Unlike Runnable, this lets the queued lambdas throw IOException.
     */
    private interface ArchiveTask {
        void run() throws IOException;
    }

    /**
     * Any exception thrown by a task ends that task and fails the context with GENERAL_ERROR,
     * unless the delegate was aborted.
     */
    private void submit(ArchiveTask task) {
        try {
            executor.execute(() -> {
                try {
                    task.run();
                } catch (Exception e) {
                    if (!isAborted()) {
                        logger.error("ZipImportTransferTransportDelegate: import failed", e);
                        ctx.fail(DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            logger.debug("ZipImportTransferTransportDelegate: delegate closed, task dropped");
        }
    }

    private void sendDiscussionListAndRanges() {
        try {
            // zip4j reports a wrong password or a damaged file as an IOException subtype, which
            // the catch below turns into DISCUSSION_LIST_NEVER_RECEIVED.
            zipFile = new ZipFile(file, password);
            FileHeader identityHeader = zipFile.getFileHeader(ZipExportTransferTransportDelegate.IDENTITY_ENTRY);
            // The identity entry is optional. When it is present, its bytes must equal
            // ownedIdentity exactly.
            if (identityHeader != null && !Arrays.equals(ownedIdentity, readEntry(identityHeader))) {
                logger.error("ZipImportTransferTransportDelegate: the archive was exported by another identity");
                ctx.fail(DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR);
                return;
            }
            FileHeader listHeader = zipFile.getFileHeader(ZipExportTransferTransportDelegate.DISCUSSION_LIST_ENTRY);
            if (listHeader == null) {
                logger.error("ZipImportTransferTransportDelegate: no discussion list in the archive");
                ctx.fail(DstHistoryTransferProtocolNC.DHTPFailReason.DISCUSSION_LIST_NEVER_RECEIVED);
                return;
            }
            byte[] listBytes = readEntry(listHeader);
            SrcDiscussionList list = objectMapper.readValue(listBytes, SrcDiscussionList.class);
            // A null or empty list fails the transfer, since there would be nothing to replay.
            if (list.discussions == null || list.discussions.isEmpty()) {
                logger.error("ZipImportTransferTransportDelegate: the archive holds no discussion");
                ctx.fail(DstHistoryTransferProtocolNC.DHTPFailReason.GENERAL_ERROR);
                return;
            }
            discussions = List.copyOf(list.discussions);
            // Forwards the entry's raw bytes unchanged, not a serialized copy of the parsed list.
            transferListener.onJsonMessage(TransferMessageType.SRC_DISCUSSION_LIST, new ByteArray(listBytes));

            // The abort is checked before each discussion, so a cancelled import stops between
            // discussions.
            for (int index = 0; index < discussions.size() && !isAborted(); index++) {
                SrcDiscussionRanges ranges = new SrcDiscussionRanges();
                ranges.setDiscussion(discussions.get(index));
                FileHeader discussionHeader = zipFile.getFileHeader(ZipExportTransferTransportDelegate.discussionDirectory(index) + ZipExportTransferTransportDelegate.DISCUSSION_ENTRY);
                // The discussion entry is optional; without it the ranges go out with no title.
                if (discussionHeader != null) {
                    ranges.setTitle(objectMapper.readValue(readEntry(discussionHeader), JsonZipDiscussion.class).title);
                }
                ranges.setRangesByThreadAndSenderTyped(computeRanges(index));
                transferListener.onJsonMessage(TransferMessageType.SRC_DISCUSSION_RANGES, new ByteArray(objectMapper.writeValueAsBytes(ranges)));
            }
        } catch (IOException e) {
            if (!isAborted()) {
                logger.error("ZipImportTransferTransportDelegate: couldn't read the archive", e);
                ctx.fail(DstHistoryTransferProtocolNC.DHTPFailReason.DISCUSSION_LIST_NEVER_RECEIVED);
            }
        }
    }

    /**
     * Sends, discussion by discussion, the archived messages that fall in the ranges the
     * destination expects, then a SRC_DISCUSSION_DONE counting the expected messages the archive
     * could not provide.
     */
    private void sendMessages() throws IOException {
        // Walks discussions in list order; index is also the directory number in the archive.
        for (int index = 0; index < discussions.size(); index++) {
            JsonDiscussionIdentifier discussion = discussions.get(index);
            Map<ObvBytesKey, Map<UUID, List<List<Long>>>> expected = expectedRanges.getOrDefault(discussion, Map.of());
            int expectedCount = ctx.countMessagesInRanges(expected);
            int sentCount = 0;
            // With nothing expected, the archive is not read, and DONE is still sent with zero
            // missing.
            if (expectedCount > 0) {
                // Tracks the numbers already sent per sender and thread across entries, so a
                // number stored in two entries goes out once.
                Map<ObvBytesKey, Map<UUID, Set<Long>>> sent = new HashMap<>();
                for (FileHeader header : messageHeaders(index)) {
                    JsonZipMessages zipMessages = objectMapper.readValue(readEntry(header), JsonZipMessages.class);
                    if (zipMessages.sender == null || zipMessages.threadId == null || zipMessages.messages == null) {
                        continue;
                    }
                    ObvBytesKey sender = new ObvBytesKey(zipMessages.sender);
                    UUID thread = UUID.fromString(zipMessages.threadId);
                    // An entry whose sender or thread the destination does not expect is skipped
                    // whole.
                    List<List<Long>> threadRanges = expected.getOrDefault(sender, Map.of()).get(thread);
                    if (threadRanges == null) {
                        continue;
                    }
                    Set<Long> sentInThread = sent.computeIfAbsent(sender, s -> new HashMap<>()).computeIfAbsent(thread, t -> new HashSet<>());
                    List<JsonMessageInThread> batch = new ArrayList<>();
                    for (JsonMessageInThread message : zipMessages.messages) {
                        // The add returns false for a duplicate, which keeps it out of the batch.
                        if (message.sequenceNumber != null && inRanges(message.sequenceNumber, threadRanges) && sentInThread.add(message.sequenceNumber)) {
                            batch.add(message);
                            // Example: 250 matching messages in one entry go out as batches of
                            // 100, 100 and 50.
                            if (batch.size() == MESSAGE_BATCH_SIZE) {
                                sendBatch(discussion, zipMessages, batch);
                                sentCount += batch.size();
                                batch = new ArrayList<>();
                            }
                        }
                    }
                    if (!batch.isEmpty()) {
                        sendBatch(discussion, zipMessages, batch);
                        sentCount += batch.size();
                    }
                    // Checked after each entry. On abort or failure, the method returns without
                    // DONE and without setting messagesSent, so SRC_TRANSFER_DONE never follows.
                    if (isAborted() || ctx.getAsyncFailure() != null) {
                        return;
                    }
                }
            }
            // Example: the destination expects 120 messages and 115 are found, so 5 are reported
            // missing. The floor at zero guards the count against going negative.
            SrcDiscussionDone done = new SrcDiscussionDone(discussion, Math.max(0, expectedCount - sentCount));
            transferListener.onJsonMessage(TransferMessageType.SRC_DISCUSSION_DONE, new ByteArray(objectMapper.writeValueAsBytes(done)));
        }
        messagesSent = true;
        // Attachments may already be all handled, so the done check runs here as well.
        sendTransferDoneIfComplete();
    }

    private void sendBatch(JsonDiscussionIdentifier discussion, JsonZipMessages zipMessages, List<JsonMessageInThread> messages) throws IOException {
        // Polls every 20 ms; an abort or an async failure also ends the wait, so that no wait
        // outlasts the transfer.
        while (!isAborted() && ctx.getAsyncFailure() == null && ctx.getPendingMessageBatches().size() >= MAX_PENDING_BATCHES) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt status and returns without sending this batch.
                Thread.currentThread().interrupt();
                return;
            }
        }
        SrcMessages srcMessages = new SrcMessages();
        srcMessages.setDiscussion(discussion);
        srcMessages.setSender(zipMessages.sender);
        srcMessages.setThreadId(zipMessages.threadId);
        srcMessages.setMessages(messages);
        // Every message here was found in the archive; missing ones are counted only in
        // SRC_DISCUSSION_DONE.
        srcMessages.setMissingMessageCount(0);
        transferListener.onJsonMessage(TransferMessageType.SRC_MESSAGES, new ByteArray(objectMapper.writeValueAsBytes(srcMessages)));
    }

    /**
     * Streams files/&lt;sha256 hex&gt; to the destination. An attachment missing from the archive
     * is counted as received so that the progress can complete.
     */
    private void sendAttachment(byte[] sha256) throws IOException {
        // ObvBytesKey compares hash bytes by content, which the set lookups need.
        ObvBytesKey key = new ObvBytesKey(sha256);
        // Skips hashes that were never expected or were already sent or declined, such as a
        // repeated request.
        if (isAborted() || !pendingSha256.contains(key)) {
            return;
        }
        FileHeader header = zipFile.getFileHeader(attachmentEntryName(sha256));
        // onNewAttachment is called only when the entry exists; a null result from it is handled
        // like a missing entry.
        TransferAttachmentInfo info = header == null ? null : transferListener.onNewAttachment(new ByteArray(sha256));
        if (info == null) {
            logger.warning("ZipImportTransferTransportDelegate: attachment %s not in the archive", AppLogger.toHexString(sha256));
            // Records the expected size, or 0 if unknown, as received so that progress still
            // reaches its total.
            ctx.recordReceivedAttachmentBytes(sha256, ctx.getExpectedSha256s().getOrDefault(key, 0L));
        } else {
            try (InputStream inputStream = zipFile.getInputStream(header)) {
                // Copies in chunks of 0x40000 bytes (256 KiB) instead of loading the whole file.
                byte[] buffer = new byte[0x40000];
                int read;
                // An abort stops the copy midway; the finally block below still runs.
                while (!isAborted() && (read = inputStream.read(buffer)) != -1) {
                    info.outputStream.write(buffer, 0, read);
                    if (info.attachmentProgressListener != null) {
                        info.attachmentProgressListener.bytesTransferred(read);
                    }
                }
            } finally {
                // also on a read failure: the hash check then rejects the partial file
                transferListener.onAttachmentCompleted(new ByteArray(sha256));
            }
        }
        // Reached on both paths, so a hash is never left pending after it is handled.
        pendingSha256.remove(key);
        sendTransferDoneIfComplete();
    }

    private void sendTransferDoneIfComplete() throws IOException {
        // Requires messages done, the expected set known and emptied, and no abort. The
        // compareAndSet lets only one caller through.
        if (messagesSent && expectedSha256Known && pendingSha256.isEmpty() && !isAborted() && transferDoneSent.compareAndSet(false, true)) {
            transferListener.onJsonMessage(TransferMessageType.SRC_TRANSFER_DONE, new ByteArray(objectMapper.writeValueAsBytes(new SrcTransferDone())));
            // After the final message, no task needs the archive any longer.
            closeZipFile();
        }
    }

    /**
     * Inclusive [first, last] ranges of the sequence numbers archived for the discussion, per
     * sender and thread.
     */
    private Map<ObvBytesKey, Map<UUID, List<List<Long>>>> computeRanges(int index) throws IOException {
        // TreeSet keeps numbers ascending and collapses duplicates across entries, which the run
        // building below needs.
        Map<ObvBytesKey, Map<UUID, TreeSet<Long>>> sequenceNumbers = new HashMap<>();
        for (FileHeader header : messageHeaders(index)) {
            JsonZipMessages zipMessages = objectMapper.readValue(readEntry(header), JsonZipMessages.class);
            if (zipMessages.sender == null || zipMessages.threadId == null || zipMessages.messages == null) {
                continue;
            }
            TreeSet<Long> numbers = sequenceNumbers.computeIfAbsent(new ObvBytesKey(zipMessages.sender), s -> new HashMap<>())
                    .computeIfAbsent(UUID.fromString(zipMessages.threadId), t -> new TreeSet<>());
            for (JsonMessageInThread message : zipMessages.messages) {
                if (message.sequenceNumber != null) {
                    numbers.add(message.sequenceNumber);
                }
            }
        }
        Map<ObvBytesKey, Map<UUID, List<List<Long>>>> ranges = new HashMap<>();
        sequenceNumbers.forEach((sender, threads) -> threads.forEach((thread, numbers) -> {
            List<List<Long>> threadRanges = new ArrayList<>();
            Long start = null;
            Long end = null;
            for (Long number : numbers) {
                // Extends the current run on a consecutive number. Example: {3, 4, 5, 9} gives [3,
                // 5] and [9, 9].
                if (end != null && number == end + 1) {
                    end = number;
                    continue;
                }
                // A gap closes the previous run; the first number has no run to close yet.
                if (start != null) {
                    threadRanges.add(List.of(start, end));
                }
                start = number;
                end = number;
            }
            // A thread whose entries held no sequence numbers gets no ranges and is not announced.
            if (start != null) {
                threadRanges.add(List.of(start, end));
                ranges.computeIfAbsent(sender, s -> new HashMap<>()).put(thread, threadRanges);
            }
        }));
        return ranges;
    }

    /**
     * Linear scan with inclusive bounds at both ends.
     */
    private static boolean inRanges(long sequenceNumber, List<List<Long>> ranges) {
        for (List<Long> range : ranges) {
            if (range.get(0) <= sequenceNumber && sequenceNumber <= range.get(1)) {
                return true;
            }
        }
        return false;
    }

    private List<FileHeader> messageHeaders(int index) throws IOException {
        String prefix = ZipExportTransferTransportDelegate.discussionDirectory(index) + ZipExportTransferTransportDelegate.MESSAGES_ENTRY_PREFIX;
        // Scans every header on each call and keeps names with the prefix, in the archive's header
        // order. Each message entry is thus read by computeRanges and again by sendMessages.
        return zipFile.getFileHeaders().stream().filter(h -> h.getFileName().startsWith(prefix)).toList();
    }

    private byte[] readEntry(FileHeader header) throws IOException {
        // Loads the whole entry into memory; try-with-resources closes the stream.
        try (InputStream inputStream = zipFile.getInputStream(header)) {
            return inputStream.readAllBytes();
        }
    }

    /**
     * Called from doCleanup and after SRC_TRANSFER_DONE; zipFile is still null if the first task
     * never opened the archive.
     */
    private void closeZipFile() {
        ZipFile toClose = zipFile;
        if (toClose != null) {
            try {
                toClose.close();
            } catch (IOException e) {
                logger.warning("ZipImportTransferTransportDelegate: couldn't close the archive: %s", e.getMessage());
            }
        }
    }
}
