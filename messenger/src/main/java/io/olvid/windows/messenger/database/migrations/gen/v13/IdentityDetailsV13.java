/*
 * Maps rows of identity_details_table to objects through ORMLite, holding five nullable text
 * columns for a person's first and last name, company, position and photo location. Each mapped
 * field shares its column-name string with a public Column constant, so typed query helpers and
 * the ORMLite annotation name the same column. Getters wrap the fields in Optional.
 * areContentTheSame compares every mapped column, but only after the base equals check has
 * accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV13.TABLE_NAME)
public class IdentityDetailsV13 extends AbstractTableGenerated<IdentityDetailsV13> implements Table {
    public static final String TABLE_NAME = "identity_details_table";



    // Columns
    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * The private name string feeds both this constant and the field annotation below; editing
     * only one spelling would leave queries and mapping on different columns.
     */
    public static final Column.ObjectColumn<IdentityDetailsV13, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV13, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV13, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV13, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV13, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    // Fields mapped in database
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


    // Constructors
    public IdentityDetailsV13() {
        // ORMLite builds instances through the no-argument constructor when it reads rows, then
        // fills the annotated fields from the columns.
        super();
    }

    public IdentityDetailsV13(long genId) {
        super(genId);
    }

    /**
     * Any argument may be null, because none of these columns is declared NOT NULL; a null field
     * is stored as SQL NULL.
     */
    public IdentityDetailsV13(long genId,
                        String firstName,
                        String lastName,
                        String company,
                        String position,
                        String photoUrl) {
        super(genId);

        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }



    // Other getters/setters
    public Optional<String> getFirstName() {
        // A null field, as read from a NULL column, becomes Optional.empty() instead of null. The
        // other getters below follow the same rule.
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

    public void setPhotoUrl(Optional<String> photoUrl) {
        // The Optional passed in must itself be non-null; an empty one sets the field back to
        // null.
        this.photoUrl = photoUrl.orElse(null);
    }



    @Override
    public String toString() {
        // Only the row id is printed, so name, company and photo values do not appear in the text.
        return String.format("IdentityDetails[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // The cast below relies on equals having accepted other first. After that, each of the
        // five columns is compared with the null-aware Objects.equals, so two nulls count as
        // equal.
        if (!this.equals(other))
            return false;

        IdentityDetailsV13 that = getClazz().cast(other);
        return Objects.equals(this.firstName, that.firstName) &&
                Objects.equals(this.lastName, that.lastName) &&
                Objects.equals(this.company, that.company) &&
                Objects.equals(this.position, that.position) &&
                Objects.equals(this.photoUrl, that.photoUrl);
    }



    // Class specific methods
    @Override
    protected Class<IdentityDetailsV13> getClazz() {
        return IdentityDetailsV13.class;
    }
}
