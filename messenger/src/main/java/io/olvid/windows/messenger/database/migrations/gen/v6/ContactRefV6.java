/*
 * Maps a table that records, for each owned identity, a contact identity as raw bytes, with an
 * optional link to a ContactV6 row. The owned identity and the bytes together are unique, so each
 * contact identity appears once per owned identity. fk_contact may be null and is UNIQUE, so at
 * most one ref points at a given contact. ON DELETE SET NULL keeps the ref when its contact is
 * deleted, and getContactId then returns an empty Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = ContactRefV6.TABLE_NAME)
public class ContactRefV6 extends AbstractTableGenerated<ContactRefV6> implements Table
{
	public static final String TABLE_NAME = "contact_ref_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<ContactRefV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
	public static final Column.ObjectColumn<ContactRefV6, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

	private static final String FK_CONTACT_NAME = "fk_contact";
	public static final Column.ForeignColumn<ContactRefV6, ContactV6> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
			uniqueCombo = true,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV6 fkOwnedIdentity;

	/**
	 * The bytes take part in the unique combination with the owned identity and cannot be null.
	 */
	@DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME,
			uniqueCombo = true,
			canBeNull = false,
			dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesContactIdentity;

	/**
	 * SQL UNIQUE allows several NULLs, so many refs can exist without a contact while each contact
	 * is linked at most once.
	 */
	@DatabaseField(columnName = FK_CONTACT_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
	protected ContactV6 fkContact;

	public ContactRefV6() {
	}

	public ContactRefV6(long genId) {
		super(genId);
	}

	/**
	 * contact may be null for a ref that has no contact row yet.
	 */
	public ContactRefV6(long genId, OwnedIdentityV6 ownedIdentity, byte[] bytesContactIdentity, ContactV6 contact) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		this.bytesContactIdentity = bytesContactIdentity;
		this.fkContact = contact;
	}

	// region Getters

	/**
	 * Gets the owned identity id
	 *
	 * @return the owned identity id
	 */
	public Id<OwnedIdentityV6> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	/**
	 * Returns the stored array itself, so a caller that changes it changes this object.
	 */
	public byte[] getBytesContactIdentity() {
		return bytesContactIdentity;
	}

	/**
	 * Gets the contact id if any
	 *
	 * @return the contact id if any
	 */
	public Optional<Id<ContactV6>> getContactId() {
		// Maps a null link to Optional.empty() instead of throwing, unlike getOwnedIdentityId.
		return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
	}

	// endregion

	@Override
	public String toString() {
		return String.format("ContactRef[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!equals(o)) {
			return false;
		}

		var other = getClazz().cast(o);

		// Arrays.equals compares the byte contents, because equals on arrays would only compare
		// references.
		return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
				&& Arrays.equals(this.bytesContactIdentity, other.bytesContactIdentity)
				&& Objects.equals(this.fkContact, other.fkContact);
	}

	@Override
	protected Class<ContactRefV6> getClazz() {
		return ContactRefV6.class;
	}
}
