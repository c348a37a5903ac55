/*
 * Maps one row of identity_ref_table at schema version 7: a row that can point at an owned
 * identity, at a contact reference, or at both, through two nullable foreign keys. The Column
 * constants give typed handles on those two columns for queries, and the annotated fields carry
 * the ORMLite mapping. The getters turn each reference into an optional id. areContentTheSame
 * compares both references field by field, but only after equals has accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV7.TABLE_NAME)
public class IdentityRefV7 extends AbstractTableGenerated<IdentityRefV7> implements Table {

    public static final String TABLE_NAME = "identity_ref_table";


    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<IdentityRefV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<IdentityRefV7, ContactRefV7> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);


    /**
     * The UNIQUE constraint lets at most one row reference a given owned identity, and ON DELETE
     * CASCADE removes this row when that identity row is deleted. There is no NOT NULL, so the
     * column may stay empty, and the FK_OWNED_IDENTITY flag is true to match.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV7 fkContactRef;
    
	
	// Required no-arg constructor
	public IdentityRefV7() { }
	
	public IdentityRefV7(long genId) {
		super(genId);
	}
	
	public IdentityRefV7(long genId, OwnedIdentityV7 ownedIdentity, ContactRefV7 contactRef) {
		super(genId);
		
		this.fkOwnedIdentity = ownedIdentity;
		this.fkContactRef = contactRef;
	}


	/**
	 * An unset reference gives Optional.empty() instead of failing. Otherwise only the referenced
	 * object's item id is read, so an object holding just its id is enough.
	 */
	public Optional<Id<OwnedIdentityV7>> getOwnedIdentityId() {
		return Optional.ofNullable(fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<ContactRefV7>> getContactRefId() {
		return Optional.ofNullable(fkContactRef).map(AbstractTableGenerated::getItemId);
	}

	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", getItemId());
	}
	
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj))
			return false;

		IdentityRefV7 casted = getClazz().cast(obj);

		return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
				&& Objects.equals(this.fkContactRef, casted.fkContactRef);
	}

	@Override
	protected Class<IdentityRefV7> getClazz() {
		return IdentityRefV7.class;
	}

}
