/*
 * Shared base for the three message-metadata table rows of schema version 5, mapped with ORMLite.
 * It holds the event timestamp and an optional reference to an identity_ref_table row (the
 * deleter), and exposes column descriptors for both. Subclasses add their own message reference
 * and kind, supply their concrete class through getClazz, and chain their content comparison onto
 * the one here, so timestamp and deleter are compared in one place for all of them.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * The self-referential type parameter lets the generated base table class and getClazz work with
 * the concrete subclass type rather than this abstract one.
 */
public abstract class AbstractMessageMetadataV5<T extends AbstractMessageMetadataV5<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataV5<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV5<?>, IdentityRefV5> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    /**
     * Deleting the referenced identity_ref_table row sets this column to null instead of removing
     * the metadata row, and getDeleterId then reports it as empty.
     */
    @DatabaseField(columnName = FK_DELETER_NAME,
            foreign = true,
            index = true,
            columnDefinition =  "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV5 fkDeleter;


    /**
     * ORMLite needs a no-argument constructor to build the objects for rows it reads from the
     * database.
     */
    public AbstractMessageMetadataV5() {
        super();
    }

    protected AbstractMessageMetadataV5(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV5(long genId,
                                        long timestamp,
                                        IdentityRefV5 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Empty when no deleter was set or the database cleared it; otherwise the id taken from the
     * referenced identity object.
     */
    public Optional<Id<IdentityRefV5>> getDeleterId() {
         return Optional.ofNullable(fkDeleter).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that equals rejects are never compared field by field; the cast goes through the
        // subclass's getClazz, so it yields the concrete type.
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        // For example, two rows accepted by equals but with timestamps 1000 and 2000 give false;
        // deleters go through Objects.equals, so two null deleters match.
        return this.timestamp == casted.timestamp &&
                Objects.equals(this.fkDeleter, casted.fkDeleter);
    }
}
