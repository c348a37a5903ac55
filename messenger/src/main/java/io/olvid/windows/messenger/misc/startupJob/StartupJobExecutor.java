package io.olvid.windows.messenger.misc.startupJob;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.StartupJob;

import java.util.List;

/**
 * Class used to execute jobs stored on database.
 * At startup, this class will be called to execute jobs.
 * There is no order guaranteed in the execution of the stored jobs,
 * as a result, if the execution of a job relies on the execution on another one,
 * it is mandatory to merge all of them in a single job.
 */
public class StartupJobExecutor implements Runnable {
    @Override
    public void run() {
        List<StartupJob> jobs = DbManager.getInstance().getStartupJobDao().getAll();
        for (StartupJob job : jobs) {
            job.getJob().run();
        }

        // Deletes exactly the rows read above, so jobs stored while this runs wait for the next
        // startup. If a job throws, nothing is deleted.
        DbManager.getInstance().getStartupJobDao().customDelete(jobs);
    }
}
