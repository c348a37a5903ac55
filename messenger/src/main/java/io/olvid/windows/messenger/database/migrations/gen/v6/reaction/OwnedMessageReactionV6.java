/*
 * Maps reactions on owned messages to owned_message_reaction_table, extending the sender, emoji
 * and timestamp columns of AbstractReactionV6 with a required owned message reference. Content
 * equality checks the base fields and then that reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

// This Entity is Immutable

@DatabaseTable(tableName = OwnedMessageReactionV6.TABLE_NAME)
public class OwnedMessageReactionV6 extends AbstractReactionV6<OwnedMessageReactionV6> implements Table {
    public static final String TABLE_NAME = "owned_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageReactionV6, OwnedMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * With fk_sender, this column makes up the unique index, so one sender keeps a single reaction
     * row per owned message. Deleting the owned message cascades to its reactions.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV6 fkMessage;

    // Necessary for ORMLite
    public OwnedMessageReactionV6() { super(); }

    // For Fast Objects
    @SuppressWarnings("unused")
    public OwnedMessageReactionV6(long genId) { super(genId); }

    public OwnedMessageReactionV6(long genId, IdentityRefV6 senderRef, String emoji, long timestamp, OwnedMessageV6 message) {
        super(genId, senderRef, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Throws NullPointerException if the id-only constructor left fkMessage null.
     */
    public Id<OwnedMessageV6> getMessageId() {
        return fkMessage.getItemId();
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", this.getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        // The base areContentTheSame performs the same equals check again, then compares sender,
        // emoji and timestamp before fkMessage is compared here.
        if (!this.equals(obj)) return false;
        var other = this.getClazz().cast(obj);
        return super.areContentTheSame(obj) && Objects.equals(fkMessage, other.fkMessage);
    }

    /**
     * Returns the class the inherited cast in areContentTheSame relies on.
     */
    @Override
    protected Class<OwnedMessageReactionV6> getClazz() {
        return OwnedMessageReactionV6.class;
    }
}
