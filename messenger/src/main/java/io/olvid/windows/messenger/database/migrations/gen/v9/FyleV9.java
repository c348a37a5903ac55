/*
 * Maps one row of fyle_table in the version-9 schema: a required file path and an optional SHA-256
 * digest, each paired with a Column constant for queries, with areContentTheSame extending equals
 * to both fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "fyle_table")
public class FyleV9 extends AbstractTableGenerated<FyleV9> implements Table {

	public static final String TABLE_NAME = "fyle_table";


	private static final String FILE_PATH_NAME = "file_path";
	public static final Column.ObjectColumn<FyleV9, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
	private static final String SHA256_NAME = "sha256";
	/**
	 * true here matches the nullable sha256 column; file_path above is NOT NULL and passes false.
	 */
	public static final Column.ObjectColumn<FyleV9, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

	public FyleV9() {
		super();
	}

	public FyleV9(
		long genId,
		String filePath,
		byte[] sha256
	) {
		super(genId);
		this.filePath = filePath;
		this.sha256 = sha256;
	}

	public FyleV9(long genId) {
		super(genId);
	}


	@DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String filePath;

	public String getFilePath() {
		return this.filePath;
	}

	/**
	 * unique=true forbids two rows with the same digest, while several rows may still hold NULL.
	 */
	@DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
	protected byte[] sha256;

	/**
	 * Returns the stored array itself, so changes to its bytes change this object.
	 */
	public Optional<byte[]> getSha256() {
		return Optional.ofNullable(this.sha256);
	}

	/**
	 * An empty Optional clears the digest to NULL; a null Optional throws a NullPointerException.
	 */
	public void setSha256(Optional<byte[]> sha256) {
		this.sha256 = sha256.orElse(null);
	}

	@Override
	public String toString() {
		return String.format(
			"Fyle[%s]",
			this.getItemId()
		);
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Runs the field checks only after equals passes; Arrays.equals compares digest bytes and
		// treats two nulls as equal.
		if (!this.equals(obj)) return false;
		FyleV9 casted = this.getClazz().cast(obj);
		return (
			Objects.equals(this.filePath, casted.filePath) &&
			Arrays.equals(this.sha256, casted.sha256)
		);
	}

	@Override
	protected Class<FyleV9> getClazz() {
		return FyleV9.class;
	}

}
