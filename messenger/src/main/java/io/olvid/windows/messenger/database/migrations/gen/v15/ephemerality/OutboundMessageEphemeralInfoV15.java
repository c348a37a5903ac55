/*
 * Maps rows of the outbound message ephemerality table, adding a retain-wiped-message flag to the
 * inherited read-once, duration and timestamp columns. The flag is set only through the full
 * constructor or by ORMLite on load, is read through isRetainWipedMessage, and extends the
 * inherited comparison in areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings({"unused", "FieldMayBeFinal"})
@DatabaseTable(tableName = OutboundMessageEphemeralInfoV15.TABLE_NAME)
public class OutboundMessageEphemeralInfoV15 extends AbstractMessageEphemeralInfoV15<OutboundMessageEphemeralInfoV15> implements Table {
	public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

	private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
	// Typed to this class rather than the abstract base, so this column constant is tied to this
	// table's type.
	public static final Column.booleanColumn<OutboundMessageEphemeralInfoV15> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);


	// region Fields

	@DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
	protected boolean retainWipedMessage;

	// endregion


	// region Constructor, Getters / Setters

	/**
	 * ORMLite requires a non-private constructor.
	 */
	public OutboundMessageEphemeralInfoV15() {
	}
	// Leaves retainWipedMessage false, as only the full constructor sets it.
	public OutboundMessageEphemeralInfoV15(long genId) {
		super(genId);
	}
	public OutboundMessageEphemeralInfoV15(long genId,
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
		return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
	}


	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}

		// The flag is checked after the inherited fields; && stops at the first mismatch.
		OutboundMessageEphemeralInfoV15 casted = getClazz().cast(o);
		return super.areContentTheSame(o)
				&& this.retainWipedMessage == casted.retainWipedMessage;
	}

	// Used by the parent's areContentTheSame to cast the compared object to this class.
	@Override
	protected Class<OutboundMessageEphemeralInfoV15> getClazz() {
		return OutboundMessageEphemeralInfoV15.class;
	}
}
