/*
 * Maps one row of fyle_table in schema version 12 for ORMLite: a required file path and an
 * optional SHA-256 digest that must be unique when present. Each column has a name constant shared
 * by its Column descriptor and its annotation.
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

@DatabaseTable(tableName = FyleV12.TABLE_NAME)
public class FyleV12 extends AbstractTableGenerated<FyleV12> implements Table {

    public static final String TABLE_NAME = "fyle_table";

    @Override
    protected Class<FyleV12> getClazz() {
        return FyleV12.class;
    }

    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV12, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;

    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV12, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);
    /**
     * unique = true rejects a second row with the same digest bytes, while the column may stay
     * NULL.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;

    public FyleV12() {
    }

    public FyleV12(long genId) {
        super(genId);
    }

    public FyleV12(long genId, String filePath, byte[] sha256) {
        super(genId);
        this.filePath = filePath;
        this.sha256 = sha256;
    }

    public String getFilePath() {
        return filePath;
    }

    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(sha256);
    }

    /**
     * The argument must be a non-null Optional; empty stores null.
     */
    public void setSha256(Optional<byte[]> sha256) {
        this.sha256 = sha256.orElse(null);
    }


    @Override
    public String toString() {
        return String.format("Fyle[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item) {
        if (!equals(item)) {
            return false;
        }
        FyleV12 other = getClazz().cast(item);
        // The digest is compared by byte content with Arrays.equals, so two null digests also
        // count as equal.
        return Objects.equals(this.filePath, other.filePath) &&
                java.util.Arrays.equals(this.sha256, other.sha256);
    }
}
