/*
 * Maps a row of outbound_attachment_table in the v3 schema. It holds the common attachment columns
 * from AbstractAttachmentV3, a required reference to an outbound_message_table row, a Status
 * stored by name, and columns for upload average progress, total upload speed and maximum upload
 * ETA. AttachmentRecipientInfoV3 references this table with a cascading delete, so removing a row
 * here also removes its per-recipient rows. Status is the only value with a setter; the others are
 * set by the full constructor or by ORMLite.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.FyleV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedIdentityV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.OutboundMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = OutboundAttachmentV3.TABLE_NAME)
public class OutboundAttachmentV3 extends AbstractAttachmentV3<OutboundAttachmentV3> implements Table {
	public static final String TABLE_NAME = "outbound_attachment_table";


	/**
	 * Constants are stored by name (ENUM_NAME), so reordering them leaves existing rows readable,
	 * while renaming or removing one breaks reading rows that hold the old name.
	 */
	public static enum Status implements IComparable<OutboundAttachmentV3.Status> {
		CANCELLED,
		FAILED,
		NO_CONTACT_RECIPIENTS,
		COPYING,
		DRAFT_READY,
		UNPROCESSED,

		UPLOADING,
		UPLOADED,
		SENT,
		DELIVERED,
		READ,
		;
	}


	// region fields
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OutboundAttachmentV3, OutboundMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME,false);
	private static final String STATUS_NAME = "status";
	/**
	 * Declared non-null, which matches the canBeNull = false field below.
	 */
	public static final Column.ObjectColumn<OutboundAttachmentV3, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME,false);
	private static final String UPLOAD_AVERAGE_PROGRESS_NAME = "upload_average_progress";
	public static final Column.floatColumn<OutboundAttachmentV3> UPLOAD_AVERAGE_PROGRESS = new Column.floatColumn<>(UPLOAD_AVERAGE_PROGRESS_NAME);
	private static final String TOTAL_UPLOAD_SPEED_NAME = "total_upload_speed";
	public static final Column.floatColumn<OutboundAttachmentV3> TOTAL_UPLOAD_SPEED = new Column.floatColumn<>(TOTAL_UPLOAD_SPEED_NAME);
	private static final String MAX_UPLOAD_ETA_NAME = "max_upload_eta";
	public static final Column.ObjectColumn<OutboundAttachmentV3, Integer> MAX_UPLOAD_ETA = new Column.ObjectColumn<>(MAX_UPLOAD_ETA_NAME,true);


	/**
	 * NOT NULL, indexed and cascading: removing the outbound message row removes its attachments,
	 * and through AttachmentRecipientInfoV3 their recipient rows too.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE", index = true)
	protected OutboundMessageV3 fkMessage;

	@DatabaseField(columnName = STATUS_NAME, dataType = DataType.ENUM_NAME, canBeNull = false)
	protected Status status;

	/**
	 * The floats default to 0.0f and are never null. maxUploadEta is boxed so that it can be null,
	 * and it is read through getMaxUploadEta as an Optional.
	 */
	@DatabaseField(columnName = UPLOAD_AVERAGE_PROGRESS_NAME, dataType = DataType.FLOAT)
	protected float uploadAverageProgress;

	@DatabaseField(columnName = TOTAL_UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
	protected float totalUploadSpeed;

	@DatabaseField(columnName = MAX_UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
	protected Integer maxUploadEta;


	// endregion


	// region constructors

	public OutboundAttachmentV3() {
		super();
	}

	public OutboundAttachmentV3(long genId) {
		super(genId);
	}

	/**
	 * The first ten arguments go to the parent constructor in that order; the message, status and
	 * upload values are kept here.
	 */
	public OutboundAttachmentV3(long genId, FyleV3 fyle, OwnedIdentityV3 ownedIdentity, DiscussionV3 discussion, long size, String filename, String mimetype, String thumbnailPath, boolean thumbnailComputationFailed, int idx, OutboundMessageV3 message, Status status, float uploadAverageProgress, float totalUploadSpeed, Integer maxUploadEta) {
		super(genId, fyle, ownedIdentity, discussion, size, filename, mimetype, thumbnailPath, thumbnailComputationFailed, idx);
		this.fkMessage = message;
		this.status = status;
		this.uploadAverageProgress = uploadAverageProgress;
		this.totalUploadSpeed = totalUploadSpeed;
		this.maxUploadEta = maxUploadEta;
	}

	// endregion


	//noinspection DuplicatedCode
	@Override
	protected Class<OutboundAttachmentV3> getClazz() {
		return OutboundAttachmentV3.class;
	}	

	
	// region getters

	public Id<OutboundMessageV3> getMessageId() {
		// Throws NullPointerException if fkMessage was never set.
		return fkMessage.getItemId();
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Only the in-memory value changes; persisting the new status is left to the caller.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	public float getUploadAverageProgress() {
		return uploadAverageProgress;
	}

	public float getTotalUploadSpeed() {
		return totalUploadSpeed;
	}

	public Optional<Integer> getMaxUploadEta() {
		return Optional.ofNullable(maxUploadEta);
	}

	// endregion


	// region toString

	@Override
	public String toString() {
		return String.format("OutboundAttachment[%s]", getItemId());
	}

	// endregion


	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		OutboundAttachmentV3 casted = getClazz().cast(o);
		// super.areContentTheSame covers the inherited columns. Status is compared with == because
		// enum constants are singletons, and the floats use ==, so NaN never matches itself.
		return super.areContentTheSame(o)
				&& Objects.equals(fkMessage, casted.fkMessage)
				&& status == casted.status
				&& uploadAverageProgress == casted.uploadAverageProgress
				&& totalUploadSpeed == casted.totalUploadSpeed
				&& Objects.equals(maxUploadEta, casted.maxUploadEta)
				;
	}


}
