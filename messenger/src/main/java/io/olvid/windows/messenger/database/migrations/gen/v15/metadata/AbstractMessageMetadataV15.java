/*
 * Maps the columns shared by the inbound, outbound and owned message metadata tables of schema
 * version 15: a long timestamp and an optional foreign key to the identity that caused a deletion.
 * Subclasses bind the self type T and supply getClazz, which the content comparison uses to cast
 * the other object before reading that object's fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class AbstractMessageMetadataV15<T extends AbstractMessageMetadataV15<T>> extends AbstractTableGenerated<T> implements Table {
	private final static String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<AbstractMessageMetadataV15<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

	private final static String FK_DELETER_NAME = "fk_deleter";
	public static final Column.ForeignColumn<AbstractMessageMetadataV15<?>, IdentityRefV15> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	/**
	 * The column is nullable and declared ON DELETE SET NULL, so deleting the referenced
	 * identity_ref_table row keeps this metadata row and clears the deleter, after which
	 * getDeleterId returns empty.
	 */
	@DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DELETER_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV15 fkDeleter;

	/**
	 * No-argument constructor needed by ORMLite, which instantiates row objects reflectively
	 * before filling their fields.
	 */
	public AbstractMessageMetadataV15() {
	}

	protected AbstractMessageMetadataV15(long genId) {
		super(genId);
	}

	protected AbstractMessageMetadataV15(long genId, long timestamp, IdentityRefV15 deleter) {
		super(genId);
		this.timestamp = timestamp;
		this.fkDeleter = deleter;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * A null deleter becomes an empty Optional instead of failing.
	 */
	public Optional<Id<IdentityRefV15>> getDeleterId() {
		return Optional.ofNullable(fkDeleter)
				.map(IdentityRefV15::getItemId);
	}

	@Override
	public String toString() {
		return String.format("AbstractMessageMetadata[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}
		T casted = getClazz().cast(obj);
		return timestamp == casted.timestamp
				&& Objects.equals(fkDeleter, casted.fkDeleter);
	}
}
