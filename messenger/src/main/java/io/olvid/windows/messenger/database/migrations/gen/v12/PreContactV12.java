/*
 * Maps the version 12 layout of pre_contact_table for ORMLite, where each row links one contact
 * reference to one identity-details row. The column definitions make both links NOT NULL and
 * UNIQUE, so a contact reference and an identity-details row can each back at most one
 * pre-contact. Getters expose the linked rows' ids, and areContentTheSame adds a field comparison
 * on top of the inherited equality.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV12.TABLE_NAME)
public class PreContactV12 extends AbstractTableGenerated<PreContactV12> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";




    

    
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV12, ContactRefV12> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV12, IdentityDetailsV12> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    
    /**
     * Deleting the contact reference cascades to this row; UNIQUE here stops two pre-contacts
     * sharing one contact reference.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV12 fkContactRef;

    /**
     * UNIQUE NOT NULL but with no ON DELETE clause, so removing identity details does not cascade
     * to this row.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV12 fkIdentityDetails;

    

    

    

    

    

    public PreContactV12() {

    }

    public PreContactV12(long genId) {
        super(genId);
    }

    /**
     * No null checks are made; both references must be set before insert because both columns are
     * NOT NULL.
     */
    public PreContactV12(
        long genId,
         ContactRefV12 fkContactRef,
         IdentityDetailsV12 fkIdentityDetails
    ) {
        super(genId);

        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
    }

    

    /**
     * Dereferences the field directly, so calling this on an object from the no-argument
     * constructor before it is filled throws NullPointerException.
     */
    public Id<ContactRefV12> getContactRefId(){
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV12> getIdentityDetailsId(){
        return fkIdentityDetails.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Field comparison runs only after the inherited equals has accepted obj, which keeps the
        // cast safe for those objects.
        if (!equals(obj)) {
            return false;
        }
        PreContactV12 casted = getClazz().cast(obj);
        return Objects.equals(fkContactRef, casted.fkContactRef) &&
            Objects.equals(fkIdentityDetails, casted.fkIdentityDetails);
    }

    @Override
    protected Class<PreContactV12> getClazz() {
        return PreContactV12.class;
    }
}
