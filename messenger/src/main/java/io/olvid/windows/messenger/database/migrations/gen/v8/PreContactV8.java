/*
 * Maps each row of pre_contact_table to an object that links one contact reference to one set of
 * identity details, stored through ORMLite as two foreign keys. Both foreign columns carry UNIQUE
 * constraints, so a contact reference and an identity-details row can each appear in at most one
 * row. Deleting the referenced contact row cascades to this row, while the identity-details
 * reference has no cascade clause. The getters return the referenced rows' ids, and
 * areContentTheSame adds a comparison of both references after the inherited equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = "pre_contact_table")
public class PreContactV8 extends AbstractTableGenerated<PreContactV8> implements Table {

    public static final String TABLE_NAME = "pre_contact_table";

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV8, ContactRefV8> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV8, IdentityDetailsV8> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * The columnDefinition replaces the type ORMLite would generate, so the SQL NOT NULL, UNIQUE
     * and ON DELETE CASCADE rules written here are what the database enforces; foreign = true
     * stores only the referenced row's id.
     */
    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE", columnName = FK_CONTACT_REF_NAME, index = true, foreign = true)
    protected ContactRefV8 fkContactRef;

    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)", columnName = FK_IDENTITY_DETAILS_NAME, index = true, foreign = true)
    protected IdentityDetailsV8 fkIdentityDetails;

    public PreContactV8() {}

    public PreContactV8(long genId) {
        super(genId);
    }

    public PreContactV8(long genId, ContactRefV8 fkContactRef, IdentityDetailsV8 fkIdentityDetails) {
        super(genId);
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
    }

    /**
     * Dereferences fkContactRef, so it throws NullPointerException on an object built with the
     * no-argument or id-only constructor until that field is filled; getIdentityDetailsId behaves
     * the same way with its reference.
     */
    public Id<ContactRefV8> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV8> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    @Override public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Only objects that already pass equals are compared field by field; any other object is
        // reported as different at once.
        if (!this.equals(other)) {
            return false;
        }
        PreContactV8 o = getClazz().cast(other);
        return Objects.equals(this.fkContactRef, o.fkContactRef) &&
                Objects.equals(this.fkIdentityDetails, o.fkIdentityDetails);
    }

    @Override protected Class<PreContactV8> getClazz() { return PreContactV8.class; }

}
