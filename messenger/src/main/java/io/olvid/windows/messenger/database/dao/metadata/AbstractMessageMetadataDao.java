/*
 * Shared base for the metadata DAOs tied to one kind of user message. Each subclass supplies two
 * hooks: the foreign-key column pointing from a metadata row to its message, and a query builder
 * already filtered to remote-deleted rows. The base class uses that column as the match key for
 * bulk deletes, per-message lookups and a join against the message table, so one implementation
 * serves every message kind that subclasses it.
 */
package io.olvid.windows.messenger.database.dao.metadata;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;

import java.sql.SQLException;
import java.util.List;

public abstract class AbstractMessageMetadataDao<Message extends AbstractUserMessageGenerated<Message>, Metadata extends AbstractMessageMetadataGenerated<Metadata>> extends OlvidDao<Metadata> implements DaoWithForeignMessage<Message> {

	public AbstractMessageMetadataDao(ConnectionSource cs, Class<Metadata> dataClass) throws SQLException {
		super(cs, dataClass);
	}

	/**
	 * Must return a new builder whose where clause already restricts to remote-deleted rows; it is
	 * built once per query and then joined to a message subquery.
	 */
	protected abstract ObvQueryBuilder<Metadata> remoteDeletedQueryBuilder() throws SQLException;
	/**
	 * Foreign key from a metadata row to its message row, used by the bulk delete, the per-message
	 * lookup and the join.
	 */
	protected abstract Column.ForeignColumn<Metadata, Message> messageColumn();

	/**
	 * Removes all metadata whose message id is among the given messages' item ids in a single
	 * DELETE with an IN clause; a null list is logged and ignored, and SQL errors are logged
	 * rather than thrown.
	 */
	public void deleteMessagesMetadata(List<Message> messages) {
		var dbDeleteBuilder = deleteBuilder();

		checkThread();
		if (messages == null) {
			logger.error("Invalid parameters MessageMetadataDao.deleteMessagesMetadata");
			return;
		}
		try {
			dbDeleteBuilder.where().in(messageColumn(),
					messages.stream()
							.map(AbstractTableGenerated::getItemId)
							.toList()
			);
			dbDeleteBuilder.delete();
		} catch (SQLException sqlException) {
			logger.error("Error while MessageMetadataDao.deleteMessagesMetadata", sqlException);
		}
	}

	/**
	 * Returns every row ordered by GEN_ID ascending, or null when the query fails, so callers must
	 * check for null and not only for an empty list.
	 */
	public List<Metadata> getAllMessageMetadataSortedByIndex() {
		var dbQueryBuilder = queryBuilder();

		checkThread();
		try {
			dbQueryBuilder.orderBy(AbstractMessageMetadataGenerated.GEN_ID, true);
			return dbQueryBuilder.query();
		} catch (SQLException sqlException) {
			logger.error("MessageMetadataDao.getAllMessageMetadataSortedByIndex: Unable to query", sqlException);
		}
		return null;
	}

	/**
	 * Builds a message subquery from the discussion and the index bounds (each bound inclusive or
	 * exclusive as flagged), then joins the metadata foreign key to the message GEN_ID so only
	 * remote-deleted metadata of messages inside that range is returned; SQL errors reach the
	 * caller.
	 */
	public List<Metadata> getAllRemoteDeletedMessageMetadataForDiscussion(Id<Discussion> discussionId, double startIndex, boolean startIndexExclusive, double endIndex, boolean endIndexExclusive) throws SQLException {
		var dbMessageSubQuery = messageQueryBuilder(discussionId, startIndex, startIndexExclusive, endIndex, endIndexExclusive);
		var dbQueryBuilder = remoteDeletedQueryBuilder();
		dbQueryBuilder.join(messageColumn(), AbstractUserMessageGenerated.GEN_ID, dbMessageSubQuery);
		return dbQueryBuilder.query();
	}

	/**
	 * All metadata rows of one message, oldest timestamp first; an SQLException is thrown to the
	 * caller instead of being logged.
	 */
	public List<Metadata> getAllMetadataForMessage(Id<Message> messageId) throws SQLException {
		var dbQueryBuilder = queryBuilder();
		dbQueryBuilder.where().eq(messageColumn(), messageId);
		dbQueryBuilder.orderBy(AbstractMessageMetadataGenerated.TIMESTAMP, true);
		return dbQueryBuilder.query();
	}


	/**
	 * Writes the new timestamp to the stored row matched by the metadata's item id; the passed
	 * object is not changed here, and a null argument or an SQL failure is only logged.
	 */
	public void updateTimestamp(Metadata messageMetadata, long timestamp) {
		var dbUpdateBuilder = updateBuilder();
		checkThread();

		if (messageMetadata == null) {
			logger.error("Invalid parameters MessageMetadataDao.updateTimestamp");
			return;
		}
		try {
			dbUpdateBuilder.where().eq(AbstractMessageMetadataGenerated.GEN_ID, messageMetadata.getItemId());
			dbUpdateBuilder.updateColumnValue(AbstractMessageMetadataGenerated.TIMESTAMP, timestamp);
			dbUpdateBuilder.update();
		} catch (SQLException sqlException) {
			logger.error("Error in MessageMetadataDao.updateTimestamp", sqlException);

		}
	}
}
