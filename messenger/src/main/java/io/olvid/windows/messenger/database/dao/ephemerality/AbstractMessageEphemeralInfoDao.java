/*
 * Keeps the ephemeral settings and expiration timestamps of user messages in a per-subclass table,
 * with logic shared by inbound, outbound and owned messages. Subclasses supply the table name, a
 * discussion-filtered message query, the message's foreign column to its info row, how to read a
 * message's info id, and extra columns to reset when visibility expiration is cleared. Expiry is
 * driven by getNextExpiration, which finds the earliest timestamp to schedule, and getAllExpired,
 * which lists the rows due at a given time. Most methods call checkThread before touching the
 * database and log SQL failures instead of throwing them.
 */
package io.olvid.windows.messenger.database.dao.ephemerality;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoDao<Message extends AbstractUserMessageGenerated<Message>, Info extends AbstractMessageEphemeralInfoGenerated<Info>> extends OlvidDao<Info> {

	/**
	 * Raw table name, used only by getNextExpiration's hand-written SQL, since that query does not
	 * go through the query builders.
	 */
	private final String tableName;

	/**
	 * Returns a message query already restricted to one discussion;
	 * getAllMessageEphemeralInfoForDiscussion joins on it.
	 */
	protected abstract ObvQueryBuilder<Message> messageQueryBuilder(Id<Discussion> id) throws SQLException;

	/**
	 * Foreign column on the message table that points at its info row; the join matches it against
	 * this table's id.
	 */
	protected abstract Column.ForeignColumn<Message, Info> getEphemeralInfoColumn();

	protected AbstractMessageEphemeralInfoDao(ConnectionSource singleConnectionSource, Class<Info> tableTypeClass, String tableName) throws SQLException {
		super(singleConnectionSource, tableTypeClass);
		this.tableName = tableName;
	}

	// region DB methods

	/**
	 * Update the message existence expiration timestamp.
	 *
	 * @param id        expired Message id
	 * @param timestamp new expiration timestamp
	 */
	public void updateExistenceExpiration(Id<Info> id, long timestamp) {
		// Matches a single row by id and overwrites only the existence timestamp; an unknown id
		// updates nothing, and failures are only logged.
		ObvUpdateBuilder<Info> updateBuilder = this.updateBuilder();
		this.checkThread();
		try {
			updateBuilder.where().eq(AbstractMessageEphemeralInfoGenerated.GEN_ID, id);
			updateBuilder.updateColumnValue(AbstractMessageEphemeralInfoGenerated.EXISTENCE_TIMESTAMP, timestamp);
			updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.e("MessageEphemeralInfoDao.updateVisibilityExpiration: unable to update", e);
		}
	}

	/**
	 * Returns a list of all expired infos
	 *
	 * @param timestamp used to identify expired infos
	 * @return a list of infos to delete
	 */
	public List<Info> getAllExpired(long timestamp) {
		this.checkThread();
		ObvQueryBuilder<Info> queryBuilder = this.queryBuilder();
		try {
			// A row is expired when either timestamp is at or before the given time, so for
			// timestamp 1000 a row with visibility 1000 and existence 5000 qualifies. A NULL
			// timestamp never compares true, so a row missing one is matched only on the other.
			return queryBuilder
					.where()
					.le(AbstractMessageEphemeralInfoGenerated.VISIBILITY_TIMESTAMP, timestamp)
					.or()
					.le(AbstractMessageEphemeralInfoGenerated.EXISTENCE_TIMESTAMP, timestamp)
					.query();
		} catch (SQLException e) {
			AppLogger.e("getAllExpired : unable to get all expired messages", e);
			// Returns null rather than an empty list when the query fails, so callers must handle
			// both.
			return null;
		}
	}

	public Optional<Long> getNextExpiration() {
		this.checkThread();
		// Each minimum is aliased as min_ followed by the column name, which matches the prefix
		// handed to mapMin so it can read those columns back. On an empty table both minimums are
		// NULL, and the result is an empty Optional.
		String query = "SELECT MIN(%s) AS min_%s, MIN(%s) AS min_%s FROM %s".formatted(
				AbstractMessageEphemeralInfoGenerated.EXISTENCE_TIMESTAMP.name,
				AbstractMessageEphemeralInfoGenerated.EXISTENCE_TIMESTAMP.name,
				AbstractMessageEphemeralInfoGenerated.VISIBILITY_TIMESTAMP.name,
				AbstractMessageEphemeralInfoGenerated.VISIBILITY_TIMESTAMP.name,
				this.tableName);
		try (GenericRawResults<Long> results = queryRaw(query, result -> this.mapMin(result
				, AbstractMessageEphemeralInfoGenerated.EXISTENCE_TIMESTAMP
				, AbstractMessageEphemeralInfoGenerated.VISIBILITY_TIMESTAMP, "min_"))) {
			return Optional.ofNullable(results.getFirstResult());
		} catch (Exception e) {
			AppLogger.e("getNextExpiration: unable to get next expiring message", e);
			return Optional.empty();
		}
	}

	/**
	 * Picks the earlier of the two per-column minimums and skips a null one: existence 5000 and
	 * visibility 3000 give 3000, existence null and visibility 3000 give 3000, and both null give
	 * null. A read error also yields null.
	 */
	private Long mapMin(DatabaseResults databaseResults
			, Column.ObjectColumn<AbstractMessageEphemeralInfoGenerated<?>, Long> existenceEphemeralTimestamp
			, Column.ObjectColumn<AbstractMessageEphemeralInfoGenerated<?>, Long> visibilityEphemeralTimestamp
			, String prefix) {
		try {
			Long existence = AbstractTableGenerated.getLongObj(databaseResults, existenceEphemeralTimestamp, prefix);
			Long visibility = AbstractTableGenerated.getLongObj(databaseResults, visibilityEphemeralTimestamp, prefix);
			if (existence == null) {
				return visibility;
			} else if (visibility == null) {
				return existence;
			} else {
				return Math.min(existence, visibility);
			}
		} catch (SQLException e) {
			return null;
		}
	}

	public List<Info> getAllMessageEphemeralInfoForDiscussion(Id<Discussion> discussionID) throws SQLException {
		ObvQueryBuilder<Message> messagesQB = messageQueryBuilder(discussionID);
		ObvQueryBuilder<Info> messageEphemeralInfoQB = this.queryBuilder();
		// Keeps only info rows whose id equals the foreign column of some message in the
		// discussion query, so infos of other discussions, or of filtered-out messages, are left
		// out. Unlike the other methods, it skips checkThread and lets SQLException escape.
		messageEphemeralInfoQB.join(AbstractMessageEphemeralInfoGenerated.GEN_ID, this.getEphemeralInfoColumn(), messagesQB);
		return messageEphemeralInfoQB.query();
	}

	/**
	 * Empty when the message has no info row; every per-message method then returns without
	 * touching the database.
	 */
	protected abstract Optional<Id<Info>> getInfoId(Message message);

	public final void clearVisibilityExpirationInfo(Message message) {
		Optional<Id<Info>> infoId = this.getInfoId(message);
		if (infoId.isEmpty()) {
			return;
		}
		ObvUpdateBuilder<Info> updateBuilder = this.updateBuilder();
		this.checkThread();
		try {
			updateBuilder.where().eq(AbstractMessageEphemeralInfoGenerated.GEN_ID, infoId.get());
			// Only the visibility timestamp is cleared; the existence timestamp is kept.
			updateBuilder.updateColumnValue(AbstractMessageEphemeralInfoGenerated.VISIBILITY_TIMESTAMP, null);
			// The subclass hook adds more column resets to the same builder, so it must run before
			// update() for them to go out in one statement.
			this.clearVisibilityExpirationInfoAux(updateBuilder);
			updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.e("clearVisibilityExpirationInfo: cannot perform operation", e);
		}
	}

	protected abstract void clearVisibilityExpirationInfoAux(ObvUpdateBuilder<Info> updateBuilder) throws SQLException;

	/**
	 * Clears the read-once flag of the message's ephemeral info.
	 *
	 * @param message message to clear
	 */

	public void clearReadOnceInfo(Message message) {
		Optional<Id<Info>> infoId = this.getInfoId(message);
		if (infoId.isEmpty()) {
			return;
		}

		ObvUpdateBuilder<Info> updateBuilder = this.updateBuilder();
		this.checkThread();
		try {
			updateBuilder.where().eq(AbstractMessageEphemeralInfoGenerated.GEN_ID, infoId.get());
			// Only the read-once flag is reset and the timestamps are untouched; a false flag is
			// one of the conditions deleteInfoIfIrrelevant checks.
			updateBuilder.updateColumnValue(AbstractMessageEphemeralInfoGenerated.READ_ONCE, false);
			updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.e("clearReadOnceInfo: cannot perform operation", e);
		}
	}

	/**
	 * Deletes the message's ephemeral info when it is neither read-once nor has a visibility or existence timestamp.
	 */
	public void deleteInfoIfIrrelevant(Message message) {
		Optional<Id<Info>> ephemeralInfoId = this.getInfoId(message);
		if (ephemeralInfoId.isEmpty()) {
			return;
		}
		ObvDeleteBuilder<Info> deleteBuilder = this.deleteBuilder();
		this.checkThread();
		try {
			// The row is removed only when it has neither a read-once flag nor a visibility
			// timestamp. An info with a pending existence expiration is kept.
			deleteBuilder.where()
					.eq(AbstractMessageEphemeralInfoGenerated.GEN_ID, ephemeralInfoId.get()).and()
					.eq(AbstractMessageEphemeralInfoGenerated.READ_ONCE, false).and()
					.isNull(AbstractMessageEphemeralInfoGenerated.VISIBILITY_TIMESTAMP).and()
					.isNull(AbstractMessageEphemeralInfoGenerated.EXISTENCE_TIMESTAMP);
			// If any condition fails, the statement deletes zero rows and the info stays.
			deleteBuilder.delete();
		} catch (SQLException e) {
			AppLogger.e("deleteInfoIfIrrelevant: cannot perform operation", e);
		}
	}

	/**
	 * Rewrites the read-once flag and both durations; the expiration timestamps are not recomputed
	 * here.
	 */
	public void update(Id<Info> id, boolean readOnce, Long visibilityDuration, Long existenceDuration) {
		ObvUpdateBuilder<Info> updateBuilder = this.updateBuilder();
		this.checkThread();
		try {
			updateBuilder.where().eq(AbstractMessageEphemeralInfoGenerated.GEN_ID, id);
			updateBuilder.updateColumnValue(AbstractMessageEphemeralInfoGenerated.READ_ONCE, readOnce);
			updateBuilder.updateColumnValue(AbstractMessageEphemeralInfoGenerated.VISIBILITY_DURATION, visibilityDuration);
			updateBuilder.updateColumnValue(AbstractMessageEphemeralInfoGenerated.EXISTENCE_DURATION, existenceDuration);
			updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.e("AbstractMessageEphemeralInfoDao.update: unable to update", e);
		}

	}
	// endregion
}
