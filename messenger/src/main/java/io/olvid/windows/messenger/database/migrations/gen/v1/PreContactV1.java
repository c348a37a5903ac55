/*
 * Maps rows of pre_contact_table through ORMLite, each row tying one contact reference to one
 * identity details row. The two references are set either by the three-argument constructor or by
 * ORMLite when it reads a row, and the getters expose only the referenced rows' ids.
 * areContentTheSame adds a comparison of both references on top of the inherited equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV1.TABLE_NAME)
public class PreContactV1 extends AbstractTableGenerated<PreContactV1> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    /**
     * The boolean passed to each Column constant is false wherever the column is declared NOT NULL
     * in these files, and true for the nullable ones.
     */
    public static final Column.ForeignColumn<PreContactV1, ContactRefV1> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV1, IdentityDetailsV1> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * UNIQUE allows at most one pre-contact per contact reference. ON DELETE CASCADE deletes this
     * row together with its contact_ref_table row.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV1 fkContactRef;
    /**
     * Also UNIQUE, so each identity details row backs at most one pre-contact. With no ON DELETE
     * clause, deleting a referenced row gets the database's default foreign-key action rather than
     * a cascade.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV1 fkIdentityDetails;

    public PreContactV1() {
        super();
    }

    public PreContactV1(long genId) {
        super(genId);
    }

    public PreContactV1(long genId, ContactRefV1 fkContactRef, IdentityDetailsV1 fkIdentityDetails) {
        super(genId);
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
    }

    /**
     * Dereferences the field directly, so this throws NullPointerException if fkContactRef was
     * never set, as after the id-only constructor.
     */
    public Id<ContactRefV1> getContactRefId() {
        return this.fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV1> getIdentityDetailsId() {
        return this.fkIdentityDetails.getItemId();
    }

    // region Object's override

    @Override
    public String toString() {
        return String.format("PreContact[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The cast below succeeds only when equals accepted an instance of this class.
        if (!this.equals(o))
            return false;
        PreContactV1 casted = this.getClazz().cast(o);
        return Objects.equals(this.fkContactRef, casted.fkContactRef) &&
                Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails);
    }
    // endregion

    // region Table interface

    @Override
    protected Class<PreContactV1> getClazz() {
        return PreContactV1.class;
    }

    // endregion
}
