/*
 * Reads and updates rows of the owned-identity table through the query and update builders
 * inherited from OlvidDao. Each method builds one statement, calls checkThread before running it,
 * and turns any SQLException into a log entry instead of throwing. On failure, readers return null
 * and writers change nothing, so callers must handle a null result. Rows are matched either by
 * their identity bytes or by their generated id. Ascending generated id is the "index" order used
 * by the list methods and by the fallback in getDefaultCurrentIdentity, which first tries get with
 * a saved selection.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

public class OwnedIdentityDao extends OlvidDao<OwnedIdentity> {

    public OwnedIdentityDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, OwnedIdentity.class);
    }

    /**
     * Reloads the given object's fields from its stored row; a failed refresh is only logged and
     * nothing is thrown to the caller.
     */
    public void customRefresh(OwnedIdentity ownedIdentity) {
        try {
            refresh(ownedIdentity);
        } catch (SQLException throwables) {
            AppLogger.e("OwnedIdentity: unable to refresh", throwables);
        }
    }

    /**
     * Writes status, permissions and expiration together in one UPDATE on the row or rows whose
     * identity bytes match, so the three columns always change as a set.
     */
    public void updateApiKey(byte[] bytesOwnedIdentity, OwnedIdentityGenerated.ApiKeyStatus apiKeyStatus, EnumSet<OwnedIdentity.ApiKeyPermission> apiKeyPermissions, Optional<Long> apiKeyExpirationTimestamp) {
        ObvUpdateBuilder<OwnedIdentity> updateBuilder = updateBuilder();
        checkThread();
        if (bytesOwnedIdentity == null) { logger.error("Invalid parameters: updateApiKey"); }
        try {
            updateBuilder.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
            updateBuilder.updateColumnValue(OwnedIdentity.API_KEY_STATUS, apiKeyStatus);
            // The permission set is stored in the column form produced by ApiKeyPermission.of, not
            // as the EnumSet itself.
            updateBuilder.updateColumnValue(OwnedIdentity.API_KEY_PERMISSIONS, OwnedIdentity.ApiKeyPermission.of(apiKeyPermissions));
            // An empty Optional clears the expiration column to SQL NULL rather than leaving the
            // old value.
            updateBuilder.updateColumnValue(OwnedIdentity.API_KEY_EXPIRATION_TIMESTAMP, apiKeyExpirationTimestamp.orElse(null));
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateApiKey: Unable to update", throwables);
        }
    }

    public void updateKeycloakManaged(byte[] bytesOwnedIdentity, boolean isKeycloakManaged) {
        ObvUpdateBuilder<OwnedIdentity> updateBuilder = updateBuilder();
        checkThread();
        if (bytesOwnedIdentity == null) { logger.error("Invalid parameters: updateKeycloakManaged"); }
        try {
            updateBuilder.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
            updateBuilder.updateColumnValue(OwnedIdentity.KEYCLOAK_MANAGED, isKeycloakManaged);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateKeycloakManaged: Unable to update", throwables);
        }
    }

    /**
     * Changing both columns in one statement keeps the managed flag and the nickname consistent; a
     * null nickname is written as is.
     */
    public void updateKeycloakManagedAndNickname(byte[] bytesOwnedIdentity, boolean isKeycloakManaged, String nickname) {
        ObvUpdateBuilder<OwnedIdentity> updateBuilder = updateBuilder();
        checkThread();
        if (bytesOwnedIdentity == null) { logger.error("Invalid parameters: updateKeycloakManagedAndNickname"); }
        try {
            updateBuilder.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
            updateBuilder.updateColumnValue(OwnedIdentity.KEYCLOAK_MANAGED, isKeycloakManaged);
            updateBuilder.updateColumnValue(OwnedIdentity.NICKNAME, nickname);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateKeycloakManagedAndNickname: Unable to update", throwables);
        }
    }

    /**
     * Matches by generated id from the object rather than by identity bytes; a null object returns
     * before any statement is built.
     */
    public void updateActive(OwnedIdentity ownedIdentity, boolean active) {
        ObvUpdateBuilder<OwnedIdentity> updateBuilder = updateBuilder();
        checkThread();
        if (ownedIdentity == null) { logger.error("Invalid parameters: updateActive"); return;}
        try {
            updateBuilder.where().eq(OwnedIdentity.GEN_ID, ownedIdentity.getItemId());
            updateBuilder.updateColumnValue(OwnedIdentity.ACTIVE, active);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateActive: Unable to update", throwables);
        }
    }

    /**
     * An empty Optional stores NULL in the nickname column, which removes any nickname.
     */
    public void updateNickname(Id<OwnedIdentity> ownedIdentityId, Optional<String> nickname) {
        ObvUpdateBuilder<OwnedIdentity> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OwnedIdentity.GEN_ID, ownedIdentityId);
            updateBuilder.updateColumnValue(OwnedIdentity.NICKNAME, nickname.orElse(null));
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateActive: Unable to update", throwables);
        }
    }

    /**
     * Returns the first row with these identity bytes, or null both when none exists and when the
     * query fails.
     */
    public OwnedIdentity get(byte[] bytesOwnedIdentity) {
        ObvQueryBuilder<OwnedIdentity> queryBuilder = queryBuilder();
        checkThread();
        if (bytesOwnedIdentity == null) { logger.error("Invalid parameters: get(byte[] fkaOwnedIdentity)"); }
        try {
            queryBuilder.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
            return queryBuilder.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("get(byte[] fkaOwnedIdentity): Unable to query", throwables);
            return null;
        }
    }

    /**
     * Returns every row flagged as keycloak managed; null here means the query failed.
     */
    public List<OwnedIdentity> getManagedOwnedIdentities() {
        ObvQueryBuilder<OwnedIdentity> queryBuilder = queryBuilder();
        checkThread();
        try {
            queryBuilder.where().eq(OwnedIdentity.KEYCLOAK_MANAGED, true);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getManagedOwnedIdentities: Unable to query", throwables);
            return null;
        }
    }

    public List<OwnedIdentity> getAllSortedByIndex() {
        ObvQueryBuilder<OwnedIdentity> queryBuilder = queryBuilder();
        checkThread();
        try {
            // Ascending generated id is the order in which identities were inserted into the
            // table.
            queryBuilder.orderBy(OwnedIdentity.GEN_ID, true);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAllSortedByIndex: Unable to query", throwables);
            return null;
        }
    }

    public List<OwnedIdentity> getAllSortedByIndexWithoutThisIdentity(Id<OwnedIdentity> ownedIdentityId) {
        ObvQueryBuilder<OwnedIdentity> queryBuilder = queryBuilder();
        checkThread();
        try {
            // Excludes only the row whose primary key equals the given id; all other rows come
            // back in ascending id order.
            queryBuilder.where().not().idEq(ownedIdentityId.getId());
            queryBuilder.orderBy(OwnedIdentity.GEN_ID, true);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAllSortedByIndex: Unable to query", throwables);
            return null;
        }
    }

    public OwnedIdentity getDefaultCurrentIdentity(byte[] lastSelectedIdentity) {
        // A null or zero-length selection skips the lookup entirely and goes straight to the
        // fallback.
        if (lastSelectedIdentity != null && lastSelectedIdentity.length > 0) {
            OwnedIdentity ownedIdentity = get(lastSelectedIdentity);
            // A saved selection whose row no longer exists yields null here, so the method falls
            // through; for example, with ids 3 and 5 left, it returns the row with id 3. An empty
            // table gives null.
            if (ownedIdentity != null) {
                return ownedIdentity;
            }
        }
        // fall back to the first identity by id
        ObvQueryBuilder<OwnedIdentity> queryBuilder = queryBuilder();
        checkThread();
        try {
            queryBuilder.orderBy(OwnedIdentity.GEN_ID, true);
            return queryBuilder.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("getDefaultCurrentIdentity: Unable to query", throwables);
            return null;
        }
    }
}
