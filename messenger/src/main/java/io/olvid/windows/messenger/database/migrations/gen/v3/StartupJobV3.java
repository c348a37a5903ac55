/*
 * Maps one row of startup_job_table through ORMLite, where the row holds only a StartupJobKind
 * value stored by its enum name. Unlike the other entities here, it has no gen_id key and no
 * AbstractTableGenerated base.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV3.TABLE_NAME)
public class StartupJobV3 implements Table {
    public static final String TABLE_NAME = "startup_job_table";

    private final static String JOB_NAME = "job";
    public final static Column.ObjectColumn<StartupJobV3, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);


    /**
     * The enum value itself is the primary key, so the table holds each kind at most once.
     * ENUM_TO_STRING stores the constant's name, so renaming a constant leaves old rows matching
     * no constant.
     */
    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;

    // region generated constructors

    public StartupJobV3() {
    }

    public StartupJobV3(StartupJobKind job) {
        this.job = job;
    }

    // endregion

    // region generated getters

    public StartupJobKind getJob() {
        return job;
    }

    // endregion

    // region getClazz

    protected Class<StartupJobV3> getClazz() {
        return StartupJobV3.class;
    }

    // endregion
}
