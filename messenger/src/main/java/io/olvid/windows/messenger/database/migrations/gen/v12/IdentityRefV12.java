/*
 * Maps identity_ref_table for schema version 12. Each row holds two nullable foreign keys, one to
 * an owned identity and one to a contact ref. The column definitions make each key UNIQUE and
 * cascade deletes from the referenced table, so deleting the referenced owned identity or contact
 * ref also deletes this row. The getters expose only the referenced ids, never the whole
 * referenced objects.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV12.TABLE_NAME)
public class IdentityRefV12 extends AbstractTableGenerated<IdentityRefV12> implements Table {
	public static final String TABLE_NAME = "identity_ref_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<IdentityRefV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<IdentityRefV12, ContactRefV12> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

	/**
	 * UNIQUE lets at most one row point at a given owned identity. ON DELETE CASCADE removes this
	 * row together with that owned identity.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV12 fkOwnedIdentity;

	/**
	 * The same rules apply to the contact ref: one row per contact ref, and the row is removed
	 * when that contact ref is deleted.
	 */
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV12 fkContactRef;

	public IdentityRefV12() {
	}

	public IdentityRefV12(long genId) {
		super(genId);
	}

	public IdentityRefV12(long genId, OwnedIdentityV12 ownedIdentity, ContactRefV12 contactRef) {
		super(genId);
		this.fkOwnedIdentity = ownedIdentity;
		this.fkContactRef = contactRef;
	}

	// region getters setters

	public Optional<Id<OwnedIdentityV12>> getOwnedIdentityId() {
		// Without foreignAutoRefresh, ORMLite fills in only the id of the foreign object, so the
		// getter returns just that id. It returns empty when the key is NULL.
		return Optional.ofNullable(fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<ContactRefV12>> getContactRefId() {
		return Optional.ofNullable(fkContactRef).map(AbstractTableGenerated::getItemId);
	}

	// endregion

	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		IdentityRefV12 that = getClazz().cast(o);
		// Objects.equals counts two NULL keys as equal, so two rows with no owned identity and the
		// same contact ref match.
		return Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity) &&
				Objects.equals(this.fkContactRef, that.fkContactRef);
	}

	@Override
	protected Class<IdentityRefV12> getClazz() {
		return IdentityRefV12.class;
	}
}
