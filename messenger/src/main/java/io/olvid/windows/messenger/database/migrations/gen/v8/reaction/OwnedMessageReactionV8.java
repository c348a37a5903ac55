/*
 * Maps reactions on owned messages onto owned_message_reaction_table, adding a message foreign key
 * to the inherited sender, emoji and timestamp columns. fk_message joins fk_sender in ORMLite's
 * uniqueCombo index, so each sender has one reaction row at most per owned message. getClazz tells
 * the shared comparison which type to cast to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OwnedMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

/**
 * Keep this table name and TABLE_NAME in step, because queries built from the constant target
 * whatever name it holds.
 */
@DatabaseTable(tableName = "owned_message_reaction_table")
@SuppressWarnings({"unused", "RedundantSuppression"})
public class OwnedMessageReactionV8 extends AbstractReactionV8<OwnedMessageReactionV8> implements Table {
    // region Table name
    public static final String TABLE_NAME = "owned_message_reaction_table";
    // endregion

    // region Columns
    private static final String FK_MESSAGE_NAME = "fk_message";
    // fk_message references owned_message_table with ON DELETE CASCADE, so enforced deletion of a
    // message also removes its reaction rows.
    public static final Column.ForeignColumn<OwnedMessageReactionV8, OwnedMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // endregion

    // region Fields
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV8 fkMessage;
    // endregion

    public OwnedMessageReactionV8() {
        super();
    }

    public OwnedMessageReactionV8(
        long genId
    ) {
        super(genId);
    }

    public OwnedMessageReactionV8(
        long genId,
        IdentityRefV8 sender,
        String emoji,
        long timestamp,
        OwnedMessageV8 message
    ) {
        super(genId, sender, emoji, timestamp);

        this.fkMessage = message;
    }

    // region getters
    public Id<OwnedMessageV8> getMessageId() {
        // Depends on fkMessage being set, so an id-only instance throws NullPointerException here.
        return this.fkMessage.getItemId();
    }
    // endregion

    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        // The inherited fields are compared first through super, and then the owned message
        // reference.
        return super.areContentTheSame(obj) &&
            Objects.equals(this.fkMessage, casted.fkMessage);
    }

    @Override
    protected Class<OwnedMessageReactionV8> getClazz() {
        return OwnedMessageReactionV8.class;
    }

}
