/*
 * Concrete base for the inbound ephemerality table: it adds no columns, so ALL_FIELDS holds the
 * same six names as its parent. The references list records that InboundMessage rows point at this
 * table through a foreign key, together with a way to read the referenced id from such a row.
 * Content comparison is the parent's check unchanged.
 */
package io.olvid.windows.messenger.database.tables.gen.ephemerality;

import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class InboundMessageEphemeralInfoGenerated<T extends InboundMessageEphemeralInfoGenerated<T>>
    extends AbstractMessageEphemeralInfoGenerated<T>
    implements Table {
    /**
     * Name of the database table that rows of this type are stored in.
     */
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";


    /**
     * Empty initializer, so this is an immutable copy of the parent's list.
     */
    public static final List<String> ALL_FIELDS
        = List.copyOf(new ArrayList<>(AbstractMessageEphemeralInfoGenerated.ALL_FIELDS) {
        {
        }
    });

    /**
     * Each TableReference pairs a referencing class with its foreign-key column and a function
     * that reads the referenced id from one of its rows.
     */
    public static final List<TableReference<?, InboundMessageEphemeralInfo>> references
        = List.copyOf(new ArrayList<>() {
        {
            add(new TableReference<>(InboundMessage.class, InboundMessage.FK_INBOUND_MESSAGE_EPHEMERAL_INFO, x -> x.getInboundMessageEphemeralInfoId()));
        }
    });

    public InboundMessageEphemeralInfoGenerated() {
        super();
    }

    public InboundMessageEphemeralInfoGenerated(long genId) {
        super(genId);
    }

    public InboundMessageEphemeralInfoGenerated(long genId,
                                                boolean readOnce,
                                                Long visibilityDuration,
                                                Long existenceDuration,
                                                Long visibilityTimestamp,
                                                Long existenceTimestamp) {
        super(genId,
            readOnce,
            visibilityDuration,
            existenceDuration,
            visibilityTimestamp,
            existenceTimestamp);

    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // With no columns of its own, content equality is whatever the parent reports.
        return super.areContentTheSame(obj);
    }
}
