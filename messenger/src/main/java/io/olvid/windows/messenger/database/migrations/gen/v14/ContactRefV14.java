/*
 * Maps contact_ref_table at schema version 14. Each row ties an owned identity and a raw contact
 * identity byte string to an optional contact row. The pair (owned identity, identity bytes) is
 * unique, so those bytes have one reference per owned identity. The contact link is also unique.
 * Deleting the linked contact sets the link to NULL, while deleting the owned identity deletes the
 * reference. getContactId exposes the optional link as an Optional. areContentTheSame compares the
 * bytes by content after the inherited equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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

@DatabaseTable(tableName = ContactRefV14.TABLE_NAME)
public class ContactRefV14
    extends AbstractTableGenerated<ContactRefV14>
    implements Table {

    public static final String TABLE_NAME = "contact_ref_table";

    /*
       CREATE TABLE contact_ref_table (
         gen_id                                         ITEM_ID PRIMARY KEY,
         fk_owned_identity                              LONG NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE,
         bytes_contact_identity                         BLOB NOT NULL,
         fk_contact                                     LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL,
         UNIQUE (fk_owned_identity, bytes_contact_identity)
       )
     */

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    /**
     * A byte[] column handle flagged false, matching the NOT NULL identity bytes.
     */
    public static final Column.ObjectColumn<ContactRefV14, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    /**
     * Unlike the other foreign handles here, this one is flagged true, which goes with the
     * nullable fk_contact column.
     */
    public static final Column.ForeignColumn<ContactRefV14, ContactV14> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    /* FIELDS */

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;

    /**
     * uniqueCombo joins this column only with fk_owned_identity. fk_contact has no uniqueCombo, so
     * the combined UNIQUE covers just those two columns. Example: the same bytes under two
     * different owned identities are two allowed rows.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * ON DELETE SET NULL keeps the reference row when its contact is deleted. The UNIQUE
     * constraint lets a contact row be linked from at most one reference. Many rows may still hold
     * NULL, as SQL UNIQUE does not compare NULLs.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV14 fkContact;

    /* CONSTRUCTORS */

    public ContactRefV14() {
        super();
    }

    public ContactRefV14(long genId) {
        super(genId);
    }

    /**
     * fkContact may be null, which leaves the reference without a contact. The other two arguments
     * fill NOT NULL columns.
     */
    public ContactRefV14(
        long genId,
        OwnedIdentityV14 fkOwnedIdentity,
        byte[] bytesContactIdentity,
        ContactV14 fkContact) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = fkContact;
    }

    /* GETTERS */

    public Id<OwnedIdentityV14> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself with no copy, so changing its bytes changes this object's
     * field.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * Empty when the link is null, for instance once the contact was deleted and the row reloaded.
     * Otherwise it holds the linked contact's id.
     */
    public Optional<Id<ContactV14>> getContactId() {
        return Optional.ofNullable(fkContact)
                .map(AbstractTableGenerated::getItemId);
    }

    /* OVERRIDES */

    @Override
    public String toString() {
        return String.format("ContactRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        ContactRefV14 other = getClazz().cast(obj);
        // Arrays.equals compares the identity bytes element by element. Two separate arrays with
        // the same bytes count as the same content, which a reference comparison would miss.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity) &&
                Arrays.equals(bytesContactIdentity, other.bytesContactIdentity) &&
                Objects.equals(fkContact, other.fkContact);
    }

    @Override
    protected Class<ContactRefV14> getClazz() {
        return ContactRefV14.class;
    }
}
