/*
 * Binds the shared ephemerality columns to the inbound table without adding any column of its own.
 * It supplies the table name, a `toString` label and `getClazz()`, which the base class needs for
 * its typed cast in `areContentTheSame`.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

/**
 * ORMLite reads the table name from the constant below.
 */
@DatabaseTable(tableName = InboundMessageEphemeralInfoV2.TABLE_NAME)
public class InboundMessageEphemeralInfoV2 extends AbstractMessageEphemeralInfoV2<InboundMessageEphemeralInfoV2> implements Table {

    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

    public InboundMessageEphemeralInfoV2() {
        super();
    }

    public InboundMessageEphemeralInfoV2(long id) {
        super(id);
    }

    public InboundMessageEphemeralInfoV2(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    // region Override

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        InboundMessageEphemeralInfoV2 otherInboundMessageEphemeralInfo = getClazz().cast(other);
        // The result depends only on the base comparison, which repeats the `equals` check and
        // compares the five shared columns.
        return super.areContentTheSame(other);
    }

    /**
     * Returning this class lets the base cast yield an `InboundMessageEphemeralInfoV2`.
     */
    @Override
    protected Class<InboundMessageEphemeralInfoV2> getClazz() {
        return InboundMessageEphemeralInfoV2.class;
    }

    // endregion
}
