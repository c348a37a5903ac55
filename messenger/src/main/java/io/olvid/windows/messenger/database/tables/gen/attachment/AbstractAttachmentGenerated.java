/*
 * Holds the columns that attachment subclasses share: links to a fyle, an owned identity and a
 * discussion, plus size, file name, MIME type, thumbnail path, a thumbnail-failure flag and an
 * index. It declares no TABLE_NAME and no references list. Its Column constants are typed against
 * AbstractAttachmentGenerated<?>, so the same handles serve any subclass in queries. Subclasses
 * fill the protected fields through the protected constructors and change them through the setters
 * for fyle, size and idx. areContentTheSame compares every field after the inherited equality
 * check.
 */
package io.olvid.windows.messenger.database.tables.gen.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * T is the concrete subclass, used to cast the compared object in areContentTheSame.
 */
public abstract class AbstractAttachmentGenerated<T extends AbstractAttachmentGenerated<T>> extends AbstractTableGenerated<T> implements Table {
	


	private static final String FK_FYLE_NAME = "fk_fyle";
	public static final Column.ForeignColumn<AbstractAttachmentGenerated<?>, Fyle> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<AbstractAttachmentGenerated<?>, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<AbstractAttachmentGenerated<?>, Discussion> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SIZE_NAME = "size";
	/**
	 * size, thumbnail_computation_failed and idx get primitive-typed column handles, matching
	 * their long, boolean and int fields.
	 */
	public static final Column.longColumn<AbstractAttachmentGenerated<?>> SIZE = new Column.longColumn<>(SIZE_NAME);

	private static final String FILENAME_NAME = "filename";
	public static final Column.ObjectColumn<AbstractAttachmentGenerated<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

	private static final String MIME_TYPE_NAME = "mime_type";
	public static final Column.ObjectColumn<AbstractAttachmentGenerated<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

	private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
	public static final Column.ObjectColumn<AbstractAttachmentGenerated<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

	private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
	public static final Column.booleanColumn<AbstractAttachmentGenerated<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

	private static final String IDX_NAME = "idx";
	public static final Column.intColumn<AbstractAttachmentGenerated<?>> IDX = new Column.intColumn<>(IDX_NAME);


	/**
	 * Inherited base column names come first, then the nine attachment columns in declaration
	 * order. Because the copy is unmodifiable, a new column must be added here.
	 */
	public final static List<String> ALL_FIELDS;
	static {
		List<String> allFields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		allFields.add(FK_FYLE_NAME);
		allFields.add(FK_OWNED_IDENTITY_NAME);
		allFields.add(FK_DISCUSSION_NAME);
		allFields.add(SIZE_NAME);
		allFields.add(FILENAME_NAME);
		allFields.add(MIME_TYPE_NAME);
		allFields.add(THUMBNAIL_PATH_NAME);
		allFields.add(THUMBNAIL_COMPUTATION_FAILED_NAME);
		allFields.add(IDX_NAME);
		ALL_FIELDS = List.copyOf(allFields);
	}

	/**
	 * All three foreign keys cascade on delete, so removing the fyle, owned identity or discussion
	 * row also deletes the attachment row. Each is indexed for lookups by parent.
	 */
	@DatabaseField(columnName = FK_FYLE_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_fyle NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE", index = true)
	protected Fyle fkFyle;

	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", index = true)
	protected OwnedIdentity fkOwnedIdentity;

	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE", index = true)
	protected Discussion fkDiscussion;

	/**
	 * This is a primitive field, so an instance built without the full constructor holds 0 until
	 * set or loaded.
	 */
	@DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG, canBeNull = true)
	protected long size;

	@DatabaseField(columnName = FILENAME_NAME, dataType = DataType.STRING, canBeNull = false)
	protected String filename;

	@DatabaseField(columnName = MIME_TYPE_NAME, dataType = DataType.STRING, canBeNull = false)
	protected String mimeType;

	@DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String thumbnailPath;

	/**
	 * This primitive boolean reads false until the full constructor or a load sets it.
	 */
	@DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN, canBeNull = true)
	protected boolean thumbnailComputationFailed;

	@DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER, canBeNull = true)
	protected int idx;


	
	/**
	 * ORMLite needs this no-argument constructor to build instances from rows.
	 */
	public AbstractAttachmentGenerated() {
		super();
	}

	/**
	 * Being protected, this constructor can be called only from subclasses and this package.
	 */
	protected AbstractAttachmentGenerated(long id) {
		super(id);
	}
	
	/**
	 * Stores every argument as given, in the same order as the columns in ALL_FIELDS.
	 */
	protected AbstractAttachmentGenerated(long id, Fyle fyle, OwnedIdentity ownedIdentity, Discussion discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
		super(id);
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

	/**
	 * Throws NullPointerException when no fyle has been set.
	 */
	public Id<Fyle> getFyleId() {
		return fkFyle.getItemId();
	}

	/**
	 * Replaces the linked fyle in memory only, since nothing in this class writes the row.
	 */
	public void setFyle(Fyle fyle) {
		this.fkFyle = fyle;
	}

	public Id<OwnedIdentity> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	public Id<Discussion> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

    public long getSize() {
		return size;
	}

	/**
	 * Sets the in-memory value only. areContentTheSame then reports a difference from a copy still
	 * holding the old size.
	 */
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

	/**
	 * Stores the value as given, and nothing in this class checks its range.
	 */
	public void setIdx(int idx) {
		this.idx = idx;
	}

	@Override
	public String toString() {
		return String.format("AbstractAttachment[%s]", getItemId());
	}

	@SuppressWarnings("null")
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		@SuppressWarnings("unchecked")
		T casted = getClazz().cast(obj);
		// Linked objects are compared with their own equals and primitives with ==. For example,
		// two attachments that differ only in idx, 0 against 1, return false.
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
