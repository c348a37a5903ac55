/*
 * Maps startup_job_table, whose only column is a StartupJobKind used as the primary key, so each
 * kind is stored at most once. Unlike the other tables, it has no generated-id base class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV13.TABLE_NAME)
public class StartupJobV13
        implements Table {
    public static final String TABLE_NAME = "startup_job_table";

    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV13, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);


    /**
     * ENUM_TO_STRING stores the constant's name, so existing rows stop matching if a constant is
     * renamed.
     */
    @DatabaseField(id = true, columnName = JOB_NAME, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;


    /**
     * ORMLite needs this no-argument constructor to create rows.
     */
    public StartupJobV13() {
    }

    public StartupJobV13(StartupJobKind job) {
        this.job = job;
    }

    public StartupJobKind getJob() {
        return job;
    }

    /**
     * This is not an override, since the class extends no base table type.
     */
    protected Class<StartupJobV13> getClazz() {
        return StartupJobV13.class;
    }
}
