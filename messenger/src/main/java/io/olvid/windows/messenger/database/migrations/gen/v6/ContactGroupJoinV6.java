/*
 * Maps a join table in which each row links an owned identity, a contact and a group, with a
 * timestamp. The three foreign fields together form one unique combination, so a given triple can
 * appear at most once. Each foreign column is NOT NULL and uses ON DELETE CASCADE, so deleting the
 * referenced identity, contact or group also deletes its join rows. The getters return only the
 * ids of the linked rows, and areContentTheSame compares the three links and the timestamp once
 * the inherited equals has matched the two objects.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV6.TABLE_NAME)
public class ContactGroupJoinV6 extends AbstractTableGenerated<ContactGroupJoinV6> implements Table
{
	public static final String TABLE_NAME = "contact_group_join_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<ContactGroupJoinV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String FK_CONTACT_NAME = "fk_contact";
	public static final Column.ForeignColumn<ContactGroupJoinV6, ContactV6> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

	private static final String FK_GROUP_NAME = "fk_group";
	public static final Column.ForeignColumn<ContactGroupJoinV6, GroupV6> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<ContactGroupJoinV6> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


	/**
	 * columnDefinition replaces ORMLite's generated column type with raw SQL that carries the NOT
	 * NULL and REFERENCES clauses. The constraint takes the column's own name.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
			uniqueCombo = true,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV6 fkOwnedIdentity;

	@DatabaseField(columnName = FK_CONTACT_NAME,
			uniqueCombo = true,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
	protected ContactV6 fkContact;

	@DatabaseField(columnName = FK_GROUP_NAME,
			uniqueCombo = true,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
	protected GroupV6 fkGroup;

	/**
	 * A primitive long, so a row built with only a gen id stores 0.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME,
			dataType = DataType.LONG)
	protected long timestamp;

	public ContactGroupJoinV6() {
	}

	/**
	 * Leaves all three links null, so the id getters below throw NullPointerException on such an
	 * object.
	 */
	public ContactGroupJoinV6(long genId) {
		super(genId);
	}

	public ContactGroupJoinV6(long genId, OwnedIdentityV6 ownedIdentity, ContactV6 contact, GroupV6 group, long timestamp) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		this.fkContact = contact;
		this.fkGroup = group;
		this.timestamp = timestamp;
	}

	// region Getters

	/**
	 * Gets the owned identity id
	 *
	 * @return the owned identity id
	 */
	public Id<OwnedIdentityV6> getOwnedIdentityId() {
		// Reads the id from the linked object, so it needs fkOwnedIdentity to be set.
		return fkOwnedIdentity.getItemId();
	}

	/**
	 * Gets the contact id
	 *
	 * @return the contact id
	 */
	public Id<ContactV6> getContactId() {
		return fkContact.getItemId();
	}

	/**
	 * Gets the group id
	 *
	 * @return the group id
	 */
	public Id<GroupV6> getGroupId() {
		return fkGroup.getItemId();
	}

	public long getTimestamp() {
		return timestamp;
	}

	// endregion

	@Override
	public String toString() {
		return String.format("ContactGroupJoin[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!equals(o)) {
			return false;
		}

		var other = getClazz().cast(o);

		// Objects.equals compares the linked objects with their own equals, and it also treats two
		// null links as equal.
		return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
				&& Objects.equals(this.fkContact, other.fkContact)
				&& Objects.equals(this.fkGroup, other.fkGroup)
				&& this.timestamp == other.timestamp;
	}

	@Override
	protected Class<ContactGroupJoinV6> getClazz() {
		return ContactGroupJoinV6.class;
	}
}
