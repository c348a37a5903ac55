/*
 * Maps "startup_job_table" in the v9 schema, where each row is one StartupJobKind and that enum
 * value is itself the primary key. With no separate id column, each kind can appear in the table
 * at most once.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV9.TABLE_NAME)
public class StartupJobV9 implements Table
{
    public static final String TABLE_NAME = "startup_job_table";
    
    private static final String JOB_NAME = "job";
    public static final Column.ObjectColumn<StartupJobV9, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);
    
    /**
     * ENUM_TO_STRING stores the constant's name, not its ordinal. Reordering the enum leaves rows
     * readable, but renaming a constant leaves existing rows that ORMLite cannot map back to an
     * enum value. Because id = true, inserting the same kind twice violates the primary key.
     */
    @DatabaseField(columnName = JOB_NAME,
            id = true,
            canBeNull = false,
            dataType = DataType.ENUM_TO_STRING)
    protected StartupJobKind job;
    
    
    /**
     * ORMLite needs the no-argument constructor to build rows when reading.
     */
    public StartupJobV9() {
    }
    
    
    public StartupJobV9(StartupJobKind job) {
        this.job = job;
    }
    
    
    public StartupJobKind getJob() { return job; }
    
    protected Class<StartupJobV9> getClazz()
    {
        return StartupJobV9.class;
    }
}
