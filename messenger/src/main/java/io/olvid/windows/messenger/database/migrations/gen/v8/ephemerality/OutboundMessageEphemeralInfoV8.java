/*
 * Maps outbound-message ephemeral settings to outbound_message_ephemeral_info_table. The five
 * shared columns come from the base class, and this class adds the retain_wiped_message boolean.
 * The attributes constructor fills the shared fields through super before it sets the extra flag.
 * areContentTheSame chains to the base comparison before it checks that flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV8.TABLE_NAME)
public class OutboundMessageEphemeralInfoV8 extends AbstractMessageEphemeralInfoV8<OutboundMessageEphemeralInfoV8> implements Table {
	public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";


	// region Fields
	private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
	/**
	 * This descriptor is typed on this class rather than on the wildcard base, so it only fits
	 * queries on this table, which is the one that has the column.
	 */
	public static final Column.booleanColumn<OutboundMessageEphemeralInfoV8> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

	/**
	 * A primitive boolean: a row built with the OrmLite or id constructor holds false until
	 * OrmLite loads the stored value.
	 */
	@DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
	protected boolean retainWipedMessage;
	// endregion

	// region OrmLite constructor
	public OutboundMessageEphemeralInfoV8() {
		super();
	}
	// endregion

	// region Id constructor
	public OutboundMessageEphemeralInfoV8(long genId) {
		super(genId);
	}
	// endregion

	// region Attributes constructor
	public OutboundMessageEphemeralInfoV8(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
		super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
		// The flag is set after super returns, because the base constructor must run first and
		// knows nothing of this field.
		this.retainWipedMessage = retainWipedMessage;
	}
	// endregion

	// region Getters and Setters
	public boolean isRetainWipedMessage() {
		return retainWipedMessage;
	}
	// endregion

	// region To String
	@Override
	public String toString() {
		return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
	}
	// endregion

	// region Check if contents are equal (except ID)
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		OutboundMessageEphemeralInfoV8 casted = getClazz().cast(obj);

		// The && short-circuits, so retainWipedMessage is compared only once the base check,
		// equals plus the five shared fields, has passed.
		return (
				super.areContentTheSame(obj) &&
						this.retainWipedMessage == casted.retainWipedMessage
		);
	}
	// endregion

	// region Clazz
	@Override
	protected Class<OutboundMessageEphemeralInfoV8> getClazz() {
		return OutboundMessageEphemeralInfoV8.class;
	}
	// endregion
}
