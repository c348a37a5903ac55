/*
 * Maps a table that ties an owned identity and a raw contact identity byte array to an optional
 * contact row. The owned identity and the byte array form the unique combination, so each identity
 * byte string appears at most once per owned identity. The contact link may be absent: ON DELETE
 * SET NULL clears it when the contact row is deleted and leaves this row in place. Deleting the
 * owned identity instead removes the row through ON DELETE CASCADE.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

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

@DatabaseTable(tableName = ContactRefV7.TABLE_NAME)
public class ContactRefV7 extends AbstractTableGenerated<ContactRefV7> implements Table {

    // region Constants

    public static final String TABLE_NAME = "contact_ref_table";

    // endregion

    // region Columns fields

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV7, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV7, ContactV7> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    // endregion

    // region Instance Fields

    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    @DatabaseField(
            columnName = BYTES_CONTACT_IDENTITY_NAME,
            uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * There is no NOT NULL here, so the column stays null when the constructor receives a null
     * contact and becomes null when the referenced contact is deleted. UNIQUE lets a contact row
     * be referenced by at most one row of this table.
     */
    @DatabaseField(
            columnName = FK_CONTACT_NAME,
            foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL"
    )
    protected ContactV7 fkContact;

    // endregion

    // region Constructors

    public ContactRefV7() {
        super();
    }

    public ContactRefV7(long genId) {
        super(genId);
    }

    public ContactRefV7(long genId,
                 OwnedIdentityV7 ownedIdentity,
                 byte[] bytesContactIdentity,
                 ContactV7 contact) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = contact;
    }

    // endregion

    // region Getters

    public Id<OwnedIdentityV7> getOwnedIdentityId() {
        // Unlike getContactId, this method unwraps the foreign object directly and throws
        // NullPointerException when it is unset.
        return this.fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesContactIdentity() {
        return this.bytesContactIdentity;
    }

    public Optional<Id<ContactV7>> getContactId() {
        // When the contact link is null, for example after the contact row was deleted and the
        // column was set to null, the result is Optional.empty() and getItemId is never called.
        return Optional.ofNullable(this.fkContact).map(ContactV7::getItemId);
    }

    // endregion Getters
    // region Object Overrides

    @Override
    public String toString() {
        return String.format("ContactRef[%s]",
                this.getItemId());
    }

    // endregion Object Overrides
    // region AbstractTableGenerated

    @Override
    public boolean areContentTheSame(Object that) {
        if (!this.equals(that)) {
            return false;
        }
        ContactRefV7 casted = this.getClazz().cast(that);
        // Arrays.equals compares the identity bytes element by element, because equals on a byte
        // array checks only reference identity. Two separately loaded rows with the same bytes
        // therefore compare equal here.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                && Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity)
                && Objects.equals(this.fkContact, casted.fkContact);
    }


    @Override
    protected Class<ContactRefV7> getClazz() {
        return ContactRefV7.class;
    }

    // endregion AbstractTableGenerated
}
