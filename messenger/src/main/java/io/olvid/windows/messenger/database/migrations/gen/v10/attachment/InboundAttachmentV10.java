/*
 * Maps one row of inbound_attachment_table in the v10 schema: an attachment received with one
 * inbound message. The download status, the engine identifier and the shared attachment fields
 * come from ReceivedAttachmentV10 and its parent. This class adds only the message link, its
 * column handle, and a class token that the parent's generic content comparison uses for its cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.attachment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.FyleV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundAttachmentV10.TABLE_NAME)
public class InboundAttachmentV10 extends ReceivedAttachmentV10<InboundAttachmentV10> implements Table {
    // region Generated
    public static final String TABLE_NAME = "inbound_attachment_table";

    /**
     * The column definition makes the database reject any row without a message. It also deletes
     * every attachment row of a message when that inbound_message_table row is deleted, so the
     * attachments need no separate cleanup.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundAttachmentV10, InboundMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    // endregion
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV10 fkMessage;

    // region Constructors

    public InboundAttachmentV10() {
    }

    public InboundAttachmentV10(long genId) {
        super(genId);
    }

    public InboundAttachmentV10(
            long genId,
            FyleV10 fyle,
            OwnedIdentityV10 ownedIdentity,
            DiscussionV10 discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            Status status,
            byte[] engineMessageIdentifier,
            InboundMessageV10 message
    ) {
        super(
                genId,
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
                engineMessageIdentifier
        );
        // ORMLite stores only the message's gen_id in fk_message, so a row read back gets a
        // message object with just its id filled unless it is refreshed.
        this.fkMessage = message;
    }

    // endregion

    // region Getters

    public Id<InboundMessageV10> getMessageId() {
        // Throws NullPointerException when fkMessage was never set, as after the no-arg or
        // genId-only constructor.
        return this.fkMessage.getItemId();
    }

    // endregion

    // region Override

    @Override
    public String toString() {
        return String.format("InboundAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only between objects that equals already matches; a mismatch returns
        // false before the cast below is reached.
        if (!this.equals(obj)) {
            return false;
        }
        InboundAttachmentV10 casted = this.getClazz().cast(obj);
        // super repeats the equals check, then compares status, the engine identifier and the
        // inherited fields. The message link is compared here with Objects.equals, so two null
        // links count as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundAttachmentV10> getClazz() {
        return InboundAttachmentV10.class;
    }

    // endregion
}
