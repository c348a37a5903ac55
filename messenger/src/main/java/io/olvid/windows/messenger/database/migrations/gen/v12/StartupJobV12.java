/*
 * Maps the version 12 startup_job_table for ORMLite, holding one row per StartupJobKind value. The
 * job column is the primary key and is stored as the enum constant's name, so each kind can appear
 * at most once.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV12.TABLE_NAME)
public class StartupJobV12 implements Table {
    public static final String TABLE_NAME = "startup_job_table";
    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV12, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    /**
     * ENUM_TO_STRING writes the constant's name, so renaming an enum constant leaves existing rows
     * unreadable as that kind.
     */
    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;

    public StartupJobV12() {

    }

    public StartupJobV12(StartupJobKind job) {
        this.job = job;
    }

    public StartupJobKind getJob() {
        return job;
    }

    protected Class<StartupJobV12> getClazz() {
        return StartupJobV12.class;
    }
}
