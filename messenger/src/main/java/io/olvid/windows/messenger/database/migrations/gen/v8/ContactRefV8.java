/*
 * ORMLite mapping of the contact-reference table as it stood at v8: each row ties an owned
 * identity and a contact's identity bytes to an optional contact row. The owned identity and the
 * bytes form a unique combination, so there is one reference per identity bytes within each owned
 * identity. The contact link may be null, and deleting that contact clears the link instead of
 * deleting the row. getContactId exposes this nullable link as an Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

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

// MIGRATION NOTE: DO NOT CHANGE
@DatabaseTable(tableName = ContactRefV8.TABLE_NAME)
public class ContactRefV8 extends AbstractTableGenerated<ContactRefV8> implements Table {
    public static final String TABLE_NAME = "contact_ref_table";

    // region Columns

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV8, byte[]> BYTES_CONTACT_IDENTITY =
            new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    /**
     * Unlike the owned-identity column, this column is built with true, which matches the nullable
     * fk_contact column below.
     */
    public static final Column.ForeignColumn<ContactRefV8, ContactV8> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;

    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * UNIQUE lets a contact row be referenced by at most one reference row. ON DELETE SET NULL
     * keeps the reference and its identity bytes when that contact is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV8 fkContact;

    // endregion

    // region Constructors
    public ContactRefV8() { }
    public ContactRefV8(long genId) {
        super(genId);
    }

    public ContactRefV8(long genId, OwnedIdentityV8 ownedIdentity, byte[] bytesContactIdentity, ContactV8 contact) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = contact;
    }

    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * This returns the stored array itself, so changes the caller makes to it show up in this
     * object.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * Returns Optional.empty() when no contact is linked, for instance after deleting the contact
     * set the column to null.
     */
    public Optional<Id<ContactV8>> getContactId() {
        return Optional.ofNullable(fkContact).map(ContactV8::getItemId);
    }
    // endregion

    // region Override methods

    @Override
    public String toString() {
        return String.format("ContactRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item) {
        if (!this.equals(item)) { return false; }
        ContactRefV8 other = getClazz().cast(item);
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Arrays.equals(bytesContactIdentity, other.bytesContactIdentity)
                && Objects.equals(fkContact, other.fkContact);
    }
    // endregion

    // region Implementation of abstract methods

    @Override
    protected Class<ContactRefV8> getClazz() {
        return ContactRefV8.class;
    }
    // endregion
}
