/*
 * Maps known_certificate_table rows of the v2 schema through ORMLite, one row per stored
 * certificate record. A record holds a domain name, certificate bytes, an optional trust
 * timestamp, an expiration timestamp, an issuers string and an encoded full chain as text. Fields
 * are set only through the constructors and read through getters, with the nullable trust
 * timestamp returned as Optional. The static Column descriptors reuse the field name constants for
 * queries, and areContentTheSame compares every column after equals passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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
public class KnownCertificateV2 extends AbstractTableGenerated<KnownCertificateV2> implements Table {
	public static final String TABLE_NAME = "known_certificate_table";

	private static final String DOMAIN_NAME_NAME = "domain_name";
	public static final Column.ObjectColumn<KnownCertificateV2, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
	private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
	public static final Column.ObjectColumn<KnownCertificateV2, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
	private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
	public static final Column.ObjectColumn<KnownCertificateV2, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
	private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
	public static final Column.longColumn<KnownCertificateV2> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
	private static final String ISSUERS_NAME = "issuers";
	public static final Column.ObjectColumn<KnownCertificateV2, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
	private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
	public static final Column.ObjectColumn<KnownCertificateV2, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

	/**
	 * domain_name sets neither unique nor index, so several rows may hold the same domain.
	 */
	@DatabaseField(columnName = DOMAIN_NAME_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String domainName;
	@DatabaseField(columnName = CERTIFICATE_BYTES_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] certificateBytes;
	/**
	 * Unlike the expiration timestamp, which is a primitive long defaulting to 0, the trust
	 * timestamp is a Long column that may be NULL; the true flag on its descriptor matches that.
	 */
	@DatabaseField(columnName = TRUST_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long trustTimestamp;
	@DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long expirationTimestamp;
	@DatabaseField(columnName = ISSUERS_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String issuers;
	@DatabaseField(columnName = ENCODED_FULL_CHAIN_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String encodedFullChain;

	/**
	 * ORMLite needs this no-argument constructor to instantiate the rows it reads.
	 */
	public KnownCertificateV2() {

	}

	public KnownCertificateV2(long genId) {
		super(genId);
	}

	public KnownCertificateV2(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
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
	 * Returns the array held in the field itself, so writing into it changes this object's
	 * content.
	 */
	public byte[] getCertificateBytes() {
		return certificateBytes;
	}

	/**
	 * A row with NULL trust_timestamp gives Optional.empty(); otherwise the stored value is
	 * wrapped.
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

	// region toString()
	@Override
	public String toString() {
		// Only the item id is printed, not the certificate or chain.
		return String.format("KnownCertificate[%s]", this.getItemId());
	}
	// endregion

	// region areContentTheSame()
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		// Arrays.equals compares the certificate bytes by content. Objects.equals on the boxed
		// trust timestamp treats two NULLs as equal and compares values otherwise, so 5L and 5L
		// match even as distinct Long objects.
		KnownCertificateV2 other = this.getClazz().cast(obj);
		return Objects.equals(this.domainName, other.domainName) &&
				Arrays.equals(this.certificateBytes, other.certificateBytes) &&
				Objects.equals(this.trustTimestamp, other.trustTimestamp) &&
				this.expirationTimestamp == other.expirationTimestamp &&
				Objects.equals(this.issuers, other.issuers) &&
				Objects.equals(this.encodedFullChain, other.encodedFullChain);
	}
	// endregion

	// region implementation of AbstractTableGenerated
	@Override
	protected Class<KnownCertificateV2> getClazz() {
		return KnownCertificateV2.class;
	}
	// endregion
}
