/*
 * Maps a row of contact_ref_table, which names a contact by owned identity and identity bytes and
 * may or may not link to a Contact row. The link is nullable and is set to null when that contact
 * is deleted, so the ref row outlives the contact, and getContactId reports the link as an
 * Optional. The references list names the seven tables that point at a ContactRef and how each
 * reads that pointer.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.InboundMessageSequenceInterval;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class ContactRefGenerated<T extends ContactRefGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "contact_ref_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactRef, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
    public static final Column.ObjectColumn<ContactRef, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    /**
     * Nullable, unlike the owned identity and identity bytes columns, which matches the Optional
     * returned by getContactId.
     */
    public static final Column.ForeignColumn<ContactRef, Contact> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    public static final List<String> ALL_FIELDS = List.copyOf(Stream.concat(
        AbstractTableGenerated.ALL_FIELDS.stream(),
        Stream.of(
            FK_OWNED_IDENTITY_NAME,
            BYTES_CONTACT_IDENTITY_NAME,
            FK_CONTACT_NAME)
    ).collect(Collectors.toList()));

    /**
     * Together with bytes_contact_identity (both uniqueCombo) this allows one ref per set of
     * identity bytes per owned identity; deleting the owned identity cascades to its refs.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentity fkOwnedIdentity;
    @DatabaseField(columnName = BYTES_CONTACT_IDENTITY_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesContactIdentity;
    /**
     * UNIQUE keeps one contact from being linked by two refs. ON DELETE SET NULL clears the link
     * instead of deleting the ref, so the row keeps its owned identity and identity bytes after
     * the contact is gone.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES " + ContactGenerated.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
    protected Contact fkContact;

    public ContactRefGenerated() {}

    public ContactRefGenerated(long genId) {
        super(genId);
    }

public ContactRefGenerated(long genId, OwnedIdentity ownedIdentity, byte[] bytesContactIdentity, Contact contact) {
        super(genId);
this.fkOwnedIdentity = ownedIdentity;
this.bytesContactIdentity = bytesContactIdentity;
this.fkContact = contact;
    }

    public Id<OwnedIdentity> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }
    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }
    public Optional<Id<Contact>> getContactId() {
        // A null link maps to an empty Optional, and otherwise the linked contact's id is
        // returned. For example, once the contact is deleted and the database sets fk_contact to
        // null, this returns empty.
        return Optional.ofNullable(fkContact).map(Contact::getItemId);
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
        T casted = getClazz().cast(obj);
        // Identity bytes go through Arrays.equals, so equal contents match even in separate
        // arrays; the contact link may be null on either side, which Objects.equals handles.
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
               Arrays.equals(bytesContactIdentity, casted.bytesContactIdentity) &&
               Objects.equals(fkContact, casted.fkContact);
    }

    public static final List<TableReference<?, ContactRef>> references;

    static {
        List<TableReference<?, ContactRef>> refs = new ArrayList<>();

        // Getters that return a bare id are wrapped in Optional.of and the others are passed
        // through, so every function yields an Optional.
        refs.add(new TableReference<>(InboundMessage.class, InboundMessage.FK_SENDER,
            x -> x.getSenderId()));
        refs.add(new TableReference<>(InboundMessageSequenceInterval.class, InboundMessageSequenceInterval.FK_SENDER,
            x -> Optional.of(x.getSenderId())));
        refs.add(new TableReference<>(PendingMessage.class, PendingMessage.FK_CONTACT_REF,
            x -> Optional.of(x.getContactRefId())));
        refs.add(new TableReference<>(IdentityRef.class, IdentityRef.FK_CONTACT_REF,
            x -> x.getContactRefId()));
        // Invitation exposes the mediator ref as an optional object, so its id is taken with map;
        // a missing mediator gives an empty Optional.
        refs.add(new TableReference<>(Invitation.class, Invitation.FK_MEDIATOR_REF,
            x -> x.getMediatorRef().map(AbstractTableGenerated::getItemId)));
        refs.add(new TableReference<>(PendingGroupMember.class, PendingGroupMember.FK_CONTACT_REF,
            x -> Optional.of(x.getContactRefId())));
        refs.add(new TableReference<>(PreContact.class, PreContact.FK_CONTACT_REF,
            x -> Optional.of(x.getContactRefId())));

        // Copied into an unmodifiable list once all seven entries are in place.
        references = List.copyOf(refs);
    }
}
