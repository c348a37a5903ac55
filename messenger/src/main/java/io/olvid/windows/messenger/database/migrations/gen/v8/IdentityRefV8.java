/*
 * Maps one row of identity_ref_table through ORMLite, with two optional links: one to an
 * owned_identity_table row and one to a contact_ref_table row. Both links are loaded as id-only
 * objects, so the getters hand back just those ids, and areContentTheSame compares the two links
 * once the inherited equals check has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityRefV8.TABLE_NAME)
public class IdentityRefV8 extends AbstractTableGenerated<IdentityRefV8> implements Table {

    public static final String TABLE_NAME = "identity_ref_table";

    // region Columns

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The boolean given to each Column here is true, matching the two fields below, which may both
     * be null in the schema.
     */
    public static final Column.ForeignColumn<IdentityRefV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<IdentityRefV8, ContactRefV8> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

    // endregion

    // region fields

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, foreignAutoRefresh = false, index = true,
                   canBeNull = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity UNIQUE REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;

    /**
     * As with fkOwnedIdentity, the UNIQUE constraint stops two identity refs from pointing at the
     * same contact ref. ON DELETE CASCADE removes this row when that contact ref row is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, foreignAutoRefresh = false, index = true,
                   canBeNull = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV8 fkContactRef;

    // endregion


    // region Constructors

    public IdentityRefV8() {}

    public IdentityRefV8(long genId) {
        super(genId);
    }

    public IdentityRefV8(long genId, OwnedIdentityV8 fkOwnedIdentity, ContactRefV8 fkContactRef) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContactRef = fkContactRef;
    }

    // endregion

    // region getters

    public Optional<Id<OwnedIdentityV8>> getOwnedIdentityId() {
        // With foreignAutoRefresh off, ORMLite fills the linked object with only its id, which is
        // all this reads. A NULL column gives an empty Optional rather than an exception.
        return Optional.ofNullable(this.fkOwnedIdentity).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactRefV8>> getContactRefId() {
        return Optional.ofNullable(this.fkContactRef).map(AbstractTableGenerated::getItemId);
    }

    // endregion

    // region other methods

    @Override
    public String toString() {
        return String.format("IdentityRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if( !this.equals(other) ) {
            return false;
        }
        // The cast is reached only after equals returned true. Both links are then compared with
        // Objects.equals, so a null link on each side counts as equal.
        IdentityRefV8 that = getClazz().cast(other);
        return Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity) &&
               Objects.equals(this.fkContactRef, that.fkContactRef);
    }

    @Override
    protected Class<IdentityRefV8> getClazz() {
        return IdentityRefV8.class;
    }

    // endregion

}
