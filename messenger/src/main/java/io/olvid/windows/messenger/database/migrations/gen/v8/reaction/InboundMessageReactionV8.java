/*
 * Maps reactions on inbound messages onto inbound_message_reaction_table, adding a message foreign
 * key to the inherited sender, emoji and timestamp columns. Because fk_message and the inherited
 * fk_sender are both uniqueCombo, one sender can have only one reaction row per inbound message.
 * getClazz names the type that the base comparison casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.InboundMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

/**
 * This table name and TABLE_NAME must stay identical, or queries built from the constant will miss
 * the mapped table.
 */
@DatabaseTable(tableName = "inbound_message_reaction_table")
@SuppressWarnings({"unused", "RedundantSuppression"})
public class InboundMessageReactionV8 extends AbstractReactionV8<InboundMessageReactionV8> implements Table {
    // region Table name
    public static final String TABLE_NAME = "inbound_message_reaction_table";
    // endregion

    // region Columns
    private static final String FK_MESSAGE_NAME = "fk_message";
    // The fk_message column is declared with ON DELETE CASCADE, so where the database enforces
    // foreign keys, deleting an inbound message row deletes its reactions.
    public static final Column.ForeignColumn<InboundMessageReactionV8, InboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // endregion

    // region Fields
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV8 fkMessage;
    // endregion

    public InboundMessageReactionV8() {
        super();
    }

    public InboundMessageReactionV8(
        long genId
    ) {
        super(genId);
    }

    public InboundMessageReactionV8(
        long genId,
        IdentityRefV8 sender,
        String emoji,
        long timestamp,
        InboundMessageV8 message
    ) {
        super(genId, sender, emoji, timestamp);

        this.fkMessage = message;
    }

    // region getters
    public Id<InboundMessageV8> getMessageId() {
        // Throws NullPointerException when fkMessage is unset, as after the id-only constructor.
        return this.fkMessage.getItemId();
    }
    // endregion

    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        // The base call repeats the equals check and compares sender, emoji and timestamp. Only
        // then is the message reference compared.
        return super.areContentTheSame(obj) &&
            Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<InboundMessageReactionV8> getClazz() {
        return InboundMessageReactionV8.class;
    }

}
