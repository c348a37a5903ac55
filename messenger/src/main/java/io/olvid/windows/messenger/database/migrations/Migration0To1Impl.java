/*
 * Gives every existing discussion a new random sender thread identifier and resets its outbound
 * message sequence number to 0; setup does nothing.
 */
package io.olvid.windows.messenger.database.migrations;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration0To1Generated;

import java.sql.SQLException;
import java.util.UUID;

public class Migration0To1Impl extends Migration0To1Generated {

  @Override
  public void setupMigration() throws SQLException {
  }

  @Override
  public void performMigration() throws SQLException, DbMigration.DbMigrationException {
    var discussionDao = getDiscussionDao();
    var allDiscussions = discussionDao.getAll();

    for (var discussion : allDiscussions) {
      discussion.setSenderThreadIdentifier(UUID.randomUUID());
      discussion.setLastOutboundMessageSequenceNumber(0L);
      // Each update must touch exactly one row; otherwise the migration stops with the
      // discussion's item id in the message.
      if (discussionDao.updateOrThrow(discussion) != 1) {
        throw new DbMigration.DbMigrationException("Couldn't update discussion = " + discussion.getItemId());
      }
    }
  }
}
