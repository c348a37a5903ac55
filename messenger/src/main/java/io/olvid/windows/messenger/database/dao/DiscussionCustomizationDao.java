/*
 * Reads and updates the per-discussion settings row, in particular the read-receipt flag and a
 * mute end timestamp. The lookup and the mute update are keyed by the discussion foreign key,
 * while the read-receipt update is keyed by the row's own id.
 * resetExpiredMuteNotificationsTimestamp and getNextUnmuteTimestamp form a pair: the first clears
 * mutes whose end time has passed, and the second reports the earliest finite end time still
 * pending. SQL errors are logged and turned into null, 0 or an empty Optional instead of being
 * thrown.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.DiscussionCustomizationGenerated;

import java.sql.SQLException;
import java.util.Optional;

public class DiscussionCustomizationDao extends OlvidDao<DiscussionCustomization> {

	public DiscussionCustomizationDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, DiscussionCustomization.class);
	}

	/**
	 * Returns the first row for the discussion, or null both when none exists and when the query
	 * fails.
	 */
	public DiscussionCustomization getDiscussionCustomization(Id<Discussion> discussionId) {
		ObvQueryBuilder<DiscussionCustomization> discussionCustomizationQB = queryBuilder();
		checkThread();
		try {
			discussionCustomizationQB.where()
					.eq(DiscussionCustomization.FK_DISCUSSION, discussionId);

			return discussionCustomizationQB.queryForFirst();
		} catch (SQLException sqlException) {
			logger.error("DiscussionCustomizationDao: getDiscussionCustomization: error in request " + discussionId, sqlException);
			return null;
		}
	}

	/**
	 * Keyed by the DiscussionCustomization id rather than the discussion id that the mute methods
	 * use; the Boolean, null included, is written as the column value.
	 */
	public void updateSendReadReceipt(Id<DiscussionCustomization> id, Boolean sendReadReceipt) {
		ObvUpdateBuilder<DiscussionCustomization> updateBuilder = updateBuilder();
		checkThread();
		try {
			updateBuilder.where()
					.eq(DiscussionCustomization.GEN_ID, id);
			updateBuilder.updateColumnValue(DiscussionCustomization.PREF_SEND_READ_RECEIPT, sendReadReceipt);
			updateBuilder.update();

		} catch (SQLException e) {
			logger.error("DiscussionCustomizationDao: updateSendReadReceipt error" + e);
		}

	}

	/**
	 * Updates every row whose FK_DISCUSSION matches; passing null writes the same empty value that
	 * the reset writes for an expired mute, and -1 gives a mute with no end date.
	 */
	public void updateMuteNotificationsTimestamp(Id<Discussion> id, Long timestamp) {
		ObvUpdateBuilder<DiscussionCustomization> updateBuilder = updateBuilder();
		checkThread();
		try {
			updateBuilder.where()
					.eq(DiscussionCustomization.FK_DISCUSSION, id);
			updateBuilder.updateColumnValue(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP, timestamp);
			updateBuilder.update();

		} catch (SQLException e) {
			logger.error("DiscussionCustomizationDao: updateMuteNotificationsTimestamp error" + e);
		}
	}

	/**
	 * Clears every mute whose end time is at or before timestamp and returns the number of changed
	 * rows, or 0 after a logged error; with timestamp 1000, rows holding 500 and 1000 become null,
	 * while rows holding 1500, -1 or null stay as they are.
	 */
	public int resetExpiredMuteNotificationsTimestamp(Long timestamp) {
		ObvUpdateBuilder<DiscussionCustomization> updateBuilder = updateBuilder();
		checkThread();
		try {
			// -1 marks a discussion muted with no end date, which never expires
			updateBuilder.where()
					.isNotNull(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP)
					.and().ne(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP, -1L)
					.and().le(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP, timestamp);
			updateBuilder.updateColumnValue(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP, null);
			return updateBuilder.update();
		} catch (SQLException e) {
			logger.error("DiscussionCustomizationDao: resetExpiredMuteNotificationsTimestamp error" + e);
		}
		return 0;
	}

	/**
	 * Returns the smallest non-negative mute timestamp across all rows, so open-ended -1 mutes and
	 * unmuted rows are skipped; with values null, -1, 2000 and 1200, the ascending order and the
	 * limit of 1 pick 1200.
	 */
	public Optional<Long> getNextUnmuteTimestamp() {
		ObvQueryBuilder<DiscussionCustomization> queryBuilder = queryBuilder();
		checkThread();
		try {
			queryBuilder.where().isNotNull(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP)
					.and().ge(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP, 0L);
			// Only the timestamp column is selected, so the returned entity is populated with just
			// that field, which is all the flatMap below reads.
			queryBuilder.selectColumns(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP);
			queryBuilder.orderBy(DiscussionCustomization.PREF_MUTE_NOTIFICATIONS_TIMESTAMP, true);
			queryBuilder.limit(1L);
			// flatMap unwraps the getter's own Optional, so both a missing row and a null column
			// give an empty result.
			return Optional.ofNullable(queryBuilder.queryForFirst()).flatMap(DiscussionCustomizationGenerated::getPrefMuteNotificationsTimestamp);
		} catch (SQLException e) {
			logger.error("DiscussionCustomizationDao: getNextUnmuteTimestamp error" + e);
		}
		return Optional.empty();
	}
}
