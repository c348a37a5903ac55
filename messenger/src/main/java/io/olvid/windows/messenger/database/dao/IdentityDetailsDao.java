/*
 * Reads and rewrites stored identity detail rows. One method returns all rows, and three methods
 * update the first name, last name, company, position and photo URL columns of a single row chosen
 * by its generated id. Each update runs as one UPDATE statement built from the update builder's
 * where clause and column values. Failures are logged and are reported through the return value
 * when the method has one.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;

public class IdentityDetailsDao extends OlvidDao<IdentityDetails> {
    public IdentityDetailsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, IdentityDetails.class);
    }


    /**
     * Returns every row, unfiltered, or null if the query fails.
     */
    public List<IdentityDetails> getAllIdentityDetails() {
        final ObvQueryBuilder<IdentityDetails> queryBuilder = queryBuilder();
        checkThread();
        try {
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAllIdentityDetails", throwables);
        }
        return null;
    }

    /**
     * Overwrites the four text columns from the JSON details in one statement. Returns true only
     * when exactly one row changed, so both an unknown id and an SQL error give false.
     */
    public boolean updateDetails(Id<IdentityDetails> identityDetailsId, JsonIdentityDetails jsonIdentityDetails) {
        final ObvUpdateBuilder<IdentityDetails> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(IdentityDetails.GEN_ID, identityDetailsId);
            updateBuilder.updateColumnValue(IdentityDetails.FIRST_NAME, jsonIdentityDetails.getFirstName());
            updateBuilder.updateColumnValue(IdentityDetails.LAST_NAME, jsonIdentityDetails.getLastName());
            updateBuilder.updateColumnValue(IdentityDetails.COMPANY, jsonIdentityDetails.getCompany());
            updateBuilder.updateColumnValue(IdentityDetails.POSITION, jsonIdentityDetails.getPosition());
            return updateBuilder.update() == 1;
        } catch (SQLException throwables) {
            AppLogger.e("updateDetails: Unable to update", throwables);
        }
        return false;
    }

    /**
     * Replaces only the photo URL; the result follows the same exactly-one-row rule.
     */
    public boolean updatePhotoUrl(Id<IdentityDetails> identityDetailsId, String photoUrl) {
        final ObvUpdateBuilder<IdentityDetails> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(IdentityDetails.GEN_ID, identityDetailsId);
            updateBuilder.updateColumnValue(IdentityDetails.PHOTO_URL, photoUrl);
            return updateBuilder.update() == 1;
        } catch (SQLException throwables) {
            AppLogger.e("updatePhotoUrl: Unable to update", throwables);
        }
        return false;
    }

    /**
     * Writes the details and the photo URL in a single UPDATE, so they change together. The
     * affected-row count is not checked, so callers get no signal if the id matched nothing.
     */
    public void updateDetailsAndPhoto(Id<IdentityDetails> identityDetailsId, JsonIdentityDetails jsonIdentityDetails, String photoUrl) {
        final ObvUpdateBuilder<IdentityDetails> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(IdentityDetails.GEN_ID, identityDetailsId);
            updateBuilder.updateColumnValue(IdentityDetails.FIRST_NAME, jsonIdentityDetails.getFirstName());
            updateBuilder.updateColumnValue(IdentityDetails.LAST_NAME, jsonIdentityDetails.getLastName());
            updateBuilder.updateColumnValue(IdentityDetails.COMPANY, jsonIdentityDetails.getCompany());
            updateBuilder.updateColumnValue(IdentityDetails.POSITION, jsonIdentityDetails.getPosition());
            updateBuilder.updateColumnValue(IdentityDetails.PHOTO_URL, photoUrl);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateDetailsAndPhoto: Unable to update", throwables);
        }
    }
}
