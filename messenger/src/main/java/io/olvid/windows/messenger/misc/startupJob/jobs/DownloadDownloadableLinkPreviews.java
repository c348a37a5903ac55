/*
 * Asks the engine to fetch again every received link-preview attachment still in the Downloadable
 * state, in both the inbound and the owned attachment tables. For each match it looks up the
 * attachment's discussion and, from that, the owned identity. The identity's bytes, together with
 * the attachment's engine message identifier and index, name the download. Lookups are cached in
 * two maps during each table pass.
 */
package io.olvid.windows.messenger.misc.startupJob.jobs;

import io.olvid.windows.messenger.database.dao.attachment.AbstractAttachmentDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.misc.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDownloadableLinkPreviews implements Runnable {

    @Override
    public void run() {
        // Inbound attachments are handled first, then owned ones. Each pass builds its own caches.
        run(DbManager.getInstance().getInboundAttachmentDao());
        run(DbManager.getInstance().getOwnedAttachmentDao());
    }

    /**
     * Re-auto-download all link attachments that are in status Downloadable
     */
    private <Message extends AbstractUserMessageGenerated<Message>,
            Attachment extends ReceivedAttachmentGenerated<Attachment>
            >
    void run(AbstractAttachmentDao<Message, Attachment> attachmentDao) {
        Map<Id<Discussion>, Discussion> discussionMap = new HashMap<>();
        Map<Id<OwnedIdentity>, OwnedIdentity> ownedIdentityMap = new HashMap<>();

        List<Attachment> attachments = attachmentDao.getAll();

        for (Attachment attachment : attachments) {
            // Skips any attachment whose MIME type is not a link, and any whose status is not
            // exactly DOWNLOADABLE, such as one already downloaded.
            if (
                    !ImageUtils.isLink(AttachmentUtils.getNonNullMimeType(attachment))
                    || attachment.getStatus() != ReceivedAttachmentGenerated.Status.DOWNLOADABLE
            ) {
                continue;
            }

            Id<Discussion> discussionId = attachment.getDiscussionId();

            // computeIfAbsent calls the DAO only the first time a discussion id is seen. For
            // example, ten matching attachments in one discussion cost one discussion lookup.
            Discussion discussion = discussionMap.computeIfAbsent(discussionId, DbManager.getInstance().getDiscussionDao()::get);

            // The owned identity is cached by id in the same way, so discussions of the same
            // identity share one lookup.
            OwnedIdentity ownedIdentity = ownedIdentityMap.computeIfAbsent(discussion.getOwnedIdentityId(), DbManager.getInstance().getOwnedIdentityDao()::get);

            EngineWrapper.getInstance().downloadSmallAttachment(
                    ownedIdentity.getBytesOwnedIdentity(),
                    attachment.getEngineMessageIdentifier(),
                    attachment.getIdx()
            );
        }
    }
}
