/*
 * Holds a startup job row built from a StartupJobKind; unlike the other tables here, it declares
 * no getClazz override.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.StartupJobGenerated;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = "startup_job_table")
public class StartupJob extends StartupJobGenerated<StartupJob> {
    public StartupJob() {
        super();
    }

    public StartupJob(StartupJobKind job) {
        super(job);
    }
}
