/*
 * Maps a row of known_certificate_table: a domain name, the certificate bytes, an optional trust
 * timestamp, an expiration timestamp, issuers and an encoded full chain. There are no setters, so
 * values come from the full constructor or from ORMLite filling the fields on load; only the trust
 * timestamp is nullable and it is exposed as Optional. areContentTheSame compares every stored
 * field once the inherited equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "known_certificate_table")
public class KnownCertificateV4 extends AbstractTableGenerated<KnownCertificateV4> implements Table {

    public static final String TABLE_NAME = "known_certificate_table";

    private static final String DOMAIN_NAME_NAME = "domain_name";
    public static final Column.ObjectColumn<KnownCertificateV4, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
    private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
    public static final Column.ObjectColumn<KnownCertificateV4, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
    private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
    /**
     * The only descriptor flagged true, matching the only nullable field, trustTimestamp.
     */
    public static final Column.ObjectColumn<KnownCertificateV4, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public static final Column.longColumn<KnownCertificateV4> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
    private static final String ISSUERS_NAME = "issuers";
    public static final Column.ObjectColumn<KnownCertificateV4, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
    private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
    public static final Column.ObjectColumn<KnownCertificateV4, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);



    /**
     * domain_name has no unique flag, so several certificates may be stored for one domain.
     */
    @DatabaseField(columnName = DOMAIN_NAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String domainName;

    @DatabaseField(columnName = CERTIFICATE_BYTES_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] certificateBytes;

    /**
     * LONG_OBJ keeps the boxed Long so that a NULL column reads back as null, which
     * getTrustTimestamp turns into Optional.empty.
     */
    @DatabaseField(columnName = TRUST_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long trustTimestamp;

    /**
     * A primitive long with no null flag; an object made by the empty or id-only constructor holds
     * 0 here.
     */
    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long expirationTimestamp;

    /**
     * Issuers and the full chain are kept as strings, unlike the certificate itself, which is
     * stored as raw bytes.
     */
    @DatabaseField(columnName = ISSUERS_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String issuers;

    @DatabaseField(columnName = ENCODED_FULL_CHAIN_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String encodedFullChain;



    public KnownCertificateV4() {}

    public KnownCertificateV4(long genId) {
        super(genId);
    }

    public KnownCertificateV4(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
        super(genId);
        this.domainName = domainName;
        this.certificateBytes = certificateBytes;
        this.trustTimestamp = trustTimestamp;
        this.expirationTimestamp = expirationTimestamp;
        this.issuers = issuers;
        this.encodedFullChain = encodedFullChain;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * Returns the stored array itself; writes to it change this object's content and what
     * areContentTheSame sees.
     */
    public byte[] getCertificateBytes() {
        return certificateBytes;
    }

    public Optional<Long> getTrustTimestamp() {
        return Optional.ofNullable(trustTimestamp);
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public String getIssuers() {
        return issuers;
    }

    public String getEncodedFullChain() {
        return encodedFullChain;
    }



    @Override
    public String toString() {
        // Prints only the item id, so certificate data stays out of the text.
        return String.format("KnownCertificate[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The cast is only reached for an o that the inherited equals accepted.
        if (!this.equals(o)) return false;
        KnownCertificateV4 other = getClazz().cast(o);
        // certificateBytes is compared by content through Arrays.equals and the boxed trust
        // timestamp through Objects.equals, so two null timestamps match.
        return Objects.equals(this.domainName, other.domainName)
                && Arrays.equals(this.certificateBytes, other.certificateBytes)
                && Objects.equals(this.trustTimestamp, other.trustTimestamp)
                && this.expirationTimestamp == other.expirationTimestamp
                && Objects.equals(this.issuers, other.issuers)
                && Objects.equals(this.encodedFullChain, other.encodedFullChain);
    }



    @Override
    protected Class<KnownCertificateV4> getClazz() {
        return KnownCertificateV4.class;
    }

}
