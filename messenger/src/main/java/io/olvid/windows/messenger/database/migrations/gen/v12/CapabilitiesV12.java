package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

/**
 * DTO for the `capabilities` table.
 *
 * Generated automatically.
 */
@SuppressWarnings("unused")
@DatabaseTable(tableName = CapabilitiesV12.TABLE_NAME)
public class CapabilitiesV12 extends AbstractTableGenerated<CapabilitiesV12> implements Table {
	/**
	 * The name of the database table.
	 */
	public static final String TABLE_NAME = "capabilities_table";

	/**
	 * The database column name for the {@link #webrtcContinuousIce} field.
	 */
	private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";

	/**
	 * {@link CapabilitiesV12} webrtcContinuousIce field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<CapabilitiesV12>
			WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

	/**
	 * The database column name for the {@link #groupsV2} field.
	 */
	private static final String GROUPS_V2_NAME = "groups_v2";

	/**
	 * {@link CapabilitiesV12} groupsV2 field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<CapabilitiesV12>
			GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

	/**
	 * The database column name for the {@link #oneToOneContacts} field.
	 */
	private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";

	/**
	 * {@link CapabilitiesV12} oneToOneContacts field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn<CapabilitiesV12>
			ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);
	/**
	 * The three flags have no canBeNull rule. As primitives, they stay false unless set through
	 * the full constructor.
	 */
	@DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME,
			dataType = DataType.BOOLEAN)
	protected boolean webrtcContinuousIce;
	@DatabaseField(columnName = GROUPS_V2_NAME,
			dataType = DataType.BOOLEAN)
	protected boolean groupsV2;
	@DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME,
			dataType = DataType.BOOLEAN)
	protected boolean oneToOneContacts;

	// region Constructors

	/**
	 * Default constructor (mostly for ORMLite).
	 */
	public CapabilitiesV12() {
	}

	/**
	 * Constructs a new DTO for the `capabilities` table including the primary `id` field.
	 */
	public CapabilitiesV12(long genId) {
		// Leaves every capability flag false.
		super(genId);
	}

	/**
	 * Constructs a new DTO for the `capabilities` table including the primary `id` field.
	 */
	public CapabilitiesV12(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
		super(genId);
		this.webrtcContinuousIce = webrtcContinuousIce;
		this.groupsV2 = groupsV2;
		this.oneToOneContacts = oneToOneContacts;
	}

	// endregion
	// region Helper Methods

	@Override
	public String toString() {
		// Shows only the id, so two rows with different flags print the same way.
		return String.format("Capabilities[%s]", getItemId());
	}

	/**
	 * Returns false unless the inherited equals already holds. Only then does it compare all three
	 * stored flags.
	 */
	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		// The cast goes through getClazz. An object that passed equals but is not a
		// CapabilitiesV12 would throw ClassCastException here.
		CapabilitiesV12 casted = this.getClazz().cast(obj);
		return this.webrtcContinuousIce == casted.webrtcContinuousIce && this.groupsV2 == casted.groupsV2 &&
				this.oneToOneContacts == casted.oneToOneContacts;
	}

	// endregion
	// region Accessors

	public boolean isWebrtcContinuousIce() {
		return this.webrtcContinuousIce;
	}

	public boolean isGroupsV2() {
		return this.groupsV2;
	}

	public boolean isOneToOneContacts() {
		return this.oneToOneContacts;
	}

	// endregion
	// region Hooks

	@Override
	protected Class<CapabilitiesV12> getClazz() {
		// Must return this exact class, because areContentTheSame casts through it.
		return CapabilitiesV12.class;
	}

	// endregion
}
