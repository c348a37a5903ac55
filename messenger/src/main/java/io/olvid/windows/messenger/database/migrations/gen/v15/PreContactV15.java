/*
 * Maps one row of the pre-contact table at schema version 15 for migration code using OrmLite. A
 * row links one contact reference to one identity details row. Both columns are NOT NULL and each
 * carries its own UNIQUE constraint, so any contact reference or identity details row appears in
 * at most one pre-contact.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV15.TABLE_NAME)
public class PreContactV15 extends AbstractTableGenerated<PreContactV15> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV15, ContactRefV15> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV15, IdentityDetailsV15> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * The UNIQUE constraint is on this column alone, not a combination. Deleting the contact
     * reference deletes the pre-contact.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV15 fkContactRef;
    /**
     * Has no ON DELETE clause, so removing identity details does not cascade here.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV15 fkIdentityDetails;

    public PreContactV15() {
        super();
    }

    public PreContactV15(long genId) {
        super(genId);
    }

    public PreContactV15(long genId, ContactRefV15 fkContactRef, IdentityDetailsV15 fkIdentityDetails) {
        super(genId);
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
    }

    /**
     * Assumes fkContactRef is set, which the NOT NULL column guarantees for loaded rows.
     */
    public Id<ContactRefV15> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV15> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    /**
     * Compares the two foreign objects only after equals has accepted otherItem. No array fields
     * are involved, so Objects.equals is enough.
     */
    @Override
    public boolean areContentTheSame(Object otherItem) {
        if (!this.equals(otherItem)) {
            return false;
        }
        PreContactV15 other = this.getClazz().cast(otherItem);
        return Objects.equals(this.fkContactRef, other.fkContactRef) && Objects.equals(this.fkIdentityDetails, other.fkIdentityDetails);
    }

    @Override
    protected Class<PreContactV15> getClazz() {
        return PreContactV15.class;
    }
}
