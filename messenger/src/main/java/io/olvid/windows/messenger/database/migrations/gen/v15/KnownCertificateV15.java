package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * Maps known_certificate_table: one certificate per row, with its domain, issuers and encoded
 * chain. Only the trust timestamp may be NULL.
 */
@DatabaseTable(tableName = KnownCertificateV15.TABLE_NAME)
public class KnownCertificateV15
        extends AbstractTableGenerated<io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15> // Do not change
        implements Table { // Do not change

    public static final String TABLE_NAME = "known_certificate_table"; // Do not change
    // columns definitions -- generated automatically







    // region columns

    private static final String DOMAIN_NAME_NAME = "domain_name";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15, String> DOMAIN_NAME
            = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false); // Do not change

    private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15, byte[]> CERTIFICATE_BYTES
            = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false); // Do not change

    private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
    /**
     * Long rather than long, so an absent trust time is stored as NULL and read back as an empty
     * Optional.
     */
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15, Long> TRUST_TIMESTAMP
            = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true); // Do not change

    private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
    /**
     * Unlike the trust timestamp, this column is a primitive long. It is never NULL and defaults
     * to 0.
     */
    public static final Column.longColumn<KnownCertificateV15> EXPIRATION_TIMESTAMP
            = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME); // Do not change

    private static final String ISSUERS_NAME = "issuers";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15, String> ISSUERS
            = new Column.ObjectColumn<>(ISSUERS_NAME, false); // Do not change

    private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15, String> ENCODED_FULL_CHAIN
            = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false); // Do not change
    // endregion columns

    // endregion columns definitions -- generated automatically -- end

    // region fields

    @DatabaseField(columnName = DOMAIN_NAME_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String domainName;

    /**
     * canBeNull = false: inserting a row without certificate bytes fails.
     */
    @DatabaseField(columnName = CERTIFICATE_BYTES_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] certificateBytes;

    /**
     * LONG_OBJ keeps NULL distinct from 0, which the primitive expiration timestamp below cannot
     * do.
     */
    @DatabaseField(columnName = TRUST_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long trustTimestamp;

    @DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long expirationTimestamp;

    @DatabaseField(columnName = ISSUERS_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String issuers;

    @DatabaseField(columnName = ENCODED_FULL_CHAIN_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String encodedFullChain;
    // endregion fields

    // region constructors / getters

    public KnownCertificateV15() { // Do not change
        // Nothing to do
    }

    public KnownCertificateV15(long itemId) { // Do not change
        super(itemId);
    }

    // generated automatically -- update when new fields are added
    public KnownCertificateV15(long itemId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
        super(itemId);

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
     * Returns the stored array itself, with no copy, so caller changes also change this object.
     */
    public byte[] getCertificateBytes() {
        return certificateBytes;
    }

    /**
     * Returns empty when no trust time was stored.
     */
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
    // endregion constructors / getters

    // region toString()

    @Override
    public String toString() { // Do not change
        return String.format("KnownCertificate[%s]", getItemId()); // Do not change
    }
    // endregion toString

    // region areContentTheSame()

    @Override
    public boolean areContentTheSame(Object anitem) { // Do not change
        if (!this.equals(anitem)) { // Do not change
            return false; // Do not change
        } // Do not change

        var other = getClazz().cast(anitem); // Do not change => safe cast is checked in equals() of AbstractTable

        // Arrays.equals compares the certificate bytes by content. Objects.equals compares the
        // Long trust timestamps by value, and two NULLs count as equal.
        return Objects.equals(this.domainName, other.domainName) // generated
                && Arrays.equals(this.certificateBytes, other.certificateBytes) // generated
                && Objects.equals(this.trustTimestamp, other.trustTimestamp) // generated
                && this.expirationTimestamp == other.expirationTimestamp // generated
                && Objects.equals(this.issuers, other.issuers) // generated
                && Objects.equals(this.encodedFullChain, other.encodedFullChain); // generated
    }
    // endregion areContentTheSame()

    // region getClazz()

    @Override
    protected Class<KnownCertificateV15> getClazz() { // Do not change
        return KnownCertificateV15.class; // Do not change
    }
    // endregion getClazz()
}
