/*
 * Maps one row of pre_contact_table in the v4 schema through ORMLite, linking a contact reference
 * to an identity-details row. Both links are stored as foreign ids with UNIQUE NOT NULL
 * constraints, so each contact reference and each identity-details row belongs to at most one
 * pre-contact. The getters turn the linked objects into typed ids, and areContentTheSame compares
 * both links once the inherited equality check has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV4.TABLE_NAME)
public class PreContactV4 extends AbstractTableGenerated<PreContactV4>
        implements Table {

    public static final String TABLE_NAME = "pre_contact_table";


    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV4, ContactRefV4> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV4, IdentityDetailsV4> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * No-argument constructor that ORMLite needs to create instances when it reads rows.
     */
    public PreContactV4() {
    }

    public PreContactV4(long genId) {
        super(genId);
    }

    public PreContactV4(
            long genId,
            ContactRefV4 contactRef,
            IdentityDetailsV4 identityDetails
    ) {
        super(genId);
        fkContactRef = contactRef;
        fkIdentityDetails = identityDetails;
    }

    // region Columns
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV4 fkContactRef;
    /**
     * This reference has no ON DELETE clause. Deleting a contact_ref row cascades to this row, but
     * deleting an identity_details row is not cascaded here.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV4 fkIdentityDetails;
//endregion

//region class specifics

    public Id<ContactRefV4> getContactRefId() {
        // A loaded foreign field carries at least the referenced id, and the NOT NULL column means
        // a stored row always has one. An object built with a null reference fails here with a
        // NullPointerException.
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV4> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

//endregion

//region toString()

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

//endregion

//region equals()
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }

        // The cast runs only after equals has succeeded. Both links are then compared through the
        // referenced classes' own equals.
        PreContactV4 o = getClazz().cast(other);

        return Objects.equals(this.fkContactRef, o.fkContactRef)
                && Objects.equals(this.fkIdentityDetails, o.fkIdentityDetails);
    }
    //endregion

    @Override
    protected Class<PreContactV4> getClazz() {
        return PreContactV4.class;
    }

}
