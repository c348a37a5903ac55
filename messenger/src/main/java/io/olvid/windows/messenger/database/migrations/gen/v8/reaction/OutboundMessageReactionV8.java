/*
 * Maps reactions on outbound messages onto outbound_message_reaction_table, adding a message
 * foreign key to the inherited sender, emoji and timestamp columns. The uniqueCombo flag on
 * fk_message, together with the one on fk_sender, limits each sender to one reaction row per
 * outbound message. getClazz supplies the runtime type for the base content comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OutboundMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

/**
 * The annotation's table name has to match TABLE_NAME so that queries built from the constant
 * reach this table.
 */
@DatabaseTable(tableName = "outbound_message_reaction_table")
@SuppressWarnings({"unused", "RedundantSuppression"})
public class OutboundMessageReactionV8 extends AbstractReactionV8<OutboundMessageReactionV8> implements Table {
    // region Table name
    public static final String TABLE_NAME = "outbound_message_reaction_table";
    // endregion

    // region Columns
    private static final String FK_MESSAGE_NAME = "fk_message";
    // The column definition for fk_message cascades deletes from outbound_message_table when
    // foreign keys are enforced, so reactions do not outlive their message.
    public static final Column.ForeignColumn<OutboundMessageReactionV8, OutboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // endregion

    // region Fields
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV8 fkMessage;
    // endregion

    public OutboundMessageReactionV8() {
        super();
    }

    public OutboundMessageReactionV8(
        long genId
    ) {
        super(genId);
    }

    public OutboundMessageReactionV8(
        long genId,
        IdentityRefV8 sender,
        String emoji,
        long timestamp,
        OutboundMessageV8 message
    ) {
        super(genId, sender, emoji, timestamp);

        this.fkMessage = message;
    }

    // region getters
    public Id<OutboundMessageV8> getMessageId() {
        // An instance built with only an id has no message reference, and this throws
        // NullPointerException.
        return this.fkMessage.getItemId();
    }
    // endregion

    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        // Sender, emoji and timestamp are checked through the base first; a different message
        // reference alone still gives false.
        return super.areContentTheSame(obj) &&
            Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OutboundMessageReactionV8> getClazz() {
        return OutboundMessageReactionV8.class;
    }

}
