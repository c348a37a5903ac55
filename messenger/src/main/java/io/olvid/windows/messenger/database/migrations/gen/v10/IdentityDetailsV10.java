package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV10.TABLE_NAME)
public class IdentityDetailsV10 extends AbstractTableGenerated<IdentityDetailsV10> implements Table {
    public final static String TABLE_NAME = "identity_details_table";

    private final static String FIRST_NAME_NAME = "first_name";
    public final static Column.ObjectColumn<IdentityDetailsV10, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    @DatabaseField(columnName = FIRST_NAME_NAME, dataType = DataType.STRING)
    protected String firstName;

    private final static String LAST_NAME_NAME = "last_name";
    public final static Column.ObjectColumn<IdentityDetailsV10, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    @DatabaseField(columnName = LAST_NAME_NAME, dataType = DataType.STRING)
    protected String lastName;

    private final static String COMPANY_NAME = "company";
    public final static Column.ObjectColumn<IdentityDetailsV10, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    @DatabaseField(columnName = COMPANY_NAME, dataType = DataType.STRING)
    protected String company;

    private final static String POSITION_NAME = "position";
    public final static Column.ObjectColumn<IdentityDetailsV10, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    @DatabaseField(columnName = POSITION_NAME, dataType = DataType.STRING)
    protected String position;

    private final static String PHOTO_URL_NAME = "photo_url";
    public final static Column.ObjectColumn<IdentityDetailsV10, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;

    // region Constructors
    public IdentityDetailsV10() { /* Constructor required by ORMLite, DO NOT EDIT */ }

    public IdentityDetailsV10(long fakeId) { super(fakeId); }

    public IdentityDetailsV10(long id, String firstName, String lastName, String company, String position, String photoUrl) { super(id); this.firstName = firstName; this.lastName = lastName; this.company = company; this.position = position; this.photoUrl = photoUrl; }
    // endregion Constructors

    // region Getters

    public Optional<String> getFirstName() {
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
        this.photoUrl = photoUrl.orElse(null);
    }

    // endregion Getters

    // region Misc Overrides

    @Override
    public String toString() {
        return String.format("IdentityDetails[%s]", this.getItemId());
    }

    // endregion

    // region Implements IContent

    @Override
    public boolean areContentTheSame(Object that) {
        if (!this.equals(that)) return false;
        IdentityDetailsV10 casted = this.getClazz().cast(that);
        return Objects.equals(this.firstName, casted.firstName)
            && Objects.equals(this.lastName, casted.lastName)
            && Objects.equals(this.company, casted.company)
            && Objects.equals(this.position, casted.position)
            && Objects.equals(this.photoUrl, casted.photoUrl)
        ;
    }

    @Override
    protected Class<IdentityDetailsV10> getClazz() { return IdentityDetailsV10.class; }

    // endregion Implements IContent
}
