/*
 * Maps rows of identity_ref_table through ORMLite, each row linking to an owned identity or a
 * contact reference by id. The column descriptors name the columns for queries, and
 * areContentTheSame builds on equals to compare the two links.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV3.TABLE_NAME)
public class IdentityRefV3 extends AbstractTableGenerated<IdentityRefV3> implements Table {

	
	
	public static final String TABLE_NAME = "identity_ref_table";
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	/**
	 * The flag is true here, as for every column in these classes that may hold null; neither
	 * column definition has NOT NULL.
	 */
	public static final Column.ForeignColumn<IdentityRefV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<IdentityRefV3, ContactRefV3> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);
	
	
	
	/**
	 * UNIQUE lets each owned identity be referenced by at most one row, while standard SQL still
	 * allows many rows holding NULL; deleting the owned identity deletes this row too.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV3 fkOwnedIdentity;
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV3 fkContactRef;
	

	/** @noinspection unused*/
	public IdentityRefV3() {
		super();
	}
	
	public IdentityRefV3(long autoGenId) {
		super(autoGenId);
	}
	
	public IdentityRefV3(long autoGenId, OwnedIdentityV3 fkOwnedIdentity, ContactRefV3 fkContactRef) {
		super(autoGenId);
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.fkContactRef = fkContactRef;
	}
		
	public Optional<Id<OwnedIdentityV3>> getOwnedIdentityId() {
		// Without foreignAutoRefresh ORMLite fills only the id of the linked object, which is all
		// this reads; a null column gives an empty Optional.
		return Optional.ofNullable(fkOwnedIdentity).map(OwnedIdentityV3::getItemId);
	}		
	public Optional<Id<ContactRefV3>> getContactRefId() {
		return Optional.ofNullable(fkContactRef).map(ContactRefV3::getItemId);
	}
	
	
	
	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", getItemId());
	}
	@Override
	public boolean areContentTheSame(Object o) {
		// Rows that are not equal never count as the same content; only after that are the two
		// links compared.
		if (!this.equals(o)) return false;
		final var other = getClazz().cast(o);
		return (
				Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
			&&	Objects.equals(this.fkContactRef, other.fkContactRef)
			);
	}
	
	
	@Override
	protected Class<IdentityRefV3> getClazz() {
		return IdentityRefV3.class;
	}
}
