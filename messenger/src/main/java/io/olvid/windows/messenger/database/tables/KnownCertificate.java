/*
 * Table row for a certificate seen for a domain, holding its bytes, issuers, encoded full chain
 * and expiration; trust is recorded as a nullable timestamp.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.KnownCertificateGenerated;

@DatabaseTable(tableName = "known_certificate_table")
public class KnownCertificate extends KnownCertificateGenerated<KnownCertificate> {

    public KnownCertificate() {
        super();
    }

    public KnownCertificate(String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
		super(0, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
    }

	@Override
	protected Class<KnownCertificate> getClazz() {
		return KnownCertificate.class;
	}

	/**
	 * A null trust timestamp means untrusted, and any stored value, including zero, means trusted.
	 */
	public boolean isTrusted() {
        return trustTimestamp != null;
    }
}
