/*
 * Holds the columns shared by the inbound and owned attachment tables: a download status and an
 * engine message identifier, added to the common attachment columns. Subclasses append their own
 * message link to ALL_FIELDS and chain their areContentTheSame to this one.
 */
package io.olvid.windows.messenger.database.tables.gen.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"SqlResolve", "SqlDialectInspection"})
public abstract class ReceivedAttachmentGenerated<T extends ReceivedAttachmentGenerated<T>> extends AbstractAttachmentGenerated<T> implements Table {
	
	// Persisted by name through DataType.ENUM_NAME, so the subclasses' mapRow rejects stored names
	// that match no constant.
	public enum Status implements IComparable<Status> {
		DOWNLOADABLE,
		DOWNLOADING,
		COMPLETE,
		DOWNLOAD_FAILED,
		UNTRANSFERRED,
	}

	
	private static final String STATUS_NAME = "status";
	// Typed on ReceivedAttachmentGenerated<?> so that the inbound and owned subclasses can both
	// read this column in mapRow.
	public static final Column.ObjectColumn<ReceivedAttachmentGenerated<?>,Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME,false);

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedAttachmentGenerated<?>,byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME,false);

	// The common attachment names followed by status and engine_message_identifier, giving n+2
	// entries for n inherited names, in an unmodifiable list.
	public static final List<String> ALL_FIELDS;
	static {
		List<String> fields = new ArrayList<>(AbstractAttachmentGenerated.ALL_FIELDS);
		fields.add(STATUS_NAME);
		fields.add(ENGINE_MESSAGE_IDENTIFIER_NAME);
		ALL_FIELDS = List.copyOf(fields);
	}

	
	@DatabaseField(
			columnName = STATUS_NAME,
			canBeNull = false,
			dataType = DataType.ENUM_NAME)
	protected Status status;
			
	// Stored as a non-null byte array; a row written without an identifier would break the
	// canBeNull = false constraint.
	@DatabaseField(
			columnName = ENGINE_MESSAGE_IDENTIFIER_NAME,
			canBeNull = false,
			dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;
	
	
	public ReceivedAttachmentGenerated() {}
	protected ReceivedAttachmentGenerated(long genId) {
		super(genId);
	}
	protected ReceivedAttachmentGenerated(long genId, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
		
		this.status = status;
		this.engineMessageIdentifier = engineMessageIdentifier;
	}

	public Status getStatus() {
		return this.status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	// Returns the field's own array, so a caller that writes into it changes this object's
	// identifier.
	public byte[] getEngineMessageIdentifier() {
		return this.engineMessageIdentifier;
	}

	

	@Override
	public String toString() {
		return String.format("ReceivedAttachment[%s]",getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) return false;
		@SuppressWarnings("unchecked") T casted = getClazz().cast(obj);
		// Arrays.equals compares the identifier byte by byte, whereas == would only compare
		// references; statuses are compared with == because enum constants are singletons.
		return super.areContentTheSame(obj) && this.status == casted.status && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)  ;
	}
}
