package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * Maps identity_ref_table, which links to an owned identity and to a contact ref. Both columns may
 * be NULL.
 */
@DatabaseTable(tableName = IdentityRefV15.TABLE_NAME)
public class IdentityRefV15
        extends AbstractTableGenerated<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15> // Do not change
        implements Table { // Do not change

    public static final String TABLE_NAME = "identity_ref_table"; // Do not change
    // columns definitions -- generated automatically







    // region columns

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The flag true marks this column nullable. Its column definition below has UNIQUE but no NOT
     * NULL.
     */
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15, io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15> FK_OWNED_IDENTITY
            = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true); // Do not change

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15, io.olvid.windows.messenger.database.migrations.gen.v15.ContactRefV15> FK_CONTACT_REF
            = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true); // Do not change
    // endregion columns

    // endregion columns definitions -- generated automatically -- end

    // region fields

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
            foreign = true,
            index = true,
            columnDefinition =
                    "LONG " +
                            "CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " UNIQUE " +
                            "REFERENCES " + "owned_identity_table" + "(gen_id) " +
                            "ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;

    /**
     * As with the owned identity column above, UNIQUE allows only one row per referenced id. ON
     * DELETE CASCADE deletes this row when the referenced row is deleted. Both columns refer to
     * gen_id.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME,
            foreign = true,
            index = true,
            columnDefinition =
                    "LONG " +
                            "CONSTRAINT " + FK_CONTACT_REF_NAME + " UNIQUE " +
                            "REFERENCES " + "contact_ref_table" + "(gen_id) " +
                            "ON DELETE CASCADE")
    protected ContactRefV15 fkContactRef;
    // endregion fields

    // region constructors / getters

    public IdentityRefV15() { // Do not change
        // Nothing to do
    }

    public IdentityRefV15(long itemId) { // Do not change
        super(itemId);
    }

    // generated automatically -- update when new fields are added
    public IdentityRefV15(long itemId, OwnedIdentityV15 fkOwnedIdentity, ContactRefV15 fkContactRef) {
        super(itemId);

        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContactRef = fkContactRef;
    }

    /**
     * Returns empty when the column is NULL. No foreignAutoRefresh is set, so only the id of the
     * referenced object is read.
     */
    public Optional<Id<OwnedIdentityV15>> getOwnedIdentityId() {
        return Optional.ofNullable(fkOwnedIdentity).map(io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15::getItemId);
    }

    public Optional<Id<ContactRefV15>> getContactRefId() {
        return Optional.ofNullable(fkContactRef).map(io.olvid.windows.messenger.database.migrations.gen.v15.ContactRefV15::getItemId);
    }
    // endregion constructors / getters

    // region toString()

    @Override
    public String toString() { // Do not change
        // Only the row id is formatted, not the referenced ids.
        return String.format("IdentityRef[%s]", getItemId()); // Do not change
    }
    // endregion toString

    // region areContentTheSame()

    @Override
    public boolean areContentTheSame(Object anitem) { // Do not change
        if (!this.equals(anitem)) { // Do not change
            return false; // Do not change
        } // Do not change

        var other = getClazz().cast(anitem); // Do not change => safe cast is checked in equals() of AbstractTable

        // Two unset references compare equal here. An unset reference never equals a set one.
        return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) // generated
                && Objects.equals(this.fkContactRef, other.fkContactRef); // generated
    }
    // endregion areContentTheSame()

    // region getClazz()

    @Override
    protected Class<IdentityRefV15> getClazz() { // Do not change
        return IdentityRefV15.class; // Do not change
    }
    // endregion getClazz()
}
