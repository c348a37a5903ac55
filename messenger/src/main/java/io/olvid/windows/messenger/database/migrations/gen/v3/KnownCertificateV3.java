/*
 * Maps rows of known_certificate_table through ORMLite, holding a domain name, raw certificate
 * bytes, an optional trust timestamp, an expiration timestamp, issuers and an encoded full chain
 * as text. Values enter through the full constructor and leave only through getters, since there
 * are no setters. areContentTheSame compares every column once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = KnownCertificateV3.TABLE_NAME)
public class KnownCertificateV3 extends AbstractTableGenerated<KnownCertificateV3> implements Table {

	
	
	public static final String TABLE_NAME = "known_certificate_table";
	private static final String DOMAIN_NAME_NAME = "domain_name";
	public static final Column.ObjectColumn<KnownCertificateV3, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
	private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
	public static final Column.ObjectColumn<KnownCertificateV3, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
	private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
	/**
	 * Boxed Long with the flag set, unlike the primitive expiration column, so this column can
	 * hold null, which getTrustTimestamp reports as an empty Optional.
	 */
	public static final Column.ObjectColumn<KnownCertificateV3, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
	private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
	public static final Column.longColumn<KnownCertificateV3> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
	private static final String ISSUERS_NAME = "issuers";
	public static final Column.ObjectColumn<KnownCertificateV3, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
	private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
	public static final Column.ObjectColumn<KnownCertificateV3, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);
	
	
	
	/**
	 * No unique constraint is declared, so nothing here stops several rows from sharing one domain
	 * name.
	 */
	@DatabaseField(columnName = DOMAIN_NAME_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String domainName;
	@DatabaseField(columnName = CERTIFICATE_BYTES_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] certificateBytes;
	@DatabaseField(columnName = TRUST_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long trustTimestamp;
	/**
	 * Primitive long, so an instance built without this value holds 0 instead of being absent.
	 */
	@DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long expirationTimestamp;
	@DatabaseField(columnName = ISSUERS_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String issuers;
	@DatabaseField(columnName = ENCODED_FULL_CHAIN_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String encodedFullChain;
	

	/** @noinspection unused*/
	public KnownCertificateV3() {
		super();
	}
	
	public KnownCertificateV3(long autoGenId) {
		super(autoGenId);
	}
	
	public KnownCertificateV3(long autoGenId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
		super(autoGenId);
		this.domainName = domainName;
		this.certificateBytes = certificateBytes;
		this.trustTimestamp = trustTimestamp;
		this.expirationTimestamp = expirationTimestamp;
		this.issuers = issuers;
		this.encodedFullChain = encodedFullChain;
	}
		
	public String getDomainName() {
		return this.domainName;
	}
	
	public byte[] getCertificateBytes() {
		// Returns the stored array itself, so writing into it changes this object.
		return this.certificateBytes;
	}
	
	public Optional<Long> getTrustTimestamp() {
		return Optional.ofNullable(trustTimestamp);
	}
	
	public long getExpirationTimestamp() {
		return this.expirationTimestamp;
	}
	
	public String getIssuers() {
		return this.issuers;
	}
	
	public String getEncodedFullChain() {
		return this.encodedFullChain;
	}
	
	
	
	@Override
	public String toString() {
		return String.format("KnownCertificate[%s]", getItemId());
	}
	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) return false;
		final var other = getClazz().cast(o);
		return (
				Objects.equals(this.domainName, other.domainName)
			&&	Arrays.equals(this.certificateBytes, other.certificateBytes)
			&&	Objects.equals(this.trustTimestamp, other.trustTimestamp)
			&&	this.expirationTimestamp == other.expirationTimestamp
			&&	Objects.equals(this.issuers, other.issuers)
			&&	Objects.equals(this.encodedFullChain, other.encodedFullChain)
			);
	}
	
	
	@Override
	protected Class<KnownCertificateV3> getClazz() {
		return KnownCertificateV3.class;
	}
}
