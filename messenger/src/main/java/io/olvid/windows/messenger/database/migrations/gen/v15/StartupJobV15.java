/*
 * Maps the startup job table at schema version 15. Each row holds a single StartupJobKind that
 * serves as the primary key, so each kind can be recorded at most once. Unlike the other tables,
 * it does not extend AbstractTableGenerated and has no generated id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV15.TABLE_NAME)
public class StartupJobV15 implements Table {
    public static final String TABLE_NAME = "startup_job_table";
    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV15, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    /**
     * ENUM_TO_STRING stores the constant's name, so renaming a StartupJobKind constant stops
     * existing rows from matching it.
     */
    @DatabaseField(columnName = JOB_NAME, canBeNull = false, id = true, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;

    /**
     * OrmLite uses this no-argument constructor when it builds objects from rows.
     */
    public StartupJobV15() {}

    public StartupJobV15(StartupJobKind job) {
        this.job = job;
    }

    public StartupJobKind getJob() {
        return job;
    }

    protected Class<StartupJobV15> getClazz() {
        return StartupJobV15.class;
    }
}
