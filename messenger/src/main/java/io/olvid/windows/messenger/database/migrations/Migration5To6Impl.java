/*
 * Deletes system messages of category DISCLAIMER or DATE_HEADER, then adds a long
 * MISSED_MESSAGE_COUNT column to the inbound and owned message tables. All of this happens in
 * setupMigration; performMigration does nothing.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.migrations.gen.Migration5To6Generated;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.SystemMessageV6;
import io.olvid.windows.messenger.database.tables.Id;

import java.util.List;

public class Migration5To6Impl extends Migration5To6Generated {

    @Override
    public void setupMigration() throws Exception{

        // delete all discussion disclaimer and date header system messages
        List<SystemMessageV5Pojo> systemMessages = SystemMessageV5Pojo.getAll(migrationDelegate);
        int count = 0;
        for (SystemMessageV5Pojo systemMessage : systemMessages) {
            if (systemMessage.category() == SystemMessageV5Pojo.Category.DISCLAIMER
                    || systemMessage.category() == SystemMessageV5Pojo.Category.DATE_HEADER) {
                getSystemMessageDao().deleteById(new Id<>(SystemMessageV6.class, systemMessage.genId()));
                count++;
            }
        }
        // Logs only when at least one row was deleted.
        if (count > 0) {
            logger.error(String.format("Deleted %d system messages of category DISCLAIMER or DATE_HEADER", count));
        }

        // The default of 0 gives every existing row a missed-message count of 0.
        addColumn("inbound_message_table", InboundMessageV6.MISSED_MESSAGE_COUNT.name, DataType.LONG, List.of("DEFAULT (0)"));
        addColumn("owned_message_table", OwnedMessageV6.MISSED_MESSAGE_COUNT.name, DataType.LONG, List.of("DEFAULT (0)"));
    }

    @Override
    public void performMigration() {
        //no-op
    }
}
