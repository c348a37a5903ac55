/*
 * Maps one row of fyle_table in the v1 schema through ORMLite, holding a required file path and an
 * optional SHA-256 byte array, with Column constants naming both columns for queries.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV1.TABLE_NAME)
public class FyleV1 extends AbstractTableGenerated<FyleV1> implements Table {

    public static final String TABLE_NAME = "fyle_table";

    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV1, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    private static final String SHA256_NAME = "sha256";
    /**
     * true matches the sha256 field, which may hold NULL.
     */
    public static final Column.ObjectColumn<FyleV1, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    
        // region fields
    
    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;

    /**
     * unique rejects a second row whose hash bytes match an existing one; a row without a hash
     * reads back as an empty Optional.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;

        // endregion


        // region constructors

    public FyleV1() {
        super();
    }

    public FyleV1(long genId) {
        super(genId);
    }

    /**
     * The array is stored as given, so a null sha256 writes NULL to the column.
     */
    public FyleV1(long genId, String filePath, byte[] sha256) {
        super(genId);
        this.filePath = filePath;
        this.sha256 = sha256;
    }

        // endregion


        // region getters and setters

    public String getFilePath() {
        return filePath;
    }

    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(sha256);
    }

    public void setSha256(Optional<byte[]> sha256) {
        // Optional.empty() clears the hash; a null Optional throws NullPointerException on orElse.
        this.sha256 = sha256.orElse(null);
    }

        // endregion

        // region object management

    @Override
    public String toString() {
        return String.format("Fyle[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        FyleV1 casted = getClazz().cast(obj);
        // Arrays.equals compares hashes by content, so two distinct arrays holding identical bytes
        // count as the same content.
        return Objects.equals(filePath, casted.filePath) &&
                Arrays.equals(sha256, casted.sha256);
    }

    @Override
    protected Class<FyleV1> getClazz() {
        return FyleV1.class;
    }

        // endregion
}
