/*
 * Deletes attachments on the engine side and in the database, either for a list of messages, for
 * one message or for a single received attachment. The constructors only gather attachment rows
 * into two lists. Received (inbound and owned) attachments go into one list and outbound
 * attachments into the other. run then tells the engine to drop pending downloads and cancel
 * active uploads. After that, in one statement transaction, it deletes the attachment rows, passes
 * their fyle ids to the orphan-fyle cleanup and clears their progress cache entries.
 */
package io.olvid.windows.messenger.engine.attachment.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.livedata.cache.AttachmentProgressCache;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeleteAttachmentsDbTask implements Runnable {
    /**
     * Holds both InboundAttachment and OwnedAttachment rows, and run splits them by concrete
     * class. It starts as a mutable list so build can append to it, but a constructor or build may
     * replace it with an immutable empty or singleton list.
     */
    List<ReceivedAttachmentGenerated<?>> receivedAttachments = new ArrayList<>();
    List<OutboundAttachment> outboundAttachments = new ArrayList<>();

    /**
     * A null or empty list leaves both lists empty, so run logs and returns at once.
     */
    public DeleteAttachmentsDbTask(List<? extends AbstractUserMessageGenerated<?>> messages) {
        build(messages);
    }

    public DeleteAttachmentsDbTask(AbstractUserMessageGenerated<?> message) {
        build(Collections.singletonList(message));
    }

    /**
     * No message lookup happens here: run handles just this attachment, and because the outbound
     * list is empty, no upload is cancelled.
     */
    public DeleteAttachmentsDbTask(ReceivedAttachmentGenerated<?> attachment) {
        receivedAttachments = Collections.singletonList(attachment);
        outboundAttachments = Collections.emptyList();
    }

    private void build(List<? extends AbstractUserMessageGenerated<?>> messagesWithAttachment) {
        if ((messagesWithAttachment == null) || (messagesWithAttachment.isEmpty())) {
            outboundAttachments = Collections.emptyList();
            receivedAttachments = Collections.emptyList();
            return;
        }
        // Each message is routed by its runtime class, so an InboundMessage fills
        // receivedAttachments and an OutboundMessage fills outboundAttachments. Any other subclass
        // is only logged, and its attachments stay out of both lists.
        for (AbstractUserMessageGenerated<?> message : messagesWithAttachment) {
            if (message instanceof InboundMessage inboundMessage) {
                receivedAttachments.addAll(DbManager.getInstance().getInboundAttachmentDao().getAttachmentsForMessage(
                        inboundMessage.getItemId()));
            } else if (message instanceof OwnedMessage ownedMessage) {
                receivedAttachments.addAll(DbManager.getInstance().getOwnedAttachmentDao().getAttachmentsForMessage(
                        ownedMessage.getItemId()));
            } else if (message instanceof OutboundMessage outboundMessage) {
                outboundAttachments.addAll(DbManager.getInstance().getOutboundAttachmentDao().getAttachmentsForMessage(
                        outboundMessage.getItemId()));
            } else {
                AppLogger.e("Found unexpected kind of message");
            }
        }
    }

    @Override
    public void run() {
        if (receivedAttachments.isEmpty() && outboundAttachments.isEmpty()) {
            AppLogger.d("AttachmentService: deleteAttachmentsDbTask: no attachments / no messages");
            return;
        }
        // handle each attachment deletion
        for (final ReceivedAttachmentGenerated<?> receivedAttachment : receivedAttachments) {
            // Only attachments that are still being fetched or can still be fetched need the
            // engine told; every other status goes straight to the database deletion below.
            switch (receivedAttachment.getStatus()) {
                case DOWNLOADING:
                case DOWNLOADABLE:
                    // mark attachments as deleted in engine
                    OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(receivedAttachment.getOwnedIdentityId());
                    if (ownedIdentity == null) {
                        AppLogger.w("DeleteAttachmentDbTask::run this should never happen, ownedIdentity null for attachement : " + receivedAttachment.getItemId());
                        // This continue leaves the switch and moves on to the next attachment; the
                        // skipped attachment is still deleted from the database later.
                        continue;
                    }
                    Api.getAttachmentApi().markAttachmentForDeletion(ownedIdentity, receivedAttachment);
                    break;
                default:
                    break;
            }
        }
        // Only attachments whose upload is in progress are cancelled; the rest only go through the
        // database step.
        for (OutboundAttachment attachment : outboundAttachments) {
            if (!attachment.isUploading()) {
                continue;
            }
            List<AttachmentRecipientInfo> outboundAttachmentRecipientInfo = DbManager.getInstance()
                    .getAttachmentRecipientInfoDao()
                    .getDistinctEngineMessageIdentifierForAttachment(attachment.getItemId());
            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(attachment.getOwnedIdentityId());
            if (ownedIdentity == null) {
                AppLogger.w("DeleteAttachmentDbTask::run this should never happen, ownedIdentity null for attachement : " + attachment.getItemId());
                continue;
            }
            // An attachment sent in several engine messages is cancelled once per distinct engine
            // message identifier, each time with the same attachment index.
            for (AttachmentRecipientInfo attachmentRecipientInfo : outboundAttachmentRecipientInfo) {
                EngineWrapper.getInstance().cancelAttachmentUpload(
                        ownedIdentity.getBytesOwnedIdentity(),
                        attachmentRecipientInfo.getEngineMessageIdentifier(),
                        attachment.getIdx()
                );
            }
        }
        // clean attachments - Delete is executed in same transaction
        try {
            // The engine calls above have already run before this transaction starts and are
            // outside it.
            TransactionWrapper.startStatementTransaction(() -> {
                // delete attachments, then delete their fyles if they became orphans

                // delete inbound attachments
                if (!receivedAttachments.isEmpty()) {
                    // Rows are deleted through the DAO that matches their concrete class, and
                    // filtering by class splits the mixed list: 3 inbound and 2 owned attachments
                    // become delete calls of 3 and 2.
                    List<InboundAttachment> inboundAttachments = receivedAttachments.stream().filter(InboundAttachment.class::isInstance).map(InboundAttachment.class::cast).toList();
                    if (!inboundAttachments.isEmpty()) {
                        int deletedAttachments = DbManager.getInstance().getInboundAttachmentDao().delete(inboundAttachments);
                        // A count below the list size means some rows were not deleted; throwing
                        // stops the lambda before the fyle and cache cleanup.
                        if (deletedAttachments < inboundAttachments.size()) {
                            throw new Exception("Unable to delete all inbound attachments in db");
                        }
                    }

                    List<OwnedAttachment> ownedAttachments = receivedAttachments.stream().filter(OwnedAttachment.class::isInstance).map(OwnedAttachment.class::cast).toList();
                    if (!ownedAttachments.isEmpty()) {
                        int deletedAttachments = DbManager.getInstance().getOwnedAttachmentDao().delete(ownedAttachments);
                        if (deletedAttachments < ownedAttachments.size()) {
                            throw new Exception("Unable to delete all owned attachments in db");
                        }
                    }
                }

                // delete outbound attachments
                if (!outboundAttachments.isEmpty()) {
                    int deletedAttachments = DbManager.getInstance().getOutboundAttachmentDao().delete(outboundAttachments);
                    if (deletedAttachments < outboundAttachments.size()) {
                        throw new Exception("Unable to delete all outbound attachments in db");
                    }
                }

                // clean fylesSet
                Set<Id<Fyle>> fylesSet = new HashSet<>();
                // The set collapses shared fyles, so two attachments pointing at the same fyle
                // give one id. The ids are collected only after the rows above are deleted, so
                // those rows no longer reference the fyles.
                receivedAttachments.stream().map(AbstractAttachmentGenerated::getFyleId).forEach(fylesSet::add);
                outboundAttachments.stream().map(AbstractAttachmentGenerated::getFyleId).forEach(fylesSet::add);
                FileApi._deleteFylesIfOrphansTask(fylesSet);
                // Progress entries are dropped for every attachment in both lists, as the last
                // step inside the same lambda.
                AttachmentProgressCache.getInstance().clean(receivedAttachments);
                AttachmentProgressCache.getInstance().clean(outboundAttachments);
                return null;
            });
        } catch (SQLException e) {
            // An SQLException is only logged, and run then returns normally, so whoever runs this
            // task sees no error.
            AppLogger.e("AttachmentService: deleteAttachmentsDbTask: Unable to finish transaction, rolling back", e);
        }
    }
}
