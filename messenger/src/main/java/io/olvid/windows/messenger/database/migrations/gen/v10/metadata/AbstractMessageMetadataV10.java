/*
 * Base ORMLite entity for message metadata rows. It maps a timestamp column and an optional
 * foreign key to an identity reference, exposes both through getters, and supplies the shared part
 * of areContentTheSame. T is the concrete subclass, so getClazz can cast the compared object to
 * it. Each subclass's areContentTheSame checks its own fields and also calls this one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * Columns shared by the inbound, outbound and owned message metadata tables
 */
public abstract class AbstractMessageMetadataV10<T extends AbstractMessageMetadataV10<T>> extends AbstractTableGenerated<T> implements Table {
	// Timestamp
	private static final String TIMESTAMP_NAME = "timestamp";
	/**
	 * Built from the same name constant as the timestamp field's annotation, so the typed column
	 * and the mapped column cannot drift apart.
	 */
	public static final Column.longColumn<AbstractMessageMetadataV10<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

	// Deleter
	private static final String FK_DELETER_NAME = "fk_deleter";
	public static final Column.ForeignColumn<AbstractMessageMetadataV10<?>, IdentityRefV10> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	/**
	 * The raw column definition makes the database set this column to null when the referenced
	 * identity_ref_table row is deleted, so the metadata row survives losing its deleter.
	 */
	@DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DELETER_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV10 fkDeleter;

	public AbstractMessageMetadataV10() {
	} //Needed by ormlite


	/**
	 * Leaves timestamp at 0 and the deleter null.
	 */
	protected AbstractMessageMetadataV10(long genId) {
		super(genId);
	}


	protected AbstractMessageMetadataV10(long genId, long timestamp, IdentityRefV10 deleter) {
		super(genId);

		this.timestamp = timestamp;
		this.fkDeleter = deleter;
	}


	public long getTimestamp() {
		return timestamp;
	}


	/**
	 * Empty when no deleter was given or when the database cleared the reference on deleting the
	 * identity.
	 */
	public Optional<Id<IdentityRefV10>> getDeleterId() {
		return Optional.ofNullable(this.fkDeleter).map(AbstractTableGenerated::getItemId);
	}

	@Override
	public String toString() {
		return String.format("AbstractMessageMetadata[%s]", this.getItemId());
	}


	@Override
	public boolean areContentTheSame(Object obj) {
		// The cast below relies on this check having passed.
		if (!this.equals(obj)) {
			return false;
		}

		T casted = this.getClazz().cast(obj);

		// Two null deleters count as the same, through Objects.equals.
		return this.timestamp == casted.timestamp
				&& Objects.equals(this.fkDeleter, casted.fkDeleter);
	}
}
