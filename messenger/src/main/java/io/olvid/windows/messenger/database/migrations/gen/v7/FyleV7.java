/*
 * Maps one row of "fyle_table" at schema version 7: a required file path and an optional SHA-256
 * digest, each with a typed Column descriptor sharing its column name. The full constructor routes
 * the digest through setSha256, so a missing digest is stored as NULL. areContentTheSame compares
 * the path and digest bytes after equals accepts the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV7.TABLE_NAME)
@SuppressWarnings("unused")
public class FyleV7 extends AbstractTableGenerated<FyleV7> implements Table {
    public static final String TABLE_NAME = "fyle_table";

    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV7, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV7, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);



    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;

    /**
     * unique = true forbids two rows with the same digest. Rows without a digest are not limited,
     * since NULLs never clash under UNIQUE.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;



    // region constructor
    public FyleV7() { }

    public FyleV7(long genId) {
        super(genId);
    }

    @SuppressWarnings("ParameterCanBeLocal")
    public FyleV7(long genId, String filePath, byte[] sha256) {
        super(genId);

        this.filePath = filePath;
        // Optional.ofNullable turns a null argument into Optional.empty(), which setSha256 then
        // stores as null.
        this.setSha256(Optional.ofNullable(sha256));
    }
    // endregion



    // region getter
    public String getFilePath() {
        return filePath;
    }

    /**
     * The Optional wraps the stored array itself, not a copy.
     */
    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(sha256);
    }
    // endregion

    // region setter
    public void setSha256(Optional<byte[]> sha256) {
        this.sha256 = sha256.orElse(null);
    }
    // endregion



    // region toString
    @Override
    public String toString() { return String.format("Fyle[%s]", this.getItemId()); }
    // endregion



    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) return false;
        var casted = this.getClazz().cast(o);
        // Arrays.equals compares digest contents and treats two null digests as equal. For
        // example, two rows with the same path and no digest count as the same content.
        return Objects.equals(filePath, casted.filePath) && Arrays.equals(sha256, casted.sha256);
    }

    @Override
    protected Class<FyleV7> getClazz() {
        return FyleV7.class;
    }
}
