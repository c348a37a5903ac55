/*
 * Concrete base for the outbound ephemerality table, adding one boolean column,
 * retain_wiped_message, to the shared ephemerality columns. ALL_FIELDS extends the parent list
 * with that name, and the references list records that OutboundMessage rows point at this table
 * through a foreign key. The full constructor fills the parent columns first and then the flag.
 * Content comparison adds the flag to the parent's check.
 */
package io.olvid.windows.messenger.database.tables.gen.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class OutboundMessageEphemeralInfoGenerated<T extends OutboundMessageEphemeralInfoGenerated<T>>
    extends AbstractMessageEphemeralInfoGenerated<T>
    implements Table {
    /**
     * Name of the database table that rows of this type are stored in.
     */
    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

    /**
     * Unlike the shared columns, this handle is typed to OutboundMessageEphemeralInfo, so it
     * applies only to queries on this table.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);


    /**
     * Seven names: the parent's six followed by retain_wiped_message.
     */
    public static final List<String> ALL_FIELDS
        = List.copyOf(new ArrayList<>(AbstractMessageEphemeralInfoGenerated.ALL_FIELDS) {
        {
            add(RETAIN_WIPED_MESSAGE_NAME);
        }
    });

    public static final List<TableReference<?, OutboundMessageEphemeralInfo>> references
        = List.copyOf(new ArrayList<>() {
        {
            // OutboundMessage rows refer to this table through FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO,
            // and the function reads that id from a message row.
            add(new TableReference<>(OutboundMessage.class, OutboundMessage.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, x -> x.getOutboundMessageEphemeralInfoId()));
        }
    });

    public OutboundMessageEphemeralInfoGenerated() {
        super();
    }

    public OutboundMessageEphemeralInfoGenerated(long genId) {
        super(genId);
    }

    public OutboundMessageEphemeralInfoGenerated(long genId,
                                                 boolean readOnce,
                                                 Long visibilityDuration,
                                                 Long existenceDuration,
                                                 Long visibilityTimestamp,
                                                 Long existenceTimestamp,
                                                 boolean retainWipedMessage) {
        super(genId,
            readOnce,
            visibilityDuration,
            existenceDuration,
            visibilityTimestamp,
            existenceTimestamp);

        // Set after the super call, because Java requires the parent constructor to run first.
        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // The parent call repeats the id check and compares the shared columns, so the flag is
        // compared only when those all match.
        return super.areContentTheSame(obj) &&
            retainWipedMessage == casted.retainWipedMessage;
    }
}
