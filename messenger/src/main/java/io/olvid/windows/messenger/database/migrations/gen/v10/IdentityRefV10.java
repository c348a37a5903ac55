/*
 * Maps one row of identity_ref_table through ORMLite, holding an optional link to an owned
 * identity row and an optional link to a contact ref row. Readers get each link as an Optional id.
 * areContentTheSame compares both links once the inherited equality check has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV10.TABLE_NAME)
public class IdentityRefV10 extends AbstractTableGenerated<IdentityRefV10> implements Table {
    public static final String TABLE_NAME = "identity_ref_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Both column descriptors pass true, matching the two fields below, whose column definitions
     * do not forbid null.
     */
    public static final Column.ForeignColumn<IdentityRefV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<IdentityRefV10, ContactRefV10> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

    /**
     * UNIQUE allows at most one identity ref per owned identity, and ON DELETE CASCADE removes
     * this row when that owned identity row is deleted. Without foreignAutoRefresh, ORMLite fills
     * the referenced object with only its id.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;

    /**
     * Same rules as the owned identity link: at most one identity ref per contact ref, and this
     * row is deleted along with that contact ref.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV10 fkContactRef;

    public IdentityRefV10(){
    }

    public IdentityRefV10(long genId) {
        super(genId);
    }

    public IdentityRefV10(long genId, OwnedIdentityV10 fkOwnedIdentity, ContactRefV10 fkContactRef) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContactRef = fkContactRef;
    }

    /**
     * Returns empty when no owned identity is linked; otherwise it maps the referenced object to
     * its item id.
     */
    public Optional<Id<OwnedIdentityV10>> getOwnedIdentityId(){
        return Optional.ofNullable(fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
    }
    public Optional<Id<ContactRefV10>> getContactRefId() {
        return Optional.ofNullable(fkContactRef).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("IdentityRef[%s]", this.getItemId() );
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // If the inherited equals rejects other, the contents are never reported the same, and the
        // cast below relies on equals having accepted other.
        if(!this.equals(other)){
            return false;
        }
        var casted = this.getClazz().cast(other);

        // Objects.equals treats two missing links as matching, so two rows that both lack a
        // contact ref can still compare the same.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                &&
                Objects.equals(this.fkContactRef, casted.fkContactRef);
    }

    @Override
    protected Class<IdentityRefV10> getClazz() {
        return IdentityRefV10.class;
    }
}
