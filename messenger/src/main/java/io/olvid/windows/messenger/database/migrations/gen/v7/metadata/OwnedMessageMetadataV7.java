/*
 * Maps the metadata table for owned messages, one row per event of a given Kind on one owned
 * message at a timestamp. The optional deleter comes from the base class. Its Kind set is the
 * widest of the three tables. The Column descriptors give query column names over the annotated
 * fields that ORMLite reads and writes. areContentTheSame adds the message key and kind to the
 * base comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.OwnedMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV7.TABLE_NAME)
public class OwnedMessageMetadataV7 extends AbstractMessageMetadataV7<OwnedMessageMetadataV7> implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The fk_message column it names is NOT NULL and references owned_message_table with ON DELETE
     * CASCADE, so a deleted owned message takes its metadata rows with it.
     */
    public static final Column.ForeignColumn<OwnedMessageMetadataV7, OwnedMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV7, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * Stored as constant names (ENUM_NAME): order can change freely, but a renamed or removed
     * constant no longer matches names already stored in rows.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    }


    // region fields
    @DatabaseField(columnName = "fk_message", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV7 fkMessage;
    /**
     * The schema makes this column NOT NULL, so inserting a row with a null kind fails.
     */
    @DatabaseField(columnName = "kind", canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;
    // endregion

    // region constructors
    public OwnedMessageMetadataV7() {
        super();
    }

    public OwnedMessageMetadataV7(long genId) {
        super(genId);
    }

    /**
     * message and kind must be non-null because their columns are NOT NULL; deleter may be null.
     */
    public OwnedMessageMetadataV7(long genId, long timestamp, IdentityRefV7 deleter, OwnedMessageV7 message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }
    // endregion

    // region accessors
    public Id<OwnedMessageV7> getMessageId() {
        // Throws NullPointerException if fkMessage was never set. After ORMLite reads a row, the
        // foreign object has its id, which is all this needs.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }
    // endregion

    // region toString
    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", getItemId());
    }
    // endregion

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        @SuppressWarnings("unchecked") OwnedMessageMetadataV7 o = getClazz().cast(other);
        // super.areContentTheSame checks equals again plus timestamp and deleter; the message key
        // then uses Objects.equals and the kind uses ==, which is exact for enum constants.
        return super.areContentTheSame(other) && Objects.equals(this.fkMessage, o.fkMessage) && this.kind == o.kind;
    }
    // endregion
    @Override
    protected Class<OwnedMessageMetadataV7> getClazz() {
        // Gives the base class the concrete type for its cast in areContentTheSame.
        return OwnedMessageMetadataV7.class;
    }
}
