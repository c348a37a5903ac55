/*
 * Maps one row of fyle_table, holding a required file path and an optional SHA-256 digest, and
 * publishes a Column descriptor per column. areContentTheSame checks the inherited equals first
 * and then compares the path and the digest bytes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV10.TABLE_NAME)
public class FyleV10 extends AbstractTableGenerated<FyleV10> implements Table {
	public static final String TABLE_NAME = "fyle_table";
	private static final String FILE_PATH_NAME = "file_path";
	public static final Column.ObjectColumn<FyleV10, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
	private static final String SHA256_NAME = "sha256";
	/**
	 * The digest column is unique, so two rows cannot share a digest, though several rows may
	 * leave it NULL.
	 */
	public static final Column.ObjectColumn<FyleV10, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

	/**
	 * The path of the fyle on disk
	 */
	@DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String filePath;

	/**
	 * The SHA-256 hash of the fyle content.
	 */
	@DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
	protected byte[] sha256;


	// empty constructor required by ORMLite
	public FyleV10() {
		super();
	}

	public FyleV10(long genId) {
		super(genId);
	}

	/**
	 * The digest array is kept by reference, not copied.
	 */
	public FyleV10(long genId, String filePath, byte[] sha256) {
		super(genId);

		this.filePath = filePath;
		this.sha256 = sha256;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Returns the stored array itself inside the Optional, so writing into it alters this entity.
	 */
	public Optional<byte[]> getSha256() {
		return Optional.ofNullable(sha256);
	}

	/**
	 * An empty Optional clears the digest; a null Optional throws a NullPointerException.
	 */
	public void setSha256(Optional<byte[]> sha256) {
		this.sha256 = sha256.orElse(null);
	}

	// region toString

	@Override
	public String toString() {
		return String.format("Fyle[%s]", getItemId());
	}

	// endregion

	// region implements comparable

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}
		final FyleV10 casted = getClazz().cast(obj);
		// The path is compared with Objects.equals and the digest with Arrays.equals, so two null
		// digests count as equal.
		return Objects.equals(this.filePath, casted.filePath)
				&& Arrays.equals(this.sha256, casted.sha256);
	}

	@Override
	protected Class<FyleV10> getClazz() {
		return FyleV10.class;
	}

	// endregion
}
