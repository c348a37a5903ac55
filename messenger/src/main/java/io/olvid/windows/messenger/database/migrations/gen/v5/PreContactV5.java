/*
 * Maps one pre_contact_table row of the version-5 schema, linking one contact reference to one
 * identity-details row. The getters read the linked rows' ids, so both foreign fields must be set
 * first, either by the full constructor or when ORMLite loads the row. areContentTheSame adds a
 * comparison of both links to the superclass equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV5.TABLE_NAME)
public class PreContactV5
        extends
        AbstractTableGenerated<PreContactV5>
        implements
        Table {
    public static final String TABLE_NAME = "pre_contact_table";
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContactV5, ContactRefV5> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV5, IdentityDetailsV5> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    /**
     * The hand-written column definition allows at most one pre-contact per contact reference
     * (UNIQUE) and forbids a missing link. It also deletes this row when its contact_ref_table row
     * is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV5 fkContactRef;

    /**
     * This column is also UNIQUE and NOT NULL, but unlike fk_contact_ref it has no ON DELETE
     * CASCADE.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_DETAILS_NAME + " UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV5 fkIdentityDetails;

    public PreContactV5() {
        super();
    }

    public PreContactV5(long genId) {
        super(genId);
    }

    public PreContactV5(long genId, ContactRefV5 contactRef, IdentityDetailsV5 identityDetails) {
        super(genId);
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
    }

    /**
     * Throws NullPointerException when fkContactRef is null, as on an instance built with only a
     * gen id.
     */
    public Id<ContactRefV5> getContactRefId() {
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetailsV5> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item2) {
        // The cast runs only after equals has succeeded; Objects.equals then treats two null links
        // as equal.
        if (!this.equals(item2)) return false;
        PreContactV5 _item2 = getClazz().cast(item2);
        return Objects.equals(fkContactRef, _item2.fkContactRef)
                && Objects.equals(fkIdentityDetails, _item2.fkIdentityDetails);
    }


    @Override
    protected Class<PreContactV5> getClazz() {
        return PreContactV5.class;
    }
}
