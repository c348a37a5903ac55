/*
 * Maps pre_contact_table rows, each linking one contact reference to one identity details row.
 * Both links are mandatory and unique, so a contact reference or an identity details row appears
 * in at most one pre-contact. The getters return the ids of the linked rows, and areContentTheSame
 * compares both links after the identity check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV13.TABLE_NAME)
public class PreContactV13
        extends AbstractTableGenerated<PreContactV13>
        implements Table {
    public static final String TABLE_NAME = "pre_contact_table";


    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV13, ContactRefV13> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV13, IdentityDetailsV13> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


    /**
     * Deleting the contact reference deletes this row through ON DELETE CASCADE.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV13 fkContactRef;

    /**
     * There is no ON DELETE clause here, unlike the contact reference link.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV13 fkIdentityDetails;


    /**
     * ORMLite creates rows reflectively through this no-argument constructor.
     */
    public PreContactV13() {
    }

    public PreContactV13(long itemId) {
        super(itemId);
    }

    public PreContactV13(long itemId, ContactRefV13 fkContactRef, IdentityDetailsV13 fkIdentityDetails) {
        super(itemId);
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
    }

    /**
     * Throws NullPointerException if fkContactRef was never set, as with the id-only constructor.
     */
    public Id<ContactRefV13> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV13> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    @Override
    protected Class<PreContactV13> getClazz() {
        return PreContactV13.class;
    }

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // The inherited equals must match first, and the cast below relies on it.
        if (!this.equals(other)) return false;
        PreContactV13 that = getClazz().cast(other);
        // Foreign rows are compared with their own equals.
        return Objects.equals(this.fkContactRef, that.fkContactRef)
                && Objects.equals(this.fkIdentityDetails, that.fkIdentityDetails)
                ;
    }
}
