/*
 * Maps rows of the owned message ephemerality table, with the same shape as the outbound one: the
 * inherited read-once, duration and timestamp columns plus a retain-wiped-message flag. The flag
 * has no setter, so it comes only from the full constructor or from ORMLite on load, and it joins
 * the inherited fields in areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings({"unused", "FieldMayBeFinal"})
@DatabaseTable(tableName = OwnedMessageEphemeralInfoV15.TABLE_NAME)
public class OwnedMessageEphemeralInfoV15 extends AbstractMessageEphemeralInfoV15<OwnedMessageEphemeralInfoV15> implements Table {
	public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

	private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
	// Shares its column name with the outbound class, but each lives in its own table, and the
	// generic type ties this constant to this class.
	public static final Column.booleanColumn<OwnedMessageEphemeralInfoV15> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);


	// region Fields

	@DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
	protected boolean retainWipedMessage;

	// endregion


	// region Constructor, Getters / Setters

	/**
	 * ORMLite requires a non-private constructor.
	 */
	public OwnedMessageEphemeralInfoV15() {
	}
	// Only the id is set; retainWipedMessage stays false.
	public OwnedMessageEphemeralInfoV15(long genId) {
		super(genId);
	}
	public OwnedMessageEphemeralInfoV15(long genId,
			boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration,
			Long visibilityTimestamp,
			Long existenceTimestamp,
			boolean retainWipedMessage
	) {
		super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
		this.retainWipedMessage = retainWipedMessage;
	}

	public boolean isRetainWipedMessage() {
		return retainWipedMessage;
	}

	// endregion

	@Override
	public String toString() {
		return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
	}


	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}

		OwnedMessageEphemeralInfoV15 casted = getClazz().cast(o);
		return super.areContentTheSame(o)
				&& this.retainWipedMessage == casted.retainWipedMessage;
	}

	// Supplies the class the parent casts to when comparing content.
	@Override
	protected Class<OwnedMessageEphemeralInfoV15> getClazz() {
		return OwnedMessageEphemeralInfoV15.class;
	}
}
