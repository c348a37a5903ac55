/*
 * Maps one row of identity_ref_table through ORMLite, linking it to an owned identity, a contact
 * reference, or both, through two nullable foreign keys. Both keys are UNIQUE and cascade on
 * delete. So each owned identity or contact reference is pointed to by at most one such row, and
 * deleting the target also deletes this row. Callers see the targets only as ids, through getters
 * that return Optional. areContentTheSame builds on the inherited equals to tell whether two equal
 * rows also hold the same references.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV1.TABLE_NAME)
public class IdentityRefV1 extends AbstractTableGenerated<IdentityRefV1> implements Table {

    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public final static Column.ForeignColumn<IdentityRefV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
    private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public final static Column.ForeignColumn<IdentityRefV1, ContactRefV1> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

    /**
     * columnDefinition replaces ORMLite's own column type with a LONG holding the referenced
     * gen_id, a constraint named after the column, UNIQUE, and ON DELETE CASCADE to
     * owned_identity_table.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_OWNED_IDENTITY_NAME +" UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;

    /**
     * Same shape as the owned identity key, but pointing at contact_ref_table: one row per contact
     * reference at most, and it is removed with that reference.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_CONTACT_REF_NAME +" UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV1 fkContactRef;


    public static final String TABLE_NAME = "identity_ref_table";

    public IdentityRefV1() { /* empty constructor for ORMLite */ }

    public IdentityRefV1(long genId) {
        super(genId);
    }

    public IdentityRefV1(long genId, OwnedIdentityV1 ownedIdentity, ContactRefV1 contactRef) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkContactRef = contactRef;
    }

    /**
     * Empty when no owned identity is linked. The field is not auto-refreshed, so on a loaded row
     * it is ORMLite's placeholder object filled only with the id, which is all this exposes.
     */
    public Optional<Id<OwnedIdentityV1>> getOwnedIdentityId() {
        return Optional.ofNullable(this.fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactRefV1>> getContactRefId() {
        return Optional.ofNullable(this.fkContactRef).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("IdentityRef[%s]", this.getItemId());
    }

    /**
     * Returns false unless the inherited equals holds first. It then compares both references with
     * Objects.equals, so two null references count as the same.
     */
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) { return false; }
        IdentityRefV1 that = this.getClazz().cast(other);
        return Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity)
                && Objects.equals(this.fkContactRef, that.fkContactRef);
    }

    @Override
    protected Class<IdentityRefV1> getClazz() {
        return IdentityRefV1.class;
    }
}
