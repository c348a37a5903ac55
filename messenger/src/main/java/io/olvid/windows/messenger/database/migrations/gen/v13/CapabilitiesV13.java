/*
 * Maps rows of capabilities_table through ORMLite, each holding three boolean flags next to the
 * generated id kept by AbstractTableGenerated. The four-argument constructor sets the flags, the
 * is* getters read them back, and areContentTheSame compares them field by field once the
 * base-class equality check has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

@DatabaseTable(tableName = "capabilities_table")
public class CapabilitiesV13 extends AbstractTableGenerated<CapabilitiesV13> implements Table { public static final String TABLE_NAME = "capabilities_table";

	private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
	public static final Column.booleanColumn<CapabilitiesV13> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
	private static final String GROUPS_V2_NAME = "groups_v2";
	public static final Column.booleanColumn<CapabilitiesV13> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
	private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
	public static final Column.booleanColumn<CapabilitiesV13> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

				/**
				 * Primitive booleans cannot be null, so an unset flag is stored as false rather
				 * than as an empty column.
				 */
				@DatabaseField(columnName = WEBRTC_CONTINUOUS_ICE_NAME, dataType = DataType.BOOLEAN)
				protected boolean webrtcContinuousIce;

				@DatabaseField(columnName = GROUPS_V2_NAME, dataType = DataType.BOOLEAN)
				protected boolean groupsV2;

				@DatabaseField(columnName = ONE_TO_ONE_CONTACTS_NAME, dataType = DataType.BOOLEAN)
				protected boolean oneToOneContacts;

			public CapabilitiesV13() {
		}

		/**
		 * Sets only the id in the base class, and all three flags keep their default false.
		 */
		public CapabilitiesV13(long genId) {
			super(genId);
		}

			public CapabilitiesV13(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
			super(genId);
						this.webrtcContinuousIce = webrtcContinuousIce;
						this.groupsV2 = groupsV2;
						this.oneToOneContacts = oneToOneContacts;
								}

						public boolean isWebrtcContinuousIce() {
				return webrtcContinuousIce;
			}

			public boolean isGroupsV2() {
				return groupsV2;
			}

			public boolean isOneToOneContacts() {
				return oneToOneContacts;
			}

					@Override
					public String toString() {
						// Prints only the item id, not the flag values, so two objects with the
						// same id but different flags log identically.
						return String.format("Capabilities[%s]", getItemId());
					}

					@Override
				public boolean areContentTheSame(Object other) {
					// If equals returns false, the flags are never compared. Only when it returns
					// true is other cast to this class and each flag checked, so two objects that
					// pass equals but differ only in groupsV2 give false.
					if (!this.equals(other)) { return false; }
					CapabilitiesV13 o = getClazz().cast(other);
					return this.webrtcContinuousIce == o.webrtcContinuousIce
&& this.groupsV2 == o.groupsV2
&& this.oneToOneContacts == o.oneToOneContacts;				}

		@Override
		protected Class<CapabilitiesV13> getClazz() {
			return CapabilitiesV13.class;
	}
}
