/*
 * Maps one row of fyle_table holding a required file path and an optional SHA-256 digest. It uses
 * the same pairing of private column-name constants in annotations with public Column descriptors
 * for queries. The sha256 column is unique, and its getter and setter wrap the nullable value in
 * Optional. areContentTheSame compares both fields only after the inherited equals accepts the
 * object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV8.TABLE_NAME)
public class FyleV8 extends AbstractTableGenerated<FyleV8> implements Table {
    public static final String TABLE_NAME = "fyle_table";
    
    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV8, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV8, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;
    // Make it "unique" to avoid having 2 rows with the same SHA256
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;

    // region constructors
    public FyleV8() {
    }

    @SuppressWarnings({"RedundantSuppression", "unused"})
    public FyleV8(long genId) {
        super(genId);
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public FyleV8(long genId, String filePath, byte[] sha256) {
        super(genId);
        this.filePath = filePath;
        this.sha256 = sha256;
    }
    // endRegion

    // region getters and setters
    public String getFilePath() {
        return filePath;
    }

    public Optional<byte[]> getSha256() {
        // Returns the stored array itself, not a copy, so mutating it changes this row's digest.
        return Optional.ofNullable(sha256);
    }

    public void setSha256(Optional<byte[]> sha256) {
        // An empty Optional stores null. Passing a null Optional throws NullPointerException from
        // orElse.
        this.sha256 = sha256.orElse(null);
    }
    // endRegion

    // region utils
    @Override
    public String toString() {
        // Shows only the row id, not the path or digest.
        return String.format("Fyle[%s]", this.getItemId());
    }
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        FyleV8 casted = getClazz().cast(obj);
        // Arrays.equals compares digest bytes by content and treats two null digests as equal.
        return Objects.equals(this.filePath, casted.filePath) &&
                Arrays.equals(this.sha256, casted.sha256);
    }

    @Override
    protected Class<FyleV8> getClazz() {
        return FyleV8.class;
    }
    // endRegion
}
