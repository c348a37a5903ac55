/*
 * Maps owned-message ephemeral settings to owned_message_ephemeral_info_table. Like the outbound
 * table, it adds retain_wiped_message to the five inherited columns. Construction sets the shared
 * fields through super first. The content check requires both the base comparison and an equal
 * flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV8.TABLE_NAME)
public class OwnedMessageEphemeralInfoV8 extends AbstractMessageEphemeralInfoV8<OwnedMessageEphemeralInfoV8> implements Table {
	public static final String TABLE_NAME = "owned_message_ephemeral_info_table";


	// region Fields
	private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
	/**
	 * Bound to this class, so the descriptor cannot be used against the inbound table, which has
	 * no such column.
	 */
	public static final Column.booleanColumn<OwnedMessageEphemeralInfoV8> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

	/**
	 * Stored as a non-null BOOLEAN, so it defaults to false for rows built without the attributes
	 * constructor.
	 */
	@DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
	protected boolean retainWipedMessage;
	// endregion

	// region OrmLite constructor
	public OwnedMessageEphemeralInfoV8() {
		super();
	}
	// endregion

	// region Id constructor
	public OwnedMessageEphemeralInfoV8(long genId) {
		super(genId);
	}
	// endregion

	// region Attributes constructor
	public OwnedMessageEphemeralInfoV8(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
		super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
		this.retainWipedMessage = retainWipedMessage;
	}
	// endregion

	// region Getters and Setters
	public boolean isRetainWipedMessage() {
		// Read-only here: apart from loading, only the attributes constructor sets the flag.
		return retainWipedMessage;
	}
	// endregion

	// region To String
	@Override
	public String toString() {
		return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
	}
	// endregion

	// region Check if contents are equal (except ID)
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		OwnedMessageEphemeralInfoV8 casted = getClazz().cast(obj);

		// Both conditions must hold: two rows with identical shared fields but flags true and
		// false are reported as different.
		return (
				super.areContentTheSame(obj) &&
						this.retainWipedMessage == casted.retainWipedMessage
		);
	}
	// endregion

	// region Clazz
	@Override
	protected Class<OwnedMessageEphemeralInfoV8> getClazz() {
		return OwnedMessageEphemeralInfoV8.class;
	}
	// endregion
}
