/*
 * Maps one row of pre_contact_table through ORMLite, pairing a contact reference with an
 * identity-details row. Both foreign keys are declared UNIQUE NOT NULL in raw SQL, so a given
 * contact reference or identity-details row can appear in at most one row. The Column constants
 * give query code the same column names the fields use. areContentTheSame compares the two
 * references once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV7.TABLE_NAME)
public class PreContactV7 extends AbstractTableGenerated<PreContactV7> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV7, ContactRefV7> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV7, IdentityDetailsV7> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


    /**
     * ON DELETE CASCADE in the raw column definition means deleting the referenced
     * contact_ref_table row also deletes this row.
     */
    @DatabaseField(
            columnName = FK_CONTACT_REF_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE NOT NULL " +
                    "REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV7 fkContactRef;

    /**
     * Unlike the contact reference, this key has no ON DELETE clause, so the database's default
     * referential action applies when the referenced identity_details_table row is deleted.
     */
    @DatabaseField(
            columnName = FK_IDENTITY_DETAILS_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL " +
                    "REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV7 fkIdentityDetails;


    // region constructors

    public PreContactV7() {
    }

    /**
     * Sets only the id and leaves both references null, so both id getters throw
     * NullPointerException until the fields are filled.
     */
    public PreContactV7(long genId) {
        super(genId);
    }

    public PreContactV7(long genId,
                        ContactRefV7 contactRef,
                        IdentityDetailsV7 identityDetails) {
        super(genId);
        fkContactRef = contactRef;
        fkIdentityDetails = identityDetails;
    }

    // endregion

    // region getters

    public Id<ContactRefV7> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV7> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    // endregion

    // region utils

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        // Reached only after equals returned true; the cast throws ClassCastException if obj is
        // not a PreContactV7.
        PreContactV7 casted = getClazz().cast(obj);

        // Each reference is compared with its own equals, and two null references count as equal.
        return Objects.equals(this.fkContactRef, casted.fkContactRef) &&
                Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails);
    }

    // endregion

    // region Latest Table<PreContact> requirement

    @Override
    protected Class<PreContactV7> getClazz() {
        return PreContactV7.class;
    }

    // endregion
}
