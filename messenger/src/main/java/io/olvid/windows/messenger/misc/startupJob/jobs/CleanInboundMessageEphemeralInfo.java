/*
 * Removes, in one delete statement, the inbound ephemeral-info rows that set no ephemeral rule.
 * These are rows with no existence timestamp, no visibility timestamp and read-once false. It then
 * logs how many rows went. A SQLException is logged and not rethrown.
 */
package io.olvid.windows.messenger.misc.startupJob.jobs;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;

public class CleanInboundMessageEphemeralInfo implements Runnable {
    private final AppLogger logger;

    public CleanInboundMessageEphemeralInfo() {
        logger = new AppLogger(CleanInboundMessageEphemeralInfo.class);
    }

    @Override
    public void run() {
        try {
            ObvDeleteBuilder<InboundMessageEphemeralInfo> deleteBuilder = DbManager.getInstance().getInboundMessageEphemeralInfoDao().deleteBuilder();

            // All three conditions must hold. A row with read-once true, or with either timestamp
            // set, is kept.
            deleteBuilder.where().isNull(InboundMessageEphemeralInfo.EXISTENCE_TIMESTAMP).and().isNull(InboundMessageEphemeralInfo.VISIBILITY_TIMESTAMP).and().eq(InboundMessageEphemeralInfo.READ_ONCE, false);

            // The count is the number of rows the statement removed, and is zero when none match.
            int count = deleteBuilder.delete();

            logger.info("CleanInboundMessageEphemeralInfo::deleted " + count + " inbound ephemeral info");
        } catch (SQLException e) {
            logger.error("CleanInboundMessageEphemeralInfo::error", e);
        }
    }
}
