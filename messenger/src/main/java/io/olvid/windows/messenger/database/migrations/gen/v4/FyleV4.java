/*
 * Maps a row of fyle_table in the v4 migration schema: a required file path plus an optional
 * SHA-256 column that must be unique across rows. Each column has a name string for the ORMLite
 * annotation and a typed Column constant for queries. The hash is exposed as an Optional, and
 * areContentTheSame compares both columns once equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV4.TABLE_NAME)
public class FyleV4 extends AbstractTableGenerated<FyleV4> implements Table {
    public static final String TABLE_NAME = "fyle_table";

    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV4, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV4, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;

    /**
     * unique means two rows cannot share a hash, while SQL allows any number of rows with a null
     * hash.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;


    public FyleV4() {
        super();
    }

    public FyleV4(long genId) {
        super(genId);
    }

    public FyleV4(long genId, String filePath, byte[] sha256) {
        super(genId);
        this.filePath = filePath;
        this.sha256 = sha256;
    }


    // Getters and setters

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Wraps the stored array itself rather than a copy; a null column gives Optional.empty().
     */
    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(this.sha256);
    }

    public void setSha256(Optional<byte[]> sha256) {
        // An empty Optional stores null. A null Optional throws NullPointerException from orElse.
        this.sha256 = sha256.orElse(null);
    }


    // Object methods

    @Override
    public String toString() {
        return String.format("Fyle[%s]", this.getItemId());
    }


    // Table methods

    @Override
    protected Class<FyleV4> getClazz() {
        return FyleV4.class;
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        FyleV4 casted = this.getClazz().cast(obj);
        // Arrays.equals matches hashes by byte content, and two null hashes count as equal.
        return Objects.equals(this.filePath, casted.filePath) && Arrays.equals(this.sha256, casted.sha256);
    }
}
