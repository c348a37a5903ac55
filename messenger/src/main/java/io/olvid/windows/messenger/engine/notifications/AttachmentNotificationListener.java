/*
 * Keeps the app's attachment records, files and progress cache in step with the engine's upload
 * and download notifications. callback routes each subscribed name to a private handler and logs
 * any exception so none escapes to the engine. Progress events only touch AttachmentProgressCache.
 * A finished download is checked against the SHA-256 in its metadata, moved or deduplicated into
 * the fyle store, and acknowledged with a return receipt, trying the inbound tables first and then
 * the owned ones. Finished or cancelled uploads update the recipient info rows and the outbound
 * attachment inside one statement transaction, then drop the entry from the cache.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.ObvAttachment;
import io.olvid.windows.messenger.database.dao.attachment.ReceivedAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.ReceivedMessageDao;
import io.olvid.windows.messenger.database.datatypes.fyle.JsonMetadata;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.attachment.tasks.CompleteLinkedAttachmentsTask;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteAttachmentsDbTask;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.files.SizeAndSha256;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.livedata.cache.AttachmentProgressCache;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class AttachmentNotificationListener extends AbstractNotificationListener {

    /**
     * Passed to the superclass for subscription; each entry needs a matching case in callback or
     * it is only logged as unhandled.
     */
    static final String[] notificationsToSubscribe = {
            "engine_notification_download_attachment_progress",
            "engine_notification_attachment_downloaded",
            "engine_notification_upload_attachment_progress",
            "engine_notification_attachment_uploaded",
            "engine_notification_attachment_upload_cancelled",
            "engine_notification_attachment_failed"
    };

    AttachmentNotificationListener(
            Engine engine
    ) {
        super(engine, notificationsToSubscribe);
    }

    /**
     * Every handler runs inside the try, so a failing cast, a missing key or a rethrown handler
     * exception ends as one error log line and the engine never sees it.
     */
    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        this.logger.debug("AttachmentNotificationListener received: " + notificationName);
        try {
            switch (notificationName) {
                case "engine_notification_download_attachment_progress" -> {
                    attachmentDownloadProgress(userInfo);
                }
                case "engine_notification_attachment_downloaded" -> {
                    attachmentDownloaded(userInfo);
                }
                case "engine_notification_upload_attachment_progress" -> {
                    attachmentUploadProgress(userInfo);
                }
                case "engine_notification_attachment_uploaded" -> {
                    attachmentUploaded(userInfo);
                }
                case "engine_notification_attachment_upload_cancelled" -> {
                    attachmentUploadCancelled(userInfo);
                }
                // The generic failure notification is treated as a failed download; only the
                // progress cache is touched.
                case "engine_notification_attachment_failed" -> {
                    attachmentDownloadFailed(userInfo);
                }
                default -> this.logger.error("AttachmentNotificationListener: unable to handle: " + notificationName);
            }
        } catch (Exception e) {
            this.logger.error("AttachmentNotificationListener::callback: Something went wrong handling notification " + notificationName, e);
        }
    }

    private void attachmentDownloadProgress(HashMap<String, Object> userInfo) {
        // add or update the attachment progress in the cache
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] messageIdentifier = (byte[]) userInfo.get("message_identifier");
        // Unboxing casts: a missing attachment_number or progress throws a NullPointerException,
        // which callback catches and logs.
        int attachmentNumber = (int) userInfo.get("attachment_number");
        float progress = (float) userInfo.get("progress");
        AttachmentProgressCache.getInstance().updateDownloading(bytesOwnedIdentity, messageIdentifier, attachmentNumber, progress);
    }

    /**
     * Handles one finished download against one message/attachment DAO pair. It returns false only
     * when this DAO has no attachment for the engine's owned identity, message identifier and
     * number, so the caller can try the other pair; once found it returns true whether or not the
     * hash check passed. A good file is promoted into the fyle store or merged into an existing
     * fyle, the attachment is marked completed and a DELIVERED receipt is sent; a bad file makes
     * the attachment be deleted.
     */
    private <Message extends ReceivedMessageGenerated<Message>, MessageDao extends ReceivedMessageDao<Message, ?, ?>, Attachment extends ReceivedAttachmentGenerated<Attachment>, AttachmentDao extends ReceivedAttachmentDao<Message, Attachment>> boolean attachmentDownloaded(MessageDao messageDao, AttachmentDao attachmentDao, JsonMetadata jsonMetadata, ObvAttachment downloadedObvAttachment) throws Exception {
        Attachment attachment = attachmentDao.getByEngineIdentifierAndNumber(
                downloadedObvAttachment.getBytesOwnedIdentity(),
                downloadedObvAttachment.getMessageIdentifier(),
                downloadedObvAttachment.getNumber()
        );
        if (attachment == null) {
            // the attachment is not in this dao
            return false;
        }
        // mark the attachment as done downloading in the cache
        AttachmentProgressCache.getInstance().doneDownloading(attachment.getItemId());

        // the attachment exists, continue
        Fyle fyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());

        // The expected hash comes from the sender's metadata, not from the file, so it can be
        // checked against what actually arrived.
        byte[] sha256 = jsonMetadata.getSha256();

        // lock the fyle
        String lockKey = Fyle.buildRelativeFylePath(sha256);
        // The lock key is the relative fyle path built from the expected hash, so any other work
        // on the same content waits until the move, dedupe and database updates are done; the
        // finally block releases it even when a step throws.
        FileApi._acquireLock(lockKey);
        try {
            // compute the size and SHA256 of the downloaded file
            SizeAndSha256 sizeAndSha256 = FileApi._computeSHA256FromEncryptedFile(downloadedObvAttachment.getUrl());

            Id<Message> messageId = attachmentDao.getMessageId(attachment);
            // The message is loaded through the DAO DbManager picks for the message id, not
            // through the messageDao argument; it may be null, which is checked further down.
            ReceivedMessageDao<Message, ?, ?> receivedMessageDao = DbManager.getInstance().getReceivedMessageDao(messageId);
            Message message = receivedMessageDao.get(messageId);

            // A null result from the hash computation counts the same as a mismatch and takes the
            // delete branch.
            if (sizeAndSha256 != null && Arrays.equals(sha256, sizeAndSha256.sha256)) {
                // OK, file is downloaded -> move to fyles directory!

                // start by checking if there is any fyle with this SHA256 already and available
                Optional<Fyle> dedupeTarget = DbManager.getInstance().getFyleDao().getDedupeTarget(sha256, fyle);

                if (dedupeTarget.isEmpty()) {
                    // no fyle with the same SHA256 exists --> move to fyles directory
                    fyle.setSha256(Optional.of(sha256));
                    // The hash is set before the move, so the fyle's path can be derived from it;
                    // the database is then given the new path and hash.
                    fyle.moveToFyleDirectory(downloadedObvAttachment.getUrl());
                    DbManager.getInstance().getFyleDao().updateFylePathAndHash(fyle, fyle.getFilePath(), sha256);
                } else {
                    // there is already a fyle with the same sha256 -> update the attachment
                    attachment.setFyle(dedupeTarget.get());
                    attachmentDao.update(attachment);

                    // delete the now useless fyle
                    DbManager.getInstance().getFyleDao().delete(fyle);
                }

                // update attachment status
                attachmentDao.setAttachmentCompleted(attachment);

                // send the attachment return receipt, so others know I downloaded the attachment
                Api.getMessageApi().sendAttachmentReturnReceipt(message, ReturnReceiptStatus.DELIVERED, downloadedObvAttachment.getNumber());

                OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(attachment.getOwnedIdentityId());
                if (ownedIdentity != null) {
                    // dedupeTarget.orElse(fyle) is the fyle that now holds the content in both
                    // branches; the size comes from the file just hashed.
                    new CompleteLinkedAttachmentsTask(ownedIdentity, dedupeTarget.orElse(fyle), sizeAndSha256.fileSize).run();
                }
            } else {
                // the downloaded file does not match the expected SHA256 --> delete
                new DeleteAttachmentsDbTask(attachment).run();
            }

            // Counts and link preview info are refreshed on both the success and the mismatch
            // path.
            if (message != null) {

                // update attachment counts and link preview for received messages
                Api.getMessageApi().updateAttachmentCountsAndLinkPreviewInfo(message, messageDao, attachmentDao);
            }

        } finally {
            FileApi._releaseLock(lockKey);
        }

        return true;
    }

    /**
     * Entry point for a finished download: it parses the attachment's metadata, offers the
     * attachment to the inbound tables and, if they do not hold it, to the owned tables, and then
     * marks it for deletion in the engine.
     */
    private void attachmentDownloaded(HashMap<String, Object> userInfo) throws Exception {
        ObvAttachment downloadedObvAttachment = (ObvAttachment) userInfo.get("attachment");
        if (downloadedObvAttachment == null) {
            logger.error("attachmentDownloaded: downloadedObvAttachment is null in userInfo");
            return;
        }

        // Without parsed metadata there is no expected hash, so the download is not handled and
        // the engine copy is not marked for deletion.
        JsonMetadata jsonMetadata = JsonHelper.bytesToJsonMetadata(downloadedObvAttachment.getMetadata());

        if (jsonMetadata == null) {
            logger.error("attachmentDownloaded: jsonMetadata is null in downloadedObvAttachment");
            return;
        }

        try {
            boolean succeeded = attachmentDownloaded(
                    DbManager.getInstance().getInboundMessageDao(),
                    DbManager.getInstance().getInboundAttachmentDao(),
                    jsonMetadata,
                    downloadedObvAttachment
            );
            if (!succeeded) {
                // The return value is ignored here: even when neither DAO pair holds the
                // attachment, it still gets marked for deletion below.
                attachmentDownloaded(
                        DbManager.getInstance().getOwnedMessageDao(),
                        DbManager.getInstance().getOwnedAttachmentDao(),
                        jsonMetadata,
                        downloadedObvAttachment
                );
            }
            // mark the attachment to be deleted in engine
            Api.getAttachmentApi().markAttachmentForDeletion(downloadedObvAttachment);
        } catch (Exception e) {
            logger.error("attachmentDownloaded: unhandled exception", e);
            // The new exception carries no cause, so the original is logged here; callback then
            // logs this one again.
            throw new Exception("attachmentDownloaded: unhandled exception");
        }
    }


    private void attachmentUploadProgress(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] engineMessageIdentifier = (byte[]) userInfo.get("message_identifier");
        int engineNumber = (int) userInfo.get("attachment_number");
        float progress = (float) userInfo.get("progress");
        // Speed falls back to 0 and the ETA to empty when the engine leaves them out.
        float speed = (float) userInfo.getOrDefault("speed", 0f);
        Integer eta = (Integer) userInfo.getOrDefault("eta", null);
        // A missing message identifier drops the update, as the cache is keyed by it.
        if (engineMessageIdentifier == null) {
            return;
        }

        // add or update the attachment progress in the cache
        AttachmentProgressCache.getInstance().updateUploading(bytesOwnedIdentity, engineMessageIdentifier, engineNumber, progress, speed, Optional.ofNullable(eta));
    }

    /**
     * Handles a finished upload inside one statement transaction: every recipient info row for the
     * identity, message identifier and number gets the current time as its sent timestamp, the
     * outbound attachment's status is refreshed, and the upload is removed from the progress
     * cache.
     */
    private void attachmentUploaded(HashMap<String, Object> userInfo) throws Exception {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] engineMessageIdentifier = (byte[]) userInfo.get("message_identifier");
        int engineNumber = (int) userInfo.get("attachment_number");
        try {
            if (engineMessageIdentifier != null) {
                TransactionWrapper.startStatementTransaction(() -> {
                    List<AttachmentRecipientInfo> attachmentRecipientInfos = DbManager.getInstance().getAttachmentRecipientInfoDao().getFromIndexAndMessageIdentifier(bytesOwnedIdentity, engineMessageIdentifier, engineNumber);
                    Id<OutboundAttachment> attachmentId = null;
                    // Every row must point to the same attachment; the first row's attachment id
                    // becomes the reference and any later row with a different id throws.
                    for (AttachmentRecipientInfo attachmentRecipientInfo : attachmentRecipientInfos) {
                        MessageNotificationListener.updateAttachmentRecipientInfoTimestampSent(attachmentRecipientInfo, System.currentTimeMillis());
                        if (attachmentId == null) {
                            attachmentId = attachmentRecipientInfo.getAttachmentId();
                        } else {
                            if (!Objects.equals(attachmentId, attachmentRecipientInfo.getAttachmentId())) {
                                throw new Exception("attachmentUploaded: unexpected attachment found for the AttachmentRecipientInfo " + attachmentRecipientInfo.getItemId());
                            }
                        }
                        DbManager.getInstance().getAttachmentRecipientInfoDao().update(attachmentRecipientInfo);
                    }

                    // No matching rows leaves attachmentId null, so the status is not refreshed
                    // and the cache entry stays.
                    if (attachmentId == null) {
                        // nothing to update...
                        return null;
                    }

                    OutboundAttachment outboundAttachment = DbManager.getInstance().getOutboundAttachmentDao().get(attachmentId);
                    // The status is written back only when refreshStatus reports that it changed,
                    // which saves an update when it did not.
                    if (outboundAttachment != null && AttachmentUtils.refreshStatus(outboundAttachment)) {
                        DbManager.getInstance().getOutboundAttachmentDao().updateStatus(outboundAttachment.getItemId(), outboundAttachment.getStatus());
                    }
                    // finally remove the attachment from cache
                    AttachmentProgressCache.getInstance().doneUploading(attachmentId, engineMessageIdentifier);
                    return null;
                });
            }
        } catch (SQLException e) {
            // Only SQLException is turned into a new, cause-less Exception here, so the detail is
            // logged first.
            logger.error("attachmentUploaded: unable to complete transaction", e);
            throw new Exception("attachmentUploaded: unable to complete transaction");
        }
    }

    /**
     * Handles a cancelled upload in one statement transaction: it bulk-updates every matching
     * recipient info row with the current time, drops the cache entry and sets the outbound
     * attachment to CANCELLED.
     */
    private void attachmentUploadCancelled(HashMap<String, Object> userInfo) throws Exception {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] engineMessageIdentifier = (byte[]) userInfo.get("message_identifier");
        int engineNumber = (int) userInfo.get("attachment_number");
        if (engineMessageIdentifier != null) {
            try {
                TransactionWrapper.startStatementTransaction(() -> {
                    List<AttachmentRecipientInfo> attachmentRecipientInfos = DbManager.getInstance().getAttachmentRecipientInfoDao().getFromIndexAndMessageIdentifier(bytesOwnedIdentity, engineMessageIdentifier, engineNumber);

                    // With no rows there is nothing to cancel, so the attachment status and the
                    // cache are left as they are.
                    if (attachmentRecipientInfos.isEmpty()) {
                        AppLogger.e("attachmentUploaded: Cannot find any AttachmentRecipientInfo to update");
                        return null;
                    } else {
                        // Duplicate row ids would collapse in the set, and the count check below
                        // would then fail.
                        Set<Id<AttachmentRecipientInfo>> infoToUpdate = attachmentRecipientInfos.stream().map(AbstractTableGenerated::getItemId).collect(Collectors.toSet());
                        // The update count must equal the number of rows found; for example 3 rows
                        // found but 2 updated throws instead of leaving a partly cancelled
                        // attachment.
                        if (DbManager.getInstance().getAttachmentRecipientInfoDao().updateRecipientInfoForCancelledAttachment(infoToUpdate, System.currentTimeMillis()) != attachmentRecipientInfos.size()) {
                            throw new Exception("attachmentUploaded: unable to completely update attachment recipient info");
                        }
                        // we updated all the recipient info, time to update the attachment
                        // finally remove the attachment from cache
                        AttachmentProgressCache.getInstance().doneUploading(attachmentRecipientInfos.iterator().next().getAttachmentId(), engineMessageIdentifier);

                        Id<OutboundAttachment> attachmentId = attachmentRecipientInfos.iterator().next().getAttachmentId();
                        for (AttachmentRecipientInfo attachmentRecipientInfo : attachmentRecipientInfos) {
                            // All rows must point to one attachment; otherwise it throws before
                            // any status is written.
                            if (!Objects.equals(attachmentRecipientInfo.getAttachmentId(), attachmentId)) {
                                throw new Exception("attachmentUploaded: unexpected attachment found for the AttachmentRecipientInfo " + attachmentRecipientInfo.getItemId());
                            }
                        }
                        // mark the attachment as cancelled
                        DbManager.getInstance().getOutboundAttachmentDao().updateStatus(attachmentId, OutboundAttachmentGenerated.Status.CANCELLED);
                        return null;
                    }
                });
            } catch (SQLException e) {
                logger.error("attachmentUploadCanceled: unable to complete transaction");
                throw new Exception("attachmentUploadCanceled: unable to complete transaction");
            }
        }
    }

    private void attachmentDownloadFailed(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] engineMessageIdentifier = (byte[]) userInfo.get("message_identifier");
        // Read as Integer rather than int so a missing number can be caught by the null check
        // instead of failing on unboxing.
        Integer engineNumber = (Integer) userInfo.get("attachment_number");
        if (engineMessageIdentifier == null || engineNumber == null) {
            return;
        }
        // update attachment progress cache
        AttachmentProgressCache.getInstance().doneDownloading(bytesOwnedIdentity, engineMessageIdentifier, engineNumber);
    }
}
