package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * DTO for the `contact_group_join` table.
 *
 * Generated automatically.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable(tableName = ContactGroupJoinV12.TABLE_NAME)
public class ContactGroupJoinV12 extends AbstractTableGenerated<ContactGroupJoinV12> implements Table {
	/**
	 * The name of the database table.
	 */
	public static final String TABLE_NAME = "contact_group_join_table";

	/**
	 * The database column name for the {@link #fkOwnedIdentity} field.
	 */
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

	/**
	 * {@link ContactGroupJoinV12} fkOwnedIdentity field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<ContactGroupJoinV12, OwnedIdentityV12>
			FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	/**
	 * The database column name for the {@link #fkContact} field.
	 */
	private static final String FK_CONTACT_NAME = "fk_contact";

	/**
	 * {@link ContactGroupJoinV12} fkContact field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<ContactGroupJoinV12, ContactV12>
			FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

	/**
	 * The database column name for the {@link #fkGroup} field.
	 */
	private static final String FK_GROUP_NAME = "fk_group";

	/**
	 * {@link ContactGroupJoinV12} fkGroup field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<ContactGroupJoinV12, GroupV12>
			FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

	/**
	 * The database column name for the {@link #timestamp} field.
	 */
	private static final String TIMESTAMP_NAME = "timestamp";

	/**
	 * {@link ContactGroupJoinV12} timestamp field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn<ContactGroupJoinV12>
			TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	// columnDefinition replaces the generated column SQL. Deleting the referenced owned identity
	// deletes this row too.
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
			columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE",
			foreign = true,
			index = true,
			uniqueCombo = true)
	protected OwnedIdentityV12 fkOwnedIdentity;
	// The three uniqueCombo foreign keys form one unique index. So a contact can be joined to a
	// given group only once per owned identity.
	@DatabaseField(columnName = FK_CONTACT_NAME,
			columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE",
			foreign = true,
			index = true,
			uniqueCombo = true)
	protected ContactV12 fkContact;
	@DatabaseField(columnName = FK_GROUP_NAME,
			columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE",
			foreign = true,
			index = true,
			uniqueCombo = true)
	protected GroupV12 fkGroup;
	// The timestamp is outside the unique combination. Inserting the same triple again fails even
	// with a different timestamp.
	@DatabaseField(columnName = TIMESTAMP_NAME,
			dataType = DataType.LONG)
	protected long timestamp;

	// region Constructors

	/**
	 * Default constructor (mostly for ORMLite).
	 */
	public ContactGroupJoinV12() {
	}

	/**
	 * Constructs a new DTO for the `contact_group_join` table including the primary `id` field.
	 */
	public ContactGroupJoinV12(long genId) {
		// The references stay null, so the id accessors below throw NullPointerException until
		// they are set.
		super(genId);
	}

	/**
	 * Constructs a new DTO for the `contact_group_join` table including the primary `id` field.
	 */
	public ContactGroupJoinV12(long genId, OwnedIdentityV12 ownedIdentity, ContactV12 contact, GroupV12 group, long timestamp) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		this.fkContact = contact;
		this.fkGroup = group;
		this.timestamp = timestamp;
	}

	// endregion
	// region Helper Methods

	@Override
	public String toString() {
		// Shows only the id, not the referenced rows or timestamp.
		return String.format("ContactGroupJoin[%s]", getItemId());
	}

	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	public boolean areContentTheSame(Object obj) {
		// Only rows that equals already matches are compared field by field.
		if (!this.equals(obj)) {
			return false;
		}
		ContactGroupJoinV12 casted = this.getClazz().cast(obj);
		// Objects.equals tolerates null references, so partially built objects can be compared
		// without throwing.
		return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
				&& Objects.equals(this.fkContact, casted.fkContact)
				&& Objects.equals(this.fkGroup, casted.fkGroup)
				&& this.timestamp == casted.timestamp;
	}

	// endregion
	// region Accessors

	public Id<OwnedIdentityV12> getOwnedIdentityId() {
		// Dereferences the foreign object directly. Rows read from the table always have it,
		// because the column is NOT NULL.
		return this.fkOwnedIdentity.getItemId();
	}

	public Id<ContactV12> getContactId() {
		return this.fkContact.getItemId();
	}

	public Id<GroupV12> getGroupId() {
		return this.fkGroup.getItemId();
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	// endregion
	// region Hooks

	@Override
	protected Class<ContactGroupJoinV12> getClazz() {
		// Must return this exact class, because areContentTheSame casts through it.
		return ContactGroupJoinV12.class;
	}

	// endregion
}
