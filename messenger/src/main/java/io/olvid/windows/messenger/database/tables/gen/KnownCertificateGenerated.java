/*
 * Maps known_certificate_table rows for ORMLite. Each row records a domain name, the certificate
 * bytes, an optional trust timestamp, an expiration timestamp, an issuers string and an encoded
 * full chain. Values are set only through the full constructor and read through getters, with the
 * nullable trust timestamp returned as an Optional. areContentTheSame checks every column after
 * the inherited equals, and no table is listed as referencing certificates.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.KnownCertificate;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class KnownCertificateGenerated<T extends KnownCertificateGenerated<T>>
extends AbstractTableGenerated<T>
implements Table {
	
	public static final String TABLE_NAME = "known_certificate_table"; //$NON-NLS-1$

	private static final String DOMAIN_NAME_NAME = "domain_name"; //$NON-NLS-1$
	public static final Column.ObjectColumn<KnownCertificate, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
	private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes"; //$NON-NLS-1$
	public static final Column.ObjectColumn<KnownCertificate, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
	private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp"; //$NON-NLS-1$
	/**
	 * The flag is true only here, and the trust timestamp is the one column in this table that its
	 * annotation leaves nullable.
	 */
	public static final Column.ObjectColumn<KnownCertificate, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
	private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp"; //$NON-NLS-1$
	public static final Column.longColumn<KnownCertificate> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
	private static final String ISSUERS_NAME = "issuers"; //$NON-NLS-1$
	public static final Column.ObjectColumn<KnownCertificate, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
	private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain"; //$NON-NLS-1$
	public static final Column.ObjectColumn<KnownCertificate, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

	public static final List<String> ALL_FIELDS;
	static {
		// Inherited column names come first, then these six in the order they are declared.
		final var fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		fields.add(DOMAIN_NAME_NAME);
		fields.add(CERTIFICATE_BYTES_NAME);
		fields.add(TRUST_TIMESTAMP_NAME);
		fields.add(EXPIRATION_TIMESTAMP_NAME);
		fields.add(ISSUERS_NAME);
		fields.add(ENCODED_FULL_CHAIN_NAME);
		ALL_FIELDS = List.copyOf(fields);
	}
	@DatabaseField(columnName = DOMAIN_NAME_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String domainName;
	@DatabaseField(columnName = CERTIFICATE_BYTES_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] certificateBytes;
	/**
	 * LONG_OBJ with a boxed Long lets the column hold NULL, which getTrustTimestamp reports as an
	 * empty Optional. The expiration column below is a primitive long, so an unset value reads as
	 * 0 and cannot be told apart from a stored 0.
	 */
	@DatabaseField(columnName = TRUST_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long trustTimestamp;
	@DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long expirationTimestamp;
	@DatabaseField(columnName = ISSUERS_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String issuers;
	@DatabaseField(columnName = ENCODED_FULL_CHAIN_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String encodedFullChain;
	
	public static final List<TableReference<?, KnownCertificate>> references;
	static {
		final List<TableReference<?, KnownCertificate>> refs = new ArrayList<>();
		// Left empty: no table is registered as pointing at known_certificate_table.
		references = List.copyOf(refs);
	}
	

	public KnownCertificateGenerated() {
		super();
	}
	public KnownCertificateGenerated(long genId) {
		super(genId);
	}
	public KnownCertificateGenerated(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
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
	 * Returns the stored array itself, so a caller that modifies it changes this row's content.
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
		return String.format("KnownCertificate[%s]", getItemId());
	}

	@SuppressWarnings({ "unchecked", "RedundantSuppression" })
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj))
			return false;
		T other = getClazz().cast(obj);
		// Arrays.equals compares the certificate bytes by content. trustTimestamp goes through
		// Objects.equals because it is a boxed Long that may be null, while expirationTimestamp is
		// a primitive compared with ==.
		return
				Objects.equals(this.domainName, other.domainName) &&
				Arrays.equals(this.certificateBytes, other.certificateBytes) &&
				Objects.equals(this.trustTimestamp, other.trustTimestamp) &&
				this.expirationTimestamp == other.expirationTimestamp &&
				Objects.equals(this.issuers, other.issuers) &&
				Objects.equals(this.encodedFullChain, other.encodedFullChain);
	}
}
