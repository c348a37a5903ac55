/*
 * Maps one row of the pre-contact table as it stood at schema version 6, linking a contact
 * reference to an identity-details row. ORMLite reads the annotated fields, and the public Column
 * constants name the same columns for building queries. The id getters dereference the linked
 * objects. areContentTheSame first defers to the inherited equals and then compares both links.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV6.TABLE_NAME)
public class PreContactV6 extends AbstractTableGenerated<PreContactV6> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV6, ContactRefV6> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV6, IdentityDetailsV6> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * UNIQUE NOT NULL makes this a one-to-one link, so each contact ref has at most one
     * pre-contact. ON DELETE CASCADE removes the pre-contact when that contact ref row is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV6 fkContactRef;

    /**
     * Also UNIQUE, so one identity-details row serves at most one pre-contact. There is no ON
     * DELETE clause, so deleting the details row does not remove this row.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV6 fkIdentityDetails;


    // Constructors

    public PreContactV6() {
        super();
    }

    public PreContactV6(long genId) {
        super(genId);
    }

    public PreContactV6(long genId, ContactRefV6 contactRef, IdentityDetailsV6 identityDetails) {
        super(genId);
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
    }

    // Methods Delegated to Columns
    // Contact Ref
    public Id<ContactRefV6> getContactRefId() {
        return fkContactRef.getItemId();
    }

    // Identity Details
    public Id<IdentityDetailsV6> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PreContact[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        PreContactV6 casted = getClazz().cast(obj);
        return Objects.equals(fkContactRef, casted.fkContactRef) &&
                Objects.equals(fkIdentityDetails, casted.fkIdentityDetails);
    }

    @Override
    protected Class<PreContactV6> getClazz() {
        return PreContactV6.class;
    }

}
