/*
 * Maps rows of contact_ref_table, each tying an owned identity and a contact identity given as raw
 * bytes to an optional contact row. The owned identity link and the bytes form a unique
 * combination, so one owned identity has at most one row per distinct byte sequence. The contact
 * link may be null and is set to null when its contact row is deleted, which getContactId turns
 * into an empty Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = ContactRefV3.TABLE_NAME)
public class ContactRefV3 extends AbstractTableGenerated<ContactRefV3> implements Table {

    // region Table Names

    public static final String TABLE_NAME = "contact_ref_table";

    // endregion

    // region Column Names

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";

    private static final String FK_CONTACT_NAME = "fk_contact";

    // endregion

    // region Columns

    public static final Column.ForeignColumn<ContactRefV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    public static final Column.ObjectColumn<ContactRefV3, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    /**
     * The second argument is true only here, matching the one column in this class whose
     * definition allows NULL.
     */
    public static final Column.ForeignColumn<ContactRefV3, ContactV3> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    // endregion

    // region Fields

    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true,
            foreign = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE",
            index = true
    )
    protected OwnedIdentityV3 fkOwnedIdentity;

    /**
     * Part of the unique combination with fkOwnedIdentity; the database compares the stored bytes,
     * not Java array references.
     */
    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = BYTES_CONTACT_IDENTITY_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] bytesContactIdentity;

    /**
     * UNIQUE lets at most one row point at a given contact, and ON DELETE SET NULL keeps this row
     * but clears the link when that contact_table row is deleted, instead of cascading as the
     * owned identity link does.
     */
    @DatabaseField(
            columnName = FK_CONTACT_NAME,
            foreign = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL",
            index = true
    )
    protected ContactV3 fkContact;

    // endregion

    // region Constructors

    public ContactRefV3() {
        // ORMLite needs this no-argument constructor to create objects when reading rows.
        super();
    }

    /**
     * Leaves every field null, so getOwnedIdentityId throws until fkOwnedIdentity is set, while
     * getContactId returns an empty Optional.
     */
    public ContactRefV3(long genId) {
        super(genId);
    }

    public ContactRefV3(long genId, OwnedIdentityV3 ownedIdentity, byte[] bytesContactIdentity, ContactV3 contact) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        // The array reference is stored as passed, so later changes the caller makes to that array
        // show through this object.
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = contact;
    }

    // endregion

    // region Getters

    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesContactIdentity() {
        // Returns the stored array itself, so a caller that modifies it also changes this object's
        // value.
        return this.bytesContactIdentity;
    }

    public Optional<Id<ContactV3>> getContactId() {
        // A null fkContact gives Optional.empty(); otherwise the linked contact's item id is
        // wrapped.
        return Optional.ofNullable(this.fkContact).map(AbstractTableGenerated::getItemId);
    }

    // endregion

    // region Class specific methods

    @Override
    public String toString() {
        return String.format("ContactRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        final ContactRefV3 o = this.getClazz().cast(obj);
        // Arrays.equals compares the identity bytes element by element, so two objects holding
        // equal bytes in separate arrays still match, where Objects.equals would compare only the
        // array references.
        return (Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity)) &&
                (Arrays.equals(this.bytesContactIdentity, o.bytesContactIdentity)) &&
                (Objects.equals(this.fkContact, o.fkContact));
    }

    @Override
    protected Class<ContactRefV3> getClazz() {
        return ContactRefV3.class;
    }

    // endregion

}
