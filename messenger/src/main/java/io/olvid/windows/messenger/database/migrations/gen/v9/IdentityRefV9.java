/*
 * Maps one row of identity_ref_table through ORMLite, holding two nullable foreign keys: one to an
 * owned identity and one to a contact reference. The annotated fields define the schema, and the
 * static Column constants name the same columns for query code. Readers get each referenced id as
 * an Optional. areContentTheSame compares both references once the inherited equality check
 * passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "identity_ref_table")
public class IdentityRefV9 extends AbstractTableGenerated<IdentityRefV9> implements Table {

	public final static String TABLE_NAME = "identity_ref_table";


	public IdentityRefV9() {
	}

	public IdentityRefV9(long itemId) {
		super(itemId);
	}

	/**
	 * Either reference may be null, because neither column definition below is NOT NULL. A null
	 * reference makes its getter return an empty Optional.
	 */
	public IdentityRefV9(long itemId, OwnedIdentityV9 fkOwnedIdentity, ContactRefV9 fkContactRef) {
		super(itemId);
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.fkContactRef = fkContactRef;
	}

	// region Column fields names

	private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";

	// endregion





	// region Column fields



	public final static Column.ForeignColumn<IdentityRefV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
	public final static Column.ForeignColumn<IdentityRefV9, ContactRefV9> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);


	/**
	 * UNIQUE stops two rows from pointing at the same owned identity. ON DELETE CASCADE removes
	 * this row when that owned identity row is deleted. The contact reference column below follows
	 * the same two rules against contact_ref_table.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV9 fkOwnedIdentity;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV9 fkContactRef;


	// endregion


	// region Getters



	public Optional<Id<OwnedIdentityV9>> getOwnedIdentityId() {
        // Neither foreign field is auto-refreshed, so these getters return only the referenced id,
        // and an empty Optional when the field is null.
        return Optional.ofNullable(fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactRefV9>> getContactRefId() {
        return Optional.ofNullable(fkContactRef).map(AbstractTableGenerated::getItemId);
    }

	
	// endregion




	@SuppressWarnings("unchecked")
	@Override
	protected Class<IdentityRefV9> getClazz() {
		return (Class<IdentityRefV9>)(Class<?>)IdentityRefV9.class;
	}


	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!equals(o)) {
			return false;
		}

		// The cast runs only after equals has succeeded. If o were not an IdentityRefV9, it would
		// throw ClassCastException.
		IdentityRefV9 that = getClazz().cast(o);


		return (

				Objects.equals(fkOwnedIdentity, that.fkOwnedIdentity) &&
				Objects.equals(fkContactRef, that.fkContactRef)

		);
	}

}
