/*
 * ORMLite entity for pre_contact_table in the version 11 schema, linking one contact reference to
 * one identity details row. Both foreign keys are declared UNIQUE NOT NULL, so a contact reference
 * or an identity details row can back at most one pre-contact. The Column handles expose the
 * column names for typed queries, and areContentTheSame compares both links after identity
 * equality.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = "pre_contact_table")
public class PreContactV11 extends AbstractTableGenerated<PreContactV11> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV11, ContactRefV11> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV11, IdentityDetailsV11> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * Deleting the referenced contact reference cascades to this row.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV11 fkContactRef;
    /**
     * There is no cascade here, so identity details cannot be removed through this link without
     * deleting the pre-contact first.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV11 fkIdentityDetails;

    // Empty constructor for ORMLite
    @SuppressWarnings("unused")
    public PreContactV11() {
    }

    /**
     * Leaves both links null, so the id getters below would throw on this instance.
     */
    public PreContactV11(long genId) {
        super(genId);
    }

    public PreContactV11(long genId, ContactRefV11 contactRef, IdentityDetailsV11 identityDetails) {
        super(genId);

        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
    }

    public Id<ContactRefV11> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV11> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Field comparison runs only after the inherited equals succeeds, which guarantees the
        // cast is valid.
        if (!this.equals(obj))
            return false;
        PreContactV11 casted = getClazz().cast(obj);
        return Objects.equals(fkContactRef, casted.fkContactRef)
                && Objects.equals(fkIdentityDetails, casted.fkIdentityDetails);
    }

    @Override
    protected Class<PreContactV11> getClazz() {
        return PreContactV11.class;
    }


}
