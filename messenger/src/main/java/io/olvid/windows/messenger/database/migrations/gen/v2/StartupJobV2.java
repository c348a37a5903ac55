/*
 * Maps startup_job_table in the v2 schema. Each row is a single StartupJobKind value that also
 * serves as the row's id, so a kind can appear at most once.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV2.TABLE_NAME)
public class StartupJobV2 implements Table {
    public static final String TABLE_NAME = "startup_job_table";


    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV2, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

    /**
     * ENUM_TO_STRING stores the constant's name, so rows written under an old name no longer match
     * a renamed StartupJobKind constant.
     */
    @DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;


    // region Constructors

    public StartupJobV2() {
        super();
    }

    public StartupJobV2(StartupJobKind job) {
        this.job = job;
    }

    // endregion

    // region Getters

    public StartupJobKind getJob() {
        return job;
    }

    // endregion


    protected Class<StartupJobV2> getClazz() {
        return StartupJobV2.class;
    }
}
