/*
 * Maps a startup_job_table row of the version-5 schema, holding a single job kind with no
 * generated id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV5.TABLE_NAME)
public class StartupJobV5 implements Table {
    public static final String TABLE_NAME = "startup_job_table";
    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV5, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);
    /**
     * The job kind is the primary key and is stored as its enum constant name. So each kind has at
     * most one row, and renaming a constant changes the string this column expects.
     */
    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;


    public StartupJobV5() {
        super();
    }

    public StartupJobV5(StartupJobKind job) {
        this.job = job;
    }

    public StartupJobKind getJob() {
        return job;
    }

    protected Class<StartupJobV5> getClazz() {
        return StartupJobV5.class;
    }
}
