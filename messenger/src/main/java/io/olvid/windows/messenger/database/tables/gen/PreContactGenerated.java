/*
 * Maps a pre-contact row to an ORMLite entity that holds two required links, one to a contact
 * reference and one to identity details. Both links are UNIQUE, so there is at most one
 * pre-contact per contact reference and per identity-details row. Discussion is the only table
 * listed as pointing here, through a getter that already returns an Optional.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public abstract class PreContactGenerated<T extends PreContactGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "pre_contact_table";

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PreContact, ContactRef> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
    private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
    public static final Column.ForeignColumn<PreContact, IdentityDetails> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);


    public static final List<String> ALL_FIELDS;

    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_CONTACT_REF_NAME);
        fields.add(FK_IDENTITY_DETAILS_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * Deleting the contact reference cascades to this row. The identity-details link has no ON
     * DELETE action, so with foreign keys enforced it blocks deleting that row.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref UNIQUE NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRef fkContactRef;
    @DatabaseField(columnName = FK_IDENTITY_DETAILS_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_details UNIQUE NOT NULL REFERENCES identity_details_table(gen_id)")
    protected IdentityDetails fkIdentityDetails;

    public PreContactGenerated() {
        super();
    }

    public PreContactGenerated(long genId) {
        super(genId);
    }

    /**
     * Both arguments feed NOT NULL columns, and the id getters dereference them, so neither may be
     * null.
     */
    public PreContactGenerated(long genId, ContactRef contactRef, IdentityDetails identityDetails) {
        super(genId);
        this.fkContactRef = contactRef;
        this.fkIdentityDetails = identityDetails;
    }

    public static final List<TableReference<?, PreContact>> references;

    static {
        List<TableReference<?, PreContact>> refs = new ArrayList<>();
        refs.add(new TableReference<>(Discussion.class, Discussion.FK_PRE_CONTACT, Discussion::getPreContactId));
        references = List.copyOf(refs);
    }


    // region Getters/Setters
    public Id<ContactRef> getContactRefId() {
        // Throws if the foreign field is unset; a loaded row has it, since the column is NOT NULL.
        return fkContactRef.getItemId();
    }

    public Id<IdentityDetails> getIdentityDetailsId() {
        return fkIdentityDetails.getItemId();
    }
    // endregion

    @Override
    public String toString() {
        return String.format("PreContact[%s]", getItemId());
    }

    @Override
    @SuppressWarnings({"SimplifiableIfStatement", "unchecked"})
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        T casted = getClazz().cast(obj);

        // Both comparisons go through the referenced objects' equals; this table has no other
        // columns beyond the base ones.
        return Objects.equals(fkContactRef, casted.fkContactRef) &&
                Objects.equals(fkIdentityDetails, casted.fkIdentityDetails);
    }
}
