/*
 * Maps one row of fyle_table, which pairs a required file path with an optional SHA-256 value, to
 * Java fields through ORMLite annotations. It also provides typed column descriptors, the ordered
 * column-name list, accessors, a content comparison, and the three attachment tables whose rows
 * point at a Fyle. The file path has a getter but no setter in this class, while sha256 is read
 * and written as Optional.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class FyleGenerated<T extends FyleGenerated<T>> extends AbstractTableGenerated<T> implements Table {
	public final static String TABLE_NAME = "fyle_table";

	
	private static final String FILE_PATH_NAME = "file_path";
	/**
	 * The false flag matches the NOT NULL file_path column, and the true flag on sha256 matches
	 * its nullable column.
	 */
	public final static Column.ObjectColumn<Fyle, String> FILE_PATH = new Column.ObjectColumn<>(FILE_PATH_NAME, false);

	private static final String SHA256_NAME = "sha256";
	public final static Column.ObjectColumn<Fyle, byte[]> SHA256 = new Column.ObjectColumn<>(SHA256_NAME, true);


	public static final List<String> ALL_FIELDS;
	static {
		List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		fields.add(FILE_PATH_NAME);
		fields.add(SHA256_NAME);
		// The parent's names come first, then file_path and sha256; List.copyOf makes the list
		// unmodifiable.
		ALL_FIELDS = List.copyOf(fields);
	}

	@DatabaseField(columnName = FILE_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String filePath;

	/**
	 * unique = true stops two rows from holding the same hash bytes.
	 */
	@DatabaseField(columnName = SHA256_NAME, unique = true, dataType = DataType.BYTE_ARRAY)
	protected byte[] sha256;

	/**
	 * ORMLite needs this no-argument constructor to build rows it reads.
	 */
	public FyleGenerated() {
		super();
	}

	public FyleGenerated(long genId) {
		super(genId);
	}

	@SuppressWarnings("ConstantConditions")
	public FyleGenerated(long genId,
			String filePath,
			byte[] sha256) {
		super(genId);
		this.filePath = filePath;
		this.sha256 = sha256;
	}

	// region getters

	public String getFilePath() {
		return filePath;
	}


	public Optional<byte[]> getSha256() {
		// Empty when no hash is stored; the array is returned uncopied.
		return Optional.ofNullable(sha256);
	}

	public void setSha256(Optional<byte[]> sha256) {
		// The Optional argument must be non-null; an empty one stores null.
		this.sha256 = sha256.orElse(null);
	}

	// endregion


	@Override
	public String toString() {
		return String.format("Fyle[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (! this.equals(obj)) {
			return false;
		}
		@SuppressWarnings({"unchecked", "rawtypes"}) T casted = this.getClazz().cast(obj);
		// Runs only after equals matched. The path is compared with Objects.equals and the hash by
		// byte content, so two separate arrays holding the same bytes count as equal.
		return Objects.equals(filePath, casted.filePath) &&
				Arrays.equals(sha256, casted.sha256);
	}



	/**
	 * Lists the inbound, owned and outbound attachment tables, each with its FK_FYLE descriptor
	 * and a function that reads the Fyle id from one of its rows.
	 */
	public static final List<TableReference<?, Fyle>> references;
	static {
		List<TableReference<?, Fyle>> refs = new ArrayList<>();

		//noinspection rawtypes,unchecked
		refs.add(new TableReference(InboundAttachment.class, InboundAttachment.FK_FYLE, x -> Optional.of(((InboundAttachment)x).getFyleId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(OwnedAttachment.class, OwnedAttachment.FK_FYLE, x -> Optional.of(((OwnedAttachment)x).getFyleId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(OutboundAttachment.class, OutboundAttachment.FK_FYLE, x -> Optional.of(((OutboundAttachment)x).getFyleId())));
		references = List.copyOf(refs);
	}


}
