/*
 * Maps a reference from an owned identity to a contact identity given as raw bytes, optionally
 * linked to a contact row. The owned identity and the bytes together are unique, so each owned
 * identity holds one reference per contact identity. The contact link may be empty, and deleting
 * that contact clears it rather than cascading.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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

@DatabaseTable(tableName = ContactRefV2.TABLE_NAME)
public class ContactRefV2 extends AbstractTableGenerated<ContactRefV2> implements Table {

    public static final String TABLE_NAME = "contact_ref_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV2, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV2, ContactV2> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);


    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV2 fkOwnedIdentity;
    /**
     * Part of the unique pair with fkOwnedIdentity; the database compares byte content, so equal
     * bytes from two different arrays still collide.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * The link is nullable and UNIQUE, so a contact row is pointed to by at most one reference.
     * Standard SQL UNIQUE still lets several rows hold NULL here.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV2 fkContact;


    public ContactRefV2() {
        super();
    }

    public ContactRefV2(long id) {
        super(id);
    }

    public ContactRefV2(long id, OwnedIdentityV2 fkOwnedIdentity, byte[] bytesContactIdentity, ContactV2 fkContact) {
        super(id);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = fkContact;
    }


    public Id<OwnedIdentityV2> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }
    /**
     * Returns the field's own array without copying, so changes made through it alter this
     * object's value.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }
    /**
     * Gives an empty Optional when no contact is linked, for example after the linked contact was
     * deleted and ON DELETE SET NULL cleared the column. Otherwise it wraps the contact's item id.
     */
    public Optional<Id<ContactV2>> getContactId() {
        return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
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
        ContactRefV2 other = getClazz().cast(obj);

        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Arrays.equals(bytesContactIdentity, other.bytesContactIdentity)
                && Objects.equals(fkContact, other.fkContact);
    }

    @Override
    protected Class<ContactRefV2> getClazz() {
        return ContactRefV2.class;
    }
}
