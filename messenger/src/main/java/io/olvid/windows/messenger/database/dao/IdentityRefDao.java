/*
 * Maps owned identities and contact references to identity reference rows; each row looked up here
 * links to one of the two and has the other link null. The private lookups find a row by one link
 * while requiring the other to be null. The synchronized getOrCreate methods use those lookups and
 * insert a new row when nothing is found. The bulk queries return the ids of all owned-identity
 * rows, or the rows for a set of contact references.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class IdentityRefDao extends OlvidDao<IdentityRef> {
    public IdentityRefDao(ConnectionSource cs) throws SQLException {
        super(cs, IdentityRef.class);
    }

    /**
     * Ignores any row that also has a contact reference. Returns the first match, or null both
     * when nothing matches and on SQL failure.
     */
    private IdentityRef getFromOwnedIdentity(Id<OwnedIdentity> ownedIdentity) {
        checkThread();
        ObvQueryBuilder<IdentityRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(IdentityRef.FK_OWNED_IDENTITY, ownedIdentity)
                    .and().isNull(IdentityRef.FK_CONTACT_REF);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            AppLogger.e("get(OwnedIdentity)", e);
            return null;
        }
    }

    /**
     * Mirrors the owned-identity lookup: the contact reference must match and the owned-identity
     * link must be null.
     */
    private IdentityRef getFromContactRef(ContactRef contactRef) {
        checkThread();
        ObvQueryBuilder<IdentityRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(IdentityRef.FK_CONTACT_REF, contactRef)
                    .and().isNull(IdentityRef.FK_OWNED_IDENTITY);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            AppLogger.e("get(ContactRef)", e);
            return null;
        }
    }

    /**
     * synchronized makes the look-up-then-insert step atomic for callers that share this DAO
     * object, so two of them cannot both miss and both insert. The new row is built around an
     * OwnedIdentity that holds only the id.
     */
    public synchronized IdentityRef getOrCreateOwnedIdentityRef(Id<OwnedIdentity> ownedIdentity) {
        IdentityRef ref = getFromOwnedIdentity(ownedIdentity);
        if (ref == null) {
            ref = IdentityRef.make(new OwnedIdentity(ownedIdentity.getId()));
            ref = createIfNotExists(ref);
        }
        return ref;
    }

    /**
     * The contact reference is saved first through its own DAO, so the new identity reference has
     * a stored row to point at. If that step returns null, no identity reference is created and
     * the method returns null.
     */
    public synchronized IdentityRef getOrCreateContactRef(ContactRef contactRef) {
        IdentityRef ref = getFromContactRef(contactRef);
        if (ref == null) {
            contactRef = DbManager.getInstance().getContactRefDao().createIfNotExists(contactRef);
            if (contactRef != null) {
                ref = IdentityRef.make(contactRef);
                ref = createIfNotExists(ref);
            }
        }
        return ref;
    }

    public Set<Id<IdentityRef>> getAllOwnedIdentityRefs() {
        checkThread();
        ObvQueryBuilder<IdentityRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().isNotNull(IdentityRef.FK_OWNED_IDENTITY);
            // Only GEN_ID is selected, so the loaded entities carry just their ids; these are
            // gathered into a set. On failure the method returns an empty set.
            queryBuilder.selectColumns(IdentityRef.GEN_ID);
            queryBuilder.distinct();

            return queryBuilder.query().stream().map(AbstractTableGenerated::getItemId).collect(Collectors.toSet());
        } catch (SQLException e) {
            AppLogger.e("getAllOwnedIdentityRefs", e);
            return Set.of();
        }
    }

    /**
     * Batch form of the contact-reference lookup. A null or empty collection returns an empty list
     * without a query, which also avoids an empty IN clause.
     */
    public List<IdentityRef> getByContactRefIds(Collection<Id<ContactRef>> contactRefIds) {
        checkThread();
        if (contactRefIds == null || contactRefIds.isEmpty()) {
            return List.of();
        }

        try {
            ObvQueryBuilder<IdentityRef> queryBuilder = queryBuilder();
            queryBuilder.where().in(IdentityRef.FK_CONTACT_REF, contactRefIds)
                    .and().isNull(IdentityRef.FK_OWNED_IDENTITY);
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("getByContactRefIds", e);
            return List.of();
        }
    }
}
