/*
 * Maps through ORMLite a table holding, for each owned identity, the raw identity bytes of a
 * contact and an optional link to that contact's row. The owned identity and the bytes form a
 * unique combination, so each contact identity is recorded once per owned identity. The link may
 * be null. When the contact row is deleted, the database sets the link to null and leaves the
 * reference and its bytes in place; getContactId reports this as an empty Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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

@DatabaseTable(tableName = ContactRefV10.TABLE_NAME)
public class ContactRefV10 extends AbstractTableGenerated<ContactRefV10> implements Table {
    public static final String TABLE_NAME = "contact_ref_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV10, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV10, ContactV10> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    public ContactRefV10() {
    }

    public ContactRefV10(long genId) {
        super(genId);
    }

    public ContactRefV10(long genId, OwnedIdentityV10 ownedIdentity, byte[] bytesContactIdentity, ContactV10 contact) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = contact;
    }

    /**
     * The column is NOT NULL, so loaded rows carry a link. An instance from the id-only
     * constructor has none, and this call throws NullPointerException.
     */
    public Id<OwnedIdentityV10> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * For example, after the linked contact row is deleted, ON DELETE SET NULL leaves fk_contact
     * null, and this returns Optional.empty() instead of throwing.
     */
    public Optional<Id<ContactV10>> getContactId() {
        return Optional.ofNullable(this.fkContact).map(ContactV10::getItemId);
    }

    @Override
    public String toString() {
        return String.format("ContactRef[%s]", getItemId());
    }


    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * UNIQUE lets at most one reference point at a given contact row. By the usual SQL rule,
     * several rows may still hold null here.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV10 fkContact;

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }
        ContactRefV10 otherContactRef = getClazz().cast(other);
        // Arrays.equals compares the byte arrays by content. Objects.equals would compare array
        // references and report identical identities as different.
        return Objects.equals(fkOwnedIdentity, otherContactRef.fkOwnedIdentity) &&
                Arrays.equals(bytesContactIdentity, otherContactRef.bytesContactIdentity) &&
                Objects.equals(fkContact, otherContactRef.fkContact);
    }

    @Override
    protected Class<ContactRefV10> getClazz() {
        return ContactRefV10.class;
    }
}
