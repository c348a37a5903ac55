/*
 * Holds the two columns shared by the inbound, outbound and owned message metadata tables: a
 * timestamp and an optional reference to the identity that deleted the message. Each concrete
 * subclass passes timestamp and deleter to the three-argument constructor, adds its own message
 * link and kind, and starts its areContentTheSame by calling this one. The class is self-typed by
 * T so that getClazz, which each subclass overrides, gives the cast target.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV4<T extends AbstractMessageMetadataV4<T>> extends AbstractTableGenerated<T> implements Table {
	
	// region generated column constants
	
	private static final String TIMESTAMP_NAME = "timestamp";
	/**
	 * Primitive long column, so no nullability flag is passed, unlike FK_DELETER.
	 */
	public static final Column.longColumn<AbstractMessageMetadataV4<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String FK_DELETER_NAME = "fk_deleter";
	public static final Column.ForeignColumn<AbstractMessageMetadataV4<?>, IdentityRefV4> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
	// endregion
	
	// region database model
	
	// region communist
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	/**
	 * ON DELETE SET NULL keeps the metadata row when the deleter identity is removed, and
	 * getDeleterId then returns empty.
	 */
	@DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV4 fkDeleter;
	// endregion
	
	public AbstractMessageMetadataV4() {
		super();
	}
	
	/**
	 * Sets only the id, leaving timestamp at 0 and the deleter null.
	 */
	protected AbstractMessageMetadataV4(long genId) {
		super(genId);
	}
	
	// endregion
	
	// region communist constructor
	
	protected AbstractMessageMetadataV4(long genId, long timestamp, final IdentityRefV4 deleterV4) {
		// The deleter may be null, meaning no deleter is recorded.
		super(genId);
		this.timestamp = timestamp;
		this.fkDeleter = deleterV4;
	}
	// region getters
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public Optional<Id<IdentityRefV4>> getDeleterId() {
		// Converts the linked identity to its id, and gives an empty Optional when the column is
		// null.
		return Optional.ofNullable(fkDeleter).map(AbstractTableGenerated::getItemId);
	}
	// endregion
	
	// endregion
	
	// region overriden methods
	
	@Override
	public String toString() {
		return String.format("AbstractMessageMetadata[%s]", getItemId());
	}
	
	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		final T otherAbstractMessageMetadataV4 = getClazz().cast(other);
		// Does not call a parent areContentTheSame, so only these two fields decide the shared
		// part. The deleter check is null-safe through Objects.equals.
		return this.timestamp == otherAbstractMessageMetadataV4.timestamp &&
				Objects.equals(this.fkDeleter, otherAbstractMessageMetadataV4.fkDeleter);
	}
	// endregion
}
