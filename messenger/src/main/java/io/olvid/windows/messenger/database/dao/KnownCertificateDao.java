/*
 * Keeps certificates per domain name. One query lists a domain's certificates with the most recent
 * trust first, and another removes that domain's certificates whose expiration has passed; SQL
 * errors go to the inherited logger and are not rethrown.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.KnownCertificate;

import java.sql.SQLException;
import java.util.List;

public class KnownCertificateDao extends OlvidDao<KnownCertificate> {
    public KnownCertificateDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, KnownCertificate.class);
    }

    /**
     * Sorts by TRUST_TIMESTAMP descending; a failed query gives null, not an empty list.
     */
    public List<KnownCertificate> getAllForDomain(String domainName) {
        var knownCertificateLongQB = queryBuilder();
        try {
            knownCertificateLongQB.where().eq(KnownCertificate.DOMAIN_NAME,domainName);

            knownCertificateLongQB.orderBy(KnownCertificate.TRUST_TIMESTAMP,false);

            return knownCertificateLongQB.query();

        } catch (SQLException exception) {
            logger.error("KnownCertificateDao::getAllForDomain Couldn't get domains from db",exception);
        }

        return null;
    }


    public void deleteExpired(String domainName, long currentTime) {
        var knownCertificateLongQB = queryBuilder();
        try {
            // The lt comparison is strict: with currentTime 1000, a certificate expiring at 999 is
            // deleted and one expiring at 1000 is kept; matching rows are loaded first and then
            // deleted as a list.
            knownCertificateLongQB.where().eq(KnownCertificate.DOMAIN_NAME,domainName)
                    .and()
                    .lt(KnownCertificate.EXPIRATION_TIMESTAMP,currentTime);

            delete(knownCertificateLongQB.query());

        } catch (SQLException exception) {
            logger.error("KnownCertificateDao::deleteExpired Couldn't get delete expired knownCertificates from db",exception);
        }
    }
}
