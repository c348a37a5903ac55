/*
 * Maps contact_ref_table through ORMLite, tying an owned identity and the raw bytes of a contact
 * identity to an optional row in contact_table. The pair (fk_owned_identity,
 * bytes_contact_identity) is a unique combination, so each owned identity keeps one reference per
 * contact identity value. fk_contact may be null, and it is cleared rather than cascaded when its
 * contact is deleted. getContactId turns that nullable link into an Optional, and
 * areContentTheSame compares all three values once the inherited equals agrees.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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

/**
 * This class is generated
 */

@DatabaseTable(tableName = ContactRefV15.TABLE_NAME)
public class ContactRefV15 extends AbstractTableGenerated<ContactRefV15> implements Table {
    public static final String TABLE_NAME = "contact_ref_table";

    /*
     * Columns
     */
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV15, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV15, ContactV15> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    /*
     * Attributes
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * The UNIQUE constraint means a contact row is pointed to by at most one reference. ON DELETE
     * SET NULL keeps this row, without a contact, when that contact is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV15 fkContact;

    /*
     * Constructors
     */
    public ContactRefV15() {
    }

    public ContactRefV15(long itemId) {
        super(itemId);
    }

    public ContactRefV15(long itemId, OwnedIdentityV15 fkOwnedIdentity, byte[] bytesContactIdentity, ContactV15 fkContact) {
        super(itemId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = fkContact;
    }

    /*
     * Getters
     */
    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so changes made through it alter this object's value.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    public Optional<Id<ContactV15>> getContactId() {
        // Example: once its contact has been deleted, fk_contact is null and this yields
        // Optional.empty(); otherwise it wraps the contact's id.
        return Optional.ofNullable(fkContact).map(ContactV15::getItemId);
    }

    @Override
    public String toString() {
        return String.format("ContactRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        ContactRefV15 other = getClazz().cast(obj);

        // Arrays.equals compares the identity bytes element by element, because equals on arrays
        // would only match the same array instance.
        return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
                && Arrays.equals(this.bytesContactIdentity, other.bytesContactIdentity)
                && Objects.equals(this.fkContact, other.fkContact);
    }

    @Override
    protected Class<ContactRefV15> getClazz() {
        return ContactRefV15.class;
    }
}
