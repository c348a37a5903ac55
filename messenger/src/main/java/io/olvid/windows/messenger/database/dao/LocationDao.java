/*
 * Updates existing Location rows by GEN_ID, either the type alone or every field carried by a
 * JsonLocation. Both methods build one UPDATE, call checkThread() and log SQLException instead of
 * throwing, so a caller cannot tell a failed write from a successful one.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.datatypes.json.JsonLocation;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.gen.LocationGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;

public class LocationDao extends OlvidDao<Location> {
    public LocationDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, Location.class);
    }

    /**
     * Changes only the TYPE column; every other column of the row keeps its value.
     */
    public void updateLocationType(Id<Location> locationId, LocationGenerated.Type locationType) {
        var updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(Location.GEN_ID, locationId);
            updateBuilder.updateColumnValue(Location.TYPE,locationType);

            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("LocationDao.updateLocationType: unable to update", throwables);
        }
    }

    public void updateLocation(Id<Location> locationId, JsonLocation jsonLocation) {
        var updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(Location.GEN_ID, locationId);
            // The JSON carries the type as a numeric id; if Location.typeFromId finds no matching
            // Type, the method logs and returns before update(), leaving the row untouched.
            var typeOpt = Location.typeFromId(jsonLocation.getType());
            if (typeOpt.isEmpty()) {
                AppLogger.e("LocationDao.updateLocation: unknown Location.Type id to update:" + jsonLocation.getType());
                return;
            }
            // typeFromId is called again with the same id that passed the check above, and its
            // result is written to TYPE.
            updateBuilder.updateColumnValue(Location.TYPE,Location.typeFromId(jsonLocation.getType()).orElse(null));
            // The remaining columns take the JSON values as the getters return them, so a getter
            // that returns null writes null to its column; all of them change in the single
            // update() below.
            updateBuilder.updateColumnValue(Location.TIMESTAMP,jsonLocation.getTimestamp());
            updateBuilder.updateColumnValue(Location.COUNT,jsonLocation.getCount());
            updateBuilder.updateColumnValue(Location.SHARING_INTERVAL,jsonLocation.getSharingInterval());
            updateBuilder.updateColumnValue(Location.SHARING_EXPIRATION,jsonLocation.getSharingExpiration());
            updateBuilder.updateColumnValue(Location.LATITUDE,jsonLocation.getLatitude());
            updateBuilder.updateColumnValue(Location.LONGITUDE,jsonLocation.getLongitude());
            updateBuilder.updateColumnValue(Location.ALTITUDE,jsonLocation.getAltitude());
            updateBuilder.updateColumnValue(Location.PRECISION,jsonLocation.getPrecision());
            updateBuilder.updateColumnValue(Location.ADDRESS,jsonLocation.getAddress());

            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("LocationDao.updateLocation: unable to update", throwables);
        }
    }
}
