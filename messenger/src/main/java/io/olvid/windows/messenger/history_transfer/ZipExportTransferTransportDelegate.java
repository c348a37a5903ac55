package io.olvid.windows.messenger.history_transfer;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDiscussionExpectedRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstExpectedSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionList;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcMessages;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.zip.JsonZipDiscussion;
import io.olvid.windows.messenger.history_transfer.protocol.zip.JsonZipMessages;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Source side of a history export to a ZIP archive (AES-256 encrypted when a password is given).
 * There is no destination to negotiate with, so this delegate answers the source context itself
 * as a destination holding nothing would: every announced message range and attachment is
 * expected and every attachment is requested.
 *
 * <p>Archive layout, read back by {@link ZipImportTransferTransportDelegate}:
 * <ul>
 *   <li>{@value #IDENTITY_ENTRY}: the exporting owned identity;</li>
 *   <li>{@value #DISCUSSION_LIST_ENTRY}: the {@link SrcDiscussionList} (discussions and attachment sizes);</li>
 *   <li>{@code discussions/<n>/discussion.json}: {@link JsonZipDiscussion} of the n-th discussion of the list;</li>
 *   <li>{@code discussions/<n>/messages_<k>.json}: {@link JsonZipMessages}, messages of one sender thread;</li>
 *   <li>{@code files/<sha256 hex>}: attachment contents.</li>
 * </ul>
 */
public final class ZipExportTransferTransportDelegate extends AbstractZipTransferTransportDelegate {
    static final String IDENTITY_ENTRY = "identity";
    static final String DISCUSSION_LIST_ENTRY = "discussion_list.json";
    static final String DISCUSSION_ENTRY = "discussion.json";
    static final String MESSAGES_ENTRY_PREFIX = "messages_";

    private final AppLogger logger = new AppLogger(ZipExportTransferTransportDelegate.class);
    private final SrcHistoryTransferProtocolCtxt ctx;
    private final byte[] ownedIdentity;
    private final OutputStream outputStream;
    private final char[] password;
    /**
     * Guards the archive: entries are written one at a time.
     */
    private final Object zipLock = new Object();
    private ZipOutputStream zipOutputStream;
    private boolean archiveClosed = false;
    /**
     * An attachment entry is being written. The progress listener it calls can emit
     * SRC_TRANSFER_DONE on this same thread: the archive is then closed once the entry is.
     */
    private boolean writingAttachment = false;
    private boolean closeWhenAttachmentWritten = false;
    private final Map<JsonDiscussionIdentifier, Integer> discussionIndexes = new HashMap<>();
    private final Map<Integer, Integer> messageEntryCounts = new HashMap<>();

    public ZipExportTransferTransportDelegate(SrcHistoryTransferProtocolCtxt ctx, byte[] ownedIdentity, OutputStream outputStream, Optional<String> password) {
        super(ctx, "App-HistoryTransfer-ZipExport");
        this.ctx = ctx;
        this.ownedIdentity = ownedIdentity;
        this.outputStream = outputStream;
        this.password = password.filter(p -> !p.isEmpty()).map(String::toCharArray).orElse(null);
    }

    static String discussionDirectory(int index) {
        return "discussions/" + index + "/";
    }

    @Override
    public void writeMessage(TransferMessageType messageType, ByteArray jsonPayload) {
        if (isAborted()) {
            return;
        }
        try {
            switch (messageType) {
                case SRC_DISCUSSION_LIST -> {
                    SrcDiscussionList list = objectMapper.readValue(jsonPayload.byteArray(), SrcDiscussionList.class);
                    synchronized (zipLock) {
                        if (list.discussions != null) {
                            for (JsonDiscussionIdentifier discussion : list.discussions) {
                                discussionIndexes.putIfAbsent(discussion, discussionIndexes.size());
                            }
                        }
                        writeEntry(IDENTITY_ENTRY, ownedIdentity);
                        writeEntry(DISCUSSION_LIST_ENTRY, jsonPayload.byteArray());
                    }
                    // answer as the destination: all the announced attachments are wanted
                    Map<ObvBytesKey, Long> sha256s = list.sha256s == null ? Map.of() : list.sha256s;
                    DstExpectedSha256 expected = new DstExpectedSha256();
                    expected.setExpectedSha256s(sha256s);
                    answer(TransferMessageType.DST_EXPECTED_SHA256, expected);
                    for (ObvBytesKey sha256 : sha256s.keySet()) {
                        answer(TransferMessageType.DST_REQUEST_SHA256, new DstRequestSha256(sha256.getBytes()));
                    }
                }
                case SRC_DISCUSSION_RANGES -> {
                    SrcDiscussionRanges ranges = objectMapper.readValue(jsonPayload.byteArray(), SrcDiscussionRanges.class);
                    JsonZipDiscussion zipDiscussion = new JsonZipDiscussion();
                    zipDiscussion.discussion = ranges.getDiscussion();
                    zipDiscussion.title = ranges.getTitle();
                    synchronized (zipLock) {
                        writeEntry(discussionDirectory(indexOf(ranges.getDiscussion())) + DISCUSSION_ENTRY, objectMapper.writeValueAsBytes(zipDiscussion));
                    }
                    // every message of the discussion is expected
                    DstDiscussionExpectedRanges expected = new DstDiscussionExpectedRanges();
                    expected.setDiscussion(ranges.getDiscussion());
                    expected.setRangesByThreadAndSenderTyped(ranges.getRangesByThreadAndSenderTyped());
                    answer(TransferMessageType.DST_DISCUSSION_EXPECTED_RANGES, expected);
                }
                case SRC_MESSAGES -> {
                    SrcMessages messages = objectMapper.readValue(jsonPayload.byteArray(), SrcMessages.class);
                    if (messages.getMessages() == null || messages.getMessages().isEmpty()) {
                        return;
                    }
                    JsonZipMessages zipMessages = new JsonZipMessages();
                    zipMessages.discussion = messages.getDiscussion();
                    zipMessages.sender = messages.getSender();
                    zipMessages.threadId = messages.getThreadId();
                    zipMessages.messages = messages.getMessages();
                    synchronized (zipLock) {
                        int index = indexOf(messages.getDiscussion());
                        int entryNumber = messageEntryCounts.merge(index, 1, Integer::sum);
                        writeEntry(discussionDirectory(index) + MESSAGES_ENTRY_PREFIX + entryNumber + ".json", objectMapper.writeValueAsBytes(zipMessages));
                    }
                }
                case SRC_TRANSFER_DONE -> closeArchive();
                // the missing message counts of SRC_DISCUSSION_DONE need not be kept: the import
                // recomputes what it cannot deliver
                default -> {}
            }
        } catch (Exception e) {
            logger.error("ZipExportTransferTransportDelegate: couldn't write " + messageType + " to the archive", e);
            ctx.fail(messageType == TransferMessageType.SRC_MESSAGES
                    ? HistoryTransferProtocolNC.HTPFailReason.MESSAGE_SEND_FAILURE
                    : HistoryTransferProtocolNC.HTPFailReason.GENERAL_ERROR);
        }
    }

    /**
     * Stores the attachment as files/&lt;sha256 hex&gt;. An empty stream (the source could not open
     * the file) writes no entry, so the import never finds an attachment whose hash cannot match.
     */
    @Override
    public void writeAttachment(ByteArray sha256, long length, InputStream data, Optional<AttachmentTransferListener> listener) {
        if (isAborted()) {
            return;
        }
        byte[] buffer = new byte[0x40000];
        try {
            int read = data.read(buffer);
            if (read == -1) {
                return;
            }
            synchronized (zipLock) {
                ensureOpen();
                zipOutputStream.putNextEntry(parameters(attachmentEntryName(sha256.byteArray())));
                writingAttachment = true;
                try {
                    while (read != -1 && !isAborted()) {
                        zipOutputStream.write(buffer, 0, read);
                        int count = read;
                        listener.ifPresent(l -> l.bytesTransferred(count));
                        read = data.read(buffer);
                    }
                    zipOutputStream.closeEntry();
                } finally {
                    writingAttachment = false;
                }
                if (closeWhenAttachmentWritten) {
                    closeArchive();
                }
            }
        } catch (IOException e) {
            if (!isAborted()) {
                logger.error("ZipExportTransferTransportDelegate: couldn't write attachment to the archive", e);
                ctx.fail(HistoryTransferProtocolNC.HTPFailReason.SHA256_SEND_FAILURE);
            }
        }
    }

    @Override
    protected void doCleanup() {
        try {
            closeArchive();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                logger.warning("ZipExportTransferTransportDelegate: couldn't close the output stream: %s", e.getMessage());
            }
            executor.shutdown();
        }
    }

    private void answer(TransferMessageType type, Object payload) throws IOException {
        transferListener.onJsonMessage(type, new ByteArray(objectMapper.writeValueAsBytes(payload)));
    }

    /**
     * Index of the discussion in the archive: its position in the discussion list, or the next
     * free one for a discussion that was not announced.
     */
    private int indexOf(JsonDiscussionIdentifier discussion) {
        return discussionIndexes.computeIfAbsent(discussion, d -> discussionIndexes.size());
    }

    private ZipParameters parameters(String entryName) {
        ZipParameters parameters = new ZipParameters();
        parameters.setFileNameInZip(entryName);
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        if (password != null) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        return parameters;
    }

    private void ensureOpen() throws IOException {
        if (archiveClosed) {
            throw new IOException("archive already closed");
        }
        if (zipOutputStream == null) {
            zipOutputStream = new ZipOutputStream(outputStream, password);
        }
    }

    private void writeEntry(String name, byte[] content) throws IOException {
        ensureOpen();
        zipOutputStream.putNextEntry(parameters(name));
        zipOutputStream.write(content);
        zipOutputStream.closeEntry();
    }

    /**
     * Writes the central directory and closes the output stream; later writes are refused.
     */
    private void closeArchive() {
        synchronized (zipLock) {
            if (archiveClosed) {
                return;
            }
            if (writingAttachment && !isAborted()) {
                closeWhenAttachmentWritten = true;
                return;
            }
            archiveClosed = true;
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            } catch (IOException e) {
                logger.error("ZipExportTransferTransportDelegate: couldn't finalize the archive", e);
                ctx.fail(HistoryTransferProtocolNC.HTPFailReason.GENERAL_ERROR);
            }
        }
    }
}
