/*
 * Maps startup_job_table through ORMLite, with one StartupJobKind value per row. That value is the
 * primary key, so each kind can appear at most once in the table.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV7.TABLE_NAME)
public class StartupJobV7 implements Table {
    public static final String TABLE_NAME = "startup_job_table";

    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV7, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);


    /**
     * ENUM_TO_STRING stores the enum constant's name as text. Renaming a StartupJobKind constant
     * would leave existing rows holding a name that no longer maps to any constant.
     */
    @DatabaseField(
            columnName = JOB_NAME,
            id = true,
            canBeNull = false,
            dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;


    // region constructors

    public StartupJobV7() {
    }

    public StartupJobV7(StartupJobKind job) {
        this.job = job;
    }

    // endregion

    // region getters

    public StartupJobKind getJob() {
        return job;
    }

    // endregion

    // region Latest Table<StartupJob> requirement

    protected Class<StartupJobV7> getClazz() {
        return StartupJobV7.class;
    }

    // endregion
}
