/*
 * Maps inbound_message_ephemeral_info_table rows onto the shared ephemeral columns and adds no
 * columns of its own.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings({"unused", "RedundantSuppression"})
@DatabaseTable(tableName = InboundMessageEphemeralInfoV5.TABLE_NAME)
public class InboundMessageEphemeralInfoV5 extends AbstractMessageEphemeralInfoV5<InboundMessageEphemeralInfoV5> implements Table {
    // region GeneratedTableName
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";
    // endregion

    // region EmptyConstructor
    @SuppressWarnings("unused")
    public InboundMessageEphemeralInfoV5() {
        // empty constructor is required
    }
    // endregion

    // region Constructor

    public InboundMessageEphemeralInfoV5(long genId) {
        // Leaves readOnce false and the Long fields null, as the base constructor does.
        super(genId);
    }

    @SuppressWarnings("unused")
    public InboundMessageEphemeralInfoV5(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }
    // endregion

    // region toString
    @Override
    public String toString() {
        // Uses its own label so that log lines tell inbound rows apart from the other ephemeral
        // tables; it still shows only the id.
        return String.format("InboundMessageEphemeralInfo[%s]",
                this.getItemId());
    }
    // endregion

    // region content
    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        InboundMessageEphemeralInfoV5 casted = this.getClazz().cast(obj);
        // With no extra columns, the result is exactly the base comparison, which repeats the
        // equals check and compares the five shared fields.
        return super.areContentTheSame(obj);
    }
    // endregion

    @Override
    protected Class<InboundMessageEphemeralInfoV5> getClazz() {
        // Gives the base class the concrete type for its cast in areContentTheSame.
        return InboundMessageEphemeralInfoV5.class;
    }
}
