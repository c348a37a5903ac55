/*
 * Maps the columns that all three V12 message-metadata tables share: a long timestamp and an
 * optional foreign key to the identity reference of whoever deleted. Subclasses bind it to a
 * concrete table and add the message foreign key and kind. They also call super.areContentTheSame,
 * so these shared columns are compared along with their own. The static Column descriptors reuse
 * the same name constants as the @DatabaseField annotations, so a descriptor and its mapped field
 * always name the same column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV12<T extends AbstractMessageMetadataV12<T>>
extends AbstractTableGenerated<T>
implements Table
{

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataV12<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV12<?>, IdentityRefV12> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    /**
     * No-argument constructor for ORMLite, which creates the instance and then fills the annotated
     * fields from a row.
     */
    public AbstractMessageMetadataV12() {}

    protected AbstractMessageMetadataV12(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV12(
        long genId,

        long timestamp,
        IdentityRefV12 deleter
    ) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Empty when no deleter is set. This includes the case where the referenced identity row was
     * removed, because the column's ON DELETE SET NULL clears it.
     */
    public Optional<Id<IdentityRefV12>> getDeleterId() {
        return Optional
            .ofNullable(this.fkDeleter)
            .map(IdentityRefV12::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", this.getItemId());
    }

    @DatabaseField(
        columnName = TIMESTAMP_NAME,
        dataType = DataType.LONG
    )
    protected long timestamp;

    @DatabaseField(
        columnName = FK_DELETER_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_DELETER_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL"
    )
    protected IdentityRefV12 fkDeleter;

    /**
     * Content is compared only once equals holds. The cast through the subclass's getClazz gives
     * access to the other object's protected timestamp and deleter fields.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        return this.timestamp == casted.timestamp
            && Objects.equals(this.fkDeleter, casted.fkDeleter);
    }
}
