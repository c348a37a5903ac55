/*
 * Maps each row of identity_details_table to an object with five nullable text columns through
 * ORMLite field annotations, while the static Column constants expose the same column names for
 * building queries. Constructors set either the generated id alone or the id together with every
 * column. Getters wrap the raw fields in Optional, so a missing value comes back as
 * Optional.empty() rather than null. areContentTheSame builds on the superclass equality check
 * with a column-by-column comparison of all five fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV14.TABLE_NAME)
public class IdentityDetailsV14 extends AbstractTableGenerated<IdentityDetailsV14> implements Table {
    public static final String TABLE_NAME = "identity_details_table";
    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * The true passed here matches canBeNull = true on the firstName field below, and the same
     * pairing holds for every Column constant in this class.
     */
    public static final Column.ObjectColumn<IdentityDetailsV14, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV14, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV14, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV14, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV14, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    @DatabaseField(columnName = FIRST_NAME_NAME, dataType = DataType.STRING, canBeNull = true)
    protected String firstName;
    @DatabaseField(columnName = LAST_NAME_NAME, dataType = DataType.STRING, canBeNull = true)
    protected String lastName;
    @DatabaseField(columnName = COMPANY_NAME, dataType = DataType.STRING, canBeNull = true)
    protected String company;
    @DatabaseField(columnName = POSITION_NAME, dataType = DataType.STRING, canBeNull = true)
    protected String position;
    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING, canBeNull = true)
    protected String photoUrl;

    /**
     * ORMLite needs a no-argument constructor to create the objects for rows it reads back, and it
     * leaves every column null until the fields are filled in.
     */
    public IdentityDetailsV14() {
    }

    public IdentityDetailsV14(long genId) {
        super(genId);
    }

    /**
     * Any argument may be null because every column allows null.
     */
    public IdentityDetailsV14(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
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
     * Optional.empty() is stored as null and clears the column. Passing a null reference instead
     * of an Optional throws NullPointerException from orElse.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    @Override
    public String toString() {
        // Prints only the item id and none of the name, company, position or photo fields.
        return String.format("IdentityDetails[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Rows that fail the superclass equality are treated as different items, so their columns
        // are never compared. The cast below runs only after equals has passed.
        if (!this.equals(o)) {
            return false;
        }

        IdentityDetailsV14 d = getClazz().cast(o);

        // Objects.equals treats two nulls as equal, so two rows that both lack a company still
        // match on that column.
        return Objects.equals(this.firstName, d.firstName)
                && Objects.equals(this.lastName, d.lastName)
                && Objects.equals(this.company, d.company)
                && Objects.equals(this.position, d.position)
                && Objects.equals(this.photoUrl, d.photoUrl)
        ;
    }

    @Override
    protected Class<IdentityDetailsV14> getClazz() {
        return IdentityDetailsV14.class;
    }
}
