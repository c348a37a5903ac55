/*
 * Maps rows of startup_job_table, whose only column is a StartupJobKind used as the primary key,
 * so each kind is recorded at most once. The class exposes only that kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = "startup_job_table")
public class StartupJobV8 implements Table {

    public static final String TABLE_NAME = "startup_job_table";

    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV8, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    /**
     * ENUM_TO_STRING writes the constant's name, so stored rows match constants by name rather
     * than by ordinal, and reordering the enum does not change stored values.
     */
    @DatabaseField(columnName = JOB_NAME, dataType = DataType.ENUM_TO_STRING, id = true, canBeNull = false)
    protected StartupJobKind job;

    public StartupJobV8() {}

    public StartupJobV8(StartupJobKind job) {
        this.job = job;
    }

    // <editor-fold defaultstate="collapsed" desc="Getters">
    public StartupJobKind getJob() {
        return job;
    }
    // </editor-fold>

    protected Class<StartupJobV8> getClazz() { return StartupJobV8.class; }

}
