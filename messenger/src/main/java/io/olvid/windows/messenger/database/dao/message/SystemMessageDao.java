/*
 * Data access for system messages: it plugs the system-message table into the shared message DAO
 * through three hooks (entity-to-interface mapping, sortable item ids and row-mapping columns) and
 * adds one bulk delete that clears a discussion's new-published-details notices.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.SystemMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;

public class SystemMessageDao extends AbstractMessageDao<SystemMessage, SystemMessageGenerated.Interface> {
	public SystemMessageDao(ConnectionSource cs) throws SQLException {
		super(cs, SystemMessage.class);
	}

	@Override
	protected SystemMessageGenerated.Interface make(SystemMessage entity) {
		return entity;
	}

	@Override
	protected SortableItemId getItemId(Id<SystemMessage> id, double sortIndex) {
		return SortableItemId.ofSystem(id, sortIndex);
	}

	@Override
	protected List<Column<? super SystemMessage>> getMapRowColumns() {
		return SystemMessage.MAP_ROW_COLUMNS;
	}

	/**
	 * Deletes rows matching both the discussion foreign key and the NEW_PUBLISHED_DETAILS
	 * category; a null discussion is logged and nothing is deleted, and an SQLException is logged
	 * and swallowed, so callers cannot tell whether rows were removed.
	 */
	public void deleteAllDiscussionNewPublishedDetailsMessages(Discussion discussion) {
		var dbDeleteBuilder = deleteBuilder();
		checkThread();
		if (discussion == null) {
			AppLogger.e("deleteAllDiscussionNewPublishedDetailsMessages: invalid params");
			return;
		}

		try {
			dbDeleteBuilder.where()
					.eq(SystemMessage.FK_DISCUSSION, discussion)
					.and()
					.eq(SystemMessage.CATEGORY, SystemMessageGenerated.Category.NEW_PUBLISHED_DETAILS);
			dbDeleteBuilder.delete();
		} catch (SQLException e) {
			AppLogger.e("deleteAllDiscussionNewPublishedDetailsMessages: SQLException", e);
		}
	}

}
