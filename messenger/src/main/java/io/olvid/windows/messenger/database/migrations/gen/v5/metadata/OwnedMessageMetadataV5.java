/*
 * Maps ORMLite rows of owned_message_metadata_table, recording timestamped events of a given Kind
 * against rows of owned_message_table. Structure and behaviour match the inbound and outbound
 * variants: the abstract base supplies timestamp, optional deleter and their comparison, this
 * class adds the mandatory message reference and kind, and getClazz gives the base the concrete
 * class for its cast. Its Kind has eight constants, the most of the three variants.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV5.TABLE_NAME)
public class OwnedMessageMetadataV5 extends AbstractMessageMetadataV5<OwnedMessageMetadataV5> implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageMetadataV5, OwnedMessageV5> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV5, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


    /**
     * The foreign key cascades, so deleting an owned message deletes its metadata too, and NOT
     * NULL means every row must name a message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition =  "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV5 fkMessage;

    /**
     * canBeNull=false plus ENUM_NAME: each row stores a constant name, which must stay matched to
     * an existing Kind constant for the row to map back.
     */
    @DatabaseField(columnName = KIND_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END;
    }

    /**
     * Required by ORMLite to instantiate rows it reads; fields are filled afterwards.
     */
    public OwnedMessageMetadataV5() {
        super();
    }

    public OwnedMessageMetadataV5(long genId) {
        super(genId);
    }

    public OwnedMessageMetadataV5(long genId,
                                  long timestamp,
                                  IdentityRefV5 deleter,
                                  OwnedMessageV5 message,
                                  Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Requires fkMessage to be set, as after a load or the full constructor; on an instance from
     * the id-only or no-argument constructor it throws a NullPointerException.
     */
    public Id<OwnedMessageV5> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // With two rows that equals accepts, same timestamp and deleter but kinds EDITED and
        // WIPED, the chain passes the base check and message comparison and returns false at kind.
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage) &&
                this.kind == casted.kind;
    }

    @Override
    protected Class<OwnedMessageMetadataV5> getClazz() {
        return OwnedMessageMetadataV5.class;
    }
}
