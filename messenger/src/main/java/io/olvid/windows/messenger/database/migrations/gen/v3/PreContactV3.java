/*
 * Maps one row of pre_contact_table through ORMLite, linking one contact_ref_table row to one
 * identity_details_table row by their gen_id keys. The Column constants give typed column names
 * for queries, the annotated fields hold the stored foreign keys, and the getters expose those
 * keys as Id values. Content comparison first relies on the inherited equals and then checks both
 * references.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV3.TABLE_NAME)
public class PreContactV3 extends AbstractTableGenerated<PreContactV3> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";

    private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
    /**
     * The boolean passed to each Column matches the column's nullability: it is false for these
     * two NOT NULL keys.
     */
    public final static Column.ForeignColumn<PreContactV3, ContactRefV3> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public final static Column.ForeignColumn<PreContactV3, IdentityDetailsV3> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


    /**
     * columnDefinition replaces ORMLite's own SQL for this column. UNIQUE makes the link
     * one-to-one, so a second pre-contact for the same contact ref is rejected. ON DELETE CASCADE
     * removes this row together with its contact ref.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV3 fkContactRef;

    /**
     * This key is also UNIQUE, so an identity details row backs at most one pre-contact. Unlike
     * fk_contact_ref, it declares no ON DELETE action.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV3 fkIdentityDetails;

    // region generated constructors

    public PreContactV3() {
    }

    public PreContactV3(long genId) {
        super(genId);
    }

    public PreContactV3(long genId,
                        ContactRefV3 contactRef,
                        IdentityDetailsV3 identityDetails) {
        super(genId);
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
    }

    // endregion

    // region generated getters

    public Id<ContactRefV3> getContactRefId() {
        // Dereferences the field, so fkContactRef must be set, either by the three-argument
        // constructor or by loading. After the no-argument or genId constructor alone it throws
        // NullPointerException, and so does the getter below for fkIdentityDetails.
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV3> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    // endregion

    // region toString, areContentTheSame and getClazz

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        PreContactV3 casted = getClazz().cast(obj);
        return Objects.equals(fkContactRef, casted.fkContactRef)
                && Objects.equals(fkIdentityDetails, casted.fkIdentityDetails);
    }

    @Override
    protected Class<PreContactV3> getClazz() {
        return PreContactV3.class;
    }

    // endregion
}
