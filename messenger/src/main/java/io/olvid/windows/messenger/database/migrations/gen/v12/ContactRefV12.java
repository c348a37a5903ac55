package io.olvid.windows.messenger.database.migrations.gen.v12;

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

/**
 * DTO for the `contact_ref` table.
 *
 * Generated automatically.
 */
@SuppressWarnings("unused")
@DatabaseTable(tableName = ContactRefV12.TABLE_NAME)
public class ContactRefV12 extends AbstractTableGenerated<ContactRefV12> implements Table {
	/**
	 * The name of the database table.
	 */
	public static final String TABLE_NAME = "contact_ref_table";

	/**
	 * The database column name for the {@link #fkOwnedIdentity} field.
	 */
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

	/**
	 * {@link ContactRefV12} fkOwnedIdentity field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<ContactRefV12, OwnedIdentityV12>
			FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	/**
	 * The database column name for the {@link #bytesContactIdentity} field.
	 */
	private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";

	/**
	 * {@link ContactRefV12} bytesContactIdentity field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<ContactRefV12, byte[]>
			BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

	/**
	 * The database column name for the {@link #fkContact} field.
	 */
	private static final String FK_CONTACT_NAME = "fk_contact";

	/**
	 * {@link ContactRefV12} fkContact field generated type-safe DAO {@link Column}.
	 */
	public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<ContactRefV12, ContactV12>
			FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
	/**
	 * Together with the identity bytes, this forms a unique pair: one ref per contact identity for
	 * each owned identity. Deleting the owned identity deletes its refs.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
			columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE",
			foreign = true,
			index = true,
			uniqueCombo = true)
	protected OwnedIdentityV12 fkOwnedIdentity;
	/**
	 * Identity bytes of the contact.
	 */
	@DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME,
			canBeNull = false,
			dataType = DataType.BYTE_ARRAY,
			uniqueCombo = true)
	protected byte[] bytesContactIdentity;
	/**
	 * Nullable and UNIQUE, so at most one ref points to a given contact, while many refs may hold
	 * NULL. Deleting the contact keeps the ref and its identity bytes but sets this column to
	 * NULL.
	 */
	@DatabaseField(columnName = FK_CONTACT_NAME,
			columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL",
			foreign = true,
			index = true)
	protected ContactV12 fkContact;

	// region Constructors

	/**
	 * Default constructor (mostly for ORMLite).
	 */
	public ContactRefV12() {
	}

	/**
	 * Constructs a new DTO for the `contact_ref` table including the primary `id` field.
	 */
	public ContactRefV12(long genId) {
		// fkOwnedIdentity stays null here, so getOwnedIdentityId throws until it is set.
		super(genId);
	}

	/**
	 * Constructs a new DTO for the `contact_ref` table including the primary `id` field.
	 */
	public ContactRefV12(long genId, OwnedIdentityV12 ownedIdentity, byte[] bytesContactIdentity, ContactV12 contact) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		// The array is kept by reference, not copied.
		this.bytesContactIdentity = bytesContactIdentity;
		this.fkContact = contact;
	}

	// endregion
	// region Helper Methods

	@Override
	public String toString() {
		return String.format("ContactRef[%s]", getItemId());
	}

	@Override
	@SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		ContactRefV12 casted = this.getClazz().cast(obj);
		// Arrays.equals compares byte contents; plain equals on arrays would compare only
		// identity.
		return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
				&& Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity)
				&& Objects.equals(this.fkContact, casted.fkContact);
	}

	// endregion
	// region Accessors

	public Id<OwnedIdentityV12> getOwnedIdentityId() {
		return this.fkOwnedIdentity.getItemId();
	}

	public byte[] getBytesContactIdentity() {
		// Returns the stored array itself, so changing its bytes changes this object.
		return this.bytesContactIdentity;
	}

	/**
	 * Empty when no contact is linked, including after the linked contact was deleted and the
	 * column set to NULL.
	 */
	public Optional<Id<ContactV12>> getContactId() {
		return Optional.ofNullable(this.fkContact)
				.map(AbstractTableGenerated::getItemId);
	}

	// endregion
	// region Hooks

	@Override
	protected Class<ContactRefV12> getClazz() {
		// Must return this exact class, because areContentTheSame casts through it.
		return ContactRefV12.class;
	}

	// endregion
}
