/*
 * Maps rows of identity_ref_table, each holding two optional foreign keys: one to an owned
 * identity and one to a contact ref. ORMLite loads each key into a referenced object, and the
 * getters expose only the referenced ids, wrapped in Optional. The SQL column definitions add
 * UNIQUE and cascading-delete rules on top of the plain foreign mapping.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV13.TABLE_NAME)
public class IdentityRefV13 extends AbstractTableGenerated<IdentityRefV13> implements Table {
    public static final String TABLE_NAME = "identity_ref_table";



    // Columns
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<IdentityRefV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<IdentityRefV13, ContactRefV13> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

    // Fields mapped in database
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV13 fkOwnedIdentity;
    /**
     * columnDefinition replaces the SQL that ORMLite would generate for the column. Both foreign
     * keys here are UNIQUE, so a given owned identity or contact ref can back at most one row.
     * NULLs do not collide under UNIQUE, so several rows may each leave a key empty. ON DELETE
     * CASCADE deletes this row once the referenced row is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV13 fkContactRef;


    // Constructors
    public IdentityRefV13() {
        super();
    }

    public IdentityRefV13(long genId) {
        super(genId);
    }

    public IdentityRefV13(long genId,
                          OwnedIdentityV13 ownedIdentity,
                          ContactRefV13 contactRef) {
        super(genId);

        // Either reference may be null; no NOT NULL appears in the column definitions.
        this.fkOwnedIdentity = ownedIdentity;
        this.fkContactRef = contactRef;
    }



    // Other getters/setters

    public Optional<Id<OwnedIdentityV13>> getOwnedIdentityId() {
        // A NULL foreign key leaves the field null, which yields Optional.empty(); otherwise the
        // id comes from the referenced object.
        return Optional.ofNullable(fkOwnedIdentity).map(OwnedIdentityV13::getItemId);
    }

    public Optional<Id<ContactRefV13>> getContactRefId() {
        return Optional.ofNullable(fkContactRef).map(ContactRefV13::getItemId);
    }



    @Override
    public String toString() {
        return String.format("IdentityRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other))
            return false;

        IdentityRefV13 that = getClazz().cast(other);
        // The foreign objects are compared with Objects.equals, so the result follows whatever
        // equality the referenced classes define.
        return Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity) &&
                Objects.equals(this.fkContactRef, that.fkContactRef);
    }



    // Class specific methods
    @Override
    protected Class<IdentityRefV13> getClazz() {
        return IdentityRefV13.class;
    }
}
