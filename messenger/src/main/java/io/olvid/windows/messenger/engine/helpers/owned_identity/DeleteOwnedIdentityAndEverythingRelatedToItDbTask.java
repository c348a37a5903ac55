/*
 * Removes an owned identity and its dependent app data inside one statement transaction, then
 * clears the files that data pointed to. The inbound, outbound and owned attachments are gathered
 * first. The identity row, its capabilities row and its identity-details row are then deleted.
 * Thumbnail files of attachments whose thumbnail was computed are removed, and the distinct fyle
 * ids are handed to a routine that deletes those now orphaned. Finally the unread-count cache is
 * told the identity is gone. A SQLException is logged and not rethrown.
 */
package io.olvid.windows.messenger.engine.helpers.owned_identity;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeleteOwnedIdentityAndEverythingRelatedToItDbTask implements Runnable {
    final OwnedIdentity ownedIdentity;
    private final AppLogger logger = new AppLogger(DeleteOwnedIdentityAndEverythingRelatedToItDbTask.class);

    public DeleteOwnedIdentityAndEverythingRelatedToItDbTask(OwnedIdentity ownedIdentity) {
        this.ownedIdentity = ownedIdentity;
    }

    @Override
    public void run() {
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                // get all attachments before deleting the owned identity
                List<InboundAttachment> inboundAttachments = DbManager.getInstance().getInboundAttachmentDao().getAttachmentsForOwnedIdentity(ownedIdentity);
                List<OutboundAttachment> outboundAttachments = DbManager.getInstance().getOutboundAttachmentDao().getAttachmentsForOwnedIdentity(ownedIdentity);
                List<OwnedAttachment> ownedAttachments = DbManager.getInstance().getOwnedAttachmentDao().getAttachmentsForOwnedIdentity(ownedIdentity);

                // delete the owned identity, then its Capabilities and IdentityDetails
                DbManager.getInstance().getOwnedIdentityDao().delete(ownedIdentity);

                // The capabilities and details ids come from the in-memory object, so they are
                // still available after the identity row itself has been deleted.
                DbManager.getInstance().getCapabilitiesDao().deleteById(ownedIdentity.getCapabilitiesId());
                DbManager.getInstance().getIdentityDetailsDao().deleteById(ownedIdentity.getIdentityDetailsId());

                // delete attachment thumbnails
                List<String> thumbnailPathes = new ArrayList<>();
                for (InboundAttachment inboundAttachment : inboundAttachments) {
                    // An attachment flagged as failing thumbnail computation contributes no path.
                    // The same rule applies to the outbound and owned loops below.
                    if (!inboundAttachment.isThumbnailComputationFailed()) {
                        thumbnailPathes.add(inboundAttachment.getThumbnailPath());
                    }
                }
                for (OutboundAttachment outboundAttachment : outboundAttachments) {
                    if (!outboundAttachment.isThumbnailComputationFailed()) {
                        thumbnailPathes.add(outboundAttachment.getThumbnailPath());
                    }
                }
                for (OwnedAttachment ownedAttachment : ownedAttachments) {
                    if (!ownedAttachment.isThumbnailComputationFailed()) {
                        thumbnailPathes.add(ownedAttachment.getThumbnailPath());
                    }
                }
                // All three attachment kinds are collected into one list so the thumbnail deletion
                // is a single call.
                FileApi._deleteThumbnailFiles(thumbnailPathes);

                // delete the fyles if they are now orphan
                // careful! the fyleId may be repeated!
                Set<Id<Fyle>> fylesSet = new HashSet<>(inboundAttachments.size());
                for (InboundAttachment inboundAttachment : inboundAttachments) {
                    fylesSet.add(inboundAttachment.getFyleId());
                }
                for (OutboundAttachment outboundAttachment : outboundAttachments) {
                    fylesSet.add(outboundAttachment.getFyleId());
                }
                for (OwnedAttachment ownedAttachment : ownedAttachments) {
                    fylesSet.add(ownedAttachment.getFyleId());
                }
                // Whether each fyle is actually orphaned is decided by FileApi, not here. This
                // call only supplies the candidate ids.
                FileApi._deleteFylesIfOrphansTask(fylesSet.stream().toList());

                // finally, update the UnreadCountCache
                UnreadMessageCountCache.getInstance().identityWasDeleted(ownedIdentity.getItemId());
                return null;
            });
        } catch (SQLException e) {
            // run() returns normally after logging, so whoever submitted the task is not told that
            // the deletion failed.
            logger.error("Unable to perform deletion", e);
        }
    }
}
