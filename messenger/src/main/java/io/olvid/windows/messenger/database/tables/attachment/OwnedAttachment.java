/*
 * Holds an attachment row for an OwnedMessage. It mirrors InboundAttachment, with the same fields
 * and ReceivedAttachmentGenerated.Status, but it links to an OwnedMessage and has its own kind
 * tag. Its short constructor fills in genId 0, a default thumbnail chosen from the mime type and
 * thumbnailComputationFailed set to false.
 */
package io.olvid.windows.messenger.database.tables.attachment;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.attachment.OwnedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;

@DatabaseTable(tableName = "owned_attachment_table")
public class OwnedAttachment extends OwnedAttachmentGenerated<OwnedAttachment> {
    /**
     * Kind tag for this attachment table, distinct from the outbound tag "0" and the inbound tag
     * "1".
     */
    public static final String SELECT_KIND = "2";

    public OwnedAttachment() {
        super();
    }

    @Override
    protected Class<OwnedAttachment> getClazz() {
        return OwnedAttachment.class;
    }

    public OwnedAttachment(long genId, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, ReceivedAttachmentGenerated.Status status, byte[] engineMessageIdentifier, OwnedMessage message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, status, engineMessageIdentifier, message);
    }

    public OwnedAttachment(Fyle fkaFyle, Discussion fkDiscussion, OwnedMessage fkMessage, OwnedIdentity fkOwnedIdentity, String filename, String mimeType, ReceivedAttachmentGenerated.Status status, long size, byte[] engineMessageIdentifier, Integer engineNumber) {
        // A null mime type leaves the thumbnail path null, and engineNumber is unboxed into the
        // int idx, so it must not be null.
        this(0, fkaFyle, fkOwnedIdentity, fkDiscussion, size, filename, mimeType, mimeType == null ? null : FileApi.getDefaultThumbnailByMime(mimeType), false, engineNumber, status, engineMessageIdentifier, fkMessage);
    }
}
