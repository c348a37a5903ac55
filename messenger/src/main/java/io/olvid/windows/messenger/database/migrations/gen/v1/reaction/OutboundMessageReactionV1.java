/*
 * Maps reactions on outbound messages to outbound_message_reaction_table. It extends the shared
 * sender, emoji and timestamp columns with a required foreign key to an outbound message row.
 * areContentTheSame defers to the base comparison and then compares the message key. getClazz
 * tells the base class which type to cast to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OutboundMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OutboundMessageReactionV1.TABLE_NAME)
public class OutboundMessageReactionV1 extends AbstractReactionV1<OutboundMessageReactionV1> implements Table {

    public static final String TABLE_NAME = "outbound_message_reaction_table";



    private static final String FK_MESSAGE_NAME = "fk_message";

    public static final Column.ForeignColumn<OutboundMessageReactionV1, OutboundMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


    /**
     * Deleting the referenced outbound message row cascades to its reactions. Because this column
     * is in the same uniqueCombo as fk_sender, inserting a second reaction by the same sender on
     * the same message violates the unique constraint.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign=true,index=true, columnDefinition="LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV1 fkMessage;

    /**
     * Required by ORMLite, which instantiates rows with no arguments and then sets the fields.
     */
    public OutboundMessageReactionV1() {}

    public OutboundMessageReactionV1(long genId) {
        super(genId);
    }

    public OutboundMessageReactionV1(long genId,
                                    IdentityRefV1 sender,
                                    String emoji,
                                    long timestamp,
                                    OutboundMessageV1 message) {
        super(genId, sender, emoji, timestamp);
        this.fkMessage = message;
    }

    /**
     * Requires fkMessage to be set; a null field makes this throw NullPointerException.
     */
    public Id<OutboundMessageV1> getMessageId() {
        return fkMessage.getItemId();
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundMessageReactionV1 other = getClazz().cast(obj);
        // Sender, emoji and timestamp are checked by the base call. A reaction with identical
        // values but a different outbound message row yields false.
        return super.areContentTheSame(obj) && Objects.equals(fkMessage, other.fkMessage);
    }


    @Override
    protected Class<OutboundMessageReactionV1> getClazz() {
        return OutboundMessageReactionV1.class;
    }

}
