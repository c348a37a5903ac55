/*
 * Stores a file record keyed by its SHA-256 hash in an ORM table and moves the file's content to a
 * hash-named path under a "fyles" directory. The static path builder is used both by the move and
 * by the on-disk check. So a record only counts as having content once its path has been switched
 * to that hash-derived form.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.windows.messenger.database.tables.gen.FyleGenerated;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.File;

@DatabaseTable(tableName = "fyle_table")
public class Fyle extends FyleGenerated<Fyle> {

	public Fyle() {
		super();
	}

	public Fyle(long itemId) {
		super(itemId);
	}

	public Fyle(String filePath, byte[] sha256) {
		super(0, filePath, sha256);
	}

	public Fyle(String filePath) {
		this(filePath, null);
	}

	@Override
	protected Class<Fyle> getClazz() {
		return Fyle.class;
	}

	/**
	 * Records with equal hashes resolve to the same relative path, so identical content shares one
	 * location.
	 */
	public static String buildRelativeFylePath(byte[] sha256) {
		return "fyles" + File.separator + AppLogger.toHexString(sha256);
	}

	/**
	 * The sha256 field must already be set, because the destination is derived from it. The path
	 * field changes only after the move returns without throwing, and only in memory; saving the
	 * row is up to the caller.
	 */
	public void moveToFyleDirectory(String oldRelativePath) throws Exception {
		String newRelativePath = buildRelativeFylePath(sha256);
		FileApi._moveFile(newRelativePath, oldRelativePath);
		this.filePath = newRelativePath;
	}

	/**
	 * Paths outside the "fyles" directory are reported as absent without touching the disk. Any
	 * exception while resolving or checking the file also yields false.
	 */
	public boolean hasContentOnDisk() {
		if (this.filePath != null && this.filePath.startsWith("fyles" + File.separator)) {
			try {
				return new SecureFile(FileApi.absolutePathFromRelative(this.filePath)).exists();
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		if (sha256 != null) {
			return String.format("(fyle (%s): path: %s | sha: %s)", getItemId(), filePath, AppLogger.toHexString(sha256).substring(0, 5));
		} else {
			return String.format("(fyle (%s): path: %s | sha: null)", getItemId(), filePath);
		}
	}
}
