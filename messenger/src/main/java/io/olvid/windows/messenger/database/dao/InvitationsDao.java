/*
 * Reads and updates Invitation rows through ORMLite query and update builders taken from the
 * OlvidDao base, and the query and update methods call checkThread() first. Lookups filter by
 * owned identity, discussion or dialog UUID, and several of them order by TIMESTAMP with the
 * newest first. The one-to-one lookup joins against a discussion query obtained from the
 * DiscussionDao held by the DbManager singleton. Read failures are logged and become null, empty
 * or zero results, while the single update lets SQLException reach the caller.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class InvitationsDao extends OlvidDao<Invitation> {
    private static final String LOG_PREFIX = "InvitationDao::";

    public InvitationsDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, Invitation.class);
    }

    /**
     * Returns every invitation in ascending GEN_ID order; a failed query gives null rather than an
     * empty list, so callers must check for null.
     */
    public List<Invitation> getAllSortedByIndex() {
        var queryBuilder = queryBuilder();
        checkThread();
        try {
            queryBuilder.orderBy(Invitation.GEN_ID,true);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("InvitationDao::getAllSortedByIndex: Unable to query", throwables);
            return null;
        }
    }

    /**
     * Filters on the owned-identity foreign key and sorts by TIMESTAMP descending, so the newest
     * invitation comes first; the rows are copied into a mutable ArrayList, and a SQLException
     * gives null.
     */
    public ArrayList<Invitation> getInvitationsByIdentity(Id<OwnedIdentity> ownedIdentityId) {
        var queryBuilder = queryBuilder();
        checkThread();

        try {
            queryBuilder.where().eq(Invitation.FK_OWNED_IDENTITY, ownedIdentityId);
            queryBuilder.orderBy(Invitation.TIMESTAMP, false);
            return new ArrayList<>(queryBuilder.query());
        } catch (SQLException throwables) {
            AppLogger.e("InvitationDao::getInvitationsByIdentity: Unable to query: " + ownedIdentityId, throwables);
            return null;
        }
    }

    /**
     * Returns the Invitation by its
     * dialogUUID.
     *
     * @param dialogUUID
     * @return the item by its uuid
     */
    public Invitation getInvitationByDialogUUID(UUID dialogUUID) {
        // Gives the first row whose DIALOG_UUID matches, or null both when none exists and when
        // the query fails; no ordering is set, so if several rows match, the database decides
        // which one comes back.
        checkThread();
        ObvQueryBuilder<Invitation> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(Invitation.DIALOG_UUID, dialogUUID);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            AppLogger.e("InvitationDao::getInvitationByDialogUUID: exception" + dialogUUID.toString(), e);
            return null;
        }
    }

    /**
     * Lists a discussion's invitations, newest first; unlike the identity lookup, a failure
     * returns an immutable empty list instead of null.
     */
    public List<Invitation> getSortedInvitationForDiscussion(Id<Discussion> discussionId) {
        checkThread();
        try {
            ObvQueryBuilder<Invitation> queryBuilder = queryBuilder();
            queryBuilder.where().eq(Invitation.FK_DISCUSSION, discussionId);
            queryBuilder.orderBy(Invitation.TIMESTAMP, false);
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("InvitationDao::getSortedInvitationForDiscussion: exception", e);
            return List.of();
        }
    }


    /**
     * Counts the invitations linked to the discussion; a failed query yields 0, the same value as
     * a discussion with no invitations.
     */
    public long getInvitationCountForDiscussion(Discussion discussion) {
        checkThread();
        try {
            ObvQueryBuilder<Invitation> queryBuilder = queryBuilder();
            queryBuilder.where().eq(Invitation.FK_DISCUSSION, discussion);
            queryBuilder.orderBy(Invitation.TIMESTAMP, false);
            return queryBuilder.countOf();
        } catch (SQLException e) {
            AppLogger.e("InvitationDao::getInvitationCountForDiscussion: exception", e);
            return 0L;
        }
    }

    /**
     *
     * @param genId
     * @param newState
     * @param newEncodedData
     * @param newTimestamp
     * @param newSasToDisplay may be null
     * @throws SQLException
     */
    public int updateStateDataTimestampAndSas(Id<Invitation> genId, InvitationGenerated.State newState, byte[] newEncodedData, long newTimestamp, byte[] newSasToDisplay) throws SQLException {
        checkThread();
        var updateBuilder = updateBuilder();
        updateBuilder.updateColumnValue(Invitation.STATE, newState)
                .updateColumnValue(Invitation.ENCODED_DATA, newEncodedData)
                .updateColumnValue(Invitation.TIMESTAMP, newTimestamp)
                .updateColumnValue(Invitation.SAS_TO_DISPLAY, newSasToDisplay);
        updateBuilder.where().eq(Invitation.GEN_ID, genId);
        return updateBuilder.update();
    }

    /**
     * Looks for the first invitation in the discussion with the given contact and returns it.
     *
     * @param ownedId   Self identity
     * @param bytesContactIdentity Contact identity
     * @return The first Invitation found in that discussion, empty if none found or on error
     */
    public Optional<Invitation> getContactOneToOneInvitation(Id<OwnedIdentity> ownedId, byte[] bytesContactIdentity) {
        checkThread();
        try {
            // The discussion query is built from the owned id and the contact identity bytes;
            // joining Invitation.FK_DISCUSSION to Discussion.GEN_ID keeps only the invitations in
            // the discussions it selects, and queryForFirst takes one of them.
            ObvQueryBuilder<Discussion> discussionQB = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifierQB(ownedId, bytesContactIdentity);
            return Optional.ofNullable(queryBuilder()
                    .join(Invitation.FK_DISCUSSION, Discussion.GEN_ID, discussionQB)
                    .queryForFirst());
        } catch (Exception e) {
            // The catch covers any Exception, including runtime ones from the DbManager lookup, so
            // failures come back as an empty Optional instead of being thrown.
            logger.error(LOG_PREFIX + "getContactOneToOneInvitation failed", e);
            return Optional.empty();
        }
    }

    /**
     * Passes the synchronous lookup to LiveDataFactory as a supplier, so each evaluation reruns
     * the join, together with Invitation and ContactRef as the table classes this value is tied
     * to.
     */
    public LiveData<Optional<Invitation>> getContactOneToOneInvitationLiveData(Id<OwnedIdentity> ownedId, byte[] bytesContactIdentity) {
        return LiveDataFactory.buildDbLiveDataItemField(
                () -> getContactOneToOneInvitation(ownedId, bytesContactIdentity),
                List.of(Invitation.class, ContactRef.class)
        );
    }
}
