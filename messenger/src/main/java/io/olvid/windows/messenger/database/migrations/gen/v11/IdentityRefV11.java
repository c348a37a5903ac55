/*
 * Maps rows of identity_ref_table, each of which points to an owned identity, a contact reference
 * or both through two nullable foreign keys. The keys are read back as typed Ids wrapped in
 * Optional. areContentTheSame compares the two referenced objects after the inherited equality
 * check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV11.TABLE_NAME)
public class IdentityRefV11 extends AbstractTableGenerated<IdentityRefV11> implements Table {
	public static final String TABLE_NAME = "identity_ref_table";


	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<IdentityRefV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
	/**
	 * UNIQUE lets at most one row point to a given owned identity, and ON DELETE CASCADE removes
	 * this row when that identity row is deleted. Without foreignAutoRefresh, ORMLite fills only
	 * the id of the referenced object when reading.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV11 fkOwnedIdentity;

	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<IdentityRefV11, ContactRefV11> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);
	/**
	 * Same rules as the owned-identity key: a contact reference is pointed to by at most one row,
	 * and this row is removed when the contact reference is deleted.
	 */
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV11 fkContactRef;

	public IdentityRefV11() {
		super();
	}

	public IdentityRefV11(long id) {
		super(id);
	}

	public IdentityRefV11(long id, OwnedIdentityV11 fkOwnedIdentity, ContactRefV11 fkContactRef) {
		super(id);

        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContactRef = fkContactRef;
	}


	/**
	 * Works on an unrefreshed foreign object because it needs only that object's id; yields empty
	 * when the column is null.
	 */
	public Optional<Id<OwnedIdentityV11>> getOwnedIdentityId() {
		return Optional.ofNullable(fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<ContactRefV11>> getContactRefId() {
		return Optional.ofNullable(fkContactRef).map(AbstractTableGenerated::getItemId);
	}

	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", getItemId());
	}

	@Override
	protected Class<IdentityRefV11> getClazz() {
		return IdentityRefV11.class;
	}

	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		} else {
			IdentityRefV11 that = getClazz().cast(other);
			return Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity)
					&& Objects.equals(this.fkContactRef, that.fkContactRef);
		}
	}
}
