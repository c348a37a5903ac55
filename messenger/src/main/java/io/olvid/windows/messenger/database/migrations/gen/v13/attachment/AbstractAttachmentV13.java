/*
 * Maps the columns shared by every stored attachment row in the version 13 schema: links to a fyle
 * row, an owned identity and a discussion, plus size, filename, MIME type, thumbnail path, a
 * thumbnail-failure flag and a position index. Concrete tables extend it and bind T to themselves.
 * The getClazz they supply lets areContentTheSame cast the other object to the exact subclass.
 * Subclasses call the full constructor, add their own message link, and compare that link after
 * delegating the shared columns here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.FyleV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedIdentityV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * Self-typed generic: T is the concrete subclass, so getClazz().cast in areContentTheSame yields a
 * T whose protected fields can be read directly.
 */
abstract public class AbstractAttachmentV13<T extends AbstractAttachmentV13<T>> extends AbstractTableGenerated<T> implements Table {

	/**
	 * Each name is a compile-time String constant because annotation attributes such as columnName
	 * and the concatenated columnDefinition accept only constants. The public handle below is
	 * built from the same string, so the annotation and the handle always name one column.
	 */
	private static final String FK_FYLE_NAME = "fk_fyle";
	public static final Column.ForeignColumn<AbstractAttachmentV13<?>, FyleV13> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<AbstractAttachmentV13<?>, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<AbstractAttachmentV13<?>, DiscussionV13> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String SIZE_NAME = "size";
	public static final Column.longColumn<AbstractAttachmentV13<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
	private static final String FILENAME_NAME = "filename";
	public static final Column.ObjectColumn<AbstractAttachmentV13<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
	private static final String MIME_TYPE_NAME = "mime_type";
	public static final Column.ObjectColumn<AbstractAttachmentV13<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
	private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
	public static final Column.ObjectColumn<AbstractAttachmentV13<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
	private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
	public static final Column.booleanColumn<AbstractAttachmentV13<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
	private static final String IDX_NAME = "idx";
	public static final Column.intColumn<AbstractAttachmentV13<?>> IDX = new Column.intColumn<>(IDX_NAME);

	/**
	 * The column definition makes the database enforce the link: the value must be non-null and
	 * match a gen_id in fyle_table, and deleting that fyle row deletes this attachment row too.
	 * The owned identity and discussion links follow the same pattern.
	 */
	@DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
	protected FyleV13 fkFyle;
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV13 fkOwnedIdentity;
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV13 fkDiscussion;
	@DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
	protected long size;
	/**
	 * canBeNull = false makes ORMLite refuse a null filename when writing; the MIME type and
	 * thumbnail path carry the same rule.
	 */
	@DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String filename;
	@DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String mimeType;
	@DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String thumbnailPath;
	@DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
	protected boolean thumbnailComputationFailed;
	@DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
	protected int idx;


	/**
	 * ORMLite creates instances through a no-argument constructor when reading rows, then fills
	 * the annotated fields.
	 */
	public AbstractAttachmentV13() {}

	protected AbstractAttachmentV13(long genId) {
		super(genId);
	}

	protected AbstractAttachmentV13(long genId,
	                                FyleV13 fyle,
	                                OwnedIdentityV13 ownedIdentity,
	                                DiscussionV13 discussion,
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

	/**
	 * Reads the id from the linked fyle object, so fkFyle must be set: a null link throws
	 * NullPointerException here, and the same holds for the other id getters.
	 */
	public Id<FyleV13> getFyleId() {
		return this.fkFyle.getItemId();
	}

	public void setFyle(FyleV13 fyle) {
		this.fkFyle = fyle;
	}

	public Id<OwnedIdentityV13> getOwnedIdentityId() {
		return this.fkOwnedIdentity.getItemId();
	}

	public Id<DiscussionV13> getDiscussionId() {
		return this.fkDiscussion.getItemId();
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFilename() {
		return this.filename;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public String getThumbnailPath() {
		return this.thumbnailPath;
	}

	public boolean isThumbnailComputationFailed() {
		return this.thumbnailComputationFailed;
	}

	public int getIdx() {
		return this.idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	@Override
	public String toString() {
		return String.format("AbstractAttachment[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Returns false early when equals fails, so the cast below only runs on objects that
		// passed it. Then every column is compared: Objects.equals for reference fields, which
		// treats two nulls as equal, and == for primitives. For example, two objects that pass
		// equals but hold idx 0 and 1 give false.
		if(!this.equals(obj)) return false;
		T casted = getClazz().cast(obj);
		return  Objects.equals(fkFyle, casted.fkFyle) &&
				Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
				Objects.equals(fkDiscussion, casted.fkDiscussion) &&
				size == casted.size &&
				Objects.equals(filename, casted.filename) &&
				Objects.equals(mimeType, casted.mimeType) &&
				Objects.equals(thumbnailPath, casted.thumbnailPath) &&
				thumbnailComputationFailed == casted.thumbnailComputationFailed &&
				idx == casted.idx;
	}
}
