/*
 * Removes eight columns from four attachment tables, all inside setupMigration, while the DAO
 * registration hooks and performMigration do nothing, so no rows are read or rewritten.
 */
package io.olvid.windows.messenger.database.migrations;

import io.olvid.windows.messenger.database.migrations.gen.Migration6To7Generated;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.AttachmentRecipientInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.InboundAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.OutboundAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.OwnedAttachmentV6;

import java.sql.SQLException;

/**
 * Only drops columns holding transfer progress, speed and ETA, so no row data needs converting.
 */
public class Migration6To7Impl extends Migration6To7Generated {
    /**
     * Left empty, so this step registers no DAOs and the drops below work by table and column name
     * alone.
     */
    @Override
    public void registerDaos() { }
    @Override
    public void unregisterDaos() { }

    /**
     * Column names come from the V6 field descriptors, but table names are string literals, so a
     * renamed table has to be updated here separately.
     */
    @Override
    public void setupMigration() throws SQLException{
        dropColumn("inbound_attachment_table", InboundAttachmentV6.DOWNLOAD_PROGRESS.name);
        dropColumn("owned_attachment_table", OwnedAttachmentV6.DOWNLOAD_PROGRESS.name);
        dropColumn("outbound_attachment_table", OutboundAttachmentV6.UPLOAD_AVERAGE_PROGRESS.name);
        // The outbound table loses three columns in a row: average progress, total speed and
        // maximum ETA.
        dropColumn("outbound_attachment_table", OutboundAttachmentV6.TOTAL_UPLOAD_SPEED.name);
        dropColumn("outbound_attachment_table", OutboundAttachmentV6.MAX_UPLOAD_ETA.name);
        dropColumn("attachment_recipient_info_table", AttachmentRecipientInfoV6.UPLOAD_PROGRESS.name);
        // The recipient info table likewise loses per-recipient progress, speed and ETA.
        dropColumn("attachment_recipient_info_table", AttachmentRecipientInfoV6.UPLOAD_SPEED.name);
        dropColumn("attachment_recipient_info_table", AttachmentRecipientInfoV6.UPLOAD_ETA.name);
    }

    /**
     * Nothing is left to convert once the columns are dropped.
     */
    @Override
    public void performMigration() {
        // no-op
    }
}
