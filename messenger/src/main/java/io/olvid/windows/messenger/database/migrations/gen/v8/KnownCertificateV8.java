/*
 * Maps one row of known_certificate_table, as it stands at schema version 8, for ORMLite. Each of
 * the six columns is declared twice: once as a Column descriptor and once as an annotated field,
 * and both use the same private name constant. ORMLite builds rows through the no-argument
 * constructor and then fills the fields, while code can build a full row in one call with the
 * seven-argument constructor. The class declares no setters. areContentTheSame first defers to the
 * base class's equals and only then compares every column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = KnownCertificateV8.TABLE_NAME)
@SuppressWarnings("resource")
public class KnownCertificateV8 extends AbstractTableGenerated<KnownCertificateV8> implements Table {

	public static final String TABLE_NAME = "known_certificate_table";

	private static final String DOMAIN_NAME_NAME = "domain_name";
	/**
	 * The boolean is false for every column whose field says canBeNull = false, and true only for
	 * TRUST_TIMESTAMP, whose field may hold null.
	 */
	public static final Column.ObjectColumn<KnownCertificateV8, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
	
	private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
	public static final Column.ObjectColumn<KnownCertificateV8, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
	
	private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
	public static final Column.ObjectColumn<KnownCertificateV8, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
	
	private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
	/**
	 * A longColumn takes no nullability flag; it pairs with the primitive long field below, which
	 * cannot hold null.
	 */
	public static final Column.longColumn<KnownCertificateV8> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
	
	private static final String ISSUERS_NAME = "issuers";
	public static final Column.ObjectColumn<KnownCertificateV8, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
	
	private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
	public static final Column.ObjectColumn<KnownCertificateV8, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);
	

	@DatabaseField(columnName = DOMAIN_NAME_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String domainName;

	@DatabaseField(columnName = CERTIFICATE_BYTES_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] certificateBytes;

	/**
	 * LONG_OBJ keeps a missing trust time (null) apart from a trust time of 0.
	 */
	@DatabaseField(columnName = TRUST_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long trustTimestamp;

	@DatabaseField(columnName = EXPIRATION_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long expirationTimestamp;

	@DatabaseField(columnName = ISSUERS_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String issuers;

	@DatabaseField(columnName = ENCODED_FULL_CHAIN_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String encodedFullChain;

	// region ORM

	// For ORMLite
	public KnownCertificateV8() {
		// Every column keeps its Java default (null, or 0 for expirationTimestamp) until ORMLite
		// writes the fields from a row.
		super();
	}

	public KnownCertificateV8(long genId) {
		// Only the id is set; the content fields keep their defaults, e.g. expirationTimestamp is
		// 0 and domainName is null.
		super(genId);
	}
	
	/**
	 * Values are stored as given, with no null check, even for columns declared canBeNull = false.
	 */
	public KnownCertificateV8(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp, long expirationTimestamp, String issuers, String encodedFullChain) {
		super(genId);
		this.domainName = domainName;
		this.certificateBytes = certificateBytes;
		this.trustTimestamp = trustTimestamp;
		this.expirationTimestamp = expirationTimestamp;
		this.issuers = issuers;
		this.encodedFullChain = encodedFullChain;
	}
	
	// endregion

	// region Getters

	public String getDomainName() {
		return this.domainName;
	}

	public byte[] getCertificateBytes() {
		// The stored array itself is returned, so a caller writing into it changes this row's
		// value.
		return this.certificateBytes;
	}

	public Optional<Long> getTrustTimestamp() {
		// A null column comes back as Optional.empty() rather than null.
		return Optional.ofNullable(this.trustTimestamp);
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
	
	// endregion

	// region Setters

	// endregion

	// region ToString

	@Override
	public String toString() {
		// Only the base class's item id is printed, e.g. "KnownCertificate[7]" when getItemId()
		// returns 7.
		return String.format("KnownCertificate[%s]", this.getItemId());
	}

	// endregion

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object obj) {
		// If the base class's equals rejects obj, no column is compared, so two rows with
		// identical content can still give false.
		if (!this.equals(obj)) {
			return false;
		}
		// Class.cast throws ClassCastException when obj is not a KnownCertificateV8.
		KnownCertificateV8 casted = getClazz().cast(obj);
		// Arrays.equals compares the certificate bytes by content, and Objects.equals counts two
		// nulls as equal, so two rows without a trust timestamp match on that column.
		return Objects.equals(domainName, casted.domainName)
&& Arrays.equals(certificateBytes, casted.certificateBytes)
&& Objects.equals(trustTimestamp, casted.trustTimestamp)
&& expirationTimestamp == casted.expirationTimestamp
&& Objects.equals(issuers, casted.issuers)
&& Objects.equals(encodedFullChain, casted.encodedFullChain)
;
	}
	
	// endregion areContentTheSame
	

	@Override
	protected Class<KnownCertificateV8> getClazz() {
		// Gives the base class the concrete row class, and areContentTheSame uses it for its cast.
		return KnownCertificateV8.class;
	}
}
