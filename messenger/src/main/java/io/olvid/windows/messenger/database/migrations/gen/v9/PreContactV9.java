/*
 * Maps one row of "pre_contact_table" in the v9 schema, tying exactly one contact reference to
 * exactly one identity details row. ORMLite reads and writes the two foreign columns as the ids of
 * the referenced rows. The id getters read those ids straight from the referenced objects.
 * areContentTheSame narrows equals down to a field-by-field comparison of both references.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PreContactV9.TABLE_NAME)
public class PreContactV9 extends AbstractTableGenerated<PreContactV9> implements Table
{
    public static final String TABLE_NAME = "pre_contact_table";
    
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    /**
     * The false flag matches the NOT NULL in the column definition of fkContactRef below.
     */
    public static final Column.ForeignColumn<PreContactV9, ContactRefV9> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContactV9, IdentityDetailsV9> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
    
    /**
     * The columnDefinition replaces the SQL that ORMLite would generate. UNIQUE allows at most one
     * pre-contact per contact ref. ON DELETE CASCADE drops the pre-contact when its contact ref
     * row is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_CONTACT_REF_NAME +" UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV9 fkContactRef;
    
    /**
     * This column is also UNIQUE, so two pre-contacts cannot share one identity details row. It
     * has no ON DELETE clause, so deleting the identity details row is not propagated to this
     * table.
     */
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_IDENTITY_DETAILS_NAME +" UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetailsV9 fkIdentityDetails;
    
    
    /**
     * ORMLite needs the no-argument constructor to instantiate rows read from the table.
     */
    public PreContactV9() {
    }
    
    public PreContactV9(long itemId) {
        super(itemId);
    }
    
    public PreContactV9(long itemId,
        ContactRefV9 fkContactRef,
        IdentityDetailsV9 fkIdentityDetails) {
        super(itemId);
        this.fkContactRef = fkContactRef;
        this.fkIdentityDetails = fkIdentityDetails;
    }
    
    
    /**
     * With foreign = true and no auto-refresh, ORMLite fills in only the id of the referenced
     * object, so this needs no extra query. It throws if fkContactRef is null, for example after
     * the itemId-only constructor.
     */
    public Id<ContactRefV9> getContactRefId()
    {
        return fkContactRef.getItemId();
    }
    
    
    public Id<IdentityDetailsV9> getIdentityDetailsId()
    {
        return fkIdentityDetails.getItemId();
    }
    
    
    @Override
    public String toString()
    {
        return String.format("PreContact[%s]", this.getItemId());
    }
    
    
    /**
     * A false result from equals ends the check at once. Equal objects are then compared on both
     * foreign references, so two instances with the same item id but different links count as
     * changed.
     */
    @Override
    public boolean areContentTheSame(Object obj)
    {
        if (!this.equals(obj)) {
            return false;
        }
        PreContactV9 casted = getClazz().cast(obj);
        return Objects.equals(this.fkContactRef, casted.fkContactRef)
            && Objects.equals(this.fkIdentityDetails, casted.fkIdentityDetails);
    }
    
    @Override protected Class<PreContactV9> getClazz()
    {
        return PreContactV9.class;
    }
}
