/*
 * Maps one row of fyle_table in the version 11 schema through ORMLite, pairing a required file
 * path with an optional SHA-256 column. The column descriptors, annotated fields, Optional-based
 * accessors and field-by-field areContentTheSame follow the same pattern as DiscussionV11.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV11.TABLE_NAME)
public class FyleV11 extends AbstractTableGenerated<FyleV11> implements Table {

	public static final String TABLE_NAME = "fyle_table";

	private static final String FILE_PATH_NAME = "file_path";
	public static final Column.ObjectColumn<FyleV11, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
	private static final String SHA256_NAME = "sha256";
	/**
	 * Nullable in both the descriptor and the field, so a row can be stored before its hash is
	 * known.
	 */
	public static final Column.ObjectColumn<FyleV11, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

	@DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
	protected @NotNull String filePath;

	/**
	 * unique = true, so two rows can't hold the same non-null hash, and a lookup by hash finds at
	 * most one row.
	 */
	@DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
	protected byte[] sha256;

	// region constructors

	public FyleV11() {

	}

	public FyleV11(long genId) {
		super(genId);
	}

	/**
	 * Keeps the given array by reference without copying it, and performs no null check on
	 * filePath.
	 */
	public FyleV11(long genId, @NotNull String filePath, byte[] sha256) {
		super(genId);
		this.filePath = filePath;
		this.sha256 = sha256;
	}

	// endregion

	// region getters utils

	public @NotNull String getFilePath() {
		return filePath;
	}

	/**
	 * Wraps the stored array itself, so changing the returned array's contents changes this
	 * object's state.
	 */
	public Optional<byte[]> getSha256() {
		return Optional.ofNullable(sha256);
	}

	/**
	 * An empty Optional stores null; passing null instead of an Optional throws
	 * NullPointerException.
	 */
	public void setSha256(Optional<byte[]> sha256) {
		this.sha256 = sha256.orElse(null);
	}

	// endregion

	// region methods

	@Override
	public @NotNull String toString() {
		return String.format("Fyle[%s]", getItemId());
	}

	// endregion

	// region factory

	@Override
	public boolean areContentTheSame(Object obj) {
		// Returns false unless equals accepts obj, which the cast below relies on.
		if (!this.equals(obj)) {
			return false;
		}
		FyleV11 casted = getClazz().cast(obj);

		// Arrays.equals compares hash contents and treats two null hashes as equal, while the file
		// path uses Objects.equals.
		return Objects.equals(this.filePath, casted.filePath)
				&& Arrays.equals(this.sha256, casted.sha256);

	}

	@Override
	protected Class<FyleV11> getClazz() {
		return FyleV11.class;
	}

	// endregion
}
