/*
 * Shared ORMLite mapping for the message-metadata rows of schema version 14. Each row carries a
 * long timestamp and an optional link to an identity_ref_table row. Subclasses add their own
 * message link and kind, and supply their concrete class through getClazz. Their content
 * comparison runs their own equality check first and then chains to the one here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV14<T extends AbstractMessageMetadataV14<T>> extends AbstractTableGenerated<T> implements Table {

    @SuppressWarnings("SpellCheckingInspection")
    private static final String TIMESTAMP_NAME = "timestamp";
    @SuppressWarnings("unused")
    public static final Column.longColumn<AbstractMessageMetadataV14<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String FK_DELETER_NAME = "fk_deleter";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractMessageMetadataV14<?>, IdentityRefV14> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV14 fkDeleter;


    /**
     * No-argument constructor needed by ORMLite, which creates instances reflectively and then
     * fills the annotated fields.
     */
    public AbstractMessageMetadataV14() {
    }

    /**
     * Leaves timestamp at 0 and the deleter null.
     */
    protected AbstractMessageMetadataV14(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV14(long genId, long timestamp, IdentityRefV14 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    @SuppressWarnings("unused")
    public long getTimestamp() {
        return timestamp;
    }

    @SuppressWarnings("unused")
    public Optional<Id<IdentityRefV14>> getDeleterId() {
        // Gives an empty Optional when no deleter is set, for example after the referenced
        // identity row was deleted.
        return Optional.ofNullable(fkDeleter).map(IdentityRefV14::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }


    @Override
    public boolean areContentTheSame(Object o) {
        // Content is compared only for rows that equals already accepts, so the cast below is
        // reached only after that check.
        if (!equals(o)) {
            return false;
        }
        T other = getClazz().cast(o);
        // Objects.equals makes two rows that both have no deleter match.
        return timestamp == other.timestamp
                && Objects.equals(fkDeleter, other.fkDeleter);
    }
}
