/*
 * Maps one row of identity_ref_table in the v5 schema for ORMLite, where a row can point at an
 * owned identity and at a contact reference through two nullable foreign keys. ORMLite fills the
 * protected fields through the no-argument constructor, while migration code can build a complete
 * row with the three-argument constructor. The column constants give typed names for queries. The
 * getters return only the referenced rows' ids wrapped in Optional, so an unset key reads as empty
 * instead of throwing.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV5.TABLE_NAME)
@SuppressWarnings("resource")
public class IdentityRefV5 extends AbstractTableGenerated<IdentityRefV5> implements Table {

	public static final String TABLE_NAME = "identity_ref_table";

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	/**
	 * The true flag marks the column as nullable, which matches the column definition below: it
	 * has UNIQUE but no NOT NULL.
	 */
	public static final Column.ForeignColumn<IdentityRefV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", true);
	
	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<IdentityRefV5, ContactRefV5> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", true);
	

	/**
	 * The raw column definition replaces ORMLite's generated one. UNIQUE allows at most one row
	 * per owned identity; in SQLite, several NULLs still pass a UNIQUE constraint. The cascade
	 * deletes this row when its owned identity is deleted.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV5 fkOwnedIdentity;

	/**
	 * This key follows the same rules as the owned identity key, but it points at
	 * contact_ref_table, so deleting a contact reference removes the row that points to it.
	 */
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV5 fkContactRef;

	// region ORM

	// For ORMLite
	public IdentityRefV5() {
		super();
	}

	public IdentityRefV5(long genId) {
		super(genId);
	}
	
	/**
	 * Either key may be null, since neither column is NOT NULL.
	 */
	public IdentityRefV5(long genId, OwnedIdentityV5 fkOwnedIdentity, ContactRefV5 fkContactRef) {
		super(genId);
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.fkContactRef = fkContactRef;
	}
	
	// endregion

	// region Getters


	public Optional<Id<OwnedIdentityV5>> getOwnedIdentityId() {
		// Maps an absent foreign object to Optional.empty(), and otherwise takes that object's
		// item id.
		return Optional.ofNullable(fkOwnedIdentity)
				.map(OwnedIdentityV5::getItemId);
	}
	public Optional<Id<ContactRefV5>> getContactRefId() {
		return Optional.ofNullable(fkContactRef)
				.map(ContactRefV5::getItemId);
	}
	

	// endregion

	// region Setters


	// endregion

	// region ToString


	@Override
	public String toString() {
		return String.format("IdentityRef[%s]", this.getItemId());
	}

	// endregion
	
	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object obj) {
		// The base class's equals runs first, and the key comparison happens only when it passes.
		// The cast below relies on that check having succeeded for obj.
		if (!this.equals(obj)) {
			return false;
		}
		IdentityRefV5 casted = getClazz().cast(obj);
		// Objects.equals treats two null keys as equal and otherwise falls back to the referenced
		// classes' own equals.
		return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
&& Objects.equals(fkContactRef, casted.fkContactRef)
;
	}
	
	// endregion areContentTheSame
	

	@Override
	protected Class<IdentityRefV5> getClazz() {
		// The base class uses this class literal, for example in the cast inside
		// areContentTheSame.
		return IdentityRefV5.class;
	}
}
