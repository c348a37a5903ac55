/*
 * Maps a row of inbound_attachment_table. It adds a required foreign key to inbound_message_table,
 * declared with cascading delete, on top of the columns it inherits through ReceivedAttachmentV14.
 * The full constructor passes status and the engine message identifier straight up to that parent.
 * areContentTheSame first requires equals to pass, then runs the inherited comparison, and finally
 * checks the message link.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.FyleV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedIdentityV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.InboundMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV14.TABLE_NAME)
public class InboundAttachmentV14 extends ReceivedAttachmentV14<InboundAttachmentV14> implements Table {

    public static final String TABLE_NAME = "inbound_attachment_table";

    /**
     * The outbound and owned attachment classes also use the column name fk_message. Each sits in
     * its own table and references a different message table, so the names do not clash.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundAttachmentV14, InboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV14 fkMessage;

    public InboundAttachmentV14() {
        super();
    }

    public InboundAttachmentV14(long genId) {
        super(genId);
    }

    /**
     * Status here is ReceivedAttachmentV14.Status, not the outbound enum that shares the simple
     * name. The message reference is stored after the super call has filled the inherited columns.
     */
    public InboundAttachmentV14(long genId,
                                FyleV14 fyle,
                                OwnedIdentityV14 ownedIdentity,
                                DiscussionV14 discussion,
                                long size,
                                String filename,
                                String mimeType,
                                String thumbnailPath,
                                boolean thumbnailComputationFailed,
                                int idx,
                                ReceivedAttachmentV14.Status status,
                                byte[] engineMessageIdentifier,
                                InboundMessageV14 message) {
        super(genId,
                fyle,
                ownedIdentity,
                discussion,
                size,
                filename,
                mimeType,
                thumbnailPath,
                thumbnailComputationFailed,
                idx,
                status,
                engineMessageIdentifier);
        this.fkMessage = message;
    }

    /**
     * Throws NullPointerException when no message is set, like the inherited id getters.
     */
    public Id<InboundMessageV14> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    protected Class<InboundAttachmentV14> getClazz() {
        return InboundAttachmentV14.class;
    }

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", getItemId());
    }

    /**
     * The cast happens only after equals passes. The inherited comparison runs next, and the
     * message reference is checked last with Objects.equals.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundAttachmentV14 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) &&
                Objects.equals(fkMessage, casted.fkMessage);
    }
}
