/*
 * Maps rows of fyle_table for the v2 migration schema through ORMLite: a required file path and an
 * optional SHA-256 digest that must be unique when present. Getters and setters wrap the digest in
 * Optional, and areContentTheSame compares both columns after equals accepts the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV2.TABLE_NAME)
public class FyleV2 extends AbstractTableGenerated<FyleV2> implements Table {

	public static final String TABLE_NAME = "fyle_table";

	// region columns

	private static final String FILE_PATH_NAME = "file_path";

	public static final Column.ObjectColumn<FyleV2, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

	/**
	 * Required column, and there is no setter, so the path is fixed once set through the
	 * constructor or by loading.
	 */
	@DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String filePath;

	private static final String SHA256_NAME = "sha256";

	public static final Column.ObjectColumn<FyleV2, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

	/**
	 * unique = true rejects two rows that share the same digest bytes; the column itself allows
	 * null.
	 */
	@DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
	protected byte[] sha256;

	// endregion

	// region constructor

	public FyleV2() {
		// ORMLite needs a no-arg constructor
	}

	public FyleV2(long genId) {
		super(genId);
	}

	public FyleV2(long genId, String filePath, byte[] sha256) {
		super(genId);
		this.filePath = filePath;
		this.sha256 = sha256;
	}

	// endregion

	// region getters / setters

	public String getFilePath() {
		return filePath;
	}

	public Optional<byte[]> getSha256() {
		// Returns the stored array inside the Optional without copying it.
		return Optional.ofNullable(sha256);
	}

	public void setSha256(Optional<byte[]> sha256) {
		// Optional.empty() clears the digest to null.
		this.sha256 = sha256.orElse(null);
	}

	// endregion

	@Override
	public String toString() {
		return String.format("Fyle[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		FyleV2 fyle = getClazz().cast(other);
		// Arrays.equals compares the digests by content and counts two null digests as equal.
		return Objects.equals(this.filePath, fyle.filePath)
				&& Arrays.equals(this.sha256, fyle.sha256);
	}

	@Override
	protected Class<FyleV2> getClazz() {
		return FyleV2.class;
	}

}
