/*
 * Maps rows of inbound_message_ephemeral_info_table, adding no columns of its own to the inherited
 * ephemerality fields; it only fixes the table name and binds the type parameter to itself.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV15.TABLE_NAME)
public class InboundMessageEphemeralInfoV15 extends AbstractMessageEphemeralInfoV15<InboundMessageEphemeralInfoV15> implements Table {
	public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

	// region Constructor, Getters / Setters

	/**
	 * ORMLite requires a non-private constructor.
	 */
	public InboundMessageEphemeralInfoV15() {
	}
	public InboundMessageEphemeralInfoV15(long genId) {
		super(genId);
	}
	public InboundMessageEphemeralInfoV15(long genId,
			boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration,
			Long visibilityTimestamp,
			Long existenceTimestamp
	) {
		super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
	}

	// endregion

	@Override
	public String toString() {
		return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
	}


	/**
	 * The content check is exactly the inherited one, since this class has no extra fields to
	 * compare.
	 */
	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}

		InboundMessageEphemeralInfoV15 casted = getClazz().cast(o);
		return super.areContentTheSame(o);
	}

	/**
	 * Gives the parent's areContentTheSame the concrete class to cast the other object to.
	 */
	@Override
	protected Class<InboundMessageEphemeralInfoV15> getClazz() {
		return InboundMessageEphemeralInfoV15.class;
	}
}
