/*
 * Maps one row of the identity details table as seen by the v9 migration: five nullable text
 * fields, with no foreign keys or uniqueness constraints. The getters wrap each field in an
 * Optional, and only the photo URL can be replaced after construction. areContentTheSame checks
 * every field once the inherited equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV9.TABLE_NAME)
public class IdentityDetailsV9 extends AbstractTableGenerated<IdentityDetailsV9> implements Table {


    public static final String TABLE_NAME = "identity_details_table";
    private static final String FIRST_NAME_NAME = "first_name";
    public static final Column.ObjectColumn<IdentityDetailsV9, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME,  true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV9, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME,  true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV9, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME,  true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV9, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME,  true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV9, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME,  true);


    /**
     * All five columns are plain nullable strings; a missing value is stored as NULL and read back
     * as an empty Optional.
     */
    @DatabaseField(columnName = "first_name", dataType = DataType.STRING)
    protected String firstName;
    @DatabaseField(columnName = "last_name", dataType = DataType.STRING)
    protected String lastName;
    @DatabaseField(columnName = "company", dataType = DataType.STRING)
    protected String company;
    @DatabaseField(columnName = "position", dataType = DataType.STRING)
    protected String position;
    @DatabaseField(columnName = "photo_url", dataType = DataType.STRING)
    protected String photoUrl;

    /**
     * Used by the ORM when loading; all fields stay null, so every getter returns empty until the
     * row is filled.
     */
    public IdentityDetailsV9() {
    }

    public IdentityDetailsV9(long id) {
        super(id);
    }

    /**
     * Stores each value as given, null included; no field is required.
     */
    public IdentityDetailsV9(long id,
                             String firstName,
                             String lastName,
                             String company,
                             String position,
                             String photoUrl) {
        super(id);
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
     * The only setter in this class. An empty Optional clears the photo URL to null, and passing a
     * null Optional throws a NullPointerException.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    @Override
    public String toString() {
        // Shows only the row id, so the names, company and position never appear in the text.
        return String.format("IdentityDetails[%s]", getItemId());
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean areContentTheSame(Object obj) {
        // Compares the stored strings only after the inherited equals has matched, and stops at
        // the first one that differs; two null values count as equal.
        if (!equals(obj)) {
            return false;
        }
        IdentityDetailsV9 casted = getClazz().cast(obj);

        if (!Objects.equals(this.firstName, casted.firstName)) {
            return false;
        }
        if (!Objects.equals(this.lastName, casted.lastName)) {
            return false;
        }
        if (!Objects.equals(this.company, casted.company)) {
            return false;
        }
        if (!Objects.equals(this.position, casted.position)) {
            return false;
        }
        if (!Objects.equals(this.photoUrl, casted.photoUrl)) {
            return false;
        }

        return true;
    }

    @Override
    protected Class<IdentityDetailsV9> getClazz() {
        // Supplies the class that areContentTheSame uses for its cast.
        return IdentityDetailsV9.class;
    }
}
