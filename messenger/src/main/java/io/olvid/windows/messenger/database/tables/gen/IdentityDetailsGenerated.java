/*
 * Maps a row of identity_details_table, which holds five optional text fields: first name, last
 * name, company, position and photo URL. Column constants and ALL_FIELDS name the columns for
 * queries. The getters wrap each field in an Optional that is empty when the column is NULL, and
 * only the photo URL has a setter. The references list records the four tables that point at these
 * rows, and areContentTheSame compares all five fields once equals has passed.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class IdentityDetailsGenerated<T extends IdentityDetailsGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "identity_details_table";

    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * All five string columns are built with the same true flag and map to nullable Java Strings.
     */
    public static final Column.ObjectColumn<IdentityDetails, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetails, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetails, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetails, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetails, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    public static final List<String> ALL_FIELDS;

    static {
        // Appends the five column names to the parent's list in declaration order, then freezes
        // the list with List.copyOf.
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FIRST_NAME_NAME);
        fields.add(LAST_NAME_NAME);
        fields.add(COMPANY_NAME);
        fields.add(POSITION_NAME);
        fields.add(PHOTO_URL_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * No columnDefinition is given, so ORMLite derives the column from DataType.STRING and allows
     * NULL by default.
     */
    @DatabaseField(columnName = FIRST_NAME_NAME, dataType = DataType.STRING)
    protected String firstName;

    @DatabaseField(columnName = LAST_NAME_NAME, dataType = DataType.STRING)
    protected String lastName;

    @DatabaseField(columnName = COMPANY_NAME, dataType = DataType.STRING)
    protected String company;

    @DatabaseField(columnName = POSITION_NAME, dataType = DataType.STRING)
    protected String position;

    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;

    public IdentityDetailsGenerated() {
        super();
    }

    public IdentityDetailsGenerated(long genId) {
        super(genId);
    }

    /**
     * Stores the strings as given; a null argument means the value is absent, and the matching
     * getter returns an empty Optional.
     */
    public IdentityDetailsGenerated(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        super(genId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }

    public Optional<String> getFirstName() {
        return Optional.ofNullable(firstName);
    }

    public Optional<String> getLastName() {
        return Optional.ofNullable(lastName);
    }

    public Optional<String> getCompany() {
        return Optional.ofNullable(company);
    }

    public Optional<String> getPosition() {
        return Optional.ofNullable(position);
    }

    public Optional<String> getPhotoUrl() {
        return Optional.ofNullable(photoUrl);
    }

    /**
     * An empty Optional stores null in the field. Passing null itself instead of an Optional
     * throws NullPointerException at orElse.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    public static final List<TableReference<?, IdentityDetails>> references;
    static {
        // Lists the four tables whose FK_IDENTITY_DETAILS column points here, each with a lambda
        // that reads the referring row's identity-details id. Optional.of throws on a null id, so
        // each referring row must carry one.
        List<TableReference<?, IdentityDetails>> refs = new ArrayList<>();
        refs.add(new TableReference<>(Contact.class, Contact.FK_IDENTITY_DETAILS, x -> Optional.of(x.getIdentityDetailsId())));
        refs.add(new TableReference<>(OwnedIdentity.class, OwnedIdentity.FK_IDENTITY_DETAILS, x -> Optional.of(x.getIdentityDetailsId())));
        refs.add(new TableReference<>(PendingGroupMember.class, PendingGroupMember.FK_IDENTITY_DETAILS, x -> Optional.of(x.getIdentityDetailsId())));
        refs.add(new TableReference<>(PreContact.class, PreContact.FK_IDENTITY_DETAILS, x -> Optional.of(x.getIdentityDetailsId())));
        references = List.copyOf(refs);
    }

    /**
     * Shows only the row id, not the name, company or photo fields.
     */
    @Override public String toString() {
        return String.format("IdentityDetails[%s]", getItemId());
    }

    /**
     * Returns false unless equals passes, then compares all five strings with Objects.equals. Two
     * null fields therefore count as equal, while null and an empty string do not.
     */
    @Override public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return
                Objects.equals(this.firstName, casted.firstName) &&
                Objects.equals(this.lastName, casted.lastName) &&
                Objects.equals(this.company, casted.company) &&
                Objects.equals(this.position, casted.position) &&
                Objects.equals(this.photoUrl, casted.photoUrl);
    }
}
