/*
 * Maps one row of the startup-job table at schema version 6, whose only column is the job kind
 * itself. Unlike the other version-6 tables here, it has no generated id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV6.TABLE_NAME)
public class StartupJobV6 implements Table {
    public static final String TABLE_NAME = "startup_job_table";

    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV6, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    /**
     * As primary key, the enum lets each job kind appear at most once. ENUM_TO_STRING stores the
     * constant's name, so renaming a constant breaks matching with rows already stored.
     */
    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;

    // Constructors
    public StartupJobV6() {
    }

    public StartupJobV6(StartupJobKind job) {
        this.job = job;
    }

    // Methods Delegated to Columns

    // Job
    public StartupJobKind getJob() {
        return job;
    }


    protected Class<StartupJobV6> getClazz() {
        return StartupJobV6.class;
    }
}
