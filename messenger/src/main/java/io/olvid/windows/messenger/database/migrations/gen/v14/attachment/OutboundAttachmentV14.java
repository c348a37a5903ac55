/*
 * Maps a row of outbound_attachment_table, extending the shared attachment columns directly with a
 * status column and a required link to outbound_message_table that is declared with cascading
 * delete. Status values come from the nested enum and are saved by constant name.
 * AttachmentRecipientInfoV14 rows point at this table and, as their cascade declares, are deleted
 * along with it. Comparison chains to AbstractAttachmentV14.areContentTheSame and then checks the
 * message link and the status.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.FyleV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedIdentityV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OutboundMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundAttachmentV14.TABLE_NAME)
public class OutboundAttachmentV14 extends AbstractAttachmentV14<OutboundAttachmentV14> implements Table {

    public static final String TABLE_NAME = "outbound_attachment_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundAttachmentV14, OutboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundAttachmentV14, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Saved by constant name through DataType.ENUM_NAME. Adding or reordering constants leaves
     * saved rows readable, but renaming or removing one leaves existing rows holding a name that
     * matches no constant.
     */
    public enum Status implements IComparable<Status> {
        CANCELLED,
        FAILED,
        NO_CONTACT_RECIPIENTS,
        COPYING,
        DRAFT_READY,
        UNPROCESSED,
        UPLOADING,
        SENT,
        DELIVERED,
        READ,
        UNTRANSFERRED
    }


    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV14 fkMessage;

    /**
     * Declared non-null, so every saved outbound attachment needs a status, although the
     * constructor accepts whatever it is given, including null.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    public OutboundAttachmentV14() {
        super();
    }

    public OutboundAttachmentV14(long genId) {
        super(genId);
    }

    /**
     * Unlike the received-attachment subclasses, this constructor takes the message before the
     * status and has no engine message identifier.
     */
    public OutboundAttachmentV14(long genId,
                                 FyleV14 fyle,
                                 OwnedIdentityV14 ownedIdentity,
                                 DiscussionV14 discussion,
                                 long size,
                                 String filename,
                                 String mimeType,
                                 String thumbnailPath,
                                 boolean thumbnailComputationFailed,
                                 int idx,
                                 OutboundMessageV14 message,
                                 Status status) {
        super(genId,
                fyle,
                ownedIdentity,
                discussion,
                size,
                filename,
                mimeType,
                thumbnailPath,
                thumbnailComputationFailed,
                idx);
        this.fkMessage = message;
        this.status = status;
    }

    public Id<OutboundMessageV14> getMessageId() {
        return fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    protected Class<OutboundAttachmentV14> getClazz() {
        return OutboundAttachmentV14.class;
    }

    @Override
    public String toString() {
        return String.format("OutboundAttachment[%s]", getItemId());
    }

    /**
     * After equals passes and the cast, the parent method compares the shared columns, repeating
     * the equals check. The message link is then compared with Objects.equals and the status with
     * ==, which is exact for enum constants.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundAttachmentV14 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) &&
                Objects.equals(fkMessage, casted.fkMessage) &&
                status == casted.status;
    }
}
