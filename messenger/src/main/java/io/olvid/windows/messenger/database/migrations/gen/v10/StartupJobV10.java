/*
 * Maps startup_job_table, whose single column records one startup job kind per row.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV10.TABLE_NAME)
public class StartupJobV10 implements Table {

    public static final String TABLE_NAME = "startup_job_table";

    private static final String JOB_NAME = "job";

    public static final Column.ObjectColumn<StartupJobV10, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    /**
     * The job kind is the primary key and is stored as the enum constant's name. Each kind
     * therefore appears at most once, and renaming a constant leaves stored rows holding a name
     * that no longer matches it.
     */
    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;

    public StartupJobV10() {

    }

    public StartupJobV10(StartupJobKind job) {
        this.job = job;
    }

    public StartupJobKind getJob() {
        return job;
    }

    protected Class<StartupJobV10> getClazz() {
        return StartupJobV10.class;
    }
}
