/*
 * Maps ORMLite rows of pre_contact_table, each pairing one contact ref with one identity details
 * row. Both columns are UNIQUE NOT NULL, so each contact ref and each identity details row belongs
 * to at most one pre-contact, which makes the link one-to-one. The getters return the ids of the
 * linked rows, and areContentTheSame checks both links once the base equality has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV14.TABLE_NAME)
public class PreContactV14 extends AbstractTableGenerated<PreContactV14> implements Table {
	public static final String TABLE_NAME = "pre_contact_table";

	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<PreContactV14, ContactRefV14> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
	private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
	public static final Column.ForeignColumn<PreContactV14, IdentityDetailsV14> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

	/**
	 * UNIQUE rejects a second pre-contact for the same contact ref. ON DELETE CASCADE removes the
	 * pre-contact when its contact ref is deleted.
	 */
	@DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV14 fkContactRef;

	/**
	 * Also UNIQUE, but with no ON DELETE clause, so the identity details row cannot be deleted
	 * while this row points at it, if foreign keys are enforced.
	 */
	@DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
	protected IdentityDetailsV14 fkIdentityDetails;

// constructors

	public PreContactV14() {
	}

	public PreContactV14(long genId) {
		super(genId);
	}

	/**
	 * Stores both links as given. Passing null makes the later insert fail on NOT NULL.
	 */
	public PreContactV14(long genId, ContactRefV14 fkContactRef, IdentityDetailsV14 fkIdentityDetails) {
		super(genId);
		this.fkContactRef = fkContactRef;
		this.fkIdentityDetails = fkIdentityDetails;
	}

// getters


	public Id<ContactRefV14> getContactRefId() {
		// Throws NullPointerException when fkContactRef is null, as it is after the no-arg or
		// id-only constructor.
		return fkContactRef.getItemId();
	}

	public Id<IdentityDetailsV14> getIdentityDetailsId() {
		return fkIdentityDetails.getItemId();
	}
// others

	public String toString() {
		return String.format("PreContact[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) return false;
		PreContactV14 casted = getClazz().cast(obj);
		// Both links are compared with Objects.equals, which relies on the referenced classes'
		// equals.
		return Objects.equals(fkContactRef, casted.fkContactRef) &&
				Objects.equals(fkIdentityDetails, casted.fkIdentityDetails);
	}

	@Override
	protected Class<PreContactV14> getClazz() {
		return PreContactV14.class;
	}
}
