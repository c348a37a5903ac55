/*
 * Maps a row of fyle_table to an ORMLite entity holding a required file path and an optional
 * SHA-256 hash that must be unique across rows. Static Column constants repeat both column names,
 * and areContentTheSame compares both fields after equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV15.TABLE_NAME)
public class FyleV15 extends AbstractTableGenerated<FyleV15> implements Table {
    public static final String TABLE_NAME = "fyle_table";

    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV15, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV15, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    // region fields

    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;
    /**
     * unique = true stops two rows from holding the same hash bytes, while the column itself may
     * be null.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;

     // endregion

    public FyleV15() {
    }

    public FyleV15(long id) {
        super(id);
    }

    public FyleV15(long id, String filePath, byte[] sha256) {
        super(id);
        this.filePath = filePath;
        this.sha256 = sha256;
    }

    // region generated getters and setters


    public String getFilePath() {
        return filePath;
    }

    /**
     * The wrapped array is the stored one, not a copy, and setSha256 stores null for
     * Optional.empty().
     */
    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(sha256);
    }

    public void setSha256(Optional<byte[]> sha256) {
        this.sha256 = sha256.orElse(null);
    }


    // endregion

    @Override
    public String toString() {
        return String.format("Fyle[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        final var casted = getClazz().cast(obj);
        // Arrays.equals compares the hash by content and treats two null hashes as equal.
        return Objects.equals(filePath, casted.filePath) &&
                Arrays.equals(sha256, casted.sha256);
    }

    @Override
    protected Class<FyleV15> getClazz() {
        return FyleV15.class;
    }

}
