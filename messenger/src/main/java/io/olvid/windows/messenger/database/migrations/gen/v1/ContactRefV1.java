/*
 * Maps a table that ties a contact identity, held as raw bytes, to an owned identity and
 * optionally to a contact row. The owned identity and the identity bytes form a unique pair, so
 * each identity is referenced at most once per owned identity. The contact link is nullable:
 * deleting the contact clears the link instead of removing the reference, which is why
 * getContactId returns an Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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

@DatabaseTable(tableName = ContactRefV1.TABLE_NAME)
public class ContactRefV1 extends AbstractTableGenerated<ContactRefV1> implements Table {
    public static final String TABLE_NAME = "contact_ref_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRefV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRefV1, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactRefV1, ContactV1> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    @DatabaseField(
        columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true
        , columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedIdentityV1 fkOwnedIdentity;
    /**
     * ORMLite's uniqueCombo groups this column with fk_owned_identity, so the unique constraint
     * covers the pair, not the bytes alone.
     */
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * UNIQUE lets a given contact row back at most one reference. ON DELETE SET NULL keeps the
     * reference row and blanks this column when its contact is deleted.
     */
    @DatabaseField(
        columnName = FK_CONTACT_NAME, foreign = true, index = true
        , columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL"
    )
    protected ContactV1 fkContact;
    public ContactRefV1() {
    }
    public ContactRefV1(
        long genId
    ) {
        super(genId);
    }
    public ContactRefV1(
        long genId
        , OwnedIdentityV1 fkOwnedIdentity
        , byte[] bytesContactIdentity
        , ContactV1 fkContact
    ) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.fkContact = fkContact;
    }
    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }
    /**
     * Wraps the possibly null link and maps it to its item id, yielding Optional.empty() when no
     * contact is attached.
     */
    public Optional<Id<ContactV1>> getContactId() {
        return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("ContactRef[%s]", this.getItemId());
    }

    /**
     * The byte[] field needs Arrays.equals because Objects.equals on arrays compares references,
     * so two separate arrays with the same bytes count as equal here.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;
        ContactRefV1 casted = getClazz().cast(obj);
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Arrays.equals(this.bytesContactIdentity, casted.bytesContactIdentity)
            && Objects.equals(this.fkContact, casted.fkContact);
    }

    protected Class<ContactRefV1> getClazz() {
        return ContactRefV1.class;
    }
}
