/*
 * Maps a received attachment row for the v15 schema, adding a download status and an engine
 * message identifier to the columns inherited from AbstractAttachmentV15. ORMLite fills the
 * protected fields through the annotated column names, and the static Column constants expose the
 * same names for queries. The self-typed parameter T lets areContentTheSame cast the other object
 * to the concrete subclass through getClazz before comparing the two extra fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.FyleV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

@SuppressWarnings({"unused", "FieldMayBeFinal"})
public abstract class ReceivedAttachmentV15<T extends ReceivedAttachmentV15<T>> extends AbstractAttachmentV15<T>
		implements Table {
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<ReceivedAttachmentV15<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedAttachmentV15<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);


	// region Fields

	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	// endregion

	public enum Status implements IComparable<Status> {
		/**
		 * Stored by constant name (ENUM_NAME), so renaming a constant leaves existing rows holding
		 * the old name with no matching value, while reordering constants does not affect them.
		 */
		DOWNLOADABLE,
		DOWNLOADING,
		COMPLETE,
		DOWNLOAD_FAILED,
		UNTRANSFERRED;
	}


	// region Constructor, Getters / Setters

	/**
	 * ORMLite requires a non-private constructor.
	 */
	public ReceivedAttachmentV15() {
	}
	protected ReceivedAttachmentV15(long genId) {
		super(genId);
	}
	protected ReceivedAttachmentV15(long genId,
			FyleV15 fyle,
			OwnedIdentityV15 ownedIdentity,
			DiscussionV15 discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx,
			Status status, byte[] engineMessageIdentifier
	) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
		this.status = status;
		this.engineMessageIdentifier = engineMessageIdentifier;
	}

	public Status getStatus() {
		return status;
	}
	// Status is the only field here with a setter; the identifier stays as built or loaded.
	public void setStatus(Status status) {
		this.status = status;
	}

	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	// endregion

	@Override
	public String toString() {
		return String.format("ReceivedAttachment[%s]", getItemId());
	}


	@Override
	public boolean areContentTheSame(Object o) {
		// The fields are compared only once equals has accepted o.
		if (!this.equals(o)) {
			return false;
		}

		// Arrays.equals compares the identifier bytes, so two distinct arrays both holding {1, 2}
		// count as the same content where == would not; status can use == because each enum
		// constant is a single instance.
		T casted = getClazz().cast(o);
		return super.areContentTheSame(o)
				&& this.status == casted.status
				&& Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier);
	}
}
