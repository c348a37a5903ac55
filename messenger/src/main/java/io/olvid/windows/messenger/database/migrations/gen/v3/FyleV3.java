/*
 * Maps one row of fyle_table at schema version 3 for ORMLite: a non-null file path and an optional
 * SHA-256 value stored as a unique byte array. Each field has a matching typed Column descriptor,
 * and areContentTheSame compares both fields by content once the base equals check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV3.TABLE_NAME)
public class FyleV3 extends AbstractTableGenerated<FyleV3> implements Table {

    public static final String TABLE_NAME = "fyle_table";

    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV3, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV3, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);


    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;

    /**
     * unique forbids two rows from storing the same hash bytes, and the column may also be left
     * null.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;


    // region constructors

    public FyleV3() {
        super();
    }

    public FyleV3(long genId) {
        super(genId);
    }

    public FyleV3(long genId,
           String filePath,
           byte[] sha256
    ) {

        super(genId);

        this.filePath = filePath;
        this.sha256 = sha256;
    }

    //endregion

    @Override
    protected Class<FyleV3> getClazz() {
        return FyleV3.class;
    }

    @Override
    public String toString() {
        return String.format("Fyle[%s]", this.getItemId());
    }

    // region getters

    public String getFilePath() {
        return filePath;
    }

    public Optional<byte[]> getSha256() {
        // Wraps the stored array itself, without copying it, and is empty when no hash is set.
        return Optional.ofNullable(sha256);
    }

    // endregion

    // region setters

    public void setSha256(Optional<byte[]> sha256) {
        // Optional.empty() clears the hash. The argument itself must not be null, since orElse
        // would then throw.
        this.sha256 = sha256.orElse(null);
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        FyleV3 o = this.getClazz().cast(obj);
        return
            Objects.equals(this.filePath, o.filePath) &&
                Arrays.equals(this.sha256, o.sha256)
            ;
    }
}
