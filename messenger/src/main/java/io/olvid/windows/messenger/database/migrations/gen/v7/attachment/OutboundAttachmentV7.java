/*
 * Maps one row of the outbound attachment table in the v7 migration schema. It extends
 * AbstractAttachmentV7 directly rather than ReceivedAttachmentV7, so it declares its own status
 * column and enum and carries no engine message identifier. Rows link to the outbound message that
 * owns them through a required, cascading foreign key. Column descriptors and annotated fields
 * share name constants, so queries and persisted columns stay aligned. areContentTheSame chains to
 * the parent comparison, then checks the message link and status.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.FyleV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedIdentityV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.OutboundMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundAttachmentV7.TABLE_NAME)
public class OutboundAttachmentV7 extends AbstractAttachmentV7<OutboundAttachmentV7> implements Table {
    public static final String TABLE_NAME = "outbound_attachment_table";

    // region column fields
    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<OutboundAttachmentV7, OutboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    private static final String STATUS_NAME = "status";

    /**
     * Typed handle on the status column, used to build queries on this table.
     */
    public static final Column.ObjectColumn<OutboundAttachmentV7, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


    /**
     * NOT NULL reference to outbound_message_table(gen_id); deleting a message row cascades to its
     * attachment rows.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV7 fkMessage;

    /**
     * ENUM_NAME stores the constant's name as text, and the column rejects null.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    //endregion

    // region sub classes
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
        ;
    }
    //endregion

    // region constructors
    public OutboundAttachmentV7() {
        super();
    }

    public OutboundAttachmentV7(long genId) {
        super(genId);
    }

    public OutboundAttachmentV7(long genId, FyleV7 fyle, OwnedIdentityV7 ownedIdentity, DiscussionV7 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV7 message, Status status) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.fkMessage = message;
        // Both message and status must be non-null before insert, since both columns are NOT NULL.
        this.status = status;
    }
    // endregion

    // region table Implementation
    public Id<OutboundMessageV7> getMessageId() {
        // Throws NullPointerException if no message was set, for example after the genId-only
        // constructor.
        return this.fkMessage.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Changes only the in-memory object; the row keeps its old status until it is updated through
     * a DAO.
     */
    public void setStatus(Status status) {
        this.status = status;
    }
    // endregion

    // region Object override
    @Override
    public String toString() {return String.format("OutboundAttachment[%s]",this.getItemId());}
    // endregion

    // region table Implementation
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        OutboundAttachmentV7 casted = getClazz().cast(obj);

        // Enum constants are singletons, so == is enough for status, while the message link uses
        // Objects.equals to allow two nulls.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage) &&
                this.status == casted.status;
    }
    // endregion

    // region getters
    @Override
    protected Class<OutboundAttachmentV7> getClazz() {
        // Concrete class handed to the parent for the cast in areContentTheSame.
        return OutboundAttachmentV7.class;
    }


    // endregion
}
