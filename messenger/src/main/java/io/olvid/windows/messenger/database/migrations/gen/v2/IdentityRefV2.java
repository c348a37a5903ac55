/*
 * Maps identity_ref_table rows of the v2 schema through ORMLite. Each row holds two nullable
 * references, one to owned_identity_table and one to contact_ref_table. The annotations define the
 * SQL columns, and the static Column descriptors reuse the same name constants for queries.
 * Getters return the referenced row's id wrapped in Optional, empty when the reference is null,
 * and areContentTheSame adds a field comparison on top of equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "identity_ref_table")
public class IdentityRefV2 extends AbstractTableGenerated<IdentityRefV2> implements Table {
	public static final String TABLE_NAME = "identity_ref_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<IdentityRefV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<IdentityRefV2, ContactRefV2> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

	/**
	 * UNIQUE allows at most one row here per owned identity, and ON DELETE CASCADE removes this
	 * row when that identity row is deleted. Without foreignAutoRefresh, ORMLite fills in only the
	 * id of the referenced object on load.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV2 fkOwnedIdentity;
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV2 fkContactRef;

	/**
	 * ORMLite needs this no-argument constructor to build objects when it reads rows.
	 */
	public IdentityRefV2() {

	}

	public IdentityRefV2(long genId) {
		super(genId);
	}

	public IdentityRefV2(long genId, OwnedIdentityV2 fkOwnedIdentity, ContactRefV2 fkContactRef) {
		super(genId);
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.fkContactRef = fkContactRef;
	}

	public Optional<Id<OwnedIdentityV2>> getOwnedIdentityId() {
		return Optional.ofNullable(fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<ContactRefV2>> getContactRefId() {
		return Optional.ofNullable(fkContactRef).map(AbstractTableGenerated::getItemId);
	}

	// region toString()
	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", this.getItemId());
	}
	// endregion

	// region areContentTheSame()
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		// The cast depends on equals having accepted obj; Class.cast throws ClassCastException for
		// any other type.
		IdentityRefV2 other = this.getClazz().cast(obj);
		return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
				Objects.equals(this.fkContactRef, other.fkContactRef);
	}
	// endregion

	// region implementation of AbstractTableGenerated
	@Override
	protected Class<IdentityRefV2> getClazz() {
		return IdentityRefV2.class;
	}
	// endregion
}
