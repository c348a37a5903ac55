/*
 * Holds a sent attachment row that ties a file, an owned identity, a discussion and an
 * OutboundMessage to an upload status from OutboundAttachmentGenerated.Status. The short
 * constructor starts each row in COPYING with size 0 and a default thumbnail chosen from the mime
 * type, and stores the engine number as idx.
 */
package io.olvid.windows.messenger.database.tables.attachment;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;

@DatabaseTable(tableName = "outbound_attachment_table")
public class OutboundAttachment extends OutboundAttachmentGenerated<OutboundAttachment> {
    /**
     * Kind tag for this attachment table, distinct from the inbound tag "1" and the owned tag "2".
     */
    public static final String SELECT_KIND = "0";

    public OutboundAttachment() {
        super();
    }

    public OutboundAttachment(long genId, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessage message, OutboundAttachmentGenerated.Status status) {
        // Unlike the received-attachment tables, the base constructor here takes the message
        // before the status and has no engine message identifier.
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, message, status);
    }

    @Override
    protected Class<OutboundAttachment> getClazz() {
        return OutboundAttachment.class;
    }

    public OutboundAttachment(Fyle fyle, OwnedIdentity fkOwnedIdentity, Discussion fkDiscussion, OutboundMessage fkMessage, String filename, String mimeType, int engineNumber) {
        // Size starts at 0 and is not read from the file here; a null mime type gives a null
        // thumbnail path.
        this(0, fyle, fkOwnedIdentity, fkDiscussion, 0, filename, mimeType, mimeType == null ? null : FileApi.getDefaultThumbnailByMime(mimeType), false, engineNumber, fkMessage, OutboundAttachmentGenerated.Status.COPYING);
    }

    /**
     * True only in the UPLOADING state, so a new row, which starts in COPYING, is not yet
     * uploading.
     */
    public boolean isUploading() {
        return status == OutboundAttachmentGenerated.Status.UPLOADING;
    }
}
