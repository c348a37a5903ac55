/*
 * Holds the columns that InboundAttachmentV3 and OwnedAttachmentV3 share on top of
 * AbstractAttachmentV3: download progress, a Status stored by name and a required engine message
 * identifier. It has no table of its own, so its annotated fields are mapped into the table of
 * each concrete subclass. The self-referencing type parameter lets the subclass's getClazz return
 * the concrete class, so areContentTheSame can cast to T and read the same fields on the other
 * object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.FyleV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedIdentityV3;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV3<T extends ReceivedAttachmentV3<T>> extends AbstractAttachmentV3<T> implements Table {

	/**
	 * Stored by constant name, so renaming a constant leaves existing rows with a value that
	 * cannot be read back, while reordering changes nothing stored.
	 */
	public static enum Status implements IComparable<ReceivedAttachmentV3.Status> {
		DOWNLOADABLE,
		DOWNLOADING,
		COMPLETE,
		DOWNLOAD_FAILED,
		;
	}


	// region fields
	private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
	/**
	 * Typed on ReceivedAttachmentV3<?> so that one descriptor serves both subclass tables, which
	 * use the same column names.
	 */
	public static final Column.floatColumn<ReceivedAttachmentV3<?>> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<ReceivedAttachmentV3<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME,false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedAttachmentV3<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME,false);


	@DatabaseField(columnName = DOWNLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
	protected float downloadProgress;

	/**
	 * Non-null in the schema, so a row must carry one of the four constants.
	 */
	@DatabaseField(columnName = STATUS_NAME, dataType = DataType.ENUM_NAME, canBeNull = false)
	protected Status status;

	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	protected byte[] engineMessageIdentifier;


	// endregion


	// region constructors

	public ReceivedAttachmentV3() {
		super();
	}

	protected ReceivedAttachmentV3(long genId) {
		super(genId);
	}

	/**
	 * Stores the identifier array reference as given, without copying it.
	 */
	protected ReceivedAttachmentV3(long genId, FyleV3 fyle, OwnedIdentityV3 ownedIdentity, DiscussionV3 discussion, long size, String filename, String mimetype, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimetype, thumbnailPath, thumbnailComputationFailed, idx);
		this.downloadProgress = downloadProgress;
		this.status = status;
		this.engineMessageIdentifier = engineMessageIdentifier;
	}

	// endregion



	// region getters

	public float getDownloadProgress() {
		return downloadProgress;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Only the in-memory value changes; saving it is up to the caller.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	// endregion


	// region toString
	@Override
	public String toString() {
		return String.format("ReceivedAttachment[%s]", getItemId());
	}
	// endregion


	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		// getClazz comes from the concrete subclass, so T is that subclass, and the cast throws
		// ClassCastException if equals accepted an object of another type.
		T casted = getClazz().cast(o);
		// Progress is compared with ==, so NaN never matches. The identifier is compared by
		// content with Arrays.equals, and the inherited columns are left to the parent.
		return super.areContentTheSame(o)
				&& downloadProgress == casted.downloadProgress
				&& status == casted.status
				&& Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
				;
	}


}
