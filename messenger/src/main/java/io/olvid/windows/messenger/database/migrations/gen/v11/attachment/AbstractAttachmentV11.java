/*
 * Declares the columns shared by every v11 attachment row: references to a fyle, an owned identity
 * and a discussion, plus size, filename, MIME type, thumbnail path, a thumbnail-failure flag and
 * idx. Each column is written twice: once as an ORMLite-annotated field that maps the row, and
 * once as a typed Column constant. Both are built from one private name string. Concrete
 * subclasses add a message reference and a status, report their own class through getClazz, and
 * extend areContentTheSame with their extra fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.FyleV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedIdentityV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * The self-type T lets each subclass's getClazz return that subclass, so areContentTheSame can
 * cast the other object to T and read its protected fields.
 */
public abstract class AbstractAttachmentV11<T extends AbstractAttachmentV11<T>> extends AbstractTableGenerated<T> implements Table {

	private static final String FK_FYLE_NAME = "fk_fyle";

	public static final Column.ForeignColumn<AbstractAttachmentV11<?>, FyleV11> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

	public static final Column.ForeignColumn<AbstractAttachmentV11<?>, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String FK_DISCUSSION_NAME = "fk_discussion";

	public static final Column.ForeignColumn<AbstractAttachmentV11<?>, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SIZE_NAME = "size";

	public static final Column.longColumn<AbstractAttachmentV11<?>> SIZE = new Column.longColumn<>(SIZE_NAME);

	private static final String FILENAME_NAME = "filename";

	public static final Column.ObjectColumn<AbstractAttachmentV11<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

	private static final String MIME_TYPE_NAME = "mime_type";

	public static final Column.ObjectColumn<AbstractAttachmentV11<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

	private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";

	public static final Column.ObjectColumn<AbstractAttachmentV11<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

	private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";

	public static final Column.booleanColumn<AbstractAttachmentV11<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

	private static final String IDX_NAME = "idx";

	public static final Column.intColumn<AbstractAttachmentV11<?>> IDX = new Column.intColumn<>(IDX_NAME);

	/**
	 * The column definition makes this reference NOT NULL with ON DELETE CASCADE, so deleting the
	 * referenced fyle row removes its attachment rows. The owned identity and discussion
	 * references below follow the same rule.
	 */
	@DatabaseField(columnName = FK_FYLE_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_fyle NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
	protected FyleV11 fkFyle;

	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV11 fkOwnedIdentity;

	@DatabaseField(columnName = FK_DISCUSSION_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV11 fkDiscussion;

	/**
	 * This is a primitive column: a row built with only an id keeps size 0,
	 * thumbnailComputationFailed false and idx 0 until they are set.
	 */
	@DatabaseField(columnName = SIZE_NAME,
			dataType = DataType.LONG)
	protected long size;

	/**
	 * Filename, MIME type and thumbnail path are declared not null, so none of them can be stored
	 * as null.
	 */
	@DatabaseField(columnName = FILENAME_NAME,
			canBeNull = false,
			dataType = DataType.STRING)
	protected String filename;

	@DatabaseField(columnName = MIME_TYPE_NAME,
			canBeNull = false,
			dataType = DataType.STRING)
	protected String mimeType;

	@DatabaseField(columnName = THUMBNAIL_PATH_NAME,
			canBeNull = false,
			dataType = DataType.STRING)
	protected String thumbnailPath;

	@DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME,
			dataType = DataType.BOOLEAN)
	protected boolean thumbnailComputationFailed;

	@DatabaseField(columnName = IDX_NAME,
			dataType = DataType.INTEGER)
	protected int idx;

	/**
	 * ORMLite builds instances through this no-argument constructor and then fills the annotated
	 * fields from the row.
	 */
	public AbstractAttachmentV11() {
	}

	/**
	 * Sets only the id; the three references stay null, so the id getters below throw
	 * NullPointerException until they are filled.
	 */
	protected AbstractAttachmentV11(long genId) {
		super(genId);
	}

	protected AbstractAttachmentV11(
			long genId,
			FyleV11 fyle,
			OwnedIdentityV11 ownedIdentity,
			DiscussionV11 discussion,
			long size,
			String filename,
			String mimeType,
			String thumbnailPath,
			boolean thumbnailComputationFailed,
			int idx) {
		super(genId);
		this.fkFyle = fyle;
		this.fkOwnedIdentity = ownedIdentity;
		this.fkDiscussion = discussion;
		this.size = size;
		this.filename = filename;
		this.mimeType = mimeType;
		this.thumbnailPath = thumbnailPath;
		this.thumbnailComputationFailed = thumbnailComputationFailed;
		this.idx = idx;
	}

	// region Getters/Setters/Copiers
	public Id<FyleV11> getFyleId() {
		// Reads the id from the referenced FyleV11 object rather than from a stored number, so
		// fkFyle must be non-null.
		return fkFyle.getItemId();
	}

	public void setFyle(FyleV11 fkFyle) {
		this.fkFyle = fkFyle;
	}

	public Id<OwnedIdentityV11> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	public Id<DiscussionV11> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFilename() {
		return filename;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public boolean isThumbnailComputationFailed() {
		return thumbnailComputationFailed;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	// endregion
	@Override
	public String toString() {
		// Prints only the class label and the item id, so two rows with the same id but different
		// fields print alike.
		return String.format("AbstractAttachment[%s]", getItemId());
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean areContentTheSame(Object obj) {
		// The field comparison runs only after equals returns true.
		if (!this.equals(obj)) {
			return false;
		}
		// cast throws ClassCastException if obj is not an instance of the subclass; otherwise it
		// yields a T whose protected fields can be read.
		T casted = getClazz().cast(obj);
		// References and strings use Objects.equals, so null on both sides counts as equal;
		// primitives use ==.
		return Objects.equals(this.fkFyle, casted.fkFyle) &&
				Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
				Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
				this.size == casted.size &&
				Objects.equals(this.filename, casted.filename) &&
				Objects.equals(this.mimeType, casted.mimeType) &&
				Objects.equals(this.thumbnailPath, casted.thumbnailPath) &&
				this.thumbnailComputationFailed == casted.thumbnailComputationFailed &&
				this.idx == casted.idx;
	}
}
