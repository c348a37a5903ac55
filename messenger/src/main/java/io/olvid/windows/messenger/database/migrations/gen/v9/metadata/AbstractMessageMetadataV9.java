/*
 * Shared base for the three V9 message-metadata tables. It maps a timestamp column and an
 * optional, indexed foreign key to identity_ref_table, and publishes typed Column descriptors for
 * both. Subclasses supply their concrete class through getClazz and add their own message link and
 * kind. Their areContentTheSame chains into this one, which first requires equals to accept the
 * other object and then compares timestamp and deleter.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class AbstractMessageMetadataV9<T extends AbstractMessageMetadataV9<T>> extends AbstractTableGenerated<T> implements Table {

	// region Columns

	private final static String TIMESTAMP_NAME = "timestamp";
	/**
	 * Built from TIMESTAMP_NAME, the same constant the annotation below uses, so the query
	 * descriptor and the mapped column keep one name; the wildcard owner type lets every subclass
	 * table use it.
	 */
	public final static Column.longColumn<AbstractMessageMetadataV9<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	private final static String FK_DELETER_NAME = "fk_deleter";
	public final static Column.ForeignColumn<AbstractMessageMetadataV9<?>, IdentityRefV9> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
	/**
	 * Indexed and nullable: deleting the referenced identity_ref_table row sets this column to
	 * null and keeps the metadata row.
	 */
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV9 fkDeleter;

	// endregion

	// region Constructors

	@SuppressWarnings("unused")
    public AbstractMessageMetadataV9() {
	}

	@SuppressWarnings("unused")
	protected AbstractMessageMetadataV9(long genId) {
		super(genId);
	}

	@SuppressWarnings("WeakerAccess")
	protected AbstractMessageMetadataV9(long genId, long timestamp, IdentityRefV9 deleter) {
		super(genId);
	    this.timestamp = timestamp;
	    this.fkDeleter = deleter;
	}

	// endregion

	// region Getters

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Empty when no deleter is set, including after ON DELETE SET NULL has cleared it; otherwise
	 * the foreign object is mapped to its item id.
	 */
	public Optional<Id<IdentityRefV9>> getDeleterId() {
		return Optional.ofNullable(fkDeleter).map(AbstractTableGenerated::getItemId);
	}

	// endregion

	// region toString

	@Override
	public String toString() {
		return String.format("AbstractMessageMetadata[%s]", getItemId());
	}

	// endregion

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object obj) {
	    if (!this.equals(obj))
		    return false;

		// Reached only once equals has accepted obj; if obj is not an instance of getClazz() this
		// cast throws ClassCastException.
		T casted = getClazz().cast(obj);
		return timestamp == casted.timestamp && Objects.equals(fkDeleter, casted.fkDeleter);
	}

    // endregion

}
