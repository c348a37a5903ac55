package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.ObvAttachment;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;

/**
 * Public API to access engine's methods related to attachments, from the GUI.
 */
public interface AttachmentApi {

    /**
     * Requests an engine download for a large attachment.
     * @param attachmentId The database attachment needing download
     * @param engineMessageIdentifier The engine message identifier
     * @param engineNumber The attachment number
     */
    <Attachment extends ReceivedAttachmentGenerated<Attachment>> boolean downloadLargeAttachment(byte[] bytesOwnedIdentity, Id<Attachment> attachmentId, byte[] engineMessageIdentifier, int engineNumber);

    /**
     * In the shown implementation, returns true only when the draft was found and its deletion
     * task has run.
     */
    boolean deleteDraftOrCopyingAttachmentDbTask(Id<OutboundAttachment> draftAttachmentId);

    /**
     * Marks a received attachment for deletion.
     * @param attachment Attachment to mark for deletion.
     */
    void markAttachmentForDeletion(ObvAttachment attachment);

    /**
     * Same as the overload above, but the identity, message identifier and index come from app
     * records; the work is queued and runs later.
     */
    void markAttachmentForDeletion(OwnedIdentity ownedIdentity, ReceivedAttachmentGenerated<?> attachment);
}
