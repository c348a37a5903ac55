/*
 * ORMLite entity for startup_job_table in the version 11 schema. Each row records one
 * StartupJobKind, and that kind is also the primary key, so the table holds at most one row per
 * kind. Unlike the other entities, it has no generated id and does not extend
 * AbstractTableGenerated.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = "startup_job_table")
public class StartupJobV11 implements Table {
    public static final String TABLE_NAME = "startup_job_table";

    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV11, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    /**
     * ENUM_TO_STRING stores the enum constant's name. Existing rows only map back while a constant
     * with that exact name exists. Because the column is the id, inserting the same kind twice
     * conflicts on the primary key.
     */
    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;


    // Empty constructor for ORMLite
    @SuppressWarnings("unused")
    public StartupJobV11() {
    }

    public StartupJobV11(StartupJobKind job) {
        this.job = job;
    }

    public StartupJobKind getJob() {
        return job;
    }

    /**
     * This is not an override, since the class has no generated superclass.
     */
    protected Class<StartupJobV11> getClazz() {
        return StartupJobV11.class;
    }


}
