/*
 * Maps a row of identity details holding five optional strings: first name, last name, company,
 * position and photo URL, with no references to other tables. Getters wrap each value in Optional,
 * the photo URL alone has a setter, and areContentTheSame compares all five after the inherited
 * equality check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * The annotation repeats the literal held in TABLE_NAME; both must stay equal for code using
 * TABLE_NAME to reach the mapped table.
 */
@DatabaseTable(tableName = "identity_details_table")
public class IdentityDetailsV3 extends AbstractTableGenerated<IdentityDetailsV3> implements Table {
    public static final String TABLE_NAME = "identity_details_table";

    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * Every descriptor here passes true, matching fields that carry no canBeNull = false.
     */
    public static final Column.ObjectColumn<IdentityDetailsV3,String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);

    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV3,String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);

    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV3,String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);

    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV3,String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);

    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV3,String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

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

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public IdentityDetailsV3() {
        // ORMLite creates instances through this no-argument form before filling fields, so all
        // five strings start as null.
        super();
    }

    public IdentityDetailsV3(long genId) {
        super(genId);
    }

    public IdentityDetailsV3(
        long genId,
        String firstName,
        String lastName,
        String company,
        String position,
        String photoUrl
    ) {
        // Strings are stored as given, and a null argument becomes a NULL column and an empty
        // Optional from the getter.
        super(genId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public Optional<String> getFirstName() {
        // ofNullable maps a NULL column to an empty Optional, so callers never receive a null
        // string.
        return Optional.ofNullable(this.firstName);
    }

    public Optional<String> getLastName() {
        return Optional.ofNullable(this.lastName);
    }

    public Optional<String> getCompany() {
        return Optional.ofNullable(this.company);
    }

    public Optional<String> getPosition() {
        return Optional.ofNullable(this.position);
    }

    public Optional<String> getPhotoUrl() {
        return Optional.ofNullable(this.photoUrl);
    }

    public void setPhotoUrl(Optional<String> photoUrl) {
        // The argument must be a non-null Optional; an empty one stores NULL.
        this.photoUrl = photoUrl.orElse(null);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public String toString() {
        // Only the id is printed, not any of the details.
        return String.format("IdentityDetails[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equality runs first, and a false result skips every field comparison.
        if (!equals(obj)) return false;
        final var casted = getClazz().cast(obj);
        // The cast above assumes equals accepts only this class; strings are then compared by
        // content, with two NULLs counting as equal.
        return Objects.equals(this.firstName, casted.firstName)
            && Objects.equals(this.lastName, casted.lastName)
            && Objects.equals(this.company, casted.company)
            && Objects.equals(this.position, casted.position)
            && Objects.equals(this.photoUrl, casted.photoUrl);
    }
    // </editor-fold>

    @Override
    protected Class<IdentityDetailsV3> getClazz() {
        return IdentityDetailsV3.class;
    }
}
