/*
 * Maps one row of pre_contact_table in the version-10 schema, linking a contact reference to an
 * identity details row through two foreign-key columns. The column constants name the columns for
 * queries, the annotated fields hold the values ORMLite reads and writes, and the id getters and
 * areContentTheSame read those fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV10.TABLE_NAME)
public class PreContactV10 extends AbstractTableGenerated<PreContactV10> implements Table {

    public static final String TABLE_NAME = "pre_contact_table";

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV10, ContactRefV10> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";

    public static final Column.ForeignColumn<PreContactV10, IdentityDetailsV10> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


		
    /**
     * The column definition makes this key unique and non-null, so at most one pre-contact row
     * exists per contact reference. Deleting that contact reference row cascades and deletes this
     * row.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV10 fkContactRef;

				
    /**
     * This key is also unique and non-null, but it declares no ON DELETE CASCADE, so removing the
     * identity details row does not remove this one.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV10 fkIdentityDetails;


			
    /**
     * ORMLite needs a no-arg constructor
     */
    public PreContactV10() {

    }

    public PreContactV10(long genId) {
		super(genId);
	}

    public PreContactV10(long genId, ContactRefV10 contactRef, IdentityDetailsV10 identityDetails) {
		super(genId);

        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
    
	}

	
	/**
	 * Reads the id from the referenced object. On an instance built by the no-arg or id-only
	 * constructor the field is null, and this throws NullPointerException.
	 */
	public Id<ContactRefV10> getContactRefId() {
        return fkContactRef.getItemId();
    }

				
	public Id<IdentityDetailsV10> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

			
    
    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Fields are compared only for objects that equals already matches, so the cast below runs
        // only after that check passes.
        if (!equals(other)) {
            return false;
        }

        PreContactV10 otherPreContact = getClazz().cast(other);

        return (Objects.equals(this.fkContactRef, otherPreContact.fkContactRef))
            && (Objects.equals(this.fkIdentityDetails, otherPreContact.fkIdentityDetails));
	}

    @Override
    protected Class<PreContactV10> getClazz() {
        return PreContactV10.class;
    }
}
