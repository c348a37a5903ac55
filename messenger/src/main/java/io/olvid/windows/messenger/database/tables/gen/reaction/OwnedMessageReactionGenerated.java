/*
 * Declares owned_message_reaction_table: the reaction columns inherited from
 * AbstractReactionGenerated plus a required link to the owned message that was reacted to.
 * Constructors forward the shared values and store the link, getMessageId exposes its id, and
 * areContentTheSame adds it to the parent's checks.
 */
package io.olvid.windows.messenger.database.tables.gen.reaction;

import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class OwnedMessageReactionGenerated<T extends OwnedMessageReactionGenerated<T>> extends AbstractReactionGenerated<T> implements Table {
    // region owned_message_reaction_table

    public static final String TABLE_NAME = "owned_message_reaction_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageReaction, OwnedMessage> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    /**
     * Empty: no table is recorded as referencing this table.
     */
    public static final List<TableReference<?, OwnedMessageReaction>> references = List.of();

    // endregion

    // region Fields

    public static final List<String> ALL_FIELDS = List.copyOf(new ArrayList<>(AbstractReactionGenerated.ALL_FIELDS) {{
        // Gives ALL_FIELDS as base names, fk_sender, emoji, timestamp, fk_message, in that order.
        add(FK_MESSAGE_NAME);
    }});

    /**
     * Required, indexed link to owned_message_table with ON DELETE CASCADE, so deleting the
     * message deletes its reactions. Paired with fk_sender as uniqueCombo, it permits one row per
     * sender per owned message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessage fkMessage;

    // endregion

    // region Constructors

    /// OrmLite constructor
    public OwnedMessageReactionGenerated() {
        super();
    }

    /// Database fetch constructor
    public OwnedMessageReactionGenerated(long genId) {
        // Leaves fkMessage null; only the id is assigned.
        super(genId);
    }

    /// Items constructor
    public OwnedMessageReactionGenerated(long genId, IdentityRef fkSender, String emoji, long timestamp, OwnedMessage fkMessage) {
        super(genId, fkSender, emoji, timestamp);

        this.fkMessage = fkMessage;
    }

    // endregion

    // region Getters & Setter

    public Id<OwnedMessage> getMessageId() {
        // Throws NullPointerException if fkMessage is null.
        return fkMessage.getItemId();
    }

    // endregion

    // region Override Methods

    @Override
    public String toString() {
        return String.format("OwnedMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!Objects.equals(this, other)) {
            return false;
        }

        // Reached only when equals holds, so the cast matches the runtime class.
        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(other);

        // The parent compares sender, emoji and timestamp first; fkMessage is compared with
        // Objects.equals last.
        return super.areContentTheSame(other) &&
                Objects.equals(this.fkMessage, casted.fkMessage);
    }

    // endregion
}
