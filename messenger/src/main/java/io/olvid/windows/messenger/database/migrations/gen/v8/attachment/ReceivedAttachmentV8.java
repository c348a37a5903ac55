/*
 * Holds the state shared by the inbound and owned attachment tables: a download status and an
 * engine message identifier, both in NOT NULL columns. The self-referencing type parameter lets
 * each subclass report its own class through getClazz, so areContentTheSame here can cast other to
 * the concrete type. Each comparison layer calls equals first, then its parent's comparison, then
 * checks its own fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.FyleV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedIdentityV8;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV8<T extends ReceivedAttachmentV8<T>> extends AbstractAttachmentV8<T> implements Table {
	// region ColumnNames
	private static final String STATUS_NAME = "status";
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	// endregion

	// region Columns
	public static final Column.ObjectColumn<ReceivedAttachmentV8<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	/**
	 * Typed on ReceivedAttachmentV8<?> so one column descriptor serves both subclasses.
	 */
	public static final Column.ObjectColumn<ReceivedAttachmentV8<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	// endregion

	// region Fields
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;
	// endregion

	// region Nested types
	public enum Status implements IComparable<Status> {
		/**
		 * Stored by name in the status column, so renaming a constant breaks the match with stored
		 * rows, while reordering changes nothing that is stored.
		 */
		DOWNLOADABLE,
		DOWNLOADING,
		COMPLETE,
		DOWNLOAD_FAILED,
	}
	// endregion

	// region Constructors
	// For ORM only
	public ReceivedAttachmentV8() {

	}

	protected ReceivedAttachmentV8(long genId) {
		super(genId);
	}

	protected ReceivedAttachmentV8(long genId, FyleV8 fkFyle, OwnedIdentityV8 fkOwnedIdentity, DiscussionV8 fkDiscussion, long size, String filename, String mimeType, String thumbnailFileName, boolean thumbnailComputationFailed, int index, Status status, byte[] engineMessageIdentifier) {
		super(genId, fkFyle, fkOwnedIdentity, fkDiscussion, size, filename, mimeType, thumbnailFileName, thumbnailComputationFailed, index);
		this.status = status;
		this.engineMessageIdentifier = engineMessageIdentifier;
	}
	// endregion

	// region Getters
	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller alter this entity's value.
	 */
	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}
	// endregion

	// region Override functions
	@Override
	public String toString() {
		return String.format("ReceivedAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		if (!equals(other))
			return false;
		// getClazz comes from the concrete subclass, so other is cast to that subclass, and equals
		// has already accepted it.
		T alter = getClazz().cast(other);
		// Arrays.equals compares the identifier bytes by content, so two separately loaded copies
		// of the same identifier match where == on the arrays would not.
		return super.areContentTheSame(other)
				&& this.status == alter.status
				&& Arrays.equals(this.engineMessageIdentifier, alter.engineMessageIdentifier);
	}
	// endregion
}
