/*
 * Maps rows of identity_details_table for schema version 12. A row holds five nullable text
 * columns: first name, last name, company, position and photo URL. Each column is exposed through
 * a getter that returns an Optional, and the photo URL is the only field with a setter. Each
 * Column constant and its ORMLite-annotated field share the same *_NAME string, so typed queries
 * and the stored column name stay in step. Content comparison works in two steps: the inherited
 * equals check runs first, then every field is compared.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV12.TABLE_NAME)
public class IdentityDetailsV12 extends AbstractTableGenerated<IdentityDetailsV12> implements Table {
	public static final String TABLE_NAME = "identity_details_table";

	private static final String FIRST_NAME_NAME = "first_name";
	/**
	 * The flag passed to each Column is true here, which matches the ORMLite fields below: they
	 * set no canBeNull, so they accept NULL.
	 */
	public static final Column.ObjectColumn<IdentityDetailsV12, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
	private static final String LAST_NAME_NAME = "last_name";
	public static final Column.ObjectColumn<IdentityDetailsV12, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
	private static final String COMPANY_NAME = "company";
	public static final Column.ObjectColumn<IdentityDetailsV12, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
	private static final String POSITION_NAME = "position";
	public static final Column.ObjectColumn<IdentityDetailsV12, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
	private static final String PHOTO_URL_NAME = "photo_url";
	public static final Column.ObjectColumn<IdentityDetailsV12, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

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
	 * ORMLite needs this no-argument constructor to build an instance when it reads a row, and
	 * then fills the fields itself.
	 */
	public IdentityDetailsV12() {
	}

	public IdentityDetailsV12(long genId) {
		super(genId);
	}

	public IdentityDetailsV12(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
		super(genId);
		this.firstName = firstName;
		this.lastName = lastName;
		this.company = company;
		this.position = position;
		this.photoUrl = photoUrl;
	}


	/**
	 * Each getter wraps its field with Optional.ofNullable, so a NULL column yields
	 * Optional.empty() rather than null.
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
	 * An empty Optional stores null, so the column is written as NULL when the row is saved.
	 * Passing a null Optional itself throws NullPointerException.
	 */
	public void setPhotoUrl(Optional<String> photoUrl) {
		this.photoUrl = photoUrl.orElse(null);
	}

	@Override
	public String toString() {
		// Shows only the item id, not the name or any other stored field.
		return String.format("IdentityDetails[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		// The fields are compared only after the inherited equals accepts o, and the cast below
		// relies on that check.
		if (!this.equals(o)) {
			return false;
		}
		IdentityDetailsV12 that = getClazz().cast(o);
		// Objects.equals treats two nulls as equal, so two rows that lack the same fields still
		// match.
		return Objects.equals(this.firstName, that.firstName) &&
				Objects.equals(this.lastName, that.lastName) &&
				Objects.equals(this.company, that.company) &&
				Objects.equals(this.position, that.position) &&
				Objects.equals(this.photoUrl, that.photoUrl);
	}

	@Override
	protected Class<IdentityDetailsV12> getClazz() {
		return IdentityDetailsV12.class;
	}
}
