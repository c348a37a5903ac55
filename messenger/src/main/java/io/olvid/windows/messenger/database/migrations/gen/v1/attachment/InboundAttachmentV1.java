/*
 * Maps one ORMLite table row per received attachment that belongs to an inbound message. It adds a
 * required link to the parent row in inbound_message_table to the download fields inherited from
 * ReceivedAttachmentV1. ORMLite builds instances through the no-argument constructor and fills the
 * annotated fields. Code building a row by hand uses the full constructor, which passes every
 * shared field up the chain before setting the message link. areContentTheSame extends the
 * inherited comparison with the link, and getClazz supplies the concrete class the generic base
 * needs for its casts.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.FyleV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.InboundMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV1.TABLE_NAME)
public class InboundAttachmentV1 extends ReceivedAttachmentV1<InboundAttachmentV1> implements Table {
    public static final String TABLE_NAME = "inbound_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundAttachmentV1, InboundMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    /**
     * The column definition makes each row require a message and asks the database to delete
     * attachment rows when their message row is deleted.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV1 fkMessage;

    @SuppressWarnings("unused")
    public InboundAttachmentV1() {
    }

    public InboundAttachmentV1(long genId) {
        super(genId);
    }

    public InboundAttachmentV1(long genId, FyleV1 fyle, OwnedIdentityV1 ownedIdentity, DiscussionV1 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier, InboundMessageV1 message) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx, downloadProgress, status, engineMessageIdentifier);
        this.fkMessage = message;
    }

    public Id<InboundMessageV1> getMessageId() {
        // Throws NullPointerException while fkMessage is null, as it is after the genId-only or
        // no-argument constructor until the field is set.
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", this.getItemId());
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean areContentTheSame(Object obj) {
        // equals must accept obj before the cast below, which would throw for an object of another
        // class.
        if (!this.equals(obj))
            return false;

        InboundAttachmentV1 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV1> getClazz() {
        return InboundAttachmentV1.class;
    }
}
