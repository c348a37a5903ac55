/*
 * Stores and reads the app database schema version as a single row in the AppDbSchemaVersion
 * table. Both public methods go through one private lookup that returns the row with the top
 * version and deletes any others. So the table holds at most one row after any call, and updating
 * it means deleting that row and then inserting a new one.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.AppDbSchemaVersion;
import io.olvid.windows.messenger.database.tables.gen.AppDbSchemaVersionGenerated;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class AppDbSchemaVersionDao extends OlvidAbstractDao<AppDbSchemaVersion> {

    public AppDbSchemaVersionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, AppDbSchemaVersion.class);
    }

    /**
     * Orders by VERSION with the ascending flag false, so the first row is kept and all later rows
     * are deleted. For example, with three rows the first stays and two are removed. If any delete
     * does not report exactly one row removed, it throws instead of returning.
     */
    private Optional<AppDbSchemaVersion> getCurrentAppDbSchemaVersion() throws SQLException {
        checkThread();
        ObvQueryBuilder<AppDbSchemaVersion> queryBuilder = queryBuilder();
        queryBuilder.orderBy(AppDbSchemaVersion.VERSION, false);
        List<AppDbSchemaVersion> versions = queryBuilder.query();
        if (versions.isEmpty()) {
            return Optional.empty();
        }
        AppDbSchemaVersion last = versions.getFirst();
        if (versions.size() > 1) {
            logger.warning("Found %d appDbSchemaVersions", versions.size());
            for (AppDbSchemaVersion version : versions.subList(1, versions.size())) {
                if (delete(version) != 1) {
                    throw new SQLException("Cannot clean version: " + version.getVersion());
                }
                logger.debug("Cleaned version: " + version.getVersion());
            }
        }
        return Optional.of(last);
    }

    public Optional<AppSchemaVersion> getCurrentVersion() throws SQLException {
        // Empty when the table has no row, as on a database that has never had a version recorded.
        return getCurrentAppDbSchemaVersion().map(AppDbSchemaVersionGenerated::getVersion);
    }

    public void updateAppDbSchemaVersion(AppSchemaVersion version) throws SQLException {
        Optional<AppDbSchemaVersion> appDbSchemaVersionOpt = getCurrentAppDbSchemaVersion();

        if (appDbSchemaVersionOpt.isPresent()) {
            AppDbSchemaVersion appDbSchemaVersion = appDbSchemaVersionOpt.get();
            // Deletes the current row first so that the insert below leaves one row; if the delete
            // does not remove exactly one row, nothing is inserted.
            if (delete(appDbSchemaVersion) != 1) {
                throw new SQLException("Unable to delete current appDbSchemaVersion");
            }
        }
        AppDbSchemaVersion appDbSchemaVersion = new AppDbSchemaVersion(version);
        insert(appDbSchemaVersion);
    }
}
