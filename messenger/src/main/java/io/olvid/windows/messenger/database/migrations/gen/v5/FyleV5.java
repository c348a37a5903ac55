/*
 * Maps one row of fyle_table to a Java object through ORMLite, holding a file path and an optional
 * SHA-256 digest. The typed Column constants name the columns for queries, and areContentTheSame
 * compares both persisted fields after the inherited equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = FyleV5.TABLE_NAME)
public class FyleV5 extends AbstractTableGenerated<FyleV5> implements Table {
    public static final String TABLE_NAME = "fyle_table";
    private static final String FILE_PATH_NAME = "file_path";
    public static final Column.ObjectColumn<FyleV5, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);
    private static final String SHA256_NAME = "sha256";
    public static final Column.ObjectColumn<FyleV5, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);

    @DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filePath;
    /**
     * unique = true lets no two rows carry the same digest, while the column stays nullable and an
     * empty Optional from setSha256 stores null.
     */
    @DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sha256;

    /**
     * Needed so ORMLite can create instances reflectively when it reads rows.
     */
    @SuppressWarnings("unused")
    public FyleV5() {}

    public FyleV5(long genId) {
        super(genId);
    }

    /**
     * Stores both arguments without null checks. A null filePath is rejected only when the row is
     * written, because of canBeNull = false.
     */
    public FyleV5(long genId, String filePath, byte[] sha256) {
        super(genId);
        this.filePath = filePath;
        this.sha256 = sha256;
    }

    public String getFilePath() {
        return this.filePath;
    }
    public Optional<byte[]> getSha256() {
        return Optional.ofNullable(this.sha256);
    }
    public void setSha256(Optional<byte[]> sha256) {
        this.sha256 = sha256.orElse(null);
    }

    @Override
    protected Class<FyleV5> getClazz() {
        return FyleV5.class;
    }

    @Override
    public String toString() {
        return String.format("Fyle[%s]", getItemId());
    }
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        FyleV5 otherFyle = getClazz().cast(other);
        return Objects.equals(this.filePath, otherFyle.filePath) &&
                Arrays.equals(this.sha256, otherFyle.sha256);
    }
}
