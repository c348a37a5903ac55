/*
 * Maps one row of fyle_table: a mandatory file path and an optional SHA-256 digest that must be
 * unique across rows. The digest is read and written as an Optional, and content comparison checks
 * both columns after the inherited equals passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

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
public class FyleV6 extends AbstractTableGenerated<FyleV6> implements Table {
    public static final String TABLE_NAME = "fyle_table";

    private static final String FILE_PATH_NAME = "file_path";
    /**
     * false for the path and true for the digest, matching the canBeNull settings of the fields
     * below.
     */
    public static final Column.ObjectColumn<FyleV6, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV6, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;

    /**
     * unique forbids two rows with the same digest bytes, while several rows may leave it null.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;

    /* Constructors */

    public FyleV6() {
    }

    public FyleV6(long genId) {
        super(genId);
    }

    public FyleV6(long genId, String filePath, byte[] sha256) {
        super(genId);
        this.filePath = filePath;
        this.sha256 = sha256;
    }

    /* Getters, Setters, Helpers */

    public String getFilePath() {
        return filePath;
    }

    /**
     * The Optional wraps the internal array itself, not a copy.
     */
    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(sha256);
    }

    /**
     * Empty clears the digest to null; a null Optional throws NullPointerException.
     */
    public void setSha256(Optional<byte[]> sha256) {
        this.sha256 = sha256.orElse(null);
    }

    /* toString */

    @Override
    public String toString() {
        return String.format("Fyle[%s]",
                getItemId()
        );
    }

    /* Equals */

    @Override
    public boolean areContentTheSame(final Object obj) {
        if (!equals(obj)) {
            return false;
        }
        final var casted = getClazz().cast(obj);
        // Arrays.equals compares digest contents and treats two null digests as equal.
        return Objects.equals(this.filePath, casted.filePath) && Arrays.equals(this.sha256, casted.sha256);

    }

    @Override
    protected Class<FyleV6> getClazz() {
        return FyleV6.class;
    }
}
