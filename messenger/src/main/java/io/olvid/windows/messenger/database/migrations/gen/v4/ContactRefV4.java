/*
 * Maps a table that refers to a contact by the raw bytes of its identity under an owned identity,
 * with an optional link to a contact row. The owned identity and the identity bytes form one
 * uniqueCombo, so each owned identity holds at most one reference per byte sequence. The contact
 * link is nullable and UNIQUE, and with ON DELETE SET NULL the reference row survives deletion of
 * the contact with its link cleared. For that reason getContactId returns an Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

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

@DatabaseTable(tableName = ContactRefV4.TABLE_NAME)
public class ContactRefV4 extends AbstractTableGenerated<ContactRefV4> implements Table {
    public static final String TABLE_NAME = "contact_ref_table";


    // Columns fields declaration
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV4, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    /**
     * Unlike FK_OWNED_IDENTITY, this column has no NOT NULL in its definition, so a row may exist
     * without a linked contact.
     */
    public static final Column.ForeignColumn<ContactRefV4, ContactV4> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);


    // annotated Fields declaration
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;

    /**
     * Uniqueness is enforced on the stored byte contents together with the owned identity, so two
     * references with equal bytes under the same owned identity conflict.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * UNIQUE lets at most one reference point at a given contact row, while standard SQL UNIQUE
     * still allows many rows whose link is NULL.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV4 fkContact;


    // default constructor
    public ContactRefV4() {
    }


    // Constructor
    public ContactRefV4(long genId) {
        super(genId);
    }

    public ContactRefV4(long genId, OwnedIdentityV4 ownedIdentity, byte[] bytesContactIdentity, ContactV4 contact) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = contact;
    }


    // Getters
    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * The stored array itself is returned, so a caller that changes its bytes also changes this
     * object's key field.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    public Optional<Id<ContactV4>> getContactId() {
        // A null link, for example after the contact was deleted and SET NULL ran, yields
        // Optional.empty(). Otherwise the result wraps the contact's item id.
        return Optional.ofNullable(fkContact).map(contact -> contact.getItemId());
    }

    // ToString
    @Override
    public String toString() {
        return String.format("ContactRef[%s]", getItemId());
    }


    // Contents comparison
    @Override
    public boolean areContentTheSame(Object obj) {
        if (! this.equals(obj)) return false;
        final ContactRefV4 item = getClazz().cast(obj);

        // Arrays.equals compares the byte contents, because equals on a byte[] would compare only
        // array identity.
        return Objects.equals(this.fkOwnedIdentity, item.fkOwnedIdentity)
                && Arrays.equals(this.bytesContactIdentity, item.bytesContactIdentity)
                && Objects.equals(this.fkContact, item.fkContact);
    }

    @Override
    protected Class<ContactRefV4> getClazz() {
        return ContactRefV4.class;
    }
}
