/*
 * Adds a nullable FK_POLL_MESSAGE column to the inbound, outbound and owned message tables. Each
 * column references gen_id in poll_message_table. The work is done in registerDaos rather than in
 * setup or perform, which are both empty.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration9To10Generated;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OutboundMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageV10;

import java.sql.SQLException;
import java.util.List;

public class Migration9To10Impl extends Migration9To10Generated {

    @Override
    public void registerDaos() throws SQLException {
        // The constraint text repeats the column name and adds a foreign key to poll_message_table
        // with a null default, so existing rows have no poll.
        addColumn("inbound_message_table", InboundMessageV10.FK_POLL_MESSAGE.name, DataType.LONG, List.of("fk_poll_message REFERENCES poll_message_table (gen_id) DEFAULT NULL"));
        addColumn("outbound_message_table", OutboundMessageV10.FK_POLL_MESSAGE.name, DataType.LONG, List.of("fk_poll_message REFERENCES poll_message_table (gen_id) DEFAULT NULL"));
        addColumn("owned_message_table", OwnedMessageV10.FK_POLL_MESSAGE.name, DataType.LONG, List.of("fk_poll_message REFERENCES poll_message_table (gen_id) DEFAULT NULL"));
        // The columns are added before the generated DAOs are registered by the superclass.
        super.registerDaos();
    }

    @Override
    public void setupMigration() throws Exception, SQLException {
    }

    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
    }
}
