/*
 * Holds the columns that every message-metadata table shares: a long timestamp and a nullable
 * fk_deleter link into identity_ref_table, mapped by ORMLite. The Inbound, Outbound and Owned
 * metadata tables extend it. Each appends its own column names to ALL_FIELDS after these and calls
 * this areContentTheSame before comparing its own fields.
 */
package io.olvid.windows.messenger.database.tables.gen.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Generated table
 */
public abstract class AbstractMessageMetadataGenerated<T extends AbstractMessageMetadataGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    // Columns
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataGenerated<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataGenerated<?>, IdentityRef> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    // List fields container
    public static final List<String> ALL_FIELDS;

    static {
        // Parent names come first, so the order is the base table's fields, then timestamp, then
        // fk_deleter. List.copyOf makes the published list unmodifiable.
        List<String> l = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        l.add(TIMESTAMP_NAME);
        l.add(FK_DELETER_NAME);
        ALL_FIELDS = List.copyOf(l);
    }

    // Attributes
    @DatabaseField(columnName = TIMESTAMP_NAME,  dataType = DataType.LONG)
    protected long timestamp;
    /**
     * The column has no NOT NULL. ON DELETE SET NULL clears this link when the referenced identity
     * row is deleted and keeps the metadata row.
     */
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRef fkDeleter;

    // Constructors
    @SuppressWarnings("unused")
    public AbstractMessageMetadataGenerated() {
        super();
    }

    protected AbstractMessageMetadataGenerated(long genId) {
        super(genId);
    }

    /**
     * Used by subclass full constructors, which pass timestamp and deleter up here and keep their
     * own message and kind.
     */
    protected AbstractMessageMetadataGenerated(long genId, long timestamp, IdentityRef deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    // Getters & Setters
    public long getTimestamp() {
        return timestamp;
    }

    public Optional<Id<IdentityRef>> getDeleterId() {
        // Returns empty when no deleter is set, including after the referenced identity row was
        // deleted and the database nulled the column.
        return Optional.ofNullable(fkDeleter).map(IdentityRef::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);

        // Reached only after equals accepts obj. Deleters are compared with Objects.equals, so two
        // null deleters count as the same.
        return this.timestamp == casted.timestamp &&
                Objects.equals(this.fkDeleter, casted.fkDeleter);
    }
}
