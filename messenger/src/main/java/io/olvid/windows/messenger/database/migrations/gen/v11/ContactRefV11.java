/*
 * Maps one row of contact_ref_table with ORMLite, tying raw contact identity bytes under an owned
 * identity to an optional contact row. The owned identity link is required and cascades on delete.
 * The contact link may be null, is unique, and is cleared when the contact row is deleted, which
 * leaves the reference row in place. getContactId exposes that optional link, and
 * areContentTheSame compares the byte array by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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

@DatabaseTable(tableName = ContactRefV11.TABLE_NAME)
public class ContactRefV11
        extends AbstractTableGenerated<ContactRefV11>
        implements Table
{
    public static final String TABLE_NAME = "contact_ref_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

    public static final Column.ForeignColumn<ContactRefV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV11,byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV11, ContactV11> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    public ContactRefV11() {
    }

    public ContactRefV11(long itemIdParam)
    {
        super(itemIdParam);
    }

    public ContactRefV11(long itemIdParam, OwnedIdentityV11 ownedIdentityParam, byte[] bytesContactIdentityParam, ContactV11 contactParam)
    {
        super(itemIdParam);

        this.fkOwnedIdentity = ownedIdentityParam;
        this.bytesContactIdentity = bytesContactIdentityParam;
        this.fkContact = contactParam;
    }

    /**
     * Together with the uniqueCombo on bytesContactIdentity, this means an owned identity can hold
     * at most one reference for a given identity byte sequence.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV11 fkOwnedIdentity;
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * UNIQUE means each contact row is targeted by at most one reference. Several references may
     * still hold null, since SQL UNIQUE does not treat nulls as equal.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV11 fkContact;

    public Id<OwnedIdentityV11> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object's field.
     */
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    /**
     * Empty when no contact is linked, including after ON DELETE SET NULL has cleared the column;
     * otherwise holds the linked row's item id.
     */
    public Optional<Id<ContactV11>> getContactId() {
        return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString()
    {
        return String.format("ContactRef[%s]", getItemId());
    }

    /**
     * Arrays.equals compares the identity bytes element by element, whereas Objects.equals on the
     * arrays would match only the same array instance.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        var theo = getClazz().cast(o);
        return Objects.equals(fkOwnedIdentity, theo.fkOwnedIdentity) &&
                Arrays.equals(bytesContactIdentity, theo.bytesContactIdentity) &&
                Objects.equals(fkContact, theo.fkContact);
    }

    @Override
    protected Class<ContactRefV11> getClazz() {
        return ContactRefV11.class;
    }
}
