/*
 * Maps each row of fyle_table to a required file path plus an optional SHA-256 digest. Each column
 * has a Column constant and an annotated field that share one name string. areContentTheSame
 * compares both values after inherited equality holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(
        tableName = FyleV13.TABLE_NAME
)
public class FyleV13 extends AbstractTableGenerated<FyleV13> implements Table {
    public static final String TABLE_NAME = "fyle_table";

    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV13, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV13, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    /**
     * Required on every row and read back as a plain String, without an Optional.
     */
    @DatabaseField(
            columnName = FILE_PATH_NAME,
            canBeNull = false,
            dataType = DataType.STRING
    )
    protected String filePath;

    /**
     * The unique flag means two rows cannot hold the same digest bytes.
     */
    @DatabaseField(
            columnName = SHA256_NAME,
            unique = true,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] sha256;


    // region constructors

    public FyleV13() {
        // Empty constructor required by OrmLite
    }

    public FyleV13(long itemId) {
        super(itemId);
    }

    /**
     * Stores the given array itself, not a copy, so later changes by the caller show up in this
     * entity.
     */
    public FyleV13(long genId, String filePath, byte[] sha256) {
        super(genId);

        this.filePath = filePath;
        this.sha256 = sha256;
    }

    // endregion

    public String getFilePath() {
        return filePath;
    }

    public Optional<byte[]> getSha256() {
        // Empty while no digest is recorded; otherwise the Optional wraps the stored array itself.
        return Optional.ofNullable(sha256);
    }

    public void setSha256(Optional<byte[]> sha256) {
        // An empty Optional clears the digest to NULL; a null Optional reference throws
        // NullPointerException.
        this.sha256 = sha256.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("Fyle[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        final FyleV13 casted = this.getClazz().cast(obj);
        // Arrays.equals compares the digests by content and treats two missing digests as equal.
        return Objects.equals(filePath, casted.filePath)
                && Arrays.equals(sha256, casted.sha256);
    }

    @Override
    protected Class<FyleV13> getClazz() {
        return FyleV13.class;
    }
}
