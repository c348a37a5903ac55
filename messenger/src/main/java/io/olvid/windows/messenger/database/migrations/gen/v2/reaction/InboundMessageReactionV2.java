/*
 * Maps rows of inbound_message_reaction_table, each a reaction from a sender on an inbound
 * message. It reuses the sender, emoji and timestamp columns of AbstractReactionV2 and adds a
 * required fk_message reference. The full constructor passes the shared values up before setting
 * the message, and areContentTheSame extends the parent comparison with that reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.InboundMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = InboundMessageReactionV2.TABLE_NAME)
public class InboundMessageReactionV2 extends AbstractReactionV2<InboundMessageReactionV2> implements Table {
    public static final String TABLE_NAME = "inbound_message_reaction_table";

    // Used by ORMLite when it reads rows back; fkMessage stays null until it is filled.
    public InboundMessageReactionV2() {
        super();
    }

    public InboundMessageReactionV2(long genId) {
        super(genId);
    }

    public InboundMessageReactionV2(long genId,
                                    IdentityRefV2 sender,
                                    String emoji,
                                    long timestamp,
                                    InboundMessageV2 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    // region generated

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageReactionV2, InboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // Required reference into inbound_message_table with ON DELETE CASCADE, so deleting a message
    // row also deletes its reactions; being uniqueCombo, it forms one unique pair with fk_sender.
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV2 fkMessage;

    // endregion

    // region Enrichments

    // region getters

    public Id<InboundMessageV2> getMessageId() {
        // Returns only the referenced message's id; throws if fkMessage was never set.
        return fkMessage.getItemId();
    }

    // endregion

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("InboundMessageReaction[%s]", this.getItemId());
    }

    // endregion

    // region Check contents

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        InboundMessageReactionV2 casted = getClazz().cast(obj);
        // super.areContentTheSame repeats the equals check and compares sender, emoji and
        // timestamp; the message reference is compared only when those all match.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkMessage, casted.fkMessage);
    }

    // endregion

    @SuppressWarnings("unchecked")
    @Override
    protected Class<InboundMessageReactionV2> getClazz() {
        // Supplies the class the parent casts to in its content check.
        return InboundMessageReactionV2.class;
    }

}
