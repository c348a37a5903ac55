/*
 * Maps a row of identity_ref_table to an object holding two optional foreign references, one to an
 * owned identity and one to a contact ref, each stored as the referenced row's gen_id. Callers
 * read the references as ids through the Optional getters, and areContentTheSame compares both
 * references once the inherited equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "identity_ref_table")
public class IdentityRefV4 extends AbstractTableGenerated<IdentityRefV4> implements Table {

    public static final String TABLE_NAME = "identity_ref_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The boolean passed to each Column descriptor is true here and, across these classes, is true
     * exactly for the columns whose getters return Optional.
     */
    public static final Column.ForeignColumn<IdentityRefV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<IdentityRefV4, ContactRefV4> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

    /**
     * The UNIQUE constraint allows at most one identity ref per owned identity, and ON DELETE
     * CASCADE removes this row when that owned identity row is deleted; columnDefinition replaces
     * the SQL that ORMLite would generate, so these rules exist only in this string.
     */
    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;

    /**
     * Same rules as the owned identity column, applied to contact_ref_table: at most one row per
     * contact ref, deleted along with it.
     */
    @DatabaseField(
            columnName = FK_CONTACT_REF_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV4 fkContactRef;



    public IdentityRefV4() {}

    public IdentityRefV4(long genId) {
        super(genId);
    }

    public IdentityRefV4(long genId, OwnedIdentityV4 fkOwnedIdentity, ContactRefV4 fkContactRef) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContactRef = fkContactRef;
    }

    /**
     * A null reference, as left by the empty or id-only constructor, gives Optional.empty rather
     * than throwing.
     */
    public Optional<Id<OwnedIdentityV4>> getOwnedIdentityId() {
        return Optional.ofNullable(fkOwnedIdentity).map(OwnedIdentityV4::getItemId);
    }

    public Optional<Id<ContactRefV4>> getContactRefId() {
        return Optional.ofNullable(fkContactRef).map(ContactRefV4::getItemId);
    }



    @Override
    public String toString() {
        return String.format("IdentityRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Returns false unless the inherited equals holds; only then are the two references
        // compared, through their own equals.
        if (!this.equals(o)) return false;
        IdentityRefV4 other = getClazz().cast(o);
        return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
                && Objects.equals(this.fkContactRef, other.fkContactRef);
    }



    @Override
    protected Class<IdentityRefV4> getClazz() {
        return IdentityRefV4.class;
    }

}
