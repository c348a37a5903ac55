/*
 * ORMLite mapping of contact_ref_table, which ties an owned identity and the raw bytes of a
 * contact identity to a contact row that may be absent. The owned identity and the bytes form a
 * uniqueCombo, so each pair has one row, while fk_contact is nullable and unique. getContactId
 * turns the nullable link into an Optional. areContentTheSame extends the superclass's equals with
 * a comparison of all three values.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = ContactRefV5.TABLE_NAME)
public class ContactRefV5 extends AbstractTableGenerated<ContactRefV5> implements Table {

    public static final String TABLE_NAME = "contact_ref_table";

    // region common

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;

    // endregion

    // region custom

    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = com.j256.ormlite.field.DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;

    /**
     * Unlike the owned identity link, this link does not cascade: deleting the contact row keeps
     * this row and sets the link to NULL. The UNIQUE constraint lets one row at most reference a
     * given contact.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV5 fkContact;

    // endregion

    // region columns

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV5, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV5, ContactV5> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    // endregion

    public ContactRefV5() {
        // empty constructor needed by ORMLITE
    }

    public ContactRefV5(long genId) {
        super(genId);
    }

    /**
     * The contact may be null, for a reference with no contact row. The byte array is stored as
     * passed, not copied.
     */
    public ContactRefV5(
            long genId,
            @NotNull OwnedIdentityV5 ownedIdentity,
            @NotNull byte[] bytesContactIdentity,
            @Nullable ContactV5 contact
    ) {
        super(genId);
        fkOwnedIdentity = ownedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        fkContact = contact;
    }

    // region getters

    @NotNull
    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        // Throws NullPointerException if the owned identity was never set.
        return fkOwnedIdentity.getItemId();
    }

    @NotNull
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    @NotNull
    public Optional<@org.jetbrains.annotations.NotNull Id<ContactV5>> getContactId() {
        // Returns Optional.empty() when no contact is linked, otherwise the contact's item id.
        return Optional.ofNullable(fkContact)
                .map(AbstractTableGenerated::getItemId);
    }

    // endregion

    // region toString and areContentTheSame methods

    @Override
    public String toString() {
        // Only the item id is printed, not the identity bytes.
        return String.format("ContactRef[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(@Nullable Object object) {
        if (!this.equals(object)) {
            return false;
        }
        ContactRefV5 other = getClazz().cast(object);

        // Arrays.equals compares the identity bytes element by element, because equals on a byte[]
        // only matches the same array instance.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Arrays.equals(bytesContactIdentity, other.bytesContactIdentity)
                && Objects.equals(fkContact, other.fkContact)
                ;
    }

    // endregion

    // region methods from Table interface

    @Override
    protected Class<ContactRefV5> getClazz() {
        return ContactRefV5.class;
    }

    // endregion

}
