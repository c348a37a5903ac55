/*
 * Maps one ORMLite row of identity details: five optional text columns for first name, last name,
 * company, position and photo URL. Each getter returns an Optional that is empty when its column
 * is NULL. Only the photo URL can be changed after construction, and areContentTheSame compares
 * all five strings once base class equality holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV7.TABLE_NAME)
@SuppressWarnings("UnusedReturnValue")
public class IdentityDetailsV7 extends AbstractTableGenerated<IdentityDetailsV7> implements Table {
    public static final String TABLE_NAME = "identity_details_table";

    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * All five columns pass true as the second argument, consistent with none of the fields below
     * being declared non-null.
     */
    public static final Column.ObjectColumn<IdentityDetailsV7, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV7, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV7, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV7, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV7, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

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


    /**
     * No-argument constructor ORMLite uses to create the object before filling its fields from the
     * row.
     */
    public IdentityDetailsV7() {
        super();
    }

    public IdentityDetailsV7(long genId) {
        super(genId);
    }

    /**
     * Any of the five strings may be null; null is stored as a NULL column and later read back as
     * an empty Optional.
     */
    public IdentityDetailsV7(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        super(genId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }

    // region getters


    public Optional<String> getFirstName() { return Optional.ofNullable(firstName); }

    public Optional<String> getLastName() { return Optional.ofNullable(lastName); }

    public Optional<String> getCompany() { return Optional.ofNullable(company); }

    public Optional<String> getPosition() { return Optional.ofNullable(position); }

    public Optional<String> getPhotoUrl() { return Optional.ofNullable(photoUrl); }

    /**
     * An empty Optional stores null, and passing null instead of an Optional throws
     * NullPointerException from orElse.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        // Prints only the item id, so the names and the photo URL never appear in this string.
        return String.format("IdentityDetails[%s]", getItemId());
    }

    /**
     * Returns false unless the base equals accepts obj. It then compares the five strings with
     * Objects.equals, where two nulls count as equal.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        IdentityDetailsV7 casted = getClazz().cast(obj);

        return Objects.equals(firstName, casted.firstName) &&
                Objects.equals(lastName, casted.lastName) &&
                Objects.equals(company, casted.company) &&
                Objects.equals(position, casted.position) &&
                Objects.equals(photoUrl, casted.photoUrl);
    }

    // endregion

    @Override
    protected Class<IdentityDetailsV7> getClazz() {
        // Class object that areContentTheSame uses to cast obj.
        return  IdentityDetailsV7.class;
    }
}
