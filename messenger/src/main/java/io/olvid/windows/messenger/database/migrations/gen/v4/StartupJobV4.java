/*
 * Maps startup_job_table, where each row records one StartupJobKind. There is no generated id: the
 * job itself is the key.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV4.TABLE_NAME)
public class StartupJobV4 implements Table {

    public static final String TABLE_NAME = "startup_job_table";

    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV4, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    public StartupJobV4() {
    }

    /**
     * The job is the primary key and is stored as the enum constant's name. Each kind can
     * therefore be stored only once, and renaming a constant leaves rows already written
     * unmatched.
     */
    public StartupJobV4(
            StartupJobKind job
    ) {
        this.job = job;
    }

    // region Columns

    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;

//endregion

    //region class specifics


    public StartupJobKind getJob() {
        return job;
    }

//endregion

    protected Class<StartupJobV4> getClazz() {
        return StartupJobV4.class;
    }
}
