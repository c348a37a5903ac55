/*
 * Holds a received attachment row that ties a file, an owned identity, a discussion and an
 * InboundMessage to a download status from ReceivedAttachmentGenerated.Status. The short
 * constructor builds a new row with genId 0, a default thumbnail chosen from the mime type and
 * thumbnailComputationFailed set to false. Each status check compares against exactly one Status
 * constant.
 */
package io.olvid.windows.messenger.database.tables.attachment;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.attachment.InboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;

@DatabaseTable(tableName = "inbound_attachment_table")
public class InboundAttachment extends InboundAttachmentGenerated<InboundAttachment> {
    /**
     * Kind tag for this attachment table, distinct from the outbound tag "0" and the owned tag
     * "2".
     */
    public static final String SELECT_KIND = "1";

    public InboundAttachment() {
        super();
    }

    public InboundAttachment(long genId, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, ReceivedAttachmentGenerated.Status status, byte[] engineMessageIdentifier, InboundMessage message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
    }

    public InboundAttachment(Fyle fkaFyle, Discussion fkDiscussion, InboundMessage fkMessage, OwnedIdentity fkOwnedIdentity, String filename, String mimeType, ReceivedAttachmentGenerated.Status status, long size, byte[] engineMessageIdentifier, Integer engineNumber) {
        // A null mime type leaves the thumbnail path null instead of calling FileApi. engineNumber
        // is unboxed into the int idx, so it must not be null.
        this(0, fkaFyle, fkOwnedIdentity, fkDiscussion, size, filename, mimeType, mimeType == null ? null : FileApi.getDefaultThumbnailByMime(mimeType), false, engineNumber, status, engineMessageIdentifier, fkMessage);
    }

    @Override
    protected Class<InboundAttachment> getClazz() {
        return InboundAttachment.class;
    }

    /**
     * Each of these three checks tests a single status, so any other status value makes all three
     * false.
     */
    public boolean isComplete() {
        return status == ReceivedAttachmentGenerated.Status.COMPLETE;
    }

    public boolean isFailed() {
        return status == ReceivedAttachmentGenerated.Status.DOWNLOAD_FAILED;
    }

    public boolean isDownloadable() {
        return status == ReceivedAttachmentGenerated.Status.DOWNLOADABLE;
    }
}
