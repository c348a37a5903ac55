/*
 * Maps one row of pre_contact_table in the v2 schema, linking a contact reference to an identity
 * details row through two foreign keys. Each key has a Column descriptor for building queries and
 * an annotated field that ORMLite fills with the referenced object. The getters return that
 * object's id, and areContentTheSame compares the two references once equals succeeds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV2.TABLE_NAME)
public class PreContactV2 extends AbstractTableGenerated<PreContactV2> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";


    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV2, ContactRefV2> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    /**
     * The SQL definition makes this key unique and non-null and cascades deletes. Removing a
     * contact_ref_table row also removes its pre-contact row, and each contact ref can back at
     * most one pre-contact.
     */
    @DatabaseField(columnName = PreContactV2.FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + PreContactV2.FK_CONTACT_REF_NAME + " UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV2 fkContactRef;

    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV2, IdentityDetailsV2> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * This key is also unique and non-null, but it has no ON DELETE action, so deleting an
     * identity details row does not cascade here.
     */
    @DatabaseField(columnName = PreContactV2.FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + PreContactV2.FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV2 fkIdentityDetails;


    // region Constructors

    public PreContactV2() {
        super();
    }

    public PreContactV2(long id) {
        super(id);
    }

    public PreContactV2(long id, ContactRefV2 fkContactRef, IdentityDetailsV2 fkIdentifyDetails) {
        super(id);
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentifyDetails;
    }

    // endregion

    // region Getters

    public Id<ContactRefV2> getContactRefId() {
        // Throws NullPointerException if no contact ref was set, as after the no-argument or
        // id-only constructor.
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV2> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    // endregion

    @Override
    public String toString() {
        return String.format("PreContact[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }

        PreContactV2 otherPreContact = getClazz().cast(other);

        return Objects.equals(this.fkContactRef, otherPreContact.fkContactRef)
                && Objects.equals(this.fkIdentityDetails, otherPreContact.fkIdentityDetails);
    }

    @Override
    protected Class<PreContactV2> getClazz() {
        return PreContactV2.class;
    }
}
