/*
 * Maps rows of outbound_message_reaction_table, each a reaction on an outbound message. The
 * sender, emoji and timestamp columns come from AbstractReactionV2, and this table adds a required
 * fk_message reference. Its constructors hand the shared values to the parent and then set the
 * message, and its content check appends the message reference to the parent's field comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OutboundMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = OutboundMessageReactionV2.TABLE_NAME)
public class OutboundMessageReactionV2 extends AbstractReactionV2<OutboundMessageReactionV2> implements Table {
    public static final String TABLE_NAME = "outbound_message_reaction_table";

    // ORMLite builds rows it reads back through this constructor; the message reference is null
    // until set.
    public OutboundMessageReactionV2() {
        super();
    }

    public OutboundMessageReactionV2(long genId) {
        super(genId);
    }

    public OutboundMessageReactionV2(long genId,
                                     IdentityRefV2 sender,
                                     String emoji,
                                     long timestamp,
                                     OutboundMessageV2 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    // region generated

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageReactionV2, OutboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // Points into outbound_message_table and cascades on delete, so removing an outbound message
    // row removes its reactions too; together with fk_sender it makes one unique combination, one
    // reaction row per sender and message.
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV2 fkMessage;

    // endregion

    // region Enrichments

    // region getters

    public Id<OutboundMessageV2> getMessageId() {
        // Only the message id is read, which is set even when ORMLite has not loaded the whole
        // row; a null fkMessage throws.
        return fkMessage.getItemId();
    }

    // endregion

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", this.getItemId());
    }

    // endregion

    // region Check contents

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        OutboundMessageReactionV2 casted = getClazz().cast(obj);
        // Sender, emoji and timestamp are checked by the parent first, after its own equals check;
        // the message reference is compared last.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    // endregion

    @SuppressWarnings("unchecked")
    @Override
    protected Class<OutboundMessageReactionV2> getClazz() {
        // Gives the parent the type to cast the compared object to.
        return OutboundMessageReactionV2.class;
    }

}
