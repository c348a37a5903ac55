/*
 * Concrete base for the owned ephemerality table, with the same shape as the outbound one: the
 * shared ephemerality columns plus a boolean retain_wiped_message column. ALL_FIELDS extends the
 * parent list with that name, and the references list records that OwnedMessage rows point at this
 * table through a foreign key. The full constructor fills the parent columns first and then the
 * flag. Content comparison adds the flag to the parent's check.
 */
package io.olvid.windows.messenger.database.tables.gen.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class OwnedMessageEphemeralInfoGenerated<T extends OwnedMessageEphemeralInfoGenerated<T>>
    extends AbstractMessageEphemeralInfoGenerated<T>
    implements Table {
    /**
     * Name of the database table that rows of this type are stored in.
     */
    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";

    /**
     * Typed to OwnedMessageEphemeralInfo, so this handle applies only to queries on this table,
     * not on the outbound one that uses the same column name.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfo> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);


    /**
     * Seven names: the parent's six followed by retain_wiped_message.
     */
    public static final List<String> ALL_FIELDS
        = List.copyOf(new ArrayList<>(AbstractMessageEphemeralInfoGenerated.ALL_FIELDS) {
        {
            add(RETAIN_WIPED_MESSAGE_NAME);
        }
    });

    public static final List<TableReference<?, OwnedMessageEphemeralInfo>> references
        = List.copyOf(new ArrayList<>() {
        {
            // OwnedMessage rows refer to this table through FK_OWNED_MESSAGE_EPHEMERAL_INFO, and
            // the function reads that id from a message row.
            add(new TableReference<>(OwnedMessage.class, OwnedMessage.FK_OWNED_MESSAGE_EPHEMERAL_INFO, x -> x.getOwnedMessageEphemeralInfoId()));
        }
    });

    public OwnedMessageEphemeralInfoGenerated() {
        super();
    }

    public OwnedMessageEphemeralInfoGenerated(long genId) {
        super(genId);
    }

    public OwnedMessageEphemeralInfoGenerated(long genId,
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

        // Set after the parent constructor has filled the shared columns.
        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Two rows match only if they share class and genId, agree on every shared column and have
        // the same retain flag.
        return super.areContentTheSame(obj) &&
            retainWipedMessage == casted.retainWipedMessage;
    }
}
