/*
 * Maps the ORMLite table of identity details: five nullable strings for first name, last name,
 * company, position and photo URL, with no foreign keys and no unique constraint. Getters wrap
 * each string in Optional, only the photo URL has a setter, and areContentTheSame compares all
 * five strings once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "identity_details_table")
public class IdentityDetailsV1 extends AbstractTableGenerated<IdentityDetailsV1> implements Table {
    public static final String TABLE_NAME = "identity_details_table";

    private static final String FIRST_NAME_NAME = "first_name";
    /* nullable = true - String */
    public static final Column.ObjectColumn<IdentityDetailsV1, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    /* nullable = true - String */
    public static final Column.ObjectColumn<IdentityDetailsV1, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    /* nullable = true - String */
    public static final Column.ObjectColumn<IdentityDetailsV1, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    /* nullable = true - String */
    public static final Column.ObjectColumn<IdentityDetailsV1, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    /* nullable = true - String */
    public static final Column.ObjectColumn<IdentityDetailsV1, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    // region generated
    // doc - @DbField - true
    @DatabaseField(columnName = FIRST_NAME_NAME, dataType = DataType.STRING)
    protected String firstName;

    // doc - @DbField - true
    @DatabaseField(columnName = LAST_NAME_NAME, dataType = DataType.STRING)
    protected String lastName;

    // doc - @DbField - true
    @DatabaseField(columnName = COMPANY_NAME, dataType = DataType.STRING)
    protected String company;

    // doc - @DbField - true
    @DatabaseField(columnName = POSITION_NAME, dataType = DataType.STRING)
    protected String position;

    // doc - @DbField - true
    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;

    // we need a non-argument constructor for ORMLite
    public IdentityDetailsV1() {
        super();
    }

    /**
     * Creates a row carrying only its id, with all five strings null, so every getter returns
     * Optional.empty().
     */
    public IdentityDetailsV1(long genId) {
        super(genId);
    }

    /**
     * Any argument may be null, since all five columns accept NULL.
     */
    public IdentityDetailsV1(
        long genId,
        String firstName,
        String lastName,
        String company,
        String position,
        String photoUrl
    ) {
        super(genId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }

    /**
     * Optional.empty() when first_name is NULL; the four getters below work the same way.
     */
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
     * The only setter here; Optional.empty() clears the column to NULL, and a null Optional throws
     * NullPointerException.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    // endregion

    @Override
    public String toString() {
        // Shows only the item id, not the names.
        return String.format(
            "IdentityDetails[%s]",
            getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Strings are compared only after equals has matched obj.
        if (!this.equals(obj)) {
            return false;
        }

        // obj must be an IdentityDetailsV1 for this cast, whose type comes from getClazz;
        // Objects.equals below treats two NULL strings as equal.
        IdentityDetailsV1 casted = getClazz().cast(obj);

        // region generated

        return true
            && Objects.equals(this.firstName, casted.firstName)
            && Objects.equals(this.lastName, casted.lastName)
            && Objects.equals(this.company, casted.company)
            && Objects.equals(this.position, casted.position)
            && Objects.equals(this.photoUrl, casted.photoUrl)
        ;

        // endregion
    }

    // region generated

    @Override
    protected Class<IdentityDetailsV1> getClazz() {
        // Supplies the cast target used by areContentTheSame.
        return IdentityDetailsV1.class;
    }

    // endregion
}
