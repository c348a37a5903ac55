/*
 * Maps the outbound ephemeral-info table: every column of the shared base plus a
 * retain_wiped_message flag. The full constructor fills the base fields through super before
 * setting the flag. areContentTheSame extends the base field comparison with that flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV4.TABLE_NAME)
public class OutboundMessageEphemeralInfoV4 extends AbstractMessageEphemeralInfoV4<OutboundMessageEphemeralInfoV4> implements Table {
    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";
    /**
     * Used by both the RETAIN_WIPED_MESSAGE constant and the field's annotation, keeping the two
     * on the same column.
     */
    private final static String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<OutboundMessageEphemeralInfoV4> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    // constructor for daos only; instances should be created using the public constructor
    public OutboundMessageEphemeralInfoV4() { }

    // new entry creation
    public OutboundMessageEphemeralInfoV4(long id) {
        super(id);
    }

    /**
     * Only this constructor sets the flag in the shown code, as no setter is declared; otherwise
     * it changes only when ORMLite fills the field from a row.
     */
    public OutboundMessageEphemeralInfoV4(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    /**
     * Primitive boolean: false for instances built by the no-arg or id-only constructor until a
     * row is loaded into them.
     */
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    @SuppressWarnings("unused")
    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    protected Class<OutboundMessageEphemeralInfoV4> getClazz() {
        return OutboundMessageEphemeralInfoV4.class;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * The cast is reached only after equals succeeds; the result requires both the base ephemeral
     * fields and retainWipedMessage to match, so two rows differing only in the flag are reported
     * as different.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object))
            return false;
        OutboundMessageEphemeralInfoV4 cast = getClazz().cast(object);

        return super.areContentTheSame(object)
                && this.retainWipedMessage == cast.retainWipedMessage;
    }
}
