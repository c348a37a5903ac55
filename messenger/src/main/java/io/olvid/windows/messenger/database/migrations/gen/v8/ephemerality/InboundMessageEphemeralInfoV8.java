/*
 * Binds the shared ephemeral columns to inbound_message_ephemeral_info_table and adds no column of
 * its own, so its constructors forward straight to the base class and its content check is the
 * base check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

/**
 * OrmLite reads TABLE_NAME from this annotation to choose the table, so changing the constant
 * changes which table the class maps to.
 */
@DatabaseTable(tableName = InboundMessageEphemeralInfoV8.TABLE_NAME)
public class InboundMessageEphemeralInfoV8 extends AbstractMessageEphemeralInfoV8<InboundMessageEphemeralInfoV8> implements Table {
	public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

	// region OrmLite constructor
	public InboundMessageEphemeralInfoV8() {
		super();
	}
	// endregion

	// region Id constructor
	public InboundMessageEphemeralInfoV8(long genId) {
		super(genId);
	}
	// endregion

	// region Attributes constructor
	public InboundMessageEphemeralInfoV8(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
		super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
	}
	// endregion

	// region To String
	@Override
	public String toString() {
		return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
	}
	// endregion

	// region Check if contents are equal (except ID)
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		InboundMessageEphemeralInfoV8 casted = getClazz().cast(obj);

		// Delegating repeats the equals test inside the base method, then compares the five shared
		// fields after casting through getClazz, which returns this class.
		return super.areContentTheSame(obj);
	}
	// endregion

	// region Clazz
	@Override
	protected Class<InboundMessageEphemeralInfoV8> getClazz() {
		return InboundMessageEphemeralInfoV8.class;
	}
	// endregion
}
