/*
 * Maps identity_ref_table, whose rows point to an owned identity, a contact ref, or both, through
 * two nullable foreign keys. Each key column carries its own UNIQUE and cascade-delete constraint
 * in its column definition. The getters expose only the ids of the referenced rows, wrapped in
 * Optional. areContentTheSame compares the two references after the superclass equality check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV14.TABLE_NAME)
public class IdentityRefV14 extends AbstractTableGenerated<IdentityRefV14> implements Table {
    public static final String TABLE_NAME = "identity_ref_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<IdentityRefV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<IdentityRefV14, ContactRefV14> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

    /**
     * UNIQUE allows at most one row per owned identity, but SQL does not count NULLs as
     * duplicates, so any number of rows can leave this column empty. ON DELETE CASCADE declares
     * that the row is removed along with the owned identity it references.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, canBeNull = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;
    /**
     * The same rule applies to contact refs: at most one row per contact ref, and the row is
     * deleted together with it.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, canBeNull = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV14 fkContactRef;

    public IdentityRefV14() {
    }

    public IdentityRefV14(long genId) {
        super(genId);
    }

    public IdentityRefV14(long genId, OwnedIdentityV14 fkOwnedIdentity, ContactRefV14 fkContactRef) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContactRef = fkContactRef;
    }

    public Optional<Id<OwnedIdentityV14>> getOwnedIdentityId() {
        // Reads only the id of the referenced object, which ORMLite fills in even though this
        // foreign field is not auto-refreshed. The result is empty when the column is null.
        return Optional.ofNullable(fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactRefV14>> getContactRefId() {
        return Optional.ofNullable(fkContactRef).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("IdentityRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }

        IdentityRefV14 i = getClazz().cast(o);

        // Whether two referenced objects count as equal is left to their own equals method.
        return Objects.equals(this.fkOwnedIdentity, i.fkOwnedIdentity)
                && Objects.equals(this.fkContactRef, i.fkContactRef)
        ;
    }

    @Override
    protected Class<IdentityRefV14> getClazz() {
        return IdentityRefV14.class;
    }
}
