/*
 * Maps contact_ref_table with ORMLite. Each row ties an owned identity and a raw contact identity
 * byte array to an optional row in contact_table. The pair (owned identity, identity bytes) is
 * unique, so each owned identity holds at most one reference per identity value. fkContact may be
 * null, and getContactId reports it as an Optional. areContentTheSame checks equals, then compares
 * the owned identity, the bytes by content and the contact.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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

@DatabaseTable(tableName = ContactRefV9.TABLE_NAME)
public class ContactRefV9 extends AbstractTableGenerated<ContactRefV9> implements Table {
    public static final String TABLE_NAME = "contact_ref_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV9, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV9, ContactV9> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV9 fkOwnedIdentity;
    /**
     * The bytes are stored as a BYTE_ARRAY blob and join the owned-identity column in the unique
     * combination. canBeNull is false, so every row needs identity bytes.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * This column is nullable but UNIQUE, so a contact row can be referenced by at most one
     * ContactRef. ON DELETE SET NULL keeps this reference row when its contact is deleted and
     * clears only this column.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV9 fkContact;


    // Constructors.

    public ContactRefV9() {
    }

    public ContactRefV9(long genId) {
        super(genId);
    }

    public ContactRefV9(long genId, OwnedIdentityV9 fkOwnedIdentity, byte[] bytesContactIdentity, ContactV9 fkContact) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = fkContact;
    }


    // Getters for the row in database.

    public Id<OwnedIdentityV9> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so writing into the result changes this object's field.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * A null fkContact, such as one cleared by ON DELETE SET NULL, becomes Optional.empty().
     * Otherwise the result wraps the contact's inherited item id.
     */
    public Optional<Id<ContactV9>> getContactId() {
        return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
    }


    @Override
    public String toString() {
        return String.format("ContactRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other))
            return false;
        ContactRefV9 casted = getClazz().cast(other);
        return
            Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
        &&
            Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity)
        &&
            Objects.equals(this.fkContact, casted.fkContact);
    }

    @Override
    protected Class<ContactRefV9> getClazz() {
        return ContactRefV9.class;
    }

}
