/*
 * Maps a certificate record to known_certificate_table through ORMLite. A row holds the domain it
 * belongs to, the certificate's raw bytes, an optional trust timestamp, an expiration timestamp,
 * an issuers string and an encoded full chain string. Values are set only through the full
 * constructor and then exposed read-only. trustTimestamp is the only value that may be null, and
 * it comes back as an Optional. areContentTheSame decides whether two rows that the inherited
 * equals already matches also carry identical certificate data.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = KnownCertificateV1.TABLE_NAME)
public class KnownCertificateV1 extends AbstractTableGenerated<KnownCertificateV1> implements Table {

    /**
     * domain_name has no unique constraint or index here, so several certificate rows can share
     * one domain.
     */
    private final static String DOMAIN_NAME_NAME = "domain_name";
    public final static Column.ObjectColumn<KnownCertificateV1, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
    private final static String CERTIFICATE_BYTES_NAME = "certificate_bytes";
    public final static Column.ObjectColumn<KnownCertificateV1, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
    private final static String TRUST_TIMESTAMP_NAME = "trust_timestamp";
    /**
     * The true flag pairs with the LONG_OBJ field below. Expiration instead uses a primitive
     * longColumn and cannot hold null.
     */
    public final static Column.ObjectColumn<KnownCertificateV1, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
    private final static String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    public final static Column.longColumn<KnownCertificateV1> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
    private final static String ISSUERS_NAME = "issuers";
    public final static Column.ObjectColumn<KnownCertificateV1, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
    private final static String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
    public final static Column.ObjectColumn<KnownCertificateV1, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

    /**
     * canBeNull = false on domain, bytes, issuers and chain, so inserting a row built with the
     * gen-id-only constructor fails until those are set.
     */
    @DatabaseField(columnName = DOMAIN_NAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String domainName;

    @DatabaseField(columnName = CERTIFICATE_BYTES_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] certificateBytes;

    /**
     * A boxed Long, so a row can have no trust time. When absent, the column holds NULL and
     * getTrustTimestamp returns an empty Optional.
     */
    @DatabaseField(columnName = TRUST_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long trustTimestamp;

    /**
     * Primitive long: a row built with only a gen id stores 0 here rather than null.
     */
    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long expirationTimestamp;

    @DatabaseField(columnName = ISSUERS_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String issuers;

    @DatabaseField(columnName = ENCODED_FULL_CHAIN_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String encodedFullChain;


    public static final String TABLE_NAME = "known_certificate_table";

    public KnownCertificateV1() { /* empty constructor for ORMLite */ }

    public KnownCertificateV1(long genId) {
        super(genId);
    }

    /**
     * The only constructor that fills the columns, since the class has no setters. Pass null for
     * trustTimestamp to store no trust time.
     */
    public KnownCertificateV1(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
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
     * Returns the stored array itself, not a copy, so changing its bytes also changes what
     * areContentTheSame compares.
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
        return String.format("KnownCertificate[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) { return false; }
        KnownCertificateV1 that = this.getClazz().cast(other);
        // Certificate bytes are compared by content, so two separately loaded copies of the same
        // certificate match. trustTimestamp goes through Objects.equals, so null equals null but
        // null differs from 0L.
        return Objects.equals(this.domainName, that.domainName)
                && Arrays.equals(this.certificateBytes, that.certificateBytes)
                && Objects.equals(this.trustTimestamp, that.trustTimestamp)
                && this.expirationTimestamp == that.expirationTimestamp
                && Objects.equals(this.issuers, that.issuers)
                && Objects.equals(this.encodedFullChain, that.encodedFullChain);
    }

    @Override
    protected Class<KnownCertificateV1> getClazz() {
        return KnownCertificateV1.class;
    }
}
