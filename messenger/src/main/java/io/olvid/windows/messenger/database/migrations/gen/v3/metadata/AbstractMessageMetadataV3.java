/*
 * Holds the two columns shared by the message-metadata tables: a long timestamp and a nullable
 * link to the identity recorded as the deleter. Subclasses add their own message link and kind.
 * Each subclass's areContentTheSame calls this one to compare these two fields before checking its
 * own.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV3<T extends AbstractMessageMetadataV3<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<AbstractMessageMetadataV3<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String FK_DELETER_NAME = "fk_deleter";
	public static final Column.ForeignColumn<AbstractMessageMetadataV3<?>, IdentityRefV3> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

	/**
	 * A primitive long, so an entity built with only a genId carries timestamp 0 until a value is
	 * set.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	/**
	 * ON DELETE SET NULL: removing the referenced identity row clears this link instead of
	 * removing the metadata row, and getDeleterId then returns empty.
	 */
	@DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV3 fkDeleter;



	public AbstractMessageMetadataV3() {
		super();
	}

	protected AbstractMessageMetadataV3(long genId) {
		super(genId);
	}

	protected AbstractMessageMetadataV3(
		long genId,
		long timestamp,
		IdentityRefV3 deleter
	) {
		super(genId);
		this.timestamp = timestamp;
		this.fkDeleter = deleter;
	}


	public long getTimestamp() {
		return timestamp;
	}
	public Optional<Id<IdentityRefV3>> getDeleterId() {
		return Optional.ofNullable(fkDeleter).map(IdentityRefV3::getItemId);
	}


	@Override
	public String toString() {
		return String.format("AbstractMessageMetadata[%s]", getItemId());
	}

	/**
	 * Does not chain to a superclass content check. Identity must match through equals before the
	 * two fields are compared.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		T otherRef = getClazz().cast(other);
		return this.timestamp == otherRef.timestamp
		       && Objects.equals(this.fkDeleter, otherRef.fkDeleter);
	}
}
