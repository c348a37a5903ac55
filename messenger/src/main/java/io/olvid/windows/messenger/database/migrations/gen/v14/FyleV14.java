/*
 * Maps one row of fyle_table, which holds a file path and a byte-array column named sha256, to an
 * object through ORMLite, with static Column handles that name the two columns for queries.
 * areContentTheSame extends the base class's equals with a comparison of both fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV14.TABLE_NAME)
public class FyleV14 extends AbstractTableGenerated<FyleV14> implements Table {
    public final static String TABLE_NAME = "fyle_table";

    private final static String FILE_PATH_NAME = "file_path";
    public final static Column.ObjectColumn<FyleV14, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    private final static String SHA256_NAME = "sha256";
    public final static Column.ObjectColumn<FyleV14, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;
    /**
     * unique forbids two rows with the same non-null byte sequence, while the column may stay
     * NULL; getSha256 and setSha256 map NULL to and from Optional.empty() and pass the array
     * itself, not a copy.
     */
    @DatabaseField(columnName = SHA256_NAME, canBeNull = true, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;

    // region constructors

    /** Empty constructor required by ORM lite */
    public FyleV14() {
    }

    /** Simple constructor, setting the gen_id only */
    public FyleV14(long id) {
        super(id);
    }

    /**
     * Keeps filePath and the sha256 array as given; pass null when there is no value, since this
     * constructor takes no Optional.
     */
    public FyleV14(long genId,
                   String filePath,
                   byte[] sha256) {
        super(genId);
        this.filePath = filePath;
        this.sha256 = sha256;
    }

    // endregion


    // region getters + setters

    public String getFilePath() {
        return filePath;
    }

    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(sha256);
    }

    public void setSha256(Optional<byte[]> sha256) {
        this.sha256 = sha256.orElse(null);
    }

    // endregion

    // region overrides

    @Override
    protected Class<FyleV14> getClazz() {
        return FyleV14.class;
    }

    @Override
    public String toString() {
        return String.format("Fyle[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Rejects other unless the base class's equals accepts it, then compares the paths with
        // Objects.equals and the byte arrays with Arrays.equals, so two null sha256 values count
        // as equal.
        if (!this.equals(other))
            return false;
        var casted = getClazz().cast(other);
        return Objects.equals(this.filePath, casted.filePath) &&
                Arrays.equals(this.sha256, casted.sha256);
    }

    // endregion
}
